package com.velvotor.minda.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Start a DSR training, end one: drawer "DSR Training", its add button and its rows. */
public class DsrTrainingTest extends JobTestBase {

    @Test
    public void startedTrainingIsStoredAndShowsAsOpenInTheList() {
        MainHomeActivity home = login();
        DSRFragment dsr = openDrawerFragment(home, "fragment_dsr");
        AddDSRTrainingActivity add = openAddScreen(home, dsr);
        fillUpToSubGroup(add);
        pick(add, R.id.tvModeOfTraning, "Virtual");
        click(add, R.id.tvStartTime);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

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

        String today = Utils.getUnoDisplayDateFormat().format(new Date());
        TextView started = rowOnComingBack(home, "Pune Auto Distributors(C2003) " + today).findViewById(R.id.tvSPAName);
        assertEquals(home.getResources().getColor(R.color.red), started.getCurrentTextColor());
    }

    @Test
    public void trainingWithoutModeOfVisitIsNotSent() {
        MainHomeActivity home = login();
        DSRFragment dsr = openDrawerFragment(home, "fragment_dsr");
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
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        click(end, R.id.btnSubmit);
        waitFor(end::isFinishing);
        assertEquals("Training completed", lastToast());
        Map<String, String> training = server.store.first("dsr_training", "id", "1");
        assertEquals("1", training.get("is_completed"));
        assertEquals("Product team", training.get("ho_tname"));
        assertEquals("3", training.get("no_of_dsr"));

        TextView ended = rowOnComingBack(home, "20th May 2024").findViewById(R.id.tvSPAName);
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
        pickTime(end, R.id.tvEndTime, 0, 0);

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
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        click(end, R.id.btnSubmit);
        waitFor(() -> "This training is not open".equals(lastToast()));
        assertFalse(end.isFinishing());
        assertFalse("progress still spinning", progressShowing());
    }

    @Test
    public void dateRangeListsOnlyTheTrainingsStartedWithin() {
        MainHomeActivity home = login();
        DSRFragment dsr = openDrawerFragment(home, "fragment_dsr");
        ListView rows = dsr.getView().findViewById(R.id.listViewLeaves);
        pickDate(dsr.getView().findViewById(R.id.tvDateFrom), LocalDate.of(2024, 5, 18));
        pickDate(dsr.getView().findViewById(R.id.tvDateTo), LocalDate.of(2024, 5, 31));
        dsr.getView().findViewById(R.id.btnImgLeaveSearch).performClick();
        waitUntilLoaded();
        assertEquals("[Pune Auto Distributors(C2003) 20th May 2024]", Screens.rows(rows));
    }

    /**
     * Home comes back from the training's screen: the row holding the text in the list it empties and loads again
     * (another reply may close the progress before the list's has come).
     */
    private static View rowOnComingBack(MainHomeActivity home, String text) {
        leaveAndComeBack(home);
        DSRFragment dsr = (DSRFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_dsr");
        ListView rows = dsr.getView().findViewById(R.id.listViewLeaves);
        waitFor(() -> !progressShowing() && rows.getAdapter().getCount() > rows.getFooterViewsCount());
        return Screens.row(rows, text);
    }

    /** The seeded open training of 20 May, started at 0:00 so that any end time up to now is valid. */
    private static EndDSRTrainingActivity openEndScreenOfTrainingStartedAtMidnight(MainHomeActivity home) {
        server.store.first("dsr_training", "id", "1").put("manual_start_time", "0:0:00");
        DSRFragment dsr = openDrawerFragment(home, "fragment_dsr");
        ListView rows = dsr.getView().findViewById(R.id.listViewLeaves);
        Screens.tapRow(rows, "20th May 2024");
        return next(home, EndDSRTrainingActivity.class);
    }

    private static AddDSRTrainingActivity openAddScreen(MainHomeActivity home, DSRFragment dsr) {
        gpsOn();
        dsr.btnCreate.performClick();
        AddDSRTrainingActivity add = next(home, AddDSRTrainingActivity.class);
        gpsFix(18.52, 73.85);
        waitUntilLoaded();
        return add;
    }

    /** Territory, business partner, one segment and one product sub group. */
    private static void fillUpToSubGroup(AddDSRTrainingActivity add) {
        pick(add, R.id.tvSelectTerritory, "Pune City");
        pickInDialog("Pune Auto Distributors");

        pick(add, R.id.tvVehicleSegment, "2 Wheeler");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        pick(add, R.id.tvProductGroup, "Head Lamps (LT01)");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }
}
