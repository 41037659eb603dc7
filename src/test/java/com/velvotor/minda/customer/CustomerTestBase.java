package com.velvotor.minda.customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.bean.Customer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The phone's parts the customer forms use (GPS, camera) and the pickers and lists they show. */
abstract class CustomerTestBase extends JobTestBase {
    /** Where the phone is: FC Road, Pune. */
    static final double LAT = 18.5308, LNG = 73.8475;

    @Before
    public void phone() throws Exception {
        // FileProvider keeps each authority's folders in a static map, which outlives the previous test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // a camera app that answers the capture intent
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** A GPS fix at LAT, LNG reaches the app's location listeners. */
    static void gpsFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the camera app the activity just called: writes a small JPEG where it asked and returns OK. */
    static void answerCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", capture);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        // the FileProvider URI names a file the app created in its pictures folder (writing through the
        // content resolver would need --add-opens java.base/java.io under Robolectric)
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue("the app made no file for the photo", file.exists());
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shop photo of a customer form, from the camera (the form then looks up the address of the GPS fix). */
    static void shopPhoto(Activity form) throws Exception {
        click(form, R.id.ivShopPhoto);
        answerCamera(form);
        settle();
    }

    /** Taps the drawer row with this title (the drawer listens for touches, not clicks) and lets it open. */
    static void tapDrawer(MainHomeActivity home, String title) {
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (find(row, title) != null) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        fail("no drawer row " + title);
    }

    /** Picks the row showing this label in the list dialog on top. */
    static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the dialog", list);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, label) != null) {
                AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
                if (listener != null) {
                    list.performItemClick(row, i, adapter.getItemId(i));
                } else {
                    clickable(row).performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + label + " in the dialog");
    }

    /** Clicks a button of the dialog on top. */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE...) of the alert on top. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer "Customer Visit", then the customer type and the territory: the customer list. */
    static Fragment openCustomerList(MainHomeActivity home, String type, String territory) {
        tapDrawer(home, "Customer Visit");
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_customer") != null);
        settle();
        Fragment customers = home.getSupportFragmentManager().findFragmentByTag("fragment_customer");
        customers.getView().findViewById(R.id.tvSelectCustomer).performClick();
        pick(type);
        settle();
        showList(customers, territory);
        return customers;
    }

    /** Picks the territory in the customer list and waits for its customers. */
    static void showList(Fragment customers, String territory) {
        customers.getView().findViewById(R.id.tvSelectTerritory).performClick();
        pick(territory);
        settle();
    }

    /** Taps the customer of this name in the list, makes it a face to face visit and confirms: the visit screen. */
    static CustomerVisitActivity startVisit(MainHomeActivity home, Fragment customers, String name) {
        ListView list = customers.getView().findViewById(R.id.listViewRetailer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Customer) list.getAdapter().getItem(i)).getCustName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                pick("Face to Face");
                answer(DialogInterface.BUTTON_POSITIVE);
                waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
                CustomerVisitActivity visit = next(home, CustomerVisitActivity.class);
                settle();
                return visit;
            }
        }
        fail("no customer " + name + " in the list");
        return null;
    }

    static List<String> shownCustomers(Fragment customers) {
        ListView list = customers.getView().findViewById(R.id.listViewRetailer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Customer) list.getAdapter().getItem(i)).getCustName());
        }
        return names;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
