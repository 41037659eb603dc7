package com.velvotor.minda.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.AddDSRTrainingActivity;
import com.velvotor.minda.activity.EndDSRTrainingActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.fragments.DSRFragment;
import com.velvotor.minda.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** J39 start a DSR training, J40 end one: drawer "DSR Training", its add button and its rows. */
public class DsrTrainingTest extends JobTestBase {

    @Test
    public void startedTrainingIsStoredAndShowsAsOpenInTheList() {
        MainHomeActivity home = login();
        DSRFragment dsr = (DSRFragment) Screens.openDrawerItem(home, "fragment_dsr");
        waitFor(() -> !Screens.progressShowing());
        AddDSRTrainingActivity add = openAddScreen(home, dsr);
        fillUpToSubGroup(add);
        click(add, R.id.tvModeOfTraning);
        Screens.tapRow(dialogList(R.id.lvSelectCustomer), "Virtual");
        click(add, R.id.tvStartTime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(add, R.id.btnAdd);
        waitFor(add::isFinishing);
        assertEquals("Training started", lastToast());
        List<Map<String, String>> trainings = server.store.table("dsr_training");
        assertEquals(3, trainings.size());
        Map<String, String> training = trainings.get(2);
        assertEquals("E1001", training.get("emp_code"));
        assertEquals("C2003", training.get("cust_code"));
        assertEquals("1", training.get("prod_class_ids"));
        assertEquals("LT01", training.get("ps_codes"));
        assertEquals("1", training.get("dtr_conduct"));
        assertEquals("18.52", training.get("dtr_lat"));
        assertEquals("0", training.get("is_completed"));

        Screens.leaveAndComeBack(home);
        waitFor(() -> !Screens.progressShowing());
        ListView rows = dsr.getView().findViewById(R.id.listViewLeaves);
        String today = Utils.getUnoDisplayDateFormat().format(new Date());
        TextView started = Screens.row(rows, "Pune Auto Distributors(C2003) " + today).findViewById(R.id.tvSPAName);
        assertEquals(home.getResources().getColor(R.color.red), started.getCurrentTextColor());
    }

    @Test
    public void trainingWithoutModeOfVisitIsNotSent() {
        MainHomeActivity home = login();
        DSRFragment dsr = (DSRFragment) Screens.openDrawerItem(home, "fragment_dsr");
        waitFor(() -> !Screens.progressShowing());
        AddDSRTrainingActivity add = openAddScreen(home, dsr);
        fillUpToSubGroup(add);

        click(add, R.id.btnAdd);
        assertEquals("Please select mode of visit.", lastToast());
        assertFalse(add.isFinishing());
        assertEquals(2, server.store.table("dsr_training").size());
    }

    @Test
    public void endedTrainingIsStoredAndShowsAsCompleted() {
        MainHomeActivity home = login();
        EndDSRTrainingActivity end = openEndScreenOfTrainingStartedAtMidnight(home);
        type(end, R.id.etHOteamName, "Product team");
        type(end, R.id.etFieldteamName, "Sales team");
        type(end, R.id.etDSRParticipated, "Anil, Sunil, Vijay");
        type(end, R.id.etNoDSRParticipated, "3");
        type(end, R.id.edtRemarks, "Went well");
        click(end, R.id.tvEndTime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(end, R.id.btnSubmit);
        waitFor(end::isFinishing);
        assertEquals("Training completed", lastToast());
        Map<String, String> training = server.store.first("dsr_training", "id", "1");
        assertEquals("1", training.get("is_completed"));
        assertEquals("Product team", training.get("ho_tname"));
        assertEquals("3", training.get("no_of_dsr"));

        Screens.leaveAndComeBack(home);
        waitFor(() -> !Screens.progressShowing());
        ListView rows = ((DSRFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_dsr"))
                .getView().findViewById(R.id.listViewLeaves);
        TextView ended = Screens.row(rows, "20th May 2024").findViewById(R.id.tvSPAName);
        assertEquals(home.getResources().getColor(R.color.greendark), ended.getCurrentTextColor());
    }

    @Test
    public void endTimeEqualToStartIsRejected() {
        MainHomeActivity home = login();
        EndDSRTrainingActivity end = openEndScreenOfTrainingStartedAtMidnight(home);
        type(end, R.id.etHOteamName, "Product team");
        type(end, R.id.etFieldteamName, "Sales team");
        type(end, R.id.etDSRParticipated, "Anil");
        type(end, R.id.etNoDSRParticipated, "1");
        click(end, R.id.tvEndTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(end, R.id.btnSubmit);
        assertEquals("Select valid end time.", lastToast());
        assertFalse(end.isFinishing());
        assertEquals("0", server.store.first("dsr_training", "id", "1").get("is_completed"));
    }

    @Test
    public void refusedEndLeavesTheFormUsable() {
        MainHomeActivity home = login();
        EndDSRTrainingActivity end = openEndScreenOfTrainingStartedAtMidnight(home);
        // meanwhile the training was ended elsewhere
        server.store.first("dsr_training", "id", "1").put("is_completed", "1");
        type(end, R.id.etHOteamName, "Product team");
        type(end, R.id.etFieldteamName, "Sales team");
        type(end, R.id.etDSRParticipated, "Anil");
        type(end, R.id.etNoDSRParticipated, "1");
        click(end, R.id.tvEndTime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(end, R.id.btnSubmit);
        waitFor(() -> "This training is not open".equals(lastToast()));
        assertFalse(end.isFinishing());
        assertFalse("progress still spinning", Screens.progressShowing());
    }

    @Test
    public void dateRangeListsOnlyTheTrainingsStartedWithin() {
        MainHomeActivity home = login();
        DSRFragment dsr = (DSRFragment) Screens.openDrawerItem(home, "fragment_dsr");
        waitFor(() -> !Screens.progressShowing());
        ListView rows = dsr.getView().findViewById(R.id.listViewLeaves);
        Screens.pickDate(dsr.getView().findViewById(R.id.tvDateFrom), 2024, 4, 18);
        Screens.pickDate(dsr.getView().findViewById(R.id.tvDateTo), 2024, 4, 31);
        dsr.getView().findViewById(R.id.btnImgLeaveSearch).performClick();
        waitFor(() -> !Screens.progressShowing());
        assertEquals("[Pune Auto Distributors(C2003) 20th May 2024]", Screens.rows(rows));
    }

    /** The seeded open training of 20 May, started at 0:00 so that any end time up to now is valid. */
    private static EndDSRTrainingActivity openEndScreenOfTrainingStartedAtMidnight(MainHomeActivity home) {
        server.store.first("dsr_training", "id", "1").put("manual_start_time", "0:0:00");
        DSRFragment dsr = (DSRFragment) Screens.openDrawerItem(home, "fragment_dsr");
        waitFor(() -> !Screens.progressShowing());
        ListView rows = dsr.getView().findViewById(R.id.listViewLeaves);
        Screens.tapRow(rows, "20th May 2024");
        return next(home, EndDSRTrainingActivity.class);
    }

    private static AddDSRTrainingActivity openAddScreen(MainHomeActivity home, DSRFragment dsr) {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dsr.btnCreate.performClick();
        AddDSRTrainingActivity add = next(home, AddDSRTrainingActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        waitFor(() -> !Screens.progressShowing());
        return add;
    }

    /** Territory, business partner, one segment and one product sub group. */
    private static void fillUpToSubGroup(AddDSRTrainingActivity add) {
        click(add, R.id.tvSelectTerritory);
        Screens.tapRow(dialogList(R.id.lvSelectCustomer), "Pune City");
        Screens.tapRow(dialogTitled(R.id.tvType, "Select BP name", R.id.lvSelectCustomer), "Pune Auto Distributors");

        click(add, R.id.tvVehicleSegment);
        Screens.row(dialogTitled(R.id.tvDialogTitle, "Select Vehicle Segment", R.id.lvDialog), "2 Wheeler")
                .findViewById(R.id.linMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        click(add, R.id.tvProductGroup);
        Screens.row(dialogTitled(R.id.tvDialogTitle, "Select Product Group", R.id.lvDialog), "Head Lamps")
                .findViewById(R.id.linMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    /** The list of the dialog with the given title, once the server's reply has opened it. */
    private static ListView dialogTitled(int titleId, String title, int listId) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog.findViewById(titleId);
            return dialog.isShowing() && shown != null && title.equals(shown.getText().toString());
        });
        return ShadowDialog.getLatestDialog().findViewById(listId);
    }

    private static ListView dialogList(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }
}
