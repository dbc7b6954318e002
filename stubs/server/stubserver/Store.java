// Stand-in for the school's PHP backend and the central services, for tests and the start
// under Robolectric: the data the server keeps. The seed is one plain text file,
// stubs/server/school-data.txt (sections "[table]", then a header row and data rows, cells
// separated by tabs, "\n" in a cell for a line break, "#" lines are comments). What the jobs
// write is kept in memory on top of it; a fresh start re-reads the seed.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private static final Map<String, List<Map<String, String>>> TABLES = new LinkedHashMap<>();
    /** Files the jobs upload (gallery photos, time tables), by path. */
    static final Map<String, byte[]> FILES = new LinkedHashMap<>();

    private Store() {
    }

    static Path seedFile() {
        String p = System.getProperty("stub.data");
        if (p != null) return Paths.get(p);
        Path here = Paths.get("stubs/server/school-data.txt");
        if (Files.exists(here)) return here;
        return Paths.get("../stubs/server/school-data.txt");
    }

    static synchronized void load() throws IOException {
        TABLES.clear();
        FILES.clear();
        List<String> lines = Files.readAllLines(seedFile(), StandardCharsets.UTF_8);
        String table = null;
        String[] head = null;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                table = line.substring(1, line.length() - 1);
                TABLES.put(table, new ArrayList<>());
                head = null;
            } else if (head == null) {
                head = line.split("\t", -1);
            } else {
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) {
                    row.put(head[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
                }
                TABLES.get(table).add(row);
            }
        }
    }

    static synchronized List<Map<String, String>> rows(String table) {
        return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows whose columns equal the given values (pairs of column, value). */
    static synchronized List<Map<String, String>> find(String table, String... colValue) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < colValue.length; i += 2) {
                if (!colValue[i + 1].equals(r.getOrDefault(colValue[i], ""))) {
                    ok = false;
                    break;
                }
            }
            if (ok) out.add(r);
        }
        return out;
    }

    static Map<String, String> one(String table, String... colValue) {
        List<Map<String, String>> l = find(table, colValue);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends a row (pairs of column, value) and returns it. */
    static synchronized Map<String, String> add(String table, String... colValue) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < colValue.length; i += 2) row.put(colValue[i], colValue[i + 1]);
        rows(table).add(row);
        return row;
    }

    /** One more than the largest number in the column. */
    static synchronized String nextId(String table, String col) {
        long max = 0;
        for (Map<String, String> r : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(r.getOrDefault(col, "0")));
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return String.valueOf(max + 1);
    }

    static synchronized boolean remove(String table, Map<String, String> row) {
        return rows(table).remove(row);
    }
}
