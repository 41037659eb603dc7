/*
 * Shows a paged list of the employee's leaves from the leave-list service, with an optional
 * from/to date filter, a Load More footer, and screens for leave detail and new leave requests.
 * onResume clears all state and asks for the first page. getLeaveList builds the request from the
 * page offset, the picked dates and the stored employee code and IMEI. onTaskCompleted then parses
 * the response into the shared leaveMain list and either advances the offset and shows the footer
 * or resets it and removes the footer. The date pickers fill fromCal/toCal and the request
 * strings, which isValidate checks before a search.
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
import com.velvotor.minda.activity.LeaveDetailActivity;
import com.velvotor.minda.activity.LeaveReqeustActivity;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.adapter.LeavesListAdapter;
import com.velvotor.minda.bean.LeaveMain;
import com.velvotor.minda.layout.floatingactionbutton.FloatingActionButton;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class LeavesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private LeavesListAdapter adapter;
	/**
	 * The adapter is built on this object's list, so that list is cleared and refilled in place
	 * and the adapter notified afterwards.
	 */
	private LeaveMain leaveMain;
	private TextView tvDateFrom, tvDateTo;
	private ImageButton btnImgLeaveSearch;

	private Button btnLoadMore;
	private ListView listViewLeaves;
	public FloatingActionButton btnLeaveRequest;
	private RelativeLayout footer;
	/**
	 * Format shown to the user in the date fields; dateFormatterForRequest produces the year-first
	 * form sent to the server.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"dd-MM-yyyy", Locale.ENGLISH);
	private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);

	private DatePickerDialog toDatePickerDialog, fromDatePickerDialog;
	private Calendar toCal, fromCal;

	/**
	 * Empty until a date is picked, and sent unchanged as from_date and to_date, so an unfiltered
	 * request carries empty values.
	 */
	private String selectedToDate = "", selectedFromDate = "";

	/**
	 * page is a row offset, not a page index: it grows by this amount after each page that leaves
	 * more rows to fetch, giving 0, 10, 20.
	 */
	private final int PAGE_DATA_THRESHOLD = 10;
	private int page = 0;

	private ProgressBar pbar;
	/**
	 * Set by a search so that the next response replaces the shown rows instead of adding to them.
	 */
	private boolean wasSearchPerformed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leaveMain = new LeaveMain();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_leaves, container, false);
		listViewLeaves = (ListView) v.findViewById(R.id.listViewLeaves);
		listViewLeaves.setOnItemClickListener(this);
		tvDateFrom = (TextView) v.findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) v.findViewById(R.id.tvDateTo);
		btnImgLeaveSearch = (ImageButton) v
				.findViewById(R.id.btnImgLeaveSearch);
		btnLeaveRequest = (FloatingActionButton) v
				.findViewById(R.id.btnLeaveRequest);
		btnLeaveRequest.setOnClickListener(this);
		btnImgLeaveSearch.setOnClickListener(this);

		// Inflated without a parent so the same footer can be added to and removed from the list
		// as paging demands.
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
		adapter = new LeavesListAdapter(activity, leaveMain.getLeaveList());

		// Older ListView versions only accepted a footer before setAdapter, so it is attached
		// first and just hidden until needed.
		listViewLeaves.addFooterView(footer);
		listViewLeaves.setAdapter(adapter);

		btnLeaveRequest.attachToListView(listViewLeaves);
		setDateTimeField();
		footer.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();

		// A position of 0 leaves the drawer's current selection unchanged.
		int position = activity.getItemPositionInDrawer("fragment_leaves");
		if (position != 0)
			DrawerAdapter.selectedItem = position;

		activity.getSupportActionBar().setTitle(
				getString(R.string.text_leaves));

		// Every resume, including a return from the detail or request screen, drops the filter and
		// reloads from offset 0.
		resetAll();
	}

	private void resetAll() {
		leaveMain.getLeaveList().clear();
		adapter.notifyDataSetChanged();
		selectedFromDate = "";
		selectedToDate = "";
		fromCal = null;
		toCal = null;
		this.tvDateFrom.setText("");
		this.tvDateTo.setText("");
		updateLoadMoreUi(false);
		resetCouter();
		getLeaveList(true);
	}

	private void resetCouter() {
		this.page = 0;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnImgLeaveSearch:

			if (!isValidate())
				return;

			// The current rows stay on screen until the response arrives; wasSearchPerformed makes
			// onTaskCompleted clear them then.
			resetCouter();
			wasSearchPerformed = true;
			getLeaveList(true);
			break;
		case R.id.btnLeaveRequest:
			Intent it = new Intent(activity, LeaveReqeustActivity.class);
			startActivity(it);

			break;

		case R.id.btnLoadMore:
			// Uses the offset left by the previous successful response.
			getLeaveList(false);

			break;
		case R.id.tvDateFrom:
			fromDatePickerDialog.show();
			break;
		case R.id.tvDateTo:
			toDatePickerDialog.show();
			break;
		}
	}

	private void getLeaveList(boolean isFirstTime) {
		// Offline, nothing is requested and no progress indicator is shown.
		if (!activity.isInternetAvailable()) {
			return;
		}
		// A first load blocks with a dialog, while Load More only swaps the footer button for its
		// spinner.
		if (isFirstTime) {
			Utils.showCustomeProgressDialog(activity, null, false);

		} else {
			updateLoadMoreUi(true);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.LEAVE_LIST);
		params.put("emp_code", PreferenceHelper.getInstance(activity)
				.getEmpCode());
		params.put("skip_data", String.valueOf(page));
		params.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
		params.put("from_date", selectedFromDate);
		params.put("to_date", selectedToDate);
		params.put("emp_device_imei", PreferenceHelper.getInstance(activity)
				.getImei());

		new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.LEAVE_LIST, this);

	}

	private void setDateTimeField() {
		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);

		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The time is zeroed so isValidate's before() compares whole days; picking
						// the same day for both dates passes.
						fromCal = Calendar.getInstance();
						fromCal.set(year, monthOfYear, dayOfMonth);
						fromCal.set(Calendar.HOUR_OF_DAY, 0);
						fromCal.set(Calendar.MINUTE, 0);
						fromCal.set(Calendar.SECOND, 0);
						fromCal.set(Calendar.MILLISECOND, 0);
						tvDateFrom.setText(dateFormatter.format(fromCal
								.getTime()));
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

						toCal = Calendar.getInstance();
						toCal.set(year, monthOfYear, dayOfMonth);
						toCal.set(Calendar.HOUR_OF_DAY, 0);
						toCal.set(Calendar.MINUTE, 0);
						toCal.set(Calendar.SECOND, 0);
						toCal.set(Calendar.MILLISECOND, 0);
						tvDateTo.setText(dateFormatter.format(toCal.getTime()));
						selectedToDate = dateFormatterForRequest
								.format(toCal.getTime());

					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

	}

	@Override
	public void onTaskCompleted(String response, int reqCode) {
		// Responses that arrive after the fragment stops being visible are dropped, so views are
		// not touched then.
		if (!isVisible())
			return;

		if (reqCode == Const.SERVICE_CODE.LEAVE_LIST) {
			Utils.removeCustomeProgressDialog();
			int leavesListSize = leaveMain.getLeaveList().size();

			// Cleared before parsing so search results replace, rather than extend, the earlier
			// rows.
			if (wasSearchPerformed) {
				leaveMain.getLeaveList().clear();
			}
			wasSearchPerformed = false;

			// Restores the Load More button whether the request succeeded or not.
			updateLoadMoreUi(false);
			if (pController.isSucess(response)) {

				pController.parseLeaves(response, leaveMain);
				leavesListSize = leaveMain.getLeaveList().size();

				// No rows, or as many rows as totalData, means nothing is left to fetch. With
				// totalData 25, lists of 10 and then 20 rows keep the footer and move the offset
				// to 10 and 20, and a list of 25 resets the offset and removes the footer.
				if (!(leavesListSize > 0)
						|| !(leavesListSize < leaveMain.getTotalData())) {
					resetCouter();

					if (listViewLeaves.getFooterViewsCount() > 0) {
						footer.setVisibility(View.GONE);
						listViewLeaves.removeFooterView(footer);
					}

				} else {

					footer.setVisibility(View.VISIBLE);
					if (listViewLeaves.getFooterViewsCount() == 0) {
						listViewLeaves.addFooterView(footer);
					}
					page = page + PAGE_DATA_THRESHOLD;
				}

			}
			// Runs on failure too, so a list cleared by a search is redrawn empty.
			adapter.notifyDataSetChanged();

		}
	}

	private void updateLoadMoreUi(boolean isToShowProgress) {
		if (isToShowProgress) {
			btnLoadMore.setVisibility(View.GONE);
			pbar.setVisibility(View.VISIBLE);
		} else {
			btnLoadMore.setVisibility(View.VISIBLE);
			pbar.setVisibility(View.GONE);
		}
	}

	boolean isValidate() {
		String msg = null;

		// Checks stop at the first failure: a missing from date, then a missing to date, then a to
		// date earlier than the from date, each shown as a toast.
		if (fromCal == null) {
			msg = getString(R.string.text_please_select_from_date);
		} else if (toCal == null) {
			msg = getString(R.string.text_please_select_to_date);
		} else if (toCal.before(fromCal)) {
			msg = getString(R.string.text_please_select_proper_date);
		}

		if (!TextUtils.isEmpty(msg)) {
			Utils.showToast(activity, msg);
			return false;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The footer row's position equals the list size, so clicks on it are ignored here.
		if (position >= leaveMain.getLeaveList().size())
			return;

		Intent it = new Intent(activity, LeaveDetailActivity.class);
		// The cast requires each leave item to be Serializable; otherwise it throws
		// ClassCastException before the detail screen opens.
		it.putExtra("leave_detail", (Serializable) leaveMain.getLeaveList()
				.get(position));
		startActivity(it);

	}

}
