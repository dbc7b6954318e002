// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric: activation and school refresh, licence recheck, SMS settings, student
// termination, siblings, and the logins of admin, teacher, parent and principal.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers that answer from Store tables, finding the school through Base's org(r) or
 * school(r). Activation returns, as a list, each school whose keynumber equals the trimmed key
 * ignoring case, and a blank key matches none. Login checks the school's students first, then its
 * teachers. A teacher's reply carries ClassNo "teacher" and the teacherid under studID, and a
 * refused login gives pick over an empty map. Siblings come from sibling rows that link two
 * studIDs, read in either direction. The save routes put new values into the row maps Store
 * returns, and updatekey first adds a device row when none exists; each answers "success" or
 * "fail".
 */
final class StartRoutes extends Base {
    static final String[] SCHOOL_KEYS = {"SchoolName", "Place", "Address", "Phone", "version", "email", "webiste",
        "aboutus", "iconurl", "filename", "orgid", "keynumber", "homework", "pb", "fees", "colornum", "bgimg", "cce",
        "diary", "onetofive", "attendance", "footer", "appurl", "installurl", "onlinefees", "onlinefeesprovider",
        "notifywebsite", "arefresh", "bustrackingurl", "date", "news", "sms", "forgotpwd", "menu", "menu_admin",
        "menu_teacher"};
    static final String[] LOGIN_KEYS = {"studID", "SectionId", "AdmissionNo", "ClassNo", "Course", "Division", "name",
        "username", "password", "GName", "mobile", "GMobileno=mobile", "GPhone", "DOB", "BloodGroup", "FatherName",
        "MotherName", "Address", "imageurl", "notifywebsite"};

    private StartRoutes() {
    }

    static void register() {
        // Activation (portal), splash refresh (school server) and licence recheck (school-portal):
        // the school whose activation key this is, as a one-element array; "[]" for a wrong key.
        SchoolServer.route("/android/parentloginapp.php", r -> {
            List<Object> out = new ArrayList<>();
            String key = r.get("key").trim();
            for (Map<String, String> s : Store.rows("school")) {
                if (!key.isEmpty() && key.equalsIgnoreCase(s.get("keynumber"))) out.add(pick(s, SCHOOL_KEYS));
            }
            return out;
        });
        SchoolServer.route("/android/getsmssettings.php", r -> smsSettings(r, "sms"));
        SchoolServer.route("/android/getvoicesmssettings.php", r -> smsSettings(r, "voicesms"));
        SchoolServer.route("/android/stud_termination_api.php", r -> {
            Map<String, String> st = student(org(r), r.get("studentid"));
            if (st == null || !st.get("SectionId").equals(r.get("sectionid").trim())) {
                return obj("errorCode", "0", "errorMessage", "Student not found", "status", "");
            }
            boolean gone = eq(st.get("terminated"), "Y");
            return obj("errorCode", "1", "errorMessage", gone ? "Student is terminated" : "",
                "status", gone ? "Terminated" : "Not terminated");
        });
        SchoolServer.route("/android/siblings_api.php", r -> {
            String org = org(r);
            Map<String, String> st = student(org, r.get("stdid"));
            if (st == null) return obj("errorCode", "0", "errorMessage", "Student not found");
            Map<String, Object> out = pick(st, "name", "AdmissionNo", "ClassNo", "Division", "DOB", "BloodGroup",
                "FatherName", "GMobileno=mobile", "GPhone", "MotherName", "Address");
            List<Object> sib = new ArrayList<>();
            for (Map<String, String> s : siblings(org, st)) {
                sib.add(pick(s, "name", "StudentId=studID", "LoginId=username", "LoginPwd=password", "siblingimg=imageurl"));
            }
            out.put("sibling", sib);
            return out;
        });
        // Plain text: "Not uploaded" when the student has no siblings on record.
        SchoolServer.route("/android/siblingdet.php", r -> {
            String org = org(r);
            Map<String, String> st = student(org, r.get("stdid"));
            List<Map<String, String>> sibs = st == null ? List.of() : siblings(org, st);
            if (sibs.isEmpty()) return "Not uploaded";
            return pickAll(sibs, "name", "LoginId=username", "LoginPwd=password", "StudentId=studID");
        });
        SchoolServer.route("/androidlogin.php", StartRoutes::login);
        SchoolServer.route("/android/androidadminlogin.php", r -> {
            Map<String, String> a = Store.one("admin", "orgid", org(r));
            boolean ok = a != null && eq(a.get("username"), r.get("username")) && a.get("password").equals(r.get("password"));
            return ok ? pick(a, "username", "userid") : obj("username", "", "userid", "");
        });
        SchoolServer.route("/android/principal_login.php", r -> {
            Map<String, String> pr = Store.one("principal", "orgid", org(r));
            boolean ok = pr != null && eq(pr.get("username"), r.get("username")) && pr.get("password").equals(r.get("password"));
            return List.of(ok ? pick(pr, "userID", "username", "name") : obj("userID", ""));
        });
        SchoolServer.route("/android/principal_login_menus.php", r -> {
            String org = org(r);
            List<Object> out = new ArrayList<>();
            if (Store.one("principal", "orgid", org, "userID", r.get("userid")) == null) return out;
            for (Map<String, String> m : Store.find("principalmenu", "orgid", org)) {
                if (!eq(m.get("jobRole"), r.get("jobRole"))) continue;
                out.add(obj("enable", eq(m.get("enable"), "true"), "name", m.get("name"), "icon", m.get("icon"),
                    "action", m.get("action")));
            }
            return out;
        });
        // The admin's password as plain text, or "fail".
        SchoolServer.route("/gcm/getadminpassword.php", r -> {
            Map<String, String> a = Store.one("admin", "orgid", org(r));
            return a == null ? "fail" : a.get("password");
        });
        // Keeps the device's push key for the user who logged in.
        SchoolServer.route("/gcm/updatekey.php", r -> {
            String org = org(r);
            String user = r.get("userid");
            if (org.isEmpty() || user.isEmpty()) return "fail";
            Map<String, String> d = Store.one("device", "orgid", org, "userid", user);
            if (d == null) d = Store.add("device", "orgid", org, "userid", user);
            d.put("gcmkey", r.get("gcmkey"));
            d.put("password", r.get("password"));
            return "success";
        });
        SchoolServer.route("/android/teachernotification.php", r ->
            pickAll(Store.find("teacher", "orgid", org(r)), "name", "teacherid", "username", "password", "mobile"));
        SchoolServer.route("/android/readmarkentrysmssettngs.php", r -> {
            Map<String, String> s = school(r);
            return s == null ? List.of() : List.of(obj("flag", s.get("markentrysms")));
        });
        SchoolServer.route("/android/savesmssettingsmarkentry.php", r -> {
            Map<String, String> s = school(r);
            if (s == null) return "fail";
            s.put("markentrysms", r.get("flag"));
            return "success";
        });
        SchoolServer.route("/android/getteachersmssettigs", r -> {
            Map<String, String> s = school(r);
            return s == null ? List.of() : List.of(pick(s, "smsteachersettings", "smsadminno"));
        });
        SchoolServer.route("/android/teachersmssettigns.php", r -> {
            Map<String, String> s = school(r);
            if (s == null) return "fail";
            s.put("smsteachersettings", r.get("flag"));
            s.put("smsadminno", r.get("adminno"));
            return "success";
        });
    }

