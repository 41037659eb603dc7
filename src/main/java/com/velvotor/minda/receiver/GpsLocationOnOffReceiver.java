package com.velvotor.minda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.requests.OnTaskCompleteListener;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server when GPS is switched on or off while a user is logged in. MyApp registers it
 * for LocationManager.PROVIDERS_CHANGED_ACTION.
 */
public class GpsLocationOnOffReceiver extends BroadcastReceiver implements OnTaskCompleteListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        if (!preferenceHelper.isLogin())
            return;

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int isGpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;

        if (Utils.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("url", Const.SERVICE_URL.EMP_GPS_STATUS);
            map.put("emp_code", preferenceHelper.getEmpCode());
            map.put("is_gps_on", String.valueOf(isGpsOn));
            map.put("emp_device_imei", preferenceHelper.getImei());
            new HttpAsyncRequester(context, map, 29, this);
        }
    }

    @Override
    public void onTaskCompleted(String result, int serviceCode) {
        // The reply is not used.
    }
}

