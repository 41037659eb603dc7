package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerHistoryActivity;
import com.velvotor.minda.activity.CustomerHistoryVisitDetailActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.OrderDetailActivity;

import org.junit.Test;

/** The orders and visits the server holds for the customer. */
public class CustomerHistoryTest extends VisitTestBase {

    @Test
    public void ordersAndVisitsOfTheCustomerWithTheirDetails() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvHistory);
        CustomerHistoryActivity history = next(visit, CustomerHistoryActivity.class);
        settle();
        ListView orders = history.findViewById(R.id.listViewOrder);
        assertEquals(1, orders.getCount());
        assertEquals("Rahul Sharma", text(orders, 0, R.id.tvName));
        assertEquals("4", text(orders, 0, R.id.tvOrderVisitQuantityOrTime));
        pickAt(orders, 0);
        OrderDetailActivity order = next(history, OrderDetailActivity.class);
        settle();
        assertEquals("1670.50", ((TextView) order.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("4", ((TextView) order.findViewById(R.id.tvQtyTotal)).getText().toString());

        click(history, R.id.tvVisit);
        settle();
        // the visit now running is not history yet
        ListView visits = history.findViewById(R.id.listViewVisit);
        assertEquals(1, visits.getCount());
        assertEquals("30", text(visits, 0, R.id.tvOrderVisitQuantityOrTime));
        pickAt(visits, 0);
        CustomerHistoryVisitDetailActivity detail = next(history, CustomerHistoryVisitDetailActivity.class);
        assertEquals("Discussed new lighting range", ((TextView) detail.findViewById(R.id.tvDiscussion)).getText().toString());
        assertEquals("30 min", ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void searchWithoutDatesAsksForThem() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvHistory);
        CustomerHistoryActivity history = next(visit, CustomerHistoryActivity.class);
        settle();
        click(history, R.id.btnOrderSearch);
        assertEquals("Please select from date", lastToast());
        assertNull(shadowOf(history).getNextStartedActivity());
    }
}
