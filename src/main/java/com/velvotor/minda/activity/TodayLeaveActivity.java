/*
 * Submits a single-day leave request for the attendance date stored in preferences, then records
 * attendance for the same entry. onCreate reads the at_id and at_type extras, maps at_id to a
 * leave session, shows the stored date and starts loading leave types into listLeave. The
 * leave-type dialog picks from that list. The request button validates the form, then sends the
 * leave request, and a successful reply chains into a manual-attendance call. When that call
 * succeeds, attendance is marked in preferences and the screen closes. All three network replies
 * arrive through onTaskCompleted, told apart by service code.
 */
package com.velvotor.minda.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Leave;
import com.velvotor.minda.components.SelectLeaveTypeDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TodayLeaveActivity extends BaseActivity {
    TextView tvLeaveType;
    Calendar calendarMinimumDate;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Two formats for one date: dd-MM-yyyy for what the user sees, and yyyy-MM-dd for what is
     * stored in preferences and sent to the server. The locale is fixed so the output doesn't
     * depend on the device locale.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private TextView tvSelectLeaveType;
    private TextView tvLeaveDateFrom;
    private EditText etLeaveReason;
    /**
     * Holds the leave date in yyyy-MM-dd form and is sent as both the from and the to date, so
     * each request covers exactly one day.
     */
    private String selectedFromDate;
    private Calendar calDateFrom;
    private Calendar calDateTo;
    private ArrayList<Leave> listLeave;
    /**
     * Stays null until the user picks from the leave-type dialog; isValidate blocks the request
     * while it is null, which keeps leaveRequest from calling getLeaveTypeId on null.
     */
    private Leave selectedType = null;
    String at_id = "";


    /**
     * Stays null when at_id is none of 2, 3 or 4, and that null is then what goes into
     * leave_session.
     */
    private String selectedLeaveSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_leave);
        initToolBar(getString(R.string.text_leave_request));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvLeaveDateFrom = (TextView) findViewById(R.id.tvLeaveDate);
        etLeaveReason = (EditText) findViewById(R.id.etLeaveReson);
        tvSelectLeaveType = (TextView) findViewById(R.id.tvSelectLeaveType);
        at_id = getIntent().getStringExtra("at_id");
        String at_type = getIntent().getStringExtra("at_type");



        // Map the attendance type to the leave session sent with the request
        if (at_id.equalsIgnoreCase("2")) {
            selectedLeaveSession = "0";
        }
        // These are independent ifs, not else-if, but at_id can equal only one of the three, so at
        // most one assignment runs. Example: at_id "4" skips the first two checks and sets session
        // "1".
        if (at_id.equalsIgnoreCase("3")) {
            selectedLeaveSession = "2";
        }
        if (at_id.equalsIgnoreCase("4")) {
            selectedLeaveSession = "1";
        }
        // The stored attendance date is expected in yyyy-MM-dd form; a date picked later in
        // fromDatePickerDialog overwrites it.
        selectedFromDate=PreferenceHelper.getInstance(TodayLeaveActivity.this).getattend_date();



        Calendar newCalendar = Calendar.getInstance();
        // If the stored string does not parse, the error is only printed and the label keeps its
        // layout text, while selectedFromDate still holds the unparsed string that will be sent.
        try {
            Date date = dateFormatterForRequest.parse(selectedFromDate);
            tvLeaveDateFrom.setText(dateFormatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvLeaveType = (TextView) findViewById(R.id.tvLeaveType);
        tvLeaveType.setText(at_type);
        tvSelectLeaveType.setOnClickListener(this);
        listLeave = new ArrayList<>();
        // Must run before initDate, which reads calendarMinimumDate to bound the date picker.
        initMinimumdate();
        findViewById(R.id.btnLeaveRequest).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        initDate();
        // Leave types load asynchronously; until the LEAVE_TYPE reply is parsed, the type dialog
        // is handed an empty listLeave.
        getLeaveType();
    }

    private void initMinimumdate() {
        // The picker's lower bound is now minus seven days, cut to midnight. Without the cut, only
        // the part of that day after the current clock time would be selectable.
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
            case R.id.tvSelectLeaveType:
                // The anonymous subclass shows the picked type name, keeps the Leave for the
                // request and closes the dialog. It is given listLeave itself, the same object
                // that onTaskCompleted fills.
                new SelectLeaveTypeDialog(TodayLeaveActivity.this, getString(R.string.text_select_leave_type), listLeave) {
                    public void onItemClick(Leave type) {
                        tvSelectLeaveType.setText(type.getLeaveType());
                        selectedType = type;
                        tvSelectLeaveType.setSelected(true);
                        dismiss();
                    }
                }.show();
                break;
            case R.id.tvLeaveDateTo:
                toDatePickerDialog.show();
                break;
            case R.id.tvLeaveDate:
                fromDatePickerDialog.show();
                break;
            case R.id.btnLeaveRequest:
                // Validation runs first, so leaveRequest never sees a null selectedType or an
                // empty reason.
                if (isValidate()){
                    leaveRequest();
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
            default:
                break;
        }
    }


    private void initDate() {
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(TodayLeaveActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // A fresh Calendar is built for each pick and zeroed to midnight. The label and
                // selectedFromDate are updated together so the shown date and the sent date stay
                // in step.
                calDateFrom = Calendar.getInstance();
                calDateFrom.set(year, monthOfYear, dayOfMonth);

                calDateFrom.set(Calendar.HOUR_OF_DAY, 0);
                calDateFrom.set(Calendar.MINUTE, 0);
                calDateFrom.set(Calendar.SECOND, 0);
                calDateFrom.set(Calendar.MILLISECOND, 0);

                tvLeaveDateFrom.setText(dateFormatter.format(calDateFrom.getTime()));
                selectedFromDate = dateFormatterForRequest.format(calDateFrom.getTime());

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Days before calendarMinimumDate are disabled; the dialog opens on today.
        fromDatePickerDialog.getDatePicker().setMinDate(calendarMinimumDate.getTimeInMillis());
    }

    private void getLeaveType() {
        if (!isInternetAvailable()) {
            return;
        }
        // The progress dialog shown here is removed in the LEAVE_TYPE branch of onTaskCompleted.
        Utils.showCustomeProgressDialog(TodayLeaveActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.LEAVE_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(TodayLeaveActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(TodayLeaveActivity.this).getImei());
        new HttpAsyncRequester(TodayLeaveActivity.this, params, Const.SERVICE_CODE.LEAVE_TYPE, TodayLeaveActivity.this);
    }

    private void leaveRequest() {
        if (!isInternetAvailable()) {
            return;
        }
        // On success this progress dialog stays up through the follow-up attendance call. It is
        // removed on a failed reply, when callAttandenceUpdate finds no connection, or when the
        // attendance reply arrives.
        Utils.showCustomeProgressDialog(TodayLeaveActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.LEAVE_REQUEST);
        params.put("emp_code", PreferenceHelper.getInstance(TodayLeaveActivity.this).getEmpCode());
        params.put("leave_type_id", selectedType.getLeaveTypeId());
        params.put("leave_from_date", selectedFromDate);
        // From and to get the same value, so the day is fixed and leave_session, set from at_id in
        // onCreate, is the only other variable.
        params.put("leave_to_date", selectedFromDate);
        params.put("leave_session", selectedLeaveSession);
        params.put("leave_reason", etLeaveReason.getText().toString());
        params.put("emp_device_imei", PreferenceHelper.getInstance(TodayLeaveActivity.this).getImei());

        new HttpAsyncRequester(TodayLeaveActivity.this, params, Const.SERVICE_CODE.LEAVE_REQUEST, TodayLeaveActivity.this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.SERVICE_CODE.LEAVE_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(TodayLeaveActivity.this).isSucess(response)) {
                    // The list is cleared only on a successful reply, so a failed reload keeps the
                    // previous entries.
                    listLeave.clear();
                    ParsingController.getInstance(TodayLeaveActivity.this).parseLeavesType(response, listLeave);
                }
                break;
            case Const.SERVICE_CODE.LEAVE_REQUEST:
                if (ParsingController.getInstance(TodayLeaveActivity.this).isSucess(response)) {
                    Utils.showToast(TodayLeaveActivity.this, getString(R.string.text_leave_requested_successfully));
                    // There is no removeCustomeProgressDialog here: the dialog stays up until the
                    // attendance update answers.
                    callAttandenceUpdate();

                } else {
                    Utils.removeCustomeProgressDialog();
                }
                break;
            case Const.SERVICE_CODE.EMP_MANUAL_ATTANDANCE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(TodayLeaveActivity.this).isSucessWithoutMessage(response)) {
                    // Writing 1 to is_attend before finish records that attendance was marked; on
                    // an unsuccessful reply the screen stays open with the form intact.
                    PreferenceHelper.getInstance(TodayLeaveActivity.this).putis_attend(1);

                    finish();
                }
                break;

            default:
                break;
        }
    }


    private void callAttandenceUpdate() {
        if (!isInternetAvailable()) {
            Utils.removeCustomeProgressDialog();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.EMP_MANUAL_ATTANDANCE);
        params.put("emp_code", PreferenceHelper.getInstance(TodayLeaveActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(TodayLeaveActivity.this).getImei());
        // Sends the same at_id that chose the leave session in onCreate.
        params.put("at_id", at_id);

        new HttpAsyncRequester(TodayLeaveActivity.this, params, Const.SERVICE_CODE.EMP_MANUAL_ATTANDANCE, TodayLeaveActivity.this);
    }

    @Override
    public boolean isValidate() {
        // Checks stop at the first problem, so only one toast shows. Example: no type and an empty
        // reason shows only the leave-type message. Only the reason case moves focus to the field,
        // and a whitespace-only reason passes.
        String error = null;
        if (selectedType == null) {
            error = getString(R.string.text_please_select_leave_type);
        } else if (TextUtils.isEmpty(etLeaveReason.getText().toString())) {
            etLeaveReason.requestFocus();
            error = getString(R.string.msg_please_enter_reason);
        }
        if (!TextUtils.isEmpty(error)) {
            Utils.showToast(TodayLeaveActivity.this, error);
            return false;
        } else {
            return true;
        }
    }
}
