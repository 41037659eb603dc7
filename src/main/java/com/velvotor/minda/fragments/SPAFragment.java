/*
 * Shows a paged list of sales promotion activities for the signed-in employee, filterable by date
 * range, and lets the user start a new one or resume an unfinished one. onResume resets the
 * filters and requests the first page. Search validates the dates and restarts at offset 0, and
 * load-more asks for the next ten rows. Replies return to onTaskCompleted, which appends rows and
 * shows or drops the footer. Tapping an unfinished row opens the screen matching its type id and
 * passes along the activity's id, type and start fields.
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
import com.velvotor.minda.adapter.SpaMainListAdapter;
import com.velvotor.minda.bean.SpaBean;
import com.velvotor.minda.layout.floatingactionbutton.FloatingActionButton;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.spa.CornerMeetActivity;
import com.velvotor.minda.spa.MechanicMeetActivity;
import com.velvotor.minda.spa.ProductAwarenessActivity;
import com.velvotor.minda.spa.RetailerMeetActivity;
import com.velvotor.minda.spa.SPAStartActivity;
import com.velvotor.minda.spa.UNOStarActivity;
import com.velvotor.minda.spa.VANCampaignActivity;
import com.velvotor.minda.spa.VisibilityImplementActivity;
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

public class SPAFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private TextView tvDateFrom, tvDateTo;
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	/**
	 * Display format for the date views; dateFormatterForRequest gives the yyyy-MM-dd text that is
	 * sent with requests.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
			Locale.ENGLISH);
	private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);
	/**
	 * Stay null until a date is picked, which is how isValidate detects a missing date.
	 */
	private Calendar fromCal, toCal;
	/**
	 * Sent as from_date and to_date on every request, as empty strings until dates are picked.
	 */
	private String selectedToDate = "", selectedFromDate = "";
	private Button btnLoadMore;
	private RelativeLayout footer;
	/**
	 * Rows per request (get_data) and the step by which the row offset advances.
	 */
	private final int PAGE_DATA_THRESHOLD = 10;
	/**
	 * Row offset sent as skip_data: 0, then 10, 20 and so on as pages load.
	 */
	private int page = 0;
	private ProgressBar pbar;
	private SpaMainListAdapter adapter;

	/**
	 * Shared with the adapter; replies add to it, while searches and onResume clear it.
	 */
	ArrayList<SpaBean> arlstSpa = new ArrayList<SpaBean>();
	private ListView listViewLeaves;

	/**
	 * Total rows the server reports, used to decide whether the footer keeps offering more.
	 */
	private int total_data = 0;
	private ImageButton btnImgLeaveSearch;

	public FloatingActionButton btnCreate;

	/**
	 * Makes the next reply replace the rows instead of appending to them.
	 */
	private boolean wasSearchPerformed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_spa, container,
				false);

		listViewLeaves = (ListView) rootView.findViewById(R.id.listViewLeaves);
		listViewLeaves.setOnItemClickListener(this);

		tvDateFrom = (TextView) rootView.findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) rootView.findViewById(R.id.tvDateTo);
		btnImgLeaveSearch = (ImageButton) rootView
				.findViewById(R.id.btnImgLeaveSearch);
		btnCreate = (FloatingActionButton) rootView
				.findViewById(R.id.btnCreate);

		btnCreate.setOnClickListener(this);
		btnImgLeaveSearch.setOnClickListener(this);

		// The footer has no parent so it can be added to and removed from the list as paging
		// changes.
		footer = (RelativeLayout) inflater
				.inflate(R.layout.layout_footer, null);
		btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
		btnLoadMore.setOnClickListener(this);
		pbar = (ProgressBar) footer.findViewById(R.id.pBar);

		return rootView;
	}

	/**
	 * The footer must be added before setAdapter on older ListView versions; it starts hidden
	 * until a reply shows more rows exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SpaMainListAdapter(activity, arlstSpa);
		listViewLeaves.addFooterView(footer);
		listViewLeaves.setAdapter(adapter);
		btnCreate.attachToListView(listViewLeaves);
		setDateTimeField();
		footer.setVisibility(View.GONE);
	}

	/**
	 * Each resume highlights this screen in the drawer unless the lookup returns 0, then clears
	 * the filters and rows and reloads the first page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int position = activity
				.getItemPositionInDrawer("SP_Activity");
		if (position != 0)
			DrawerAdapter.selectedItem = position;
		activity.getSupportActionBar().setTitle("Sales Promotional Activity");
		resetAll();
	}

	/**
	 * Returns to the starting state (no rows, no dates, offset 0, button shown) and requests the
	 * first page with the blocking dialog.
	 */
	private void resetAll() {

		arlstSpa.clear();
		adapter.notifyDataSetChanged();
		selectedFromDate = "";
		selectedToDate = "";
		fromCal = null;
		toCal = null;
		tvDateFrom.setText("");
		tvDateTo.setText("");
		updateLoadMoreUi(false);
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
			startActivity(new Intent(activity, SPAStartActivity.class));
			break;

		// Only a valid range starts a search; the old rows remain until the reply clears them
		// because of wasSearchPerformed.
		case R.id.btnImgLeaveSearch:
			if (!isValidate()) {
				return;
			}
			resetCouter();
			wasSearchPerformed = true;
			getLeaveList(true);
			break;

		// Load-more keeps the current offset and rows, so the reply appends the next page.
		case R.id.btnLoadMore:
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

	/**
	 * Builds one page request at the current offset. With no connection it returns before showing
	 * any progress indicator. canShowPdialog picks the full-screen dialog, or else the footer
	 * spinner.
	 */
	private void getLeaveList(boolean canShowPdialog) {
		if (!activity.isInternetAvailable())
			return;

		if (canShowPdialog)
			Utils.showCustomeProgressDialog(activity, null, false);
		else
			updateLoadMoreUi(true);

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("url", Const.SERVICE_URL.SPA_LIST);
		data.put("emp_code", PreferenceHelper.getInstance(activity)
				.getEmpCode());
		data.put("skip_data", String.valueOf(page));
		data.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
		data.put("from_date", selectedFromDate);
		data.put("to_date", selectedToDate);
		data.put("emp_device_imei", PreferenceHelper.getInstance(activity)
				.getImei());

		// The same request code is checked in onTaskCompleted to recognise this reply.
		new HttpAsyncRequester(activity, data, 15, this);
	}

	/**
	 * Connects the date views to onClick and prepares both pickers, opening at today's date.
	 */
	private void setDateTimeField() {

		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);

		final Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Hours through milliseconds are zeroed so same-day picks compare equal
						// when isValidate checks the range.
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
	 * Appends the reply's rows and updates paging. For a total of 25, list sizes 10 and 20 keep
	 * the footer and move the offset to 10 and 20, while size 25 removes the footer and sets the
	 * offset back to 0.
	 */
	@Override
	public void onTaskCompleted(String response, int requestCode) {
		// Replies that arrive while the fragment is not visible are ignored entirely.
		if (!isVisible())
			return;

		if (requestCode == 15) {
			Utils.removeCustomeProgressDialog();
			int listsize = arlstSpa.size();
			if (wasSearchPerformed) {
				arlstSpa.clear();
			}
			wasSearchPerformed = false;

			// The spinner gives way to the button again whether or not the request succeeded.
			updateLoadMoreUi(false);
			if (pController.isSucess(response)) {

				try {
					JSONObject jobj = new JSONObject(response);
					// A missing total_data is only logged, leaving the previous total in place.
					total_data = jobj.getInt("total_data");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The paging check below counts whatever this call leaves in arlstSpa, since the
				// size is read from that list.
				pController.getSPAList(response, arlstSpa);
				int size = arlstSpa.size();

				// Paging continues only while some rows exist and fewer than the reported total
				// are loaded.
				if (size > 0 && size < total_data) {
					footer.setVisibility(View.VISIBLE);
					// Re-adds the footer only if a previous final page removed it.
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
			// Refreshes even on failure so a list cleared by a search shows as empty.
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * true hides the load-more button behind a spinner during a page load; false reverses that.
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
	 * Passes only when both dates are set and the end is not earlier than the start; otherwise it
	 * toasts the first problem found.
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

	/**
	 * Footer clicks are ignored, and so are entries whose is_completed is "1". Type ids "1" to "7"
	 * each open their own screen with the same four extras, and any other id does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position >= arlstSpa.size())
			return;
		SpaBean spaBean = adapter.getItem(position);

		// Completed activities are never reopened from this list.
		if (!spaBean.getIs_completed().equalsIgnoreCase("1")) {
			// Type ids are compared as text, ignoring case.
			if (spaBean.getSpa_type_id().equalsIgnoreCase("1")) {
				Intent intent = new Intent(activity, VANCampaignActivity.class);
				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());
				// The start date travels under the key start_datte, spelled as here in every
				// branch.
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Van Campaign
			else if (spaBean.getSpa_type_id().equalsIgnoreCase("2")) {
				Intent intent = new Intent(activity,
						ProductAwarenessActivity.class);
				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Product Awareness
			else if (spaBean.getSpa_type_id().equalsIgnoreCase("3")) {
				Intent intent = new Intent(activity, CornerMeetActivity.class);
				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());

				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Corner Meet
			else if (spaBean.getSpa_type_id().equalsIgnoreCase("4")) {
				Intent intent = new Intent(activity, MechanicMeetActivity.class);
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());

				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Mechanic Meet
			else if (spaBean.getSpa_type_id().equalsIgnoreCase("5")) {
				Intent intent = new Intent(activity, RetailerMeetActivity.class);
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());

				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Retailer Meet
			else if (spaBean.getSpa_type_id().equalsIgnoreCase("6")) {
				Intent intent = new Intent(activity, UNOStarActivity.class);
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());

				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Implement UNO Star
			else if (spaBean.getSpa_type_id().equalsIgnoreCase("7")) {
				Intent intent = new Intent(activity,
						VisibilityImplementActivity.class);
				intent.putExtra("manual_start_time",
						spaBean.getManual_start_time());
				intent.putExtra("spa_type_id", spaBean.getSpa_type_id());
				intent.putExtra("spa_id", spaBean.getSpa_id());
				intent.putExtra("start_datte", spaBean.getStart_date());

				startActivity(intent);
			}// Visibility Implement Program
		}
	}
}
