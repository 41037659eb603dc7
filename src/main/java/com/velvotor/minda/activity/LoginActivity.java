/*
 * Signs an employee in. With a saved login it goes straight to the home screen; otherwise the user
 * enters a name and password, and a login request sends them with the device's Android ID, model
 * name and GPS state. A successful reply is parsed into an Employee and written to the local
 * database. Only if that insert succeeds are its id, code, password, location interval and beat
 * flag put into preferences and the home screen opened. While the screen is alive, a connectivity
 * receiver closes the no-network dialog once mobile or wifi connects, and onDestroy unregisters
 * it. On each resume the location notice is shown until it has been accepted once, and permissions
 * are checked after that.
 */
package com.velvotor.minda.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserName, etPassword;
    Button btnGettingStarted;
    LocationManager manager;
    /**
     * 1 when the GPS provider was enabled at onCreate and 0 otherwise; sent as is_gps_on and not
     * read again in this activity.
     */
    int isGpsOn = 0;
    /**
     * Lets onDestroy unregister the connectivity receiver only if it was registered; a saved login
     * finishes before checkInternet runs, so the flag stays false.
     */
    private boolean isInternetReceiverRegistered = false;
    private boolean isNetDialogShowing = false;
    private Dialog internetDialog;
    boolean firsttimeshowLoc = true;

    private BroadcastReceiver mHandleMessageReceiver
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog is closed for any broadcast delivered here, before the action is
            // checked.
            Utils.removeCustomeProgressDialog();
            if (intent.getAction().equals("com.unominda.REGISTER_GCM")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int success = extras.getInt("result");
                    if (success != -1) {
                        Toast.makeText(LoginActivity.this, getString(R.string.text_gcm_register_failed), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
    };
    private boolean isGcmReceiverRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolBar(getString(R.string.text_login));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        etUserName = (EditText) findViewById(R.id.etUserName);
        btnGettingStarted = (Button) findViewById(R.id.btnGettingStarted);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (statusOfGPS) {
            isGpsOn = 1;
        } else {
            isGpsOn = 0;
        }
        // A stored login skips this screen, and finish removes it from the back stack.
        if (PreferenceHelper.getInstance(this).isLogin()) {
            startActivity(new Intent(this, MainHomeActivity.class));
            finish();
        } else {
            stopLocationService();
            // Registers the connectivity receiver, which stays registered until onDestroy.
            checkInternet();
            findViewById(R.id.btnGettingStarted).setOnClickListener(this);
        }
    }

    public void registerGcmReceiver(BroadcastReceiver gcm_receiver) {

    }


    public void unregisterGcmReceiver(BroadcastReceiver gcm_receiver) {
        if (gcm_receiver != null) {
            if (gcm_receiver!=null) {
                unregisterReceiver(gcm_receiver);
            }
        }
    }


    public boolean isInternetAvailable() {
        // Shows its own toast when offline, so callers such as login only need to return.
        if (Utils.isNetworkAvailable(this)) {
            return true;
        } else {
            Utils.showToast(this, "Network not available");
            return false;
        }
    }

    private void checkInternet() {
        registerReceiver(internetConnectionReciever,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isInternetReceiverRegistered = true;
    }

    private void removeInternetDialog() {
        // The reference and the flag are cleared only when a dialog was actually showing;
        // otherwise nothing changes.
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            isNetDialogShowing = false;
            internetDialog = null;
        }
    }

    public BroadcastReceiver internetConnectionReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Devices without a mobile or wifi radio return null for that network type.
            if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
                removeInternetDialog();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin: {
                if (isValidate()) {
                    // login runs only when both fields are filled and checkPermissionIfNeeded
                    // returns true.
                    if (checkPermissionIfNeeded()) {
                        login();
                    }
                }
            }
            break;
            case R.id.tvForgetPassword:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btnGettingStarted:
                startActivity(new Intent(this, AppDemoActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled by returning true, but only the home arrow closes
        // the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean isValidate() {
        // Only the first empty field gets an error and focus, so the password is checked only
        // after a username is present.
        if (Utils.isEmpty(etUserName.getText().toString())) {
            etUserName.setError(getString(R.string.msg_enter_user_name));
            etUserName.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etPassword.getText().toString())) {
            etPassword.setError(getString(R.string.msg_enter_password));
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void login() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", Const.SERVICE_URL.LOGIN);
        param.put("emp_username", etUserName.getText().toString());
        // The password is sent trimmed, while the username is sent exactly as typed.
        param.put("emp_password", etPassword.getText().toString().trim());
        param.put("emp_regid", PreferenceHelper.getInstance(this).getGcmToken());
        // getImeiNumber also stores the id in preferences; LeaveReqeustActivity reads it back
        // through getImei for its emp_device_imei.
        param.put("emp_device_imei", getImeiNumber());
        param.put("emp_device_model", getDeviceName());
        param.put("is_gps_on", String.valueOf(isGpsOn));
        new HttpAsyncRequester(this, param, Const.SERVICE_CODE.LOGIN, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            case Const.SERVICE_CODE.LOGIN:
                Utils.removeCustomeProgressDialog();
                // On a failed reply the user stays on this screen, with the progress dialog
                // already closed.
                if (ParsingController.getInstance(this).isSucess(response)) {

                    Employee employee = ParsingController.getInstance(this).parseLogin(response);
                    if (employee != null) {
                        // Preferences are written and the home screen opened only when
                        // createEmpUser does not return -1; otherwise the screen stays as it is.
                        if (new DBAdapter(this).createEmpUser(employee) != -1) {
                            PreferenceHelper.getInstance(this).putUserId(employee.getEmpId());
                            PreferenceHelper.getInstance(this).putEmpCode(employee.getEmpCode());
                            PreferenceHelper.getInstance(this).putPassword(etPassword.getText().toString());
                            PreferenceHelper.getInstance(this).putLocationInterval(employee.getLocationInterval());
                            PreferenceHelper.getInstance(this).putis_beat_exist(employee.getIs_beat_exist());
                            startActivity(new Intent(this, MainHomeActivity.class));
                            finish();
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards the call and is reset afterwards.
        if (isInternetReceiverRegistered) {
            unregisterReceiver(internetConnectionReciever);
            isInternetReceiverRegistered = false;
        }
        super.onDestroy();
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model that already starts with the maker's name is used alone: maker "abc" and model
        // "abc Z1" give "Abc Z1", while maker "abc" and model "Z1" give "Abc Z1" through the else
        // branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input yields an empty string rather than throwing on charAt(0).
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes, e.g. "abc" becomes "Abc"; the rest keeps its case.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Uses the Android ID as the device identifier and stores it in preferences.
    private String getImeiNumber() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PreferenceHelper.getInstance(this).putImei(deviceId);
        return deviceId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume shows the location notice. "Got it" stores the flag so later resumes go
        // straight to the permission check, and "Exit" closes the screen without storing it.
        if (!PreferenceHelper.getInstance(this).getShowPermissionDialog()) {
            showLocationConfirmDialog();
        } else {
            checkPermissionIfNeeded();
        }
    }

    private void showLocationConfirmDialog() {
        new InformationDialog(this, R.string.msg_location_confirm, R.string.text_got_it, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                checkPermissionIfNeeded();
                dialog.dismiss();
                // The flag is saved only on the positive choice, so a user who exits sees the
                // notice again on the next launch.
                PreferenceHelper.getInstance(LoginActivity.this).putShowPermissionDialog(true);
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        }.show();
    }

}
