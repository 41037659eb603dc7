package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

/** A visit from today's beat plan. */
public class BeatVisitTest extends VisitTestBase {

    @Test
    public void beatCustomerGetsARunningVisit() {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_beat_visit");
        ListView beat = home.findViewById(R.id.listViewBeatPlan);
        assertEquals(3, beat.getAdapter().getCount());
        tapRow(beat, "Raju Garage (C2002)");
        pickInDialog("Virtual");
        yes();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CustomerVisitActivity visit = next(home, CustomerVisitActivity.class);
        assertEquals("Raju Garage (C2002)", ((TextView) visit.findViewById(R.id.tvCustomerName)).getText().toString());
        assertEquals("running", serverVisit("C2002").get("status"));
        assertEquals("1", serverVisit("C2002").get("visit_type"));
    }

    @Test
    public void answeringNoStartsNoVisit() {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_beat_visit");
        tapRow(home.findViewById(R.id.listViewBeatPlan), "Raju Garage (C2002)");
        pickInDialog("Face to Face");
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(server.store.where("visit", "status", "running").isEmpty());
    }
}
