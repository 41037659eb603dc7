/*
 * Collects the closing details of a coaching visit whose visit id and customer code were stored
 * earlier through PreferenceHelper, and sends them to the server as either an end or a cancel
 * request. On create it binds the form views, builds the date and time pickers, and asks the
 * server for the employees who can be coached; that reply fills the list behind the employee
 * drop-down. While GPS is on, a LocationHelper keeps the latitude and longitude fields current,
 * and both the end and the cancel request send whatever values they hold at that moment.
 * Submitting runs isValidate first. When either request succeeds, the stored coaching keys are
 * cleared and the screen closes.
 */
package com.velvotor.minda.coaching_call;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.BaseActivity;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.dialog.DropDownDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Views register this activity as their click listener, and HttpAsyncRequester is handed this
 * activity as its callback, so all clicks arrive in onClick and all server replies arrive in
 * onTaskCompleted.
 */
public class CoachingCallEndFormActivity extends BaseActivity implements LocationHelper.OnLocationReceived{

    EditText etEmpName;
    EditText etActivityConducted;
    EditText etObjective;
    EditText etPartNo;
    EditText etOrderCollected;
    EditText etPurpose;
    TextView tvCoachingCallEmp;
    EditText etObservation;
    EditText etImprovement;
    EditText etActionItem;
    EditText etActionTimeLine;
    EditText etTotalOrderValue;
    TextView tvNextDate;
    /**
     * Holds the next visit date in yyyy-MM-dd form for the request. It stays empty until the date
     * picker sets it, and isValidate refuses to submit while it is empty.
     */
    String nextDate="";

    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvCustName;

    Button btnCancel;
    Button btnSubmit;
    private Button btnUpdateLocation;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private TimePickerDialog timePickerDialogStart;
    private TimePickerDialog timePickerDialogend;
    /**
     * Formats the date shown to the user as day-month-year, while the formatter below builds the
     * year-month-day string that goes into the request; both use the same picked Calendar.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH );
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH );

    private Calendar calDateFrom;
    private String selectedFromDate, selectedToDate;

    // location variable declaration........
    double addresslat = 0.0;
    /**
     * Both coordinates stay 0.0 until onLocationReceived(LatLng) delivers a first fix, so a
     * request sent before then carries 0.0 for both.
     */
    double addresslng = 0.0;

    /**
     * Loaded from preferences in onCreate and sent with both the end and the cancel request to
     * identify the visit.
     */
    String jvisit_id = "";
    int startmin = -1;
    /**
     * -1 means no start time has been picked yet; isValidate checks for this value before it
     * builds the request times.
     */
    int starthr = -1;

    int endmin = -1;
    /**
     * Same -1 "not picked" marker as the start fields, set from the end time picker.
     */
    int endhr = -1;

    private LocationManager manager;
    private Location myloc;
    private Dialog gpsAlertDialog;
    private LocationHelper locationHelper;

