package com.velvotor.minda.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerProductItemsActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.db.DBAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Review the cart and place the order. */
public class PlaceOrderTest extends OrderTestBase {

    @Test
    public void theServerStoresTheOrderAndTheCartIsEmptied() {
        CustomerOrderCartActivity cart = orderDuringVisit(login());

        place(cart, "Deliver on Monday");

        assertEquals("Order placed successfully", lastToast());
        assertTrue(cart.isFinishing());
        List<Map<String, String>> orders = server.store.where("orders", "order_remarks", "Deliver on Monday");
        assertEquals(1, orders.size());
        Map<String, String> order = orders.get(0);
        assertEquals("E1001", order.get("emp_code"));
        assertEquals("C2001", order.get("cust_id"));
        assertEquals("0", order.get("order_from"));
        assertEquals("BP01", order.get("bp_code"));
        assertEquals("1350.00", order.get("total"));
        assertEquals("3", order.get("total_qty"));
        List<Map<String, String>> lines = server.store.where("order_line", "order_id", order.get("id"));
        assertEquals(1, lines.size());
        assertEquals("HL-100", lines.get(0).get("item_code"));
        assertEquals("3", lines.get(0).get("qty"));
        assertEquals("450.00", lines.get(0).get("price"));
        assertTrue(new DBAdapter(cart).getAllCartItems(new ArrayList<>(), "C2001").isEmpty());
    }

    @Test
    public void aQuantityChangedInTheCartIsOrdered() {
        CustomerOrderCartActivity cart = orderDuringVisit(login());
        ExpandableListView lines = cart.findViewById(R.id.listViewCart);
        row(lines, 0).findViewById(R.id.tvItemCartQuantity).performClick();
        ((EditText) alert().findViewById(R.id.etEnterQuantity)).setText("5");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rs. 2250.00", ((TextView) cart.findViewById(R.id.tvTotal)).getText().toString());

        place(cart, "Five please");

        Map<String, String> order = server.store.first("orders", "order_remarks", "Five please");
        assertEquals("2250.00", order.get("total"));
        assertEquals("5", order.get("total_qty"));
        assertEquals("5", server.store.first("order_line", "order_id", order.get("id")).get("qty"));
    }

    @Test
    public void anEmployeeWithHisOwnDistributorOrdersThroughIt() {
        MainHomeActivity home = login("amit", "amit@123");
        CustomerVisitActivity visit = startVisit(home, "Retailer", "Pune City", "Shree Auto", "Face to Face");
        CustomerOrderingActivity ordering = ordering(visit);
        pickGroupAndCategory(ordering, "Switches", "Handle Bar Switch");
        CustomerProductItemsActivity items = products(ordering);
        quantity(items, "Handle Bar Switch", "2");
        CustomerOrderCartActivity cart = addToCart(items, null);
        assertEquals("Andheri Motor Parts", ((TextView) cart.findViewById(R.id.tvDistrbutorName)).getText().toString());

        place(cart, "Through my distributor");

        Map<String, String> order = server.store.first("orders", "order_remarks", "Through my distributor");
        assertEquals("E1002", order.get("emp_code"));
        assertEquals("BP03", order.get("bp_code"));
        assertEquals("Link Road", order.get("bp_address"));
        assertEquals("360.00", order.get("total"));
    }

    @Test
    public void anEmptyRemarkIsRefused() {
        CustomerOrderCartActivity cart = orderDuringVisit(login());
        int ordersBefore = server.store.table("orders").size();

        place(cart, "");

        assertEquals("Please enter order remark", lastToast());
        assertFalse(cart.isFinishing());
        assertEquals(ordersBefore, server.store.table("orders").size());
        assertEquals(1, new DBAdapter(cart).getAllCartItems(new ArrayList<>(), "C2001").size());
    }
}
