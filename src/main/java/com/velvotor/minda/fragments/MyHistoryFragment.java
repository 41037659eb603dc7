/*
 * Shows an employee's history in three tabs (orders, visits and competitor information), each
 * filled page by page from a web service and filtered by a from/to date range. Each list has its
 * own pair of date pickers, search button, footer with a load-more button and spinner, skip offset
 * and search flag. onClick checks the dates and starts requests, the getXList methods post them
 * through HttpAsyncRequester, and onTaskCompleted parses each reply, keeps or drops the footer and
 * advances the offset. Tapping a row opens its detail screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CompetitorDetailActivity;
import com.velvotor.minda.activity.MyHistoryVisitDetailActivity;
import com.velvotor.minda.activity.OrderDetailActivity;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.adapter.EmpCompetitorListAdapter;
import com.velvotor.minda.adapter.EmpOrderListAdapter;
import com.velvotor.minda.adapter.EmpVisitListAdapter;
import com.velvotor.minda.bean.CompetitorBean;
import com.velvotor.minda.bean.EmpOrderMain;
import com.velvotor.minda.bean.EmpVisitMain;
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

/**
 * Also the item click listener for all three lists. onClick and onTaskCompleted come through
 * BaseFragment, which also supplies activity and pController, and this fragment is passed to
 * HttpAsyncRequester as the callback for every reply.
 */
