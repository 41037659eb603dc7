package com.velvotor.minda.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.LoginActivity;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.requests.OnTaskCompleteListener;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Foreground service that posts location, battery, signal and GPS state while the user is logged
 * in.
 */
public class OreoLocationService extends Service implements OnTaskCompleteListener {


    private static final String TAG = "OreoLocationService";
    public static final int UNKNOW_CODE = 99;
    final int MAX_SIGNAL_DBM_VALUE = 31;
    final int MAX_SIGNAL_ASU_VALUE = 113;
    private static final String PRIMARY_CHANNEL = "channel_01";
    private MyPhoneStateListener myPhoneStateListener;
    private float signalStrength = 0;
    int isGpsOn = 0;
    FusedLocationProviderClient fusedLocationProviderClient;
    boolean isupdate = false;
    private PreferenceHelper preferenceHelper;
    private LocationManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceHelper = PreferenceHelper.getInstance(OreoLocationService.this);
        // Notification channels exist only from Android O, so startForeground is called only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotification(this);
        }

        requestLocationUpdates();
        myPhoneStateListener = new MyPhoneStateListener();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Re-requests updates when GPS turns on, because requestLocationUpdates does nothing while
        // GPS is off.
        registerReceiver(GpsChangeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private void newLocatin(Context context) {
        final int notifyId = 100;
        Intent intent = new Intent(context, LoginActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context).
                setContentTitle("Notification Title").
                setContentText("Sample Notification Content").
                setContentIntent(contentIntent).
                setSmallIcon(R.drawable.ic_launcher_new).
                setLargeIcon(BitmapFactory.decodeResource(
                        getResources(), R.drawable.ic_launcher_new)).
                build();


        notification.flags |= Notification.FLAG_NO_CLEAR |
                Notification.FLAG_ONGOING_EVENT;

        int NOTIFICATION_ID = 1212;
        startForeground(NOTIFICATION_ID, notification);
    }

    private void buildNotification(Context context) {
        Intent notificationIntent = new Intent(context, LoginActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

        NotificationChannel notificationChannel = new NotificationChannel(
                PRIMARY_CHANNEL, "My Channel",
                android.app.NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                .setAutoCancel(true)
                .setContentTitle("Uno Minda")
                .setContentText("Location access by Uno Minda")
                .setSmallIcon(R.drawable.ic_launcher_new)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1456346, notification);
    }

    private void requestLocationUpdates() {
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS state is sampled only here. Every later upload reports this cached value as
        // is_gps_on.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isGpsOn = 1;
        } else {
            isGpsOn = 0;
        }
        if (isGpsOn == 0) {

        } else {

            LocationRequest locationRequest = new LocationRequest();
            int INTERVAL = preferenceHelper.getLocationInterval();
            int FASTEST_INTERVAL = preferenceHelper.getLocationInterval();

            // The preference is in seconds; for example, 30 gives 30000 ms. The interval and
            // fastest interval use the same value, so fixes come no faster than the interval.
            locationRequest.setInterval(INTERVAL * 1000);
            locationRequest.setFastestInterval(FASTEST_INTERVAL * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // Without fine location permission, no updates are requested and nothing reports it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
            }

        }

    }


    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location1 = locationResult.getLastLocation();

            if (location1 != null) {

                // After logout, updates stop at the next fix, but the service keeps running.
                if (!preferenceHelper.isLogin()) {
                    fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                } else {
                    // Only one location update request is sent at a time
                    if (!isupdate) {
                        isupdate = true;
                        VeriyfiedCupon(location1);
                    }
                }
            }
        }
    };

    public void VeriyfiedCupon(Location location) {

        if (Utils.isNetworkAvailable(this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("url", Const.SERVICE_URL.EMP_LOCATION_UPDATE);
            map.put("emp_code", preferenceHelper.getEmpCode());
            map.put("emp_lat", String.valueOf(location.getLatitude()));
            map.put("emp_lng", String.valueOf(location.getLongitude()));
            // Battery uses one decimal; for example, level 87 of 100 gives "87.0".
            map.put("device_battery", new DecimalFormat("0.0").format(getBatteryLevel()));
            map.put("device_signal", String.valueOf(getSignalStrength()));
            map.put("is_gps_on", String.valueOf(isGpsOn));
            map.put("emp_device_imei", preferenceHelper.getImei());
            map.put("location_accuracy", String.valueOf(location.getAccuracy()));
            // Service code 40 must match the check in onTaskCompleted, or isupdate is never
            // cleared.
            new HttpAsyncRequester(this, map, Const.SERVICE_CODE.LOCATION_UPDATE, this);
        } else {
            // Cleared so the next fix can try again.
            isupdate = false;
        }

    }

    @Override
    public void onTaskCompleted(String result, int serviceCode) {
        if (serviceCode == Const.SERVICE_CODE.LOCATION_UPDATE) {
            isupdate = false;
            // result may be null when the request failed. The service stops itself only when
            // isLogout returns true.
            boolean isauth = ParsingController.getInstance(OreoLocationService.this).isLogout(result);
            if (isauth) {
                stopSelf();
            }


        }

    }

    /**
     * Get the current device's battery level
     */
    public float getBatteryLevel() {
        // Initialize Battery Filter
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Get Battery Current Status
        Intent batteryStatus = registerReceiver(null, batteryLevelFilter);

        // Get Battery Level
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // -1 means the extra is absent. In that case the method reports a fixed 50%.
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            return 50.0f;

        }
        // Return Battery Level
        return ((float) level / (float) scale) * 100.0f;
    }


    private String getSignalStrength() {
        // Converts GSM ASU to dBm as 2 × ASU − 113; for example, ASU 15 gives −83 dBm. Until the
        // listener reports a value, this reads −113 dBm.
        int asu = (int) (signalStrength * 2.0f - 113.0f);
        return asu + " dBm";
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        /* Get the Signal strength from the provider, each time there is an update */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength1) {
            super.onSignalStrengthsChanged(signalStrength1);
            if (signalStrength1 != null) {
                int signalRes = signalStrength1.getGsmSignalStrength();
                // 99 is the GSM "unknown" value. In that case the previous reading is kept.
                if (signalRes != UNKNOW_CODE) {
                    signalStrength = signalRes;
                }
            }
        }
    }

    public BroadcastReceiver GpsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only GPS turning on is handled. Turning it off does not remove location updates.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationUpdates();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(GpsChangeReceiver);

    }
}
