package com.velvotor.minda.spa;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Before;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a user does on the promotional-activity screens: their lists, multi-pick dialogs and photos. */
abstract class SpaTestBase extends JobTestBase {
    static final String SPA = "SP_Activity";
    static final String USP = "USP_Activity";
    static final String VISIBILITY = "Visibility_Activity";

    @Before
    public void noonGpsAndCamera() {
        // the forms take only times not later than now
        aboutNoon();
        gpsOn();
        cameraApp();
    }

    /** An activity of the type the seeded employee started today at 10:00 and has not closed; returns its id. */
    static String open(String typeId, String type) {
        Map<String, String> spa = new LinkedHashMap<>();
        spa.put("emp_code", "E1001");
        spa.put("spa_type_id", typeId);
        spa.put("spa_type", type);
        spa.put("spa_cust_type", "2");
        spa.put("spa_cust_type_txt", "Retailer");
        spa.put("district_code", "MH12");
        spa.put("manual_start_time", "10:0:00");
        spa.put("start_date", String.format("%tF", Calendar.getInstance()));
        spa.put("is_completed", "0");
        return server.store.insert("spa", spa).get("id");
    }

    /** Taps the drawer item with the tag and returns its fragment, once its list has come. */
    static Fragment openDrawerItem(MainHomeActivity home, String tag) {
        Fragment fragment = openDrawerFragment(home, tag);
        waitFor(() -> rowCount(fragment) > 0);
        return fragment;
    }

    /** The list of the fragment, laid out. */
    static ListView list(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.listViewLeaves);
        layOut(list);
        return list;
    }

    /** The row of the list showing the text (with its date line), or null. */
    static View row(ListView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the row of the list showing the text and returns the screen it opens. */
    static <T extends Activity> T openRow(MainHomeActivity home, Fragment fragment, String text, Class<T> type) {
        ListView list = list(fragment);
        View row = row(list, text);
        assertNotNull("no row " + text + " in " + textOf(list), row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return next(home, type);
    }

    /** The colour the row showing the text is written in: red while open, green once completed. */
    static int colour(ListView list, String text) {
        View row = row(list, text);
        assertNotNull("no row " + text + " in " + textOf(list), row);
        return ((TextView) row.findViewById(R.id.tvSPAName)).getCurrentTextColor();
    }

    /** The user leaves the home screen for another and comes back to it: the fragment's list loads again. */
    static ListView comeBackTo(Activity home, Fragment fragment) {
        leaveAndComeBack(home);
        // the list empties on resume and fills when its reply has come (other replies may close the progress first)
        waitFor(() -> rowCount(fragment) > 0);
        return list(fragment);
    }

    private static int rowCount(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.listViewLeaves);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the field and picks the rows showing the texts in the picker it opens, with OK for a multi-pick. */
    static void choose(Activity activity, int field, String... texts) {
        pick(activity, field, texts[0]);
        for (int i = 1; i < texts.length; i++) pickInDialog(texts[i]);
        // a multi-pick stays open until its OK
        Dialog dialog = shownDialog();
        View ok = dialog == null ? null : dialog.findViewById(R.id.btnOk);
        if (ok != null) ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntilLoaded();
    }

    /** Taps the add-photo icon and chooses the camera, then plays the camera. */
    static void takePhoto(Activity activity) throws Exception {
        choosePhotoSource(activity, R.id.ivAddPhotos, CAMERA);
        answerCamera(activity);
    }

    /** Taps the add-photo icon and chooses the gallery, then plays it. */
    static void pickPhoto(Activity activity) {
        choosePhotoSource(activity, R.id.ivAddPhotos, GALLERY);
        answerGallery(activity);
    }

    static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = textOf(((ViewGroup) view).getChildAt(i));
                if (child.isEmpty()) continue;
                if (text.length() > 0) text.append(' ');
                text.append(child);
            }
        }
        return text.toString();
    }
}
