package com.velvotor.minda.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.bean.ItemProduct;
import com.velvotor.minda.db.DBAdapter;

import org.junit.Test;

import java.util.ArrayList;

/** Take an order during a visit, from the catalogue to the cart. */
public class TakeOrderTest extends OrderTestBase {

    @Test
    public void pickedItemsGoToTheCustomersCart() {
        CustomerOrderCartActivity cart = orderDuringVisit(login());

        assertEquals("1 item(s) added to cart", lastToast());
        assertEquals("Shree Auto", ((TextView) cart.findViewById(R.id.tvCustomerName)).getText().toString());
        assertEquals("Pune Distributors", ((TextView) cart.findViewById(R.id.tvDistrbutorName)).getText().toString());
        assertEquals("Rs. 1350.00", ((TextView) cart.findViewById(R.id.tvTotal)).getText().toString());
        ArrayList<ItemProduct> stored = new DBAdapter(cart).getAllCartItems(new ArrayList<>(), "C2001");
        assertEquals(1, stored.size());
        assertEquals("HL-100", stored.get(0).getItemCode());
        assertEquals(3, stored.get(0).getItemQuantity());
        assertEquals("BP01", new DBAdapter(cart).getDistributor("C2001").getBpCode());
    }

    @Test
    public void getRecordsWithoutACategoryAsksForOne() {
        CustomerVisitActivity visit = startVisit(login(), "Retailer", "Pune City", "Shree Auto", "Face to Face");
        CustomerOrderingActivity ordering = ordering(visit);
        pick(ordering, R.id.tvSelectGroup, "Lighting");
        waitUntilLoaded();

        click(ordering, R.id.btnGetRecords);

        assertEquals("Please select category", lastToast());
        assertNull(shadowOf(ordering).getNextStartedActivity());
    }

    @Test
    public void anotherGroupNeedsItsOwnCategory() {
        CustomerVisitActivity visit = startVisit(login(), "Retailer", "Pune City", "Shree Auto", "Face to Face");
        CustomerOrderingActivity ordering = ordering(visit);
        pickGroupAndCategory(ordering, "Lighting", "Head Lamp");
        pick(ordering, R.id.tvSelectGroup, "Switches");
        waitUntilLoaded();

        click(ordering, R.id.btnGetRecords);

        assertEquals("Please select category", lastToast());
        assertNull(shadowOf(ordering).getNextStartedActivity());
    }
}
