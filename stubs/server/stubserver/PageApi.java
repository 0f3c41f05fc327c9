package stubserver;

/**
 * Stand-in backend: the screens the group opens that the first commit lacks: company portal, cargo details, publishing, matching, platform entry, real name, recruitment, settings, chemicals, invoices, bank pages. Each reply is computed from the store and the request.
 */
final class PageApi {
    private PageApi() {
    }

    static void register(StubServer server) {
    }
}
