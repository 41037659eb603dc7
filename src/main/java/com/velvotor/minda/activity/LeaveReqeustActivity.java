/*
 * Collects a leave request from the user and posts it to the leave-request service. The request
 * holds a from date and a to date picked in two date dialogs, a leave type chosen from a list
 * fetched from the server, a session radio choice and a typed reason. onCreate wires the views,
 * sets the earliest date that can be picked, builds both pickers and starts the leave-type fetch;
 * that reply fills listLeave, which the type dialog shows later. The pickers' callbacks fill
 * calDateFrom/calDateTo and the request strings, which isValidate checks before leaveRequest reads
 * them. Both replies return through onTaskCompleted, keyed by service code.
 */
package com.velvotor.minda.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Leave;
import com.velvotor.minda.components.SelectLeaveTypeDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class LeaveReqeustActivity extends BaseActivity {

    /**
     * The display format for the chosen dates; dateFormatterForRequest below is the format sent to
     * the server, so one day appears as dd-MM-yyyy on screen and as yyyy-MM-dd in the request.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private TextView tvLeaveDateFrom,tvLeaveDateTo;
    private EditText etLeaveReason;
    private TextView tvSelectLeaveType;
    /**
     * Picked dates set to midnight; each stays null until its picker's date is set, and isValidate
     * treats null as not chosen.
     */
    private Calendar calDateFrom, calDateTo;

    /**
     * Leave types from the LEAVE_TYPE reply; empty until that reply is parsed, and the type dialog
     * shows whatever this list holds when it opens.
     */
    private ArrayList<Leave> listLeave;
    private RadioButton rbHalf, rbFull, rbSort;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * The yyyy-MM-dd strings sent as leave_from_date and leave_to_date; each is set in the same
     * callback as its calendar.
     */
    private String selectedFromDate, selectedToDate;
    /**
     * Set only when an item is tapped in the type dialog; leaveRequest dereferences it, so it
     * relies on isValidate rejecting null first.
     */
    private Leave selectedType = null;
    Calendar calendarMinimumDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        initToolBar(getString(R.string.text_leave_request));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvLeaveDateFrom = (TextView) findViewById(R.id.tvLeaveDate);
        tvLeaveDateTo = (TextView) findViewById(R.id.tvLeaveDateTo);
        etLeaveReason = (EditText) findViewById(R.id.etLeaveReson);
        rbHalf = (RadioButton) findViewById(R.id.rbHalf);
        rbFull = (RadioButton) findViewById(R.id.rbFull);
        rbSort = (RadioButton) findViewById(R.id.rbSort);
        tvSelectLeaveType = (TextView) findViewById(R.id.tvSelectLeaveType);
        tvLeaveDateFrom.setOnClickListener(this);
        tvLeaveDateTo.setOnClickListener(this);
        tvSelectLeaveType.setOnClickListener(this);
        this.listLeave = new ArrayList<>();
        // Must run before initDate, which reads calendarMinimumDate to set each picker's earliest
        // date; in the other order that read would find the field still null.
        initMinimumdate();
        findViewById(R.id.btnLeaveRequest).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        initDate();
        // Fetched once per creation; until the reply arrives, the type dialog opens with an empty
        // list.
        getLeaveType();
    }

    // Leave may be requested from up to seven days in the past, starting at midnight.
    private void initMinimumdate(){
        calendarMinimumDate = Calendar.getInstance();
        calendarMinimumDate.add(Calendar.DAY_OF_MONTH, -7);
        calendarMinimumDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarMinimumDate.set(Calendar.MINUTE, 0);
        calendarMinimumDate.set(Calendar.SECOND, 0);
        calendarMinimumDate.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel: {
                finish();
            }
            break;
            case R.id.btnLeaveRequest:
                // The request goes out only when every field passes; otherwise isValidate has
                // already shown a toast naming the first problem.
                if (isValidate()) {
                    leaveRequest();
                }
                break;
            case R.id.tvLeaveDate:
                fromDatePickerDialog.show();
                break;
            case R.id.tvLeaveDateTo:
                toDatePickerDialog.show();
                break;

            case R.id.tvSelectLeaveType:
                // A new dialog is built on each tap over the shared listLeave, so types that
                // arrive after the screen opened are still offered.
                new SelectLeaveTypeDialog(this, getString(R.string.text_select_leave_type), listLeave) {
                    @Override
                    public void onItemClick(Leave object) {
                        tvSelectLeaveType.setText(object.getLeaveType());
                        // Stored for isValidate and for the leave_type_id that leaveRequest sends.
                        selectedType = object;
                        tvSelectLeaveType.setSelected(true);
                        dismiss();
                    }
                }.show();

                break;
        }
    }

    private void initDate(){
        // Both pickers open on today's date but cannot go earlier than calendarMinimumDate.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance carries the current time of day, and set(year, month, day) keeps it,
                // so the time fields are zeroed; that makes calDateTo.before(calDateFrom) compare
                // whole days only.
                calDateFrom = Calendar.getInstance();
                calDateFrom.set(year, monthOfYear, dayOfMonth);
                calDateFrom.set(Calendar.HOUR_OF_DAY, 0);
                calDateFrom.set(Calendar.MINUTE, 0);
                calDateFrom.set(Calendar.SECOND, 0);
                calDateFrom.set(Calendar.MILLISECOND, 0);
                // monthOfYear is zero-based like Calendar's month field, so it is passed straight
                // to set; the formatters then print the usual month number, e.g. 2 becomes 03.
                tvLeaveDateFrom.setText(dateFormatter.format(calDateFrom.getTime()));
                selectedFromDate = dateFormatterForRequest.format(calDateFrom.getTime());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.getDatePicker().setMinDate(calendarMinimumDate.getTimeInMillis());
        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same midnight normalisation as the from date, so picking one day for both gives
                // equal calendars, which pass validation.
                calDateTo = Calendar.getInstance();
                calDateTo.set(year, monthOfYear, dayOfMonth);
                calDateTo.set(Calendar.HOUR_OF_DAY, 0);
                calDateTo.set(Calendar.MINUTE, 0);
                calDateTo.set(Calendar.SECOND, 0);
                calDateTo.set(Calendar.MILLISECOND, 0);
                tvLeaveDateTo.setText(dateFormatter.format(calDateTo.getTime()));
                selectedToDate = dateFormatterForRequest.format(calDateTo.getTime());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog.getDatePicker().setMinDate(calendarMinimumDate.getTimeInMillis());
    }

    private void getLeaveType() {
        if (!isInternetAvailable()) {
            return;
        }
        // Closed in onTaskCompleted when the LEAVE_TYPE reply comes back.
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", Const.SERVICE_URL.LEAVE_TYPE);
        param.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        param.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The reply comes back to onTaskCompleted with LEAVE_TYPE as the request code.
        new HttpAsyncRequester(this, param, Const.SERVICE_CODE.LEAVE_TYPE, this);

    }

    private void leaveRequest() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", Const.SERVICE_URL.LEAVE_REQUEST);
        param.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Not null here, because isValidate rejects a missing type before this method is reached.
        param.put("leave_type_id", selectedType.getLeaveTypeId());
        param.put("leave_from_date", selectedFromDate);
        param.put("leave_to_date", selectedToDate);
        // Session code: half = "0", full = "1", short = "2"
        String seesion = "";
        // The checks run in the order short, full, half, so if more than one button were checked
        // the later check would win; with none checked, the initial value is sent.
        if (rbSort.isChecked()) {
            seesion = "2";
        }
        if (rbFull.isChecked()) {
            seesion = "1";
        }
        if (rbHalf.isChecked()) {
            seesion = "0";
        }
        param.put("leave_session", seesion);
        param.put("leave_reason", etLeaveReason.getText().toString());
        param.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, param, Const.SERVICE_CODE.LEAVE_REQUEST, this);

    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            case Const.SERVICE_CODE.LEAVE_REQUEST:
                Utils.removeCustomeProgressDialog();
                // On success the screen closes; otherwise the progress dialog is already gone and
                // the form stays filled for another try.
                if (ParsingController.getInstance(this).isSucess(response)) {
                    Utils.showToast(this, getString(R.string.text_leave_requested_successfully));
                    finish();
                }
                break;
            case Const.SERVICE_CODE.LEAVE_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Cleared first so that a repeated reply replaces the types instead of
                    // appending duplicates.
                    listLeave.clear();
                    ParsingController.getInstance(this).parseLeavesType(response, listLeave);
                }
                break;
        }
    }

    @Override
    public boolean isValidate() {
        // Each check runs only if the earlier ones passed, so only the first problem found is
        // reported.
        String mesasge = null;
        if (calDateFrom == null || TextUtils.isEmpty(selectedFromDate)) {
            mesasge = getString(R.string.text_please_select_from_date);
        } else if (calDateTo == null || TextUtils.isEmpty(selectedToDate)) {
            mesasge = getString(R.string.text_please_select_to_date);
        } else if (calDateTo.before(calDateFrom)) {
            mesasge = getString(R.string.text_please_select_proper_date);
        } else if (selectedType == null) {
            mesasge = getString(R.string.text_please_select_leave_type);
        } else if (TextUtils.isEmpty(etLeaveReason.getText().toString())) {
            mesasge = getString(R.string.msg_please_enter_reason);
            // Only the reason field gets focus; the date and type problems are reported only by
            // the toast.
            etLeaveReason.requestFocus();
        }

        if (!TextUtils.isEmpty(mesasge)) {
            Utils.showToast(this, mesasge);
            return false;
        } else {
            return true;
        }
    }

}
