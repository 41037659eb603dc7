package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/** The checks every screen makes on resume, the working-time clock in the drawer. */
public class ScreenChecksTest extends AccountTestBase {

    @Test
    public void screenOpenedWithoutNetworkShowsTheNoInternetDialog() {
        MainHomeActivity home = login();
        networkOff();
        tapDrawerRow(home, 0);
        ProfileActivity profile = next(home, ProfileActivity.class);
        assertSame(profile, ownerOf(shownDialog()));
        assertEquals(profile.getString(R.string.dialog_no_inter_message), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(profile).getNextStartedActivity().getAction());
    }

    @Test
    public void phoneWithoutMobileNetworkAlsoShowsTheNoInternetDialog() {
        MainHomeActivity home = login();
        networkDrops();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        home.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        tapDrawerRow(home, 0);
        ProfileActivity profile = next(home, ProfileActivity.class);
        assertSame(profile, ownerOf(shownDialog()));
        assertEquals(profile.getString(R.string.dialog_no_inter_message), dialogMessage());
    }

    @Test
    public void screenOpenedWithAPermissionTakenBackShowsThePermissionsDialog() {
        MainHomeActivity home = login();
        // the user took the camera permission back in the phone's settings
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tapDrawerRow(home, 0);
        ProfileActivity profile = next(home, ProfileActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // and refuses it again when asked
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(profile, ownerOf(shownDialog()));
        assertEquals(profile.getString(R.string.text_message_permissions_not_granted), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(profile).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velvotor.minda", settings.getDataString());
    }

    @Test
    public void drawerClockRunsFromTheTimeWorkedToday() {
        Map<String, String> attendance = new LinkedHashMap<>();
        attendance.put("emp_code", "E1001");
        attendance.put("attend_date", LocalDate.now().toString());
        attendance.put("at_id", "1");
        attendance.put("start_time", LocalDateTime.now().minusHours(2).minusMinutes(5).withNano(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        attendance.put("end_time", "");
        server.store.insert("attendance", attendance);

        MainHomeActivity home = login();
        TextView clock = drawerRow(home, 0).findViewById(R.id.tvTime);
        assertEquals(View.VISIBLE, clock.getVisibility());
        String shown = clock.getText().toString();
        assertEquals("02:05", shown.substring(0, 5));
        // the clock counts on by the phone's time
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return System.currentTimeMillis() > end;
        });
        int counted = seconds(clock.getText().toString()) - seconds(shown);
        assertTrue("counted " + counted + " s", counted >= 1 && counted < 10);
    }

    private static int seconds(String clock) {
        String[] parts = clock.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }
}
