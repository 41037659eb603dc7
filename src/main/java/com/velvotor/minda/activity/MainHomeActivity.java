/*
 * Hosts the main screen: a toolbar, a side drawer and a fragment area that starts on the home
 * fragment. The drawer entries are built from parallel arrays plus the employee's rights list.
 * Tapping an entry swaps the fragment, opens another activity, or first asks the server whether a
 * visit, joint visit or coaching call is already running. Each server call shows a progress dialog
 * and goes through HttpAsyncRequester with a service code. onTaskCompleted switches on that code,
 * stores results in PreferenceHelper or the local database, then navigates. Each resume rechecks
 * attendance and starts location updates while GPS is on.
 */
package com.velvotor.minda.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.AttandanceTypeBean;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.DrawerItem;
import com.velvotor.minda.bean.EmpRight;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.bean.RunningVisit;
import com.velvotor.minda.coaching_call.CoachingCallEndFormActivity;
import com.velvotor.minda.coaching_call.JointVisitFormActivity;
import com.velvotor.minda.components.AttandenceTypeDialog;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.fragments.AttendenceFragment;
import com.velvotor.minda.fragments.BeatDetailsFragment;
import com.velvotor.minda.fragments.BeatPlanFragment;
import com.velvotor.minda.fragments.CoachingCallVisitFragment;
import com.velvotor.minda.fragments.CompetitorFragment;
import com.velvotor.minda.fragments.CustomerFragment;
import com.velvotor.minda.fragments.DSRFragment;
import com.velvotor.minda.fragments.HomeFragment;
import com.velvotor.minda.fragments.JointVisitFragment;
import com.velvotor.minda.fragments.LeavesFragment;
import com.velvotor.minda.fragments.MyHistoryFragment;
import com.velvotor.minda.fragments.PriceListFragment;
import com.velvotor.minda.fragments.ProductInfoFragment;
import com.velvotor.minda.fragments.SPAFragment;
import com.velvotor.minda.fragments.TakeOrderFragment;
import com.velvotor.minda.fragments.USPFragment;
import com.velvotor.minda.fragments.VisibilityFragment;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as its LocationHelper's listener in onResume, so the LatLng callback below
 * fills addresslat and addresslng; the other three location callbacks have empty bodies.
 */
public class MainHomeActivity extends BaseActivity implements LocationHelper.OnLocationReceived {
 
