package com.velvotor.minda.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.TodayLeaveActivity;
import com.velvotor.minda.components.AttandenceTypeDialog;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AttendanceTest extends JobTestBase {

    private static List<Map<String, String>> todaysAttendance() {
        return server.store.where("attendance", "emp_code", "E1001", "attend_date", LocalDate.now().toString());
    }

    /** Taps the type in the attendance prompt and presses OK. */
    private static void markAttendance(AttandenceTypeDialog prompt, String type) {
        pickInDialog(type);
        prompt.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void presentIsRecordedAndTheNextLoginSaysAttended() {
        MainHomeActivity home = login();
        AttandenceTypeDialog prompt = Screens.showing(AttandenceTypeDialog.class);
        assertNotNull("no attendance prompt", prompt);
        assertEquals(6, ((ListView) prompt.findViewById(R.id.lvDialog)).getCount());

        markAttendance(prompt, "Present");
        waitFor(() -> !todaysAttendance().isEmpty());
        assertEquals("1", todaysAttendance().get(0).get("at_id"));
        assertFalse(prompt.isShowing());
        waitFor(() -> PreferenceHelper.getInstance(home).getis_attend() == 1);

        int prompts = Screens.shownCount(AttandenceTypeDialog.class);
        login();
        assertEquals(1, PreferenceHelper.getInstance(home).getis_attend());
        assertEquals(prompts, Screens.shownCount(AttandenceTypeDialog.class));
    }

    @Test
    public void okWithoutATypeDoesNothingAndACancelledPromptComesBackOnResume() {
        MainHomeActivity home = login();
        AttandenceTypeDialog prompt = Screens.showing(AttandenceTypeDialog.class);
        prompt.findViewById(R.id.btnOk).performClick();
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.btnCancel).performClick();
        assertNull(Screens.showing(AttandenceTypeDialog.class));
        leaveAndComeBack(home);
        waitFor(() -> Screens.showing(AttandenceTypeDialog.class) != null);
        assertTrue(todaysAttendance().isEmpty());
    }

    @Test
    public void halfDayLeaveFromThePromptIsRequestedAndRecorded() {
        MainHomeActivity home = login();
        markAttendance(Screens.showing(AttandenceTypeDialog.class), "Half Day Leave");
        TodayLeaveActivity leave = next(home, TodayLeaveActivity.class);
        assertEquals("Half Day Leave", ((TextView) leave.findViewById(R.id.tvLeaveType)).getText().toString());
        waitFor(() -> !progressShowing());

        click(leave, R.id.tvSelectLeaveType);
        pickInDialog("Sick Leave");
        type(leave, R.id.etLeaveReson, "Doctor's appointment");
        click(leave, R.id.btnLeaveRequest);
        waitFor(leave::isFinishing);

        assertEquals("Leave requested successfully", lastToast());
        String today = LocalDate.now().toString();
        Map<String, String> stored = server.store.first("leave", "emp_code", "E1001", "leave_date", today);
        assertEquals("2", stored.get("leave_type_id"));
        assertEquals("0", stored.get("leave_session"));
        assertEquals("Doctor's appointment", stored.get("leave_reason"));
        assertEquals("2", todaysAttendance().get(0).get("at_id"));
        assertEquals(1, PreferenceHelper.getInstance(home).getis_attend());
    }

    @Test
    public void todaysLeaveWithoutAReasonIsNotSent() {
        MainHomeActivity home = login();
        markAttendance(Screens.showing(AttandenceTypeDialog.class), "Full Day Leave");
        TodayLeaveActivity leave = next(home, TodayLeaveActivity.class);
        waitFor(() -> !progressShowing());
        click(leave, R.id.tvSelectLeaveType);
        pickInDialog("Casual Leave");
        click(leave, R.id.btnLeaveRequest);
        settle();

        assertEquals("Please enter reason", lastToast());
        assertFalse(leave.isFinishing());
        assertTrue(server.store.where("leave", "leave_date", LocalDate.now().toString()).isEmpty());
        assertTrue(todaysAttendance().isEmpty());
    }

    @Test
    public void historyListsTheDaysTheServerHolds() {
        MainHomeActivity home = login();
        markAttendance(Screens.showing(AttandenceTypeDialog.class), "Present");
        waitFor(() -> !todaysAttendance().isEmpty());

        tapDrawerItem(home, "fragment_attendence");
        waitFor(() -> home.isFragmentShowing("fragment_attendence") && !progressShowing());
        ExpandableListView list = home.findViewById(R.id.listViewAttendence);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals(Utils.getUnoDisplayDateFormat().format(new Date()), text(list, 0, R.id.tvDate));
        assertEquals("4th Nov 2026", text(list, 1, R.id.tvDate));
        assertEquals("7", text(list, 1, R.id.tvTotalItem));
        assertEquals("2nd Nov 2026", text(list, 3, R.id.tvDate));

        text(list, 2, R.id.tvDate);
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 2);
        assertEquals("09:45 - 17:50", text(list, 3, R.id.tvFromToTime));
        assertEquals("08 : 05", text(list, 3, R.id.tvTotalTime));
    }

    /** The text of the view in the list's row at the position, after laying the list out. */
    private static String text(ListView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }
}
