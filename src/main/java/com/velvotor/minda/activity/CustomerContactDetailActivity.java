/*
 * Shows one customer's contact details and map location, and lets the user replace the stored
 * location with the device's current fix. The customer arrives as a Serializable intent extra. The
 * map marker comes from the stored coordinates when they are set, otherwise from geocoding the
 * customer's address. An update runs as a chain: the button confirms and copies the last fix into
 * addresslat/addresslng and the customer, then asks the server to reverse-geocode it.
 * onTaskCompleted then stores the returned address and sends the location update, and after that
 * succeeds it saves the customer locally and redraws the marker.
 */
package com.velvotor.minda.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.InfoDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives device fixes through LocationHelper callbacks and the map through OnMapReadyCallback,
 * and routes both server responses through onTaskCompleted by request code.
 */
public class CustomerContactDetailActivity extends BaseActivity implements LocationHelper.OnLocationReceived, OnMapReadyCallback {
    private TextView tvCustomerName, tvCustomerEmail, tvCustomerPhone, tvCustomerAddress;
    private Button btnUpdateLocation;
    private Customer customer;
    private Dialog gpsAlertDialog;
    private LatLng latlng;
    private GoogleMap map;
    /**
     * locHelper is started in onCreate and again when the map is ready; locationHelper is created
     * on the first update click. Both deliver fixes to this activity.
     */
    private LocationHelper locHelper;
    /**
     * Coordinates sent with both server requests; they stay 0 until the user confirms an update
     * while a fix is known.
     */
    double addresslat = 0, addresslng = 0;
    /**
     * Address text returned by the reverse-geocode request and sent with the location update;
     * empty until that response arrives.
     */
    String cust_address = "";
    /**
     * Kept so setLocationMarker can remove the previous marker before adding a new one, leaving at
     * most one customer marker on the map.
     */
    private Marker markerLocation;
    private LocationHelper locationHelper;
    private LocationManager manager;
    /**
     * Last Location delivered by either helper; it is the only source of the coordinates used by
     * an update.
     */
    private Location myloc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_contact_detail);

        initToolBar(getString(R.string.text_customer_contact_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The extra must be present, since every view, map and request step below dereferences
        // customer.
        customer = (Customer) getIntent().getSerializableExtra("customer");

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

        tvCustomerEmail = (TextView) findViewById(R.id.tvCustomerEmail);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvCustomerPhone = (TextView) findViewById(R.id.tvCustomerPhone);
        tvCustomerAddress = (TextView) findViewById(R.id.tvCustomerAddress);
        btnUpdateLocation = (Button)findViewById(R.id.btnUpdateLocation);
        tvCustomerEmail.setText(customer.getCustEmail());

        tvCustomerName.setText(customer.getCustName());

        tvCustomerPhone.setText(customer.getCustPhone());
        // A reverse-geocoded address from an earlier update takes precedence over the customer's
        // entered address.
        if(Utils.isEmpty(customer.getCust_lat_add())){
            tvCustomerAddress.setText(customer.getCustAddress());
        }else{
            tvCustomerAddress.setText(customer.getCust_lat_add());
        }

        locHelper = new LocationHelper(this);
        locHelper.setLocationReceivedLister(this);
        // Starting fixes here gives myloc a chance to be filled before the user presses the update
        // button.
        locHelper.onStart();


        SupportMapFragment supportMapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        // Map setup, including marker placement, continues in onMapReady once the map is
        // available.
        supportMapFragment.getMapAsync(this);

        MapsInitializer.initialize(getApplicationContext());
        btnUpdateLocation.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnUpdateLocation:
                // Only the GPS provider is checked; with it off the user is sent to the GPS dialog
                // instead of starting a helper.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // A GPS prompt left open from an earlier click is closed once GPS is found
                    // enabled.
                    if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                        gpsAlertDialog.dismiss();
                        gpsAlertDialog = null;
                    }
                    if (locationHelper == null) {
                        locationHelper = new LocationHelper(this);
                        locationHelper.setLocationReceivedLister(this);
                    }
                    locationHelper.onStart();
                } else {
                    showGPSDialog();
                }
                // The helper delivers fixes asynchronously, so this check sees only a fix that
                // arrived before the click.
                if (myloc!=null){
                    new InfoDialog(CustomerContactDetailActivity.this, R.string.msg_update_location_app, R.string.dialog_yes, R.string.dialog_no){
                        @Override
                        public void onPositiveClicked(DialogInterface dialog) {
                            // This progress dialog is removed at the end of onTaskCompleted when
                            // the reverse-geocode response is handled.
                            Utils.showCustomeProgressDialog(CustomerContactDetailActivity.this, null, false);
                            addresslat =myloc.getLatitude();
                            addresslng =myloc.getLongitude();


                            // The customer object changes before the server confirms; it is
                            // written to the local database only after CUSTOMER_UPDATE_LOC
                            // succeeds.
                            customer.setCust_lat(addresslat);
                            customer.setCust_lng(addresslng);
                            getAddLocation();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClicked(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }.show();
                }else{
                    Toast.makeText(this,"Location Not Found.",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
    /**
     * Prompts the user to turn on location; the field is cleared on either button so later checks
     * see no open dialog.
     */
    public void showGPSDialog() {
        gpsAlertDialog = new InformationDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }

            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
                // Declining to enable GPS closes this screen.
                finish();
            }
        }.create();
        gpsAlertDialog.show();
    }
    @Override
    public void onLocationReceived(LatLng latLng) {
        latlng=latLng;
        Log.e("CustomerLocation","received");

    }

    @Override
    public void onLocationReceived(Location location) {
        myloc=location;
        Log.e("CustomerLocation","received");

    }
    /**
     * A stored latitude of 0 counts as no saved location; for example, lat 0 with lng 77 still
     * falls back to geocoding the address text.
     */
    private void setLocationMarker(){
        LatLng latLng=null;
        String marker_Add="";
        if( customer.getCust_lat()!=0){
            latLng =new LatLng( customer.getCust_lat(),customer.getCust_lng());
            marker_Add=customer.getCust_lat_add();
        }else{
            latLng=getLocationFromAddress(customer.getCustAddress());
            marker_Add=customer.getCustAddress();
        }
        // With neither stored coordinates nor a geocoder match, the user gets a toast and no
        // marker or camera change happens.
        if(latLng ==null)
        {
            Toast.makeText(this, "location not found", Toast.LENGTH_SHORT).show();
            return;
        }

        if(latLng !=null && map != null ){
            if (markerLocation!=null){
                markerLocation.remove();
            }
            MarkerOptions locationMarkOp= new MarkerOptions();
            locationMarkOp.position(latLng );
            locationMarkOp.title("Customer Location");
            locationMarkOp.snippet(marker_Add);
            locationMarkOp.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
            markerLocation = map.addMarker(locationMarkOp);
            // Moves the camera to frame the new marker, together with the device fix when one is
            // known.
            boundLatLan(latLng);
        }

    }
    private void animateCameraToMarker(LatLng latLng, boolean animate){
        try{
            // Zoom level 15 is applied whenever only the customer point is known.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            if(cameraUpdate != null && map != null){
                if(animate){
                    map.animateCamera(cameraUpdate);
                }else{
                    map.moveCamera(cameraUpdate);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Performs a blocking Geocoder lookup limited to one result and returns its coordinates, or
     * null when nothing matches or the lookup throws IOException.
     */
    private LatLng getLocationFromAddress(String address) {
        LatLng latLng = null;
        Geocoder selected_place_geocoder = new Geocoder(this);
        List<Address> address_list;

        try {
            address_list = selected_place_geocoder.getFromLocationName(address, 1);
            if (address_list != null && address_list.size() > 0) {
                latLng = new LatLng(address_list.get(0).getLatitude(), address_list.get(0).getLongitude());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLng;
    }
    /**
     * With a device fix, the camera fits both the device and the customer; otherwise it centres on
     * the customer alone.
     */
    private void boundLatLan(LatLng latLng) {
        try{
            if (latLng !=null && myloc!=null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(myloc.getLatitude(), myloc.getLongitude()));
                builder.include(new LatLng(latLng.latitude, latLng.longitude));
                // bounds covering the current location and the customer location
                LatLngBounds bounds = builder.build();
                // The 100-pixel padding keeps both points away from the map edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }else{
                animateCameraToMarker(latLng, true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location location) {

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);

        // The my-location layer needs location permission to have been granted; without it the
        // Maps API throws SecurityException.
        map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener ( new GoogleMap.OnMyLocationButtonClickListener() {
            // Returning false lets the map run its default behaviour of moving the camera to the
            // user's position.
            @Override
            public boolean onMyLocationButtonClick() {
                // NOP
                return false;
            }
        } );
        // Creates a helper only if onCreate has not already started one.
        if (locHelper == null) {
            locHelper = new LocationHelper(this);
            locHelper.setLocationReceivedLister(this);
        }
        // Called even when onCreate already started locHelper, so fixes are restarted once the map
        // exists.
        locHelper.onStart();
        Utils.showCustomeProgressDialog(this, null, false);
        // The address lookup blocks, so it runs on a worker thread. The marker is placed back on
        // the UI thread, where the progress dialog is also dismissed.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                latlng= getLocationFromAddress(customer.getCustAddress());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.removeCustomeProgressDialog();
                        setLocationMarker();

                    }
                });
            }
        });
        thread.start();
    }
    /**
     * Sends the confirmed coordinates for reverse-geocoding; the reply is handled under
     * GET_LOC_ADDRS in onTaskCompleted. Nothing is sent when no connection is reported.
     */
    private void getAddLocation() {
        if(!isInternetAvailable()){
            return;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        data.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        data.put("lat", String.valueOf(addresslat));
        data.put("lng", String.valueOf(addresslng));
        data.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The activity is passed as the listener, so the response arrives in onTaskCompleted.
        new HttpAsyncRequester(this, data, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }
    /**
     * Sends the confirmed coordinates, the reverse-geocoded address and the customer code; the
     * reply is handled under CUSTOMER_UPDATE_LOC.
     */
    private void updateLocation(boolean isShowDialog) {
        if(!isInternetAvailable()){
            return;
        }
        if(isShowDialog){
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", Const.SERVICE_URL.UPDATE_CUST_LOCATION);
        data.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        String visitId = PreferenceHelper.getInstance(this).getVisitId();
        // A missing visit id is sent as an empty string rather than omitted.
        data.put("visit_id", visitId == null ? "" : visitId);
        data.put("cust_lat", String.valueOf(addresslat));
        data.put("cust_lng", String.valueOf(addresslng));
        data.put("cust_loc_addr", cust_address);
        data.put("customer_code", customer.getCustCode());
        new HttpAsyncRequester(this, data, Const.SERVICE_CODE.CUSTOMER_UPDATE_LOC, this);
    }

    /**
     * Dispatches on the request code passed when each request was created; the progress dialog is
     * removed after every response, whether it succeeded or failed.
     */
    @Override
    public void onTaskCompleted(String response, int requestType) {
        switch (requestType) {
            case Const.SERVICE_CODE.CUSTOMER_UPDATE_LOC:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Stores the customer with its new coordinates and address before the marker
                    // is redrawn.
                    new DBAdapter(CustomerContactDetailActivity.this).createCustomer(customer);
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            LatLng latLng=null;
                            if( customer.getCust_lat()!=0){
                                latLng =new LatLng( customer.getCust_lat(),customer.getCust_lng());
                            }else{
                                latLng=getLocationFromAddress(customer.getCustAddress());
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.removeCustomeProgressDialog();
                                    setLocationMarker();

                                }
                            });
                        }
                    });
                    thread.start();


                }
                break;

            case Const.SERVICE_CODE.GET_LOC_ADDRS:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                       // If the reply has no "address" key, getString throws, the exception is
                       // caught, and the location update is never sent.
                       cust_address= jsonObject.getString("address");
                        tvCustomerAddress.setText(cust_address);
                        customer.setCust_lat_add(cust_address);
                        // false avoids opening a second progress dialog, because the one shown on
                        // confirmation is still up until the end of this method.
                        updateLocation(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);
                }
                break;


        }
        Utils.removeCustomeProgressDialog();
    }

}
