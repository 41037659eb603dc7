/*
 * Shows one beat's summary from intent extras (type, order value, part count and date) and a list
 * of the beat's detail rows fetched from the server by beat code. onCreate binds the header,
 * attaches an adapter to the still-empty list and then sends the request. onTaskCompleted clears
 * that same list, parses the response into it and refreshes the adapter.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.BeatDetailsListBeean;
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

public class BeatDetailActivity extends BaseActivity {
    TextView tvBeatDate, tvtrgt_odr_val, tvtrgt_num_parts, tvBeatType;
    private SimpleDateFormat formatSdf, parseSdfDate;
    private ListView listView;
    /**
     * Passed to the adapter in onCreate. It is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<BeatDetailsListBeean> listOrderDetail = new ArrayList<>();
    BeatDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_detail);
        String beatCode = getIntent().getStringExtra("beatcode");
        String beatName = getIntent().getStringExtra("bnaeme");

        String beatType = getIntent().getStringExtra("tyype");
        String order_val = getIntent().getStringExtra("ordval");
        String parts = getIntent().getStringExtra("num_parts");
        String date = getIntent().getStringExtra("date");


        // The beat code goes into the title; for example, code B12 gives "Beat Detail (B12)". The
        // beat name becomes the subtitle.
        initToolBar("Beat Detail (" + beatCode + ")");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(beatName);

        parseSdfDate = Utils.get24OnlyDateFormat();
        formatSdf = Utils.getUnoDisplayDateFormat();
        tvBeatDate = findViewById(R.id.tvBeatDate);
        tvtrgt_odr_val = findViewById(R.id.tvtrgt_odr_val);
        tvtrgt_num_parts = findViewById(R.id.tvtrgt_num_parts);
        tvBeatType = findViewById(R.id.tvBeatType);
        tvBeatType.setText(beatType);
        tvtrgt_odr_val.setText(order_val);
        tvtrgt_num_parts.setText(parts);

        // The date extra is parsed with the 24-hour date-only format and reformatted for display.
        // The result is then used as a format pattern so its placeholder receives the day-of-month
        // suffix. If parsing fails, the date label is left unset.
        try {
            Date date1 = parseSdfDate.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            String nameDayMonth = formatSdf.format(calendar.getTime());
            nameDayMonth = String.format(nameDayMonth, Utils.getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
            tvBeatDate.setText(nameDayMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.listView);
        adapter = new BeatDetailsAdapter(this, listOrderDetail);
        listView.setAdapter(adapter);
        getBeatDetail(beatCode);

    }

    @Override
    public void onClick(View v) {
    }


    private void getBeatDetail(String beatCode) {
        // With no network, a toast is shown and the method returns before any progress dialog
        // opens.
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.BEAT_LIST_DETAILS);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("beat_code", beatCode);
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // Sends the employee code, beat code and device IMEI from preferences. The response comes
        // back to onTaskCompleted under BEAT_LIST_DETAILS.
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.BEAT_LIST_DETAILS, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // The progress dialog is removed whatever the outcome. On a failed response the earlier
        // rows stay in the list.
        Utils.removeCustomeProgressDialog();
        if (ParsingController.getInstance(this).isSucess(response)) {
            listOrderDetail.clear();
            ParsingController.getInstance(this).parseBeatDetailsList(response, listOrderDetail);
            adapter.notifyDataSetChanged();
        }

    }
}
