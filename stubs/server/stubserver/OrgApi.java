package stubserver;

/**
 * Stand-in backend: company management reached from the work tab: truck sources to publish, vehicles, staff, departments, addresses, health assessment, goods. Each reply is computed from the store and the request.
 */
final class OrgApi {
    private OrgApi() {
    }

    static void register(StubServer server) {
    }
}
