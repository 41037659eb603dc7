/*
 * Part of the stand-in web service (see StubServer): customer master data and customers
 * (customer types, territories, districts, areas, sub types, product classes and groups; customer list,
 * details, add, update, location and the mobile-number check).
 * Tables: customer_type, territory, emp_territory, district, area, cust_sub_type, product_class,
 * product_group, customer (seeded from seed/customer.tsv).
 */
package minda.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static minda.stub.Common.putFiles;
import static minda.stub.Json.item;
import static minda.stub.Json.items;

final class CustomerEndpoints {
    private CustomerEndpoints() {
    }

    static void register(StubServer s) {
        s.register("customer_type.php", r -> Json.ok("", "customer_type",
                items(r.store.table("customer_type"), "cust_type_id", "cust_type")));

        // The employee's territories; the app sends its chosen customer type too, which does not narrow them.
        s.register("emp_territory.php", r -> {
            List<Map<String, Object>> territories = new ArrayList<>();
            for (Map<String, String> link : r.store.where("emp_territory", "emp_code", r.get("emp_code"))) {
                Map<String, String> territory = r.store.first("territory", "territory_id", link.get("territory_id"));
                if (territory != null) territories.add(item("emp_territory", territory.get("territory_name")));
            }
            if (territories.isEmpty()) return Json.fail("No territory assigned");
            return Json.ok("", "territory_list", territories);
        });

        // Customers of the chosen type in the chosen territory (the app searches the list itself).
        s.register("customer_list.php", r -> {
            List<Map<String, Object>> customers = new ArrayList<>();
            for (Map<String, String> row : r.store.where("customer", "cust_territory", r.get("emp_territory"))) {
                String type = r.get("customer_type_id");
                if (type.equals("0") || type.equals(row.get("cust_type_id"))) customers.add(listItem(r.store, row));
            }
            return Json.ok("", "customer_list", customers);
        });

        s.register("district_list.php", r -> {
            Map<String, String> territory = r.store.first("territory", "territory_name", r.get("emp_territory"));
            if (territory == null) return Json.fail("Unknown territory");
            List<Map<String, Object>> districts = new ArrayList<>();
            for (Map<String, String> row : r.store.where("district", "territory_id", territory.get("territory_id"))) {
                districts.add(item("district_code", row.get("district_id"), "district_name", row.get("district_name"),
                        "state_name", row.get("state_name")));
            }
            return Json.ok("", "district_list", districts);
        });

        s.register("get_product_class.php", r -> Json.ok("", "product_class_list",
                items(r.store.table("product_class"), "prod_class_id", "prod_class")));

        s.register("get_product_group.php", r -> Json.ok("", "product_group_list",
                items(r.store.table("product_group"), "product_group_id", "product_group")));

        s.register("cust_sub_type.php", r -> Json.ok("", "sub_type_list",
                items(r.store.where("cust_sub_type", "cust_type_id", r.get("customer_type_id")), "cust_sub_type_id",
                        "cust_sub_type")));

        // Areas of the pincode, sent in "city_list".
        s.register("get_area.php", r -> {
            List<Map<String, Object>> areas = items(r.store.where("area", "pincode", r.get("cust_pincode")), "area_id",
                    "area_name");
            if (areas.isEmpty()) return Json.fail("No area found for pincode " + r.get("cust_pincode"));
            return Json.ok("", "city_list", areas);
        });

        // Inverted: success means the number is free; a held number fails with that customer's code and type.
        s.register("check_cust_mobile.php", r -> {
            Map<String, String> customer = r.store.first("customer", "cust_mobile", r.get("cust_mobile"));
            if (customer == null) return Json.ok("Mobile number is free");
            Map<String, Object> reply = Json.fail("Mobile number already registered");
            reply.put("cust_code", customer.get("cust_code"));
            reply.put("cust_type_id", customer.get("cust_type_id"));
            return reply;
        });

        // Full forms (multipart, with photos); a mobile number another customer holds is refused.
        s.register("add_all_customer.php", r -> {
            if (r.store.first("customer", "cust_mobile", r.get("cust_mobile")) != null) {
                return Json.fail("Mobile number already registered");
            }
            Map<String, String> customer = newCustomer(r);
            fill(r, customer);
            customer.put("usp_reg", r.get("usp_reg"));
            return Json.ok("Customer added", "cust_code", customer.get("cust_code"));
        });

        // Simple (legacy) form.
        s.register("add_customer.php", r -> {
            Map<String, String> customer = newCustomer(r);
            customer.putAll(r.row("cust_type_id", "cust_name", "cust_address", "cust_city", "cust_state",
                    "cust_country", "cust_pincode", "cust_email", "cust_mobile", "cust_phone",
                    "cust_product_group_id"));
            setTerritory(r.store, customer, r.get("cust_territory"));
            customer.put("cust_prod_class", r.get("cust_product_class_id"));
            customer.put("district_id", r.get("district_code"));
            return Json.ok("Customer added successfully", "cust_code", customer.get("cust_code"));
        });

        s.register("customer_details.php", r -> {
            Map<String, String> c = r.store.first("customer", "cust_code", r.get("customer_code"));
            if (c == null) return Json.fail("Customer not found");
            Map<String, String> type = r.store.first("customer_type", "cust_type_id", c.get("cust_type_id"));
            Map<String, String> subType = r.store.first("cust_sub_type", "cust_sub_type_id", c.get("cust_sub_type_id"));
            Map<String, String> district = r.store.first("district", "district_id", c.get("district_id"));
            List<Map<String, Object>> classes = new ArrayList<>();
            for (String id : c.get("cust_prod_class").split(",")) {
                Map<String, String> prodClass = r.store.first("product_class", "prod_class_id", id.trim());
                if (prodClass != null) {
                    classes.add(item("prod_class_id", prodClass.get("prod_class_id"), "prod_class",
                            prodClass.get("prod_class")));
                }
            }
            // The edit screens treat JSON null (read as "null") as "not set", "-1" as no area and
            // "0000-00-00" as no date of birth.
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("cust_code", c.get("cust_code"));
            details.put("cust_type_id", c.get("cust_type_id"));
            details.put("cust_type", type == null ? "" : type.get("cust_type"));
            details.put("cust_sub_type_id", c.get("cust_sub_type_id"));
            details.put("cust_sub_type", subType == null ? null : subType.get("cust_sub_type"));
            details.put("cust_name", c.get("cust_name"));
            details.put("owner_name", c.get("owner_name"));
            details.put("cust_address", c.get("cust_address"));
            details.put("cust_address_2", c.get("cust_address_2"));
            details.put("district_code", c.get("district_id"));
            details.put("district_name", district == null ? null : district.get("district_name"));
            details.put("state_name", district == null ? null : district.get("state_name"));
            details.put("territory_name", c.get("cust_territory").isEmpty() ? null : c.get("cust_territory"));
            details.put("area_id", c.get("area_id").isEmpty() ? "-1" : c.get("area_id"));
            details.put("cust_city", c.get("cust_city"));
            details.put("cust_pincode", c.get("cust_pincode"));
            details.put("cust_email", c.get("cust_email"));
            details.put("cust_dob", c.get("cust_dob").isEmpty() ? "0000-00-00" : c.get("cust_dob"));
            details.put("cust_mobile", c.get("cust_mobile"));
            details.put("cust_other_number", c.get("cust_other_number"));
            details.put("cust_loc_addr", c.get("cust_loc_addr"));
            details.put("cust_lng", number(c.get("cust_lng")));
            details.put("cust_lat", number(c.get("cust_lat")));
            details.put("cust_photo", c.get("cust_photo"));
            details.put("cust_shop_photo", c.get("cust_shop_photo"));
            details.put("cust_id_card_type", c.get("cust_id_card_type"));
            details.put("cust_id_card_photo", c.get("cust_id_card_photo"));
            details.put("cust_prod_class", classes);
            details.put("usp_reg", c.get("usp_reg"));
            return Json.ok("", "cust_details", details);
        });

        // Same parts as add_all_customer plus customer_code; photos only when re-taken, usp_reg not from IWS/ASC.
        s.register("update_customer.php", r -> {
            Map<String, String> customer = r.store.first("customer", "cust_code", r.get("customer_code"));
            if (customer == null) return Json.fail("Customer not found");
            fill(r, customer);
            if (r.fields.containsKey("usp_reg")) customer.put("usp_reg", r.get("usp_reg"));
            return Json.ok("Customer updated");
        });

        s.register("customer_location_update.php", r -> {
            Map<String, String> customer = r.store.first("customer", "cust_code", r.get("customer_code"));
            if (customer == null) return Json.fail("Customer not found");
            customer.put("cust_lat", r.get("cust_lat"));
            customer.put("cust_lng", r.get("cust_lng"));
            customer.put("cust_loc_addr", r.get("cust_loc_addr"));
            return Json.ok("Location updated");
        });
    }