	DrawerLayout drawerLayout;
	/**
	 * Recomputed on every onResume from RIGHT_ATTENDENCE in empRightList and exposed through
	 * isAttandenceRight().
	 */
	private boolean isAttandeneRight;
	private RecyclerView recycleView;
	private DrawerAdapter drawerAdapter;
	public ParsingController pController;	
	/**
	 * Reloaded from the local database on each onResume; onCreate fills only a local variable of
	 * the same name, so this field is first set at the first resume.
	 */
	public Employee emp;
	protected RecyclerView.LayoutManager mLayoutManager;
	ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Keeps its empty initial value when no user is stored, so rights checks and drawer building
	 * then receive an empty list.
	 */
	public ArrayList<EmpRight> empRightList = new ArrayList<EmpRight>();
	private ArrayList<DrawerItem>listItems;
	private LocationManager manager;
	/**
	 * Filled from the ATTANDANCE_TYPE response and handed to the attendance dialog.
	 */
	public ArrayList<AttandanceTypeBean> atArlst = new ArrayList<AttandanceTypeBean>();
	/**
	 * Static, so its value is shared by all instances; when true, the next onResume clears it and
	 * switches back to the home fragment.
	 */
	public static boolean iscustomerfragmentOpen;
	private LocationHelper locationHelper;
	/**
	 * Set by the drawer tap just before checkVisitStatus; gotoCustomerFragment reads it to pick
	 * BeatPlanFragment instead of CustomerFragment when no visit is running.
	 */
	boolean isbeatVisit = false;
	/**
	 * Latest coordinates from onLocationReceived(LatLng); both stay 0.0 until the first fix
	 * arrives.
	 */
	public double addresslat=0.0, addresslng=0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		manager =(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The stored user supplies the rights list used by the drawer and the trip-detail check
		// below.
		Employee emp = new DBAdapter(this).getUser();
		if(emp!=null){
		empRightList = new DBAdapter(this).getUser().getEmpRightList();
		}
		initToolBar(getString(com.velvotor.minda.R.string.text_home));
		pController = ParsingController.getInstance(this);
		// initDrawer assigns drawerLayout and drawerAdapter, which the navigation listener and the
		// last line of onCreate use, so it has to run first.
		initDrawer();
		// Toggles the left drawer from the toolbar's navigation button.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.openDrawer(Gravity.LEFT);
				}  else {
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
		});
		relpaceFragment(new HomeFragment(), false, "fragment_home");
	    // The location service runs only for employees holding RIGHT_TRIP_DETAIL.
	    if(pController.isRightContains(Const.RIGHT_TRIP_DETAIL,empRightList)){
	    	startLocationService();
	    }else{
	    	stopLocationService();
	    }
		recycleView.setAdapter(drawerAdapter);
	}
	
	public boolean isAttandenceRight(){
		return this.isAttandeneRight;
	}

	@Override
	protected void onResume() {
		super.onResume();
		emp = new DBAdapter(this).getUser();
		// Rebinds the drawer rows, whose highlight follows the static DrawerAdapter.selectedItem.
		drawerAdapter.notifyDataSetChanged();
		isAttandeneRight = pController.isRightContains(Const.RIGHT_ATTENDENCE,empRightList);
		// Clears Glide's in-memory image cache on every resume.
		Glide.get(this).clearMemory();
		if(iscustomerfragmentOpen){
			iscustomerfragmentOpen = false;
			gotoHomeFragment();
		}
		// Requests attendance types while the stored is_attend flag is 0; the response leads to
		// showAttandanceDialog.
		checkIsAttand();

		// While GPS is enabled, a LocationHelper is created on the first such resume, reused
		// afterwards and started on each. Without GPS the dialog is shown and no helper is started.
		if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			removeGpsDialog();
		 if (locationHelper == null) {
		 locationHelper  = new LocationHelper(MainHomeActivity.this);
		 locationHelper.setLocationReceivedLister(MainHomeActivity.this);
		 }
		locationHelper.onStart();
	 }else{
		 ShowGpsDialog(); 
	 }
	}
	/**
	 * Only is_attend == 0 triggers the request; a successful EMP_MANUAL_ATTANDANCE reply sets it
	 * to 1, so later resumes skip it.
	 */
	private void checkIsAttand() {
		if(PreferenceHelper.getInstance(this).getis_attend() == 0){
			getAttandanceType();
		}	
	}
	
	private void checkTripvisitCreated(){
		PreferenceHelper.getInstance(this).getis_travel();
		PreferenceHelper.getInstance(this).getat_id();
		PreferenceHelper.getInstance(this).getis_TripStarted();
		PreferenceHelper.getInstance(this).getis_TripEnd();
	}
	
	/**
	 * Asks the server for attendance and trip flags; the CHECK_ATTANDANCE branch of
	 * onTaskCompleted saves at_id, the trip start and end flags and is_travel to preferences.
	 */
	private void checkTripStarted() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.CHECK_ATTANDANCE);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.CHECK_ATTANDANCE, this);	
	}
	
	/**
	 * Like the other requests in this class, it returns silently without network. Otherwise it
	 * shows the progress dialog and sends the url key, employee code and device IMEI with the
	 * service code that onTaskCompleted switches on.
	 */
	private void getAttandanceType() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.ATTANDANCE_TYPE);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.ATTANDANCE_TYPE, this);	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause moment is stored as epoch milliseconds.
		PreferenceHelper.getInstance(this).putLastTime(Calendar.getInstance().getTimeInMillis());
		// The stored time is read first so that it is kept when the adapter reports 0:00:00.
		// Otherwise the adapter time is saved whole, so adapter 5:00:30 saves 5:00:30.
		int hour = PreferenceHelper.getInstance(this).getHour();
		int min = PreferenceHelper.getInstance(this).getMinute();
		int second = PreferenceHelper.getInstance(this).getSecond();
		// True when any one of the adapter's hour, minute or second is non-zero.
		boolean timerSet = drawerAdapter.getCurrentHours()!=0 || drawerAdapter.getCurrentMinutes()!=0 || drawerAdapter.getCurrentSeconds()!=0;
		
		PreferenceHelper.getInstance(this).putHourMinuteSecond(
				timerSet?drawerAdapter.getCurrentHours():hour ,
			timerSet?drawerAdapter.getCurrentMinutes():min , 
				timerSet?drawerAdapter.getCurrentSeconds():second);
	}

	/**
	 * Creates the drawer list and adapter, wires tap handling and the toolbar toggle, then fills
	 * the list from one of two array sets.
	 */
	private void initDrawer() {
		listItems = new ArrayList<DrawerItem>();
		drawerAdapter = new DrawerAdapter(this, listItems);
		recycleView = (RecyclerView) findViewById(R.id.listViewDrawer);
		mLayoutManager = new LinearLayoutManager(this);
		recycleView.setLayoutManager(mLayoutManager);
		recycleView.addOnItemTouchListener(new RecyclerTouchListener(this, recycleView, new ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				// The drawer starts closing at once, and the chosen action runs 300 ms later
				// through a Handler.
				drawerLayout.closeDrawer(Gravity.LEFT);
				if (position == 0) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							gotoProfileActivity();
						}
					}, 300);
				} else {
					// Remembered so the logout entry can put the highlight back.
					final int previousPos = DrawerAdapter.selectedItem;
					// selectedItem is static on DrawerAdapter, so the highlight is shared by every
					// adapter instance.
					DrawerAdapter.selectedItem = position;
					drawerAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// position 0 is the profile header, so items are shifted by one
							if(listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_home")){
								gotoHomeFragment();
							}else if(listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_customer")){
								// Customer and beat visit share one path; the flag only decides
								// which list gotoCustomerFragment shows when the server reports no
								// running visit.
								isbeatVisit = false;
								// An empty stored visit id makes the server get asked. Otherwise
								// the visit resumes with the customer that the VISIT_STATUS_CHECK
								// branch saved in the database.
								if (TextUtils.isEmpty(PreferenceHelper.getInstance(MainHomeActivity.this).getVisitId())) {
									checkVisitStatus();
								} else {
									Customer customer = new DBAdapter(MainHomeActivity.this).getCustomer();
									CustomerTerritory cunTerritory = new CustomerTerritory(customer
											.getCustTerritory());
									gotoVisitActivity(customer, cunTerritory);
								}
							}else if(listItems.get(position-1).getTag().equalsIgnoreCase("fragment_beat_visit")){
								
								isbeatVisit = true;
								if (TextUtils.isEmpty(PreferenceHelper.getInstance(MainHomeActivity.this).getVisitId())) {
									checkVisitStatus();
								} else {
									Customer customer = new DBAdapter(MainHomeActivity.this).getCustomer();
									CustomerTerritory cunTerritory = new CustomerTerritory(customer
											.getCustTerritory());
									gotoVisitActivity(customer, cunTerritory);
								}
								
							}
							else if (listItems.get(position-1).getTag().equalsIgnoreCase("fragment_joint_visit")) {
								// Same pattern for joint visits, keyed on the stored joint visit
								// id; the server reply arrives under service code 67.
								if (TextUtils.isEmpty(PreferenceHelper.getInstance(MainHomeActivity.this).getJointVisitId())) {
									checkJointVisitStatus();
								} else {
									gotoJointVisitActivity();
								}
								
							}else if(listItems.get(position - 1).getTag().equalsIgnoreCase("Fragment_coaching_call")){
								
								// Coaching calls use their own stored id and service code.
								if (TextUtils.isEmpty(PreferenceHelper.getInstance(MainHomeActivity.this).getCoachingVisitId())) {
									checkCoachingCallStatus();
								} else {
									gotoCoachingCallActivity();
								}
							}else if(listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_add_customer")){
								// Adding a customer opens a separate activity, and the highlight
								// stays on this entry.
								Intent intent = new Intent(MainHomeActivity.this,AddCustomerActivity.class);
								startActivity(intent);
							}
							else if (listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_price_list")) {
								// Each fragment entry replaces the fragment only when its tag is
								// not already showing, so a repeated tap does not rebuild it.
								if (!isFragmentShowing("fragment_price_list")) {
									relpaceFragment(new PriceListFragment(), false, "fragment_price_list");
								}
							} else if (listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_my_orders")) {
								if (!isFragmentShowing("fragment_my_orders")) {
									relpaceFragment(new MyHistoryFragment(), false, "fragment_my_orders");
								}
							} else if (listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_dsr")) {
								if (!isFragmentShowing("fragment_dsr")) {
									relpaceFragment(new DSRFragment(), false, "fragment_dsr");
								}
							} else if (listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_attendence")) {
								if (!isFragmentShowing("fragment_attendence")) {
									relpaceFragment(new AttendenceFragment(), false, "fragment_attendence");
								}
							}else if (listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_leaves")) {
								if (!isFragmentShowing("fragment_leaves")) {
									relpaceFragment(new LeavesFragment(), false, "fragment_leaves");
								}
							} else if (listItems.get(position - 1).getTag().equalsIgnoreCase("tag_logout")) {
									// Logout only opens a confirmation dialog, so the highlight
									// returns to the previously selected entry.
									DrawerAdapter.selectedItem = previousPos;
									drawerAdapter.notifyDataSetChanged();
									showLogoutDialog();
							}else if(listItems.get(position-1).getTag().equalsIgnoreCase("SP_Activity")){
								if (!isFragmentShowing("SP_Activity")) {
									relpaceFragment(new SPAFragment(), false, "SP_Activity");
								}
							}else if(listItems.get(position-1).getTag().equalsIgnoreCase("fragment_phone_order")){
								if (!isFragmentShowing("fragment_phone_order")) {
									relpaceFragment(new TakeOrderFragment(), false, "fragment_phone_order");
								}
							}else if(listItems.get(position-1).getTag().equalsIgnoreCase("USP_Activity")){
								if (!isFragmentShowing("USP_Activity")) {
									relpaceFragment(new USPFragment(), false, "USP_Activity");
								}
							}else if(listItems.get(position-1).getTag().equalsIgnoreCase("Visibility_Activity")){
								if (!isFragmentShowing("Visibility_Activity")) {
									relpaceFragment(new VisibilityFragment(), false, "Visibility_Activity");
								}
							}else if(listItems.get(position-1).getTag().equalsIgnoreCase("Competitor_info")){
								if (!isFragmentShowing("Competitor_info")) {
									relpaceFragment(new CompetitorFragment(), false, "Competitor_info");
								}
							}
							else if (listItems.get(position - 1).getTag().equalsIgnoreCase("fragment_beat")) {
								if (!isFragmentShowing("fragment_beat")) {
									relpaceFragment(new BeatDetailsFragment(), false, "fragment_beat");
								}
							}
							else if (listItems.get(position - 1).getTag().equalsIgnoreCase("Fragment_Product_info")) {
								if (!isFragmentShowing("Fragment_Product_info")) {
									relpaceFragment(new ProductInfoFragment(), false, "Fragment_Product_info");
								}
							}
						}
					}, 300);
				}

			}

			@Override
			public void onLongClick(View view, int position) {
			}
		}));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
	
		// The toggle is tied to the toolbar and registered as drawer listener; syncState aligns
		// its icon with the drawer's current state.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();
		// if user not have any beat
		if(PreferenceHelper.getInstance(this).getis_beat_exist().equalsIgnoreCase("0")){
			// A stored is_beat_exist of "0" gives the 17-entry list without fragment_beat_visit;
			// any other value gives the 18-entry list.
			getDrawerItems();
		}else{
			getDrawerItems2();
		}
	
	}

	/**
	 * Builds 18 drawer entries from parallel arrays. Index i of icons, selectedicon, tags, grpIds
	 * and the drawer_item2 titles together describe one entry, so adding or moving an entry means
	 * changing every array at the same index. The click handler matches on the tags.
	 */
	private void getDrawerItems2() {
		int icons[] = {R.drawable.icon_home,R.drawable.icon_retailer,R.drawable.icon_retailer,R.drawable.icon_retailer,R.drawable.icon_retailer,R.drawable.icon_retailer,R.drawable.icon_price_list,R.drawable.icon_price_list,R.drawable.icon_attendance,R.drawable.icon_attendance,R.drawable.icon_attendance,R.drawable.icon_my_orders,R.drawable.icon_my_orders,R.drawable.icon_price_list,R.drawable.icon_my_orders,R.drawable.icon_attendance,R.drawable.icon_leave,R.drawable.icon_logout};
		int selectedicon[] = {R.drawable.icon_home_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_price_list_pressed,R.drawable.icon_price_list_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_my_orders_pressed,R.drawable.icon_my_orders_pressed,R.drawable.icon_price_list_pressed,R.drawable.icon_my_orders_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_leave_pressed,R.drawable.icon_logout_pressed};
		String[] tags = {"fragment_home","fragment_beat_visit","fragment_customer","fragment_phone_order","fragment_joint_visit","Fragment_coaching_call","fragment_dsr","fragment_beat","SP_Activity","USP_Activity","Visibility_Activity","Competitor_info","Fragment_Product_info","fragment_price_list","fragment_my_orders","fragment_attendence","fragment_leaves","tag_logout"};
		// Indices 1 to 3 (beat visit, customer, phone order) share group 5; price list, attendance
		// and leaves carry 6, 8 and 9.
		int[] grpIds = new int[]{-1,5,5,5,-1,-1,-1,-1,-1,-1,-1,-1,-1,6,-1,8,9,-1};
		String[] titles = getResources().getStringArray(R.array.drawer_item2);
		// parseMenuIcons receives the arrays and the rights list and fills listItems, the list the
		// adapter was built on, hence the notify that follows.
		pController.parseMenuIcons(titles, icons, selectedicon, tags, grpIds, listItems, empRightList);
		drawerAdapter.notifyDataSetChanged();
		
	} 

	/**
	 * Same layout as getDrawerItems2 with 17 entries and the drawer_item titles. Without
	 * fragment_beat_visit, group 5 covers indices 1 and 2, and groups 6, 8 and 9 sit one index
	 * earlier, at 12, 14 and 15.
	 */
	private void getDrawerItems() {
		int icons[] = { R.drawable.icon_home, R.drawable.icon_retailer, R.drawable.icon_retailer,R.drawable.icon_retailer,R.drawable.icon_retailer,R.drawable.icon_price_list,R.drawable.icon_price_list,R.drawable.icon_attendance,R.drawable.icon_attendance,R.drawable.icon_attendance,R.drawable.icon_my_orders,R.drawable.icon_my_orders,R.drawable.icon_price_list,R.drawable.icon_my_orders,R.drawable.icon_attendance,R.drawable.icon_leave, R.drawable.icon_logout };
		int selectedicon[] = { R.drawable.icon_home_pressed, R.drawable.icon_retailer_pressed, R.drawable.icon_retailer_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_retailer_pressed,R.drawable.icon_price_list_pressed,R.drawable.icon_price_list_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_my_orders_pressed,R.drawable.icon_my_orders_pressed,R.drawable.icon_price_list_pressed,R.drawable.icon_my_orders_pressed,R.drawable.icon_attendance_pressed,R.drawable.icon_leave_pressed, R.drawable.icon_logout_pressed };
		String[] tags = { "fragment_home","fragment_customer","fragment_phone_order","fragment_joint_visit","Fragment_coaching_call","fragment_dsr","fragment_beat","SP_Activity","USP_Activity","Visibility_Activity","Competitor_info","Fragment_Product_info","fragment_price_list","fragment_my_orders","fragment_attendence","fragment_leaves", "tag_logout" };
		int[] grpIds = new int[]{-1,5,5,-1,-1,-1,-1,-1,-1,-1,-1,-1,6,-1,8,9,-1};
		String[] titles = getResources().getStringArray(R.array.drawer_item);
		pController.parseMenuIcons(titles, icons, selectedicon, tags, grpIds, listItems, empRightList);
		drawerAdapter.notifyDataSetChanged();
	}

	public void gotoProfileActivity() {
		startActivity(new Intent(this, ProfileActivity.class));
	}

	/**
	 * Turns raw touches on the drawer list into ClickListener calls through a GestureDetector.
	 */
	static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
				final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				// Returning true for a single tap is what lets onInterceptTouchEvent treat the
				// release as a click.
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				// A long press is also reported through onClick, not onLongClick, with the child's
				// layout position.
				@Override
				public void onLongPress(MotionEvent e) {
					View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
					if (child != null && clickListener != null) {
						clickListener.onClick(child, recyclerView.getChildLayoutPosition(child));
					}
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			// The event is consumed and a click delivered only when a child lies under the touch
			// and the detector reports a completed tap.
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildPosition(child));
				return true;
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	}

	/**
	 * Callback used by RecyclerTouchListener; the position includes the profile header at 0.
	 */
	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	public interface FragmentDrawerListener {
		public void onDrawerItemSelected(View view, int position);
	}

	/**
	 * Returning false leaves menu items to default handling; the drawer is opened from the
	 * navigation listener instead.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Asks whether a customer visit is running; the reply is handled in the VISIT_STATUS_CHECK
	 * branch.
	 */
	private void checkVisitStatus() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.VISIT_STATUS_CHECK);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

		new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.VISIT_STATUS_CHECK, this);
	}

	/**
	 * Reuses the COACHING_VISIT url without jvisit_type, with the literal service code 67, which
	 * routes the reply to the joint visit branch instead of the coaching one.
	 */
	private void checkJointVisitStatus() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.COACHING_VISIT);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

		new HttpAsyncRequester(this, parameters, 67, this);
	}

	
	private void checkCoachingCallStatus() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.COACHING_VISIT);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		// Apart from the service code, jvisit_type 1 is the only difference from the joint visit
		// request.
		parameters.put("jvisit_type", "1");

		new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.COACHING_VISIT, this);
	}
	
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// Most branches remove the progress dialog shown by their request before navigating or
		// storing anything.
		switch (serviceCode) {
		case Const.SERVICE_CODE.LOGOUT:
			Utils.removeCustomeProgressDialog();
			logoutAndClear();
			break;
		case Const.SERVICE_CODE.VISIT_STATUS_CHECK:
			Log.e("aaaa", response);
			Utils.removeCustomeProgressDialog();
			// With a running visit, its type and id go to preferences and its customer to the
			// database, for later drawer taps to reuse. A failed check or no visit shows the
			// customer or beat list, depending on isbeatVisit.
			if (pController.isSucessWithoutMessage(response)) {
				RunningVisit visit = pController.parseCheckVisitStatus(response);
				if (visit != null) {
					PreferenceHelper.getInstance(this).putVisit_Type(visit.getVisit_type());
					PreferenceHelper.getInstance(this).putVisitId(visit.getVisiId());
					CustomerTerritory customer_root = new CustomerTerritory(visit.getCustomer().getCustTerritory());
					new DBAdapter(this).createCustomer(visit.getCustomer());
					gotoVisitActivity(visit.getCustomer(),customer_root);
				} else {
					gotoCustomerFragment();
				}
			} else {
				gotoCustomerFragment();
			}
			break;
		case 67:

			Utils.removeCustomeProgressDialog();
			if (pController.isSucessWithoutMessage(response)) {
				try {
					// The reply must hold visit.jvisit_id, customer.cust_code and
					// customer.cust_name. All reads come before the writes, so a missing key
					// stores nothing, yet the joint visit form still opens.
					JSONObject jsonObj = new JSONObject(response);
					JSONObject visitObj = jsonObj.getJSONObject("visit");
					JSONObject customerObj = jsonObj.getJSONObject("customer");
					String jvisitId = visitObj.getString("jvisit_id");
					String custCode = customerObj.getString("cust_code");
					String custName = customerObj.getString("cust_name");
					PreferenceHelper.getInstance(MainHomeActivity.this).putJointVisitId(jvisitId);
					PreferenceHelper.getInstance(MainHomeActivity.this).putJointCustCode(custCode);
					PreferenceHelper.getInstance(MainHomeActivity.this).putJointCustName(custName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				gotoJointVisitActivity();
			} else {
				gotoJointVisitFragment();
			}
			break;
		case Const.SERVICE_CODE.COACHING_VISIT:

			Utils.removeCustomeProgressDialog();
			// Same parsing as case 67, but saved under the coaching keys and followed by the
			// coaching call form.
			if (pController.isSucessWithoutMessage(response)) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONObject visitObj = jsonObj.getJSONObject("visit");
					JSONObject customerObj = jsonObj.getJSONObject("customer");
					String jvisitId = visitObj.getString("jvisit_id");
					String custCode = customerObj.getString("cust_code");
					String custName = customerObj.getString("cust_name");
					PreferenceHelper.getInstance(MainHomeActivity.this).putCoachingVisitId(jvisitId);
					PreferenceHelper.getInstance(MainHomeActivity.this).putCoachingCustCode(custCode);
					PreferenceHelper.getInstance(MainHomeActivity.this).putCoachingCustName(custName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				gotoCoachingCallActivity();
			} else {
				gotoCoachingCallFragment();
			}
			break;
		case Const.SERVICE_CODE.ATTANDANCE_TYPE:
			if (pController.isSucessWithoutMessage(response)) {
				// Types are parsed into atArlst before the dialog is built from that list.
				pController.getAttanddenceType(response, atArlst);
				Utils.removeCustomeProgressDialog();
				showAttandanceDialog();
			} else {
				Utils.removeCustomeProgressDialog();
			}
			break;
		case Const.SERVICE_CODE.CHECK_ATTANDANCE:
			// is_trip_start and is_trip_end are read as ints, at_id and is_travel as strings, then
			// all four are saved.
			if (pController.isSucessWithoutMessage(response)) {
				Utils.removeCustomeProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					String at_id = json.getString("at_id");
					int is_trip_start = json.getInt("is_trip_start");
					int is_trip_end = json.getInt("is_trip_end");
					String is_travel = json.getString("is_travel");
					PreferenceHelper.getInstance(this).putat_id(at_id);
					PreferenceHelper.getInstance(this).putis_TripStarted(is_trip_start);
					PreferenceHelper.getInstance(this).putis_TripEnd(is_trip_end);
					PreferenceHelper.getInstance(this).putis_travel(is_travel);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case Const.SERVICE_CODE.EMP_MANUAL_ATTANDANCE:
			if (pController.isSucessWithoutMessage(response)) {
				// Setting is_attend to 1 stops checkIsAttand from requesting attendance types on
				// later resumes.
				PreferenceHelper.getInstance(this).putis_attend(1);
				
			}
			Utils.removeCustomeProgressDialog();
			break;

		default:
			break;
		}
		
	}
	
	private void showAttandanceDialog(){
		new AttandenceTypeDialog(this, "", atArlst){

			@Override
			public void onItemClick(AttandanceTypeBean atbean) {
				
				// Ids 6, 1 and 5 are posted straight to the server; any other type opens
				// TodayLeaveActivity with its id and type.
				if(atbean.getAt_id().equalsIgnoreCase("6") ||atbean.getAt_id().equalsIgnoreCase("1")||atbean.getAt_id().equalsIgnoreCase("5")){
					callAttandenceUpdate(atbean.getAt_id());
				}else{
					Intent tmorrowIntent = new Intent(MainHomeActivity.this,TodayLeaveActivity.class);
					tmorrowIntent.putExtra("at_id", atbean.getAt_id());
					tmorrowIntent.putExtra("at_type", atbean.getAt_type());
					startActivity(tmorrowIntent);
				}
			}
			
		}.show();
	}

	/**
	 * Sends the chosen at_id; on success, the EMP_MANUAL_ATTANDANCE branch marks attendance as
	 * done.
	 */
	private void callAttandenceUpdate(String atId){
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.EMP_MANUAL_ATTANDANCE);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		parameters.put("at_id", atId);
		new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.EMP_MANUAL_ATTANDANCE, this);	
	}
	
	
	private void gotoJointVisitFragment() {
		if (!isFragmentShowing("fragment_joint_visit")) {
			relpaceFragment(new JointVisitFragment(), false, "fragment_joint_visit");
		}

	}
	
	private void gotoCoachingCallFragment() {
		if (!isFragmentShowing("Fragment_coaching_call")) {
			relpaceFragment(new CoachingCallVisitFragment(), false, "Fragment_coaching_call");
		}
	}

	private void gotoCustomerFragment() {
		
		if(!isbeatVisit){
		if (!isFragmentShowing("fragment_customer")) {
			relpaceFragment(new CustomerFragment(), false, "fragment_customer");
		}
		}else{
			if (!isFragmentShowing("fragment_beat_visit")) {
				relpaceFragment(new BeatPlanFragment(), false, "fragment_beat_visit");
			}
		}
		
	}

	public void gotoHomeFragment() {
		if (!isFragmentShowing("fragment_home")) {
			relpaceFragment(new HomeFragment(), false, "fragment_home");
		}
	}

	/**
	 * Opens the visit screen only when both customer and territory are non-null. The host switches
	 * to home first, so home is what shows once the visit screen closes.
	 */
	public void gotoVisitActivity(Customer customer, CustomerTerritory customer_root) {

		if (customer != null) {
	
			if(customer_root!=null){
				gotoHomeFragment();
				Intent intent = new Intent(this, CustomerVisitActivity.class);
				intent.putExtra("customer", customer);
				intent.putExtra("customer_root", customer_root);
				startActivity(intent);
			}
		}
	}

	/**
	 * Both form launchers reset the host to the home fragment first, as gotoVisitActivity does.
	 */
	public void gotoJointVisitActivity() {
		gotoHomeFragment();
		startActivity(new Intent(this, JointVisitFormActivity.class));
	}
	
	public void gotoCoachingCallActivity() {
		gotoHomeFragment();
		startActivity(new Intent(this, CoachingCallEndFormActivity.class));
	}

	public void showLogoutDialog() {
		new InformationDialog(this, R.string.msg_logout, R.string.dialog_yes, R.string.dialog_no) {

			@Override
			public void onPositiveClicked(DialogInterface dialog) {
				dialog.dismiss();
				logout();
			}

			@Override
			public void onNegativeClicked(DialogInterface dialog) {
				dialog.dismiss();
			}

		}.show();
	}

	/**
	 * Also sends the stored push token as emp_regid; the LOGOUT branch then calls logoutAndClear.
	 */
	private void logout() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("url", Const.SERVICE_URL.LOGOUT);
		parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		parameters.put("emp_regid", PreferenceHelper.getInstance(this).getGcmToken());
		parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.LOGOUT, this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; otherwise exit is confirmed, and only the positive
		// button runs the default back handling.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
			return;
		} else {
			new InformationDialog(this, R.string.msg_exit_app, R.string.dialog_yes, R.string.dialog_no) {

				@Override
				public void onPositiveClicked(DialogInterface dialog) {
					dialog.dismiss();
					MainHomeActivity.super.onBackPressed();
				}

				@Override
				public void onNegativeClicked(DialogInterface dialog) {
					dialog.dismiss();

				}
			}.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConntected(Location location) {
	}

	@Override
	public void onConntected(Bundle arg0) {
	}

	@Override
	public void onLocationReceived(Location location) {
		
	}

	@Override
	public void onLocationReceived(LatLng latlng) {
		// Overwritten on each fix, so readers always see the most recent values.
		addresslat = latlng.latitude;
		addresslng = latlng.longitude;
	}

	/**
	 * Returns the RecyclerView position of the entry whose tag matches, ignoring case: list index
	 * plus one for the header. If several match, the last wins; with no match or a null list it
	 * returns 0, the header position. Example: a tag at index 4 gives 5.
	 */
	public int getItemPositionInDrawer(String tag) {
		int pos = -1;
		if (listItems != null) {

			for (int i = 0; i < listItems.size(); i++) {
				if (listItems.get(i).getTag().equalsIgnoreCase(tag)) {
					pos = i;
				}
			}
		}
		pos += 1;
		return pos;
	}

}
