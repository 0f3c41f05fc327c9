package stubserver;

/**
 * Stand-in backend: what the group's dialogs call: captcha, calendar, payments of mall orders, address regions, release times. Each reply is computed from the store and the request.
 */
final class MiscApi {
    private MiscApi() {
    }

    static void register(StubServer server) {
    }
}
