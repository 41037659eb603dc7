package com.velvotor.minda.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.EndTripActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.StartTripActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/** J44, J45: the Home trip button starts the day's trip, then ends it. */
public class TripTest extends JobTestBase {
    /** Where the phone is: FC Road, Pune. */
    private static final double LAT = 18.5308, LNG = 73.8475;

    @Before
    public void phone() throws Exception {
        // FileProvider keeps each authority's folders in a static map that outlives the previous test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    // J44

    @Test
    public void startTripWithANewVehicleIsHeldByTheServerAndHomeOffersToEndIt() throws Exception {
        MainHomeActivity home = login();
        Button trip = home.findViewById(R.id.btnEndTrip);
        assertEquals(View.VISIBLE, trip.getVisibility());
        assertEquals("Start Trip", trip.getText().toString());
        trip.performClick();
        StartTripActivity start = next(home, StartTripActivity.class);
        gpsFix();
        settle();

        pick(start, R.id.tvTravelToday, "Yes");
        pick(start, R.id.tvTravelBy, "Personal Vehicle");
        pick(start, R.id.tvTravelType, "Outstation");
        pick(start, R.id.tvVehicleType, "Bike");
        Dialog vehicles = vehicleDialog();
        ((EditText) vehicles.findViewById(R.id.etVehicle)).setText("MH14XY9999");
        vehicles.findViewById(R.id.btnAddNew).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != vehicles && ShadowDialog.getLatestDialog().isShowing());
        tapRow(vehicleDialog(), "MH14XY9999");
        assertEquals("MH14XY9999", text(start, R.id.tvVehicleNumber));
        type(start, R.id.etStartODO, "12000");
        click(start, R.id.tvStartPhoto);
        takePhoto(start);
        click(start, R.id.btnSubmit);
        waitFor(start::isFinishing);

        assertEquals("Trip has been started successfully", lastToast());
        Map<String, String> held = server.store.first("trip", "emp_code", "E1001");
        assertEquals("P", held.get("travel_by"));
        assertEquals("O", held.get("travel_type"));
        assertEquals("MH14XY9999", held.get("vregid"));
        assertEquals("12000", held.get("start_trip_km"));
        assertTrue(held.get("start_trip_addrs"), held.get("start_trip_addrs").startsWith("18.53080, 73.84750"));
        assertFalse(held.get("start_trip_photo").isEmpty());
        assertNotNull(server.store.first("vehicle", "vregid", "MH14XY9999", "vtype", "2W"));

        comeBack(home);
        waitFor(() -> "End Trip".equals(trip.getText().toString()));
        assertEquals(View.VISIBLE, trip.getVisibility());
    }

    @Test
    public void vehicleNumberAlreadyInTheListIsNotAdded() {
        MainHomeActivity home = login();
        click(home, R.id.btnEndTrip);
        StartTripActivity start = next(home, StartTripActivity.class);
        pick(start, R.id.tvTravelToday, "Yes");
        pick(start, R.id.tvTravelBy, "Personal Vehicle");
        pick(start, R.id.tvVehicleType, "Bike");
        Dialog vehicles = vehicleDialog();

        ((EditText) vehicles.findViewById(R.id.etVehicle)).setText("mh12ab1234");
        vehicles.findViewById(R.id.btnAddNew).performClick();
        settle();

        assertEquals("Vehicle number already exist.", lastToast());
        assertTrue(vehicles.isShowing());
        assertEquals(2, server.store.table("vehicle").size());
    }

    // J45

    @Test
    public void endTripIsHeldByTheServerWithItsKilometres() throws Exception {
        runningTrip();
        MainHomeActivity home = login();
        Button trip = home.findViewById(R.id.btnEndTrip);
        assertEquals("End Trip", trip.getText().toString());
        trip.performClick();
        EndTripActivity end = next(home, EndTripActivity.class);
        waitFor(() -> !text(end, R.id.tvODOMeter).isEmpty());
        assertEquals("MH12AB1234", text(end, R.id.tvVehicleNumber));
        assertEquals("Personal Vehicle", text(end, R.id.tvTravelBy));
        gpsFix();
        settle();

        type(end, R.id.etEndODO, "12085");
        assertEquals("85", text(end, R.id.tvTotalKM));
        click(end, R.id.tvEndPhoto);
        takePhoto(end);
        click(end, R.id.btnSubmit);
        waitFor(end::isFinishing);

        assertEquals("Trip has been ended successfully", lastToast());
        Map<String, String> held = server.store.first("trip", "emp_code", "E1001");
        assertFalse(held.get("end_time").isEmpty());
        assertEquals("12085", held.get("end_trip_km"));
        assertEquals("85", held.get("total_km"));
        assertTrue(held.get("end_trip_addrs"), held.get("end_trip_addrs").startsWith("18.53080, 73.84750"));

        comeBack(home);
        waitFor(() -> trip.getVisibility() == View.GONE);
    }

    @Test
    public void endReadingEqualToTheStartIsNotSent() {
        runningTrip();
        MainHomeActivity home = login();
        click(home, R.id.btnEndTrip);
        EndTripActivity end = next(home, EndTripActivity.class);
        waitFor(() -> !text(end, R.id.tvODOMeter).isEmpty());

        type(end, R.id.etEndODO, "12000");
        click(end, R.id.btnSubmit);
        settle();

        assertEquals("0", text(end, R.id.tvTotalKM));
        assertEquals("Please Enter valid reading", ((EditText) end.findViewById(R.id.etEndODO)).getError().toString());
        assertFalse(end.isFinishing());
        assertEquals("", server.store.first("trip", "emp_code", "E1001").get("end_time"));
    }

    // helpers

    /** Today's trip the seeded employee started on his bike at 12000 km. */
    private static void runningTrip() {
        Map<String, String> trip = new LinkedHashMap<>();
        trip.put("emp_code", "E1001");
        trip.put("is_travel", "Y");
        trip.put("travel_by", "P");
        trip.put("travel_type", "L");
        trip.put("vtype", "2W");
        trip.put("emp_vid", "1");
        trip.put("vregid", "MH12AB1234");
        trip.put("start_trip_km", "12000");
        trip.put("start_trip_photo", "");
        trip.put("tdate", LocalDate.now().toString());
        trip.put("start_trip_time", "09:00:00");
        trip.put("end_time", "");
        server.store.insert("trip", trip);
    }

    /** Opens the drop-down the text view shows and taps the row with the label. */
    private static void pick(Activity activity, int id, String label) {
        click(activity, id);
        tapRow(ShadowDialog.getLatestDialog(), label);
    }

    /** The vehicle dialog the reply to the vehicle list opens. */
    private static Dialog vehicleDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnAddNew) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapRow(Dialog dialog, String label) {
        ListView list = dialog.findViewById(R.id.lvSelectCustomer);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.tvCustomerItemName)).getText().toString())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** A GPS fix at LAT, LNG reaches the app's location listeners. */
    private static void gpsFix() {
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

    /** Plays the camera the activity started: writes a small JPEG where it asked and returns OK. */
    private static void takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", capture);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file behind the app's FileProvider uri (its pictures folder)
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue("the app made no file for the photo", file.isFile());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 90, 90));
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user returns to the activity from the screen it opened. */
    private static void comeBack(Activity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().restart().resume();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
