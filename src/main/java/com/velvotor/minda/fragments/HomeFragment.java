/*
 * Shows an employee's work summary (attendance, leave, visits, orders) for a chosen period and
 * keeps a start/end trip button in step with the server's attendance state. Tapping a period tab,
 * or the search button after picking both dates, sets a filter, posts a summary request, and the
 * reply fills the counters through setData. setData also writes the server's date range back into
 * the same calendars and request strings, so the next request repeats it. Each resume posts an
 * attendance check whose reply is saved to preferences and then decides the button's label, colour
 * and visibility. A summary reply naming a higher app version blocks use with an update dialog.
 */
package com.velvotor.minda.fragments;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.ChartActivity;
import com.velvotor.minda.activity.EndTripActivity;
import com.velvotor.minda.activity.ProfileActivity;
import com.velvotor.minda.activity.ReportActivity;
import com.velvotor.minda.activity.StartTripActivity;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.Summary;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private TextView tvDaily;
    private TextView tvWeekly;
    private TextView tvMonthly;
    private TextView tvYearly;

    private TextView tvDateFrom;
    private TextView tvDateTo;

    private TextView tvAttendence;
    private TextView tvTimeIn;
    private TextView tvLeaves;
    private TextView tvVisit;
    private TextView tvOrder;
    private TextView tvOrderValue;
    private TextView tvOrderQty;
    private TextView tvItem;
    private TextView tvLeaveIn;

    private ImageButton btnSearch;
    private Button btnReport;

    private Summary summary;
    private Button btnEndTrip;
    private ScrollView scrollView;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Request-format dates sent as from_date and to_date. They stay empty until a date is picked
     * or a summary reply is parsed, so the first request carries empty strings.
     */
    private String selectedToDate= "";
    private String selectedFromDate= "";
    /**
     * Null until a picker sets a date or a summary reply is parsed. isValidate checks for null to
     * tell whether a date has been chosen.
     */
    private Calendar fromCal;
    private Calendar toCal;
    /**
     * Today at local midnight. setData compares the parsed range to it to choose hour or day
     * wording.
     */
    private Calendar todayCal;

    /**
     * One formatter puts the day first for the date labels, the other puts the year first for
     * request parameters. The same Calendar goes through both, so label and request always show
     * the same day.
     */
    private SimpleDateFormat dateFormatter = null;
    private SimpleDateFormat dateFormatterForRequest = null;

    /**
     * Period filter sent with each summary request. The four tabs set filterDuration to 1 to 4
     * with filterBy 2, and the date-range search sets 0 and 1.
     */
    private int filterDuration = 0;
    private int filterBy = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        summary = new Summary();

        // Time fields are cleared so that the equality checks in setData can match a date-only
        // value.
        todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Must run after onCreateView, because it registers listeners on the date labels and both
     * dialogs need the activity. Each dialog opens on today and cannot go past the current moment.
     */
    private void setDateTimeField() {
        tvDateFrom.setOnClickListener(this);
        tvDateTo.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            // DatePicker months start at zero, like Calendar's, so monthOfYear is passed to set
            // unchanged. Clearing the time means toCal.before(fromCal) in isValidate compares days
            // only.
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
        fromDatePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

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
        toDatePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
    }


    /**
     * Sends no request when offline. The reply comes back to onTaskCompleted under
     * CHECK_ATTANDANCE.
     */
    private void checkTripStarted() {
        if(!activity.isInternetAvailable())
            return;

        HashMap<String, String> volleyParamsMap = new HashMap<String, String>();
        volleyParamsMap.put("url", Const.SERVICE_URL.CHECK_ATTANDANCE);
        volleyParamsMap.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        volleyParamsMap.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());

        new HttpAsyncRequester(activity, volleyParamsMap, Const.SERVICE_CODE.CHECK_ATTANDANCE, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The attendance check runs on every resume, so the trip button reflects changes made in
        // the start or end trip screens.
        checkTripStarted();
        int position = activity.getItemPositionInDrawer("fragment_home");
        // A position of 0 leaves the drawer's highlighted item as it was.
        if (position != 0)
            DrawerAdapter.selectedItem = position;

        setHasOptionsMenu(true);
        activity.getSupportActionBar().setTitle(getString(R.string.text_home));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        tvDaily = (TextView) rootView.findViewById(R.id.tvDaily);
        tvWeekly = (TextView) rootView.findViewById(R.id.tvWeekly);
        tvMonthly = (TextView) rootView.findViewById(R.id.tvMonthly);
        tvYearly = (TextView) rootView.findViewById(R.id.tvYearly);

        tvDateFrom = (TextView) rootView.findViewById(R.id.tvFromDate);
        tvDateTo = (TextView) rootView.findViewById(R.id.tvToDate);

        btnSearch = (ImageButton) rootView.findViewById(R.id.btnImgSearch);

        tvAttendence = (TextView) rootView.findViewById(R.id.tvAttendence);
        tvTimeIn = (TextView) rootView.findViewById(R.id.tvTimeIn);
        tvLeaves = (TextView) rootView.findViewById(R.id.tvLeaves);
        tvVisit = (TextView) rootView.findViewById(R.id.tvVisit);
        tvOrder = (TextView) rootView.findViewById(R.id.tvOrder);
        tvOrderValue = (TextView) rootView.findViewById(R.id.tvOrderValue);
        tvOrderQty = (TextView) rootView.findViewById(R.id.tvOderQty);
        tvItem = (TextView) rootView.findViewById(R.id.tvItems);
        tvLeaveIn = (TextView) rootView.findViewById(R.id.tvLeaveIn);

        btnSearch.setOnClickListener(this);
        tvDaily.setOnClickListener(this);
        tvWeekly.setOnClickListener(this);
        tvMonthly.setOnClickListener(this);
        tvYearly.setOnClickListener(this);

        btnReport = (Button) rootView.findViewById(R.id.btnReport);
        btnEndTrip = (Button) rootView.findViewById(R.id.btnEndTrip);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        btnReport.setOnClickListener(this);
        btnEndTrip.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDateTimeField();
        // Selecting Daily before the first fetch makes the first request go out with
        // filterDuration 1 and filterBy 2.
        selectTab(R.id.tvDaily);
        getSummary();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_graph){
            startActivity(new Intent(activity, ChartActivity.class));
        } else if (id == R.id.action_profile){
            startActivity(new Intent(activity, ProfileActivity.class));
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnImgSearch:
                if(!isValidate())
                    return;
                // An id of 0 matches no tab, so selectTab clears every tab and switches the filter
                // to date-range mode (0 and 1) before the request.
                selectTab(0);
                getSummary();
                break;

            case R.id.tvDaily:
            case R.id.tvWeekly:
            case R.id.tvMonthly:
            case R.id.tvYearly:
                selectTab(view.getId());
                getSummary();
                break;

            case R.id.btnReport:
                startActivity(new Intent(activity, ReportActivity.class));
                break;

            case R.id.btnEndTrip:
                // The preference read here was saved by the last attendance reply. The target
                // screen matches the label set in checkTripvisitcreatte: "N" opens the start
                // screen, and any other value opens the end screen.
                startActivity(new Intent(activity, PreferenceHelper.getInstance(activity).getis_travel().equals("N") ? StartTripActivity.class : EndTripActivity.class));
                break;

            case R.id.tvFromDate:
                fromDatePickerDialog.show();
                break;

            case R.id.tvToDate:
                toDatePickerDialog.show();
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Exactly one tab ends up highlighted for a tab id, and none for any other id. The filter pair
     * is set at the same moment, so the highlight and the next request always agree.
     */
    private void selectTab(int resId) {
        switch (resId){
            case R.id.tvDaily:
                tvDaily.setSelected(true);
                tvMonthly.setSelected(false);
                tvWeekly.setSelected(false);
                tvYearly.setSelected(false);

                filterDuration = 1;
                filterBy = 2;
                break;

            case R.id.tvWeekly:
                tvWeekly.setSelected(true);
                tvDaily.setSelected(false);
                tvMonthly.setSelected(false);
                tvYearly.setSelected(false);

                filterDuration = 2;
                filterBy = 2;
                break;

            case R.id.tvMonthly:
                tvMonthly.setSelected(true);
                tvWeekly.setSelected(false);
                tvDaily.setSelected(false);
                tvYearly.setSelected(false);

                filterDuration = 3;
                filterBy = 2;
                break;

            case R.id.tvYearly:
                tvYearly.setSelected(true);
                tvWeekly.setSelected(false);
                tvDaily.setSelected(false);
                tvMonthly.setSelected(false);

                filterDuration = 4;
                filterBy = 2;
                break;

            default:
                tvYearly.setSelected(false);
                tvWeekly.setSelected(false);
                tvDaily.setSelected(false);
                tvMonthly.setSelected(false);

                filterDuration = 0;
                filterBy = 1;
                break;
        }
    }

    /**
     * Uses whatever selectedFromDate and selectedToDate hold, including dates from the last reply,
     * together with the current filter pair.
     */
    private void getSummary() {
        if(!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> volleyParamsMap = new HashMap<String, String>();
        volleyParamsMap.put("url", Const.SERVICE_URL.EMP_SUMMARY);
        volleyParamsMap.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        volleyParamsMap.put("from_date", selectedFromDate);
        volleyParamsMap.put("to_date", selectedToDate);
        volleyParamsMap.put("filter_duration", String.valueOf(filterDuration));
        volleyParamsMap.put("filter_by", String.valueOf(filterBy));
        volleyParamsMap.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());

        new HttpAsyncRequester(activity, volleyParamsMap, Const.SERVICE_CODE.EMP_SUMMARY, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode){
            case Const.SERVICE_CODE.EMP_SUMMARY:

                // When the fragment is not visible, the reply is dropped before any view is
                // touched.
                if(!isVisible())
                    return;

                Utils.removeCustomeProgressDialog();
                if(ParsingController.getInstance(activity).isSucess(response)){
                    ParsingController.getInstance(activity).parseEmpSummary(response, summary);
                    setData();

                    // The server version goes through float and is truncated to an int. For
                    // example, "3.7" becomes 3, and an installed versionCode of 2 then brings up
                    // the dialog. If getVersionName returns 0, any server version of 1 or more
                    // triggers it.
                    if (((int)Float.parseFloat(summary.getAppVersion())) > getVersionName()) {
                        showForceUpdateDialog();
                    }
                }
                break;

            case Const.SERVICE_CODE.CHECK_ATTANDANCE:
                if (ParsingController.getInstance(activity).isSucessWithoutMessage(response)) {

                    try {
                        // All four getters run before any preference is written. If any key is
                        // missing, the JSONException skips every write and the button update, so
                        // the stored trip state stays as it was.
                        JSONObject object = new JSONObject(response);
                        String at_id = object.getString("at_id");
                        int is_trip_start = object.getInt("is_trip_start");
                        int is_trip_end = object.getInt("is_trip_end");
                        String is_travel = object.getString("is_travel");
                        PreferenceHelper.getInstance(activity).putat_id(at_id);
                        PreferenceHelper.getInstance(activity).putis_TripStarted(is_trip_start);
                        PreferenceHelper.getInstance(activity).putis_TripEnd(is_trip_end);
                        PreferenceHelper.getInstance(activity).putis_travel(is_travel);
                        checkTripvisitcreatte();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * Sets the trip button only from the values just stored in preferences. Travel flag "N" shows
     * a green Start Trip button. Otherwise the button reads End Trip in red, and it is visible
     * only for an employee type other than "1" whose trip has started (1) but not ended (0).
     */
    private void checkTripvisitcreatte() {

        PreferenceHelper helper = PreferenceHelper.getInstance(getActivity());
        int trip_start = helper.getis_TripStarted();
        int trip_end = helper.getis_TripEnd();
        String is_travel = helper.getis_travel();
        if (is_travel.equals("N")) {
            btnEndTrip.setVisibility(View.VISIBLE);
            btnEndTrip.setBackgroundResource(R.drawable.new_green_button);
            btnEndTrip.setText("Start Trip");
        } else {

            btnEndTrip.setText("End Trip");
            btnEndTrip.setBackgroundResource(R.drawable.new_red_button);
            if (!helper.getEMP_Type().equals("1")) {
                if (trip_start == 1 && trip_end == 0) {
                    btnEndTrip.setVisibility(View.VISIBLE);
                } else {
                    btnEndTrip.setVisibility(View.GONE);
                }
            } else
                btnEndTrip.setVisibility(View.GONE);
        }
        Utils.removeCustomeProgressDialog();
    }


    /**
     * Fills the counters from the parsed summary, then copies the server's from and to dates into
     * the labels, calendars and request strings. This means a search can pass isValidate without
     * the pickers ever being used.
     */
    private void setData() {

        tvAttendence.setText(summary.getTotalAttendance());
        tvLeaves.setText(summary.getTotalLeave());
        tvOrder.setText(summary.getTotalOrder());
        tvVisit.setText(summary.getTotalVisit());
        tvOrderQty.setText(summary.getTotalOrderQuantity());

        // The singular word is chosen only for the exact text "1". A value such as "1.0" gets the
        // plural.
        if (summary.getTotalOrderQuantity().equalsIgnoreCase("1"))
            tvItem.setText(R.string.text_item);
        else
            tvItem.setText(R.string.text_items);

        if (summary.getTotalLeave().equalsIgnoreCase("1"))
            tvLeaveIn.setText(getString(R.string.text_day));
        else
            tvLeaveIn.setText(getString(R.string.text_days));

        // The amount is rounded to a whole number, so "1234.56" is shown as "1235". Text that is
        // not a number throws NumberFormatException here.
        tvOrderValue.setText(String.format("%.0f", Double.valueOf(summary.getTotalOrderAmount())));

        // New calendars replace any picker selections, so the server's range wins from here on.
        toCal = Calendar.getInstance();
        fromCal = Calendar.getInstance();
        SimpleDateFormat f1 = Utils.get24OnlyDateFormat();

        try {
            Date date = f1.parse(summary.getToDate());
            Date date1 = f1.parse(summary.getFromDate());
            toCal.setTime(date);
            fromCal.setTime(date1);
            tvDateFrom.setText(dateFormatter.format(fromCal.getTime()));
            selectedFromDate = dateFormatterForRequest.format(fromCal.getTime());
            tvDateTo.setText(dateFormatter.format(toCal.getTime()));
            selectedToDate = dateFormatterForRequest.format(toCal.getTime());

            if (summary.getTotalAttendance().equalsIgnoreCase("1")) {
                // && binds tighter than ||, so hours are shown when the Daily tab is selected or
                // when both parsed dates equal todayCal exactly. A parsed value carrying any time
                // of day fails that equality.
                if(tvDaily.isSelected() || fromCal.getTime().compareTo(todayCal.getTime()) == 0 && toCal.getTime().compareTo(todayCal.getTime()) == 0)
                    tvTimeIn.setText(getString(R.string.text_hour));
                else
                    tvTimeIn.setText(getString(R.string.text_day));

            } else {
                if(tvDaily.isSelected() || fromCal.getTime().compareTo(todayCal.getTime()) == 0 && toCal.getTime().compareTo(todayCal.getTime()) == 0)
                    tvTimeIn.setText(getString(R.string.text_hours));
                else
                    tvTimeIn.setText(getString(R.string.text_days));
            }

        } catch (ParseException e) {
            // If a date fails to parse, the labels and request strings set before that point are
            // kept, and tvTimeIn is left unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when both dates are set and the to-date is not earlier than the from-date,
     * so equal dates pass. Otherwise it shows the first failing message as a toast and returns
     * false.
     */
    boolean isValidate() {
        String msg = null;

        if (fromCal == null)
            msg = getString(R.string.text_please_select_from_date);
        else if (toCal == null)
            msg = getString(R.string.text_please_select_to_date);
        else if (toCal.before(fromCal))
            msg = getString(R.string.text_please_select_proper_date);

        if (TextUtils.isEmpty(msg)) {
            return true;
        } else {
            Utils.showToast(activity, msg);
            return false;
        }
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails. That int is compared
     * with the server's truncated version.
     */
    private int getVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return pInfo.versionCode;
    }

    /**
     * Either button finishes the hosting activity, so the user cannot keep using the app. The
     * positive button also opens the store listing.
     */
    private void showForceUpdateDialog() {
        new InformationDialog(activity, R.string.text_update_version_text, R.string.text_update, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                activity.finish();
                updateApp();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                activity.finish();
            }
        }.show();
    }

    private void updateApp() {
        final String appPackageName = activity.getPackageName();
        try {
            // The market scheme opens an installed store app. When no activity handles it, the
            // catch falls back to the web listing for the same package.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
