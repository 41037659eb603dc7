package com.velvotor.minda.spa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/** What a user does on the promotional-activity screens: drawer, lists, pickers, times, the camera and gallery. */
abstract class SpaTestBase extends JobTestBase {
    static final String SPA = "SP_Activity";
    static final String USP = "USP_Activity";
    static final String VISIBILITY = "Visibility_Activity";

    private TimeZone zone;

    @Before
    public void noonGpsAndCamera() throws Exception {
        // the forms take only times not later than now: run in a zone where it is about noon
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // FileProvider keeps each authority's folders in a static map, which outlives the previous test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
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

    /** The GPS hands in a fix. */
    static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row with the tag as a finger would (the drawer listens for touches) and returns its fragment. */
    static Fragment openDrawerItem(MainHomeActivity home, String tag) {
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        int position = home.getItemPositionInDrawer(tag);
        layOut(drawer);
        View row = drawer.getLayoutManager().findViewByPosition(position);
        assertNotNull("no drawer row " + tag, row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("drawer row " + tag + " opened nothing", fragment);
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
    static <T extends Activity> T tapRow(MainHomeActivity home, Fragment fragment, String text, Class<T> type) {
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
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.pause().stop().restart().resume();
        // the list empties on resume and fills when its reply has come (other replies may close the progress first)
        waitFor(() -> rowCount(fragment) > 0);
        return list(fragment);
    }

    private static int rowCount(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.listViewLeaves);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the field, lets its list come from the server and picks the rows showing the texts (OK for a multi-pick). */
    static void choose(Activity activity, int field, String... texts) {
        click(activity, field);
        waitFor(() -> !progressShowing() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a list loaded with the screen may still be on its way
        waitFor(() -> position(dialog, texts[0]) >= 0);
        for (String text : texts) pick(dialog, text);
        View ok = dialog.findViewById(R.id.btnOk);
        if (ok != null) ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !progressShowing());
    }

    /** Taps the row showing the text in the dialog's list. */
    static void pick(Dialog dialog, String text) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        int i = position(dialog, text);
        if (i < 0) fail("no row " + text + " in " + textOf(list));
        View row = list.getAdapter().getView(i, null, list);
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, i, list.getAdapter().getItemId(i));
        } else {
            row.findViewById(R.id.linMain).performClick();
        }
    }

    private static int position(Dialog dialog, String text) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(textOf(adapter.getView(i, null, list)))) return i;
        }
        return -1;
    }

    /** Sets the time in the picker the text view opens and presses OK (its listener runs from the main looper). */
    static void setTime(Activity activity, int field, int hour, int minute) {
        click(activity, field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add-photo icon and chooses the camera, then plays the camera: a small JPEG in the file the app named. */
    static void takePhoto(Activity activity) throws Exception {
        choosePhotoSource(activity, 1);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", capture);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("no EXTRA_OUTPUT", output);
        // the file behind the app's FileProvider uri (its pictures folder); the content resolver's own stream
        // can't be closed under Robolectric on Java 17
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue("the app made no file for the photo", file.isFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add-photo icon and chooses the gallery, then plays it: a picture's content uri that reads as a small JPEG. */
    static void pickPhoto(Activity activity) {
        choosePhotoSource(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no gallery started", pick);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = jpeg();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choosePhotoSource(Activity activity, int item) {
        click(activity, R.id.ivAddPhotos);
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses submit and lets the reply come. */
    static void submit(Activity activity) {
        click(activity, R.id.btnSubmit);
        waitFor(() -> activity.isFinishing() || !progressShowing());
        settle();
    }

    static boolean progressShowing() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ProgressDialog && latest.isShowing();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] jpeg() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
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

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
