package com.velvotor.minda.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.services.OreoLocationService;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The location reports sent in the background while a user is logged in. Google Play services, which
 * hands the fused fixes to the service's LocationCallback on a phone, is absent here: the test plays it by
 * handing that callback a LocationResult.
 */
public class LocationReportTest extends JobTestBase {

    @Before
    public void phone() {
        gpsOn();
        // a phone always holds the battery's sticky broadcast; Robolectric has none
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 87);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    @Test
    public void eachFusedFixIsReportedToTheServer() {
        MainHomeActivity home = login();
        OreoLocationService service = startedService(home);
        // the phone's radio reports a GSM strength of -83 dBm (ASU 15)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-83).build())).build());

        fused(service, 18.5308, 73.8475);
        waitFor(() -> !server.store.table("emp_location").isEmpty());

        Map<String, String> report = server.store.first("emp_location", "emp_code", "E1001");
        assertEquals("18.5308", report.get("emp_lat"));
        assertEquals("73.8475", report.get("emp_lng"));
        assertEquals("1", report.get("is_gps_on"));
        assertEquals("5.0", report.get("location_accuracy"));
        assertEquals("87.0", report.get("device_battery"));
        assertEquals("-83 dBm", report.get("device_signal"));
        assertEquals(PreferenceHelper.getInstance(home).getImei(), report.get("emp_device_imei"));
        assertEquals("18.5308", server.store.first("employee", "emp_code", "E1001").get("emp_lat"));

        fused(service, 18.5400, 73.8500);
        waitFor(() -> server.store.table("emp_location").size() == 2);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void replyThatTheSessionHasEndedStopsTheService() {
        MainHomeActivity home = login();
        OreoLocationService service = startedService(home);
        server.store.first("employee", "emp_code", "E1001").put("logged_out", "1");

        fused(service, 18.5308, 73.8475);

        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(server.store.table("emp_location").isEmpty());
    }

    @Test
    public void employeeWithoutTheTrackingRightStartsNoService() {
        MainHomeActivity home = login("amit", "amit@123");

        Intent started;
        while ((started = shadowOf(home).getNextStartedService()) != null) {
            assertFalse(OreoLocationService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void gpsSwitchedOffAndOnIsReported() {
        login();

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        waitFor(() -> server.store.table("gps_status").size() == 1);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> server.store.table("gps_status").size() == 2);

        List<Map<String, String>> reports = server.store.where("gps_status", "emp_code", "E1001");
        assertEquals("0", reports.get(0).get("is_gps_on"));
        assertEquals("1", reports.get(1).get("is_gps_on"));
        assertEquals("1", server.store.first("employee", "emp_code", "E1001").get("is_gps_on"));
    }

    // helpers

    /** The location service Home started, created as the system would. */
    private static OreoLocationService startedService(MainHomeActivity home) {
        Intent started = shadowOf(home).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(OreoLocationService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(OreoLocationService.class, started).create().get();
    }

    /**
     * Plays Google Play services: hands the service's location callback a fused fix, once the service's previous
     * report has its reply (it sends one report at a time and drops the fixes that come meanwhile).
     */
    private static void fused(OreoLocationService service, double lat, double lng) {
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(service, "isupdate"));
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationCallback callback = ReflectionHelpers.getField(service, "mLocationCallback");
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }
}
