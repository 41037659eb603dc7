package com.velvotor.minda.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.LeaveDetailActivity;
import com.velvotor.minda.activity.LeaveReqeustActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.components.AttandenceTypeDialog;
import com.velvotor.minda.utils.Utils;

import org.junit.Test;

import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveTest extends JobTestBase {

    /** Logs in, closes the attendance prompt and opens Leaves from the drawer. */
    private static MainHomeActivity openLeaves() {
        MainHomeActivity home = login();
        Screens.showing(AttandenceTypeDialog.class).findViewById(R.id.btnCancel).performClick();
        tapDrawerItem(home, "fragment_leaves");
        waitFor(() -> home.isFragmentShowing("fragment_leaves") && !progressShowing());
        return home;
    }

    private static List<Map<String, String>> leaves() {
        return server.store.where("leave", "emp_code", "E1001");
    }

    @Test
    public void leavesAreListedAndOneOpensInDetail() {
        MainHomeActivity home = openLeaves();
        ListView list = home.findViewById(R.id.listViewLeaves);
        View row = Screens.row(list, R.id.tvLeavesDate, "10th Nov 2026");
        assertEquals("Casual Leave", ((TextView) row.findViewById(R.id.tvLeaveType)).getText().toString());
        assertEquals("Approved", ((TextView) row.findViewById(R.id.tvLeaveStatus)).getText().toString());
        assertEquals("Full Day", ((TextView) row.findViewById(R.id.tvLeaveDuration)).getText().toString());

        list.performItemClick(row, list.getPositionForView(row), 0);
        LeaveDetailActivity detail = next(home, LeaveDetailActivity.class);
        assertEquals("10th Nov 2026", text(detail, R.id.tvRequestDate));
        assertEquals("Casual Leave", text(detail, R.id.tvType));
        assertEquals("Approved", text(detail, R.id.tvStatus));
        assertEquals("Full Day", text(detail, R.id.tvSession));
        assertEquals("Family function", text(detail, R.id.tvReason));
    }

    @Test
    public void searchNeedsAToDateNotBeforeTheFromDateAndListsOnlyThatRange() {
        MainHomeActivity home = openLeaves();
        ListView list = home.findViewById(R.id.listViewLeaves);
        pickDate(home.findViewById(R.id.tvDateFrom), LocalDate.of(2026, 11, 12));
        pickDate(home.findViewById(R.id.tvDateTo), LocalDate.of(2026, 11, 1));
        click(home, R.id.btnImgLeaveSearch);
        assertEquals("To date cannot be before from date", lastToast());
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        pickDate(home.findViewById(R.id.tvDateTo), LocalDate.of(2026, 11, 30));
        click(home, R.id.btnImgLeaveSearch);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0);
    }

    /** Opens the request screen from the Leaves list and waits for the leave types. */
    private static LeaveReqeustActivity openRequest(MainHomeActivity home) {
        click(home, R.id.btnLeaveRequest);
        LeaveReqeustActivity request = next(home, LeaveReqeustActivity.class);
        waitFor(() -> !progressShowing());
        return request;
    }

    @Test
    public void requestedLeaveIsStoredAndShowsInTheList() {
        MainHomeActivity home = openLeaves();
        LeaveReqeustActivity request = openRequest(home);
        LocalDate from = LocalDate.now().plusDays(3);
        pickDate(request.findViewById(R.id.tvLeaveDate), from);
        pickDate(request.findViewById(R.id.tvLeaveDateTo), from.plusDays(1));
        click(request, R.id.tvSelectLeaveType);
        pickInDialog("Earned Leave");
        click(request, R.id.rbHalf);
        type(request, R.id.etLeaveReson, "Wedding");
        click(request, R.id.btnLeaveRequest);
        waitFor(request::isFinishing);

        assertEquals("Leave requested successfully", lastToast());
        Map<String, String> stored = server.store.first("leave", "emp_code", "E1001", "leave_date", from.toString());
        assertEquals("3", stored.get("leave_type_id"));
        assertEquals("0", stored.get("leave_session"));
        assertEquals(3, leaves().size());

        tapDrawerItem(home, "fragment_home");
        tapDrawerItem(home, "fragment_leaves");
        waitFor(() -> home.isFragmentShowing("fragment_leaves") && !progressShowing());
        ListView list = home.findViewById(R.id.listViewLeaves);
        View row = Screens.row(list, R.id.tvLeavesDate, Utils.getUnoDisplayDateFormat().format(Date.valueOf(from)));
        assertEquals("Earned Leave", ((TextView) row.findViewById(R.id.tvLeaveType)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.tvLeaveStatus)).getText().toString());
        assertEquals("Half Day", ((TextView) row.findViewById(R.id.tvLeaveDuration)).getText().toString());
    }

    @Test
    public void requestNeedsAToDateNotBeforeTheFromDateAndAReason() {
        LeaveReqeustActivity request = openRequest(openLeaves());
        pickDate(request.findViewById(R.id.tvLeaveDate), LocalDate.now().plusDays(3));
        pickDate(request.findViewById(R.id.tvLeaveDateTo), LocalDate.now().plusDays(2));
        click(request, R.id.tvSelectLeaveType);
        pickInDialog("Sick Leave");
        click(request, R.id.btnLeaveRequest);
        assertEquals("To date cannot be before from date", lastToast());

        pickDate(request.findViewById(R.id.tvLeaveDateTo), LocalDate.now().plusDays(3));
        click(request, R.id.btnLeaveRequest);
        settle();
        assertEquals("Please enter reason", lastToast());
        assertFalse(request.isFinishing());
        assertEquals(1, leaves().size());
    }

    @Test
    public void moreThanAPageOfLeavesLoadsTheRestOnLoadMore() {
        for (int day = 1; day <= 11; day++) {
            Map<String, String> row = new HashMap<>();
            row.put("emp_code", "E1001");
            row.put("leave_type_id", "2");
            row.put("leave_date", LocalDate.of(2026, 10, day).toString());
            row.put("leave_session", "1");
            row.put("leave_reason", "Fever");
            row.put("request_datetime", "2026-09-30 10:00:00");
            row.put("approved_datetime", "");
            row.put("is_approved", "0");
            server.store.insert("leave", row);
        }
        MainHomeActivity home = openLeaves();
        ListView list = home.findViewById(R.id.listViewLeaves);
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        // a tap on the footer beside its button opens no leave
        View footer = Screens.row(list, R.id.btnLoadMore, "Load more");
        list.performItemClick(footer, list.getPositionForView(footer), 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        footer.findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(12, list.getAdapter().getCount());
        Screens.row(list, R.id.tvLeavesDate, "1st Oct 2026");
    }
}
