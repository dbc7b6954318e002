// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric: images, web pages, SMS gateways and the read-back of what was stored.
package stubserver;

import java.util.Locale;

final class OtherRoutes extends Base {
    private OtherRoutes() {
    }

    static void register() {
    }

    static SchoolServer.Handler fallback(SchoolServer.Req r) {
        return null;
    }

    static String mime(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".xls")) return "application/vnd.ms-excel";
        if (p.endsWith(".txt")) return "text/plain; charset=UTF-8";
        return "application/octet-stream";
    }
}
