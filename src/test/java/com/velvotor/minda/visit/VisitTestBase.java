package com.velvotor.minda.visit;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerDiscussionActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Steps the visit tests share: the visit to Shree Auto, its discussion, list rows and the server's visit. */
abstract class VisitTestBase extends JobTestBase {

    /** The text of the view with the id in the list's row at the position. */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the row at the position. */
    static void pickAt(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Logs in and starts a face-to-face visit with Shree Auto (C2001, a retailer in Pune City). */
    static CustomerVisitActivity visitShreeAuto() {
        return startVisit(login(), "Retailer", "Pune City", "Shree Auto", "Face to Face");
    }

    /** Opens the discussion screen of the visit and ticks the remarks in its remarks dialog. */
    static CustomerDiscussionActivity remarks(CustomerVisitActivity visit, String... remarks) {
        click(visit, R.id.tvWriteDiscussion);
        CustomerDiscussionActivity discussion = next(visit, CustomerDiscussionActivity.class);
        settle();
        click(discussion, R.id.tvVisitRemarks);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String remark : remarks) tapRow((ListView) dialog.findViewById(R.id.lvDialog), remark);
        dialog.findViewById(R.id.btnOk).performClick();
        return discussion;
    }

    /** Writes the visit discussion with one remark through the discussion screen, which closes. */
    static void writeDiscussion(CustomerVisitActivity visit, String remark, String text) {
        CustomerDiscussionActivity discussion = remarks(visit, remark);
        type(discussion, R.id.etDiscussion, text);
        click(discussion, R.id.btnSave);
        assertTrue(discussion.isFinishing());
    }

    /** The visit the server holds for the customer, the newest. */
    static Map<String, String> serverVisit(String custId) {
        List<Map<String, String>> visits = server.store.where("visit", "cust_id", custId);
        return visits.get(visits.size() - 1);
    }

    static void yes() {
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }
}
