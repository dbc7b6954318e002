// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric: SMS gateways (each SMS is recorded and counted off the account's credits;
// like the central balance service, they know an account only over HTTPS),
// the Google Directions web service (maps.googleapis.com, straight-line routes),
// files and images, the web pages the app opens in its WebViews, and the read-back of what the
// jobs stored (GET /stub/messages, /stub/sms, /stub/table?name=; POST /stub/reset), and
// /stub/set?name=&col=&value=&set=&to= sets one field of the first matching row.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

final class OtherRoutes extends Base {
    private static final Pattern LM2_BALANCE = Pattern.compile("/api/v1/([^/]+)/balance\\.json");
    private static final Pattern LM3_BALANCE = Pattern.compile("/app/miscapi/([^/]+)/getBalance/true/?");
    private static final Pattern LM6_BALANCE = Pattern.compile("/creditsleft/([^/]*)/([^/]*)/T/?");
    private static final String[] PAGES = {"/android/commonwebview.php",
        "/parentlogin/AdministrativeTools2/AndroidTeacherlogin.php", "/parentlogin/AdministrativeTools2/Androidgallery.php",
        "/testwork/onlinemarkentry/markentrylogin.php", "/parentlogin/AdministrativeTools2/homeworkreportteacher_appview.php",
        "/parentloginnew/parent3/diary_app.php", "/parentloginnew/parent3/readhomeworkappview.php",
        "/parentloginnew/parent3/readcircular_app.php", "/parentloginnew/parent3/readbirthday_app.php",
        "/parentlogin/AdministrativeTools2/circular_notice_appview1.php",
        "/parentlogin/AdministrativeTools2/uasfilelist_status_app.php", "/parentloginnew/parent3/readtabulationandroid.php",
        "/parentlogin/AdministrativeTools2/remark/index.php", "/parentlogin/AdministrativeTools2/teacherremarkhistory/index.php",
        "/android/timetableReport.php", "/android/uploadtimetable.php", "/android/uploadmagazine.php",
        "/parentlogin/AdministrativeTools2/examstatus.php", "/parentlogin/AdministrativeTools2/examresult.php",
        "/aboutus.html", "/install.html", "/testwork/onlinemarkentry/Login.php", "/testwork/onlinemarkentry/successlogout.php",
        "/parentloginnew/parent3/paymodel_app.php", "/parentlogin/AdministrativeTools2/Androidstaffsearch.php",
        "/parentloginnew/parent3/index.php"};

    private OtherRoutes() {
    }

