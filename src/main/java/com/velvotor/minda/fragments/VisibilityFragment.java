/*
 * Shows a paged list of one server-side activity type (type id "7") for the logged-in employee,
 * optionally filtered by a from/to date range, and opens a per-type screen when an unfinished row
 * is tapped. Every resume calls resetAll, which clears the list, the filters and the offset and
 * then requests the first page. Search, load-more and the initial load all go through
 * getLeaveList. Responses come back to onTaskCompleted under code 15, which fills arlstSpa,
 * advances the page offset and shows or removes the load-more footer. The adapter and the response
 * parser share the same arlstSpa list, so filling it and notifying the adapter is all that updates
 * the screen.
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
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.adapter.USPvisiblityListAdapter;
import com.velvotor.minda.bean.SpaBean;
import com.velvotor.minda.layout.floatingactionbutton.FloatingActionButton;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.spa.CornerMeetActivity;
import com.velvotor.minda.spa.MechanicMeetActivity;
import com.velvotor.minda.spa.ProductAwarenessActivity;
import com.velvotor.minda.spa.RetailerMeetActivity;
import com.velvotor.minda.spa.UNOStarActivity;
import com.velvotor.minda.spa.VANCampaignActivity;
import com.velvotor.minda.spa.VisibilityImplementActivity;
import com.velvotor.minda.spa.VisibilityStartActivity;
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

public class VisibilityFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public FloatingActionButton btnCreate;
    private ImageButton btnImgLeaveSearch;
    private ListView listViewLeaves;
    private USPvisiblityListAdapter adapter;
    private RelativeLayout footer;
    private Button btnLoadMore;
    private ProgressBar pbar;
    private TextView tvDateFrom, tvDateTo;
    /**
     * Display format for the date text views; the request uses the separate yyyy-MM-dd format
     * below, so both strings are produced from the same Calendar.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Both stay null until a date is picked in the matching dialog; isValidate relies on null
     * meaning "not chosen".
     */
    private Calendar fromCal, toCal;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Empty strings are sent as from_date and to_date when no range has been searched, so the
     * first load is unfiltered.
     */
    private String selectedToDate = "";
    private String selectedFromDate = "";
    /**
     * Set only by the search button, and cleared on the next code-15 response; when true that
     * response replaces the list instead of appending to it.
     */
    private boolean wasSearchPerformed;

    /**
     * Page size sent as get_data, and also the step by which the skip offset grows after each
     * partial page.
     */
    private final int PAGE_DATA_THRESHOLD = 10;
    /**
     * Despite the name this is a row offset sent as skip_data, not a page index: 0, 10, 20 and so
     * on.
     */
    private int page = 0;
    ArrayList<SpaBean> arlstSpa;
    /**
     * Total row count reported by the server; if parsing it fails it keeps its previous value.
     */
    private int total_data = 0;

    public VisibilityFragment() {
        // Created here so the same list instance is handed to the adapter in onActivityCreated and
        // later filled by the response parser.
        this.arlstSpa = new ArrayList<>();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spa, container, false);
        listViewLeaves = (ListView) v.findViewById(R.id.listViewLeaves);
        listViewLeaves.setOnItemClickListener(this);

        tvDateFrom = (TextView) v.findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) v.findViewById(R.id.tvDateTo);
        btnImgLeaveSearch = (ImageButton) v
                .findViewById(R.id.btnImgLeaveSearch);
        btnCreate = (FloatingActionButton) v.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(this);
        btnImgLeaveSearch.setOnClickListener(this);
        // The footer holds the load-more button and its spinner; it is attached to the list in
        // onActivityCreated, then hidden until a response shows that more rows exist.
        footer = (RelativeLayout) inflater.inflate(R.layout.layout_footer,
                null);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        btnLoadMore.setOnClickListener(this);
        pbar = (ProgressBar) footer.findViewById(R.id.pBar);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new USPvisiblityListAdapter(activity, arlstSpa);
        listViewLeaves.addFooterView(footer);
        listViewLeaves.setAdapter(adapter);
        // Ties the floating create button to the list's scrolling.
        btnCreate.attachToListView(listViewLeaves);
        setDateTimeField();
        // Hidden at start; only onTaskCompleted makes it visible once a partial page has arrived.
        footer.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A position of 0 is not written to DrawerAdapter.selectedItem, so the drawer keeps its
        // previous selection in that case.
        int position = activity
                .getItemPositionInDrawer("Visibility_Activity");
        if (position != 0) {
            DrawerAdapter.selectedItem = position;
        }
        activity.getSupportActionBar().setTitle("Visibility Activity");
        // Runs on every resume, so returning from any screen started here reloads the first page
        // and discards any date range chosen earlier.
        resetAll();

    }

    /**
     * Method to reset everything to default, i.e to data as initially loaded
     */
    private void resetAll() {
        arlstSpa.clear();
        // Notifying right after clearing empties the visible rows before the new request is made.
        adapter.notifyDataSetChanged();
        selectedFromDate = selectedToDate = "";
        fromCal = toCal = null;
        tvDateFrom.setText("");
        tvDateTo.setText("");
        updateLoadMoreUi(false);
        resetCouter();
        // Passes true so the full-screen progress dialog is used rather than the footer spinner.
        getLeaveList(true);
    }

    /**
     * Resets all counters values to 0
     */
    private void resetCouter() {
        page = 0;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnCreate:

                startActivity(new Intent(activity,
                        VisibilityStartActivity.class));

                break;

            case R.id.btnImgLeaveSearch:
                // An invalid range only shows a toast; the offset and current list stay as they
                // were.
                if (!isValidate()) {
                    return;
                }
                // The search starts from offset 0, and the flag makes the response replace the
                // existing rows instead of appending to them.
                resetCouter();
                wasSearchPerformed = true;
                getLeaveList(true);
                break;

            case R.id.btnLoadMore:
                // Uses the current offset, which onTaskCompleted has already advanced past the
                // rows shown, so the next rows are appended.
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
     * Method to get the leave list from server
     *
     * @param isRefresh whether to show the progress dialog instead of the load-more indicator
     */
    private void getLeaveList(boolean isRefresh) {

        // With no connection nothing is requested and neither progress indicator is shown.
        if (!activity.isInternetAvailable()) {
            return;
        }
        if (isRefresh) {
            Utils.showCustomeProgressDialog(activity, null, false);
        } else {
            updateLoadMoreUi(true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_LIST);
        params.put("emp_code",
                PreferenceHelper.getInstance(activity).getEmpCode());
        // Example: after two full pages, page is 20, so skip_data "20" and get_data "10" ask for
        // rows 21 to 30.
        params.put("skip_data", page+"");
        params.put("get_data",PAGE_DATA_THRESHOLD+"");
        params.put("from_date",selectedFromDate+"");
        params.put("to_date",selectedToDate+"");
        // Fixed type id, so this screen only ever lists rows of type "7".
        params.put("spa_type_id","7");
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        // The service code 15 passed here is the case that onTaskCompleted handles.
        new HttpAsyncRequester(activity, params, 15,
                this);
    }

    private void setDateTimeField() {
        tvDateFrom.setOnClickListener(this);
        tvDateTo.setOnClickListener(this);
        // Both dialogs open on today's date the first time they are shown.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear from the picker is zero-based, which is what Calendar.set
                        // expects, so it is passed through unchanged.
                        fromCal = Calendar.getInstance();
                        fromCal.set(year, monthOfYear, dayOfMonth);
                        // Zeroing the time fields makes two picks of the same day compare equal,
                        // so isValidate accepts a range whose start and end fall on the same day.
                        fromCal.set(Calendar.HOUR_OF_DAY, 00);
                        fromCal.set(Calendar.MINUTE, 00);
                        fromCal.set(Calendar.SECOND, 00);
                        fromCal.set(Calendar.MILLISECOND, 00);
                        tvDateFrom.setText(dateFormatter.format(fromCal.getTime()));
                        selectedFromDate = dateFormatterForRequest
                                .format(fromCal.getTime());

                    }

                }, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Same handling as the from dialog: a midnight Calendar kept for
                        // validation, one string for display and one for the request.
                        toCal = Calendar.getInstance();
                        toCal.set(year, monthOfYear, dayOfMonth);
                        toCal.set(Calendar.HOUR_OF_DAY, 00);
                        toCal.set(Calendar.MINUTE, 00);
                        toCal.set(Calendar.SECOND, 00);
                        toCal.set(Calendar.MILLISECOND, 00);
                        tvDateTo.setText(dateFormatter.format(toCal.getTime()));
                        selectedToDate = dateFormatterForRequest
                                .format(toCal.getTime());

                    }

                }, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        // A response that arrives while the fragment is not visible is dropped without changing
        // the list or the indicators.
        if (!isVisible()) {
            return;
        }

        switch (serviceCode) {
            case 15:

                Utils.removeCustomeProgressDialog();
                int sizeAlreadyPresent = arlstSpa.size();
                // Only a search response replaces the rows; the initial load reaches here with a
                // list already emptied by resetAll, and load-more keeps the earlier rows.
                if (wasSearchPerformed) {
                    arlstSpa.clear();
                }
                wasSearchPerformed = false;
                // Puts the footer back to showing the button rather than the spinner, whether the
                // request succeeded or not.
                updateLoadMoreUi(false);
                if (pController.isSucess(response)) {
                    try {
                        total_data = new JSONObject(response).getInt("total_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The parser adds the parsed rows to arlstSpa, so newTotalCount below is the
                    // count of everything shown so far.
                    pController.getSPAList(response, arlstSpa);

                    int newTotalCount = arlstSpa.size();

                    // Example with total_data 25 and pages of 10: sizes 10 and 20 keep the footer
                    // and raise the offset to 10 then 20; size 25 reaches the total, so the footer
                    // is removed and the offset goes back to 0. An empty result also removes the
                    // footer.
                    if (newTotalCount <= 0 || newTotalCount >= total_data) {
                        resetCouter();
                        // The footer is removed only if it is currently attached, so a second
                        // complete response does not try to remove it again.
                        if (listViewLeaves.getFooterViewsCount() > 0) {
                            footer.setVisibility(View.GONE);
                            listViewLeaves.removeFooterView(footer);
                        }
                    } else {
                        footer.setVisibility(View.VISIBLE);
                        // Re-adds the footer if an earlier complete or empty response had removed
                        // it.
                        if (listViewLeaves.getFooterViewsCount() == 0) {
                            listViewLeaves.addFooterView(footer);
                        }
                        page += PAGE_DATA_THRESHOLD;
                    }

                }
                // Runs for failed responses as well, so a search that cleared the list and then
                // failed leaves the list empty on screen.
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * True shows the spinner in place of the button while a page is loading; false restores the
     * button.
     */
    private void updateLoadMoreUi(boolean flag) {
        if (flag) {
            btnLoadMore.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
        } else {
            btnLoadMore.setVisibility(View.VISIBLE);
            pbar.setVisibility(View.GONE);
        }
    }

    /**
     * Checks in order: from date chosen, to date chosen, to not earlier than from. Only the first
     * failing check's message is shown as a toast, and the method returns false.
     */
    boolean isValidate() {
        String error = null;

        if (fromCal == null) {
            error = getString(R.string.text_please_select_from_date);
        } else if (toCal == null) {
            error = getString(R.string.text_please_select_to_date);
        } else if (toCal.before(fromCal)) {
            error = getString(R.string.text_please_select_proper_date);
        }
        if (TextUtils.isEmpty(error)) {
            return true;
        }
        Utils.showToast(activity, error);
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or past the row count belong to the footer row, so tapping load-more's area
        // does not reach the row handling below.
        if (position >= arlstSpa.size()) {
            return;
        }
             SpaBean SPAbean =  adapter.getItem(position);
        // Rows whose completion flag is "1" open nothing. Unfinished rows open the screen matching
        // their type id, "1" to "7", and every branch passes the same four extras. Any other type
        // id does nothing.
        if(!SPAbean.getIs_completed().equalsIgnoreCase("1")) {
            if (SPAbean.getSpa_type_id().equalsIgnoreCase("1")) {
                Intent intentCamp = new Intent(activity, VANCampaignActivity.class);
                intentCamp.putExtra("start_datte", SPAbean.getStart_date());
                intentCamp.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentCamp.putExtra("spa_id", SPAbean.getSpa_id());
                intentCamp.putExtra("manual_start_time", SPAbean.getManual_start_time());
                startActivity(intentCamp);
            } else if (SPAbean.getSpa_type_id().equalsIgnoreCase("2")) {
                Intent intentProductSpa = new Intent(activity, ProductAwarenessActivity.class);
                intentProductSpa.putExtra("start_datte", SPAbean.getStart_date());
                intentProductSpa.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentProductSpa.putExtra("spa_id", SPAbean.getSpa_id());
                intentProductSpa.putExtra("manual_start_time", SPAbean.getManual_start_time());
                startActivity(intentProductSpa);
            } else if (SPAbean.getSpa_type_id().equalsIgnoreCase("3")) {
                Intent intentCornerSpa = new Intent(activity, CornerMeetActivity.class);
                intentCornerSpa.putExtra("start_datte", SPAbean.getStart_date());
                intentCornerSpa.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentCornerSpa.putExtra("manual_start_time", SPAbean.getManual_start_time());
                intentCornerSpa.putExtra("spa_id", SPAbean.getSpa_id());


                startActivity(intentCornerSpa);
            } else if (SPAbean.getSpa_type_id().equalsIgnoreCase("4")) {
                Intent intentMechanicSpa = new Intent(activity, MechanicMeetActivity.class);
                intentMechanicSpa.putExtra("start_datte", SPAbean.getStart_date());
                intentMechanicSpa.putExtra("manual_start_time", SPAbean.getManual_start_time());
                intentMechanicSpa.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentMechanicSpa.putExtra("spa_id", SPAbean.getSpa_id());


                startActivity(intentMechanicSpa);
            } else if (SPAbean.getSpa_type_id().equalsIgnoreCase("5")) {
                Intent intentRetailerSpa = new Intent(activity, RetailerMeetActivity.class);
                intentRetailerSpa.putExtra("start_datte", SPAbean.getStart_date());
                intentRetailerSpa.putExtra("manual_start_time", SPAbean.getManual_start_time());
                intentRetailerSpa.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentRetailerSpa.putExtra("spa_id", SPAbean.getSpa_id());


                startActivity(intentRetailerSpa);
            } else if (SPAbean.getSpa_type_id().equalsIgnoreCase("6")) {
                Intent intentUNOSTARSpa = new Intent(activity, UNOStarActivity.class);
                intentUNOSTARSpa.putExtra("start_datte", SPAbean.getStart_date());
                intentUNOSTARSpa.putExtra("manual_start_time", SPAbean.getManual_start_time());
                intentUNOSTARSpa.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentUNOSTARSpa.putExtra("spa_id", SPAbean.getSpa_id());

                startActivity(intentUNOSTARSpa);
            } else if (SPAbean.getSpa_type_id().equalsIgnoreCase("7")) {
                // Type "7" is the type this list requests, so rows fetched here normally take this
                // branch.
                Intent intentVisibilitySpa = new Intent(activity, VisibilityImplementActivity.class);
                intentVisibilitySpa.putExtra("start_datte", SPAbean.getStart_date());
                intentVisibilitySpa.putExtra("manual_start_time", SPAbean.getManual_start_time());
                intentVisibilitySpa.putExtra("spa_type_id", SPAbean.getSpa_type_id());
                intentVisibilitySpa.putExtra("spa_id", SPAbean.getSpa_id());


                startActivity(intentVisibilitySpa);
            }
        }

    }
}
