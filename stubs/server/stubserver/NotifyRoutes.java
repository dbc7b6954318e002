// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric: the gcm/*.php push relay (each message is stored for its recipient and
// read back by the history screens and GET /stub/messages), chat history reports, student
// groups of the notification module, and news.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NotifyRoutes extends Base {
    private NotifyRoutes() {
    }

    static void register() {
        SchoolServer.route("/gcm/sendnotification.php", NotifyRoutes::relay);
        SchoolServer.route("/android/notificationinboxall.php", NotifyRoutes::relay);
        SchoolServer.route("/gcm/sendnotifiationtostudent.php", r -> {
            int n = toStudents(r, r.get("studentId", "studentid"), r.get("title"), r.get("notification"));
            return n == 0 ? "error" : "success";
        });
        SchoolServer.route("/gcm/sendnotifiationtostudent_ios.php", NotifyRoutes::fromModule);
        // Chat history rows written by the sending screens and read back by NotificationHistory.
        SchoolServer.route("/android/notificationreport.php", r -> {
            String org = org(r);
            if (org.isEmpty() || r.get("message").isEmpty()) return "failed";
            Store.add("chatlog", "orgid", org, "sname", r.get("sendername"), "sid", r.get("senderid"), "rname",
                r.get("recievername"), "rid", r.get("recieverid"), "message", r.get("message"), "sentertype",
                r.get("sendertype"), "recievertype", r.get("recievertype"), "date", r.get("date"), "day", now("yyyy-MM-dd"));
            return "success";
        });
        SchoolServer.route("/android/getnotificationreport.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : Store.find("chatlog", "orgid", org(r))) {
                if (r.get("date").isEmpty() || c.get("day").equals(r.get("date")) || c.get("date").startsWith(r.get("date"))) {
                    out.add(pick(c, "sname", "sid", "rname", "rid", "message", "sentertype", "recievertype"));
                }
            }
            return out;
        });
        SchoolServer.route("/android/GetRecevedNotificationHistory.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : Store.find("message", "orgid", org(r))) {
                boolean mine = eq(m.get("touser"), r.get("userid")) || eq(m.get("toid"), r.get("userid"));
                if (mine && onDay(m, r.get("date"))) {
                    out.add(obj("Date", m.get("date"), "sender", m.get("fromname"), "Message", m.get("message")));
                }
            }
            return obj("success", "true", "results", out);
        });
        SchoolServer.route("/android/GetSentNotificationHistory.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : Store.find("message", "orgid", org(r))) {
                if (eq(m.get("fromname"), r.get("username")) && onDay(m, r.get("date"))) {
                    out.add(obj("NotificationId", m.get("id"), "Message", m.get("message"), "SenderName", m.get("fromname"),
                        "RecieverName", m.get("toname"), "SendTime", m.get("date"), "RecievedTime", m.get("date"),
                        "NotificationStatus", "1", "GroupName", m.get("groupname"), "GroupId", m.get("groupid")));
                }
            }
            return obj("success", "true", "results", out);
        });
        // {"orgid", "userid", "studentids": "12,7,30", "groupname", "groupid"}: 0 makes a new group.
        SchoolServer.route("/android/CreateOrUpdateGroup_ios.php", r -> {
            String org = org(r);
            String name = r.get("groupname").trim();
            if (org.isEmpty() || name.isEmpty() || r.get("studentids").trim().isEmpty()) return obj("success", "false");
            for (Map<String, String> other : Store.find("group", "orgid", org)) {
                if (eq(other.get("groupname"), name) && !other.get("groupid").equals(r.get("groupid").trim())) return obj("success", "false");
            }
            Map<String, String> g = Store.one("group", "orgid", org, "groupid", r.get("groupid").trim());
            if (g == null) g = Store.add("group", "orgid", org, "groupid", Store.nextId("group", "groupid"));
            g.put("userid", r.get("userid"));
            g.put("groupname", name);
            g.put("studentids", r.get("studentids").replace(" ", ""));
            return obj("success", "true", "groupid", g.get("groupid"));
        });
        SchoolServer.route("/android/GetStudentsGroupsList.php", r -> {
            String org = org(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> g : Store.find("group", "orgid", org)) {
                if (!r.get("userid").isEmpty() && !g.get("userid").equals(r.get("userid"))) continue;
                List<Object> members = new ArrayList<>();
                for (String id : g.get("studentids").split(",")) {
                    Map<String, String> s = student(org, id.split("-")[0]);
                    if (s != null) {
                        members.add(obj("Admi.No", s.get("AdmissionNo"), "Name", s.get("name"), "Division", s.get("Division"),
                            "Mobile", s.get("mobile"), "value", SchoolRoutes.studentValue(s)));
                    }
                }
                out.add(obj("group_Id", g.get("groupid"), "group_name", g.get("groupname"), "students", members));
            }
            return obj("success", "true", "results", out);
        });
        SchoolServer.route("/android/androidteacher_notifilist.php", r -> {
            String org = org(r);
            Map<String, String> t = Store.one("teacher", "orgid", org, "teacherid", r.get("teacherid").trim());
            List<Object> out = new ArrayList<>();
            if (t == null) return out;
            for (Map<String, String> m : Store.find("message", "orgid", org, "fromname", t.get("name"))) {
                Map<String, String> s = student(org, m.get("toid"));
                if (s == null) continue;
                out.add(obj("Sendtime", m.get("date"), "Receivedtime", m.get("date"), "Studentname", s.get("name"),
                    "Admissionno", s.get("AdmissionNo"), "Course", s.get("Course"), "Division", s.get("Division"),
                    "Message", m.get("message")));
            }
            return out;
        });
        news();
    }

    private static boolean onDay(Map<String, String> m, String day) {
        return day.trim().isEmpty() || m.get("date").startsWith(day.trim());
    }

    /**
     * The push relay: username and password (comma lists for a group) name the recipients, each
     * the admin, a teacher or a parent of the school; the message is kept for each recipient whose
     * password matches. The reply counts them as FCM does.
     */
    private static Object relay(SchoolServer.Req r) {
        Map<String, String> s = school(r);
        if (s == null) return obj("success", 0, "failure", 1, "error", "unknown school");
        if (!s.get("apikey").equals(r.get("apikey").trim())) return obj("success", 0, "failure", 1, "error", "invalid apikey");
        String[] users = r.get("username").split(",");
        String[] passes = r.get("password").split(",");
        String[] titles = r.get("title").split(",");
        int ok = 0;
        for (int i = 0; i < users.length; i++) {
            String[] who = recipient(s.get("orgid"), users[i], i < passes.length ? passes[i] : "");
            if (who == null) continue;
            String title = users.length > 1 && titles.length == users.length ? titles[i] : r.get("title");
            store(s.get("orgid"), who, title, title, r.get("message"), "", "");
            ok++;
        }
        // The reply holds only the success and failure counts (plus an error text on a bad school
        // or key), not the multicast_id, canonical_ids and per-message results array that an FCM
        // reply carries.
        return obj("success", ok, "failure", users.length - ok);
    }

    /** {user name, user id, display name} of a login, or null when the password does not match. */
    private static String[] recipient(String org, String user, String pass) {
        user = user.trim();
        pass = pass.trim();
        Map<String, String> a = Store.one("admin", "orgid", org);
        if (a != null && eq(a.get("username"), user) && a.get("password").equals(pass)) return new String[] {"admin", a.get("userid"), "Admin"};
        for (Map<String, String> t : Store.find("teacher", "orgid", org)) {
            if (eq(t.get("username"), user) && t.get("password").equals(pass)) return new String[] {t.get("username"), t.get("teacherid"), t.get("name")};
        }
        for (Map<String, String> st : Store.find("student", "orgid", org)) {
            if (eq(st.get("username"), user) && st.get("password").equals(pass)) return new String[] {st.get("username"), st.get("studID"), st.get("name")};
        }
        return null;
    }

    /** Sends to each student named by id or by a "studId-mobile-secId-user-pass" value. */
    private static int toStudents(SchoolServer.Req r, String list, String from, String text) {
        String org = org(r);
        int n = 0;
        if (org.isEmpty() || text.isEmpty()) return 0;
        for (String item : list.split(",")) {
            Map<String, String> st = student(org, item.split("-")[0]);
            if (st == null) continue;
            store(org, new String[] {st.get("username"), st.get("studID"), st.get("name")}, from, r.get("title"), text, "", "");
            n++;
        }
        return n;
    }

    private static void store(String org, String[] to, String from, String title, String text, String group, String groupId) {
        Map<String, String> d = Store.one("device", "orgid", org, "userid", to[0]);
        Store.add("message", "id", Store.nextId("message", "id"), "orgid", org, "touser", to[0], "toid", to[1],
            "toname", to[2], "fromname", from, "title", title, "message", text, "date", now("yyyy-MM-dd HH:mm:ss"),
            "gcmkey", d == null ? "" : d.get("gcmkey"), "groupname", group, "groupid", groupId);
    }

    /**
     * The notification module's send (a JSON body): senderuser AtS/Tts sends to the students named
     * in studentId (ids or "studId-mobile-secId-user-pass" values), AtT/StT to the teachers named
     * by teacherid, TtA to the school's admin. The module reads only the HTTP status, so a send
     * that reaches nobody is answered 400.
     */
    private static Object fromModule(SchoolServer.Req r) {
        String org = org(r);
        String who = r.get("senderuser").trim();
        String text = r.get("notification", "message");
        String from = r.get("title", "sendername");
        int n = 0;
        if (who.equals("AtT") || who.equals("StT")) {
            for (String id : r.get("studentId").split(",")) {
                Map<String, String> t = Store.one("teacher", "orgid", org, "teacherid", id.trim());
                if (t == null || text.isEmpty()) continue;
                store(org, new String[] {t.get("username"), t.get("teacherid"), t.get("name")}, from, r.get("title"), text, "", "");
                n++;
            }
        } else if (who.equals("TtA")) {
            Map<String, String> a = Store.one("admin", "orgid", org);
            if (a != null && !text.isEmpty()) {
                store(org, new String[] {"admin", a.get("userid"), "Admin"}, from, r.get("title"), text, "", "");
                n++;
            }
        } else {
            n = toStudents(r, r.get("studentId", "studentid", "studentids", "studentIds"), from, text);
        }
        Object reply = obj("success", n > 0 ? "true" : "false", "sent", String.valueOf(n));
        return n > 0 ? reply : new SchoolServer.Reply(400, "application/json; charset=UTF-8",
            Json.write(reply).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void news() {
        // Volley posts orgid (and stdid/secid); a reply of [{"news":"false"}] means no news.
        SchoolServer.route("/android/getnews.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> n : Store.find("news", "orgid", org(r))) out.add(obj("news", n.get("news")));
            if (out.isEmpty()) out.add(obj("news", "false"));
            return out;
        });
        SchoolServer.route("/android/updatenews.php", r -> {
            Map<String, String> s = school(r);
            if (s == null || r.get("news").trim().isEmpty()) return "failed";
            Store.add("news", "orgid", s.get("orgid"), "id", Store.nextId("news", "id"), "news", r.get("news").trim(),
                "newsto", r.get("newsto").isEmpty() ? "A" : r.get("newsto"), "createddate", now("yyyy-MM-dd HH:mm:ss"));
            s.put("news", r.get("news").trim());
            return "success";
        });
        // The news for one audience (jobRole A admin, T teachers, S students); news "to" A (all) reaches everyone.
        SchoolServer.route("/android/flashnews_app.php", r -> {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> n : Store.find("news", "orgid", org(r))) {
                String to = n.get("newsto");
                String role = r.get("jobRole");
                boolean parents = to.equalsIgnoreCase("P") && role.equalsIgnoreCase("S");
                if (to.isEmpty() || to.equalsIgnoreCase("A") || role.equalsIgnoreCase("A") || to.equalsIgnoreCase(role) || parents) {
                    if (sb.length() > 0) sb.append("   ");
                    sb.append(n.get("news"));
                }
            }
            return obj("news", sb.toString());
        });
        SchoolServer.route("/android/flashnews_app_pagination.php", r -> {
            List<Map<String, String>> all = new ArrayList<>(Store.find("news", "orgid", org(r)));
            java.util.Collections.reverse(all);
            int page = r.get("page").matches("\\d+") ? Integer.parseInt(r.get("page")) : 1;
            int from = Math.max(0, (page - 1) * 10);
            return pickAll(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())), "newsto", "createddate", "news");
        });
    }
}
