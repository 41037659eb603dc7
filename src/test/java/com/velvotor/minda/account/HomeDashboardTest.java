package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.ChartActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** The home dashboard, the charts. */
public class HomeDashboardTest extends AccountTestBase {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final LocalDate TODAY = LocalDate.now();

    /** Only what each test puts there counts; today's attendance was marked 3 h 10 min ago. */
    @Before
    public void records() {
        for (String table : new String[]{"attendance", "leave", "visit", "orders", "order_line"}) {
            server.store.table(table).clear();
        }
        server.store.insert("attendance", row("emp_code", "E1001", "attend_date", TODAY.toString(), "at_id", "1",
                "start_time", LocalDateTime.now().minusHours(3).minusMinutes(10).withNano(0).format(STORED),
                "end_time", ""));
    }

    private static Map<String, String> row(String... columnValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < columnValues.length; i += 2) row.put(columnValues[i], columnValues[i + 1]);
        return row;
    }

    private static void visit(LocalDate day, String status) {
        server.store.insert("visit", row("emp_code", "E1001", "cust_id", "C2001",
                "start_time", day + " 10:00:00", "end_time", day + " 10:30:00", "status", status));
    }

    /** An order of the day with one line of each quantity. */
    private static void order(LocalDate day, String total, int... quantities) {
        Map<String, String> order = server.store.insert("orders", row("emp_code", "E1001", "cust_id", "C2001",
                "order_datetime", day + " 11:00:00", "total", total));
        for (int qty : quantities) {
            server.store.insert("order_line", row("order_id", order.get("id"), "item_id", "701",
                    "qty", String.valueOf(qty), "price", "100"));
        }
    }

    @Test
    public void dashboardShowsTheServersFiguresForEachPeriod() {
        visit(TODAY, "completed");
        visit(TODAY, "running");
        order(TODAY, "1500.40", 4, 2);
        visit(TODAY.minusDays(3), "completed");
        visit(TODAY.minusDays(15), "completed");
        order(TODAY.minusDays(12), "250", 1);

        MainHomeActivity home = login();
        assertEquals("3", text(home, R.id.tvAttendence));
        assertEquals("Hours", text(home, R.id.tvTimeIn));
        assertEquals("1", text(home, R.id.tvVisit));
        assertEquals("1", text(home, R.id.tvOrder));
        assertEquals("1500", text(home, R.id.tvOrderValue));
        assertEquals("6", text(home, R.id.tvOderQty));
        assertEquals("Items", text(home, R.id.tvItems));
        assertEquals(TODAY.format(SHOWN), text(home, R.id.tvFromDate));
        // check_attendance_type told the app today's attendance type
        assertEquals("1", PreferenceHelper.getInstance(home).getat_id());

        click(home, R.id.tvWeekly);
        settle();
        assertEquals(TODAY.minusDays(6).format(SHOWN), text(home, R.id.tvFromDate));
        assertEquals("2", text(home, R.id.tvVisit));

        click(home, R.id.tvMonthly);
        settle();
        assertEquals(TODAY.withDayOfMonth(1).format(SHOWN), text(home, R.id.tvFromDate));
        click(home, R.id.tvYearly);
        settle();
        assertEquals(TODAY.withDayOfYear(1).format(SHOWN), text(home, R.id.tvFromDate));

        pickDate(home, R.id.tvFromDate, TODAY.minusDays(20));
        pickDate(home, R.id.tvToDate, TODAY.minusDays(10));
        click(home, R.id.btnImgSearch);
        settle();
        assertEquals(TODAY.minusDays(20).format(SHOWN), text(home, R.id.tvFromDate));
        assertEquals(TODAY.minusDays(10).format(SHOWN), text(home, R.id.tvToDate));
        assertEquals("1", text(home, R.id.tvVisit));
        assertEquals("1", text(home, R.id.tvOrder));
        assertEquals("250", text(home, R.id.tvOrderValue));
        assertEquals("Item", text(home, R.id.tvItems));
        assertEquals("0", text(home, R.id.tvAttendence));
        assertEquals("Days", text(home, R.id.tvTimeIn));
    }

    @Test
    public void fromDateAfterToDateIsRefused() {
        MainHomeActivity home = login();
        pickDate(home, R.id.tvFromDate, TODAY.minusDays(5));
        pickDate(home, R.id.tvToDate, TODAY.minusDays(20));
        click(home, R.id.btnImgSearch);
        settle();
        assertEquals(home.getString(R.string.text_please_select_proper_date), lastToast());
        assertEquals("0", text(home, R.id.tvVisit));
    }

    @Test
    public void newerAppOnTheServerAsksForTheUpdate() {
        server.store.first("setting", "name", "app_version").put("value", "52");
        MainHomeActivity home = login();
        assertEquals(home.getString(R.string.text_update_version_text), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.velvotor.minda", store.getDataString());
    }

    private static List<PointValue> points(ChartActivity chart, int id) {
        LineChartData data = ((LineChartView) chart.findViewById(id)).getLineChartData();
        return data.getLines().get(0).getValues();
    }

    @Test
    public void chartsDrawTheServersFigures() {
        visit(TODAY, "completed");
        visit(TODAY, "completed");
        visit(TODAY.minusDays(2), "completed");
        order(TODAY.minusDays(1), "1200", 5, 3);

        MainHomeActivity home = login();
        shadowOf(home).clickMenuItem(R.id.action_graph);
        ChartActivity chart = next(home, ChartActivity.class);
        settle();

        List<PointValue> visits = points(chart, R.id.visitChart);
        assertEquals(7, visits.size());
        assertEquals(2f, visits.get(6).getY(), 0);
        assertEquals(1f, visits.get(4).getY(), 0);
        assertEquals(0f, visits.get(5).getY(), 0);
        List<AxisValue> days = ((LineChartView) chart.findViewById(R.id.visitChart)).getLineChartData()
                .getAxisXBottom().getValues();
        assertEquals(TODAY.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                new String(days.get(6).getLabelAsChars()));
        assertEquals(1f, points(chart, R.id.orderTotalChart).get(5).getY(), 0);
        assertEquals(8f, points(chart, R.id.orderQuantityChart).get(5).getY(), 0);
        assertEquals(1200f, points(chart, R.id.orderAmountChart).get(5).getY(), 0);
        assertEquals(0f, points(chart, R.id.competitorChart).get(5).getY(), 0);

        click(chart, R.id.tvMonthly);
        settle();
        assertEquals(TODAY.getDayOfMonth(), points(chart, R.id.visitChart).size());
        assertEquals(2f, points(chart, R.id.visitChart).get(TODAY.getDayOfMonth() - 1).getY(), 0);
    }
}
