/*
 * Part of the stand-in web service (see StubServer): the data it holds, in memory, as named tables of rows
 * (column name -> text). Seeded from the .tsv files in stubs/server/seed: in each, a line "@table name" starts
 * a table, the next line holds the tab-separated column names, and each line after it, up to a blank line,
 * a row.
 */
package minda.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    /** The store seeded from the folder the property minda.seed names, stubs/server/seed by default. */
    public static Store seeded() throws IOException {
        Store store = new Store();
        File[] files = new File(System.getProperty("minda.seed", "stubs/server/seed")).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".tsv")) store.load(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        }
        return store;
    }

    void load(List<String> lines) {
        String table = null;
        String[] columns = null;
        for (String line : lines) {
            if (line.startsWith("@table ")) {
                table = line.substring(7).trim();
                columns = null;
            } else if (line.trim().isEmpty()) {
                table = null;
            } else if (table != null && columns == null) {
                columns = line.split("\t", -1);
            } else if (table != null) {
                String[] values = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) row.put(columns[i], i < values.length ? values[i] : "");
                table(table).add(row);
            }
        }
    }

    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** Adds the row, giving it the next "id" when it has none; returns it. */
    public Map<String, String> insert(String table, Map<String, String> row) {
        if (!row.containsKey("id")) {
            int max = 0;
            for (Map<String, String> other : table(table)) max = Math.max(max, Integer.parseInt(other.get("id")));
            row.put("id", String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    /** The rows whose columns hold the given values: where("visit", "emp_code", "E1", "status", "0"). */
    public List<Map<String, String>> where(String table, String... columnValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            boolean match = true;
            for (int i = 0; i < columnValues.length && match; i += 2) {
                match = columnValues[i + 1].equals(row.get(columnValues[i]));
            }
            if (match) found.add(row);
        }
        return found;
    }

    /** The first row where(...) finds, or null. */
    public Map<String, String> first(String table, String... columnValues) {
        List<Map<String, String>> found = where(table, columnValues);
        return found.isEmpty() ? null : found.get(0);
    }
}
