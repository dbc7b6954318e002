// Stand-in for the school's PHP backend, for tests and the start under Robolectric: what the
// teacher's screens write (homework sent to a division's students).
package stubserver;

import java.util.Map;

final class TeacherRoutes extends Base {
    private TeacherRoutes() {
    }

    static void register() {
        // A homework for one of the teacher's divisions; the students' homework list and the
        // teacher's inbox and report read it back.
        SchoolServer.route("/parentlogin/AdministrativeTools2/androidhomeworkupload.php", r -> {
            String org = org(r);
            Map<String, String> t = SchoolRoutes.teacher(r, r.get("userid"));
            if (t == null || r.get("division").trim().isEmpty() || r.get("subject").trim().isEmpty()
                || r.get("datastring").trim().isEmpty()) return "failed";
            String id = Store.nextId("homework", "id");
            Store.add("homework", "orgid", org, "id", id, "division", r.get("division").trim(), "subject",
                r.get("subject").trim(), "date", SchoolRoutes.today(), "teacher", t.get("name"), "teacherid", t.get("teacherid"),
                "title", r.get("subject").trim(), "heading", r.get("heading").trim(), "datastring", r.get("datastring").trim(),
                "filename", "");
            return "success";
        });
    }
}
