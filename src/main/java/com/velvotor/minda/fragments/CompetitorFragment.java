/*
 * Shows a paged list of competitor-info records for the logged-in employee, with an optional
 * from/to date filter. onResume clears the list and filter and asks for the first page. onClick
 * handles search, load-more, create and the two date pickers. loadMoreData sends the current row
 * offset and dates, and onTaskCompleted adds the returned rows to arlstCompetitor, then shows or
 * removes the load-more footer. The adapter, footer and date dialogs are set up in
 * onActivityCreated, and the click handlers rely on them.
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
import com.velvotor.minda.activity.CompetitorActivity;
import com.velvotor.minda.activity.CompetitorDetailActivity;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.adapter.EmpCompetitorListAdapter;
import com.velvotor.minda.bean.CompetitorBean;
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

public class CompetitorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	public FloatingActionButton btnCreate;
	private Button btnLoadMore;
	private ProgressBar pbar;
	private TextView tvDateFrom, tvDateTo;
	private ImageButton btnImgSearch;
	private EmpCompetitorListAdapter adapter;
	private RelativeLayout footer;

	/**
	 * Formats the chosen dates as day-month-year for display; dateFormatterForRequest writes the
	 * same date as year-month-day for the server.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
			Locale.ENGLISH);

	private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);

	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;

	/**
	 * A null calendar means that date has not been picked; isValidate checks these, while the
	 * request uses the formatted strings.
	 */
	private Calendar fromCal, toCal;
	private String selectedToDate = "";
	private String selectedFromDate = "";
	/**
	 * Set by a search so that onTaskCompleted drops the old rows before adding the filtered
	 * result, instead of appending to them.
	 */
	private boolean wasSearchPerformed;

	public CompetitorFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_competitor, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
		btnImgSearch = (ImageButton) view.findViewById(R.id.btnImgSearch);
		btnCreate = (FloatingActionButton) view.findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);
		btnImgSearch.setOnClickListener(this);
		// The footer is inflated without a parent so that it can be attached to the list as a
		// footer view.
		footer = (RelativeLayout) inflater.inflate(
				R.layout.layout_footer, null);
		btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
		btnLoadMore.setOnClickListener(this);
		pbar = (ProgressBar) footer.findViewById(R.id.pBar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new EmpCompetitorListAdapter(activity, arlstCompetitor);
		// The footer is attached and then hidden at the end of this method; onTaskCompleted later
		// shows it or removes it, depending on how many rows remain.
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		btnCreate.attachToListView(listView);
		setDateTimeField();
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A result of 0 leaves the drawer's current selection unchanged.
		int posi = activity.getItemPositionInDrawer("Competitor_info");
		if (posi != 0) {
			DrawerAdapter.selectedItem = posi;
		}

		activity.getSupportActionBar().setTitle(
				getString(R.string.competitor_info));
		// Runs on every resume, so returning from the create screen clears the date filter and
		// reloads from the first page.
		resetAll();
	}

	private void resetAll() {
		arlstCompetitor.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		selectedFromDate = "";
		selectedToDate = "";
		fromCal = null;
		toCal = null;
		tvDateFrom.setText("");
		tvDateTo.setText("");
		updateLoadMoreUi(false);
		resetCouter();
		loadMoreData(true);
	}

	/**
	 * The page size sent as get_data; page is a row offset that grows by this amount, not a page
	 * index.
	 */
	private static final int PAGE_DATA_THRESHOLD = 10;
	private int page = 0, totalDataComp = 0;
	private ArrayList<CompetitorBean> arlstCompetitor = new ArrayList<>();

	private void resetCouter() {
		page = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The list is not cleared here; wasSearchPerformed makes the response handler replace the
		// rows once the filtered data arrives.
		case R.id.btnImgSearch:
			if (!isValidate()) {
				return;
			}
			resetCouter();
			wasSearchPerformed = true;
			loadMoreData(true);
			break;
		case R.id.btnLoadMore:
			loadMoreData(false);
			break;
		case R.id.btnCreate:
			startActivity(new Intent(activity, CompetitorActivity.class));
			break;
		case R.id.tvDateFrom:
			fromDatePickerDialog.show();
			break;
		case R.id.tvDateTo:
			toDatePickerDialog.show();
			break;
		}
	}

	/**
	 * Returns without sending anything when there is no connection. A first load uses the blocking
	 * progress dialog, while load-more swaps the footer button for its spinner.
	 */
	private void loadMoreData(boolean shouldShowProgDailog) {

		if (!activity.isInternetAvailable())
			return;

		if (shouldShowProgDailog) {
			Utils.showCustomeProgressDialog(activity, null, false);
		} else {
			updateLoadMoreUi(true);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.EMP_CNFO_LIST);
		params.put("emp_code",
				PreferenceHelper.getInstance(activity).getEmpCode());
		// With a page size of 10, the third request sends skip_data 20.
		params.put("skip_data", String.valueOf(page));
		params.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
		// the date filter is sent only when both dates are chosen
		if (!Utils.isEmpty(selectedFromDate) && !Utils.isEmpty(selectedToDate)) {
			params.put("from_date", selectedFromDate);
			params.put("to_date", selectedToDate);
		}
		params.put("emp_device_imei",
				PreferenceHelper.getInstance(activity).getImei());
		// The response is delivered to onTaskCompleted with this request code.
		new HttpAsyncRequester(activity, params,
				REQUEST_EMP_LIST_COMPETITOR_INFO, this);
	}

	private static final int REQUEST_EMP_LIST_COMPETITOR_INFO = 58;

	private void setDateTimeField() {
		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);

		Calendar newCalendar = Calendar.getInstance();
		// Both dialogs open on today's date. The picked date is set to midnight so that isValidate
		// compares whole days only.
		fromDatePickerDialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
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

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						toCal = Calendar.getInstance();
						toCal.set(year, monthOfYear, dayOfMonth);
						toCal.set(Calendar.HOUR_OF_DAY, 0);
						toCal.set(Calendar.MINUTE, 0);
						toCal.set(Calendar.SECOND, 0);
						toCal.set(Calendar.MILLISECOND, 0);
						tvDateTo.setText(dateFormatter.format(toCal.getTime()));
						selectedToDate = dateFormatterForRequest.format(toCal
								.getTime());
					}
				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

	}

	@Override
	public void onTaskCompleted(String response, int reqCode) {
		// A response that arrives while the fragment is not visible is ignored.
		if (!isVisible())
			return;
		switch (reqCode) {
		case REQUEST_EMP_LIST_COMPETITOR_INFO:
			Utils.removeCustomeProgressDialog();
			if (wasSearchPerformed) {
				arlstCompetitor.clear();
			}
			wasSearchPerformed = false;
			updateLoadMoreUi(false);
			if (pController.isSucess(response)) {
				try {
					// If total_data cannot be read, totalDataComp keeps its previous value and the
					// footer decision below uses that.
					totalDataComp = new JSONObject(response)
							.getInt("total_data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arlstCompetitor = pController.parseCompetitorList(response,
						arlstCompetitor);

				int size = arlstCompetitor.size();
				// Example with a total of 25: after the first reply there are 10 rows, so the
				// footer stays and page becomes 10; after the next, 20 rows and page 20; the third
				// reply brings 5 rows, so 25 is not less than 25, the offset resets to 0 and the
				// footer is removed. A search also resets the offset to 0 before its request.
				if (size > 0 && size < totalDataComp) {
					footer.setVisibility(View.VISIBLE);

					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footer);
					}
					page += PAGE_DATA_THRESHOLD;
				} else {
					resetCouter();
					if (listView.getFooterViewsCount() > 0) {
						footer.setVisibility(View.GONE);
						listView.removeFooterView(footer);
					}
				}
			}

			adapter.notifyDataSetChanged();

			break;

		}
	}

	
	/**
	 * When true, hides the load-more button and shows the footer spinner while a request is
	 * running; when false, restores the button.
	 */
	private void updateLoadMoreUi(boolean start) {
		if (start) {
			btnLoadMore.setVisibility(View.GONE);
			pbar.setVisibility(View.VISIBLE);
		} else {
			btnLoadMore.setVisibility(View.VISIBLE);
			pbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the from date first, then the to date, then their order, and shows a toast for the
	 * first failing check only. Because both dates are set to midnight, choosing the same day for
	 * both passes.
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

		if (TextUtils.isEmpty(msg)) {
			return true;
		} else {
			Utils.showToast(activity, msg);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row sits past the last data position, so clicks on it are ignored here.
		if (position >= arlstCompetitor.size())
			return;
		Intent intent = new Intent(activity, CompetitorDetailActivity.class);
		intent.putExtra("visit_detail", adapter.getItem(position));
		startActivity(intent);
	}

}
