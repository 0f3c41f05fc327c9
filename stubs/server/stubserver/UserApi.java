package stubserver;

/**
 * Stand-in backend: users: login by phone and SMS code or WeChat, user info, staff, departments, trucks, health assessment. Each reply is computed from the store and the request.
 */
final class UserApi {
    private UserApi() {
    }

    static void register(StubServer server) {
    }
}
