package com.velvotor.minda;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.LoginActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.utils.CustomExecutor;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import minda.stub.Store;
import minda.stub.StubServer;

/** Runs the app under Robolectric against the stand-in web service, freshly seeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StubServer server;
    /** The time zone aboutNoon() replaced, put back after the test. */
    private static TimeZone zone;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(Store.seeded());
            System.setProperty("minda.host", server.start(0));
        }
        server.store = Store.seeded();
        // the app's singletons outlive Robolectric's application between tests: start each test afresh
        clearStatic(PreferenceHelper.class, "pHelper");
        clearStatic(ParsingController.class, "pController");
        // FileProvider keeps each authority's folders in a static map, which outlives the previous test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a phone always has an Android id; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Lets the requests still in flight come back inside this test, not into the next one. */
    @After
    public void drainRequests() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        CustomExecutor.getInstance().execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreZone() {
        if (zone != null) TimeZone.setDefault(zone);
        zone = null;
    }

    private static void clearStatic(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper, with short waits for the server's replies, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the requests in flight come back. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return start(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded employee in through the login screen and returns the home screen it opens. */
    protected static MainHomeActivity login() {
        return login("rahul", "rahul@123");
    }

    protected static MainHomeActivity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainHomeActivity home = next(login, MainHomeActivity.class);
        settle();
        return home;
    }

    // the phone

    /** Location and its GPS provider are switched on. */
    protected static void gpsOn() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The GPS hands the app's location listeners a fix. */
    protected static void gpsFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera app is installed that answers the capture intent. */
    protected static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Moves the default time zone so that local time is about noon, for forms that take only times up to now. */
    protected static void aboutNoon() {
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    /** The user leaves the activity for another screen and comes back to it. */
    protected static void leaveAndComeBack(Activity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().restart().resume();
    }

    // the drawer

    /** The drawer row at the adapter position (0 is the profile header), laid out as the open drawer shows it. */
    protected static View drawerRow(MainHomeActivity home, int position) {
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        drawer.scrollToPosition(position);
        layOut(drawer);
        View row = drawer.getLayoutManager().findViewByPosition(position);
        assertNotNull("drawer row " + position + " not laid out", row);
        return row;
    }

    /** Taps the drawer row at the adapter position as a finger would (the drawer listens for touches, not clicks). */
    protected static void tapDrawerRow(MainHomeActivity home, int position) {
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        View row = drawerRow(home, position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the drawer acts 300 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the drawer item with the tag. */
    protected static void tapDrawerItem(MainHomeActivity home, String tag) {
        int position = home.getItemPositionInDrawer(tag);
        assertTrue("no drawer item " + tag, position > 0);
        tapDrawerRow(home, position);
    }

    /** Taps the drawer item with the tag and returns the fragment it shows under that tag, once it has loaded. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openDrawerFragment(MainHomeActivity home, String tag) {
        tapDrawerItem(home, tag);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null && !progressShowing());
        return (T) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Drawer Customer Visit: picks the customer type, the territory and the customer, then the way of visiting,
     * and confirms; returns the visit screen that opens.
     */
    protected static CustomerVisitActivity startVisit(MainHomeActivity home, String type, String territory,
                                                      String customer, String mode) {
        openDrawerFragment(home, "fragment_customer");
        pickCustomer(home, type, territory, customer);
        pickInDialog(mode);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, CustomerVisitActivity.class);
    }

    /** On a customer picker (Customer Visit, Phone Order): picks type and territory, then taps the customer. */
    protected static void pickCustomer(MainHomeActivity home, String type, String territory, String customer) {
        pick(home, R.id.tvSelectCustomer, type);
        pick(home, R.id.tvSelectTerritory, territory);
        tapRow(home.findViewById(R.id.listViewRetailer), customer);
    }

    // dialogs and lists

    /** The dialog shown last, while it is still on screen; null when none is. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the alert dialog on screen. */
    protected static String dialogMessage() {
        Dialog dialog = shownDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the alert or picker dialog on screen. */
    protected static void pressDialogButton(int which) {
        Dialog dialog = shownDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            fail("no alert dialog, but " + dialog);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the date field, sets the day in the date picker it opens and presses OK. */
    protected static void pickDate(View field, LocalDate day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        assertNotNull("no date picker", picker);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    protected static void pickDate(Activity activity, int field, LocalDate day) {
        pickDate(activity.findViewById(field), day);
    }

    /** Taps the time field, sets the time in the picker it opens and presses OK. */
    protected static void pickTime(Activity activity, int field, int hour, int minute) {
        click(activity, field);
        TimePickerDialog picker = (TimePickerDialog) shownDialog();
        assertNotNull("no time picker", picker);
        picker.updateTime(hour, minute);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the field once the screen's replies are in, then the row showing the text in the picker it opens. */
    protected static void pick(View field, String text) {
        waitUntilLoaded();
        field.performClick();
        pickInDialog(text);
    }

    protected static void pick(Activity activity, int field, String text) {
        View view = activity.findViewById(field);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(field), view);
        pick(view, text);
    }

    /**
     * Taps the row showing the text in the list of the dialog on top, once the row is there: the dialog and its
     * list often come with a server's reply.
     */
    protected static void pickInDialog(String text) {
        waitFor(() -> dialogList(text) != null);
        tapRow(dialogList(text), text);
    }

    /** The list of the dialog on top that holds one, if it shows the text. */
    private static ListView dialogList(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) continue;
            ListView list = find(dialogs.get(i).getWindow().getDecorView(), ListView.class);
            if (list != null) return rowShowing(list, text) >= 0 ? list : null;
        }
        return null;
    }

    /**
     * Taps the row of the list that shows the text, once the list has it: an item click where the list
     * listens for them, else a click on the part of the row that listens.
     */
    protected static void tapRow(AdapterView<?> list, String text) {
        waitFor(() -> rowShowing(list, text) >= 0);
        int i = rowShowing(list, text);
        Adapter adapter = list.getAdapter();
        View row = adapter.getView(i, null, (ViewGroup) list);
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, i, adapter.getItemId(i));
        } else {
            clickable(row).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rowShowing(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        if (adapter == null) return -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, (ViewGroup) list), text)) return i;
        }
        return -1;
    }

    /** Whether the view or one inside it is a text view showing the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first view of the type in the view's tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Measures and lays the view out as a phone screen of 480 x 4000 pixels would. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** Whether a request's progress dialog is on screen. */
    protected static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** Runs the main looper until no progress dialog is on screen, i.e. the replies the screen waits for are in. */
    protected static void waitUntilLoaded() {
        waitFor(() -> !progressShowing());
    }

    // the camera and the gallery

    /** The bytes of a file the server holds, read at the address it gave for it (an upload URL or a file URI). */
    protected static byte[] stored(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The items of the app's photo-source chooser. */
    protected static final int GALLERY = 0, CAMERA = 1;

    /** Taps the photo field and chooses GALLERY or CAMERA in the chooser it opens. */
    protected static void choosePhotoSource(Activity activity, int field, int source) {
        click(activity, field);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the camera app the activity called: writes a small JPEG where EXTRA_OUTPUT asks and returns OK. */
    protected static void answerCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", capture);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("no EXTRA_OUTPUT", output);
        File file = fileOf(activity, output);
        assertTrue("the app made no file for the photo: " + file, file.isFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user backs out of the camera the activity called without taking a photo. */
    protected static void cancelCamera(Activity activity) {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", capture);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the gallery the activity called: returns a picture's content uri, which reads as a small JPEG. */
    protected static void answerGallery(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no gallery started", pick);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = jpeg();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] jpeg() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The file behind the app's FileProvider uri, by the roots of res/xml/file_paths.xml (the content resolver's own
     * stream can't be closed here: Robolectric's descriptor shadow needs java.io opened to it on Java 17).
     */
    private static File fileOf(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        File root;
        switch (segments.get(0)) {
            case "ext_files":
                root = context.getExternalFilesDir(null);
                break;
            case "external":
                root = Environment.getExternalStorageDirectory();
                break;
            case "files":
                root = context.getFilesDir();
                break;
            default:
                root = context.getCacheDir();
        }
        return new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
    }
}
