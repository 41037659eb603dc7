package com.velvotor.minda.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.EndTripActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.StartTripActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Home trip button starts the day's trip, then ends it. */
public class TripTest extends JobTestBase {
    /** Where the phone is: FC Road, Pune. */
    private static final double LAT = 18.5308, LNG = 73.8475;

    @Before
    public void phone() {
        gpsOn();
        cameraApp();
    }

    @Test
    public void startTripWithANewVehicleIsHeldByTheServerAndHomeOffersToEndIt() throws Exception {
        MainHomeActivity home = login();
        Button trip = home.findViewById(R.id.btnEndTrip);
        assertEquals(View.VISIBLE, trip.getVisibility());
        assertEquals("Start Trip", trip.getText().toString());
        trip.performClick();
        StartTripActivity start = next(home, StartTripActivity.class);
        gpsFix(LAT, LNG);
        settle();

        pick(start, R.id.tvTravelToday, "Yes");
        pick(start, R.id.tvTravelBy, "Personal Vehicle");
        pick(start, R.id.tvTravelType, "Outstation");
        pick(start, R.id.tvVehicleType, "Bike");
        Dialog vehicles = vehicleDialog();
        ((EditText) vehicles.findViewById(R.id.etVehicle)).setText("MH14XY9999");
        vehicles.findViewById(R.id.btnAddNew).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != vehicles && ShadowDialog.getLatestDialog().isShowing());
        pickInDialog("MH14XY9999");
        assertEquals("MH14XY9999", text(start, R.id.tvVehicleNumber));
        type(start, R.id.etStartODO, "12000");
        click(start, R.id.tvStartPhoto);
        answerCamera(start);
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

        leaveAndComeBack(home);
        waitFor(() -> "End Trip".equals(trip.getText().toString()));
        assertEquals(View.VISIBLE, trip.getVisibility());
    }

    @Test
    public void noTravelTodayEndsTheDaysTripAtOnce() {
        MainHomeActivity home = login();
        Button trip = home.findViewById(R.id.btnEndTrip);
        trip.performClick();
        StartTripActivity start = next(home, StartTripActivity.class);
        gpsFix(LAT, LNG);
        settle();

        pick(start, R.id.tvTravelToday, "No");
        click(start, R.id.btnSubmit);
        waitFor(start::isFinishing);

        assertEquals("N", server.store.first("trip", "emp_code", "E1001").get("is_travel"));
        leaveAndComeBack(home);
        waitFor(() -> trip.getVisibility() == View.GONE);
    }

    @Test
    public void noTravelAfterAVehiclePickIsStillHeld() {
        MainHomeActivity home = login();
        click(home, R.id.btnEndTrip);
        StartTripActivity start = next(home, StartTripActivity.class);
        gpsFix(LAT, LNG);
        settle();

        pick(start, R.id.tvTravelToday, "Yes");
        pick(start, R.id.tvTravelBy, "Personal Vehicle");
        pick(start, R.id.tvTravelToday, "No");
        click(start, R.id.btnSubmit);
        waitFor(start::isFinishing);
        assertEquals("N", server.store.first("trip", "emp_code", "E1001").get("is_travel"));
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
        gpsFix(LAT, LNG);
        settle();

        type(end, R.id.etEndODO, "12085");
        assertEquals("85", text(end, R.id.tvTotalKM));
        click(end, R.id.tvEndPhoto);
        answerCamera(end);
        click(end, R.id.btnSubmit);
        waitFor(end::isFinishing);

        assertEquals("Trip has been ended successfully", lastToast());
        Map<String, String> held = server.store.first("trip", "emp_code", "E1001");
        assertFalse(held.get("end_time").isEmpty());
        assertEquals("12085", held.get("end_trip_km"));
        assertEquals("85", held.get("total_km"));
        assertTrue(held.get("end_trip_addrs"), held.get("end_trip_addrs").startsWith("18.53080, 73.84750"));

        leaveAndComeBack(home);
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

    /** The vehicle dialog the reply to the vehicle list opens. */
    private static Dialog vehicleDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnAddNew) != null);
        return ShadowDialog.getLatestDialog();
    }
}
