/*
 * Shows one leave request passed in the launching intent under "leave_detail". Its date is
 * converted from the service format to display format, and the approval and session flags are
 * turned into labels. The leave type and reason are shown as given.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Leave;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeaveDetailActivity extends BaseActivity {

    Leave leave;
    private TextView tvRequestDate;
    private TextView tvType;
    private TextView tvStatus;
    private TextView tvSession;
    private TextView tvReason;
    private SimpleDateFormat parseSdfDate, formatSdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        initToolBar(getString(R.string.text_leave_detail));
        parseSdfDate = Utils.get24OnlyDateFormat();
        formatSdf = Utils.getUnoDisplayDateFormat();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The extra is used with no null check, so whatever starts this activity must supply it.
        leave = (Leave) getIntent().getSerializableExtra("leave_detail");
        tvRequestDate = (TextView) findViewById(R.id.tvRequestDate);
        tvType = (TextView) findViewById(R.id.tvType);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvSession = (TextView) findViewById(R.id.tvSession);
        tvReason = (TextView) findViewById(R.id.tvReason);

        // A date that fails to parse is only logged and leaves the date label unchanged.
        try {
            Date dateFrom = parseSdfDate.parse(leave.getLeaveDate());
            tvRequestDate.setText(formatSdf.format(dateFrom));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only 1 counts as approved; any other value shows pending. The session flag works the
        // same way: 1 gives the full label, anything else the half label.
        if (leave.getIsApproved() == 1) {
            tvStatus.setText(getString(R.string.text_approved));
        } else {
            tvStatus.setText(getString(R.string.text_pending));
        }

        if (leave.getLeaveSession() == 1) {
            tvSession.setText(getString(R.string.text_full));
        } else {
            tvSession.setText(getString(R.string.text_half));
        }

        tvType.setText(String.valueOf(leave.getLeaveType()));
        tvReason.setText(leave.getLeaveReason());
    }

    /**
     * No view in this screen gets a click listener here, so the body is empty.
     */
    @Override
    public void onClick(View v) {

    }

}
