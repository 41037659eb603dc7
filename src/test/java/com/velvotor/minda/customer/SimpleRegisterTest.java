package com.velvotor.minda.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.AddCustomerActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

import java.util.Map;

/** The simple form, which the drawer offers as "Add Customer" to one who may add customers but not visit. */
public class SimpleRegisterTest extends CustomerTestBase {

    @Test
    public void newCustomerIsStoredAndTheFormCloses() {
        AddCustomerActivity form = openForm();
        pickAll(form);
        pick(form, R.id.tvSelectProductGroup, "Lighting");
        type(form, R.id.etCustName, "Baramati Auto Spares");
        type(form, R.id.etCustMobile, "9812345670");
        type(form, R.id.etCustAddress, "Indapur Road");
        type(form, R.id.etCustCity, "Baramati");
        type(form, R.id.etCustPincode, "413102");
        click(form, R.id.btnAddCustomer);
        waitFor(form::isFinishing);

        assertEquals("Customer added successfully", lastToast());
        Map<String, String> added = server.store.first("customer", "cust_mobile", "9812345670");
        assertEquals("Baramati Auto Spares", added.get("cust_name"));
        assertEquals("4", added.get("cust_type_id"));
        assertEquals("Pune Rural", added.get("cust_territory"));
        assertEquals("MH42", added.get("district_id"));
        assertEquals("Maharashtra", added.get("cust_state"));
        assertEquals("2", added.get("cust_prod_class"));
        assertEquals("10", added.get("cust_product_group_id"));
    }

    @Test
    public void productGroupIsRequired() {
        AddCustomerActivity form = openForm();
        pickAll(form);
        type(form, R.id.etCustName, "Baramati Auto Spares");
        click(form, R.id.btnAddCustomer);
        settle();
        assertEquals("Select Product Group.", lastToast());
        assertFalse(form.isFinishing());
    }

    private static AddCustomerActivity openForm() {
        // the seeded employee who may add customers (right 7) but not visit them (right 5)
        MainHomeActivity home = login("neha", "neha@123");
        tapDrawerItem(home, "fragment_add_customer");
        AddCustomerActivity form = next(home, AddCustomerActivity.class);
        settle();
        return form;
    }

    /** Type, territory, its district and the product class. */
    private static void pickAll(AddCustomerActivity form) {
        pick(form, R.id.tvSelectCustomer, "Dealer");
        pick(form, R.id.tvSelectTerritory, "Pune Rural");
        pick(form, R.id.tvSelectDistrict, "Baramati");
        pick(form, R.id.tvSelectProductClass, "4 Wheeler");
    }
}
