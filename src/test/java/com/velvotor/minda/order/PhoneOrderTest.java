package com.velvotor.minda.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerProductItemsActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** A phone order, without a visit. */
public class PhoneOrderTest extends OrderTestBase {

    @Test
    public void aPhoneOrderIsPlacedWithoutAVisit() {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_phone_order");
        pickCustomer(home, "Retailer", "Pune Rural", "Ganesh Spares");
        pickInDialog("Take Phone Order");
        CustomerOrderingActivity ordering = next(home, CustomerOrderingActivity.class);
        pickGroupAndCategory(ordering, "Horns", "Disc Horn");
        CustomerProductItemsActivity items = products(ordering);
        quantity(items, "Horn 12V Disc", "4");
        CustomerOrderCartActivity cart = addToCart(items, "Baramati Auto Agencies");

        place(cart, "Called in");

        assertEquals("Order placed successfully", lastToast());
        List<Map<String, String>> orders = server.store.where("orders", "order_remarks", "Called in");
        assertEquals(1, orders.size());
        assertEquals("C2007", orders.get(0).get("cust_id"));
        assertEquals("1", orders.get(0).get("order_from"));
        assertEquals("BP02", orders.get(0).get("bp_code"));
        assertEquals("920.00", orders.get(0).get("total"));
        assertEquals("4", server.store.first("order_line", "order_id", orders.get(0).get("id")).get("qty"));
        assertNull(server.store.first("visit", "emp_code", "E1001", "status", "running"));
    }

    @Test
    public void notForTheCustomerOfTheRunningVisit() {
        MainHomeActivity home = login();
        startVisit(home, "Retailer", "Pune City", "Shree Auto", "Face to Face");
        openDrawerFragment(home, "fragment_phone_order");

        pickCustomer(home, "Retailer", "Pune City", "Shree Auto");

        assertEquals("Visit Already Started.", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noOrderForAMechanic() {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_phone_order");

        pickCustomer(home, "Mechanic", "Pune City", "Raju Garage");

        assertEquals("Can't take order for Mechanic/Business Partner", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
