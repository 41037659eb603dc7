package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerDiscussionActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;

import org.junit.Test;

/** The visit discussion and remarks, kept for the end of the visit. */
public class VisitDiscussionTest extends VisitTestBase {

    @Test
    public void discussionAndRemarksAreKeptForTheEndOfTheVisit() {
        CustomerVisitActivity visit = visitShreeAuto();
        CustomerDiscussionActivity discussion = remarks(visit, "Order taken", "Stock check");
        assertEquals("2 Selected", ((TextView) discussion.findViewById(R.id.tvVisitRemarks)).getText().toString());
        type(discussion, R.id.etDiscussion, "Asked for the new lamp range");
        click(discussion, R.id.btnSave);
        assertTrue(discussion.isFinishing());

        click(visit, R.id.tvWriteDiscussion);
        CustomerDiscussionActivity reopened = next(visit, CustomerDiscussionActivity.class);
        assertEquals("Asked for the new lamp range",
                ((EditText) reopened.findViewById(R.id.etDiscussion)).getText().toString());
        assertEquals("2 Selected", ((TextView) reopened.findViewById(R.id.tvVisitRemarks)).getText().toString());
        assertEquals("", serverVisit("C2001").get("discussion"));
    }

    @Test
    public void saveWithoutRemarksIsRefused() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvWriteDiscussion);
        CustomerDiscussionActivity discussion = next(visit, CustomerDiscussionActivity.class);
        settle();
        type(discussion, R.id.etDiscussion, "Talked about prices");
        click(discussion, R.id.btnSave);
        assertEquals("Please select visit remarks", lastToast());
        assertFalse(discussion.isFinishing());
    }
}