    static void register() {
        for (String p : PAGES) SchoolServer.route(p, OtherRoutes::page);
        gateways();
        SchoolServer.route("/parentlogin/download-file.php", r -> {
            Map<String, String> h = Store.one("homework", "orgid", org(r), "id", r.get("cid"));
            return h == null ? SchoolServer.text(404, "no such file") : pdf("Homework " + h.get("heading") + ": " + h.get("datastring"));
        });
        SchoolServer.route("/parentlogin/AdministrativeTools2/download-file-studentreplyandroid.php", r -> {
            Map<String, String> rep = Store.one("hwreply", "orgid", org(r), "replyid", r.get("cid", "id", "studentreplyid"));
            return rep == null ? SchoolServer.text(404, "no such file") : pdf("Reply of student " + rep.get("studID")
                + ": " + rep.get("filename"));
        });
        SchoolServer.route("/stub/messages", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : Store.rows("message")) {
                boolean to = r.get("to").isEmpty() || eq(m.get("touser"), r.get("to")) || eq(m.get("toid"), r.get("to"));
                boolean org = r.get("orgid").isEmpty() || m.get("orgid").equals(r.get("orgid"));
                if (to && org) out.add(m);
            }
            return out;
        });
        SchoolServer.route("/stub/sms", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : Store.rows("smsout")) {
                if (r.get("to").isEmpty() || m.get("to").equals(r.get("to"))) out.add(m);
            }
            return out;
        });
        SchoolServer.route("/stub/table", r -> new ArrayList<Object>(Store.rows(r.get("name"))));
        SchoolServer.route("/stub/set", r -> {
            Map<String, String> row = Store.one(r.get("name"), r.get("col"), r.get("value"));
            if (row == null) return "none";
            row.put(r.get("set"), r.get("to"));
            return row;
        });
        SchoolServer.route("/stub/reset", r -> {
            Store.load();
            return "reset";
        });
        SchoolServer.route("/maps/api/directions/json", OtherRoutes::directions);
    }

    /** Uploaded files, then generated images, PDFs and log files for the paths the app fetches. */
    static SchoolServer.Handler fallback(SchoolServer.Req r) {
        byte[] stored = Store.FILES.get(r.path);
        if (stored != null) return x -> stored;
        Matcher m2 = LM2_BALANCE.matcher(r.path);
        if (m2.matches()) return x -> balance(x, "LM2", null, m2.group(1));
        Matcher m3 = LM3_BALANCE.matcher(r.path);
        if (m3.matches()) return x -> balance(x, "LM3", null, m3.group(1));
        Matcher m6 = LM6_BALANCE.matcher(r.path);
        if (m6.matches()) return x -> balance(x, "LM6", m6.group(1), m6.group(2));
        String p = r.path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) return x -> image(x.path);
        if (p.endsWith(".pdf") && !p.startsWith("/android/uploadthtimetable/")) return x -> pdf("Document " + x.path + " of " + schoolName(x));
        if (p.contains("/logfile/")) {
            return x -> {
                Map<String, String> l = Store.one("logfile", "orgid", org(x), "filename", x.path.substring(x.path.lastIndexOf('/') + 1));
                return l == null ? SchoolServer.text(404, "no such log") : new SchoolServer.Reply(200, "text/plain; charset=UTF-8",
                    ("SMS log of " + l.get("teachername") + " on " + l.get("date") + "\n" + l.get("content").replace("|", "\n"))
                        .getBytes(StandardCharsets.UTF_8));
            };
        }
        return null;
    }

    private static String schoolName(SchoolServer.Req r) {
        Map<String, String> s = school(r);
        return s == null ? "no school" : s.get("SchoolName");
    }

    /** A small HTML page naming the school, the page and what was asked for. */
    private static Object page(SchoolServer.Req r) {
        StringBuilder sb = new StringBuilder("<html><head><title>").append(name(r.path)).append("</title></head><body><h1>")
            .append(esc(schoolName(r))).append("</h1><h2>").append(name(r.path)).append("</h2><ul>");
        r.p.forEach((k, v) -> sb.append("<li>").append(esc(k)).append(": ").append(esc(v)).append("</li>"));
        sb.append("</ul>");
        String org = org(r);
        Map<String, String> st = student(org, r.get("studentid", "studID", "stid", "stdid", "stud_id"));
        if (st != null) sb.append("<p>Student: ").append(esc(st.get("name"))).append(" (").append(esc(st.get("Division"))).append(")</p>");
        Map<String, String> t = Store.one("teacher", "orgid", org, "teacherid", r.get("teacherid", "userid"));
        if (t != null) sb.append("<p>Teacher: ").append(esc(t.get("name"))).append("</p>");
        if (r.path.endsWith("markentrylogin.php")) {
            // A wrong login goes back to the site's login page, as the app's mark-entry screen expects.
            if (Store.one("teacher", "orgid", org, "username", r.get("username"), "password", r.get("pass")) == null) {
                return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=Login.php\"></head><body>"
                    + "<p>Invalid username or password</p><a href=\"Login.php\">Login</a></body></html>";
            }
            sb.append("<a href=\"successlogout.php\">Log out</a>");
        }
        if (r.path.endsWith("Androidgallery.php")) {
            // The school's photos (a teacher's own when teacherid is given), each with its delete link.
            for (Map<String, String> ph : Store.find("photo", "orgid", org)) {
                if (!r.get("teacherid").isEmpty() && !r.get("teacherid").equals(ph.get("teacherid"))) continue;
                sb.append("<p>Photo ").append(esc(ph.get("fileid"))).append(": ").append(esc(ph.get("album"))).append(" - ")
                    .append(esc(ph.get("caption"))).append(" <a href=\"").append(esc("/android/removefile.php?orgid=" + org
                    + "&fileid=" + ph.get("fileid"))).append("\">Delete</a></p>");
            }
        }
        List<Map<String, String>> hws = null;
        if (r.path.endsWith("homeworkreportteacher_appview.php")) {
            // The teacher's homework; hw=1 (the division view) orders it by division.
            hws = Store.find("homework", "orgid", org, "teacherid", r.get("userid"));
            if (eq(r.get("hw"), "1")) hws.sort((a, b) -> a.get("division").compareTo(b.get("division")));
        }
        // The parent's page: the homework sent to the student's division.
        if (r.path.endsWith("readhomeworkappview.php") && st != null) hws = Store.find("homework", "orgid", org, "division", st.get("Division"));
        if (hws != null) {
            for (Map<String, String> h : hws) {
                sb.append("<p>").append(esc(h.get("date"))).append(" ").append(esc(h.get("division"))).append(" ")
                    .append(esc(h.get("subject"))).append(": ").append(esc(h.get("heading"))).append(" - ")
                    .append(esc(h.get("datastring"))).append("</p>");
            }
        }
        if (r.path.endsWith("AndroidTeacherlogin.php") || r.path.endsWith("Androidstaffsearch.php")) {
            for (Map<String, String> te : Store.find("teacher", "orgid", org)) sb.append("<p>Teacher: ").append(esc(te.get("name"))).append("</p>");
        }
        if (r.path.endsWith("paymodel_app.php") && st != null) {
            for (Map<String, String> f : Store.find("fee", "orgid", org, "studID", st.get("studID"))) {
                sb.append("<p>").append(esc(f.get("subject"))).append(": ").append(esc(f.get("value"))).append("</p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String mime(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".pdf") && !p.startsWith("/android/uploadthtimetable/")) return "application/pdf";
        if (p.endsWith(".xls")) return "application/vnd.ms-excel";
        if (p.endsWith(".txt")) return "text/plain; charset=UTF-8";
        return "application/octet-stream";
    }

    /** A solid image whose colour follows from its path. */
    static SchoolServer.Reply image(String path) throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean jpg = !path.toLowerCase(Locale.ROOT).endsWith(".png");
        ImageIO.write(img, jpg ? "jpg" : "png", out);
        return new SchoolServer.Reply(200, jpg ? "image/jpeg" : "image/png", out.toByteArray());
    }

    /** A one-page PDF holding the text. */
    static SchoolServer.Reply pdf(String text) {
        String t = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("\n", " ");
        String stream = "BT /F1 12 Tf 40 800 Td (" + t + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            at.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) sb.append(String.format("%010d 00000 n \n", a));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new SchoolServer.Reply(200, "application/pdf", sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The SMS (or voice) account these credentials belong to, or null (always over plain HTTP). */
    private static Map<String, String> account(SchoolServer.Req r, String user, String key) {
        if (!r.secure) return null;
        for (String table : new String[] {"sms", "voicesms"}) {
            for (Map<String, String> a : Store.rows(table)) {
                boolean keyOk = key != null && key.trim().equals(a.get("passWord"));
                if (keyOk && (user == null || user.trim().equals(a.get("userName")))) return a;
            }
        }
        return null;
    }

    /** The balance in the form each provider's callers parse. */
    private static Object balance(SchoolServer.Req r, String provider, String user, String key) {
        Map<String, String> a = account(r, user, key);
        String n = a == null ? null : a.get("credits");
        switch (provider) {
            case "LM1":
                return n == null ? "Authentication failed" : String.format("%04d credits", Integer.parseInt(n));
            case "LM2":
                return n == null ? "{\"status\":\"error\",\"message\":\"invalid token\"}"
                    : "{\"status\":\"OK\",\"balance\":" + n + ",\"currency\":\"credits\"}";
            case "LM3":
                return n == null ? "[{\"status\":\"error\",\"message\":\"invalid key\"}]"
                    : "[{\"status\":\"OK\",\"route\":\"T\",\"balance\":\"" + n + "\"}]";
            case "LM4":
                return n == null ? "{\"status\":\"A401B\",\"message\":\"account suspended\"}"
                    : "{\"status\":\"OK\",\"data\":{\"credits\":" + n + "}}";
            default:
                return n == null ? "null" : n;
        }
    }

    /** Records one SMS sent through a gateway and counts it off the account. */
    private static Object send(SchoolServer.Req r, String provider, String user, String key, String sender, String to, String text) {
        Map<String, String> a = account(r, user, key);
        if (a == null) return "error: invalid account";
        int credits = Integer.parseInt(a.get("credits"));
        if (credits <= 0) return "error: insufficient credits";
        if (to.trim().isEmpty() || text.isEmpty()) return "error: number and message are required";
        String id = Store.nextId("smsout", "id");
        for (String number : to.split(",")) {
            if (number.trim().isEmpty()) continue;
            a.put("credits", String.valueOf(--credits));
            Store.add("smsout", "id", id, "orgid", a.get("orgid"), "provider", provider, "sender", sender, "to", number.trim(),
                "message", text, "date", now("yyyy-MM-dd HH:mm:ss"), "host", r.host);
        }
        return "{\"status\":\"OK\",\"data\":[{\"id\":\"SMS-SHOOT-ID/" + id + "\",\"mobile\":\"" + to + "\",\"status\":\"AWAITED-DLR\"}]}";
    }

    private static void gateways() {
        SchoolServer.route("/sms.aspx", r -> r.p.containsKey("PhNo")
            ? send(r, "LM1", r.get("Id"), r.get("Pwd"), "", r.get("PhNo"), r.get("text"))
            : balance(r, "LM1", r.get("ID", "Id"), r.get("pwd", "Pwd")));
        SchoolServer.route("/api/v1/sms/single.json", r -> send(r, "LM2", null, r.get("token"), r.get("sender_id"),
            r.get("msisdn"), r.get("text")));
        SchoolServer.route("/app/smsapi/index.php", r -> send(r, "LM3", null, r.get("key"), r.get("senderid"),
            r.get("contacts"), r.get("msg")));
        SchoolServer.route("/api/v4", r -> eq(r.get("method"), "sms")
            ? send(r, "LM4", null, r.get("api_key"), r.get("sender"), r.get("to"), r.get("message"))
            : balance(r, "LM4", null, r.get("api_key")));
        SchoolServer.route("/api/api.php", r -> eq(r.get("action"), "push_sms")
            ? send(r, "LM5", r.get("login_name"), r.get("api_password"), r.get("sender"), r.get("number"), r.get("message"))
            : balance(r, "LM5", r.get("login_name"), r.get("api_password")));
        SchoolServer.route("/sendsms", r -> send(r, "LM6", r.get("uname"), r.get("pwd"), r.get("senderid"), r.get("to"),
            r.get("msg")));
        // Voice call: "OK" when the call is queued.
        SchoolServer.route("/api/v1/index.php", r -> {
            Object res = send(r, "VOICE", r.get("Id"), r.get("api_key"), "", r.get("numbers"), r.get("play"));
            return res.toString().startsWith("error") ? "<response><status>ERROR</status></response>"
                : "<response><status>OK</status></response>";
        });
        // The central balance service: the plain number, or "null" for no account (or plain HTTP).
        SchoolServer.route("/sms/balancesms.php", r -> {
            if (!r.secure) return "null";
            Map<String, String> a = null;
            for (String t : new String[] {"sms", "voicesms"}) {
                Map<String, String> x = Store.one(t, "userName", r.get("id").trim());
                if (x != null && (r.get("pwd").isEmpty() || x.get("passWord").equals(r.get("pwd").trim()))) a = x;
            }
            return a == null ? "null" : a.get("credits");
        });
    }

    /**
     * The Google Directions web service (maps.googleapis.com), for "lat,lng" points only: one route
     * along the straight line from origin to destination, its length and the time at 30 km/h.
     */
    private static Object directions(SchoolServer.Req r) {
        // Only origin and destination are read; mode, waypoints, alternatives and the key are
        // ignored, whereas the real Directions service needs a key and answers REQUEST_DENIED
        // without one.
        double[] from = point(r.get("origin"));
        double[] to = point(r.get("destination"));
        if (from == null || to == null) {
            // A text origin such as a street address, which the real service would geocode, gets
            // NOT_FOUND here because only a pair of numbers parses; INVALID_REQUEST for a blank
            // origin or destination matches the real service.
            return obj("status", r.get("origin").isBlank() || r.get("destination").isBlank() ? "INVALID_REQUEST" : "NOT_FOUND",
                "routes", new ArrayList<>());
        }
        double a = Math.pow(Math.sin(Math.toRadians(to[0] - from[0]) / 2), 2) + Math.cos(Math.toRadians(from[0]))
            * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(Math.toRadians(to[1] - from[1]) / 2), 2);
        // Great-circle (haversine) distance with an earth radius of 6371000 m, where the real
        // service measures along roads; for example 0.01 degrees of latitude gives 1112 m, which
        // at 30 km/h (8.33 m/s) is 133 s, shown as "1.1 km" and "2 mins".
        long metres = Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        long seconds = Math.round(metres / (30 / 3.6));
        long mins = Math.max(1, Math.round(seconds / 60.0));
        String duration = (mins >= 60 ? mins / 60 + (mins >= 120 ? " hours " : " hour ") : "") + (mins % 60 == 1 ? "1 min" : mins % 60 + " mins");
        String distance = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
        // Unlike real responses, the leg has no steps array and the route has no bounds or
        // summary, and start_address and end_address hold the coordinates to five decimals rather
        // than a formatted street address.
        Map<String, Object> leg = obj("distance", obj("text", distance, "value", metres), "duration", obj("text", duration,
            "value", seconds), "start_address", place(from), "end_address", place(to), "start_location", obj("lat", from[0],
            "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]));
        List<Object> legs = new ArrayList<>();
        legs.add(leg);
        List<Object> routes = new ArrayList<>();
        // The overview polyline encodes only the two end points, one straight segment, while the
        // real service's polyline traces the road.
        routes.add(obj("legs", legs, "overview_polyline", obj("points", polyline(from, to))));
        return obj("status", "OK", "routes", routes);
    }

    private static double[] point(String s) {
        String[] ll = s.trim().split("\\s*,\\s*");
        try {
            return ll.length == 2 ? new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String place(double[] p) {
        return String.format(Locale.ROOT, "%.5f,%.5f", p[0], p[1]);
    }

    /** The encoded polyline of the points: zig-zag deltas in 1e-5 degrees, 5 bits a character from 63. */
    private static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long[] last = {0, 0};
        for (double[] p : points) {
            for (int k = 0; k < 2; k++) {
                long v = Math.round(p[k] * 1e5);
                long d = v - last[k];
                last[k] = v;
                d = d < 0 ? ~(d << 1) : d << 1;
                while (d >= 0x20) {
                    sb.append((char) ((0x20 | (d & 0x1f)) + 63));
                    d >>= 5;
                }
                sb.append((char) (d + 63));
            }
        }
        return sb.toString();
    }
}
