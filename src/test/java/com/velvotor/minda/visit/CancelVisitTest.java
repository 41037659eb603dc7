package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

/** Cancel a visit. */
public class CancelVisitTest extends VisitTestBase {

    @Test
    public void cancelledVisitIsNotResumed() {
        MainHomeActivity home = login();
        CustomerVisitActivity visit = startVisit(home, "Retailer", "Pune City", "Shree Auto", "Face to Face");
        click(visit, R.id.btnCancelVisit);
        assertEquals("Do you want to cancel this visit?", dialogMessage());
        yes();
        waitFor(visit::isFinishing);
        assertEquals("Visit cancelled", lastToast());
        assertEquals("cancelled", serverVisit("C2001").get("status"));

        openDrawerFragment(home, "fragment_customer");
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_customer"));
    }

    @Test
    public void answeringNoKeepsTheVisit() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.btnCancelVisit);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertFalse(visit.isFinishing());
        assertEquals("running", serverVisit("C2001").get("status"));
    }
}
