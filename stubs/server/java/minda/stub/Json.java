/* Part of the stand-in web service (see StubServer): writes replies as JSON, and the usual reply shapes. */
package minda.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    private Json() {
    }

    /** {"success": true, "message": message, key1: value1, ...}. */
    public static Map<String, Object> ok(String message, Object... keyValues) {
        Map<String, Object> reply = item("success", true, "message", message);
        reply.putAll(item(keyValues));
        return reply;
    }

    /** {"success": false, "message": message}. */
    public static Map<String, Object> fail(String message) {
        return item("success", false, "message", message);
    }

    /** {key1: value1, ...}. */
    public static Map<String, Object> item(Object... keyValues) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) item.put((String) keyValues[i], keyValues[i + 1]);
        return item;
    }

    /** Each row as an object of the named columns, under the same names. */
    public static List<Map<String, Object>> items(List<Map<String, String>> rows, String... columns) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String column : columns) item.put(column, row.get(column));
            items.add(item);
        }
        return items;
    }

    public static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                write(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) out.append(',');
                first = false;
                write(item, out);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }
}