    private static Object smsSettings(SchoolServer.Req r, String table) {
        Map<String, String> s = school(r);
        List<Object> out = new ArrayList<>();
        if (s == null) return out;
        for (Map<String, String> row : Store.find(table, "orgid", s.get("orgid"))) {
            Map<String, Object> o = pick(row, "userName", "passWord", "senderName", "provider");
            o.put("news", s.get("news"));
            out.add(o);
        }
        return out;
    }

    static List<Map<String, String>> siblings(String org, Map<String, String> st) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> link : Store.find("sibling", "orgid", org)) {
            String other = link.get("studID").equals(st.get("studID")) ? link.get("siblingID")
                : link.get("siblingID").equals(st.get("studID")) ? link.get("studID") : null;
            Map<String, String> s = other == null ? null : student(org, other);
            if (s != null) out.add(s);
        }
        return out;
    }

    /** A student, or a teacher (ClassNo "teacher"), by login; every key empty when refused. */
    private static Object login(SchoolServer.Req r) {
        Map<String, String> s = school(r);
        String user = r.get("username").trim();
        String pass = r.get("password");
        if (s != null) {
            for (Map<String, String> st : Store.find("student", "orgid", s.get("orgid"))) {
                if (eq(st.get("username"), user) && st.get("password").equals(pass)) {
                    Map<String, Object> o = pick(st, LOGIN_KEYS);
                    o.put("notifywebsite", s.get("notifywebsite"));
                    return o;
                }
            }
            for (Map<String, String> t : Store.find("teacher", "orgid", s.get("orgid"))) {
                if (eq(t.get("username"), user) && t.get("password").equals(pass)) {
                    Map<String, Object> o = pick(Map.of(), LOGIN_KEYS);
                    o.putAll(pick(t, "studID=teacherid", "name", "username", "password", "mobile", "Division", "imageurl"));
                    o.put("ClassNo", "teacher");
                    o.put("notifywebsite", s.get("notifywebsite"));
                    return o;
                }
            }
        }
        return pick(Map.of(), LOGIN_KEYS);
    }
}