    /** A customer as customer_list (and visit_check_status) sends it. */
    static Map<String, Object> listItem(Store store, Map<String, String> c) {
        return item("cust_id", c.get("cust_id"), "cust_code", c.get("cust_code"), "cust_type_id", c.get("cust_type_id"),
                "cust_name", c.get("cust_name"), "cust_address", c.get("cust_address"), "cust_city", c.get("cust_city"),
                "cust_state", c.get("cust_state"), "cust_country", c.get("cust_country"),
                "cust_pincode", c.get("cust_pincode"), "cust_phone", c.get("cust_phone"),
                "cust_mobile", c.get("cust_mobile"), "cust_other_number", c.get("cust_other_number"),
                "cust_email", c.get("cust_email"), "cust_status", c.get("cust_status"),
                "cust_emp_code", c.get("emp_code"), "cust_territory", c.get("cust_territory"),
                "cust_lat", c.get("cust_lat"), "cust_lng", c.get("cust_lng"), "cust_loc_addr", c.get("cust_loc_addr"));
    }

    /** Adds a customer with every column empty but its ids, its creator and status; returns it. */
    private static Map<String, String> newCustomer(Request r) {
        Map<String, String> customer = new LinkedHashMap<>();
        for (String column : new String[] {"cust_name", "owner_name", "cust_type_id", "cust_sub_type_id",
                "territory_id", "cust_territory", "district_id", "area_id", "cust_city", "cust_address",
                "cust_address_2", "cust_state", "cust_country", "cust_pincode", "cust_mobile", "cust_other_number",
                "cust_phone", "cust_email", "cust_dob", "cust_lat", "cust_lng", "cust_loc_addr",
                "cust_id_card_type", "cust_photo", "cust_shop_photo", "cust_id_card_photo", "cust_prod_class",
                "cust_product_group_id", "usp_reg"}) {
            customer.put(column, "");
        }
        customer.put("cust_lat", "0.0");
        customer.put("cust_lng", "0.0");
        customer.put("cust_status", "1");
        customer.put("emp_code", r.get("emp_code"));
        r.store.insert("customer", customer);
        String code = "C" + (2000 + Integer.parseInt(customer.get("id")));
        customer.put("cust_id", code);
        customer.put("cust_code", code);
        return customer;
    }

