/* Part of the stand-in web service (see StubServer): helpers the endpoint groups share. */
package minda.stub;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Common {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Common() {
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DATE_TIME);
    }

    static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The address an uploaded file is served at (GET <base>minda_webservice/uploads/<stored name>). */
    static String fileUrl(Request r, File file) {
        return r.base + "minda_webservice/uploads/" + file.getName();
    }

    /** Puts the address of each named file into the row, where the request sent it. */
    static void putFiles(Request r, Map<String, String> row, String... names) {
        for (String name : names) {
            File file = r.files.get(name);
            if (file != null) row.put(name, fileUrl(r, file));
        }
    }

    /** Whether the date (yyyy-MM-dd...) is within from_date..to_date ("" or absent = no limit). */
    static boolean inDates(Request r, String date) {
        String day = date.substring(0, 10);
        return (r.get("from_date").isEmpty() || day.compareTo(r.get("from_date")) >= 0)
                && (r.get("to_date").isEmpty() || day.compareTo(r.get("to_date")) <= 0);
    }

    /** The rows where(...) finds whose date column is within the request's dates. */
    static List<Map<String, String>> inDates(Request r, String table, String dateColumn, String... columnValues) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : r.store.where(table, columnValues)) {
            if (inDates(r, row.get(dateColumn))) rows.add(row);
        }
        return rows;
    }

    /** Orders rows by the date column, newest first, and by id, newest first, within a date. */
    static Comparator<Map<String, String>> newest(String column) {
        return Comparator.comparing((Map<String, String> row) -> row.get(column))
                .thenComparing(row -> Integer.valueOf(row.get("id"))).reversed();
    }

    /**
     * A paged list: total_data, the number of all rows, and under key the rows from skip_data on, at most
     * get_data of them (all when get_data is absent), each as item makes it.
     */
    static <T> Map<String, Object> paged(Request r, List<T> rows, String key, Function<T, Object> item) {
        int skip = Math.min(Math.max(toInt(r.get("skip_data"), 0), 0), rows.size());
        int size = toInt(r.get("get_data"), rows.size());
        List<Object> list = new ArrayList<>();
        for (T row : rows.subList(skip, Math.min(rows.size(), skip + Math.max(size, 0)))) list.add(item.apply(row));
        return Json.ok("", "total_data", rows.size(), key, list);
    }
}
