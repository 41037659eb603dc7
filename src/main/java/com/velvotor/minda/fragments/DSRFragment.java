/*
 * Shows the employee's DSR training records in pages of ten rows fetched from the server,
 * optionally filtered by a from/to date range. Each resume clears the filter and list and loads
 * the first page. The search button validates the dates, resets the offset and reloads, and the
 * load-more footer appends the next page. Every reply lands in onTaskCompleted, which fills the
 * shared arlst behind the adapter, advances the offset and shows the footer while rows remain.
 * Tapping a record not marked completed opens the screen that ends it.
 */
package com.velvotor.minda.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.AddDSRTrainingActivity;
import com.velvotor.minda.activity.EndDSRTrainingActivity;
import com.velvotor.minda.adapter.DSRMainListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.DSRTrainingBean;
import com.velvotor.minda.layout.floatingactionbutton.FloatingActionButton;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DSRFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    public FloatingActionButton btnCreate;

    private ListView listViewLeaves;

    private TextView tvDateFrom;
    private TextView tvDateTo;

    private ImageButton btnImgLeaveSearch;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private Calendar toCal, fromCal;

    /**
     * Set by a search and read by the next list reply, which clears the old rows before adding the
     * filtered ones; load-more replies append instead.
     */
    private boolean wasSearchPerformed;

    /**
     * Request-format dates sent as from_date and to_date; they stay empty until a date is picked.
     */
    private String selectedToDate = "", selectedFromDate = "";

    private DSRMainListAdapter adapter;

    private RelativeLayout footer;
    private Button btnLoadMore;
    private ProgressBar pbar;
    /**
     * Rows requested per call; also the step by which page grows after each reply that leaves rows
     * unfetched.
     */
    private final int PAGE_DATA_THRESHOLD = 10;
    /**
     * Number of rows the server is asked to skip, not a page index: 0, 10, 20 and so on.
     */
    private int page = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Backing list shared with the adapter, so changes show only after notifyDataSetChanged.
     */
    ArrayList<DSRTrainingBean> arlst = new ArrayList<>();
    private int total_data = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dsr, container, false);

        listViewLeaves = (ListView) view.findViewById(R.id.listViewLeaves);
        listViewLeaves.setOnItemClickListener(this);

        tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);

        btnImgLeaveSearch = (ImageButton) view.findViewById(R.id.btnImgLeaveSearch);

        btnCreate = (FloatingActionButton) view.findViewById(R.id.btnCreate);

        btnCreate.setOnClickListener(this);
        btnImgLeaveSearch.setOnClickListener(this);

        // The footer has no parent here; onActivityCreated attaches it to the list, and
        // onTaskCompleted later removes or re-adds it.
        footer = (RelativeLayout) inflater.inflate(R.layout.layout_footer, null);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        btnLoadMore.setOnClickListener(this);
        pbar = (ProgressBar) footer.findViewById(R.id.pBar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        adapter = new DSRMainListAdapter(activity, arlst);
        // The footer is added before setAdapter, which older ListView versions require, and hidden
        // until a reply shows more rows exist.
        listViewLeaves.addFooterView(footer);
        listViewLeaves.setAdapter(adapter);
        btnCreate.attachToListView(listViewLeaves);

        setDateTimeField();

        footer.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Drawer highlight changes only for a nonzero position.
        int pos = activity.getItemPositionInDrawer("fragment_dsr");
        if (pos != 0)
            DrawerAdapter.selectedItem = pos;

        activity.getSupportActionBar().setTitle(getString(R.string.text_dsr_training));

        // Runs on every resume, so coming back from the add or end screens reloads the unfiltered
        // first page.
        resetAll();
    }

    /**
     * Clears rows, dates and both calendars so isValidate again demands fresh dates, then requests
     * the first page at offset 0.
     */
    private void resetAll() {
        arlst.clear();
        adapter.notifyDataSetChanged();
        selectedFromDate = "";
        selectedToDate = "";
        tvDateFrom.setText("");
        tvDateTo.setText("");
        fromCal = null;
        toCal = null;

        this.updateLoadMoreUi(false);
        resetCouter();
        getLeaveList(true);
    }

    private void resetCouter() {
        page = 0;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCreate:
                startActivity(new Intent(activity, AddDSRTrainingActivity.class));
                break;
            case R.id.btnImgLeaveSearch:
                // search only when both dates are selected and in order,
                // otherwise tell the user what is wrong
                if (!isValidate()) {
                    return;
                }
                resetCouter();
                wasSearchPerformed = true;
                getLeaveList(true);
                break;
            case R.id.btnLoadMore:
                getLeaveList(false);
                break;
            case R.id.tvDateFrom:
                fromDatePickerDialog.show();
                break;

            case R.id.tvDateTo:
                toDatePickerDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Without internet it returns before touching the UI. A reset load uses the blocking progress
     * dialog; load-more swaps the footer button for its spinner until the reply arrives.
     */
    private void getLeaveList(boolean isReset) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        if (isReset)
            Utils.showCustomeProgressDialog(activity, null, false);
        else {
            updateLoadMoreUi(true);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.DSR_TRAINING_LIST);
        map.put("emp_code", PreferenceHelper.getInstance(activity)
                .getEmpCode());
        map.put("skip_data", String.valueOf(page));
        map.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
        map.put("from_date", selectedFromDate);
        map.put("to_date", selectedToDate);
        map.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());

        // 75 is the request code of the DSR training list
        new HttpAsyncRequester(activity, map,
                Const.SERVICE_CODE.DSR_TRAINING_LIST, this);

    }

    /**
     * Both pickers open on today's date. Each listener zeroes the time fields so before() in
     * isValidate compares whole days, and stores the day twice: dd-MM-yyyy for display and
     * yyyy-MM-dd for the request.
     */
    private void setDateTimeField() {
        tvDateFrom.setOnClickListener(this);
        tvDateTo.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromCal = Calendar.getInstance();
                fromCal.set(year, monthOfYear, dayOfMonth);
                fromCal.set(Calendar.HOUR_OF_DAY, 0);
                fromCal.set(Calendar.MINUTE, 0);
                fromCal.set(Calendar.SECOND, 0);
                fromCal.set(Calendar.MILLISECOND, 0);
                tvDateFrom.setText(dateFormatter.format(fromCal.getTime()));
                selectedFromDate = dateFormatterForRequest.format(fromCal.getTime());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toCal = Calendar.getInstance();
                toCal.set(year, monthOfYear, dayOfMonth);
                toCal.set(Calendar.HOUR_OF_DAY, 0);
                toCal.set(Calendar.MINUTE, 0);
                toCal.set(Calendar.SECOND, 0);
                toCal.set(Calendar.MILLISECOND, 0);
                tvDateTo.setText(dateFormatter.format(toCal.getTime()));
                selectedToDate = dateFormatterForRequest.format(toCal.getTime());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onTaskCompleted(String response, int tag) {
        // Replies that arrive after the fragment is no longer visible are dropped, leaving the
        // list unchanged.
        if (!isVisible())
            return;

        switch (tag) {
            case Const.SERVICE_CODE.DSR_TRAINING_LIST:
                Utils.removeCustomeProgressDialog();

                if (wasSearchPerformed)
                    arlst.clear();
                wasSearchPerformed = false;
                updateLoadMoreUi(false);

                // On a failed reply the rows are kept as they are and only the adapter is
                // refreshed.
                if (pController.isSucess(response)) {
                    try {
                        // If total_data cannot be read, the value from the previous reply is kept.
                        total_data = new JSONObject(response).getInt("total_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateLoadMoreUi(false);
                    pController.getDLRVisitList(response, arlst);

                    // With total_data 25: the first reply gives 10 rows, 10 < 25, so the footer
                    // shows and page becomes 10; the next gives 20 rows and page 20; the third
                    // gives 25 rows, which is not below 25, so the counter resets and the footer
                    // is removed.
                    int size = arlst.size();
                    if (size > 0 && size < total_data) {
                        // more is present
                        footer.setVisibility(View.VISIBLE);
                        // A footer removed after the last page is added back once a later reply
                        // shows more rows.
                        if (listViewLeaves.getFooterViewsCount() == 0) {
                            listViewLeaves.addFooterView(footer);
                        }
                        page = page + PAGE_DATA_THRESHOLD;
                    } else {

                        resetCouter();
                        // undo the changes
                        if (listViewLeaves.getFooterViewsCount() > 0) {
                            footer.setVisibility(View.GONE);
                            listViewLeaves.removeFooterView(footer);
                        }
                    }
                }
                adapter.notifyDataSetChanged();

                break;
        }

    }

    /**
     * True means a load is running: the button is hidden and the spinner shown; false restores the
     * button.
     */
    private void updateLoadMoreUi(boolean visible) {
        if (visible) {
            btnLoadMore.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
        } else {
            btnLoadMore.setVisibility(View.VISIBLE);
            pbar.setVisibility(View.GONE);
        }
    }


    /**
     * Passes only when both dates are picked and the to-date is not earlier than the from-date, so
     * equal days pass; otherwise it toasts the first problem found and returns false.
     */
    boolean isValidate() {
        String msg = null;

        if (fromCal == null) {
            msg = getString(R.string.text_please_select_from_date);
        } else if (toCal == null) {
            msg = getString(R.string.text_please_select_to_date);
        } else if (toCal.before(fromCal)) {
            msg = getString(R.string.text_please_select_proper_date);
        }

        if (TextUtils.isEmpty(msg))
            return true;
        else {
            Utils.showToast(activity, msg);
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // Positions at or past the data count belong to the footer, so taps on it are ignored
        // here.
        if (pos >= adapter.getCount())
            return;
        DSRTrainingBean bean = adapter.getItem(pos);

        // Only records whose completed flag is not "1" open the end screen; completed ones ignore
        // the tap.
        if (!bean.getIs_completed().equalsIgnoreCase("1")) {


            Intent intent = new Intent(activity, EndDSRTrainingActivity.class);
            intent.putExtra("dtr_id", bean.getDtr_id());
            intent.putExtra("dddate", bean.getStart_date());
            intent.putExtra("customer", bean.getCust_name());
            intent.putExtra("manual_start_time", bean.getManual_start_time());
            startActivity(intent);
        }
    }
}
