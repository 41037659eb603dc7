/*
 * Part of the stand-in web service (see StubServer): competitor information, product feedback and visibility
 * information, with their pick lists (business groups, product sub groups, categories, visibility types).
 * Tables: product_sub_group, comp_category, comp_info, pfeedback, vtype, vsub_type, visibility_info (seeded from
 * seed/info.tsv); reads product_group (the business groups, seed/customer.tsv) and customer.
 * comp_info and pfeedback rows are dated (yyyy-MM-dd) the day they are sent; photos are kept as file URLs.
 */
package minda.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static minda.stub.ActivityEndpoints.inDates;
import static minda.stub.ActivityEndpoints.newest;
import static minda.stub.ActivityEndpoints.page;
import static minda.stub.ActivityEndpoints.today;
import static minda.stub.CustomerEndpoints.item;

final class InfoEndpoints {
    private InfoEndpoints() {
    }

    static void register(StubServer s) {
        // The business groups.
        s.register("comp_item_group.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.table("product_group")) {
                list.add(item("product_group_id", row.get("product_group_id"), "product_group",
                        row.get("product_group")));
            }
            return Json.ok("", "product_group_list", list);
        });

        // The product groups of a business group (none for some).
        s.register("get_product_subgroup.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.where("product_sub_group", "product_group_id",
                    r.get("product_group_id"))) {
                list.add(item("ps_code", row.get("ps_code"), "ps_name", row.get("ps_name")));
            }
            return Json.ok("", "product_sub_group_list", list);
        });

        s.register("comp_category.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.table("comp_category")) {
                list.add(item("category", row.get("category")));
            }
            return Json.ok("", "category_list", list);
        });

        s.register("comp_info_add.php", r -> {
            if (r.store.first("product_group", "product_group_id", r.get("group_id")) == null) {
                return Json.fail("Please select business group");
            }
            if (r.files.get("photo_proof") == null) return Json.fail("Please take proof photo");
            Map<String, String> info = r.row("emp_code", "group_id", "sub_group_code", "prod_class_id", "comp_name",
                    "comp_cat", "cat_info");
            putPhotos(r, info);
            r.store.insert("comp_info", info);
            return Json.ok("Competitor information saved");
        });

        // The employee's entries sent within the dates, newest first.
        s.register("emp_cnfo_list.php", r -> {
            List<Map<String, String>> rows = mine(r, "comp_info");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> info : page(r, rows)) {
                list.add(item("comp_id", info.get("id"), "group_id", info.get("group_id"),
                        "product_group", groupName(r.store, info), "sub_group_code", info.get("sub_group_code"),
                        "comp_name", info.get("comp_name"), "comp_cat", info.get("comp_cat"),
                        "cat_info", info.get("cat_info"), "photo_proof", info.get("photo_proof"),
                        "photo_proof2", info.get("photo_proof2"), "date", info.get("date")));
            }
            return Json.ok("", "total_data", rows.size(), "cinfo_list", list);
        });

        s.register("pfeedback_add.php", r -> {
            if (r.store.first("product_group", "product_group_id", r.get("group_id")) == null) {
                return Json.fail("Please select business group");
            }
            if (r.files.get("photo_proof") == null) return Json.fail("Please take proof photo");
            Map<String, String> feedback = r.row("emp_code", "group_id", "sub_group_code", "prod_class_id", "pf_name",
                    "pf_cat", "cat_info");
            putPhotos(r, feedback);
            r.store.insert("pfeedback", feedback);
            return Json.ok("Feedback saved");
        });

        s.register("pfeedback_list.php", r -> {
            List<Map<String, String>> rows = mine(r, "pfeedback");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> feedback : page(r, rows)) {
                list.add(item("pf_id", feedback.get("id"), "group_id", feedback.get("group_id"),
                        "product_group", groupName(r.store, feedback), "sub_group_code", feedback.get("sub_group_code"),
                        "pf_name", feedback.get("pf_name"), "pf_cat", feedback.get("pf_cat"),
                        "cat_info", feedback.get("cat_info"), "photo_proof", feedback.get("photo_proof"),
                        "photo_proof2", feedback.get("photo_proof2"), "date", feedback.get("date")));
            }
            return Json.ok("", "total_data", rows.size(), "pfeedback_list", list);
        });

        s.register("visibility_type.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.table("vtype")) {
                list.add(item("vtype_id", row.get("vtype_id"), "vtype", row.get("vtype")));
            }
            return Json.ok("", "vtype_list", list);
        });

        s.register("visibility_sub_type.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> row : r.store.where("vsub_type", "vtype_id", r.get("vtype_id"))) {
                list.add(item("vsub_type_id", row.get("vsub_type_id"), "vsub_type", row.get("vsub_type")));
            }
            if (list.isEmpty()) return Json.fail("No sub type for this type");
            return Json.ok("", "vsub_type_list", list);
        });

        s.register("visibility_info_add.php", r -> {
            if (r.store.first("customer", "cust_code", r.get("cust_code")) == null) {
                return Json.fail("Customer not found");
            }
            if (r.store.first("vsub_type", "vsub_type_id", r.get("vsub_type_id"),
                    "vtype_id", r.get("vtype_id")) == null) {
                return Json.fail("Please select Sub Type");
            }
            File photo = r.files.get("photo_proof");
            if (photo == null) return Json.fail("Please take proof photo");
            Map<String, String> info = r.row("emp_code", "cust_code", "vtype_id", "vsub_type_id");
            info.put("photo_proof", photo.toURI().toString());
            info.put("date", today());
            r.store.insert("visibility_info", info);
            return Json.ok("Visibility information saved");
        });
    }

    /** The photo URLs (the second one "" when not sent) and today's date. */
    private static void putPhotos(Request r, Map<String, String> row) {
        File second = r.files.get("photo_proof2");
        row.put("photo_proof", r.files.get("photo_proof").toURI().toString());
        row.put("photo_proof2", second == null ? "" : second.toURI().toString());
        row.put("date", today());
    }

    /** The employee's rows of the table dated within the request's dates, newest first. */
    private static List<Map<String, String>> mine(Request r, String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : r.store.where(table, "emp_code", r.get("emp_code"))) {
            if (inDates(r, row.get("date"))) rows.add(row);
        }
        rows.sort(newest("date"));
        return rows;
    }

    private static String groupName(Store store, Map<String, String> row) {
        return store.first("product_group", "product_group_id", row.get("group_id")).get("product_group");
    }
}
