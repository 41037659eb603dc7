/*
 * Shows one visit, passed in the launching Intent: its names, discussion, mobile and email text,
 * the visit date, and its length in minutes.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.CustomerVisit;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomerHistoryVisitDetailActivity extends BaseActivity {


    private TextView tvCustomerName;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvMobileNo;
    private TextView tvAddress;

    CustomerVisit visit;
    private TextView tvDiscussion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_visit_detail);
        initToolBar(getString(R.string.text_visit_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The extra is cast without a check, and its getters are called right away.
        visit = (CustomerVisit)getIntent().getSerializableExtra("visit_detail");
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvDiscussion = (TextView) findViewById(R.id.tvDiscussion);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvAddress = (TextView) findViewById(R.id.tvAddress);



        tvCustomerName.setText(visit.getEmpName());
        tvDiscussion.setText(visit.getVisitDiscussion());
        tvMobileNo.setText(visit.getEmpMobile());
        tvAddress.setText(visit.getEmpEmail());
        SimpleDateFormat displayFormatter = Utils.getUnoDisplayDateFormat();
        SimpleDateFormat requestFormatter = Utils.get24DateFormat();

        // Start and end times are parsed with the 24-hour format, and the date shown is the
        // start's. A negative difference shows as 0 min. If either string fails to parse, the date
        // and time stay blank and the error is only logged.
        try {
            Date startDate = requestFormatter.parse(visit.getVisitStartTime());
            Date endDate = requestFormatter.parse(visit.getVisitEndTime());
            long diffrent = Utils.getTimeDiffrentInMinute(startDate,endDate);
            tvDate.setText(displayFormatter.format(startDate));
            long outputMin = diffrent < 0 ? 0 : diffrent;
            tvTime.setText(outputMin + " " + getString(R.string.text_min));
        }catch (ParseException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

    }
}
