/* Part of the stand-in web service (see StubServer): one request's text fields and uploaded files. */
package minda.stub;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final Store store;
    public final Map<String, String> fields;
    public final Map<String, File> files;
    /** The address the request came to, "http://127.0.0.1:<port>/": the files sent are served from there. */
    public final String base;

    Request(Store store, Map<String, String> fields, Map<String, File> files, String base) {
        this.store = store;
        this.fields = fields;
        this.files = files;
        this.base = base;
    }

    /** The field's value, or "" when the app didn't send it. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** A new row holding the named fields as sent. */
    public Map<String, String> row(String... names) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String name : names) row.put(name, get(name));
        return row;
    }
}
