/*
 * Supplies a shared base for the app's screens. On create it loads the stored user's rights,
 * registers with the parsing controller for logout callbacks, and listens on the local broadcast
 * action push_status for logout, disable and rights-update pushes. Each resume registers receivers
 * for connectivity and GPS provider changes, which raise or dismiss dialogs that send the user to
 * settings or close the screen. When the user is logged in, each resume also re-runs the runtime
 * permission check. A permission request records the missing set in notGrantedList, which the
 * result handler compares against the granted count. A full grant leads on to the
 * background-location prompt on Android 11 and later.
 */
package com.velvotor.minda.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.EmpRight;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.InfoDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.OnTaskCompleteListener;
import com.velvotor.minda.services.OreoLocationService;
import com.velvotor.minda.utils.AppLog;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Subclasses must supply onClick. onTaskCompleted does nothing here, so a screen that issues
 * requests has to override it to see responses.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnTaskCompleteListener, ParsingController.OnLoggedOutCallback {


    public Toolbar toolbar;
    private Dialog gpsAlertDialog;
    private boolean isGpsDialogShowing = false;
    public ParsingController pController;
    private boolean isGpsRceieverRegistered = false;
    private boolean isInternetReceiverRegistered = false;
    private boolean isNetDialogShowing = false;
    /**
     * When true, the next onResume skips the GPS check once and resets the flag to false.
     */
    protected boolean doNotChekGps = false;
    /**
     * When true, the next onResume skips registering the connectivity receiver once and resets the
     * flag to false.
     */
    protected boolean doNotChekInternet = false;
    /**
     * Read once in onCreate. With no stored user it stays empty, and ShowGpsDialog then never
     * shows its dialog.
     */
    private ArrayList<EmpRight> empRightList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBAdapter dbAdapter = new DBAdapter(this);
        if (dbAdapter.getUser() != null) {
            empRightList = dbAdapter.getUser().getEmpRightList();
        }


        pController = ParsingController.getInstance(this);
        // Registered so that a logout detected by the controller reaches onLoggedOut and then
        // logoutAndClear.
        pController.registerLoggedOutCallback(this);

        // Local broadcasts with action push_status go to the status receiver until onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter("push_status");
        receiver = new UnomindaStatusReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Cached for checkGps, which onResume calls after onCreate has set it.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);


    }

    /**
     * Permissions found not granted by the last check.
     */
    protected ArrayList<String> notGrantedList = new ArrayList<>();

    /**
     * Set when a request is sent. It is cleared once the result is handled, except on the early
     * return for a partial grant.
     */
    public boolean isPermissionRequested;

    /**
     * Picks the permission set by SDK level and requests any that are missing. It returns false
     * while the settings dialog is up or a request has just been sent, and true only when every
     * listed permission is held.
     */
    public boolean checkPermissionIfNeeded() {
        boolean isPermissionProvided = true;
        // isPDialogInitiate is tested first because pDialog is null until the first settings
        // dialog is shown. Returning early keeps a second request from stacking on the open
        // dialog.
        if (isPDialogInitiate && pDialog.isShowing()) {
            return false;
        }
        // Below Q the set is storage, phone, camera and foreground location. Q alone adds
        // background location. API 33 and up swaps the storage pair for READ_MEDIA_IMAGES. Levels
        // 30 to 32 fall to the else branch and use the pre-Q set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            isPermissionProvided = checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    Const.REQUEST_CODE_PERMISSION.REQUEST_REQUIRED_PERMISSIONS);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            isPermissionProvided = checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    Const.REQUEST_CODE_PERMISSION.REQUEST_REQUIRED_PERMISSIONS);
        } else if (Build.VERSION.SDK_INT >= 33) {
            isPermissionProvided = checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    Const.REQUEST_CODE_PERMISSION.REQUEST_REQUIRED_PERMISSIONS);
        } else {
            isPermissionProvided = checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    Const.REQUEST_CODE_PERMISSION.REQUEST_REQUIRED_PERMISSIONS);
        }

        return isPermissionProvided;
    }

    /**
     * Returns true at once below Marshmallow. Otherwise it rebuilds notGrantedList, asks the
     * system for just those permissions and returns false; the answer arrives later in
     * onRequestPermissionsResult. If nothing is missing, it moves on to the background-location
     * prompt and returns true.
     */
    public boolean checkPermissions(String[] permissions, int requestcode) {
        if (Utils.isLessThenMarshmallow()) {
            return true;
        }

        // Cleared first because onRequestPermissionsResult compares its grant count against this
        // list's size, and stale entries would throw that comparison off.
        notGrantedList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                notGrantedList.add(permissions[i]);
            }
        }
        if (notGrantedList.size() > 0) {
            isPermissionRequested = true;
            // The array is sized to the list, so toArray fills it exactly. For example, two
            // missing permissions give a two-element request.
            String[] notGrantedArray = new String[notGrantedList.size()];
            ActivityCompat.requestPermissions(BaseActivity.this, notGrantedList.toArray(notGrantedArray), requestcode);
            return false;
        }
        ShowBackgroundPermissionDialog();
        return true;
    }

    protected boolean isPDialogInitiate = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grouped request and the background-location request both use
        // REQUEST_REQUIRED_PERMISSIONS, so one branch handles both results.
        switch (requestCode) {
            case Const.REQUEST_CODE_PERMISSION.REQUEST_REQUIRED_PERMISSIONS:
                // The request counts as granted only if every requested permission was granted.
                if (grantResults.length > 0) {//check every permissions results, if it is granted or not
                    int numberOfPermissionsAllowed = 0;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            numberOfPermissionsAllowed++;
                        }
                    }
                    // Example: three permissions were requested and two granted. The count of 2
                    // differs from the list size of 3, so the settings dialog appears.
                    if (numberOfPermissionsAllowed != notGrantedList.size()) {
                        showPermissionNotGrantedDialog(R.string.text_message_permissions_not_granted);
                        return;
                    } else {
                        ShowBackgroundPermissionDialog();
                    }
                } else {
                    // The platform returns an empty result array when the request is cancelled.
                    // That case is treated as a denial.
                    showPermissionNotGrantedDialog(R.string.text_message_permissions_not_granted);
                }
                isPermissionRequested = false;
                break;
        }
    }

    AlertDialog bDialog;

    /**
     * Acts only on Android 11 (R) and later, and only when background location is not held. The
     * Allow button then requests that single permission, and the answer comes back under
     * REQUEST_REQUIRED_PERMISSIONS.
     */
    private void ShowBackgroundPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean locationPermissionGranted = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (!locationPermissionGranted) {
                // This runs after every successful check, including on each resume, so an open
                // prompt is left as it is rather than shown twice.
                if (bDialog != null && bDialog.isShowing()) {
                    return;
                }
                bDialog = new InfoDialog(BaseActivity.this, R.string.allow_background_service, R.string.text_allow, R.string.dialog_exit) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();

                        // Reset to one entry so the result handler expects exactly one grant.
                        notGrantedList.clear();
                        notGrantedList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Const.REQUEST_CODE_PERMISSION.REQUEST_REQUIRED_PERMISSIONS);
                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        // Declining background location closes the current activity.
                        finish();
                        dialog.dismiss();
                    }
                }.show();
            }
        }
    }

    /**
     * Kept so checkPermissionIfNeeded can tell whether the settings dialog is still on screen.
     */
    AlertDialog pDialog;

    /**
     * The positive button opens this app's system details page so the user can grant permissions
     * there. The negative button finishes the activity.
     */
    private void showPermissionNotGrantedDialog(int message) {
        InfoDialog infoinfoDialog = new InfoDialog(this, message, R.string.text_allow, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                finish();
                dialog.dismiss();
            }
        };
        pDialog = infoinfoDialog.show();
        isPDialogInitiate = true;
    }

    /**
     * The layout holding R.id.tool_bar must be set before this is called. The title and back
     * indicator are applied only for a non-empty title.
     */
    protected void initToolBar(String strTitle) {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        if (!TextUtils.isEmpty(strTitle)) {
            getSupportActionBar().setTitle(strTitle);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        }
    }


    /**
     * Replaces whatever sits in R.id.fragment_frame and tags the new fragment with fragmentResId
     * so isFragmentShowing can find it. The same string names the back-stack entry when one is
     * added.
     */
    public void relpaceFragment(Fragment fragment, boolean addToBackstack, String fragmentResId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        if (addToBackstack) {
            fragmentTransaction.addToBackStack(fragmentResId);
        }

        fragmentTransaction.replace(R.id.fragment_frame, fragment, fragmentResId);
        fragmentTransaction.commit();

    }

    public void removeFragmentsAndReplaceGiven(Fragment fragment, boolean addToBackstack, String fragmentResId) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Pops every back-stack entry at once, before the new transaction commits. Unlike
        // relpaceFragment, no tag is set on the fragment and no animation is used.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (addToBackstack) {
            transaction.addToBackStack(fragmentResId);
        }

        transaction.replace(R.id.fragment_frame, fragment);
        transaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each skip flag suppresses exactly one check and then resets itself.
        if (doNotChekInternet == true) {
            doNotChekInternet = false;
        } else {

            checkInternet();
        }
        if (doNotChekGps == true) {
            doNotChekGps = false;
        } else {
            checkGps();
        }
        // Permissions are checked on every resume, but only for a logged-in user. A permission
        // revoked in system settings is therefore asked for again when the user returns.
        if (PreferenceHelper.getInstance(this).isLogin()) {
            checkPermissionIfNeeded();
        }
    }


    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets the current state as soon as
     * it is registered and shows or clears the dialog at once. The flag lets onDestroy unregister
     * it.
     */
    private void checkInternet() {
        registerReceiver(internetConnectionReciever,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isInternetReceiverRegistered = true;
    }

    private LocationManager manager;

    private void checkGps() {
        // The provider is checked here because PROVIDERS_CHANGED_ACTION reports only later
        // changes.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!isGpsDialogShowing) {
                ShowGpsDialog();
            }
        } else {
            removeGpsDialog();
        }

        registerReceiver(GpsChangeReceiver, new IntentFilter(
                LocationManager.PROVIDERS_CHANGED_ACTION));

        isGpsRceieverRegistered = true;
    }


    public void clearBackStack() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Clear back stack till first entry
     */
    public void clearBackStackTillFirst() {
        // Pops the first entry and everything above it, leaving the screen as it was before any
        // back-stack entry. Does nothing when the stack is empty.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public boolean isFragmentShowing(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Both presence and visibility are required, so a fragment that is added but hidden counts
        // as not showing.
        return (fragment != null && fragment.isVisible());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button acts as back. Every item, handled or not, is reported as
            // consumed by returning true.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    public void startLocationService() {
        // From Oreo on, the service is started directly. Below Oreo, an RTC_WAKEUP alarm starts it
        // now and then every 1000 ms. The cancel first removes any earlier alarm for the same
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(new Intent(this, OreoLocationService.class));
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            Intent intent = new Intent(this, OreoLocationService.class);
            // Request code 0 and FLAG_UPDATE_CURRENT match the PendingIntent built in
            // stopLocationService, so that method's cancel removes this alarm.
            PendingIntent pintent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 1000, pintent);
        }

    }

    public void stopLocationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            stopService(new Intent(this, OreoLocationService.class));
        } else {
            Intent intent = new Intent(this, OreoLocationService.class);
            PendingIntent pintent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);
        }
    }

    /**
     * Shows a toast as well as returning false, so a caller can simply return.
     */
    public boolean isInternetAvailable() {
        if (Utils.isNetworkAvailable(this)) {
            return true;
        } else {
            Utils.showToast(this, "Network not available");
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each unregister is guarded by its flag, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (isGpsRceieverRegistered) {
            unregisterReceiver(GpsChangeReceiver);
            isGpsRceieverRegistered = false;
        }
        if (isInternetReceiverRegistered) {
            unregisterReceiver(internetConnectionReciever);
            isInternetReceiverRegistered = false;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);


    }

    public void removeGpsDialog() {
        // The flag is cleared only when a dialog was actually up. Resetting the field to null lets
        // ShowGpsDialog build a fresh dialog.
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            gpsAlertDialog.dismiss();
            isGpsDialogShowing = false;
            gpsAlertDialog = null;
        }
    }

    public void ShowGpsDialog() {

        // Shown only to users whose rights include the trip-detail right. Other users get no
        // prompt even with GPS off.
        if (pController.isRightContains(Const.RIGHT_TRIP_DETAIL, empRightList)) {
            if (isGpsDialogShowing) {
                return;
            }
            // Any custom progress dialog is closed first so it does not sit over this one.
            Utils.removeCustomeProgressDialog();
            isGpsDialogShowing = true;

            gpsAlertDialog = new InformationDialog(this,
                    R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {

                @Override
                public void onPositiveClicked(DialogInterface dialog) {

                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    // The dialog is dismissed before leaving for settings. On return, onResume's
                    // checkGps shows it again if GPS is still off.
                    removeGpsDialog();


                }

                @Override
                public void onNegativeClicked(DialogInterface dialog) {
                    removeGpsDialog();
                    // Exit closes the dialog and finishes the activity.
                    finish();

                }
            }.create();

            gpsAlertDialog.show();
        }

    }

    private void removeInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            isNetDialogShowing = false;
            internetDialog = null;
        }

    }

    private Dialog internetDialog;

    /**
     * There is no showing check here. The connectivity receiver skips the call while a dialog is
     * already up.
     */
    private void showInternetDialog() {
        Utils.removeCustomeProgressDialog();
        isNetDialogShowing = true;
        internetDialog = new InformationDialog(this, R.string.dialog_no_inter_message, R.string.dialog_enable_internet, R.string.dialog_exit) {

            @Override
            public void onPositiveClicked(DialogInterface dialog) {

                // Opens the general settings screen rather than a network-specific one.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                removeInternetDialog();


            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {

                removeInternetDialog();
                finish();
            }
        }.create();

        internetDialog.show();
    }


    /**
     * Manually turn the GPS On.
     */
    private void turnGPSOn() {
        // First broadcasts a GPS enable-change intent. Then, if the allowed-providers setting does
        // not contain gps, it sends an alternative-category broadcast to the settings widget
        // provider.
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);

        //If GPS is turned off manually below settings is must.
        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!provider.contains("gps")) { //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    /**
     * Manually turn the GPS Off.
     */
    private void turnGPSOff() {
        // Sends the same settings-widget broadcast as turnGPSOn, but only when gps is in the
        // allowed-providers list.
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider.contains("gps")) { //if gps is enabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    /**
     * Steps in order: close any progress dialog, clear the stored login, delete the stored user,
     * stop location updates, then open the login screen and finish this one.
     */
    protected void logoutAndClear() {
        Utils.removeCustomeProgressDialog();
        PreferenceHelper.getInstance(this).logout();
        DBAdapter adapter = new DBAdapter(this);
        adapter.deleteUser();
        stopLocationService();
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    /**
     * Used after a rights update so the home screen is rebuilt with the new rights. Location
     * updates are stopped before the restart.
     */
    private void gotoHomeActivity() {

        stopLocationService();
        finish();
        Intent intent = new Intent(BaseActivity.this, MainHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The base answer is always false.
     */
    public boolean isValidate() {
        return false;
    }


    @Override
    public void onTaskCompleted(String response, int requestCode) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reached through the ParsingController callback registered in onCreate.
     */
    @Override
    public void onLoggedOut() {
        logoutAndClear();
    }

    public BroadcastReceiver GpsChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The provider is queried on each broadcast because PROVIDERS_CHANGED_ACTION fires for
            // any provider, not just GPS.
            if (!((LocationManager) context.getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (isGpsDialogShowing) {
                    return;
                }
                ShowGpsDialog();
            } else {
                removeGpsDialog();
            }

        }
    };

    public BroadcastReceiver internetConnectionReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null on a device with no mobile network, and the check below treats that as not
            // connected.
            NetworkInfo mMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // neither wifi nor mobile data connected
            if (!connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() && (mMobile == null || !mMobile.isConnected())) {
                if (isNetDialogShowing) {
                    return;
                }
                showInternetDialog();
            } else {
                removeInternetDialog();
            }
        }

    };

    UnomindaStatusReceiver receiver;

    /**
     * Acts on push_status broadcasts by push_id: logout, rights refresh, or an account enable
     * flag. Any other id is ignored.
     */
    class UnomindaStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String push_id = intent.getStringExtra("push_id");
            if (push_id.equals("2")) { // App Logout
                logoutAndClear();

            } else if (push_id.equals("3")) { // Update Rights
                AppLog.log("Uno Minda", "" + intent.getStringExtra("right_list"));
                ArrayList<EmpRight> rights = new ArrayList<>();
                // Rights are parsed from the right_list extra into a fresh list and replace all
                // stored rights. The home screen then restarts so screens read the new rights.
                pController.parseEmpRights(intent.getStringExtra("right_list"), rights);
                new DBAdapter(BaseActivity.this).updateAllRights(rights);

                // DashBoard

                gotoHomeActivity();
            } else if (push_id.equals("1")) {
                // Only an is_enable value of false, in any letter case, logs the user out.
                if (intent.getStringExtra("is_enable").equalsIgnoreCase("false")) {
                    logoutAndClear();
                }
            }
        }
    }

}
