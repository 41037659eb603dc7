package com.velvotor.minda.order;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.MyHistoryVisitDetailActivity;
import com.velvotor.minda.activity.OrderDetailActivity;

import org.junit.Test;

import java.time.LocalDate;

/** My history of orders, visits and competitor entries. */
public class MyHistoryTest extends OrderTestBase {

    private static MainHomeActivity myHistory(MainHomeActivity home) {
        openDrawerFragment(home, "fragment_my_orders");
        return home;
    }

    @Test
    public void thePlacedOrderShowsWithItsLines() {
        MainHomeActivity home = login();
        place(orderDuringVisit(home), "Deliver on Monday");
        myHistory(home);

        ListView orders = home.findViewById(R.id.listViewOrder);
        assertEquals(2, orders.getAdapter().getCount() - orders.getFooterViewsCount());
        assertEquals("Shree Auto", ((TextView) row(orders, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("3", ((TextView) row(orders, 0).findViewById(R.id.tvOrderVisitQuantityOrTime)).getText().toString());
        orders.performItemClick(row(orders, 0), 0, 0);

        OrderDetailActivity detail = next(home, OrderDetailActivity.class);
        waitUntilLoaded();
        assertEquals("Pune Distributors", text(detail, R.id.tvDistrbutorName));
        assertEquals("HL-100 3 \n", rows(detail.findViewById(R.id.listViewCart)));
        assertEquals("1350.00", text(detail, R.id.tvTotal));
        assertEquals("3", text(detail, R.id.tvQtyTotal));
    }

    @Test
    public void visitsAndCompetitorEntriesShow() {
        MainHomeActivity home = myHistory(login());

        click(home, R.id.tvVisit);
        waitUntilLoaded();
        ListView visits = home.findViewById(R.id.listViewVisit);
        assertEquals("Speed Workshop 21st May 2024 20 \nShree Auto 20th May 2024 30 \n", rows(visits));
        tapRow(visits, "Speed Workshop");
        MyHistoryVisitDetailActivity visit = next(home, MyHistoryVisitDetailActivity.class);
        assertEquals("Phone call about stock", text(visit, R.id.tvDiscussion));
        assertEquals("Paud Road", text(visit, R.id.tvAddress));
        assertEquals("20 min", text(visit, R.id.tvTime));

        click(home, R.id.tvCompInfo);
        waitUntilLoaded();
        ListView entries = home.findViewById(R.id.listViewCompetitor);
        assertEquals(2, entries.getAdapter().getCount() - entries.getFooterViewsCount());
        assertEquals("Scheme", ((TextView) row(entries, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Pricing,Other -Free gift", ((TextView) row(entries, 1).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aVisitSearchEndingBeforeItStartsIsRefused() {
        MainHomeActivity home = myHistory(login());
        click(home, R.id.tvVisit);
        waitUntilLoaded();
        pickDate(home, R.id.tvFromVisit, LocalDate.of(2024, 5, 21));
        pickDate(home, R.id.tvToVisit, LocalDate.of(2024, 5, 20));

        click(home, R.id.btnVisitSearch);

        assertEquals("To date cannot be before from date", lastToast());
    }
}
