/*
 * Shows a customer's order history and visit history in two tabs. Each tab is a paged ListView
 * with an optional from/to date filter. Each list request goes through HttpAsyncRequester with its
 * own request code. The reply comes back to onTaskCompleted, which parses it into
 * CustomerOrderMain or CustomerVisitMain; the adapters are built on those holders' lists and are
 * refreshed after each reply. A skip offset for each tab advances by PAGE_DATA_THRESHOLD after any
 * page that leaves more rows. The footer's load-more button then asks for the next page. Orders
 * load when the screen opens, and visits load the first time their tab is shown while empty.
 */
package com.velvotor.minda.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.CustomerOrderListAdapter;
import com.velvotor.minda.adapter.CustomerVisitListAdapter;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerOrderMain;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerVisitMain;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Listens for clicks on the tabs, date fields, search buttons and load-more buttons, and on list
 * rows. It is also the callback passed to HttpAsyncRequester, whose replies arrive in
 * onTaskCompleted.
 */
public class CustomerHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Number of rows asked for per page, sent as get_data. It is also the step each skip offset
     * moves by after a page that leaves more rows.
     */
    private final int PAGE_DATA_THRESHOLD = 10;
    /**
     * Request codes handed to HttpAsyncRequester and matched in onTaskCompleted to tell a visit
     * reply from an order reply.
     */
    private final int PAGE_VISIT = 20;
    private final int PAGE_ORDER = 21;
    /**
     * Skip offsets sent as skip_data; 0 asks for the first page. They return to 0 on a search, on
     * a reset, and once a list holds every row the server reports.
     */
    private int pageVisit = 0;
    private int pageOrder = 0;
    private ParsingController pController;
    private Button btnLoadMoreOrder;
    private Button btnLoadMoreVisit;
    private ListView listViewOrder;
    private ListView listViewVisit;
    private CustomerOrderListAdapter orderAdapter;
    private CustomerVisitListAdapter visitAdapter;
    /**
     * Formats the dates shown in the TextViews, while dateFormatterForRequest builds the
     * yyyy-MM-dd strings sent as from_date and to_date.
     */
    private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat();
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private DatePickerDialog fromDatePickerDialogOrder;
    private DatePickerDialog toDatePickerDialogOrder;
    private DatePickerDialog fromDatePickerDialogVisit;
    private DatePickerDialog toDatePickerDialogVisit;
    private TextView tvOrder;
    private TextView tvVisits;
    private LinearLayout llOrder, llVisit;
    private RelativeLayout footerOrder, footerVisit;
    private ProgressBar pBarOrder, pBarVisit;
    /**
     * Filled by the ParsingController in onTaskCompleted; their lists back the two adapters.
     */
    private CustomerOrderMain customerOrderMain;
    private CustomerVisitMain customervisitMain;
    /**
     * Read from the launching Intent under "customer". Its customer code goes into every list
     * request, and the first request runs from onCreate, so the extra must be present.
     */
    private Customer customer;
    private CustomerTerritory customerRoot;
    private TextView tvTodateOrder;
    private TextView tvFromDateOrder;
    private TextView tvFromDateVisit;
    private TextView tvTodateVisit;
    /**
     * Picked dates with time set to midnight, null until a date is chosen; they are used only to
     * validate the range before a search.
     */
    private Calendar fromCalOrder;
    private Calendar toCalOrder;
    /**
     * Request-format filter dates; they hold empty strings until a date is picked, and are sent as
     * they stand.
     */
    private String selectedFromDateOrder;
    private String selectedToDateOrder;
    private String selectedToDateVisit;
    private String selectedFromDateVisit;
    /**
     * Set when a search button starts a request, so the matching reply clears the old rows before
     * parsing the new page; the reply clears the flag again.
     */
    private boolean wasSearchPerformedOrder;
    private boolean wasSearchPerformedVisit;
    private Calendar fromCalVisit;
    private Calendar toCalVisit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_history);
        initToolBar(getString(R.string.text_history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pController = ParsingController.getInstance(this);
        customerOrderMain = new CustomerOrderMain();
        customervisitMain = new CustomerVisitMain();
        // The customer extra is cast without a check; resetAll below reads its code for the first
        // request.
        customer = (Customer) getIntent().getSerializableExtra("customer");
        customerRoot =(CustomerTerritory)getIntent().getSerializableExtra("customer_root");
        listViewOrder = (ListView) findViewById(R.id.listViewOrder);
        listViewVisit = (ListView) findViewById(R.id.listViewVisit);
        listViewOrder.setOnItemClickListener(this);
        listViewVisit.setOnItemClickListener(this);
        tvOrder = (TextView) findViewById(R.id.tvOrder);
        tvVisits = (TextView) findViewById(R.id.tvVisit);
        tvTodateOrder = (TextView) findViewById(R.id.tvToOrder);
        tvFromDateOrder = (TextView) findViewById(R.id.tvFromOrder);
        tvFromDateVisit = (TextView) findViewById(R.id.tvFromVisit);
        tvTodateVisit = (TextView) findViewById(R.id.tvToVisit);
        llOrder = (LinearLayout) findViewById(R.id.llOrders);
        llVisit = (LinearLayout) findViewById(R.id.llVisit);
        findViewById(R.id.btnOrderSearch).setOnClickListener(this);
        findViewById(R.id.btnVisitSearch).setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvVisits.setOnClickListener(this);
        // The footers are inflated without a parent and added before setAdapter, then hidden until
        // a reply shows that more rows exist.
        footerOrder = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_footer, null);
        footerVisit = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_footer_visit, null);
        btnLoadMoreOrder = (Button) footerOrder.findViewById(R.id.btnLoadMore);
        btnLoadMoreVisit = (Button) footerVisit.findViewById(R.id.btnLoadMoreVisit);
        btnLoadMoreOrder.setOnClickListener(this);
        btnLoadMoreVisit.setOnClickListener(this);
        // Both footers use the id pBar, which works because each lookup runs inside its own
        // inflated footer.
        pBarOrder = (ProgressBar) footerOrder.findViewById(R.id.pBar);
        pBarVisit = (ProgressBar) footerVisit.findViewById(R.id.pBar);
        listViewOrder.addFooterView(footerOrder);
        listViewVisit.addFooterView(footerVisit);
        orderAdapter = new CustomerOrderListAdapter(this, customerOrderMain.getListOrder());
        visitAdapter = new CustomerVisitListAdapter(this, customervisitMain.getListVisit());
        listViewOrder.setAdapter(orderAdapter);
        listViewVisit.setAdapter(visitAdapter);
        footerOrder.setVisibility(View.GONE);
        footerVisit.setVisibility(View.GONE);
        // The date fields get their click listeners and pickers before resetAll clears their text
        // and starts the first order request.
        setDateTimeField();
        resetAll();
    }

    /*Reset ordre and visit both main list and all other components */
    private void resetAll() {
        customerOrderMain.getListOrder().clear();
        customervisitMain.getListVisit().clear();
        selectedFromDateOrder = "";
        selectedToDateOrder = "";
        selectedToDateVisit = "";
        selectedFromDateVisit = "";
        tvFromDateOrder.setText("");
        tvTodateOrder.setText("");
        tvFromDateVisit.setText("");
        tvTodateVisit.setText("");
        updateLoadMoreUiOrder(false);
        updateLoadMoreUiVisit(false);
        resetOrderCouter();
        resetVisitCouter();
        getOrderList(true);
        selectTab(R.id.tvOrder);
        // Hides the footers again; the order reply makes its footer visible if more rows remain.
        footerOrder.setVisibility(View.GONE);
        footerVisit.setVisibility(View.GONE);
    }

    /**
     * Does the same as resetAll but only for orders: it drops the filter and reloads the first
     * page.
     */
    private void resetOrderAll() {
        customerOrderMain.getListOrder().clear();
        selectedFromDateOrder = "";
        selectedToDateOrder = "";
        tvFromDateOrder.setText("");
        tvTodateOrder.setText("");
        updateLoadMoreUiOrder(false);
        resetOrderCouter();
        getOrderList(true);
    }

    /**
     * Does the same as resetAll but only for visits: it drops the filter and reloads the first
     * page.
     */
    private void resetVisitAll() {
        customervisitMain.getListVisit().clear();
        selectedToDateVisit = "";
        selectedFromDateVisit = "";
        tvFromDateVisit.setText("");
        tvTodateVisit.setText("");
        updateLoadMoreUiVisit(false);
        resetVisitCouter();
        getVisitList(true);
    }

    private void resetOrderCouter() {
        pageOrder = 0;
    }

    private void resetVisitCouter() {
        pageVisit = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Load-more keeps the current offset and filter, and shows the footer spinner instead
            // of the blocking dialog.
            case R.id.btnLoadMore:
                getOrderList(false);
                break;
            case R.id.btnLoadMoreVisit:
                getVisitList(false);
                break;
            case R.id.btnOrderSearch:
                // An invalid range shows a toast and sends nothing. Otherwise the search restarts
                // at offset 0 and flags the request so the reply clears the old rows first.
                if (!isValidateOrder()) return;
                resetOrderCouter();
                wasSearchPerformedOrder =  true;
                getOrderList(true);
                break;
            case R.id.btnVisitSearch:
                if (!isValidateVisit()) return;
                resetVisitCouter();
                wasSearchPerformedVisit =  true;
                getVisitList(true);
                break;
            case R.id.tvFromOrder:
                fromDatePickerDialogOrder.show();
                break;

            case R.id.tvFromVisit:
                fromDatePickerDialogVisit.show();
                break;

            case R.id.tvVisit:
            case R.id.tvOrder:
                selectTab(v.getId());
                break;

            case R.id.tvToOrder:

                toDatePickerDialogOrder.show();
                break;

            case R.id.tvToVisit:
                toDatePickerDialogVisit.show();
                break;
        }
    }

    /**
     * Switches the visible panel only when the tab is not already selected, so a repeated tap does
     * nothing.
     */
    private void selectTab(int tabId) {

        switch (tabId) {
            case R.id.tvOrder:
                if (!tvOrder.isSelected()) {
                    tvOrder.setSelected(true);
                    tvVisits.setSelected(false);
                    llOrder.setVisibility(View.VISIBLE);
                    llVisit.setVisibility(View.GONE);
                }
                break;
            case R.id.tvVisit:
                if (!tvVisits.isSelected()) {
                    tvVisits.setSelected(true);
                    tvOrder.setSelected(false);
                    llOrder.setVisibility(View.GONE);
                    llVisit.setVisibility(View.VISIBLE);
                    // Fetches page one on the first switch to visits. A reply with no rows also
                    // leaves the list empty, so every later switch back fetches again.
                    if (customervisitMain.getListVisit().size() == 0) {
                        getVisitList(true);
                    }
                }
                break;
        }
    }

    /**
     * Builds the order request from the employee code and IMEI held in preferences, the customer
     * code, the current offset and the date filter; the reply arrives under PAGE_ORDER. Without
     * internet it returns before any UI change.
     */
    private void getOrderList(boolean isProgressShow) {

        if (!isInternetAvailable()) return;
        // true blocks the screen with a dialog (first page, search); false only swaps the footer
        // button for its spinner.
        if (isProgressShow) {
            Utils.showCustomeProgressDialog(this, null, false);
        } else {
            updateLoadMoreUiOrder(true);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_ORDER_LIST);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_code", customer.getCustCode());
        // For example, after two pages with rows still left, pageOrder is 20, so rows 21 to 30 are
        // asked for.
        params.put("skip_data", String.valueOf(pageOrder));
        params.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
        params.put("from_date", selectedFromDateOrder);
        params.put("to_date", selectedToDateOrder);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, params, PAGE_ORDER, this);
    }

    /**
     * Sends the same request shape as getOrderList, using the visit offset and visit filter, and
     * is answered under PAGE_VISIT.
     */
    private void getVisitList(boolean isProgressShow) {

        if (!isInternetAvailable())
            return;

        if (isProgressShow) {
            Utils.showCustomeProgressDialog(this, null, false);
        } else {
            updateLoadMoreUiVisit(true);
        }

        HashMap<String, String> paramsl = new HashMap<>();
        paramsl.put("url", Const.SERVICE_URL.CUSTOMER_VISIT_LIST);
        paramsl.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        paramsl.put("customer_code", customer.getCustCode());
        paramsl.put("skip_data", String.valueOf(pageVisit));
        paramsl.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
        paramsl.put("from_date", selectedFromDateVisit);
        paramsl.put("to_date", selectedToDateVisit);
        paramsl.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, paramsl, PAGE_VISIT, this);
    }

    /**
     * The order footer shows either its load-more button or its spinner, never both.
     */
    private void updateLoadMoreUiOrder(boolean isLoading) {
        if (isLoading) {
            btnLoadMoreOrder.setVisibility(View.GONE);
            pBarOrder.setVisibility(View.VISIBLE);
        } else {
            btnLoadMoreOrder.setVisibility(View.VISIBLE);
            pBarOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as updateLoadMoreUiOrder for the visit footer.
     */
    private void updateLoadMoreUiVisit(boolean isLoading) {
        if (isLoading) {
            btnLoadMoreVisit.setVisibility(View.GONE);
            pBarVisit.setVisibility(View.VISIBLE);
        } else {
            btnLoadMoreVisit.setVisibility(View.VISIBLE);
            pBarVisit.setVisibility(View.GONE);
        }

    }

    /**
     * Wires the four date fields to their pickers. Each picker opens on today and cannot go past
     * the moment it was built.
     */
    private void setDateTimeField() {
        tvFromDateOrder.setOnClickListener(this);
        tvTodateOrder.setOnClickListener(this);
        tvFromDateVisit.setOnClickListener(this);
        tvTodateVisit.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialogOrder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar.getInstance keeps the current time of day. Zeroing the time makes the
                // before() check in validation compare days only, so equal from and to dates pass.
                fromCalOrder = Calendar.getInstance();
                fromCalOrder.set(year, monthOfYear, dayOfMonth);
                fromCalOrder.set(Calendar.HOUR_OF_DAY, 0);
                fromCalOrder.set(Calendar.MINUTE, 0);
                fromCalOrder.set(Calendar.SECOND, 0);
                fromCalOrder.set(Calendar.MILLISECOND, 0);
                tvFromDateOrder.setText(dateFormatter.format(fromCalOrder.getTime()));
                selectedFromDateOrder = dateFormatterForRequest.format(fromCalOrder.getTime());

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The max date is captured once, here, so a screen left open past midnight still caps at
        // the earlier day.
        fromDatePickerDialogOrder.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        toDatePickerDialogOrder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toCalOrder = Calendar.getInstance();
                toCalOrder.set(year, monthOfYear, dayOfMonth);
                toCalOrder.set(Calendar.HOUR_OF_DAY, 0);
                toCalOrder.set(Calendar.MINUTE, 0);
                toCalOrder.set(Calendar.SECOND, 0);
                toCalOrder.set(Calendar.MILLISECOND, 0);
                tvTodateOrder.setText(dateFormatter.format(toCalOrder.getTime()));
                selectedToDateOrder = dateFormatterForRequest.format(toCalOrder.getTime());

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH)
        );
        toDatePickerDialogOrder.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());


        fromDatePickerDialogVisit = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromCalVisit = Calendar.getInstance();
                fromCalVisit.set(year, monthOfYear, dayOfMonth);
                fromCalVisit.set(Calendar.HOUR_OF_DAY, 0);
                fromCalVisit.set(Calendar.MINUTE, 0);
                fromCalVisit.set(Calendar.SECOND, 0);
                fromCalVisit.set(Calendar.MILLISECOND, 0);
                tvFromDateVisit.setText(dateFormatter.format(fromCalVisit.getTime()));
                selectedFromDateVisit = dateFormatterForRequest.format(fromCalVisit.getTime());

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialogVisit.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        toDatePickerDialogVisit = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toCalVisit = Calendar.getInstance();
                toCalVisit.set(year, monthOfYear, dayOfMonth);
                toCalVisit.set(Calendar.HOUR_OF_DAY, 0);
                toCalVisit.set(Calendar.MINUTE, 0);
                toCalVisit.set(Calendar.SECOND, 0);
                toCalVisit.set(Calendar.MILLISECOND, 0);
                tvTodateVisit.setText(dateFormatter.format(toCalVisit.getTime()));
                selectedToDateVisit = dateFormatterForRequest.format(toCalVisit.getTime());

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH)
        );
        toDatePickerDialogVisit.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

    }

    /**
     * Both branches dismiss the progress dialog, even for load-more replies, and restore the
     * load-more button. They call notifyDataSetChanged whether or not the reply succeeded. On
     * failure the rows and the offset stay as they were.
     */
    @Override
    public void onTaskCompleted(String result, int reqCode) {
        switch (reqCode) {

            case PAGE_VISIT:
                Utils.removeCustomeProgressDialog();
                // On a search reply, the visit branch resets the offset and clears the rows before
                // the new page is parsed in.
                if(wasSearchPerformedVisit) {
                    resetVisitCouter();
                    customervisitMain.getListVisit().clear();;
                }
                wasSearchPerformedVisit= false;
                updateLoadMoreUiVisit(false);
                if (pController.isSucess(result)) {
                    pController.parseCustomerVisit(result, customervisitMain);
                    int visitSize = customervisitMain.getListVisit().size();
                    // More rows remain only when the list is non-empty and shorter than the
                    // server's total. For example, with a total of 25 and 10 rows held, the footer
                    // shows and the offset goes from 0 to 10. Once all 25 rows are held, or none
                    // came back, the footer is removed and the offset returns to 0.
                    if (!(visitSize > 0 && visitSize < customervisitMain.getTotalData())) {
                        resetVisitCouter();
                        // Checking getFooterViewsCount keeps the footer from being removed twice
                        // or added a second time.
                        if (listViewVisit.getFooterViewsCount() > 0) {
                            footerVisit.setVisibility(View.GONE);
                            listViewVisit.removeFooterView(footerVisit);
                        }
                    } else {
                        footerVisit.setVisibility(View.VISIBLE);
                        if (listViewVisit.getFooterViewsCount() == 0) {
                            listViewVisit.addFooterView(footerVisit);
                        }
                        pageVisit = pageVisit + PAGE_DATA_THRESHOLD;
                    }
                }
                visitAdapter.notifyDataSetChanged();
                break;

            case PAGE_ORDER:
                Utils.removeCustomeProgressDialog();
                // onClick already set pageOrder to 0 for a search, so only the rows are cleared
                // here.
                if(wasSearchPerformedOrder) {
                    customerOrderMain.getListOrder().clear();
                }
                wasSearchPerformedOrder= false;
                updateLoadMoreUiOrder(false);
                if (pController.isSucess(result)) {
                    pController.parseCustomerOrder(result, customerOrderMain);
                    int orderSize = customerOrderMain.getListOrder().size();
                    if (!(orderSize > 0 && orderSize < customerOrderMain.getTotalData())) {
                        resetOrderCouter();
                        if (listViewOrder.getFooterViewsCount() > 0) {
                            footerOrder.setVisibility(View.GONE);
                            listViewOrder.removeFooterView(footerOrder);
                        }
                    } else {
                        footerOrder.setVisibility(View.VISIBLE);
                        if (listViewOrder.getFooterViewsCount() == 0) {
                            listViewOrder.addFooterView(footerOrder);
                        }
                        pageOrder = pageOrder + PAGE_DATA_THRESHOLD;

                    }

                }
                orderAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Requires both dates and rejects a to-date earlier than the from-date, showing the first
     * failing message as a toast. A same-day range passes.
     */
    boolean isValidateOrder() {
        String error = null;
        if (fromCalOrder == null) {
            error = getString(R.string.text_please_select_from_date);
        } else if (toCalOrder == null) {
            error = getString(R.string.text_please_select_to_date);
        } else if (toCalOrder.before(fromCalOrder)) {
            error = getString(R.string.text_please_select_proper_date);
        }

        if (!TextUtils.isEmpty(error)) {
            Utils.showToast(this, error);
            return false;
        }
        return true;
    }

    /**
     * Applies the same checks as isValidateOrder to the visit dates.
     */
    boolean isValidateVisit() {
        String error = null;
        if (fromCalVisit == null) {
            error = getString(R.string.text_please_select_from_date);
        } else if (toCalVisit == null) {
            error = getString(R.string.text_please_select_to_date);
        } else if (toCalVisit.before(fromCalVisit)) {
            error = getString(R.string.text_please_select_proper_date);
        }

        if (!TextUtils.isEmpty(error)) {
            Utils.showToast(this, error);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A footer tap has no matching entry in the data list, so it is ignored. Any other
        // position indexes the backing list directly, since neither list has header views.
        if (view == footerOrder || view == footerVisit) return;
        switch (parent.getId()) {
            case R.id.listViewOrder:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("cust_or_emp_name", customerOrderMain.getListOrder().get(position).getEmpName());
                intent.putExtra("distributor_name", customerOrderMain.getListOrder().get(position).getBpName());
                intent.putExtra("order_id", customerOrderMain.getListOrder().get(position).getOrderId());
                startActivity(intent);
                break;
            case R.id.listViewVisit:

                Intent detailIntent = new Intent(this, CustomerHistoryVisitDetailActivity.class);
                // Passes the whole visit row as a Serializable extra, which the detail screen
                // reads under the same key.
                detailIntent.putExtra("visit_detail", customervisitMain.getListVisit().get(position));
                startActivity(detailIntent);

                break;
        }
    }


}
