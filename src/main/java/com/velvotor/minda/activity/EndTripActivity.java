/*
 * Ends the employee's open trip. On creation it fetches the trip's details from the server and
 * fills the screen. While resumed with GPS on, it takes location fixes and turns the first one
 * into a street address with a server lookup. For personal-vehicle trips ("P") the user must enter
 * an end odometer reading, from which a watcher derives the distance, and must take a camera
 * photo. Submission sends the coordinates, the looked-up address and, for "P", those values. The
 * asynchronous callbacks and the submit path share travel_by, the coordinates, cust_address and
 * selectedEndPhoto, so a submit before the details arrive only refetches them.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.dialog.InfoDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.requests.MultiPartRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.ImageNewHelper;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EndTripActivity extends BaseActivity  implements LocationHelper.OnLocationReceived{

    TextView tvTravelBy;
    TextView tvTravelType;
    TextView tvVehicleType;
    TextView tvVehicleNumber;
    TextView tvEndPhoto;
    TextView tvStartTime;
    Button btnSubmit;
    ImageView ivStartPhoto;
    EditText etEndODO;
    ImageView ivEndPhoto;
    TextView tvODOMeter, tvTotalKM;
    LinearLayout linPersonal;
    /**
     * Path of the compressed end-odometer photo. It stays empty until setPhoto runs, and
     * validation for personal trips rejects it while empty.
     */
    String selectedEndPhoto = "";
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Absolute path of the file handed to the camera. It is replaced by the compressed image's
     * path when the result returns.
     */
    private String imagePath;
    /**
     * FileProvider URI passed as the camera output. If it is null at result time, the photo is
     * refused with a toast.
     */
    private Uri pictureUri = null;


    /**
     * Held so that onResume and the dialog's own buttons can dismiss it, and so that onResume does
     * not open a second prompt while one is showing.
     */
    private AlertDialog gpsAlertDialog;
    private LocationHelper locationHelper;
    private LocationManager manager;
    /**
     * Latest fix. Until the first location callback it stays 0, so a submit before any fix sends
     * "0.0" for both coordinates.
     */
    double addresslat = 0;
    double addresslng = 0;
    /**
     * travel_by is set only from the trip-detail response; null means the details have not arrived
     * yet. cust_address stays empty until the address lookup answers.
     */
    String travel_by, cust_address = "";
    /**
     * Lets only the first fix, or the first after a failed lookup, request an address. A
     * successful lookup leaves it true, so later fixes only update the coordinates.
     */
    boolean islocationget = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_trip);
        initToolBar("End Trip");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Read in onResume to check whether the GPS provider is enabled.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);

        tvTravelBy = (TextView) findViewById(R.id.tvTravelBy);
        tvTravelType = (TextView) findViewById(R.id.tvTravelType);
        tvVehicleType = (TextView) findViewById(R.id.tvVehicleType);
        tvVehicleNumber = (TextView) findViewById(R.id.tvVehicleNumber);
        tvEndPhoto = (TextView) findViewById(R.id.tvEndPhoto);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        ivStartPhoto = (ImageView) findViewById(R.id.ivStartPhoto);
        etEndODO = (EditText) findViewById(R.id.etEndODO);
        ivEndPhoto = (ImageView) findViewById(R.id.ivEndPhoto);
        tvODOMeter = (TextView) findViewById(R.id.tvODOMeter);
        tvTotalKM = (TextView) findViewById(R.id.tvTotalKM);
        linPersonal = (LinearLayout) findViewById(R.id.linPersonal);

        // The activity handles these clicks itself, and onClick tells the views apart by identity.
        btnSubmit.setOnClickListener(this);
        tvEndPhoto.setOnClickListener(this);
        ivEndPhoto.setOnClickListener(this);

        // Details load asynchronously and arrive in onTaskCompleted; until then travel_by is null.
        gettripDetail();


        etEndODO.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the total on every edit. With a start of 12000 and an end of 12150 it
                // shows 150. An end equal to or below the start, or either field blank, shows 0,
                // which isValidate then rejects.
                String odoMeter = tvODOMeter.getText().toString().trim();
                String endodoMeter = etEndODO.getText().toString().trim();
                if (!Utils.isEmpty(odoMeter) && !Utils.isEmpty(endodoMeter)) {
                    int startOdo = Integer.parseInt(odoMeter);
                    int endOdo = Integer.parseInt(endodoMeter);

                    if (startOdo < endOdo) {
                        int difference = endOdo - startOdo;
                        tvTotalKM.setText("" + difference);
                    } else {
                        tvTotalKM.setText("0");
                    }
                } else {
                    tvTotalKM.setText("0");
                }
            }
        });

    }

    /**
     * Requests the open trip for the stored employee code. The progress dialog shown here is
     * removed in the TRIP_DETAIL branch of onTaskCompleted. Without connectivity it returns before
     * showing a spinner or sending anything.
     */
    private void gettripDetail() {
        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(EndTripActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.TRIP_DETAIL);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        new HttpAsyncRequester(EndTripActivity.this, params, Const.SERVICE_CODE.TRIP_DETAIL, this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvEndPhoto || v == ivEndPhoto) {
            takePhoto();
        } else if (v == btnSubmit) {
            if (isValidate()) {
                saveData();
            }
        }
    }

    /**
     * Every trip sends the coordinates, the looked-up address and the device identifier. Only
     * personal-vehicle trips add the photo path, the end reading and the derived total. The reply
     * arrives in the END_TRIP branch of onTaskCompleted.
     */
    private void saveData() {

        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(EndTripActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.END_TRIP);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("lat", ""+addresslat);
        params.put("lng", ""+addresslng);
        Log.e("Location", addresslng+"dfgdfgdfgdfg");
        params.put("end_trip_addrs", ""+cust_address);
        // travel_by is non-null here, because saveData runs only after isValidate, which returns
        // false while it is null.
        if(travel_by.equalsIgnoreCase("P")) {
            params.put("end_trip_photo", selectedEndPhoto);
            params.put("end_trip_km", etEndODO.getText().toString());
            params.put("total_km", tvTotalKM.getText().toString());
        }

        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new MultiPartRequester(EndTripActivity.this, params, Const.SERVICE_CODE.END_TRIP, this);
    }

    /**
     * If the trip details are missing, it blocks the submit and re-requests them, so the user must
     * tap again once they load. For personal trips it checks, in order: an end reading is present,
     * the derived total is not 0 (end above start), and a photo was taken. Other travel types pass
     * with no checks.
     */
    @Override
    public boolean isValidate() {
        if (travel_by == null) {
            gettripDetail();
            return false;
        }
        if(travel_by.equalsIgnoreCase("P")) {
            if (Utils.isEmpty(etEndODO.getText().toString().trim())) {
                etEndODO.setError("Please Enter Value");
                etEndODO.requestFocus();
                return false;
            } else if (Utils.isEmpty(tvTotalKM.getText().toString().trim()) || tvTotalKM.getText().toString().trim().equalsIgnoreCase("0")) {
                etEndODO.setError("Please Enter valid reading");
                etEndODO.requestFocus();
                return false;
            } else if (Utils.isEmpty(selectedEndPhoto)) {
                Utils.showToast(EndTripActivity.this, "Please select End trip ODO meter Photo");
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the server to turn the current coordinates into an address. Without connectivity it
     * clears islocationget so that the next fix retries. No progress dialog is shown, and the
     * GET_LOC_ADDRS branch removes none.
     */
    private void getAddLocation() {
        if (!isInternetAvailable()) {
            islocationget = false;
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("lat", String.valueOf(addresslat));
        params.put("lng", String.valueOf(addresslng));
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(EndTripActivity.this, params, Const.SERVICE_CODE.GET_LOC_ADDRS, EndTripActivity.this);
    }

    /**
     * Single callback for all three requests, dispatched on request code. Only the trip-detail and
     * end-trip branches remove the progress dialog, because only those requests show one.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {

        if (requestCode == Const.SERVICE_CODE.TRIP_DETAIL) {
            Utils.removeCustomeProgressDialog();
            if (ParsingController.getInstance(this).isSucess(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject tripDetail = jsonObject.getJSONObject("trip_details");

                    String tdate = tripDetail.getString("tdate");
                    String startTime = tripDetail.getString("start_trip_time");

                    String travel_type = tripDetail.getString("travel_type");
                    travel_by = tripDetail.getString("travel_by");

                    String vtype = tripDetail.getString("vtype");
                    String vregid = tripDetail.getString("vregid");
                    String start_trip_kms = tripDetail.getString("start_trip_km");

                    String start_trip_photo = tripDetail.getString("start_trip_photo");

                    // Joins date and start time, parses them with the service's 24-hour format and
                    // shows them in display format. A parse failure is only logged and leaves the
                    // start-time label unchanged.
                    String fromDateTimeStr = tdate + " " + startTime;
                    SimpleDateFormat parseSdf = Utils.getUnoDisplayDateFullFormat();
                    SimpleDateFormat parseSdfFromService = Utils.get24DateFormat();

                    Date dateStart = null;
                    String formateDate;
                    try {
                        dateStart = parseSdfFromService.parse(fromDateTimeStr);
                        formateDate = parseSdf.format(dateStart);
                        tvStartTime.setText(formateDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Only personal-vehicle trips show the odometer, vehicle and photo section.
                    // Travel-type or vehicle codes that match none of the branches leave those
                    // labels untouched.
                    if (travel_by.equalsIgnoreCase("P")) {
                        linPersonal.setVisibility(View.VISIBLE);
                        tvTravelBy.setText("Personal Vehicle");
                        if(travel_type.equalsIgnoreCase("O")) {
                            tvTravelType.setText("Outstation");
                        }else if(travel_type.equalsIgnoreCase("L")) {
                            tvTravelType.setText("Local/Base Location");
                        }

                        if (vtype.equalsIgnoreCase("2W")) {
                            tvVehicleType.setText("Bike");
                        } else if (vtype.equalsIgnoreCase("4W")) {
                            tvVehicleType.setText("Car");
                        }

                        tvODOMeter.setText(start_trip_kms);
                        tvVehicleNumber.setText(vregid);
                        Glide.with(EndTripActivity.this).load(start_trip_photo).into(ivStartPhoto);

                    }else if(travel_by.equalsIgnoreCase("T")) {
                        linPersonal.setVisibility(View.GONE);
                        tvTravelBy.setText("Taxi/Public Transport");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == Const.SERVICE_CODE.END_TRIP) {
            Utils.removeCustomeProgressDialog();
            if (ParsingController.getInstance(this).isSucess(response)) {
                // Records in preferences that the trip ended, then closes the screen. If the
                // server does not report success, the screen stays open with the entered data.
                PreferenceHelper.getInstance(EndTripActivity.this).putis_TripEnd(1);
                Toast.makeText(EndTripActivity.this, "Trip has been ended successfully", Toast.LENGTH_LONG).show();
                finish();
            }
        }else if (requestCode == Const.SERVICE_CODE.GET_LOC_ADDRS) {
            if (ParsingController.getInstance(this).isSucess(response)) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A successful lookup leaves islocationget true so later fixes do not repeat
                    // it. Both failure paths clear it so the next fix retries.
                    cust_address = jobj.getString("address");

                } catch (JSONException e) {
                    e.printStackTrace();
                    islocationget = false;
                }
            } else {
                islocationget = false;
            }
        }

    }

    /**
     * Creates an empty image file first and gives the camera a FileProvider URI to it, so the
     * full-size image is written at imagePath. If the file cannot be created, or no camera app
     * resolves the intent, nothing is launched.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = new ImageNewHelper().createImageFile(this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
            return;
        }
        try {
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Ignores results that are not RESULT_OK. Both branches replace imagePath with the compressed
     * copy and accept the photo only if that file exists. The camera branch relies on the URI and
     * path that takePhoto stored before launching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                if (pictureUri != null) {
                    imagePath = new ImageNewHelper().compressImage(EndTripActivity.this, imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(EndTripActivity.this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        imagePath = new ImageNewHelper().compressImage(EndTripActivity.this, pictureUri.toString());
                        File file = new File(imagePath);
                        if (file.exists()) {
                            setPhoto();
                        }
                    } else {
                        Utils.showToast(EndTripActivity.this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
        }
    }

    /**
     * Makes the compressed path the photo sent on submit and previews it.
     */
    private void setPhoto() {
        selectedEndPhoto = imagePath;

        Glide.with(this).load(selectedEndPhoto).into(ivEndPhoto);
    }

    /**
     * With GPS on, it closes any leftover prompt and starts location updates, creating the helper
     * only once and reusing it afterwards. With GPS off, it shows the enable-GPS prompt unless one
     * is already visible. Returning from the settings screen runs this check again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
        }
    }

    /**
     * The positive button opens the system location settings and closes the prompt. The negative
     * button closes the prompt and finishes this activity.
     */
    public void showGPSDialog() {
        gpsAlertDialog = new InfoDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {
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
                finish();
            }
        }.create();
        gpsAlertDialog.show();
    }

    /**
     * Required by the listener interface; only the LatLng location callback does any work here.
     */
    @Override
    public void onConntected(Bundle bundle) {

    }

    /**
     * Every fix overwrites the coordinates sent on submit. A lookup starts only if none has run or
     * the last one failed.
     */
    @Override
    public void onLocationReceived(LatLng latLng) {
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
        if(!islocationget) {
            islocationget = true;
            getAddLocation();
        }

    }

    @Override
    public void onLocationReceived(Location location) {

    }

    @Override
    public void onConntected(Location location) {

    }

}
