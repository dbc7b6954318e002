// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric.
package stubserver;

final class NotifyRoutes extends Base {
    private NotifyRoutes() {
    }

    static void register() {
    }
}
