/*
 * Application object that, when created, registers a receiver for location-provider changes,
 * stores itself in a static field and constructs a DBAdapter with itself as argument; the receiver
 * is unregistered in onTerminate. On API level 26 only, getResources returns a wrapper whose
 * getDrawable sets explicit bounds on one launcher drawable before returning it.
 */
package com.velvotor.minda;

import android.app.Application;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;

import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.receiver.GpsLocationOnOffReceiver;

public class MyApp extends Application {
   GpsLocationOnOffReceiver gpsLocationOnOffReceiver = new GpsLocationOnOffReceiver();
   private static MyApp singleton;
    /**
     * Returns the instance that onCreate stored, so the result is null until onCreate has run.
     */
    public MyApp getInstance()
    {
        return singleton;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(gpsLocationOnOffReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        singleton = this;
        new DBAdapter(this);
    }
    @Override
    public Resources getResources() {
        // Only SDK_INT equal to O (26) gets the wrapper; on 25 or 27, for example, the platform
        // resources are returned unchanged.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? new ResourcesForSupportFirebaseNotificationsOnAndroid8(super.getResources())
                : super.getResources();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(gpsLocationOnOffReceiver);
    }

    public class ResourcesForSupportFirebaseNotificationsOnAndroid8 extends Resources {


        private final Resources resources;


        public ResourcesForSupportFirebaseNotificationsOnAndroid8(Resources resources) {
            // The superclass is built from the wrapped object's assets, display metrics and
            // configuration, and the wrapped object is kept so getDrawable can delegate to it.
            super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
            this.resources = resources;
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
            if ( id == R.drawable.ic_launcher_new ) {
                Drawable drawable = resources.getDrawable(id, theme);
                // Bounds run from the origin to the intrinsic size, so a 48x48 drawable ends up
                // with bounds 0,0,48,48.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            } else {
                return resources.getDrawable(id, theme);
            }
        }
    }
}
