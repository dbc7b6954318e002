// Stand-in for the school's PHP backend, for tests and the start under Robolectric: the
// school's own data for admin, parent and teacher screens (students, events, marks, fees,
// attendance, diary, gallery, homework, passwords, logs, online exams, time tables).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SchoolRoutes extends Base {
    private SchoolRoutes() {
    }

    static void register() {
        students();
        events();
        marksAndFees();
        gallery();
        homework();
        exams();
        staffAndLogs();
    }

    private static String stdid(SchoolServer.Req r) {
        return r.get("stdid", "stid", "studentid", "studentId", "studID", "stud_id").trim();
    }

    private static void students() {
        SchoolServer.route("/android/distinctcource.php", r -> subjects(distinct(students(org(r), ""), "Course")));
        // The divisions a teacher (or the admin, all of them) sends to.
        SchoolServer.route("/parentlogin/AdministrativeTools/androiddistinctcourse.php", r -> {
            String org = org(r);
            Map<String, String> t = Store.one("teacher", "orgid", org, "teacherid", r.get("userid"));
            List<String> divs = distinct(Store.find("division", "orgid", org), "Division");
            if (t != null && !t.get("Division").isEmpty()) divs = List.of(t.get("Division").split(","));
            return subjects(divs);
        });
        SchoolServer.route("/android/readallstudents.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> s : students(org(r), r.get("cource"))) {
                out.add(obj("subject", "Admi.No :" + s.get("AdmissionNo") + "\nName :" + s.get("name") + "\nDivision :."
                    + s.get("Division") + ".\nMobile :" + s.get("mobile"), "value", studentValue(s)));
            }
            return out;
        });
        SchoolServer.route("/android/readallstudents_iosview.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> s : students(org(r), "")) {
                out.add(obj("Admi.No", s.get("AdmissionNo"), "Name", s.get("name"), "Division", s.get("Division"),
                    "Mobile", s.get("mobile"), "Value", studentValue(s)));
            }
            return out;
        });
        SchoolServer.route("/android/readallstudentssearch.php", r ->
            pickAll(students(org(r), ""), "Name=name", "Division", "Mobile=mobile", "Admi_no=AdmissionNo"));
        SchoolServer.route("/android/distinctbus.php", r -> subjects(distinct(students(org(r), ""), "bus")));
        SchoolServer.route("/android/readallstudentbus.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> s : students(org(r), "")) {
                String bus = r.get("bus");
                if (s.get("bus").isEmpty() || !(bus.isEmpty() || eq(bus, "all") || eq(bus, s.get("bus")))) continue;
                out.add(obj("subject", "Admi.No :" + s.get("AdmissionNo") + "\nName :" + s.get("name") + "\nDivision :"
                    + s.get("bus") + "\nMobile :" + s.get("mobile"), "value", studentValue(s)));
            }
            return out;
        });
        SchoolServer.route("/android/allstudent2.php", r -> pickAll(students(org(r), r.get("cource")), "AdmissionNo",
            "Name=name", "GName", "Division", "Course", "UserName=username", "Password=password"));
        SchoolServer.route("/android/androidlogin3.php", r -> pickAll(teacherStudents(r), "studID", "name", "Division",
            "username", "password", "AdmissionNo"));
        // Flattened by the caller into "Key:value" tokens.
        SchoolServer.route("/android/passwordreport.php", r -> pickAll(students(org(r), ""), "AdmissionNo", "Name=name",
            "Course", "Division", "UserName=username", "Password=password", "dob=DOB"));
        SchoolServer.route("/android/mypassword.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> s : students(org(r), "")) {
                if (s.get("mobile").equals(r.get("mobile").trim()) && sameDay(s.get("DOB"), r.get("dob"))) {
                    out.add(pick(s, "name", "username", "password"));
                }
            }
            return out;
        });
        SchoolServer.route("/android/chpwd.php", r -> {
            Map<String, String> s = student(org(r), r.get("studentId"));
            if (s == null || r.get("pwd").isEmpty()) return "failed";
            s.put("password", r.get("pwd"));
            return "success";
        });
        SchoolServer.route("/android/changeadminpwd.php", r -> {
            Map<String, String> a = Store.one("admin", "orgid", org(r));
            if (a == null || r.get("pwd").isEmpty()) return "failed";
            a.put("password", r.get("pwd"));
            return "success";
        });
        SchoolServer.route("/parentlogin/AdministrativeTools/androidchangeteacherpwd.php", r -> {
            Map<String, String> t = teacher(r, r.get("userid"));
            if (t == null || r.get("newpwd").isEmpty()) return "failed";
            t.put("password", r.get("newpwd"));
            return "success";
        });
        SchoolServer.route("/androidprofile.php", r -> {
            Map<String, String> s = student(org(r), stdid(r));
            if (s == null) return List.of();
            Map<String, Object> o = pick(s, StartRoutes.LOGIN_KEYS);
            o.put("bus", s.get("bus"));
            return List.of(o);
        });
        SchoolServer.route("/android/getsocialmedia.php", r -> pickAll(Store.find("social", "orgid", org(r)),
            "fb", "tw", "yb", "insta", "whatsapp"));
        SchoolServer.route("/parentlogin/AdministrativeTools2/AndroidschoolemailView.php", r ->
            pickAll(Store.find("email", "orgid", org(r)), "email"));
        SchoolServer.route("/parentlogin/AdministrativeTools2/Androidschoolemail.php", r -> {
            String org = org(r);
            if (org.isEmpty() || !r.get("email").contains("@")) return "failed";
            Store.add("email", "orgid", org, "email", r.get("email").trim());
            return "success";
        });
        // Bus positions, all buses or one.
        SchoolServer.route("/android/bustracking.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> b : Store.find("bus", "orgid", org(r))) {
                if (eq(r.get("Bus"), "all") || r.get("Bus").isEmpty() || eq(r.get("Bus"), b.get("BUS"))) {
                    out.add(pick(b, "Latitude", "Longitude", "BUS", "time", "speed"));
                }
            }
            return out;
        });
        // The students of the school (the terminated left out) whose birthday is today.
        SchoolServer.route("/parentlogin/AdministrativeTools/birthdayreport_website.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> s : students(org(r), "")) {
                String dob = day(s.get("DOB"));
                if (eq(s.get("terminated"), "Y") || dob == null || !dob.endsWith(now("MMdd"))) continue;
                out.add(obj("studentname", obj("0", s.get("name")), "division", obj("0", s.get("Division")),
                    "dob", obj("0", s.get("DOB")), "url", s.get("imageurl")));
            }
            return out;
        });
    }

    static String studentValue(Map<String, String> s) {
        return s.get("studID") + "-" + s.get("mobile") + "-" + s.get("SectionId") + "-" + s.get("username") + "-"
            + s.get("password");
    }

    /** The students of the teacher's divisions (every student for an unknown user). */
    private static List<Map<String, String>> teacherStudents(SchoolServer.Req r) {
        String org = org(r);
        Map<String, String> t = Store.one("teacher", "orgid", org, "teacherid", r.get("userid"));
        if (t == null || t.get("Division").isEmpty()) return students(org, "");
        List<Map<String, String>> out = new ArrayList<>();
        for (String d : t.get("Division").split(",")) out.addAll(students(org, d));
        return out;
    }

    static Map<String, String> teacher(SchoolServer.Req r, String id) {
        return Store.one("teacher", "orgid", org(r), "teacherid", id.trim());
    }

    /** Compares dates written as dd/MM/yyyy, dd-MM-yyyy or dd/MMM/yyyy. */
    private static boolean sameDay(String a, String b) {
        return day(a) != null && day(a).equals(day(b));
    }

    private static String day(String s) {
        for (String f : new String[] {"dd/MM/yyyy", "dd-MM-yyyy", "dd/MMM/yyyy", "dd-MMM-yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f, java.util.Locale.ENGLISH);
                p.setLenient(false);
                return new SimpleDateFormat("yyyyMMdd").format(p.parse(s.trim()));
            } catch (java.text.ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Whether the date falls from "from" to "to" (yyyyMMdd, as day() gives them), both included. */
    private static boolean within(String date, String from, String to) {
        String d = day(date);
        return d != null && from != null && to != null && d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
    }

    private static void events() {
        SchoolServer.route("/android/getcalendar.php", r -> pickAll(Store.find("event", "orgid", org(r)), "id", "date", "data"));
        // jsonstring is a JSON array of {date, data, orgid}.
        SchoolServer.route("/android/uploadcalendar.php", r -> {
            Object list = Json.read(r.get("jsonstring").isEmpty() ? "[]" : r.get("jsonstring"));
            int n = 0;
            for (Object o : (List<?>) list) {
                Map<?, ?> m = (Map<?, ?>) o;
                String org = String.valueOf(m.get("orgid"));
                if (Store.one("school", "orgid", org) == null) continue;
                Store.add("event", "orgid", org, "id", Store.nextId("event", "id"), "date", String.valueOf(m.get("date")),
                    "data", String.valueOf(m.get("data")));
                n++;
            }
            return n > 0 ? "success" : "failed";
        });
        SchoolServer.route("/android/deletecaleder.php", r -> {
            Map<String, String> e = Store.one("event", "orgid", org(r), "id", r.get("id"));
            return e != null && Store.remove("event", e) ? "deleted" : "not found";
        });
    }

    private static List<Object> marks(SchoolServer.Req r, String kind) {
        String org = org(r);
        return pickAll(Store.find("mark", "orgid", org, "studID", stdid(r), "kind", kind), "subject", "value");
    }

    private static void marksAndFees() {
        SchoolServer.route("/android/readassessment.php", r -> marks(r, "assessment"));
        SchoolServer.route("/android/termreport.php", r -> marks(r, "term"));
        SchoolServer.route("/android/reportcard.php", r -> withPdf(r, marks(r, "report"), "reportcard"));
        SchoolServer.route("/android/readonetofive.php", r -> withPdf(r, marks(r, "onetofive"), "onetofive"));
        SchoolServer.route("/android/graphass.php", r -> pickAll(Store.find("graph", "orgid", org(r), "studID", stdid(r)),
            "subject", "per", "type", "DivisionAverage"));
        SchoolServer.route("/android/readfees.php", r -> pickAll(Store.find("fee", "orgid", org(r), "studID", stdid(r),
            "kind", "term"), "subject", "value"));
        SchoolServer.route("/android/readbusfees.php", r -> pickAll(Store.find("fee", "orgid", org(r), "studID", stdid(r),
            "kind", "bus"), "subject", "value"));
        // Report card PDF links: the URL of the student's PDF as plain text.
        SchoolServer.Handler pdfUrl = r -> {
            Map<String, String> s = school(r);
            Map<String, String> st = s == null ? null : student(s.get("orgid"), stdid(r));
            return st == null ? "" : s.get("appurl") + "/parentlogin/OrgData/" + s.get("orgid") + "/reportcard/"
                + st.get("studID") + ".pdf";
        };
        SchoolServer.route("/parentlogin/showpdfassessandroidurl.php", pdfUrl);
        SchoolServer.route("/parentlogin/showpdfpb.php", pdfUrl);
        SchoolServer.route("/parentlogin/showpdfassessandroid.php", r -> OtherRoutes.pdf("Assessment report of student "
            + stdid(r) + ", school " + org(r)));
        SchoolServer.route("/parentloginnew/parent3/TabulationCCENew1android.php", r -> {
            Map<String, String> s = school(r);
            if (s == null || student(s.get("orgid"), r.get("studID")) == null) return List.of();
            return List.of(obj("url", (s.get("appurl") + "/parentlogin/OrgData/" + s.get("orgid") + "/tabulation/"
                + r.get("studID") + "-" + r.get("idd") + ".pdf").replace("/", "\\/")));
        });
        SchoolServer.route("/android/androidreadatt.php", r -> {
            List<Map<String, String>> days = Store.find("attendance", "orgid", org(r), "studID", stdid(r));
            Map<String, Object> o = new LinkedHashMap<>();
            int present = 0;
            for (int i = 0; i < days.size(); i++) {
                Map<String, String> d = days.get(i);
                present += d.get("AM").equals("P") ? 1 : 0;
                o.put(String.valueOf(i), pick(d, "Date", "AM", "PM"));
            }
            Map<String, Object> head = obj("StartDate", days.isEmpty() ? "" : days.get(0).get("Date"),
                "AsOnDate", days.isEmpty() ? "" : days.get(days.size() - 1).get("Date"),
                "Workingdays", String.valueOf(days.size()), "Presentdays", String.valueOf(present),
                "AttPercentage", days.isEmpty() ? "0" : String.format("%.2f", 100.0 * present / days.size()),
                "Absentdays", String.valueOf(days.size() - present), "mod", "DUAL",
                "StudentId", stdid(r), "SectionId", r.get("secid"));
            head.putAll(o);
            return head;
        });
        SchoolServer.route("/android/androiddiary.php", r -> {
            Map<String, String> st = student(org(r), stdid(r));
            return st == null ? List.of() : pickAll(diary(st), "Date", "Category", "Remark");
        });
        SchoolServer.route("/android/androiddiary_notifi.php", r -> {
            Map<String, String> st = student(org(r), stdid(r));
            List<Object> out = new ArrayList<>();
            if (st == null) return out;
            for (Map<String, String> d : diary(st)) {
                Map<String, Object> o = pick(d, "cid=id", "Category", "Date", "Remark");
                o.put("isreceived", Store.one("diaryreceipt", "cid", d.get("id"), "studID", st.get("studID")) == null ? "0" : "1");
                out.add(o);
            }
            return out;
        });
        // data = [{"cid":..,"isreceived":"1","dateReceived":".."}] from the parent's phone.
        SchoolServer.route("/android/notification_received.php", r -> {
            Object data = Json.read(r.get("data").isEmpty() ? "[]" : r.get("data"));
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) data) {
                Map<?, ?> m = (Map<?, ?>) o;
                Map<String, String> d = Store.one("diary", "orgid", org(r), "id", String.valueOf(m.get("cid")));
                if (d == null) continue;
                Store.add("diaryreceipt", "cid", d.get("id"), "studID", d.get("studID"), "isreceived",
                    String.valueOf(m.get("isreceived")), "dateReceived", String.valueOf(m.get("dateReceived")));
                out.add(obj("cid", d.get("id"), "isreceived", "1", "Category", d.get("Category"), "Date", d.get("Date"),
                    "Remark", d.get("Remark")));
            }
            return out;
        });
        SchoolServer.route("/parentlogin/AdministrativeTools2/FEECOLLECTION.php", r -> {
            Map<String, Long> sums = new LinkedHashMap<>();
            String from = day(r.get("from"));
            String to = day(r.get("to"));
            long total = 0;
            for (Map<String, String> p : Store.find("payment", "orgid", org(r))) {
                if (!within(p.get("paymentdate"), from, to)) continue;
                long amt = Long.parseLong(p.get("totalamount"));
                sums.merge(p.get("term"), amt, Long::sum);
                total += amt;
            }
            List<Object> out = new ArrayList<>();
            sums.forEach((k, v) -> out.add(obj("feesname", k, "feesamount", String.valueOf(v))));
            out.add(obj("Total", "Total :" + total));
            return out;
        });
        SchoolServer.route("/parentloginnew/parent3/paymodelview_app.php", r -> {
            Map<String, String> p = Store.one("payment", "orgid", r.get("org_id"), "studID", r.get("stud_id"), "insid",
                r.get("insid"));
            Map<String, String> st = p == null ? null : student(p.get("orgid"), p.get("studID"));
            if (st == null) return obj("orderid", "", "paymentstatus", "not found");
            Map<String, Object> o = pick(p, "orderid", "term", "totalamount", "paymentdate", "paymentmode",
                "Transactionid", "paymentstatus", "gateway");
            o.put("studentname", st.get("name"));
            o.put("admissionnumber", st.get("AdmissionNo"));
            o.put("class", st.get("Division"));
            o.put("institutename", Store.one("school", "orgid", p.get("orgid")).get("SchoolName"));
            return o;
        });
        // The payments of one kind (term or bus) between datefrom and dateto (yyyy-MM-dd).
        SchoolServer.Handler excel = r -> {
            StringBuilder sb = new StringBuilder("Admission No\tName\tTerm\tAmount\tDate\tMode\n");
            String from = day(r.get("datefrom"));
            String to = day(r.get("dateto"));
            for (Map<String, String> p : Store.find("payment", "orgid", org(r))) {
                if (r.path.contains("bus") != p.get("term").toLowerCase().contains("bus") || !within(p.get("paymentdate"), from, to)) continue;
                Map<String, String> st = student(p.get("orgid"), p.get("studID"));
                sb.append(st.get("AdmissionNo")).append('\t').append(st.get("name")).append('\t').append(p.get("term"))
                    .append('\t').append(p.get("totalamount")).append('\t').append(p.get("paymentdate")).append('\t')
                    .append(p.get("paymentmode")).append('\n');
            }
            return new SchoolServer.Reply(200, "application/vnd.ms-excel", sb.toString().getBytes(StandardCharsets.UTF_8));
        };
        SchoolServer.route("/parentlogin/downloadexcelfeesandroid.php", excel);
        SchoolServer.route("/parentlogin/downloadexcelfeesbusandroid.php", excel);
    }

    private static List<Map<String, String>> diary(Map<String, String> st) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : Store.find("diary", "orgid", st.get("orgid"))) {
            if (d.get("studID").equals(st.get("studID")) || eq(d.get("Division"), st.get("Division"))) out.add(d);
        }
        return out;
    }

    private static List<Object> withPdf(SchoolServer.Req r, List<Object> rows, String kind) {
        Map<String, String> s = school(r);
        if (s != null && !rows.isEmpty()) {
            rows.add(obj("subject", "pdf link", "value", s.get("appurl") + "/parentlogin/OrgData/" + s.get("orgid") + "/"
                + kind + "/" + stdid(r) + ".pdf"));
        }
        return rows;
    }

    private static void gallery() {
        SchoolServer.route("/android/gallerycategory.php", r -> albums(r, null, null));
        SchoolServer.route("/android/gallerycategory2.php", r -> albums(r, r.get("teacherid"), null));
        SchoolServer.route("/android/classgallerycategory.php", r -> albums(r, r.get("userid"), null));
        SchoolServer.route("/android/classgallerycategorytwo.php", r -> albums(r, null, r.get("division")));
        SchoolServer.route("/android/galleryalbum.php", r -> photos(r, null));
        SchoolServer.route("/android/galleryalbum2.php", r -> photos(r, r.get("teacherid")));
        SchoolServer.route("/android/getimages.php", r -> pickAll(Store.find("photo", "orgid", org(r)), "url", "title=caption"));
        SchoolServer.route("/android/uploadgalleryphoto.php", r -> upload(r, "", ""));
        SchoolServer.route("/android/classuploadgalleryphoto.php", r -> {
            Map<String, String> t = teacher(r, r.get("userid"));
            if (t == null) return "failed";
            upload(r, r.get("division"), t.get("teacherid"));
            return "Uploaded by " + r.get("teachername");
        });
        SchoolServer.route("/android/removefile.php", r -> {
            Map<String, String> p = Store.one("photo", "orgid", org(r), "fileid", r.get("fileid"));
            return p != null && Store.remove("photo", p) ? "deleted" : "not found";
        });
    }

    /** Albums with photo count and a thumbnail, optionally of one teacher or one division. */
    private static List<Object> albums(SchoolServer.Req r, String teacherId, String division) {
        Map<String, Object[]> seen = new LinkedHashMap<>();
        for (Map<String, String> p : Store.find("photo", "orgid", org(r))) {
            if (teacherId != null && !p.get("teacherid").equals(teacherId.trim())) continue;
            if (division != null && !inDivision(p, division)) continue;
            Object[] a = seen.computeIfAbsent(p.get("album"), k -> new Object[] {0, p.get("thump")});
            a[0] = (Integer) a[0] + 1;
        }
        List<Object> out = new ArrayList<>();
        seen.forEach((k, v) -> out.add(obj("album", k, "count", String.valueOf(v[0]), "thump", v[1])));
        return out;
    }

    private static List<Object> photos(SchoolServer.Req r, String teacherId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : Store.find("photo", "orgid", org(r), "album", r.get("album").trim())) {
            if (!r.get("division").isEmpty() && !inDivision(p, r.get("division"))) continue;
            if (teacherId == null || p.get("teacherid").equals(teacherId.trim())) out.add(pick(p, "url", "caption", "fileid", "thump"));
        }
        return out;
    }

    /** Whether the photo belongs to the division (its division column lists them with commas). */
    private static boolean inDivision(Map<String, String> photo, String division) {
        return List.of(photo.get("division").split(",")).contains(division.trim());
    }

    /** Stores a Base64 JPEG under the school's OrgData and adds it to the album. */
    private static String upload(SchoolServer.Req r, String division, String teacherId) {
        Map<String, String> s = school(r);
        if (s == null || r.get("album").isEmpty() || r.get("image").isEmpty()) return "failed";
        String id = Store.nextId("photo", "fileid");
        String path = "/parentlogin/OrgData/" + s.get("orgid") + "/gallery/" + id + ".jpg";
        Store.FILES.put(path, Base64.getMimeDecoder().decode(r.get("image")));
        String url = s.get("appurl") + path;
        Store.add("photo", "orgid", s.get("orgid"), "fileid", id, "album", r.get("album").trim(), "url", url,
            "caption", r.get("caption"), "thump", url, "division", division, "teacherid", teacherId);
        return "success";
    }

    private static void homework() {
        SchoolServer.route("/android/androidhomeworks.php", r -> {
            Map<String, String> st = student(org(r), stdid(r));
            if (st == null) return List.of();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> h : Store.find("homework", "orgid", st.get("orgid"), "division", st.get("Division"))) {
                out.add(pick(h, "downloadid=id", "downloadfilename=filename", "date", "teacher", "subject", "datastring",
                    "heading"));
            }
            return out;
        });
        SchoolServer.Handler report = r -> {
            Map<String, String> s = school(r);
            List<Object> out = new ArrayList<>();
            if (s == null) return out;
            for (Map<String, String> h : Store.find("homework", "orgid", s.get("orgid"))) {
                if (!eq(h.get("teacher"), r.get("teachername"))) continue;
                Map<String, Object> o = pick(h, "date", "title", "division", "subject", "heading;=heading", "filename");
                o.put("downloadurl", s.get("appurl") + "/parentlogin/download-file.php?cid=" + h.get("id") + "&orgid=" + s.get("orgid"));
                o.put("deleteurl", s.get("appurl") + "/parentlogin/AdministrativeTools2/deletehomework.php?orgid="
                    + s.get("orgid") + "&id=" + h.get("id"));
                o.put("studentreply", Json.write(pickAll(Store.find("hwreply", "orgid", s.get("orgid"), "hwid", h.get("id")),
                    "studentname", "subject", "filename", "datetime")));
                out.add(o);
            }
            return out;
        };
        SchoolServer.route("/parentlogin/AdministrativeTools2/androidteacherhwreport.php", report);
        SchoolServer.route("/parentlogin/AdministrativeTools/androidhwreport.php", report);
        SchoolServer.route("/parentlogin/AdministrativeTools2/deletehomework.php", r -> {
            Map<String, String> h = Store.one("homework", "orgid", org(r), "id", r.get("id"));
            return h != null && Store.remove("homework", h) ? "deleted" : "not found";
        });
        // The teacher's inbox: replies (Teacher "N") and the teacher's own homework (Teacher "Y").
        SchoolServer.route("/parentlogin/AdministrativeTools2/Homeworkreplyview.php", r -> {
            String org = org(r);
            Map<String, String> t = Store.one("teacher", "orgid", org, "teacherid", r.get("useridd"));
            List<Object> out = new ArrayList<>();
            if (t == null) return out;
            for (Map<String, String> h : Store.find("homework", "orgid", org, "teacherid", t.get("teacherid"))) {
                out.add(obj("Teacher", "Y", "datetime", h.get("date"), "teachername", h.get("teacher"), "teachersubject",
                    h.get("subject"), "teacherheading", h.get("heading"), "teachernotes", h.get("datastring"),
                    "filetype", ext(h.get("filename")), "downloadid", h.get("id")));
                for (Map<String, String> rep : Store.find("hwreply", "orgid", org, "hwid", h.get("id"))) {
                    out.add(obj("Teacher", "N", "subject", h.get("subject"), "filename", rep.get("filename"), "division",
                        h.get("division"), "title", h.get("title"), "replyhwid", h.get("id"), "userid", rep.get("studID"),
                        "studentfiletype", ext(rep.get("filename")), "studentreplyid", rep.get("replyid")));
                }
            }
            return out;
        });
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static void exams() {
        String base = "/parentlogin/AdministrativeTools2/";
        SchoolServer.route(base + "Androidonlineexamcheck.php", r -> Store.find("exam", "orgid", org(r)).isEmpty() ? "no" : "yes");
        SchoolServer.route(base + "Androidonlineexamiframediv.php", r -> {
            String org = org(r);
            Map<String, String> st = student(org, r.get("studentid"));
            List<Object> out = new ArrayList<>();
            if (st == null) return out;
            int n = 0;
            for (Map<String, String> e : Store.find("exam", "orgid", org, "divflag", st.get("Division"))) {
                Map<String, Object> o = pick(e, "subjectname", "examname", "live", "teacherid", "date", "endingtime",
                    "time", "cancel", "canceldesc", "qid", "divflag", "livestatus");
                String q = "?orgid=" + org + "&qid=" + e.get("qid") + "&studentid=" + st.get("studID");
                String url = Store.one("school", "orgid", org).get("appurl") + "/parentlogin/AdministrativeTools2/";
                o.put("slno", String.valueOf(++n));
                o.put("statusurl", url + "examstatus.php" + q);
                o.put("resulturl", url + "examresult.php" + q);
                o.put("login_once", Store.one("examlogin", "orgid", org, "qid", e.get("qid"), "studID", st.get("studID")) == null ? 0 : 1);
                o.put("formsubmit", Store.one("examanswer", "orgid", org, "qid", e.get("qid"), "studID", st.get("studID")) != null);
                o.put("datetimenow", now("yyyy-MM-dd hh:mm:ss"));
                out.add(o);
            }
            return out;
        });
        SchoolServer.route(base + "Androidonlineexamiframediv2.php", r -> pickAll(Store.find("exam", "orgid", org(r), "qid",
            r.get("qid")), "subjectname", "examname", "teacherid", "qid", "live", "noquestions", "noofoptions", "totalmarks",
            "markperquestion", "wrongquestion", "date", "time", "endingtime", "qidurl"));
        SchoolServer.route(base + "Androidstudentexamlogin.php", r -> {
            String org = org(r);
            if (student(org, r.get("studentid")) == null || Store.one("exam", "orgid", org, "qid", r.get("qid")) == null) return "";
            String lid = Store.nextId("examlogin", "lid");
            Store.add("examlogin", "orgid", org, "lid", lid, "qid", r.get("qid"), "studID", r.get("studentid"),
                "logintime", r.get("logintime"));
            return lid;
        });
        SchoolServer.route(base + "Androidstudentanswerkey.php", r -> {
            String org = org(r);
            if (student(org, r.get("studentId")) == null) return "failed";
            Store.add("examanswer", "orgid", org, "qid", r.get("qid"), "studID", r.get("studentId"), "answers",
                r.get("answers"), "lid", r.get("lid"), "type", r.get("type"));
            return "success";
        });
        SchoolServer.route(base + "Androidstudentresultview.php", r -> {
            String org = org(r);
            Map<String, String> e = Store.one("exam", "orgid", org, "qid", r.get("qid"));
            Map<String, String> a = Store.one("examanswer", "orgid", org, "qid", r.get("qid"), "studID", r.get("studentId"));
            if (e == null || a == null) return List.of();
            List<Object> correct = new ArrayList<>();
            String[] key = e.get("answerkey").split(",");
            for (int i = 0; i < key.length; i++) correct.add(obj("qno", String.valueOf(i + 1), "ans", key[i]));
            List<?> given = (List<?>) Json.read(a.get("answers"));
            int right = 0;
            int wrong = 0;
            for (Object o : given) {
                Map<?, ?> m = (Map<?, ?>) o;
                int q = Integer.parseInt(String.valueOf(m.get("qno"))) - 1;
                String ans = String.valueOf(m.get("ans"));
                if (ans.isEmpty() || ans.equals("null") || q < 0 || q >= key.length) continue;
                if (key[q].equals(ans)) right++;
                else wrong++;
            }
            double marks = right * Double.parseDouble(e.get("markperquestion")) - wrong * Double.parseDouble(e.get("wrongquestion"));
            return List.of(obj("markobtained", String.valueOf(marks), "correctanswercount", String.valueOf(right),
                "wronganswercount", String.valueOf(wrong), "notansweredcount", String.valueOf(key.length - right - wrong),
                "studentanswer", given, "correctanswer", correct));
        });
    }

    private static void staffAndLogs() {
        SchoolServer.route("/parentlogin/AdministrativeTools2/AndroidlogfileTeacher.php", r ->
            pickAll(Store.find("teacher", "orgid", org(r)), "teacherid", "teachername=name"));
        // SMS log files between two dates (d-M-yyyy), of one teacher or "all".
        SchoolServer.route("/parentlogin/AdministrativeTools2/Androidlogfileview.php", r -> {
            String from = day(r.get("from"));
            String to = day(r.get("to"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> l : Store.find("logfile", "orgid", org(r))) {
                boolean who = eq(r.get("teacherid"), "all") || r.get("teacherid").isEmpty() || l.get("teacherid").equals(r.get("teacherid"));
                if (who && within(l.get("date").split(" ")[0], from, to)) {
                    out.add(pick(l, "teachername", "filename", "date"));
                }
            }
            return out;
        });
        SchoolServer.route("/parentlogin/AdministrativeTools2/Androidteachertimetableview.php", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> t : Store.find("timetable", "orgid", org(r))) {
                Map<String, String> te = teacher(r, t.get("teacherid"));
                if (te != null) out.add(obj("teachername", te.get("name"), "teacherid", te.get("teacherid")));
            }
            return out;
        });
        // Multipart: "uploadfile" (the PDF) and "file" (its name).
        SchoolServer.route("/android/uploadteachertimetable.php", r -> {
            String org = org(r);
            byte[] pdf = r.files.get("uploadfile");
            if (teacher(r, r.get("teacherid")) == null || pdf == null) return "failed";
            Store.FILES.put("/android/uploadthtimetable/" + org + "/" + r.get("teacherid").trim() + "/teachertimetable.pdf", pdf);
            if (Store.one("timetable", "orgid", org, "teacherid", r.get("teacherid").trim()) == null) {
                Store.add("timetable", "orgid", org, "teacherid", r.get("teacherid").trim(), "date", now("yyyy-MM-dd"));
            }
            return "success";
        });
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
