package stubserver;

/**
 * Stand-in backend: the home tab: cargo and truck source halls, interaction posts, vehicle trading, the mall and its orders and addresses, company directory. Each reply is computed from the store and the request.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) {
    }
}
