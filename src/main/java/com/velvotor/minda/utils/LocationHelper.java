package com.velvotor.minda.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * Location fixes from the GPS and network providers, handed to one listener. Callers only start
 * it; the updates stop by themselves once the activity that created the helper is destroyed.
 */
public class LocationHelper implements LocationListener {

    private static final long MIN_TIME_MS = 5000;

    private Activity activity;
    private LocationManager manager;
    private OnLocationReceived listener;

    private final Application.ActivityLifecycleCallbacks destroyWatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                manager.removeUpdates(LocationHelper.this);
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    public interface OnLocationReceived {
        void onLocationReceived(LatLng latLng);

        void onLocationReceived(Location location);

        void onConntected(Bundle bundle);

        void onConntected(Location location);
    }

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        activity.getApplication().registerActivityLifecycleCallbacks(destroyWatcher);
    }

    public void setLocationReceivedLister(OnLocationReceived listener) {
        this.listener = listener;
    }

    /**
     * Requests updates from each enabled provider, then hands over the newest last known fix, if
     * any, through onConntected(Location). Without fine location permission nothing is requested.
     */
    public void onStart() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        Location last = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this);
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime()))
                    last = location;
            }
        }
        if (last != null)
            listener.onConntected(last);
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationReceived(location);
        listener.onLocationReceived(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
