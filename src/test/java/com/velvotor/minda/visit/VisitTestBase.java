package com.velvotor.minda.visit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerDiscussionActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Steps the visit tests share: drawer taps, list pickers and dialog buttons. */
abstract class VisitTestBase extends JobTestBase {

    /** Taps the drawer row with the tag, as a finger would, and lets the drawer's delayed action run. */
    static void openDrawerItem(MainHomeActivity home, String tag) {
        int position = home.getItemPositionInDrawer(tag);
        assertTrue("no drawer item " + tag, position > 0);
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        drawer.scrollToPosition(position);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        View row = drawer.getLayoutManager().findViewByPosition(position);
        assertNotNull("drawer row not laid out", row);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the row showing the text in the list. */
    static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no row " + text);
    }

    /** Taps the clickable part of the row showing the text, for lists whose rows handle their own taps. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                View view = row;
                while (!view.hasOnClickListeners() && view instanceof ViewGroup) view = ((ViewGroup) view).getChildAt(0);
                view.performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    /** The text of the view with the id in the list's row at the position. */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the row at the position. */
    static void pickAt(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Drawer Customer Visit: picks the customer type, the territory and the customer, the way of visiting,
     * and confirms; returns the visit screen that opens.
     */
    static CustomerVisitActivity startVisit(MainHomeActivity home, String type, String territory, String customer,
                                            String mode) {
        openDrawerItem(home, "fragment_customer");
        settle();
        click(home, R.id.tvSelectCustomer);
        pickInDialog(R.id.lvSelectCustomer, type);
        settle();
        click(home, R.id.tvSelectTerritory);
        pickInDialog(R.id.lvSelectCustomer, territory);
        settle();
        pick((ListView) home.findViewById(R.id.listViewRetailer), customer);
        pickInDialog(R.id.lvSelectCustomer, mode);
        yes();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, CustomerVisitActivity.class);
    }

    /** Logs in and starts a face-to-face visit with Shree Auto (C2001, a retailer in Pune City). */
    static CustomerVisitActivity visitShreeAuto() {
        return startVisit(login(), "Retailer", "Pune City", "Shree Auto", "Face to Face");
    }

    /** Writes the visit discussion with one remark through the discussion screen, which closes. */
    static void writeDiscussion(CustomerVisitActivity visit, String remark, String text) {
        click(visit, R.id.tvWriteDiscussion);
        CustomerDiscussionActivity discussion = next(visit, CustomerDiscussionActivity.class);
        settle();
        click(discussion, R.id.tvVisitRemarks);
        Dialog remarks = ShadowDialog.getLatestDialog();
        tapRow((ListView) remarks.findViewById(R.id.lvDialog), remark);
        remarks.findViewById(R.id.btnOk).performClick();
        type(discussion, R.id.etDiscussion, text);
        click(discussion, R.id.btnSave);
        assertTrue(discussion.isFinishing());
    }

    /** The text of the alert shown last. */
    static String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The visit the server holds for the customer, the newest. */
    static Map<String, String> serverVisit(String custId) {
        List<Map<String, String>> visits = server.store.where("visit", "cust_id", custId);
        return visits.get(visits.size() - 1);
    }

    /** Taps the row showing the text in the list of the dialog shown last. */
    static void pickInDialog(int listId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        pick((ListView) dialog.findViewById(listId), text);
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or NEGATIVE) of the alert shown last. */
    static void answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("alert not showing", dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
