package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerDiscussionActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** End a visit. */
public class EndVisitTest extends VisitTestBase {

    @Test
    public void endedVisitIsCompletedOnTheServerAndListed() {
        MainHomeActivity home = login();
        CustomerVisitActivity visit = startVisit(home, "Retailer", "Pune City", "Shree Auto", "Face to Face");
        writeDiscussion(visit, "Order taken", "Asked for the new lamp range");
        click(visit, R.id.tvExitVisit);
        assertEquals("No order has been placed in this visit.", dialogMessage());
        yes();
        assertEquals("Do you want to exit this visit?", dialogMessage());
        yes();
        waitFor(visit::isFinishing);
        Map<String, String> held = serverVisit("C2001");
        assertEquals("completed", held.get("status"));
        assertEquals("Asked for the new lamp range", held.get("discussion"));
        assertEquals("Order taken", held.get("remarks"));

        openDrawerFragment(home, "fragment_my_orders");
        click(home, R.id.tvVisit);
        waitUntilLoaded();
        // the newest visit heads the employee's visit list
        assertEquals("Shree Auto", text(home.findViewById(R.id.listViewVisit), 0, R.id.tvName));
    }

    @Test
    public void exitWithoutDiscussionLeadsToTheDiscussion() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvExitVisit);
        yes();
        next(visit, CustomerDiscussionActivity.class);
        assertFalse(visit.isFinishing());
        assertEquals("running", serverVisit("C2001").get("status"));
    }

    @Test
    public void visitNoLongerRunningOnTheServerShowsItsMessage() {
        CustomerVisitActivity visit = visitShreeAuto();
        writeDiscussion(visit, "Order taken", "Asked for the new lamp range");
        serverVisit("C2001").put("status", "cancelled");
        click(visit, R.id.tvExitVisit);
        yes();
        yes();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "This visit is not running".equals(dialogMessage()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("progress still showing", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertFalse(visit.isFinishing());
    }
}
