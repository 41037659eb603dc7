/*
 * Collects the closing details of a joint customer visit and sends them to a server, or cancels
 * the visit instead. The visit id and customer code are read from PreferenceHelper in onCreate.
 * The device's latitude and longitude arrive through LocationHelper callbacks once GPS is enabled,
 * and are held in fields until a request is built. Date and time pickers fill in the next-visit
 * date and the manual start and end times, which isValidate checks before submitCall sends them.
 * Both requests report back to onTaskCompleted, which on success clears the stored visit, customer
 * code and customer name and closes the screen.
 */
package com.velvotor.minda.coaching_call;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.BaseActivity;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class JointVisitFormActivity extends BaseActivity implements
        LocationHelper.OnLocationReceived {
    EditText etEmpName, etActivityConducted, etObjective, etPartNo,
            etOrderCollected, etCoachingCallRemarks, etTotalOrderValue;
    TextView tvCustName, tvNextDate, tvStartTime, tvEndTime;
    Button btnCancel, btnSubmit;
    private Dialog gpsAlertDialog;
    private LocationManager manager;
    private LocationHelper locationHelper;
    private DatePickerDialog fromDatePickerDialog;
    private TimePickerDialog timePickerDialogStart;
    private TimePickerDialog timePickerDialogend;
    /**
     * Stays null until the user picks a next-visit date; while it is null, submitCall sends an
     * empty string for that date.
     */
    private Calendar calDateFrom;
    /**
     * Day-month-year is used for the on-screen label, while the request below uses year-month-day
     * for the same picked date.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
            Locale.ENGLISH);
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);
    private String selectedFromDate;
    private String selectedToDate;
    private Location myloc;
    private Button btnUpdateLocation;
    /**
     * Latest position from the LatLng location callback. Both stay 0 until the first fix arrives,
     * so a request sent before then carries "0.0" for each.
     */
    double addresslat = 0, addresslng = 0;
    /**
     * Read from preferences in onCreate and sent with both the submit and the cancel request.
     */
    String jvisit_id = "";
    /**
     * -1 marks a time the user has not picked yet; the picker callbacks overwrite these with hours
     * 0–23 and minutes 0–59.
     */
    int startmin = -1;
    int starthr = -1;
    int endmin = -1;
    int endhr = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_joint_visit_form);
        initToolBar("Joint Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        etEmpName = (EditText) findViewById(R.id.etEmpName);
        etActivityConducted = (EditText) findViewById(R.id.etActivityConducted);
        etObjective = (EditText) findViewById(R.id.etObjective);
        etPartNo = (EditText) findViewById(R.id.etPartNo);
        etOrderCollected = (EditText) findViewById(R.id.etOrderCollected);
        etCoachingCallRemarks = (EditText) findViewById(R.id.etCoachingCallRemarks);
        etTotalOrderValue = (EditText) findViewById(R.id.etTotalOrderValue);
        tvNextDate = (TextView) findViewById(R.id.tvNextDate);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        PreferenceHelper.getInstance(this).getJointCustName();
        String custCode = PreferenceHelper.getInstance(this).getJointCustCode();
        jvisit_id = PreferenceHelper.getInstance(this).getJointVisitId();
        // The customer label shows the stored customer code.
        tvCustName.setText(custCode);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // The activity is the single click listener, and onClick tells these views apart by
        // reference.
        tvNextDate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        // Must run before any click on the date or time labels, because onClick shows the dialogs
        // created here.
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the location settings screen picks up GPS
        // that was just enabled and dismisses the prompt.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // The helper is built on the first resume that finds GPS enabled and reused after that.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(JointVisitFormActivity.this);
                locationHelper.setLocationReceivedLister(JointVisitFormActivity.this);
            }
            // Started on every resume that finds GPS on, not only on the one that built the
            // helper.
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
        }
    }

    public void showGPSDialog() {
        // Positive opens the system location settings. Clearing the field on dismissal lets
        // onResume show a fresh prompt if GPS is still off when the user comes back.
        gpsAlertDialog = new InformationDialog(JointVisitFormActivity.this,
                R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps,
                R.string.dialog_exit) {

            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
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
                // Refusing to enable GPS closes the form.
                JointVisitFormActivity.this.finish();
            }
        }.create();
        gpsAlertDialog.show();
    }


    @Override
    public void onClick(View v) {
        if (v == tvNextDate) {
            fromDatePickerDialog.show();
        } else if (v == tvStartTime) {
            timePickerDialogStart.show();
        } else if (v == tvEndTime) {
            timePickerDialogend.show();
        } else if (v == btnSubmit) {
            // Submission goes ahead only when every check in isValidate passes; on failure
            // isValidate has already shown the error.
            if (isValidate()) {
                submitCall();
            }
        } else if (v == btnCancel) {
            // Cancelling asks for confirmation first, and only the positive choice sends the
            // cancel request.
            new InformationDialog(JointVisitFormActivity.this,
                    R.string.msg_joint_visit_cancel,
                    R.string.dialog_yes, R.string.dialog_no) {

                @Override
                public void onPositiveClicked(DialogInterface dialog) {
                    dialog.dismiss();
                    JointVisitFormActivity.this.cancelCall();
                }

                @Override
                public void onNegativeClicked(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }.show();
        }


    }

    private void submitCall() {
        // When isInternetAvailable reports no connection, nothing is sent and no progress dialog
        // is opened.
        if (!isInternetAvailable())
            return;
        // The progress dialog opened here is removed in onTaskCompleted under the matching service
        // code.
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        // The endpoint travels in the same map as the form fields, under the "url" key.
        map.put("url", Const.SERVICE_URL.JVISIT_END);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("jvisit_id", jvisit_id);
        map.put("jvisit_end_lat", String.valueOf(addresslat));
        map.put("jvisit_end_lng", String.valueOf(addresslng));
        map.put("customer_code", PreferenceHelper.getInstance(this).getJointCustCode());
        map.put("jvisit_emp_nm", etEmpName.getText().toString().trim());
        map.put("jvisit_objective", etObjective.getText().toString().trim());
        map.put("order_value", etTotalOrderValue.getText().toString().trim());
        map.put("total_items", etPartNo.getText().toString().trim());
        map.put("total_order", etOrderCollected.getText().toString().trim());
        map.put("remarks", etCoachingCallRemarks.getText().toString().trim());
        map.put("jvisit_activity", etActivityConducted.getText().toString().trim());
        // The picked date is reformatted for the request. With no date picked, an empty string is
        // sent, so the next-visit date is optional.
        map.put("next_jvisit_date", calDateFrom == null ? "" : dateFormatterForRequest.format(calDateFrom.getTime()));
        // Hours and minutes are joined without zero padding; for example, hour 9 and minute 5 give
        // "9:5:00".
        map.put("manual_start_time", starthr + ":" + startmin + ":00");
        map.put("manual_end_time", endhr + ":" + endmin + ":00");
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The literal 54 is the code that onTaskCompleted switches on to handle this response,
        // with the activity passed as the callback.
        new HttpAsyncRequester(this, map, 54, this);
    }

    private void cancelCall() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.COACHING_CALL_CANCEL);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("jvisit_id", jvisit_id);
        map.put("jvisit_end_lat", String.valueOf(addresslat));
        map.put("jvisit_end_lng", String.valueOf(addresslng));
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // Only identity and location fields go with a cancel; none of the form fields are sent.
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.COACHING_CALL_CANCEL, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Both branches act the same way. On an unsuccessful response the progress dialog is
        // removed, but the stored visit is kept and the screen stays open, so the user can try
        // again.
        switch (serviceCode) {
            case Const.SERVICE_CODE.COACHING_CALL_CANCEL:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Empty strings end the stored joint visit, so a later opening of this form
                    // reads an empty visit id and customer code.
                    PreferenceHelper.getInstance(this).putJointVisitId("");
                    PreferenceHelper.getInstance(this).putJointCustCode("");
                    PreferenceHelper.getInstance(this).putJointCustName("");
                    finish();
                }
                break;
            case 54:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    PreferenceHelper.getInstance(this).putJointVisitId("");
                    PreferenceHelper.getInstance(this).putJointCustCode("");
                    PreferenceHelper.getInstance(this).putJointCustName("");
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean isValidate() {
        // Checks run in a fixed order and stop at the first failure, so only one field is flagged
        // and focused at a time. Input made only of whitespace counts as empty because it is
        // trimmed first.
        if (Utils.isEmpty(etEmpName.getText().toString().trim())) {
            etEmpName.setError("Enter value");
            etEmpName.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etObjective.getText().toString().trim())) {
            etObjective.setError("Enter value");
            etObjective.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etCoachingCallRemarks.getText().toString().trim())) {
            etCoachingCallRemarks.setError("Enter value");
            etCoachingCallRemarks.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etActivityConducted.getText().toString().trim())) {
            etActivityConducted.setError("Enter value");
            etActivityConducted.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etOrderCollected.getText().toString().trim())) {
            etOrderCollected.setError("Enter value");
            etOrderCollected.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etPartNo.getText().toString().trim())) {
            etPartNo.setError("Enter value");
            etPartNo.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etTotalOrderValue.getText().toString().trim())) {
            etTotalOrderValue.setError("Enter value");
            etTotalOrderValue.requestFocus();
            return false;
        }

        // start and end time must not lie in the future
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);
        if (starthr > currentHour) {
            Utils.showToast(this, "Select valid start time.");
            return false;
        }
        if (starthr == currentHour) {
            if (startmin > currentMin) {
                Utils.showToast(this, "Select valid start time.");
                return false;
            }
        }
        if (endhr > currentHour) {
            Utils.showToast(this, "Select valid end time.");
            return false;
        }
        if (endhr == currentHour) {
            if (endmin > currentMin) {
                Utils.showToast(this, "Select valid end time.");
                return false;
            }
        }


        if (starthr == -1 || startmin == -1) {
            Utils.showToast(this, "Select start time.");
            return false;
        }
        if (endhr == -1 || endmin == -1) {
            Utils.showToast(this, "Select end time.");
            return false;
        }
        // The end must be strictly after the start within one day. With a start of 10:15, an end
        // of 10:15 fails and 10:16 passes. An end after midnight, such as a start of 23:50 and an
        // end of 00:10, fails because only hours and minutes are compared.
        if (starthr > endhr) {
            Utils.showToast(this, "Select valid end time.");
            return false;
        }
        if (starthr == endhr) {
            if (startmin >= endmin) {
                Utils.showToast(this, "Select valid end time.");
                return false;
            }
        }


        return true;
    }

    private void initDate() {
        final Calendar dateToCalendar = Calendar.getInstance();
        // The date picker opens on today's date; the listener builds calDateFrom only when the
        // user confirms a date.
        fromDatePickerDialog = new DatePickerDialog(JointVisitFormActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar per pick, with the time of day zeroed so only the date
                        // matters. DatePicker supplies a zero-based month, which is what
                        // Calendar.set expects.
                        calDateFrom = Calendar.getInstance();
                        calDateFrom.set(year, monthOfYear, dayOfMonth);
                        calDateFrom.set(Calendar.HOUR_OF_DAY, 0);
                        calDateFrom.set(Calendar.MINUTE, 0);
                        calDateFrom.set(Calendar.SECOND, 0);
                        calDateFrom.set(Calendar.MILLISECOND, 0);
                        tvNextDate.setText(dateFormatter.format(calDateFrom
                                .getTime()));
                    }

                }, dateToCalendar.get(Calendar.YEAR),
                dateToCalendar.get(Calendar.MONTH),
                dateToCalendar.get(Calendar.DAY_OF_MONTH));

        // Both time pickers open at the time they were created here, in 24-hour mode. Later shows
        // keep that initial time rather than the current one.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        timePickerDialogStart = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int starthour, int startminute) {
                startmin = startminute;
                starthr = starthour;
                // The label uses the same unpadded hour:minute:00 text that submitCall sends.
                tvStartTime.setText(starthour + ":" + startminute + ":00");
            }
        }, hour, minute, true);
        timePickerDialogStart.setTitle("Select Start Time");


        timePickerDialogend = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int endhour, int endminute) {
                endmin = endminute;
                endhr = endhour;
                tvEndTime.setText(endhour + ":" + endminute + ":00");
            }
        }, hour, minute, true);
        timePickerDialogend.setTitle("Select End Time");
    }

    /**
     * Only the LatLng overload stores a position; this Location overload and both onConntected
     * callbacks do nothing here.
     */
    @Override
    public void onLocationReceived(Location loc) {

    }

    @Override
    public void onLocationReceived(LatLng latLng) {
        // Each callback overwrites the previous values, so a request carries the most recent fix
        // received before it is built.
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
    }

    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location location) {

    }
}