    /**
     * Filled by ParsingController when the employee request succeeds. If the request was skipped
     * or failed, the drop-down opens with no entries.
     */
    ArrayList<DropDownBean> arlstEmp = new ArrayList<DropDownBean>();
    /**
     * Stores the value of the chosen drop-down item, which is sent as jvisit_emp_code, while the
     * visible label is sent separately as jvisit_emp_nm.
     */
    private String selectedCoachingEmployee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_call_end_form);
        initToolBar("Coaching Call");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Kept so onResume can check on every resume whether the GPS provider is switched on.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        etEmpName = findViewById(R.id.etEmpName);
        etActivityConducted = findViewById(R.id.etActivityConducted);
        etObjective = findViewById(R.id.etObjective);
        etPartNo = findViewById(R.id.etPartNo);
        etOrderCollected = findViewById(R.id.etOrderCollected);
        etPurpose = findViewById(R.id.etPurpose);
        tvCoachingCallEmp = findViewById(R.id.tvCoachingCallEmp);
        etObservation = findViewById(R.id.etObservation);
        etImprovement = findViewById(R.id.etImprovement);
        etActionItem = findViewById(R.id.etActionItem);
        etActionTimeLine = findViewById(R.id.etActionTimeLine);
        etTotalOrderValue = findViewById(R.id.etTotalOrderValue);
        tvNextDate = findViewById(R.id.tvNextDate);

        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);

        tvCustName = findViewById(R.id.tvCustName);
        PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getCoachingCustName();
        // The stored customer code, not the name, is what the customer label shows.
        String cust_code = PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getCoachingCustCode();

        jvisit_id = PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getCoachingVisitId();
        tvCustName.setText(cust_code);

        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

        tvNextDate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvCoachingCallEmp.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        tvEndTime.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);

        // Must run before any click is handled, because onClick calls show() on the pickers built
        // here without a null check.
        initDate();

        // Starts the employee list request as soon as the screen opens, so the drop-down is
        // usually filled before the user taps it.
        getCoachingCallEmployee();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the location settings screen, so turning
        // GPS on there dismisses the prompt and starts location updates.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // The helper is created only once and then reused, so repeated resumes call onStart on
            // the same instance.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
        }
    }


    /**
     * The positive button opens the system location settings; the GPS check runs again in onResume
     * when the user comes back. The negative button closes this screen, because the form cannot go
     * on without GPS.
     */
    public void showGPSDialog() {
        gpsAlertDialog = new InformationDialog(this,
                R.string.dialog_no_gps_messgae,
                R.string.dialog_enable_gps,
                R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
                finish();
            }
        }.create();
        gpsAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each view compares by reference with the field it was bound to. Submit only sends when
        // validation passes, and cancel asks for confirmation first.
        if(v==  tvNextDate){
            fromDatePickerDialog.show();
        }else if(v== tvStartTime){
            timePickerDialogStart.show();
        }else if(v== tvEndTime){
            timePickerDialogend.show();
        }else if(v== btnSubmit){
            if(isValidate()){
                submitCall();
            }
        }else if(v== btnCancel){
            // Cancelling sends a request only after the user confirms with yes; choosing no just
            // closes the dialog and keeps the form as it is.
            new InformationDialog(CoachingCallEndFormActivity.this, R.string.msg_coaching_call_cancel, R.string.dialog_yes, R.string.dialog_no) {
                @Override
                public void onPositiveClicked(DialogInterface dialog) {
                    dialog.dismiss();
                    cancelCall();
                }

                @Override
                public void onNegativeClicked(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }.show();
        }else if(v== tvCoachingCallEmp){
            showCoachingCallEmployee();
        }
    }

    private void showCoachingCallEmployee() {
        // Picking an item shows its label in the text view and keeps its value in
        // selectedCoachingEmployee, which is the value validation checks.
        new DropDownDialog(CoachingCallEndFormActivity.this, arlstEmp, "Select Employee") {
            @Override
            public void onItemClick(DropDownBean bean) {
                tvCoachingCallEmp.setText(bean.getLabel());
                tvCoachingCallEmp.setSelected(true);
                selectedCoachingEmployee = bean.getValue();
                dismiss();
            }
        }.show();
    }

    private void getCoachingCallEmployee() {
        // With no connection the request is skipped and arlstEmp stays empty.
        if (!isInternetAvailable()) {
            return;
        }
        // The matching case in onTaskCompleted removes this progress dialog.
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("url", Const.SERVICE_URL.COACHING_EMP);
        mHashMap.put("emp_code", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getEmpCode());
        mHashMap.put("emp_device_imei", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getImei());
        new HttpAsyncRequester(CoachingCallEndFormActivity.this, mHashMap, Const.SERVICE_CODE.COACHING_EMP, CoachingCallEndFormActivity.this);
    }


    private void submitCall() {
        if (!isInternetAvailable()) {
            return;
        }
        // Reached only after isValidate succeeds, so all required text fields, the next date and
        // both times are set here.
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String > mHashMap = new HashMap<>();
        mHashMap.put("url",Const.SERVICE_URL.COACHING_CALL_END);
        mHashMap.put("emp_code", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getEmpCode());
        mHashMap.put("jvisit_id", jvisit_id);
        // The coordinates are sent as decimal strings, so a location that has not arrived yet is
        // sent as "0.0".
        mHashMap.put("jvisit_end_lat", String.valueOf(addresslat));
        mHashMap.put("jvisit_end_lng", String.valueOf(addresslng));
        mHashMap.put("customer_code", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getCoachingCustCode());
        mHashMap.put("jvisit_emp_nm",tvCoachingCallEmp.getText().toString().trim());
        mHashMap.put("jvisit_objective",etObjective.getText().toString().trim());
        mHashMap.put("next_jvisit_date",nextDate);
        mHashMap.put("purpose",etPurpose.getText().toString().trim());
        mHashMap.put("observation",etObservation.getText().toString().trim());
        mHashMap.put("improvement",etImprovement.getText().toString().trim());
        mHashMap.put("action_item",etActionItem.getText().toString().trim());
        mHashMap.put("action_timeline",etActionTimeLine.getText().toString().trim());
        mHashMap.put("order_value",etTotalOrderValue.getText().toString().trim());
        mHashMap.put("jvisit_emp_code",selectedCoachingEmployee);
        mHashMap.put("total_items",etPartNo.getText().toString().trim());
        mHashMap.put("total_order",etOrderCollected.getText().toString().trim());
        mHashMap.put("jvisit_activity",etActivityConducted.getText().toString().trim());

        // Hours and minutes are joined without zero padding, so 9 hours and 5 minutes is sent as
        // "9:5:00".
        mHashMap.put("manual_start_time", starthr + ":" + startmin+":00");
        mHashMap.put("manual_end_time", endhr + ":" + endmin+":00");

        mHashMap.put("emp_device_imei", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getImei());
        new HttpAsyncRequester(CoachingCallEndFormActivity.this, mHashMap, Const.SERVICE_CODE.COACHING_CALL_END, CoachingCallEndFormActivity.this);
    }

    /**
     * Sends only the visit id, the employee code, the device id and the current location; none of
     * the form fields are needed to cancel.
     */
    private void cancelCall() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String > mHashMap = new HashMap<>();
        mHashMap.put("url",Const.SERVICE_URL.COACHING_CALL_CANCEL);
        mHashMap.put("emp_code", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getEmpCode());
        mHashMap.put("jvisit_id", jvisit_id);
        mHashMap.put("jvisit_end_lat", String.valueOf(addresslat));
        mHashMap.put("jvisit_end_lng", String.valueOf(addresslng));

        mHashMap.put("emp_device_imei", PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).getImei());
        new HttpAsyncRequester(CoachingCallEndFormActivity.this, mHashMap, Const.SERVICE_CODE.COACHING_CALL_CANCEL, CoachingCallEndFormActivity.this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            case Const.SERVICE_CODE.COACHING_CALL_END:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(CoachingCallEndFormActivity.this).isSucess(response)) {
                    // Clearing the stored visit id, customer code and customer name marks the
                    // coaching visit as finished.
                    PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).putCoachingVisitId("");
                    PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).putCoachingCustCode("");
                    PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).putCoachingCustName("");
                    finish();
                }
                break;
            case Const.SERVICE_CODE.COACHING_CALL_CANCEL:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(CoachingCallEndFormActivity.this).isSucess(response)) {
                    PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).putCoachingVisitId("");
                    PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).putCoachingCustCode("");
                    PreferenceHelper.getInstance(CoachingCallEndFormActivity.this).putCoachingCustName("");
                    finish();
                }
                break;
            case Const.SERVICE_CODE.COACHING_EMP:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(CoachingCallEndFormActivity.this).isSucess(response)) {
                    // The parser appends the employees to arlstEmp, which showCoachingCallEmployee
                    // passes to the drop-down.
                    ParsingController.getInstance(CoachingCallEndFormActivity.this).getCoachingCallEmp(response, arlstEmp);
                }
                break;
        }
    }

    @Override
    public boolean isValidate() {
        if(Utils.isEmpty(selectedCoachingEmployee)){
            Utils.showToast(CoachingCallEndFormActivity.this,"Select Employee.");
            return false;
        }else if(Utils.isEmpty(etPurpose.getText().toString().trim())){
            etPurpose.setError("Enter value");
            etPurpose.requestFocus();
            return false;
        }else if(Utils.isEmpty(etObjective.getText().toString().trim())){
            etObjective.setError("Enter value");
            etObjective.requestFocus();
            return false;
        }else if(Utils.isEmpty(etObservation.getText().toString().trim())){
            etObservation.setError("Enter value");
            etObservation.requestFocus();
            return false;
        }else if(Utils.isEmpty(etImprovement.getText().toString().trim())){
            etImprovement.setError("Enter value");
            etImprovement.requestFocus();
            return false;
        }else if(Utils.isEmpty(etActionItem.getText().toString().trim())){
            etActionItem.setError("Enter value");
            etActionItem.requestFocus();
            return false;
        }else if(Utils.isEmpty(etActionTimeLine.getText().toString().trim())){
            etActionTimeLine.setError("Enter value");
            etActionTimeLine.requestFocus();
            return false;
        }else if(Utils.isEmpty(nextDate)){
            Utils.showToast(CoachingCallEndFormActivity.this,"Select next coaching date.");
            return false;

        }else if(Utils.isEmpty(etActivityConducted.getText().toString().trim())){
            etActivityConducted.setError("Enter value");
            etActivityConducted.requestFocus();
            return false;
        }
        else if(Utils.isEmpty(etOrderCollected.getText().toString().trim())){
            etOrderCollected.setError("Enter value");
            etOrderCollected.requestFocus();
            return false;
        }
        else if(Utils.isEmpty(etPartNo.getText().toString().trim())){
            etPartNo.setError("Enter value");
            etPartNo.requestFocus();
            return false;
        }
        else if(Utils.isEmpty(etTotalOrderValue.getText().toString().trim())){
            etTotalOrderValue.setError("Enter value");
            etTotalOrderValue.requestFocus();
            return false;
        }else {
            // Both picked times are compared with the current clock time of today. For example, at
            // 14:30 a start time of 14:45 fails because the hours are equal and 45 is greater than
            // 30.
            Calendar calendar = Calendar.getInstance();
            int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            if (starthr > hour24) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select valid start time.");
                return false;
            } else if (starthr == hour24 && startmin > minute) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select valid start time.");
                return false;
            }

            // endtime

            if (endhr > hour24) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select valid end time.");
                return false;
            } else if (endhr == hour24 && endmin > minute) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select valid end time.");
                return false;
            }

            // An unpicked time is still -1, which can never be later than the current hour, so the
            // checks above let it through and this check is the one that catches it.
            if (starthr == -1 || startmin == -1) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select start time.");
                return false;
            } else if (endhr == -1 || endmin == -1) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select end time.");
                return false;
            } else if (starthr > endhr) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select valid end time.");
                return false;
            } else if (starthr == endhr && startmin >= endmin) {
                Utils.showToast(CoachingCallEndFormActivity.this, "Select valid end time.");
                return false;
            }
            return true;
        }
    }

    /**
     * Builds the next-date picker and both time pickers once. Their listeners write straight into
     * the fields that isValidate and submitCall read.
     */
    private void initDate() {

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Resets the time of day to midnight, so only the picked calendar date affects the
                // two formatted strings.
                calDateFrom = Calendar.getInstance();
                calDateFrom.set(year, monthOfYear, dayOfMonth);
                calDateFrom.set(Calendar.HOUR_OF_DAY, 0);
                calDateFrom.set(Calendar.MINUTE, 0);
                calDateFrom.set(Calendar.SECOND, 0);
                calDateFrom.set(Calendar.MILLISECOND, 0);
                tvNextDate.setText(dateFormatter.format(calDateFrom.getTime()));
                nextDate = dateFormatterForRequest.format(calDateFrom.getTime());
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        Calendar newCalendartime = Calendar.getInstance();
        int hour = newCalendartime.get(Calendar.HOUR_OF_DAY);
        int minute = newCalendartime.get(Calendar.MINUTE);

        Calendar newCalendar1 = Calendar.getInstance();
        // The lowest date the picker allows is this time tomorrow, so the next visit date can
        // never be today or any earlier day.
        newCalendar1.add(Calendar.DAY_OF_MONTH,1);
        fromDatePickerDialog.getDatePicker().setMinDate(newCalendar1.getTimeInMillis());


        // Both time pickers open at the current hour and minute in 24-hour mode, and selectedHour
        // arrives as a value from 0 to 23.
        timePickerDialogStart = new TimePickerDialog(CoachingCallEndFormActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                startmin = selectedMinute;
                starthr = selectedHour;
                // update
                tvStartTime.setText(selectedHour + ":" + selectedMinute+":00");
            }
        }, hour, minute, true);
        timePickerDialogStart.setTitle("Select Start Time");


        // endtime
        timePickerDialogend = new TimePickerDialog(CoachingCallEndFormActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                endmin = selectedMinute;
                endhr = selectedHour;
                tvEndTime.setText(selectedHour + ":" + selectedMinute+":00");
            }
        }, hour, minute, true);
        timePickerDialogend.setTitle("Select End Time");
    }

    @Override
    public void onLocationReceived(LatLng latLng) {
        // This is the only location callback that stores data; each new fix overwrites the
        // coordinates that the next request will send.
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
    }

    /**
     * These callbacks are part of LocationHelper.OnLocationReceived and are left empty, so
     * connection events and Location objects do not change the stored coordinates.
     */
    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location location) {

    }

    @Override
    public void onLocationReceived(Location location) {
    }
}
