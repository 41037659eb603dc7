/*
 * Part of the stand-in web service (see StubServer): customer visits, the catalogue, distributors and orders.
 * Tables: visit, visit_remark, item, bp, orders, order_line (seeded from seed/visit.tsv); reads customer and
 * employee.
 * A visit's status is "running", "completed" or "cancelled"; its id is the visit_id the app holds.
 */
package minda.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static minda.stub.Common.inDates;
import static minda.stub.Common.now;
import static minda.stub.Common.paged;
import static minda.stub.Json.item;
import static minda.stub.Json.items;

final class VisitEndpoints {
    private VisitEndpoints() {
    }

    static void register(StubServer s) {
        // The employee's running visit, so that the app reopens it; none is a failure.
        s.register("visit_check_status.php", r -> {
            Map<String, String> visit = r.store.first("visit", "emp_code", r.get("emp_code"), "status", "running");
            if (visit == null) return Json.fail("No running visit");
            Map<String, String> customer = r.store.first("customer", "cust_id", visit.get("cust_id"));
            return Json.ok("", "visit", item("visit_id", visit.get("id"), "visit_type", visit.get("visit_type"),
                    "visit_start_time", visit.get("start_time"), "visit_end_time", visit.get("end_time"),
                    "visit_discussion", visit.get("discussion"), "is_completed", 0),
                    "customer", CustomerEndpoints.listItem(r.store, customer));
        });

        s.register("visit_start.php", r -> {
            if (r.store.first("visit", "emp_code", r.get("emp_code"), "status", "running") != null) {
                return Json.fail("Another visit is already running");
            }
            Map<String, String> customer = r.store.first("customer", "cust_code", r.get("customer_code"));
            if (customer == null) return Json.fail("Customer not found");
            Map<String, String> visit = new LinkedHashMap<>();
            visit.put("emp_code", r.get("emp_code"));
            visit.put("cust_id", customer.get("cust_id"));
            visit.put("visit_type", r.get("visit_type"));
            visit.put("start_time", now());
            visit.put("end_time", "");
            visit.put("status", "running");
            visit.put("discussion", "");
            visit.put("remarks", "");
            visit.put("start_lat", r.get("lat"));
            visit.put("start_lng", r.get("lng"));
            visit.put("end_lat", "");
            visit.put("end_lng", "");
            r.store.insert("visit", visit);
            return Json.ok("Visit started", "visit_id", visit.get("id"), "visit_start_time", visit.get("start_time"));
        });

        s.register("visit_end.php", r -> {
            Map<String, String> visit = runningVisit(r);
            if (visit == null) return Json.fail("This visit is not running");
            visit.put("end_time", now());
            visit.put("status", "completed");
            visit.put("discussion", r.get("visit_discussion"));
            visit.put("remarks", r.get("visit_remarks"));
            visit.put("end_lat", r.get("lat"));
            visit.put("end_lng", r.get("lng"));
            return Json.ok("Visit ended");
        });

        s.register("visit_cancel.php", r -> {
            Map<String, String> visit = runningVisit(r);
            if (visit == null) return Json.fail("This visit is not running");
            visit.put("end_time", now());
            visit.put("status", "cancelled");
            return Json.ok("Visit cancelled");
        });

        s.register("visit_remarks_list.php", r -> Json.ok("", "vr_list",
                items(r.store.table("visit_remark"), "visit_remarks")));

        // Completed visits, newest first, with the visited customer.
        s.register("emp_visit_list.php", r -> {
            List<Map<String, String>> visits = latestFirst(r, "visit", "start_time", "emp_code", r.get("emp_code"),
                    "status", "completed");
            return paged(r, visits, "visit_list", visit -> {
                Map<String, String> c = r.store.first("customer", "cust_id", visit.get("cust_id"));
                return item("visit_id", visit.get("id"), "cust_code", c.get("cust_code"),
                        "cust_name", c.get("cust_name"), "cust_address", c.get("cust_address"),
                        "cust_email", c.get("cust_email"), "cust_mobile", c.get("cust_mobile"),
                        "emp_code", visit.get("emp_code"), "is_completed", "1",
                        "visit_discussion", visit.get("discussion"), "visit_start_time", visit.get("start_time"),
                        "visit_end_time", visit.get("end_time"));
            });
        });

        // Completed visits of the customer by any employee, newest first, with the visiting employee.
        s.register("customer_visit_list.php", r -> {
            List<Map<String, String>> visits = latestFirst(r, "visit", "start_time", "cust_id", r.get("customer_code"),
                    "status", "completed");
            return paged(r, visits, "visit_list", visit -> {
                Map<String, String> e = employee(r.store, visit.get("emp_code"));
                return item("visit_id", visit.get("id"), "cust_code", visit.get("cust_id"),
                        "emp_code", visit.get("emp_code"), "emp_name", e.get("emp_name"),
                        "emp_email", e.get("emp_email"), "emp_mobile", e.get("emp_mobile"), "is_completed", "1",
                        "visit_discussion", visit.get("discussion"), "visit_start_time", visit.get("start_time"),
                        "visit_end_time", visit.get("end_time"));
            });
        });

        // The catalogue: groups and categories are those of the items.
        s.register("item_group.php", r -> {
            Set<String> groups = new LinkedHashSet<>();
            for (Map<String, String> row : r.store.table("item")) groups.add(row.get("item_group"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String group : groups) list.add(item("item_group", group));
            return Json.ok("", "group_list", list);
        });

        s.register("item_category.php", r -> {
            Set<String> categories = new LinkedHashSet<>();
            for (Map<String, String> row : r.store.where("item", "item_group", r.get("item_group"))) {
                categories.add(row.get("item_category"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String category : categories) list.add(item("item_category", category));
            return Json.ok("", "category_list", list);
        });

        s.register("item_list.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.where("item", "item_group", r.get("item_group"),
                    "item_category", r.get("item_category"))) {
                list.add(item("item_id", row.get("item_id"), "item_code", row.get("item_code"),
                        "item_name", row.get("item_name"), "item_group", row.get("item_group"),
                        "item_line", row.get("item_line"), "item_unit", row.get("item_unit"),
                        "item_type", row.get("item_type"), "item_wheel", row.get("item_wheel"),
                        "item_status", row.get("item_status"), "item_box_qty", Integer.valueOf(row.get("item_box_qty")),
                        "item_mrp", row.get("item_mrp")));
            }
            return Json.ok("", "item_list", list);
        });

        // Distributors of the territory.
        s.register("bp_list.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.where("bp", "bp_territory", r.get("cust_territory"))) {
                list.add(item("bp_id", Integer.valueOf(row.get("bp_id")), "bp_code", row.get("bp_code"),
                        "bp_name", row.get("bp_name"), "bp_address", row.get("bp_address"),
                        "bp_city", row.get("bp_city"), "bp_state", row.get("bp_state"),
                        "bp_country", row.get("bp_country"), "bp_pincode", row.get("bp_pincode"),
                        "bp_phone", row.get("bp_phone"), "bp_mobile", row.get("bp_mobile"),
                        "bp_email", row.get("bp_email"), "bp_status", row.get("bp_status"),
                        "bp_emp_code", row.get("bp_emp_code"), "bp_territory", row.get("bp_territory"),
                        "bp_type", row.get("bp_type")));
            }
            if (list.isEmpty()) return Json.fail("No distributor in " + r.get("cust_territory"));
            return Json.ok("", "bp_list", list);
        });

        // Stores the order, with its customer and distributor as sent, and its lines from cart_details.
        s.register("place_order.php", r -> {
            Map<String, String> customer = r.store.first("customer", "cust_code", r.get("customer_code"));
            if (customer == null) return Json.fail("Customer not found");
            @SuppressWarnings("unchecked")
            Map<String, Object> cart = (Map<String, Object>) new JsonReader(r.get("cart_details")).value();
            List<?> lines = (List<?>) cart.get("item_details");
            if (lines == null || lines.isEmpty()) return Json.fail("The cart is empty");
            Map<String, String> order = r.row("emp_code", "order_from", "cust_name", "cust_address", "cust_city",
                    "cust_phone", "cust_mobile", "cust_email", "bp_code", "bp_name", "bp_address", "bp_city",
                    "bp_phone", "bp_mobile", "bp_email", "emp_sup_code");
            order.put("cust_id", customer.get("cust_id"));
            order.put("order_datetime", format(new Date(Long.parseLong((String) cart.get("order_datetime")))));
            order.put("total", String.format(Locale.ENGLISH, "%.2f",
                    Double.parseDouble((String) cart.get("total_amount"))));
            order.put("total_qty", (String) cart.get("total_qty"));
            order.put("order_remarks", (String) cart.get("order_remarks"));
            order.put("order_status", "0");
            order.put("completed_datetime", "");
            r.store.insert("orders", order);
            for (Object o : lines) {
                @SuppressWarnings("unchecked")
                Map<String, Object> line = (Map<String, Object>) o;
                Map<String, String> item = r.store.first("item", "item_code", (String) line.get("item_code"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("order_id", order.get("id"));
                row.put("item_id", item == null ? "" : item.get("item_id"));
                for (String key : new String[] {"item_code", "item_name", "item_group", "item_line", "item_unit",
                        "item_type", "item_wheel", "item_box_qty"}) {
                    row.put(key, (String) line.get(key));
                }
                row.put("qty", (String) line.get("item_qty"));
                row.put("price", (String) line.get("item_mrp"));
                row.put("item_total_amount", String.format(Locale.ENGLISH, "%.2f",
                        Double.parseDouble((String) line.get("item_total_amount"))));
                r.store.insert("order_line", row);
            }
            return Json.ok("Order placed", "order_id", order.get("id"));
        });

        // The employee's orders, newest first.
        s.register("emp_order_list.php", r -> {
            List<Map<String, String>> orders = latestFirst(r, "orders", "order_datetime", "emp_code",
                    r.get("emp_code"));
            return paged(r, orders, "order_list", order -> {
                Map<String, Object> row = orderItem(order);
                row.put("cust_name", order.get("cust_name"));
                row.put("cust_address", order.get("cust_address"));
                row.put("cust_email", order.get("cust_email"));
                row.put("cust_mobile", order.get("cust_mobile"));
                return row;
            });
        });

        // The customer's orders by any employee, newest first, with the ordering employee.
        s.register("customer_order_list.php", r -> {
            List<Map<String, String>> orders = latestFirst(r, "orders", "order_datetime", "cust_id",
                    r.get("customer_code"));
            return paged(r, orders, "order_list", order -> {
                Map<String, String> e = employee(r.store, order.get("emp_code"));
                Map<String, Object> row = orderItem(order);
                row.put("emp_name", e.get("emp_name"));
                row.put("emp_email", e.get("emp_email"));
                row.put("emp_mobile", e.get("emp_mobile"));
                return row;
            });
        });

        s.register("emp_order_details.php", r -> {
            List<Map<String, String>> lines = r.store.where("order_line", "order_id", r.get("order_id"));
            if (lines.isEmpty()) return Json.fail("Order not found");
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, String> line : lines) {
                details.add(item("order_id", line.get("order_id"), "ord_details_id", line.get("id"),
                        "item_code", line.get("item_code"), "item_name", line.get("item_name"),
                        "item_group", line.get("item_group"), "item_line", line.get("item_line"),
                        "item_unit", line.get("item_unit"), "item_type", line.get("item_type"),
                        "item_wheel", line.get("item_wheel"), "item_qty", Integer.valueOf(line.get("qty")),
                        "item_box_qty", Integer.valueOf(line.get("item_box_qty")), "item_mrp", line.get("price"),
                        "item_total_amount", line.get("item_total_amount")));
            }
            return Json.ok("", "order_details", details);
        });
    }

    /** The employee's running visit the request names by visit_id, or null. */
    private static Map<String, String> runningVisit(Request r) {
        return r.store.first("visit", "id", r.get("visit_id"), "emp_code", r.get("emp_code"), "status", "running");
    }

    /** The rows where(...) finds dated (date-time column) within the request's dates, the last stored first. */
    private static List<Map<String, String>> latestFirst(Request r, String table, String dateColumn,
                                                         String... columnValues) {
        List<Map<String, String>> rows = inDates(r, table, dateColumn, columnValues);
        Collections.reverse(rows);
        return rows;
    }

    /** The keys both order lists send. */
    private static Map<String, Object> orderItem(Map<String, String> order) {
        return item("order_id", order.get("id"), "order_datetime", order.get("order_datetime"),
                "order_total_qty", order.get("total_qty"), "order_total_amount", order.get("total"),
                "order_remarks", order.get("order_remarks"), "order_status", order.get("order_status"),
                "completed_datetime", order.get("completed_datetime"), "emp_code", order.get("emp_code"),
                "cust_code", order.get("cust_id"), "bp_code", order.get("bp_code"), "bp_name", order.get("bp_name"),
                "bp_email", order.get("bp_email"), "bp_mobile", order.get("bp_mobile"));
    }


    /** The employee row, or an empty one when the code is unknown. */
    private static Map<String, String> employee(Store store, String empCode) {
        Map<String, String> employee = store.first("employee", "emp_code", empCode);
        Map<String, String> e = new LinkedHashMap<>();
        for (String key : new String[] {"emp_name", "emp_email", "emp_mobile"}) {
            e.put(key, employee == null || employee.get(key) == null ? "" : employee.get(key));
        }
        return e;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    /** Reads the JSON text the app sends in cart_details: objects, arrays, and every scalar as its text. */
    private static final class JsonReader {
        private final String text;
        private int at;

        JsonReader(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                skipSpace();
                if (text.charAt(at) == '}') {
                    at++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = (String) value();
                    skipSpace();
                    at++; // ':'
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(at++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                skipSpace();
                if (text.charAt(at) == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(at++) == ',');
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                at++;
                while ((c = text.charAt(at++)) != '"') {
                    if (c == '\\') {
                        c = text.charAt(at++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                            at += 4;
                        } else if (c == 'n') {
                            c = '\n';
                        } else if (c == 't') {
                            c = '\t';
                        } else if (c == 'r') {
                            c = '\r';
                        } else if (c == 'b') {
                            c = '\b';
                        } else if (c == 'f') {
                            c = '\f';
                        }
                    }
                    out.append(c);
                }
                return out.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) at++;
            String scalar = text.substring(start, at);
            return scalar.equals("null") ? null : scalar;
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }
    }
}
