/*
 * Shows a paged list of feedback entries for the signed-in employee, optionally filtered by a
 * from/to date range, and opens a detail screen for a tapped row. onResume clears the filters and
 * the list, then requests the first page. The search button validates the dates and requests from
 * offset 0 again, and the footer's load-more button asks for the next page. Each request goes
 * through HttpAsyncRequester, and the reply comes back to onTaskCompleted, which appends parsed
 * rows, reads total_data and decides whether the footer stays. The row offset, the row list and
 * the search flag are shared between the request side and the reply side.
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
import com.velvotor.minda.activity.PFeedbackDetailActivity;
import com.velvotor.minda.activity.ProductInfoActivity;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.adapter.PfeedbackListAdapter;
import com.velvotor.minda.bean.PfeedbackBean;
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

public class ProductInfoFragment extends BaseFragment implements
		android.widget.AdapterView.OnItemClickListener {

	private TextView tvDateFrom, tvDateTo;
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	/**
	 * Formats picked dates for display in the two text views, while dateFormatterForRequest turns
	 * the same instant into the yyyy-MM-dd text sent to the server.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
			Locale.ENGLISH);
	private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);
	/**
	 * Non-null only after the user picks a date; isValidate treats null as nothing picked.
	 */
	private Calendar fromCal, toCal;
	/**
	 * Request-format copies of the picked dates; empty means no date filter is applied.
	 */
	private String selectedToDate = "", selectedFromDate = "";
	private Button btnLoadMore;
	private RelativeLayout footer;
	/**
	 * Rows asked for per request, sent as get_data and also the step by which page advances.
	 */
	private final int PAGE_DATA_THRESHOLD = 10;
	/**
	 * Counts rows already fetched, not pages, and is sent as skip_data: it goes 0, 10, 20 as pages
	 * arrive.
	 */
	private int page = 0;
	private ProgressBar pbar;
	private PfeedbackListAdapter adapter;
	/**
	 * Backing list handed to the adapter; replies append to it, while searches and onResume clear
	 * it.
	 */
	private ArrayList<PfeedbackBean> arlstCompetitor = new ArrayList<PfeedbackBean>();
	/**
	 * Row count the server reports as available, compared with the list size to decide whether
	 * more pages remain.
	 */
	private int totalDataComp = 0;
	private ListView listView;
	private ImageButton btnImgSearch;
	public FloatingActionButton btnCreate;
	/**
	 * Set by the search button so the next reply drops the old rows before adding the filtered
	 * ones.
	 */
	private boolean wasSearchPerformed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_competitor,
				container, false);

		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		tvDateFrom = (TextView) rootView.findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) rootView.findViewById(R.id.tvDateTo);
		btnImgSearch = (ImageButton) rootView.findViewById(R.id.btnImgSearch);
		btnCreate = (FloatingActionButton) rootView
				.findViewById(R.id.btnCreate);

		btnCreate.setOnClickListener(this);
		btnImgSearch.setOnClickListener(this);

		// Inflated without a parent so it can be attached to and detached from the list as paging
		// requires.
		footer = (RelativeLayout) inflater
				.inflate(R.layout.layout_footer, null);
		btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
		btnLoadMore.setOnClickListener(this);
		pbar = (ProgressBar) footer.findViewById(R.id.pBar);

		return rootView;
	}

	/**
	 * Runs after onCreateView, so the views exist; the footer is added before setAdapter, as
	 * ListView on older platform versions requires, and is then hidden until a reply shows more
	 * rows remain.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new PfeedbackListAdapter(activity, arlstCompetitor);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		btnCreate.attachToListView(listView);
		setDateTimeField();
		footer.setVisibility(View.GONE);
	}

	/**
	 * Every return to this screen discards the filters and rows and reloads from the first page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A returned position of 0 leaves the drawer's current selection unchanged.
		int position = activity
				.getItemPositionInDrawer("Fragment_Product_info");
		if (position != 0)
			DrawerAdapter.selectedItem = position;
		activity.getSupportActionBar().setTitle(
				getString(R.string.product_info));
		resetAll();
	}

	/**
	 * Restores the starting state: empty list, no dates, load-more button shown and offset 0, then
	 * requests the first page behind the blocking progress dialog.
	 */
	private void resetAll() {

		arlstCompetitor.clear();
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

	private void resetCouter() {
		page = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnCreate:
			startActivity(new Intent(activity, ProductInfoActivity.class));
			break;

		// The offset returns to 0, but the old rows stay visible until the reply arrives;
		// wasSearchPerformed tells onTaskCompleted to drop them then.
		case R.id.btnImgSearch:
			if (!isValidate()) {
				return;
			}
			resetCouter();
			wasSearchPerformed = true;
			loadMoreData(true);
			break;

		// Appends the next page without the blocking dialog; the footer swaps its button for a
		// spinner instead.
		case R.id.btnLoadMore:
			loadMoreData(false);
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
	 * Builds the request for one page at the current offset. Without a connection it returns
	 * before showing any progress, so nothing needs dismissing. canShowPdialog selects the
	 * full-screen dialog for first loads and searches, or the footer spinner for load-more.
	 */
	private void loadMoreData(boolean canShowPdialog) {
		if (!activity.isInternetAvailable())
			return;

		if (canShowPdialog)
			Utils.showCustomeProgressDialog(activity, null, false);
		else
			updateLoadMoreUi(true);

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("url", Const.SERVICE_URL.P_FEEDBACK_LIST);
		data.put("emp_code", PreferenceHelper.getInstance(activity)
				.getEmpCode());
		data.put("skip_data", String.valueOf(page));
		data.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));

		// The date filter is sent only when both dates are set, so after resetAll the unfiltered
		// list is requested.
		if (!Utils.isEmpty(selectedFromDate) && !Utils.isEmpty(selectedToDate)) {
			data.put("from_date", selectedFromDate);
			data.put("to_date", selectedToDate);
		}
		data.put("emp_device_imei", PreferenceHelper.getInstance(activity)
				.getImei());

		new HttpAsyncRequester(activity, data, Const.SERVICE_CODE.P_FEEDBACK_LIST, this);
	}

	/**
	 * Wires both date views to onClick and builds the two pickers, which open at today's date.
	 */
	private void setDateTimeField() {

		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);

		final Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Time fields are zeroed so two picks of the same day compare equal in
						// isValidate.
						fromCal = Calendar.getInstance();
						fromCal.set(year, monthOfYear, dayOfMonth);
						fromCal.set(Calendar.HOUR_OF_DAY, 0);
						fromCal.set(Calendar.MINUTE, 00);
						fromCal.set(Calendar.SECOND, 00);
						fromCal.set(Calendar.MILLISECOND, 0);

						tvDateFrom
								.setText(dateFormatter.format(fromCal.getTime()));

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
						toCal.set(Calendar.MINUTE, 00);
						toCal.set(Calendar.SECOND, 00);
						toCal.set(Calendar.MILLISECOND, 0);

						tvDateTo.setText(dateFormatter.format(toCal.getTime()));
						selectedToDate = dateFormatterForRequest.format(toCal
								.getTime());
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Handles the list reply by appending rows and then deciding paging from total_data. With 10
	 * per page and a total of 25, sizes 10 and 20 keep the footer and move the offset to 10 and
	 * then 20. Size 25 hides the footer and resets the offset to 0.
	 */
	@Override
	public void onTaskCompleted(String response, int requestCode) {
		// Replies that arrive after the fragment stops being visible are dropped before any view
		// is touched.
		if (!isVisible())
			return;

		if (requestCode == Const.SERVICE_CODE.P_FEEDBACK_LIST) {
			Utils.removeCustomeProgressDialog();

			if (wasSearchPerformed) {
				arlstCompetitor.clear();
			}
			wasSearchPerformed = false;

			updateLoadMoreUi(false);
			if (pController.isSucess(response)) {

				try {
					JSONObject jobj = new JSONObject(response);
					// If total_data is missing or unreadable, the previous total stays, because
					// the exception is only logged.
					totalDataComp = jobj.getInt("total_data");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				arlstCompetitor = pController.parsePFeedbackList(response,
						arlstCompetitor);
				int size = arlstCompetitor.size();

				// An empty result, or a list that has reached the total, ends paging.
				if (size > 0 && size < totalDataComp) {
					footer.setVisibility(View.VISIBLE);
					// An earlier final page may have removed the footer, so it is re-added only
					// when absent.
					if (listView.getFooterViewsCount() == 0)
						listView.addFooterView(footer);
					page = page + PAGE_DATA_THRESHOLD;
				} else {
					resetCouter();
					if (listView.getFooterViewsCount() > 0) {
						footer.setVisibility(View.GONE);
						listView.removeFooterView(footer);
					}
				}

			}
			// Runs even when the reply is not a success, so a list cleared by a search is shown
			// empty.
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * true shows the spinner in place of the load-more button while a page loads; false restores
	 * the button.
	 */
	private void updateLoadMoreUi(boolean canShowPdialog) {
		if (canShowPdialog) {
			btnLoadMore.setVisibility(View.GONE);
			pbar.setVisibility(View.VISIBLE);

		} else {
			btnLoadMore.setVisibility(View.VISIBLE);
			pbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when both dates are picked and the end is not before the start; otherwise
	 * it toasts the first matching message and returns false.
	 */
	boolean isValidate() {
		String strMsg = null;
		if (fromCal == null) {
			strMsg = getString(R.string.text_please_select_from_date);
		} else if (toCal == null) {
			strMsg = getString(R.string.text_please_select_to_date);
		} else if (toCal.before(fromCal)) {
			strMsg = getString(R.string.text_please_select_proper_date);
		}

		if (!TextUtils.isEmpty(strMsg)) {
			Utils.showToast(activity, strMsg);
			return false;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The footer row sits at a position equal to the row count, so its clicks are ignored
		// here.
		if (position >= arlstCompetitor.size())
			return;
		Intent i = new Intent(activity, PFeedbackDetailActivity.class);
		// The whole tapped entry goes to the detail screen under visit_detail.
		i.putExtra("visit_detail", adapter.getItem(position));
		startActivity(i);

	}

}
