/*
 * Part of the stand-in web service (see StubServer): competitor information, product feedback and visibility
 * information, with their pick lists (business groups, product sub groups, categories, visibility types).
 * Tables: product_sub_group, comp_category, comp_info, pfeedback, vtype, vsub_type, visibility_info (seeded from
 * seed/info.tsv); reads product_group (the business groups, seed/customer.tsv) and customer.
 * comp_info and pfeedback rows are dated (yyyy-MM-dd) the day they are sent; photos are kept as upload URLs.
 */
package minda.stub;

import java.io.File;
import java.util.List;
import java.util.Map;

import static minda.stub.Common.fileUrl;
import static minda.stub.Common.inDates;
import static minda.stub.Common.newest;
import static minda.stub.Common.paged;
import static minda.stub.Common.putFiles;
import static minda.stub.Common.today;
import static minda.stub.Json.item;
import static minda.stub.Json.items;

final class InfoEndpoints {
    private InfoEndpoints() {
    }

    static void register(StubServer s) {
        // The business groups.
        s.register("comp_item_group.php", r -> Json.ok("", "product_group_list",
                items(r.store.table("product_group"), "product_group_id", "product_group")));

        // The product groups of a business group (none for some).
        s.register("get_product_subgroup.php", r -> Json.ok("", "product_sub_group_list",
                items(r.store.where("product_sub_group", "product_group_id", r.get("product_group_id")), "ps_code",
                        "ps_name")));

        s.register("comp_category.php", r -> Json.ok("", "category_list",
                items(r.store.table("comp_category"), "category")));

        s.register("comp_info_add.php", r -> addEntry(r, "comp_info", "comp_name", "comp_cat",
                "Competitor information saved"));

        // The employee's entries sent within the dates, newest first.
        s.register("emp_cnfo_list.php", r -> listEntries(r, "comp_info", "comp_id", "comp_name", "comp_cat",
                "cinfo_list"));

        s.register("pfeedback_add.php", r -> addEntry(r, "pfeedback", "pf_name", "pf_cat", "Feedback saved"));

        s.register("pfeedback_list.php", r -> listEntries(r, "pfeedback", "pf_id", "pf_name", "pf_cat",
                "pfeedback_list"));

        s.register("visibility_type.php", r -> Json.ok("", "vtype_list",
                items(r.store.table("vtype"), "vtype_id", "vtype")));

        s.register("visibility_sub_type.php", r -> {
            List<Map<String, Object>> list = items(r.store.where("vsub_type", "vtype_id", r.get("vtype_id")),
                    "vsub_type_id", "vsub_type");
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
            info.put("photo_proof", fileUrl(r, photo));
            info.put("date", today());
            r.store.insert("visibility_info", info);
            return Json.ok("Visibility information saved");
        });
    }

    /**
     * Saves a competitor information (comp_info) or product feedback (pfeedback) entry, whose name and category
     * parts are named as given, with its photo URLs (the second one "" when not sent) and today's date.
     */
    private static Map<String, Object> addEntry(Request r, String table, String name, String category,
                                                String message) {
        if (r.store.first("product_group", "product_group_id", r.get("group_id")) == null) {
            return Json.fail("Please select business group");
        }
        if (r.files.get("photo_proof") == null) return Json.fail("Please take proof photo");
        Map<String, String> row = r.row("emp_code", "group_id", "sub_group_code", "prod_class_id", name, category,
                "cat_info");
        row.put("photo_proof2", "");
        putFiles(r, row, "photo_proof", "photo_proof2");
        row.put("date", today());
        r.store.insert(table, row);
        return Json.ok(message);
    }

    /** The employee's entries of the table sent within the dates, newest first, paged. */
    private static Map<String, Object> listEntries(Request r, String table, String id, String name, String category,
                                                   String key) {
        List<Map<String, String>> rows = inDates(r, table, "date", "emp_code", r.get("emp_code"));
        rows.sort(newest("date"));
        return paged(r, rows, key, row -> item(id, row.get("id"), "group_id", row.get("group_id"),
                "product_group", groupName(r.store, row), "sub_group_code", row.get("sub_group_code"),
                name, row.get(name), category, row.get(category), "cat_info", row.get("cat_info"),
                "photo_proof", row.get("photo_proof"), "photo_proof2", row.get("photo_proof2"),
                "date", row.get("date")));
    }

    private static String groupName(Store store, Map<String, String> row) {
        return store.first("product_group", "product_group_id", row.get("group_id")).get("product_group");
    }
}
