/*
 * Part of the stand-in web service (see StubServer): SP / USP / Visibility activities ("spa"), DSR trainings,
 * joint visits and coaching calls, and beat plans.
 * Tables: spa_segment, spa_category, spa_type, spa_objective, spa, dsr_training, jvisit, beat, beat_customer
 * (seeded from seed/activity.tsv); reads product_sub_group (seed/info.tsv), customer, customer_type, district,
 * visit and employee (emp_sup_code: whom a coaching call can be about).
 * spa.is_completed and dsr_training.is_completed are "0" (open) or "1" (done); a jvisit's kind is "joint" or
 * "coaching" and its status "running", "completed" or "cancelled". Dates are yyyy-MM-dd, the start and end times
 * are kept as the app typed them ("9:5:00").
 */
package minda.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static minda.stub.Common.fileUrl;
import static minda.stub.Common.inDates;
import static minda.stub.Common.newest;
import static minda.stub.Common.paged;
import static minda.stub.Common.today;
import static minda.stub.Json.item;
import static minda.stub.Json.items;

final class ActivityEndpoints {
    private ActivityEndpoints() {
    }

    static void register(StubServer s) {
        // --- SP / USP / Visibility activities ---

        s.register("spa_segment.php", r -> Json.ok("", "segment_list",
                items(r.store.table("spa_segment"), "spa_seg_id", "spa_segment")));

        s.register("spa_category.php", r -> Json.ok("", "category_list",
                items(r.store.table("spa_category"), "spa_cat_id", "spa_cat")));

        s.register("spa_type.php", r -> Json.ok("", "spa_type_list",
                items(r.store.table("spa_type"), "spa_type_id", "spa_type")));

        // The objectives of the activity type.
        s.register("spa_objective.php", r -> {
            List<Map<String, Object>> list = items(r.store.where("spa_objective", "spa_type_id",
                    r.get("spa_type_id")), "spa_ob_id", "spa_objective");
            if (list.isEmpty()) return Json.fail("No objective for this activity type");
            return Json.ok("", "spa_obj_list", list);
        });

        // Starts an open activity dated today with the start time as typed.
        s.register("spa_start_activity.php", r -> {
            Map<String, String> type = r.store.first("spa_type", "spa_type_id", r.get("spa_type_id"));
            if (type == null) return Json.fail("Select Activity Type");
            Map<String, String> spa = r.row("emp_code", "spa_type_id", "spa_cust_type", "spa_cust_type_txt",
                    "district_code", "spa_conduct", "group_id", "sub_group_code", "spa_seg_ids", "spa_cat_ids",
                    "spa_ob_ids", "spa_bp", "spa_bp_staff", "spa_mdsl_staff", "manual_start_time", "spa_lat",
                    "spa_lng");
            spa.put("spa_type", type.get("spa_type"));
            spa.put("start_date", today());
            spa.put("is_completed", "0");
            spa.put("manual_end_time", "");
            r.store.insert("spa", spa);
            return Json.ok(type.get("spa_type") + " started");
        });

        // The employee's activities, of the asked type if any, started within the dates; open ones first,
        // newest first within each.
        s.register("spa_list.php", r -> {
            List<Map<String, String>> rows = inDates(r, "spa", "start_date", "emp_code", r.get("emp_code"));
            String type = r.get("spa_type_id");
            rows.removeIf(spa -> !type.isEmpty() && !type.equals(spa.get("spa_type_id")));
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("is_completed"))
                    .thenComparing(newest("start_date")));
            return paged(r, rows, "spa_list", spa -> item("spa_id", spa.get("id"),
                    "spa_type_id", spa.get("spa_type_id"), "spa_type", spa.get("spa_type"),
                    "start_date", spa.get("start_date"), "manual_start_time", spa.get("manual_start_time"),
                    "is_completed", spa.get("is_completed"), "spa_cust_type_txt", spa.get("spa_cust_type_txt")));
        });

        // Completes an open activity with the results of its type (every other part sent) and its photos.
        s.register("spa_end_activity.php", r -> {
            Map<String, String> spa = r.store.first("spa", "id", r.get("spa_id"), "emp_code", r.get("emp_code"),
                    "spa_type_id", r.get("spa_type_id"), "is_completed", "0");
            if (spa == null) return Json.fail("This activity is not open");
            if (r.files.isEmpty()) return Json.fail("Please select photos");
            for (Map.Entry<String, String> field : r.fields.entrySet()) {
                if (!field.getKey().equals("spa_id") && !field.getKey().equals("emp_device_imei")) {
                    spa.put(field.getKey(), field.getValue());
                }
            }
            for (Map.Entry<String, File> photo : r.files.entrySet()) {
                spa.put(photo.getKey(), fileUrl(r, photo.getValue()));
            }
            spa.put("end_date", today());
            spa.put("is_completed", "1");
            return Json.ok(spa.get("spa_type") + " completed");
        });

        // --- DSR trainings ---

        s.register("get_all_product_subgroup.php", r -> Json.ok("", "product_sub_group_list",
                items(r.store.table("product_sub_group"), "ps_code", "ps_name")));

        // Starts an open training dated today at a business partner.
        s.register("dsr_training_start.php", r -> {
            Map<String, String> customer = r.store.first("customer", "cust_code", r.get("cust_code"));
            if (customer == null) return Json.fail("Customer not found");
            Map<String, String> training = r.row("emp_code", "cust_code", "prod_class_ids", "ps_codes",
                    "dtr_conduct", "manual_start_time", "dtr_lat", "dtr_lng");
            training.put("start_date", today());
            training.put("is_completed", "0");
            r.store.insert("dsr_training", training);
            return Json.ok("Training started");
        });

        // The employee's trainings started within the dates, newest first.
        s.register("dsr_training_list.php", r -> {
            List<Map<String, String>> rows = inDates(r, "dsr_training", "start_date", "emp_code", r.get("emp_code"));
            rows.sort(newest("start_date"));
            return paged(r, rows, "dtr_list", training -> {
                Map<String, String> customer = r.store.first("customer", "cust_code", training.get("cust_code"));
                return item("dtr_id", training.get("id"), "cust_code", training.get("cust_code"),
                        "cust_name", customer.get("cust_name"), "dtr_conduct", training.get("dtr_conduct"),
                        "start_date", training.get("start_date"), "is_completed", training.get("is_completed"),
                        "manual_start_time", training.get("manual_start_time"));
            });
        });

        s.register("dsr_training_end.php", r -> {
            Map<String, String> training = r.store.first("dsr_training", "id", r.get("dtr_id"),
                    "emp_code", r.get("emp_code"), "is_completed", "0");
            if (training == null) return Json.fail("This training is not open");
            training.putAll(r.row("ho_tname", "field_tname", "dsr_name", "no_of_dsr", "remarks", "manual_end_time"));
            training.put("end_date", today());
            training.put("is_completed", "1");
            return Json.ok("Training completed");
        });

        // --- Joint visits and coaching calls (jvisit_type "1" = coaching, absent = joint) ---

        // The employee's running joint visit or coaching call; none is a failure.
        s.register("jvisit_check_status.php", r -> {
            Map<String, String> jvisit = r.store.first("jvisit", "emp_code", r.get("emp_code"), "kind", kind(r),
                    "status", "running");
            if (jvisit == null) return Json.fail("No running " + kind(r) + " visit");
            List<String> names = new ArrayList<>();
            for (String code : jvisit.get("customer_code").split(",")) {
                names.add(r.store.first("customer", "cust_code", code).get("cust_name"));
            }
            return Json.ok("", "visit", item("jvisit_id", jvisit.get("id")),
                    "customer", item("cust_code", jvisit.get("customer_code"), "cust_name", String.join(", ", names)));
        });

        // Starts one with the comma-joined customers; the id goes back as visit_id.
        s.register("jvisit_start.php", r -> {
            if (r.store.first("jvisit", "emp_code", r.get("emp_code"), "kind", kind(r), "status", "running") != null) {
                return Json.fail("A " + kind(r) + " visit is already running");
            }
            for (String code : r.get("customer_code").split(",")) {
                if (r.store.first("customer", "cust_code", code) == null) return Json.fail("Please select customer.");
            }
            Map<String, String> jvisit = r.row("emp_code", "customer_code", "jvisit_start_lat", "jvisit_start_lng");
            jvisit.put("kind", kind(r));
            jvisit.put("status", "running");
            jvisit.put("start_date", today());
            r.store.insert("jvisit", jvisit);
            String title = kind(r).equals("coaching") ? "Coaching call" : "Joint visit";
            return Json.ok(title + " started", "visit_id", jvisit.get("id"));
        });

        s.register("jvisit_end.php", r -> {
            Map<String, String> jvisit = runningJvisit(r, "joint");
            if (jvisit == null) return Json.fail("This joint visit is not running");
            jvisit.putAll(r.row("jvisit_end_lat", "jvisit_end_lng", "jvisit_emp_nm", "jvisit_objective",
                    "next_jvisit_date", "order_value", "total_items", "total_order", "remarks", "jvisit_activity",
                    "manual_start_time", "manual_end_time"));
            jvisit.put("status", "completed");
            return Json.ok("Joint visit submitted");
        });

        s.register("coaching_end.php", r -> {
            Map<String, String> jvisit = runningJvisit(r, "coaching");
            if (jvisit == null) return Json.fail("This coaching call is not running");
            if (r.store.first("employee", "emp_code", r.get("jvisit_emp_code")) == null) {
                return Json.fail("Select Employee.");
            }
            jvisit.putAll(r.row("jvisit_end_lat", "jvisit_end_lng", "jvisit_emp_nm", "jvisit_emp_code",
                    "jvisit_objective", "next_jvisit_date", "purpose", "observation", "improvement", "action_item",
                    "action_timeline", "order_value", "total_items", "total_order", "jvisit_activity",
                    "manual_start_time", "manual_end_time"));
            jvisit.put("status", "completed");
            return Json.ok("Coaching call submitted");
        });

        // Cancels either kind (the app does not say which).
        s.register("jvisit_cancel.php", r -> {
            Map<String, String> jvisit = r.store.first("jvisit", "id", r.get("jvisit_id"),
                    "emp_code", r.get("emp_code"), "status", "running");
            if (jvisit == null) return Json.fail("This visit is not running");
            jvisit.putAll(r.row("jvisit_end_lat", "jvisit_end_lng"));
            jvisit.put("status", "cancelled");
            return Json.ok("Cancelled");
        });

        // The employees the caller supervises.
        s.register("coaching_emp.php", r -> {
            List<Map<String, Object>> list = items(r.store.where("employee", "emp_sup_code", r.get("emp_code")),
                    "emp_code", "emp_name");
            if (list.isEmpty()) return Json.fail("No employee to coach");
            return Json.ok("", "emp_list", list);
        });

        // --- Beat plans ---

        // The employee's beats dated within the dates, newest first.
        s.register("beat_list_new.php", r -> {
            List<Map<String, String>> rows = inDates(r, "beat", "eb_date", "emp_code", r.get("emp_code"));
            rows.sort(newest("eb_date"));
            return paged(r, rows, "beat_list", beat -> item("eb_date", beat.get("eb_date"),
                    "beat_code", beat.get("beat_code"), "beat_name", beat.get("beat_name"),
                    "beat_type", beat.get("beat_type"), "trgt_odr_val", beat.get("trgt_odr_val"),
                    "trgt_num_parts", beat.get("trgt_num_parts")));
        });

        // The customers of one of the employee's beats, every key present.
        s.register("beat_list_details.php", r -> {
            Map<String, String> beat = r.store.first("beat", "emp_code", r.get("emp_code"), "beat_code",
                    r.get("beat_code"));
            if (beat == null) return Json.fail("Beat not found");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> c : beatCustomers(r.store, beat)) {
                Map<String, String> type = r.store.first("customer_type", "cust_type_id", c.get("cust_type_id"));
                list.add(item("cust_id", c.get("cust_id"), "cust_type_id", c.get("cust_type_id"),
                        "cust_type", type == null ? "" : type.get("cust_type"), "cust_code", c.get("cust_code"),
                        "cust_name", c.get("cust_name"), "cust_address", c.get("cust_address"),
                        "cust_city", c.get("cust_city"), "cust_phone", c.get("cust_phone"),
                        "cust_territory", c.get("cust_territory"), "cust_mobile", c.get("cust_mobile"),
                        "cust_loc_addr", c.get("cust_loc_addr"), "cust_other_number", c.get("cust_other_number"),
                        "district_name", districtName(r.store, c)));
            }
            return Json.ok("", "customer_list", list);
        });

        // The beat-visit list: the customers of the employee's current beat (the latest dated today or before),
        // each completed once the employee has ended a visit with it since the beat's date.
        s.register("beat_list.php", r -> {
            Map<String, String> beat = null;
            for (Map<String, String> row : r.store.where("beat", "emp_code", r.get("emp_code"))) {
                if (row.get("eb_date").compareTo(today()) <= 0
                        && (beat == null || row.get("eb_date").compareTo(beat.get("eb_date")) > 0)) {
                    beat = row;
                }
            }
            if (beat == null) return Json.fail("No beat plan for today");
            return Json.ok("", "customer_list", beatPlanCustomers(r, beat));
        });

        // One of the employee's beats with its customers, as in beat_list.
        s.register("beat_details.php", r -> {
            Map<String, String> beat = r.store.first("beat", "emp_code", r.get("emp_code"), "beat_code",
                    r.get("beat_code"));
            if (beat == null) return Json.fail("Beat not found");
            return Json.ok("", "beat", beatItem(beat), "customer_list", beatPlanCustomers(r, beat));
        });
    }

    /** The kind of joint visit the request is about. */
    private static String kind(Request r) {
        return r.get("jvisit_type").equals("1") ? "coaching" : "joint";
    }

    private static Map<String, String> runningJvisit(Request r, String kind) {
        return r.store.first("jvisit", "id", r.get("jvisit_id"), "emp_code", r.get("emp_code"), "kind", kind,
                "status", "running");
    }

    private static List<Map<String, String>> beatCustomers(Store store, Map<String, String> beat) {
        List<Map<String, String>> customers = new ArrayList<>();
        for (Map<String, String> link : store.where("beat_customer", "beat_code", beat.get("beat_code"))) {
            customers.add(store.first("customer", "cust_code", link.get("cust_code")));
        }
        return customers;
    }

    private static Map<String, Object> beatItem(Map<String, String> beat) {
        return item("eb_date", beat.get("eb_date"), "beat_code", beat.get("beat_code"), "beat_name",
                beat.get("beat_name"), "beat_type", beat.get("beat_type"));
    }

    /** The beat's customers as customer_list sends them, with is_completed and district_name. */
    private static List<Map<String, Object>> beatPlanCustomers(Request r, Map<String, String> beat) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> c : beatCustomers(r.store, beat)) {
            boolean visited = false;
            for (Map<String, String> visit : r.store.where("visit", "emp_code", r.get("emp_code"),
                    "cust_id", c.get("cust_id"), "status", "completed")) {
                visited |= visit.get("start_time").substring(0, 10).compareTo(beat.get("eb_date")) >= 0;
            }
            Map<String, Object> row = CustomerEndpoints.listItem(r.store, c);
            row.put("district_name", districtName(r.store, c));
            row.put("is_completed", visited ? "1" : "0");
            list.add(row);
        }
        return list;
    }

    private static String districtName(Store store, Map<String, String> customer) {
        Map<String, String> district = store.first("district", "district_id", customer.get("district_id"));
        return district == null ? "" : district.get("district_name");
    }
}
