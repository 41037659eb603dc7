/*
 * Shows the signed-in employee's SPA records of type "6", fetched from the server ten at a time,
 * with an optional from/to date filter, and opens a type-specific activity when an unfinished
 * record is tapped. onResume clears the list and filters and requests the first batch. The search
 * button checks the dates, resets the offset and flags the next response to replace the list. The
 * footer's load-more button requests the next batch. Every reply comes back through
 * onTaskCompleted under request code 15, which appends to the shared arlstSpa list and uses the
 * server's total_data to decide whether the footer stays and whether the offset advances.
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
import com.velvotor.minda.spa.USPStartActivity;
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

public class USPFragment extends BaseFragment  implements AdapterView.OnItemClickListener {

	private TextView tvDateFrom,tvDateTo;
	private ImageButton btnImgLeaveSearch;
	private ListView listViewLeaves;
	public FloatingActionButton btnCreate;

	private Button btnLoadMore;
	private RelativeLayout footer;
	private ProgressBar pbar;

	private Calendar fromCal,toCal;
	/**
	 * Set only by the search button so that the next response clears the list before adding rows,
	 * instead of appending as load-more does.
	 */
	private boolean wasSearchPerformed;

	private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
	/**
	 * Day-month-year is used for the on-screen text, while the year-month-day formatter below
	 * builds the from_date and to_date values sent to the server.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
	private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
	/**
	 * These stay empty until a date is picked, and resetAll empties them again, so the request
	 * after a resume sends empty from_date and to_date values.
	 */
	private String selectedToDate = "",selectedFromDate = "";

	private final int PAGE_DATA_THRESHOLD = 10;
	/**
	 * This is a record offset sent as skip_data, not a page number: it goes 0, 10, 20 as each
	 * response shows more records remain.
	 */
	private int page = 0;
	ArrayList<SpaBean> arlstSpa = new ArrayList<SpaBean>();
	private USPvisiblityListAdapter adapter;
	/**
	 * Total record count reported by the last successful response, compared against the list size
	 * to decide whether more can be loaded.
	 */
	private int total_data=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_spa, container, false);
		listViewLeaves = (ListView)rootView.findViewById(R.id.listViewLeaves);
		listViewLeaves.setOnItemClickListener(this);
		
		tvDateFrom = (TextView)rootView.findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView)rootView.findViewById(R.id.tvDateTo);
		btnImgLeaveSearch = (ImageButton) rootView.findViewById(R.id.btnImgLeaveSearch);
		btnCreate = (FloatingActionButton)rootView.findViewById(R.id.btnCreate);
		
		btnCreate.setOnClickListener(this);
		btnImgLeaveSearch.setOnClickListener(this);
		
		// The footer is kept in a field because onTaskCompleted adds and removes the same view
		// from the list as results change.
		footer = (RelativeLayout)inflater.inflate(R.layout.layout_footer, null);
		btnLoadMore = (Button)footer.findViewById(R.id.btnLoadMore);
		btnLoadMore.setOnClickListener(this);

		pbar = (ProgressBar)footer.findViewById(R.id.pBar);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter wraps arlstSpa itself, so changes to that list appear once
		// notifyDataSetChanged is called.
		adapter = new USPvisiblityListAdapter(activity, arlstSpa);
		
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter is set.
		listViewLeaves.addFooterView(footer);
		listViewLeaves.setAdapter(adapter);
		btnCreate.attachToListView(listViewLeaves);
		
		setDateTimeField();
		// The footer stays hidden until a response shows that more records exist.
		footer.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();
		int pos = activity.getItemPositionInDrawer("USP_Activity");
		// A position of 0 leaves the drawer's current highlight untouched.
		if (pos != 0) {
			DrawerAdapter.selectedItem = pos;
		}

		activity.getSupportActionBar().setTitle("USP Activity");

		// Every resume, including a return from an activity started here, drops the date filter
		// and reloads from offset 0.
		resetAll();
	}

	private void resetAll(){
		arlstSpa.clear();
		adapter.notifyDataSetChanged();
		fromCal = null;
		toCal = null;
		selectedFromDate = "";
		selectedToDate = "";
		tvDateFrom.setText("");
		tvDateTo.setText("");
		// Puts the footer back to showing the button rather than the spinner.
		updateLoadMoreUi(false);
		resetCouter();
		getLeaveList(true);
	}

	private void resetCouter(){
		page = 0;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvDateFrom:
			fromDatePickerDialog.show();
			break;
		case R.id.tvDateTo:
			toDatePickerDialog.show();
			break;

		case R.id.btnImgLeaveSearch:
			// A search needs both dates, with the to-date not before the from-date; otherwise a
			// toast is shown and nothing is requested.
			if (!isValidate())
				return;
			resetCouter();
			wasSearchPerformed = true;
			getLeaveList(true);
			break;
		case R.id.btnCreate:
			startActivity(new Intent(activity, USPStartActivity.class));
			break;
		case R.id.btnLoadMore:
			// Requests the next batch at the current offset; the response is appended because
			// wasSearchPerformed is false.
			getLeaveList(false);
			break;
		default:
			break;
		}
	}

	private void getLeaveList(boolean isRefresh){
		// With no connection, no request is made and the UI is left as it was.
		if (!activity.isInternetAvailable())
			return;
		// A refresh shows a blocking progress dialog, while load-more only swaps the footer button
		// for its spinner.
		if(isRefresh)
			Utils.showCustomeProgressDialog(activity, null, false);
		else
			updateLoadMoreUi(true);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("url", Const.SERVICE_URL.SPA_LIST);
		params.put("emp_code",PreferenceHelper.getInstance(activity).getEmpCode());
		params.put("skip_data",String.valueOf(page));
		params.put("get_data",String.valueOf(PAGE_DATA_THRESHOLD));

		params.put("from_date",selectedFromDate);
		params.put("to_date",selectedToDate);
		params.put("spa_type_id","6");
		params.put("emp_device_imei",PreferenceHelper.getInstance(activity).getImei());
		// Request code 15 is the one onTaskCompleted handles, with this fragment as the callback.
		new HttpAsyncRequester(activity,params,15,this);
	}
	private void setDateTimeField() {
		tvDateFrom.setOnClickListener(this);
		tvDateTo.setOnClickListener(this);

		// Both pickers open at the current date.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				fromCal = Calendar.getInstance();
				fromCal.set(year, monthOfYear, dayOfMonth);
				// Zeroing the time fields makes isValidate's before check compare calendar days
				// only, so equal from and to dates pass.
				fromCal.set(Calendar.HOUR_OF_DAY, 0);
				fromCal.set(Calendar.MINUTE, 0);
				fromCal.set(Calendar.SECOND, 0);
				fromCal.set(Calendar.MILLISECOND, 0);
				tvDateFrom.setText(dateFormatter.format(fromCal.getTime()));
				selectedFromDate = dateFormatterForRequest.format(fromCal.getTime());
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


		toDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

			@Override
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

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

	}


	@Override
	public void onTaskCompleted(String response, int reqestCode) {

		// A response that arrives while the fragment is not visible is dropped without touching
		// the list.
		if(!isVisible())
			return;

		switch (reqestCode) {

		case 15:
			Utils.removeCustomeProgressDialog();
			int oldSize = arlstSpa.size();

			// A search replaces the list. resetAll has already emptied it for a resume, and
			// load-more responses are appended.
			if(wasSearchPerformed)
				arlstSpa.clear();
			wasSearchPerformed = false;

			// On a failed response the footer returns to its button state and the list keeps its
			// rows.
			if(!pController.isSucess(response))
				updateLoadMoreUi(false);

			else{

				updateLoadMoreUi(false);

				try {
					JSONObject jObj = new JSONObject(response);
					// If total_data cannot be read, the value from the previous response is kept.
					total_data=jObj.getInt("total_data");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				pController.getSPAList(response,arlstSpa);
				int newSize = arlstSpa.size();
				// With total_data 25: the first reply gives 10 rows, below 25, so the footer shows
				// and the offset becomes 10; the second gives 20 and the offset becomes 20; the
				// third reaches 25, so the footer is removed and the offset resets. An empty
				// result also removes the footer.
				if(newSize>0 && newSize<total_data){
					footer.setVisibility(View.VISIBLE);
					// The footer may have been removed by an earlier response, so it is added back
					// only when absent, which avoids adding a second copy.
					if(listViewLeaves.getFooterViewsCount()==0)
						listViewLeaves.addFooterView(footer);
					page += PAGE_DATA_THRESHOLD;
				}
				else{
					// Once everything is loaded the offset returns to 0, and with the footer gone
					// only a search or resume requests again.
					resetCouter();
					if(listViewLeaves.getFooterViewsCount()>0){

						footer.setVisibility(View.GONE);
						listViewLeaves.removeFooterView(footer);
					}
				}
			}

			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	/**
	 * Swaps between the load-more button and the spinner inside the footer.
	 */
	private void updateLoadMoreUi(boolean isLoading){
		if(isLoading){
			btnLoadMore.setVisibility(View.GONE);
			pbar.setVisibility(View.VISIBLE);
		}
		else{
			btnLoadMore.setVisibility(View.VISIBLE);
			pbar.setVisibility(View.GONE);
		}
	}
	/**
	 * Reports the first failing check as a toast and returns false, or returns true when the dates
	 * are set and ordered.
	 */
	boolean isValidate(){
		String strError = null;

		if(fromCal==null){
			strError = getString(R.string.text_please_select_from_date);
		}
		else if(toCal==null){
			strError = getString(R.string.text_please_select_to_date);
		}
		else if(toCal.before(fromCal)){
			strError = getString(R.string.text_please_select_proper_date);
		}

		if(TextUtils.isEmpty(strError))
			return true;
		else{
			Utils.showToast(activity, strError);
			return false;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions at or past the list size belong to the footer row and are ignored.
		if(position>=arlstSpa.size())
			return;
		SpaBean spa=adapter.getItem(position);

		// Records whose is_completed is "1" open nothing.
		if(!(spa.getIs_completed().equalsIgnoreCase("1"))){

			// Type ids "1" to "7" each open their own activity with the same four extras,
			// including the key "start_datte" as spelled; any other id does nothing.
			if (spa.getSpa_type_id().equalsIgnoreCase("1")) {

				Intent intent = new Intent(activity, VANCampaignActivity.class);
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("spa_id",spa.getSpa_id());
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				startActivity(intent);
			}else if (spa.getSpa_type_id().equalsIgnoreCase("2")) {

				Intent intent = new Intent(activity, ProductAwarenessActivity.class);
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("spa_id",spa.getSpa_id());
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				startActivity(intent);
			}else if (spa.getSpa_type_id().equalsIgnoreCase("3")) {

				Intent intent = new Intent(activity, CornerMeetActivity.class);
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				intent.putExtra("spa_id",spa.getSpa_id());
				startActivity(intent);
			}else if (spa.getSpa_type_id().equalsIgnoreCase("4")) {

				Intent intent = new Intent(activity, MechanicMeetActivity.class);
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("spa_id",spa.getSpa_id());
				startActivity(intent);
			}else if (spa.getSpa_type_id().equalsIgnoreCase("5")) {

				Intent intent = new Intent(activity, RetailerMeetActivity.class);
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("spa_id",spa.getSpa_id());
				startActivity(intent);
			}else if (spa.getSpa_type_id().equalsIgnoreCase("6")) {

				Intent intent = new Intent(activity, UNOStarActivity.class);
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("spa_id",spa.getSpa_id());
				startActivity(intent);
			}else if (spa.getSpa_type_id().equalsIgnoreCase("7")) {

				Intent intent = new Intent(activity, VisibilityImplementActivity.class);
				intent.putExtra("start_datte",spa.getStart_date());
				intent.putExtra("manual_start_time",spa.getManual_start_time());
				intent.putExtra("spa_type_id",spa.getSpa_type_id());
				intent.putExtra("spa_id",spa.getSpa_id());
				startActivity(intent);
			}
		}
	}
}
