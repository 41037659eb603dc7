/*
 * Shows a list of customers on a Google map, each as a green or red marker by completion state,
 * plus one marker at the latest position reported by LocationHelper. onCreate reads the customer
 * list and asks the map fragment for the map asynchronously. onMapReady then starts location
 * updates and, through a task posted to the UI thread, draws the first set of markers. Each LatLng
 * update redraws everything and moves the camera until animateCameraToMarker sets isFirstTime;
 * after that, updates only store the position. onResume checks the GPS provider each time the
 * screen returns, and either restarts location updates or prompts the user to turn GPS on.
 */
package com.velvotor.minda.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;

public class MapActivity extends BaseActivity  implements OnMapReadyCallback, LocationHelper.OnLocationReceived{

	private GoogleMap map;
	private Marker markerLocation;
	/**
	 * Markers currently drawn for customers, kept so addnewMarker can remove them before drawing
	 * again instead of stacking duplicates.
	 */
	private ArrayList<Marker> customerMarkers = new ArrayList<>();
	/**
	 * Latest position from onLocationReceived(LatLng); null until the first update, and
	 * setLocationMarker draws no location marker while it is null.
	 */
	private LatLng latlng;
	private LocationManager manager;
	private AlertDialog gpsAlertDialog;
	private LocationHelper locHelper;
	/**
	 * Latest Location from onLocationReceived(Location); once set, boundLatLan zooms to 10 instead
	 * of 16.
	 */
	private Location myloc; 
	ArrayList<Customer> arlst=new ArrayList<>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		// fetch intent data
		arlst = (ArrayList<Customer>)        getIntent().getSerializableExtra("Contact_list");
		initToolBar(getIntent().getExtras().getString("customer_type")+" in Map" );
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		
		SupportMapFragment mapFrag =((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		// The map is not available yet; onMapReady receives it later, and all drawing waits for
		// that callback.
		mapFrag.getMapAsync(this);
		MapsInitializer.initialize(this);
	}

	@Override
	public void onClick(View v) {}

	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
		this.map.getUiSettings().setMyLocationButtonEnabled(true);
		this.map.getUiSettings().setZoomControlsEnabled(false);
		this.map.setMyLocationEnabled(true);

		this.map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

			@Override
			public boolean onMyLocationButtonClick() {
				// Returning false lets the map run its default behaviour for the button, moving
				// the camera to the device location.
				return false;
			}
		});

		// onResume may already have created the helper, so it is reused rather than replaced.
		if (locHelper == null) {
			locHelper = new LocationHelper(this);
			locHelper.setLocationReceivedLister(this);
		}
		locHelper.onStart();
		
		Utils.showCustomeProgressDialog(this, null, false);
		// The worker thread only posts back to the UI thread, so the dialog is removed and markers
		// drawn after onMapReady has returned.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						Utils.removeCustomeProgressDialog();
						setLocationMarker();
					}
				});
				
	
			}
		}).start();
	}

	/**
	 * Redraws the customer markers, then replaces the single location marker at latlng and moves
	 * the camera; the location part is skipped while latlng or map is null.
	 */
	private void setLocationMarker() {


            addnewMarker();
        	if(latlng !=null && this.map!=null) {
			if(this.markerLocation!=null)
				this.markerLocation.remove();
		    MarkerOptions options = new MarkerOptions();
		    options.position(latlng);
		    options.title("Customer Location");
		    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)); 
		    this.markerLocation  = this.map.addMarker(options);
		    
		    boundLatLan(latlng);
		}
	}
	
	/**
	 * With both latlng and myloc known, centres the camera on latlng at zoom 10; otherwise hands
	 * off to animateCameraToMarker at zoom 16, which also sets isFirstTime.
	 */
	private void boundLatLan(LatLng latlng){
		try {
			if(latlng!=null && myloc!=null){
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(new LatLng(myloc.getLatitude(), myloc.getLongitude()));
					builder.include(new LatLng(latlng.latitude,latlng.longitude));
					LatLngBounds bounds = builder.build();
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10.0f));
			}else{
				animateCameraToMarker(latlng, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears and rebuilds customerMarkers, one marker per customer titled with its name. Example:
	 * getIs_completed "1" gives the green icon; "0", any other value or null gives the red one,
	 * since "1".equals(null) is false.
	 */
	public void  addnewMarker(){
		if(map==null)
			return;
		for(Marker marker : customerMarkers)
			marker.remove();
		customerMarkers.clear();
		if(arlst.size()>0){

			for(int i=0;i<arlst.size();i++) {
                LatLng latlng = new LatLng(arlst.get(i).getCust_lat(), arlst.get(i).getCust_lng());
                MarkerOptions options = new MarkerOptions();
                options.position(latlng);
                options.title(arlst.get(i).getCustName());
                if ("1".equals(arlst.get(i).getIs_completed()))
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                else
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker));

                customerMarkers.add(map.addMarker(options));
            }
		}

	}
	
	private void animateCameraToMarker(LatLng latlng, boolean animate) {
		try {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, 16.0f);
			if (cameraUpdate!=null && map != null) {
				if (animate) {
					map.animateCamera(cameraUpdate);
				} else {
					map.moveCamera(cameraUpdate);
				}
			}
			// Once set, onLocationReceived(LatLng) stops calling setLocationMarker, so later
			// updates no longer redraw markers or move the camera. Only this path sets it, not the
			// zoom-10 path in boundLatLan.
			isFirstTime = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Customer markers are rebuilt here as well, even when the camera update threw.
		addnewMarker();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Check is gps enable or not
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (this.gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
				this.gpsAlertDialog.dismiss();
				this.gpsAlertDialog = null;
			}

			if (locHelper == null) {
				locHelper = new LocationHelper(this);
				locHelper.setLocationReceivedLister(this);
			}
			locHelper.onStart(); 
		} else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
		}
	}

	public void showGPSDialog() {
		gpsAlertDialog = new InformationDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {

			@Override
			public void onPositiveClicked(DialogInterface dialog) {
				// Open Setting for Location enable
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// When the user comes back from settings, onResume checks the provider again.
				startActivity(myIntent);

				if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
					gpsAlertDialog.dismiss();
					gpsAlertDialog = null;
				}
			}

			@Override
			public void onNegativeClicked(DialogInterface dialog) {
				dialog.dismiss();
				// Choosing exit closes this screen entirely.
				finish();
			}
		}.create();
		gpsAlertDialog.show();
	}

	boolean isFirstTime = false;
	@Override
	public void onConntected(Location mLocation) {
	}

	@Override
	public void onConntected(Bundle connectionHint) {
	}

	@Override
	public void onLocationReceived(LatLng latlng) {

		this.latlng = latlng;
		if (!isFirstTime) {
			setLocationMarker();
		}
	}
	@Override
	public void onLocationReceived(Location mloc) {

		// Only stored here; it changes the zoom on the next setLocationMarker call.
		this.myloc = mloc;
	}
}
