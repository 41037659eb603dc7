/*
 * Shows one past visit, read as an EmpVisit from the "visit_detail" extra, with customer details,
 * the visit date and its length in minutes.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.EmpVisit;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyHistoryVisitDetailActivity extends BaseActivity {

    EmpVisit visit;
    private TextView tvCustomerName, tvDiscussion, tvDate, tvTime, tvMobileNo, tvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_visit_detail);
        initToolBar(getString(R.string.text_visit_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        visit = (EmpVisit) getIntent().getSerializableExtra("visit_detail");

        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvDiscussion = (TextView) findViewById(R.id.tvDiscussion);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

        tvCustomerName.setText(visit.getCustName());
        tvDiscussion.setText(visit.getVisitDiscussion());
        tvMobileNo.setText(visit.getCustMobile());
        tvAddress.setText(visit.getCustAddress());

        SimpleDateFormat formatSdf = Utils.getUnoDisplayDateFormat();
        SimpleDateFormat parseSdf = Utils.get24DateFormat();

        // Both times are parsed before either view is set, so if either string fails to parse, the
        // date and the duration are both left unset and only the stack trace is printed.
        try {
            Date start = parseSdf.parse(visit.getVisitStartTime());
            Date end = parseSdf.parse(visit.getVisitEndTime());
            long diff = Utils.getTimeDiffrentInMinute(start, end);
            tvDate.setText(formatSdf.format(start));
            // A negative difference, for example an end time three minutes before the start giving
            // -3, is shown as "0" followed by the minutes label.
            tvTime.setText((diff < 0 ? 0 : diff) + " " + getString(R.string.text_min));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }
}