public class MyHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listViewOrder, listViewVisit, listViewCompetitor;
	private TextView tvOrder, tvVisits, tvCompInfo, tvFromDateOrder,
			tvTodateOrder, tvFromDateVisit, tvTodateVisit, tvFromCompetitor,
			tvToCompetitor;
	private EmpOrderMain empOrderMain;
	private EmpVisitMain empvisitMain;
	private RelativeLayout footerOrder, footerVisit, footerCompetitor;
	private Button btnLoadMoreOrder, btnLoadMoreVisit, btnLoadMoreCompetitor;
	private ProgressBar pBarOrder, pBarVisit, pBarCompetitor;
	/**
	 * Built once in setDateTimeField and reused on every click.
	 */
	private DatePickerDialog fromDatePickerDialogOrder, toDatePickerDialogOrder;
	private DatePickerDialog fromDatePickerDialogVisit, toDatePickerDialogVisit;
	/**
	 * Set only by the pickers, with the time of day zeroed, and null until a date is picked; the
	 * isValidate methods check these, not the text fields.
	 */
	private Calendar fromCalOrder, toCalOrder, fromCalVisit, toCalVisit, fromCompetitor, toCompetitor;
	/**
	 * Dates in yyyy-MM-dd form, sent as from_date and to_date. resetAll sets the order and visit
	 * pairs to empty strings and leaves the competitor pair as it is.
	 */
	private String selectedFromDateOrder, selectedToDateOrder,
			selectedToDateVisit, selectedFromDateVisit, selectedFromDateCompetitor,selectedToDateCompetitor;
	/**
	 * Competitor rows shown by competitorAdapter; onTaskCompleted reassigns this field from the
	 * parser's return value.
	 */
	private ArrayList<CompetitorBean> arlstCompetitor = new ArrayList<CompetitorBean>();
	/**
	 * True from a search click until its reply arrives. It tells onTaskCompleted to drop the rows
	 * already shown, so the reply replaces them instead of being added below.
	 */
	private boolean wasSearchPerformedOrder, wasSearchPerformedVisit,
			wasSearchPerformedCompetitor;
	/**
	 * Rows asked for per request as get_data, and the step by which an offset grows after a page
	 * that leaves more rows to load.
	 */
	private final int PAGE_DATA_THRESHOLD = 10;
	private DatePickerDialog fromDatePickerDialogCompetitor, toDatePickerDialogCompetitor;
	/**
	 * Skip offsets sent as skip_data, counted in rows, not pages: 0, then 10, then 20 with a
	 * threshold of 10.
	 */
	private int pageOrder = 0, pageVisit = 0, pageCompetitor = 0;
	private EmpOrderListAdapter orderAdapter;
	private EmpVisitListAdapter visitAdapter;
	private EmpCompetitorListAdapter competitorAdapter;
	private LinearLayout llOrder, llVisit, llCompetitor;
	/**
	 * dateFormatter gives the text shown in the date fields. dateFormatterForRequest gives the
	 * service form, with an English locale so the digits and layout do not follow the device
	 * language.
	 */
	private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat(),
	dateFormatterForRequest= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	/**
	 * Competitor total read from the reply's total_data field. If that read fails, the value from
	 * the previous reply stays.
	 */
	private int totalDataComp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two holders are made once per fragment instance, before the view exists, so the
		// adapters built in onActivityCreated can be given their lists.
		empOrderMain = new EmpOrderMain();
		empvisitMain = new EmpVisitMain();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// One layout holds all three tabs. selectTab switches between them by hiding and showing
		// their layouts.
		View view = inflater.inflate(R.layout.fragment_my_orders, container,
				false);
		// LISTVIEWS
		listViewOrder = (ListView) view.findViewById(R.id.listViewOrder);
		listViewVisit = (ListView) view.findViewById(R.id.listViewVisit);
		listViewCompetitor = (ListView) view
				.findViewById(R.id.listViewCompetitor);

		tvOrder = (TextView) view.findViewById(R.id.tvOrder);
		tvVisits = (TextView) view.findViewById(R.id.tvVisit);
		tvCompInfo = (TextView) view.findViewById(R.id.tvCompInfo);

		tvTodateOrder = (TextView) view.findViewById(R.id.tvToOrder);
		tvFromDateOrder = (TextView) view.findViewById(R.id.tvFromOrder);

		tvFromDateVisit = (TextView) view.findViewById(R.id.tvFromVisit);
		tvTodateVisit = (TextView) view.findViewById(R.id.tvToVisit);

		tvFromCompetitor = (TextView) view.findViewById(R.id.tvFromCompetitor);
		tvToCompetitor = (TextView) view.findViewById(R.id.tvToCompetitor);

		llOrder = (LinearLayout) view.findViewById(R.id.llOrders);
		llCompetitor = (LinearLayout) view.findViewById(R.id.llCompetitor);
		llVisit = (LinearLayout) view.findViewById(R.id.llVisit);

		// set listeners
		view.findViewById(R.id.btnOrderSearch).setOnClickListener(this);
		// Search buttons and tab titles all go to onClick. The date fields get their listeners in
		// setDateTimeField.
		view.findViewById(R.id.btnVisitSearch).setOnClickListener(this);
		view.findViewById(R.id.btnCompetitorSearch).setOnClickListener(this);

		tvOrder.setOnClickListener(this);
		tvVisits.setOnClickListener(this);
		tvCompInfo.setOnClickListener(this);

		// One handler serves all three lists and tells them apart by list id.
		listViewOrder.setOnItemClickListener(this);
		listViewVisit.setOnItemClickListener(this);
		listViewCompetitor.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Footers are inflated with no parent because ListView attaches them itself.
		footerOrder = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.layout_footer, null);
		footerVisit = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.layout_footer_visit, null);
		footerCompetitor = (RelativeLayout) activity.getLayoutInflater()
				.inflate(R.layout.layout_competitor_footer, null);

		btnLoadMoreVisit = (Button) footerVisit
				.findViewById(R.id.btnLoadMoreVisit);
		btnLoadMoreOrder = (Button) footerOrder.findViewById(R.id.btnLoadMore);
		btnLoadMoreCompetitor = (Button) footerCompetitor
				.findViewById(R.id.btnLoadMoreCompetitor);

		btnLoadMoreOrder.setOnClickListener(this);
		btnLoadMoreVisit.setOnClickListener(this);
		btnLoadMoreCompetitor.setOnClickListener(this);

		// Each footer layout has its own pBar, so each lookup is scoped to its own footer.
		pBarOrder = (ProgressBar) footerOrder.findViewById(R.id.pBar);
		pBarVisit = (ProgressBar) footerVisit.findViewById(R.id.pBar);
		pBarCompetitor = (ProgressBar) footerCompetitor.findViewById(R.id.pBar);

		// Footers are added before setAdapter, which older ListView versions require.
		// onTaskCompleted later removes them or adds them back.
		listViewOrder.addFooterView(footerOrder);
		listViewVisit.addFooterView(footerVisit);
		listViewCompetitor.addFooterView(footerCompetitor);

		// Each adapter is given its holder's list. Every later clear or parse is followed by
		// notifyDataSetChanged so the rows redraw.
		orderAdapter = new EmpOrderListAdapter(activity,
				empOrderMain.getListOrder());
		visitAdapter = new EmpVisitListAdapter(activity,
				empvisitMain.getListVisit());
		competitorAdapter = new EmpCompetitorListAdapter(activity,
				arlstCompetitor);

		listViewOrder.setAdapter(orderAdapter);
		listViewVisit.setAdapter(visitAdapter);
		listViewCompetitor.setAdapter(competitorAdapter);

		// Hidden until a reply shows that more rows remain.
		footerOrder.setVisibility(View.GONE);
		footerVisit.setVisibility(View.GONE);
		footerCompetitor.setVisibility(View.GONE);

		// Date field listeners are attached together with their pickers, so a date field never
		// opens a picker that has not been built.
		setDateTimeField();

		resetAll();
	}

	/**
	 * Returns the screen to its starting state. It clears the order and visit rows, the date text
	 * and the order and visit filters, puts each footer back to its button, zeroes all three
	 * offsets, requests the first order page behind the progress dialog and shows the order tab.
	 */
	private void resetAll() {
		// Cleared in place, so the adapters keep the list objects they were built with.
		empOrderMain.getListOrder().clear();
		empvisitMain.getListVisit().clear();
		orderAdapter.notifyDataSetChanged();
		visitAdapter.notifyDataSetChanged();

		selectedFromDateOrder = "";
		selectedToDateOrder = "";
		selectedToDateVisit = "";
		selectedFromDateVisit = "";

		tvFromDateOrder.setText("");
		tvTodateOrder.setText("");
		tvFromDateVisit.setText("");
		tvTodateVisit.setText("");
		tvFromCompetitor.setText("");
		tvToCompetitor.setText("");

		updateLoadMoreUiOrder(false);
		updateLoadMoreUiVisit(false);
		updateLoadMoreUiCompetitor(false);
		resetOrderCouter();
		resetVisitCouter();
		resetCompetitorCouter();

		// Orders are fetched here directly because selectTab fetches only for the visit and
		// competitor tabs.
		getOrderList(true);
		selectTab(R.id.tvOrder);
		footerOrder.setVisibility(View.GONE);
		footerVisit.setVisibility(View.GONE);
	}

	/**
	 * Resets only the order list and filters, then requests the first order page again.
	 */
	private void resetOrderAll() {
		empOrderMain.getListOrder().clear();

		selectedFromDateOrder = "";
		selectedToDateOrder = "";
		tvFromDateOrder.setText("");
		tvTodateOrder.setText("");
		updateLoadMoreUiOrder(false);
		resetOrderCouter();

		getOrderList(true);
	}

	/**
	 * Does the same for visits as resetOrderAll does for orders, and also zeroes the competitor
	 * offset.
	 */
	private void resetVisitAll() {
		empvisitMain.getListVisit().clear();
		selectedToDateVisit = "";
		selectedFromDateVisit = "";

		tvFromDateVisit.setText("");
		tvTodateVisit.setText("");
		updateLoadMoreUiVisit(false);
		resetVisitCouter();
		resetCompetitorCouter();

		getVisitList(true);
	}

	/**
	 * A zero offset makes the next request start from the first row.
	 */
	private void resetOrderCouter() {
		pageOrder = 0;
	}

	private void resetVisitCouter() {
		pageVisit = 0;
	}

	private void resetCompetitorCouter() {
		pageCompetitor = 0;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Highlights this screen's entry in the drawer when the activity finds one. A result of 0
		// leaves the current selection as it was.
		int fragmentId = activity.getItemPositionInDrawer("fragment_my_orders");
		if (fragmentId != 0)
			DrawerAdapter.selectedItem = fragmentId;
		activity.getSupportActionBar().setTitle(getString(R.string.text_myorders));
	}

	@Override
	public void onClick(View view) {
		// Date fields open their pickers. Search buttons start a filtered first page. Load-more
		// buttons request the next page at the current offset. Tab titles switch tabs.
		switch (view.getId()) {
		case R.id.tvFromOrder:
			fromDatePickerDialogOrder.show();
			break;
		case R.id.tvToOrder:
			toDatePickerDialogOrder.show();
			break;
		case R.id.tvToCompetitor:
			toDatePickerDialogCompetitor.show();
			break;
		case R.id.tvFromCompetitor:
			fromDatePickerDialogCompetitor.show();
			break;
		case R.id.tvFromVisit:
			fromDatePickerDialogVisit.show();
			break;
		case R.id.tvToVisit:
			toDatePickerDialogVisit.show();
			break;
		case R.id.btnOrderSearch:
			// The search stops here, with a toast, when the range is incomplete or reversed.
			if (!isValidateOrder())
				return;
			// The offset goes back to 0, and the flag makes onTaskCompleted clear the old rows
			// when the reply arrives, so the filtered results fill an empty list from row 0.
			resetOrderCouter();
			wasSearchPerformedOrder = true;
			getOrderList(true);
			break;

		case R.id.btnCompetitorSearch:
			if (!isValidateCompetitor())
				return;
			resetCompetitorCouter();
			wasSearchPerformedCompetitor = true;
			getCompetitorList(true);
			break;

		case R.id.btnVisitSearch:
			if (!isValidateVisit())
				return;
			resetVisitCouter();
			wasSearchPerformedVisit = true;
			getVisitList(true);
			break;

		// Load-more leaves the flag false, so the reply's rows are kept with those shown. The
		// offset was already advanced by the previous reply.
		case R.id.btnLoadMore:
			getOrderList(false);
			break;

		case R.id.btnLoadMoreCompetitor:
			getCompetitorList(false);
			break;

		case R.id.btnLoadMoreVisit:
			getVisitList(false);
			break;

		case R.id.tvCompInfo:
		case R.id.tvVisit:
		case R.id.tvOrder:
			selectTab(view.getId());
			break;
		}

	}

	/**
	 * Marks one title as selected, shows its layout and hides the other two. Nothing happens if
	 * that tab is already selected.
	 */
	private void selectTab(int id) {
		switch (id) {
		case R.id.tvCompInfo:
			if (!tvCompInfo.isSelected()) {
				tvCompInfo.setSelected(true);
				tvVisits.setSelected(false);
				tvOrder.setSelected(false);
				llOrder.setVisibility(View.GONE);
				llVisit.setVisibility(View.GONE);
				llCompetitor.setVisibility(View.VISIBLE);

				// Opening the competitor tab while it has no rows fetches its first page. Openings
				// with rows already loaded keep what is there.
				if (arlstCompetitor.size() == 0)
					getCompetitorList(true);
			}
			break;

		case R.id.tvOrder:
			if (!tvOrder.isSelected()) {
				tvOrder.setSelected(true);
				tvVisits.setSelected(false);
				tvCompInfo.setSelected(false);
				llOrder.setVisibility(View.VISIBLE);
				llVisit.setVisibility(View.GONE);
				llCompetitor.setVisibility(View.GONE);
			}
			break;

		case R.id.tvVisit:
			if (!tvVisits.isSelected()) {
				tvVisits.setSelected(true);
				tvOrder.setSelected(false);
				tvCompInfo.setSelected(false);
				llOrder.setVisibility(View.GONE);
				llVisit.setVisibility(View.VISIBLE);
				llCompetitor.setVisibility(View.GONE);

				// The visit tab follows the same lazy rule as the competitor tab.
				if (empvisitMain.getListVisit().size() == 0)
					getVisitList(true);
			}
			break;

		}

	}

	/**
	 * Posts one page request for orders, and the reply returns to onTaskCompleted under
	 * EMP_ORDER_LIST. When the activity reports no connection, the method returns before changing
	 * any UI.
	 */
	private void getOrderList(boolean showProgress) {
		if (!activity.isInternetAvailable())
			return;
		// The full progress dialog is used for first pages and searches. Load-more shows only the
		// footer spinner in place of its button.
		if (showProgress) {
			Utils.showCustomeProgressDialog(activity, null, false);
		} else {
			updateLoadMoreUiOrder(true);
		}
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("url", Const.SERVICE_URL.EMP_ORDER_LIST);
		httpParams.put("emp_code", PreferenceHelper.getInstance(activity)
				.getEmpCode());
		// Example: with pageOrder 20 and a threshold of 10, the service is asked to skip 20 rows
		// and return 10.
		httpParams.put("skip_data", String.valueOf(pageOrder));
		httpParams.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));

		// These hold empty strings after a reset. Otherwise they hold the last dates picked, even
		// if no search has been made with them yet.
		httpParams.put("from_date", selectedFromDateOrder);
		httpParams.put("to_date", selectedToDateOrder);
		httpParams.put("emp_device_imei",
				PreferenceHelper.getInstance(activity).getImei());
		new HttpAsyncRequester(activity, httpParams, Const.SERVICE_CODE.EMP_ORDER_LIST, this);

	}

	/**
	 * Visit version of getOrderList, with the same parameters and progress rules, answered under
	 * EMP_VISIT_LIST.
	 */
	private void getVisitList(boolean showProgress) {
		if (!activity.isInternetAvailable())
			return;
		if (showProgress) {
			Utils.showCustomeProgressDialog(activity, null, false);
		} else {
			updateLoadMoreUiVisit(true);
		}
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("url", Const.SERVICE_URL.EMP_VISIT_LIST);
		httpParams.put("emp_code", PreferenceHelper.getInstance(activity)
				.getEmpCode());
		httpParams.put("skip_data", String.valueOf(pageVisit));
		httpParams.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));

		httpParams.put("from_date", selectedFromDateVisit);
		httpParams.put("to_date", selectedToDateVisit);
		httpParams.put("emp_device_imei",
				PreferenceHelper.getInstance(activity).getImei());
		new HttpAsyncRequester(activity, httpParams, Const.SERVICE_CODE.EMP_VISIT_LIST, this);

	}

	/**
	 * Competitor version of the page request, answered under EMP_CNFO_LIST.
	 */
	private void getCompetitorList(boolean showProgress) {
		if (!activity.isInternetAvailable())
			return;
		if (showProgress) {
			Utils.showCustomeProgressDialog(activity, null, false);
		} else {
			updateLoadMoreUiCompetitor(true);
		}
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("url", Const.SERVICE_URL.EMP_CNFO_LIST);
		httpParams.put("emp_code", PreferenceHelper.getInstance(activity)
				.getEmpCode());
		httpParams.put("skip_data", String.valueOf(pageCompetitor));
		httpParams.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
		// Dates are sent only when both are non-empty; otherwise the keys are left out of the
		// request.
		if (!Utils.isEmpty(selectedFromDateCompetitor) && !Utils.isEmpty(selectedToDateCompetitor)) {
			httpParams.put("from_date", selectedFromDateCompetitor);
			httpParams.put("to_date", selectedToDateCompetitor);
		}
		httpParams.put("emp_device_imei",
				PreferenceHelper.getInstance(activity).getImei());
		new HttpAsyncRequester(activity, httpParams, Const.SERVICE_CODE.EMP_CNFO_LIST, this);

	}

	/**
	 * true swaps the load-more button for the spinner while a page loads; false brings the button
	 * back.
	 */
	private void updateLoadMoreUiOrder(boolean showProgrss) {
		if (showProgrss) {
			btnLoadMoreOrder.setVisibility(View.GONE);
			pBarOrder.setVisibility(View.VISIBLE);
		} else {
			btnLoadMoreOrder.setVisibility(View.VISIBLE);
			pBarOrder.setVisibility(View.GONE);
		}
	}

	private void updateLoadMoreUiVisit(boolean showProgrss) {
		if (showProgrss) {
			btnLoadMoreVisit.setVisibility(View.GONE);
			pBarVisit.setVisibility(View.VISIBLE);
		} else {
			btnLoadMoreVisit.setVisibility(View.VISIBLE);
			pBarVisit.setVisibility(View.GONE);
		}
	}

	private void updateLoadMoreUiCompetitor(boolean showProgrss) {
		if (showProgrss) {
			btnLoadMoreCompetitor.setVisibility(View.GONE);
			pBarCompetitor.setVisibility(View.VISIBLE);
		} else {
			btnLoadMoreCompetitor.setVisibility(View.VISIBLE);
			pBarCompetitor.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds six pickers, a from and a to for each list. Each opens on today and is capped at
	 * today. Its listener stores the picked day in a Calendar set to midnight, shows it with
	 * dateFormatter and keeps the request form in the matching selected field.
	 */
	private void setDateTimeField() {
		tvFromDateOrder.setOnClickListener(this);
		tvTodateOrder.setOnClickListener(this);

		tvFromDateVisit.setOnClickListener(this);
		tvTodateVisit.setOnClickListener(this);

		tvToCompetitor.setOnClickListener(this);
		tvFromCompetitor.setOnClickListener(this);
		// Read once, so all six pickers open on the same day.
		Calendar newCalendar = Calendar.getInstance();

		fromDatePickerDialogOrder = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Calendar.getInstance carries the current time of day, so hour through
						// millisecond are zeroed. Without this, a from and a to picked on the same
						// day at different moments could compare as to before from during
						// validation.
						fromCalOrder = Calendar.getInstance();
						// monthOfYear is zero-based like Calendar months, so it passes through
						// unchanged.
						fromCalOrder.set(year, monthOfYear, dayOfMonth);
						fromCalOrder.set(Calendar.HOUR_OF_DAY, 0);
						fromCalOrder.set(Calendar.MINUTE, 0);
						fromCalOrder.set(Calendar.SECOND, 0);
						fromCalOrder.set(Calendar.MILLISECOND, 0);
						tvFromDateOrder.setText(dateFormatter
								.format(fromCalOrder.getTime()));
						selectedFromDateOrder = dateFormatterForRequest.format(fromCalOrder
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		// setMaxDate stops future dates from being picked.
		fromDatePickerDialogOrder.getDatePicker().setMaxDate(
				Calendar.getInstance().getTimeInMillis());

		toDatePickerDialogOrder = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						toCalOrder = Calendar.getInstance();
						toCalOrder.set(year, monthOfYear, dayOfMonth);
						toCalOrder.set(Calendar.HOUR_OF_DAY, 0);
						toCalOrder.set(Calendar.MINUTE, 0);
						toCalOrder.set(Calendar.SECOND, 0);
						toCalOrder.set(Calendar.MILLISECOND, 0);
						tvTodateOrder.setText(dateFormatter.format(toCalOrder
								.getTime()));
						selectedToDateOrder = dateFormatterForRequest.format(toCalOrder
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialogOrder.getDatePicker().setMaxDate(
				Calendar.getInstance().getTimeInMillis());

		// -----------------Visit DatePicker------

		fromDatePickerDialogVisit = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Visit pickers use the same midnight setting so isValidateVisit compares
						// whole days.
						fromCalVisit = Calendar.getInstance();
						fromCalVisit.set(year, monthOfYear, dayOfMonth);
						fromCalVisit.set(Calendar.HOUR_OF_DAY, 0);
						fromCalVisit.set(Calendar.MINUTE, 0);
						fromCalVisit.set(Calendar.SECOND, 0);
						fromCalVisit.set(Calendar.MILLISECOND, 0);
						tvFromDateVisit.setText(dateFormatter
								.format(fromCalVisit.getTime()));
						selectedFromDateVisit = dateFormatterForRequest.format(fromCalVisit
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		fromDatePickerDialogVisit.getDatePicker().setMaxDate(
				Calendar.getInstance().getTimeInMillis());

		toDatePickerDialogVisit = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						toCalVisit = Calendar.getInstance();
						toCalVisit.set(year, monthOfYear, dayOfMonth);
						toCalVisit.set(Calendar.HOUR_OF_DAY, 0);
						toCalVisit.set(Calendar.MINUTE, 0);
						toCalVisit.set(Calendar.SECOND, 0);
						toCalVisit.set(Calendar.MILLISECOND, 0);
						tvTodateVisit.setText(dateFormatter.format(toCalVisit
								.getTime()));
						selectedToDateVisit = dateFormatterForRequest.format(toCalVisit
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialogVisit.getDatePicker().setMaxDate(
				Calendar.getInstance().getTimeInMillis());

		// -----------------Competitor DatePicker------

		fromDatePickerDialogCompetitor = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Competitor pickers use the same midnight setting so isValidateCompetitor
						// compares whole days.
						fromCompetitor = Calendar.getInstance();
						fromCompetitor.set(year, monthOfYear, dayOfMonth);
						fromCompetitor.set(Calendar.HOUR_OF_DAY, 0);
						fromCompetitor.set(Calendar.MINUTE, 0);
						fromCompetitor.set(Calendar.SECOND, 0);
						fromCompetitor.set(Calendar.MILLISECOND, 0);
						tvFromCompetitor.setText(dateFormatter
								.format(fromCompetitor.getTime()));
						selectedFromDateCompetitor = dateFormatterForRequest.format(fromCompetitor
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		fromDatePickerDialogCompetitor.getDatePicker().setMaxDate(
				Calendar.getInstance().getTimeInMillis());

		toDatePickerDialogCompetitor = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						toCompetitor = Calendar.getInstance();
						toCompetitor.set(year, monthOfYear, dayOfMonth);
						toCompetitor.set(Calendar.HOUR_OF_DAY, 0);
						toCompetitor.set(Calendar.MINUTE, 0);
						toCompetitor.set(Calendar.SECOND, 0);
						toCompetitor.set(Calendar.MILLISECOND, 0);
						tvToCompetitor.setText(dateFormatter.format(toCompetitor
								.getTime()));
						selectedToDateCompetitor = dateFormatterForRequest.format(toCompetitor
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialogCompetitor.getDatePicker().setMaxDate(
				Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Handles the replies for all three lists by request code. Each branch removes the progress
	 * dialog, clears the list first if the reply answers a search, and restores the load-more
	 * button. On success it parses the reply, then either shows the footer and advances the offset
	 * or hides the footer and zeroes the offset.
	 */
	@Override
	public void onTaskCompleted(String response, int requestCode) {
		// Replies that arrive while the fragment is not visible are dropped before any dialog or
		// list change.
		if (!isVisible())
			return;
		switch (requestCode) {

		case Const.SERVICE_CODE.EMP_CNFO_LIST:
			Utils.removeCustomeProgressDialog();
			// Clearing happens here rather than at the click, so the old rows stay on screen until
			// new ones arrive.
			if (wasSearchPerformedCompetitor) {
				resetCompetitorCouter();
				arlstCompetitor.clear();
			}
			wasSearchPerformedCompetitor = false;
			updateLoadMoreUiCompetitor(false);
			if (pController.isSucess(response)) {
				try {
					totalDataComp = new JSONObject(response).getInt("total_data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arlstCompetitor = pController.parseCompetitorList(response,
						arlstCompetitor);
				int size = arlstCompetitor.size();

				// Example: with total_data 25 and 10 rows loaded, 10 < 25, so the footer shows and
				// the offset goes from 0 to 10. Once 25 rows are loaded the test fails, the offset
				// returns to 0 and the footer is removed. An empty reply also removes it.
				if (size > 0 && size < totalDataComp) {
					footerCompetitor.setVisibility(View.VISIBLE);
					// The footer is added back only if an earlier reply removed it, so it never
					// appears twice.
					if (listViewCompetitor.getFooterViewsCount() == 0) {
						listViewCompetitor.addFooterView(footerCompetitor);
					}

					// The offset grows by the full threshold, however many rows this reply held.
					pageCompetitor = pageCompetitor + PAGE_DATA_THRESHOLD;
				} else {
					resetCompetitorCouter();
					if (listViewCompetitor.getFooterViewsCount() > 0) {
						footerCompetitor.setVisibility(View.GONE);
						listViewCompetitor.removeFooterView(footerCompetitor);
					}
				}
			}
			// This runs even when the reply is not a success, so a list cleared by a failed search
			// redraws empty.
			competitorAdapter.notifyDataSetChanged();
			break;

		case Const.SERVICE_CODE.EMP_ORDER_LIST:
			Utils.removeCustomeProgressDialog();
			// For a search, the order offset was already zeroed in onClick before the request.
			if (wasSearchPerformedOrder) {
				empOrderMain.getListOrder().clear();
			}
			wasSearchPerformedOrder = false;
			updateLoadMoreUiOrder(false);
			if (pController.isSucess(response)) {
				pController.parseEmpOrder(response, empOrderMain);

				int size = empOrderMain.getListOrder().size();
				// Uses the total that parseEmpOrder stored in empOrderMain rather than reading
				// total_data here.
				if (size > 0 && size < empOrderMain.getTotalData()) {
					footerOrder.setVisibility(View.VISIBLE);
					if (listViewOrder.getFooterViewsCount() == 0) {
						listViewOrder.addFooterView(footerOrder);
					}

					pageOrder = pageOrder + PAGE_DATA_THRESHOLD;
				} else {
					resetOrderCouter();
					if (listViewOrder.getFooterViewsCount() > 0) {
						footerOrder.setVisibility(View.GONE);
						listViewOrder.removeFooterView(footerOrder);
					}
				}
			}
			orderAdapter.notifyDataSetChanged();
			break;

		case Const.SERVICE_CODE.EMP_VISIT_LIST:
			Utils.removeCustomeProgressDialog();
			if (wasSearchPerformedVisit) {
				resetVisitCouter();
				empvisitMain.getListVisit().clear();
			}
			wasSearchPerformedVisit = false;
			updateLoadMoreUiVisit(false);
			if (pController.isSucess(response)) {
				pController.parseEmpVisit(response, empvisitMain);

				int size = empvisitMain.getListVisit().size();

				// Same footer and offset rule as the other lists, using the visit total stored in
				// empvisitMain.
				if (size > 0 && size < empvisitMain.getTotalData()) {
					footerVisit.setVisibility(View.VISIBLE);
					if (listViewVisit.getFooterViewsCount() == 0) {
						listViewVisit.addFooterView(footerVisit);
					}

					pageVisit = pageVisit + PAGE_DATA_THRESHOLD;
				} else {
					resetVisitCouter();
					if (listViewVisit.getFooterViewsCount() > 0) {
						footerVisit.setVisibility(View.GONE);
						listViewVisit.removeFooterView(footerVisit);
					}
				}
			}
			visitAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Both order dates must be picked and the to date must not be before the from date. Equal days
	 * pass because the times are zeroed. The first problem found is shown as a toast and the
	 * method returns false.
	 */
	boolean isValidateOrder() {
		String msg = null;
		if (fromCalOrder == null) {
			msg = getString(R.string.text_please_select_from_date);
		} else if (toCalOrder == null) {
			msg = getString(R.string.text_please_select_to_date);
		} else if (toCalOrder.before(fromCalOrder)) {
			msg = getString(R.string.text_please_select_proper_date);
		}
		if (TextUtils.isEmpty(msg))
			return true;
		Utils.showToast(activity, msg);
		return false;
	}

	/**
	 * Same checks and messages for the visit dates.
	 */
	boolean isValidateVisit() {
		String msg = null;
		if (fromCalVisit == null) {
			msg = getString(R.string.text_please_select_from_date);
		} else if (toCalVisit == null) {
			msg = getString(R.string.text_please_select_to_date);
		} else if (toCalVisit.before(fromCalVisit)) {
			msg = getString(R.string.text_please_select_proper_date);
		}
		if (TextUtils.isEmpty(msg))
			return true;
		Utils.showToast(activity, msg);
		return false;
	}
	
	/**
	 * Same checks and messages for the competitor dates.
	 */
	boolean isValidateCompetitor() {
		String msg = null;
		if (fromCompetitor == null) {
			msg = getString(R.string.text_please_select_from_date);
		} else if (toCompetitor == null) {
			msg = getString(R.string.text_please_select_to_date);
		} else if (toCompetitor.before(fromCompetitor)) {
			msg = getString(R.string.text_please_select_proper_date);
		}
		if (TextUtils.isEmpty(msg))
			return true;
		Utils.showToast(activity, msg);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen for the tapped row, choosing the screen by list id.
		switch (parent.getId()) {
		case R.id.listViewVisit:
			// The footer counts as a list position after the last row, so positions at or past the
			// row count are ignored.
			if (position >= empvisitMain.getListVisit().size())
				return;
			Intent intent = new Intent(activity, MyHistoryVisitDetailActivity.class);
			// The visit row object itself goes into the intent under visit_detail, so its type
			// must be Serializable or Parcelable.
			intent.putExtra("visit_detail", empvisitMain.getListVisit().get(position));
			startActivity(intent);
			break;
			
		case R.id.listViewCompetitor:
			if (position >= arlstCompetitor.size())
				return;
			 intent = new Intent(activity, CompetitorDetailActivity.class);
			// The competitor row is read through the adapter and passed under the same
			// visit_detail key the visit screen uses.
			intent.putExtra("visit_detail", competitorAdapter.getItem(position));
			startActivity(intent);
			break;

		case R.id.listViewOrder:
			if (position >= empOrderMain.getListOrder().size())
				return;

			intent = new Intent(activity, OrderDetailActivity.class);
			// Order detail receives plain fields (customer name, distributor name and order id)
			// instead of the row object.
			intent.putExtra("cust_or_emp_name",
					empOrderMain.getListOrder().get(position).getCustName());
			intent.putExtra("distributor_name",empOrderMain.getListOrder().get(position).getBpName());
			intent.putExtra("order_id",
					empOrderMain.getListOrder().get(position).getOrderId());
			startActivity(intent);
			break;
		}

	}

}
