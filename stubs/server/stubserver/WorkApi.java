package stubserver;

/**
 * Stand-in backend: the work and mine tabs: the work dashboard and tools, orders and receipts, the wallet, guides. Each reply is computed from the store and the request.
 */
final class WorkApi {
    private WorkApi() {
    }

    static void register(StubServer server) {
    }
}
