// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric: helpers the route classes share.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Base {
    static final String[] ORG_FIELDS = {"orgid", "orgId", "ORGIDD", "orgidd", "org_id", "ordid"};

    /** The school a request is for: by its orgid field, else by the Host it was sent to. */
    static Map<String, String> school(SchoolServer.Req r) {
        String org = r.get(ORG_FIELDS);
        Map<String, String> s = org.isEmpty() ? null : Store.one("school", "orgid", org.trim());
        if (s == null) s = Store.one("school", "host", r.host);
        return s;
    }

    static String org(SchoolServer.Req r) {
        Map<String, String> s = school(r);
        return s == null ? "" : s.get("orgid");
    }

    /** A JSON object from pairs of key, value. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** The named columns of a row; "out=col" renames a column. */
    static Map<String, Object> pick(Map<String, String> row, String... cols) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String c : cols) {
            int eq = c.indexOf('=');
            String out = eq < 0 ? c : c.substring(0, eq);
            m.put(out, row.getOrDefault(eq < 0 ? c : c.substring(eq + 1), ""));
        }
        return m;
    }

    static List<Object> pickAll(List<Map<String, String>> rows, String... cols) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> r : rows) l.add(pick(r, cols));
        return l;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static boolean eq(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    /** The student with this id in this school, or null. */
    static Map<String, String> student(String org, String studId) {
        return Store.one("student", "orgid", org, "studID", studId.trim());
    }

    /** The students of a school, all of them or those of one course or division. */
    static List<Map<String, String>> students(String org, String courseOrDivision) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : Store.find("student", "orgid", org)) {
            String c = courseOrDivision == null ? "" : courseOrDivision.trim();
            if (c.isEmpty() || c.equalsIgnoreCase("all") || eq(c, s.get("Course")) || eq(c, s.get("Division"))) out.add(s);
        }
        return out;
    }

    /** The distinct values of a column over rows, in order. */
    static List<String> distinct(List<Map<String, String>> rows, String col) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            String v = r.getOrDefault(col, "");
            if (!v.isEmpty() && !out.contains(v)) out.add(v);
        }
        return out;
    }

    static List<Object> subjects(List<String> values) {
        List<Object> l = new ArrayList<>();
        for (String v : values) l.add(obj("subject", v));
        return l;
    }
}
