/*
 * Collects the closing details of a DSR training session, identified by the dtr_id extra, and
 * submits them to the server. The start time comes from the intent, and the end time is chosen in
 * a 24-hour TimePickerDialog whose listener fills endhr and endmin. When the form is submitted,
 * isValidate checks the text fields and the time order, recordSave posts the fields with
 * HttpAsyncRequester, and onTaskCompleted closes the screen once the server reports success.
 */
package com.velvotor.minda.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotor.minda.R;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EndDSRTrainingActivity extends BaseActivity {

    EditText etHOteamName,etFieldteamName,etDSRParticipated,etNoDSRParticipated,edtRemarks;


    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvCustomer;
    private TimePickerDialog timePickerDialogEnd;
    String start_time="";
    private String dtr_id;

    /**
     * A value of -1 means not yet chosen (end) or not supplied (start). isValidate relies on these
     * sentinels to reject a submission made without an end time.
     */
    int endmin=-1;
    int endhr=-1;
    int starthr=-1;
    int startmin=-1;
    private SimpleDateFormat parseSdfDate;
    private SimpleDateFormat formatSdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_drs_activity);
        initToolBar(getString(R.string.end_dsr_training));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etHOteamName=(EditText)findViewById(R.id.etHOteamName);
        etFieldteamName=(EditText)findViewById(R.id.etFieldteamName);
        etDSRParticipated=(EditText)findViewById(R.id.etDSRParticipated);
        etNoDSRParticipated=(EditText)findViewById(R.id.etNoDSRParticipated);
        edtRemarks=(EditText)findViewById(R.id.edtRemarks);

        tvStartTime=(TextView)findViewById(R.id.tvStartTime);
        tvEndTime=(TextView)findViewById(R.id.tvEndTime);
        tvCustomer=(TextView)findViewById(R.id.tvCustomer);

        String dddate=getIntent().getStringExtra("dddate");
        String cust=getIntent().getStringExtra("customer");
        dtr_id=getIntent().getStringExtra("dtr_id");

        parseSdfDate= Utils.get24OnlyDateFormat();
        formatSdf= Utils.getUnoDisplayDateFormat();
        try {
            // If dddate cannot be parsed, the exception is only printed and tvCustomer keeps its
            // layout text.
            Date date=parseSdfDate.parse(dddate);
            tvCustomer.setText(cust+"\n("+formatSdf.format(date)+")");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        start_time=getIntent().getStringExtra("manual_start_time");
        if( !Utils.isEmpty(start_time)) {
            // Only the first two parts of the start time are read as hour and minute, so seconds
            // are ignored. For example, "10:30:00" gives starthr 10 and startmin 30.
            String[] arr = start_time.split(":");
            if (arr.length > 0) {
                starthr = Integer.parseInt(arr[0]);
                startmin = Integer.parseInt(arr[1]);
            }
        }

        tvStartTime.setText("Start Time: "+start_time);
        initDate();

    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // The picker opens at the current time in 24-hour mode. The chosen time is shown without
        // zero padding, for example 9:5:00 for 09:05.
        timePickerDialogEnd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endmin=minute;
                endhr=hourOfDay ;
                tvEndTime.setText(endhr+":"+endmin+":00");
            }
        }, hour, min, true);
        timePickerDialogEnd.setTitle("Select End Time");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tvEndTime:
                timePickerDialogEnd.show();
                break;
            case R.id.btnSubmit:
                if(isValidate()){
                    recordSave();
                }
                break;
        }
    }

    public void recordSave(){
        if (!isInternetAvailable()) return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("url", Const.SERVICE_URL.DSR_TRAINING_END);
        request.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        request.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        request.put("dtr_id",dtr_id);
        request.put("ho_tname", etHOteamName.getText().toString().trim());
        request.put("field_tname", etFieldteamName.getText().toString().trim());
        request.put("dsr_name", etDSRParticipated.getText().toString().trim());
        request.put("no_of_dsr", etNoDSRParticipated.getText().toString().trim());
        request.put("remarks", edtRemarks.getText().toString().trim());
        // Sent in the same unpadded H:M:00 form shown on tvEndTime.
        request.put("manual_end_time",endhr+":"+endmin+":00");
        new HttpAsyncRequester(EndDSRTrainingActivity.this, request,Const.SERVICE_CODE.DSR_TRAINING_END, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestcode)
    {
        Utils.removeCustomeProgressDialog();
        // The progress dialog is removed whatever the outcome, but the screen closes only on
        // success.
        if (pController.isSucessWithShowMsg(response)){
                finish();
        }
    }

    @Override
    public boolean isValidate() {

        if (Utils.isEmpty(etHOteamName.getText().toString().trim())) {
            etHOteamName.setError("Please enter value");
            etHOteamName.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etFieldteamName.getText().toString().trim())) {
            etFieldteamName.setError("Please enter value");
            etFieldteamName.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etDSRParticipated.getText().toString().trim())) {
            etDSRParticipated.setError("Please enter value");
            etDSRParticipated.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etNoDSRParticipated.getText().toString().trim())) {
            etNoDSRParticipated.setError("Please enter value");
            etNoDSRParticipated.requestFocus();
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        int hr=calendar.get(Calendar.HOUR_OF_DAY);
        int min=calendar.get(Calendar.MINUTE);


        // The end time may not be later than the current time on the same day. At 14:30, an end of
        // 14:45 is rejected and an end of exactly 14:30 passes.
        if(endhr>hr){
            Utils.showToast(EndDSRTrainingActivity.this,"Select valid end time.");
            return false;
        }
        if(endhr==hr && endmin>min){
            Utils.showToast(EndDSRTrainingActivity.this,"Select valid end time.");
            return false;
        }

        // The end must come strictly after the start. A start of 10:30 with an end of 10:30 is
        // rejected. If no end time was picked, endhr and endmin stay at -1: with a start time
        // present this check fails, and with none present the equal-minutes check below fails, so
        // a missing end time is always rejected.
        if(starthr>endhr){
            Utils.showToast(EndDSRTrainingActivity.this,"Select valid end time.");
            return false;
        }

        if(starthr==endhr && startmin>=endmin){
            Utils.showToast(EndDSRTrainingActivity.this,"Select valid end time.");
            return false;
        }


        return true;
    }
}