    /** Copies the parts of the full add/edit forms into the customer (the photo files only when sent). */
    private static void fill(Request r, Map<String, String> c) {
        c.putAll(r.row("cust_type_id", "cust_lat", "cust_lng", "cust_loc_addr", "owner_name", "cust_name",
                "cust_mobile", "cust_email", "cust_id_card_type", "cust_prod_class", "cust_address", "cust_pincode",
                "area_id", "cust_city", "cust_sub_type_id"));
        setTerritory(r.store, c, r.get("cust_territory"));
        c.put("cust_other_number", r.get("cust_other_mobile"));
        c.put("cust_dob", r.get("dob"));
        putFiles(r, c, "cust_id_card_photo", "cust_photo", "cust_shop_photo");
        c.put("cust_address_2", r.get("cust_addr2"));
        c.put("district_id", r.get("district_code"));
        Map<String, String> district = r.store.first("district", "district_id", r.get("district_code"));
        c.put("cust_state", district == null ? "" : district.get("state_name"));
    }

    /** The app knows territories by name only; the customer keeps both the name and its id. */
    private static void setTerritory(Store store, Map<String, String> c, String name) {
        Map<String, String> territory = store.first("territory", "territory_name", name);
        c.put("territory_id", territory == null ? "" : territory.get("territory_id"));
        c.put("cust_territory", name);
    }

    private static Double number(String text) {
        return text.isEmpty() ? 0.0 : Double.valueOf(text);
    }
}
