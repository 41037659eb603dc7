/*
 * Shows the employee's beat records in a paged list, optionally filtered by a from/to date range,
 * and opens a detail screen for a tapped row. Each resume clears the list and filters and fetches
 * the first page without dates. The search button validates the range and restarts at the first
 * page, and the footer's load-more button fetches the next slice. Every request ends in
 * onTaskCompleted, which appends parsed rows into arlstSpa, which the adapter shares. It also
 * advances the page offset and shows or removes the load-more footer.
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
import com.velvotor.minda.activity.BeatDetailActivity;
import com.velvotor.minda.adapter.BeatDetailsListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.BeatDetailsBean;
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

public class BeatDetailsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listViewLeaves;
    private TextView tvDateFrom, tvDateTo;
    private ImageButton btnImgLeaveSearch;
    private Button  btnLoadMore;

    private Calendar fromCal, toCal;
    private BeatDetailsListAdapter adapter;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private String selectedToDate = "", selectedFromDate = "";

    /**
     * Backing list shared with the adapter. Rows are appended page by page and cleared only on
     * resume or when a search response arrives.
     */
    ArrayList<BeatDetailsBean> arlstSpa = new ArrayList<>();
    private RelativeLayout footer;
    private ProgressBar pbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beat_details, container, false);
        listViewLeaves = (ListView) view.findViewById(R.id.listViewLeaves);
        listViewLeaves.setOnItemClickListener(this);

        tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
        btnImgLeaveSearch = (ImageButton) view.findViewById(R.id.btnImgLeaveSearch);

        // The footer is inflated separately and attached to the list only while more rows remain
        // on the server, so its button and progress bar live outside the main layout.
        footer = (RelativeLayout) inflater.inflate(R.layout.layout_footer, null);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        btnLoadMore.setOnClickListener(this);
        pbar = (ProgressBar) footer.findViewById(R.id.pBar);

        btnImgLeaveSearch.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here rather than in onCreateView, and onResume depends on it
        // already existing because resetAll notifies it.
        adapter = new BeatDetailsListAdapter(activity, arlstSpa);
        listViewLeaves.setAdapter(adapter);

        setDateTimeField();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A result of 0 is treated as not found, so the drawer's selection is left as it was.
        int pos = activity.getItemPositionInDrawer("fragment_beat");
        if (pos != 0)
            DrawerAdapter.selectedItem = pos;

        activity.getSupportActionBar().setTitle("Beat Details");
        // Runs on every resume, so returning from the detail screen also discards filters and
        // loaded pages and reloads from the start.
        resetAll();
    }

    private void resetAll() {
        arlstSpa.clear();
        adapter.notifyDataSetChanged();
        resetCouter();
        selectedFromDate = "";
        selectedToDate = "";
        fromCal = null;
        toCal = null;
        tvDateFrom.setText("");
        tvDateTo.setText("");
        // Restores the button-visible state in case a load-more request was in progress when the
        // fragment was left.
        updateLoadMoreUi(false);
        getLeaveList(true);

    }

    /**
     * A value of true swaps the load-more button for the spinner while a next page loads, and
     * false swaps them back.
     */
    private void updateLoadMoreUi(boolean val) {
        if (val) {
            btnLoadMore.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
        } else {
            btnLoadMore.setVisibility(View.VISIBLE);
            pbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDateFrom:
                fromDatePickerDialog.show();
                break;
            case R.id.tvDateTo:
                toDatePickerDialog.show();
                break;
            case R.id.btnImgLeaveSearch:
                if (!isValidate())
                    return;

                // Tells the response handler to clear the rows already shown, because unlike
                // resetAll this path does not empty the list first.
                wasSearchPerformed = true;
                // a new search starts again from the first page
                resetCouter();
                getLeaveList(true);
                break;
            // Keeps the current date filter and page offset, so the response appends the next
            // slice.
            case R.id.btnLoadMore:
                getLeaveList(false);
                break;

        }
    }

    private void getLeaveList(boolean isNew) {

        // Without a connection nothing is sent and no progress indicator is shown, so the UI stays
        // as it was.
        if (!activity.isInternetAvailable())
            return;

        if (isNew)
            Utils.showCustomeProgressDialog(activity, null, false);
        else {
            updateLoadMoreUi(true);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.BEAT_LIST_NEW);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        // The date range is sent only when both ends are set; otherwise the request is unfiltered.
        if (!Utils.isEmpty(selectedFromDate) && !Utils.isEmpty(selectedToDate)) {
            params.put("from_date", selectedFromDate);
            params.put("to_date", selectedToDate);
        }
        // page holds a row offset rather than a page index: 0, then 10, then 20, because it grows
        // by PAGE_DATA_THRESHOLD each time.
        params.put("skip_data",String.valueOf(page));
        params.put("get_data",String.valueOf(PAGE_DATA_THRESHOLD));
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.BEAT_LIST, this);
    }

    private void setDateTimeField() {
        tvDateFrom.setOnClickListener(this);
        tvDateTo.setOnClickListener(this);

        // Both pickers open on today's date, taken once when they are built.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromCal = Calendar.getInstance();
                fromCal.set(year, monthOfYear, dayOfMonth);
                // The time of day is zeroed so the to-before-from check in isValidate compares
                // calendar days only, and a range of a single day passes.
                fromCal.set(Calendar.HOUR_OF_DAY, 0);
                fromCal.set(Calendar.MINUTE, 0);
                fromCal.set(Calendar.SECOND, 0);
                fromCal.set(Calendar.MILLISECOND, 0);
                tvDateFrom.setText(dateFormatter.format(fromCal.getTime()));
                // The text view shows day-month-year while the request uses year-month-day, so
                // both strings are kept.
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
    public void onTaskCompleted(String response, int serviceCode) {
        if (!isVisible())
            return;

        switch (serviceCode) {
            case Const.SERVICE_CODE.BEAT_LIST:
                Utils.removeCustomeProgressDialog();

                // Only a search response replaces the list. First-page and load-more responses
                // append to whatever arlstSpa already holds.
                if (wasSearchPerformed)
                    arlstSpa.clear();
                wasSearchPerformed = false;

                updateLoadMoreUi(false);
                if (pController.isSucess(response)) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // If total_data cannot be read, totalDataComp keeps its previous value and
                        // the footer decision below uses that value.
                        totalDataComp = jObj.getInt("total_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    pController.getBeatDetailsList(response, arlstSpa);
                    int totaldataAdapt = arlstSpa.size();
                    // With a total of 25, the first response leaves 10 rows and page becomes 10,
                    // and the next leaves 20 and page becomes 20. The third adds 5, so 25 is no
                    // longer below 25 and the footer is removed with page reset to 0.
                    if (totaldataAdapt > 0 && totaldataAdapt < totalDataComp) {
                        footer.setVisibility(View.VISIBLE);
                        if (listViewLeaves.getFooterViewsCount() == 0)
                            listViewLeaves.addFooterView(footer);
                        page = page + PAGE_DATA_THRESHOLD;

                    } else {
                        resetCouter();
                        if (listViewLeaves.getFooterViewsCount() > 0) {
                            footer.setVisibility(View.GONE);
                            listViewLeaves.removeFooterView(footer);
                        }
                    }

                }
                // Also runs when the response is not a success, leaving the list as it was.
                adapter.notifyDataSetChanged();
        }
    }

    private void resetCouter() {
        page = 0;
    }

    /**
     * Rows requested per call; it is sent as get_data and added to the offset after each partial
     * page.
     */
    private final int PAGE_DATA_THRESHOLD = 10;
    private int page = 0, totalDataComp = 0;
    private boolean wasSearchPerformed;

    boolean isValidate() {
        String message = null;
        // The checks run in order, so only the first problem found is shown. A null message means
        // every check passed.
        if (fromCal == null)
            message = getString(R.string.text_please_select_from_date);
        else if (toCal == null)
            message = getString(R.string.text_please_select_to_date);
        else if (toCal.before(fromCal))
            message = getString(R.string.text_please_select_proper_date);

        if (TextUtils.isEmpty(message))
            return true;

        Utils.showToast(activity, message);

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The load-more footer also occupies a list position, one past the last row, so taps on it
        // are ignored here.
        if (position >= arlstSpa.size())
            return;
        // Passes the tapped row's fields as extras. The key strings must match what
        // BeatDetailActivity reads.
        Intent intent = new Intent(getActivity(), BeatDetailActivity.class);
        intent.putExtra("beatcode", arlstSpa.get(position).getBeat_code());
        intent.putExtra("date", arlstSpa.get(position).getEb_date());
        intent.putExtra("bnaeme",arlstSpa.get(position).getBeat_name());
        intent.putExtra("tyype",arlstSpa.get(position).getBeat_type());
        intent.putExtra("ordval",arlstSpa.get(position).getTrgt_odr_val());
        intent.putExtra("num_parts",arlstSpa.get(position).getTrgt_num_parts());
        startActivity(intent);

    }
}
