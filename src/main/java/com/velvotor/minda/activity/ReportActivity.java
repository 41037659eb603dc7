/*
 * Collects a daily report: a date no older than maxDays, optional first and last call times, a
 * report option and remarks, then submits it to the server. onCreate first requests the option
 * list. initDate builds the date and time picker dialogs either right away when offline or after
 * the option-list reply, so those dialogs exist only from then on. Submitting runs isValidate,
 * then a yes/no confirmation, then reportSubmit, and onTaskCompleted closes the screen on success.
 * The picker callbacks and the option chooser fill the shared fields calDate, selectedFromDate,
 * fhour/fmin, lhour/lmin and selectedType, which validation and submission read.
 */
package com.velvotor.minda.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Category;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.components.SelectOption;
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

public class ReportActivity extends BaseActivity {

    private TextView tvDateReport, tvFirstCallTime, tvLastCallTime, tvSelectReportOption;
    private EditText etRemarks;
    private DatePickerDialog datePickerDialog;
    /**
     * Hour and minute of the first (f) and last (l) call times, used only for the comparisons in
     * isValidate. The request sends the text of the time views instead.
     */
    private int lhour, lmin, fhour, fmin;
    private TimePickerDialog timePickerDialogFirst, timePickerDialogLast;
    /**
     * Chosen report date at midnight; it stays null until a date is picked, and isValidate reports
     * that as a missing date.
     */
    private Calendar calDate;
    /**
     * Request form of the chosen date, sent as report_date.
     */
    private String selectedFromDate;
    private String selectedToDate;
    /**
     * Display and request formats of the same date. Day 5 of month 3 shows as 05-03-yyyy and is
     * sent as yyyy-03-05, and Locale.ENGLISH keeps the digits ASCII.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH),
            dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private ArrayList<Category> listOption;
    private Category selectedType = null;

    /**
     * Oldest selectable day, counted back from today; initDate replaces this value from
     * preferences when they hold a non-zero number.
     */
    private int maxDays = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_request);

        initToolBar(getString(R.string.text_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvDateReport = (TextView) findViewById(R.id.tvDateReport);
        tvFirstCallTime = (TextView) findViewById(R.id.tvFristCallTime);
        tvLastCallTime = (TextView) findViewById(R.id.tvLastCallTime);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        tvSelectReportOption = (TextView) findViewById(R.id.tvSelectReportOption);

        tvFirstCallTime.setOnClickListener(this);
        tvLastCallTime.setOnClickListener(this);
        tvDateReport.setOnClickListener(this);
        tvSelectReportOption.setOnClickListener(this);

        // Filled in place by parseOption after the option-list reply, and handed to SelectOption
        // on each click of the option field.
        listOption = new ArrayList<>();

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        // Get List Request Type
        getReportOption();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (isValidate())
                    showConfirmationDialog();
                break;

            case R.id.btnCancel:
                finish();
                break;

            case R.id.tvDateReport:
                // datePickerDialog and both time dialogs are created in initDate, which runs only
                // after getReportOption has either found no connection or received its reply.
                datePickerDialog.show();
                break;

            case R.id.tvFristCallTime:
                timePickerDialogFirst.show();
                break;

            case R.id.tvLastCallTime:
                timePickerDialogLast.show();
                break;

            case R.id.tvSelectReportOption:
                // The chooser's item click stores the category, shows its name and closes the
                // dialog.
                new SelectOption(ReportActivity.this, getString(R.string.text_select_option), listOption) {
                    @Override
                    public void onItemClick(Category category) {
                        tvSelectReportOption.setText(category.getName());
                        selectedType = category;
                        tvSelectReportOption.setSelected(true);
                        dismiss();
                    }
                }.show();
                break;

            default:
        }
    }

    private void initDate() {
        Calendar myCalendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Normalizes the picked date to midnight so it can be compared with today's
                // midnight.
                calDate = Calendar.getInstance();
                calDate.set(year, monthOfYear, dayOfMonth);
                calDate.set(Calendar.HOUR_OF_DAY, 0);
                calDate.set(Calendar.MINUTE, 0);
                calDate.set(Calendar.SECOND, 0);
                calDate.set(Calendar.MILLISECOND, 0);

                Calendar hours12 = Calendar.getInstance();
                hours12.set(Calendar.HOUR_OF_DAY, 0);
                hours12.set(Calendar.MINUTE, 0);
                hours12.set(Calendar.SECOND, 0);
                hours12.set(Calendar.MILLISECOND, 0);

                // A date after today is reset to today, and the picker is moved back with a toast.
                // Picking today compares equal, so it is kept.
                if (calDate.getTime().after(hours12.getTime())) {
                    calDate = Calendar.getInstance();
                    calDate.set(Calendar.HOUR_OF_DAY, 0);
                    calDate.set(Calendar.MINUTE, 0);
                    calDate.set(Calendar.SECOND, 0);
                    calDate.set(Calendar.MILLISECOND, 0);
                    view.updateDate(calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DAY_OF_MONTH));
                    Utils.showToast(ReportActivity.this, getString(R.string.msg_future_date));
                }

                int compare = calDate.getTime().compareTo(hours12.getTime());

                tvDateReport.setText(dateFormatter.format(calDate.getTime()));
                selectedFromDate = dateFormatterForRequest.format(calDate.getTime());

                // Changing the date clears both time labels and resets the first time to 0:0.
                // lhour and lmin keep their old values, but with both labels empty isValidate
                // skips the time checks until new times are picked.
                tvFirstCallTime.setText("");
                tvLastCallTime.setText("");
                fhour = 0;
                fmin = 0;
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        // A stored value of 0, meaning none was saved, falls back to 30 days.
        if (PreferenceHelper.getInstance(this).getMaxDays() == 0)
            maxDays = 30;
        else
            maxDays = PreferenceHelper.getInstance(this).getMaxDays();

        Calendar approovalDate = Calendar.getInstance();
        // The minimum is the current moment minus maxDays days. With maxDays 7, the earliest
        // selectable day is seven days before today.
        approovalDate.add(Calendar.DATE, -maxDays);

        datePickerDialog.getDatePicker().setMinDate(approovalDate.getTimeInMillis());

        //Initialize TimePicker
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        // 24-hour pickers open at the current time. Labels are built without zero padding, so 9 h
        // 5 min shows as "9:5", and that text is what gets submitted.
        timePickerDialogFirst = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int min) {
                fmin = min;
                fhour = hourOfDay;
                tvFirstCallTime.setText(hourOfDay + ":" + min);
            }
        }, hour, minute, true);
        timePickerDialogFirst.setTitle("Select Time");

        timePickerDialogLast = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int min) {
                lmin = min;
                lhour = hourOfDay;
                tvLastCallTime.setText(hourOfDay + ":" + min);
            }
        }, hour, minute, true);

        timePickerDialogLast.setTitle("Select Time");
    }

    private void initMinimumdate() {
    }

    private void getReportOption() {
        // Offline, the pickers are built without an option list, so the option chooser stays
        // empty.
        if (!isInternetAvailable()) {
            initDate();
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> data = new HashMap<>();
        data.put("url", Const.SERVICE_URL.REPORT_OPTION_LIST);
        data.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        data.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, data, Const.SERVICE_CODE.REPORT_OPTION_LIST, this);
    }

    private void reportSubmit() {
        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> data = new HashMap<>();
        data.put("url", Const.SERVICE_URL.REPORT_SUBMIT);
        data.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Every path through isValidate that returns true needs a chosen option and date, so
        // selectedType and selectedFromDate are set here. The time strings may be empty when both
        // times were left out.
        data.put("report_option_id", selectedType.getId());
        data.put("report_date", selectedFromDate);
        data.put("report_first_time", tvFirstCallTime.getText().toString());
        data.put("report_last_time", tvLastCallTime.getText().toString());
        data.put("report_remarks", etRemarks.getText().toString());
        data.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, data, Const.SERVICE_CODE.REPORT_SUBMIT, this);
    }

    @Override
    public void onTaskCompleted(String response, int task_code) {
        switch (task_code) {
            case Const.SERVICE_CODE.REPORT_OPTION_LIST:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // The list is replaced only on a successful reply. initDate runs after either
                    // outcome, so the pickers exist once any reply arrives.
                    listOption.clear();
                    ParsingController.getInstance(this).parseOption(response, listOption);
                }
                initDate();
                break;

            case Const.SERVICE_CODE.REPORT_SUBMIT:
                Utils.removeCustomeProgressDialog();
                // On failure the form stays open with its entries.
                if (ParsingController.getInstance(this).isSucess(response)) {
                    Utils.showToast(this, getString(R.string.text_report_submitted));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isValidate() {
        // Only the first failing rule sets errorMsg. With both times empty, only the option and
        // remarks are required. Exactly one time filled in is an error. For today's date, neither
        // time may be later than now, and the first must be strictly before the last. For past
        // dates only the first-before-last rule applies. Example: at 14:30 today, a first time of
        // 14:31 fails; 10:00 and 10:00 fails because fmin >= lmin.
        String errorMsg = null;

        // Today's midnight. calDate is also at midnight, so compareTo returns 0 exactly when the
        // chosen date is today.
        Calendar hours12 = Calendar.getInstance();
        hours12.set(Calendar.HOUR_OF_DAY, 0);
        hours12.set(Calendar.MINUTE, 0);
        hours12.set(Calendar.SECOND, 0);
        hours12.set(Calendar.MILLISECOND, 0);


        if (calDate == null || TextUtils.isEmpty(selectedFromDate)) {
            errorMsg = getString(R.string.text_please_select_from_date);

        } else if (TextUtils.isEmpty(tvFirstCallTime.getText().toString())
                && TextUtils.isEmpty(tvLastCallTime.getText().toString())) {
            if (selectedType == null)
                errorMsg = getString(R.string.text_please_select_option);
            else if (TextUtils.isEmpty(etRemarks.getText().toString())) {
                errorMsg = getString(R.string.msg_please_enter_report_remark);
                etRemarks.requestFocus();
            }
        } else if (TextUtils.isEmpty(tvFirstCallTime.getText().toString())) {
            errorMsg = getString(R.string.text_select_frist_call_time);
            tvFirstCallTime.requestFocus();

        } else if (TextUtils.isEmpty(tvLastCallTime.getText().toString())) {
            errorMsg = getString(R.string.text_select_last_call_time);
            tvLastCallTime.requestFocus();

        } else if (calDate.getTime().compareTo(hours12.getTime()) == 0) {

            Calendar cal = Calendar.getInstance();
            // A time counts as future when its hour is later, or its hour matches and its minute
            // is later. With the clock at 14:30, 14:30 passes and 14:31 fails.
            if ((fhour > cal.get(Calendar.HOUR_OF_DAY) || (fhour == cal.get(Calendar.HOUR_OF_DAY) && fmin > cal.get(Calendar.MINUTE)))) {
                errorMsg = getString(R.string.msg_future_time_first);

            } else if ((lhour > cal.get(Calendar.HOUR_OF_DAY) || (lhour == cal.get(Calendar.HOUR_OF_DAY) && lmin > cal.get(Calendar.MINUTE)))) {
                errorMsg = getString(R.string.msg_future_time_last);

            } else if (fhour > lhour || (fhour == lhour && fmin >= lmin)) {
                errorMsg = getString(R.string.msg_future_time_last_greater);
            } else if (selectedType == null)
                errorMsg = getString(R.string.text_please_select_option);

            else if (TextUtils.isEmpty(etRemarks.getText().toString())) {
                errorMsg = getString(R.string.msg_please_enter_report_remark);
                etRemarks.requestFocus();
            }
        } else if (fhour > lhour || (fhour == lhour && fmin >= lmin)) {
            errorMsg = getString(R.string.msg_future_time_last_greater);
        } else if (selectedType == null)
            errorMsg = getString(R.string.text_please_select_option);

        else if (TextUtils.isEmpty(etRemarks.getText().toString())) {
            errorMsg = getString(R.string.msg_please_enter_report_remark);
            etRemarks.requestFocus();
        }


        // A null or empty message means every check passed.
        if (TextUtils.isEmpty(errorMsg)) {
            return true;
        } else {
            Utils.showToast(this, errorMsg);
        }
        return false;
    }

    private void showConfirmationDialog() {
        new InformationDialog(this, R.string.msg_submit_report, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialogInterface) {
                // reportSubmit returns without sending anything when there is no connection; the
                // dialog is dismissed either way.
                reportSubmit();
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        }.show();
    }
}
