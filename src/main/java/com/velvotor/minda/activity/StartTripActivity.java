/*
 * This activity collects the details needed to start a trip: whether the user travels today, how,
 * the trip type, the vehicle type and number, and an odometer reading and photo. Drop-down dialogs
 * fill string fields, and changing a parent choice clears the choices that depend on it.
 * isValidate checks those fields in a fixed order before saveData posts them together with the
 * latest coordinates and the looked-up address. Every server reply arrives in onTaskCompleted,
 * which dispatches on the service code. onResume insists on GPS before starting LocationHelper,
 * whose first fix triggers an address lookup that is repeated on later fixes only if it fails.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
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
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.dialog.DropDownDialog;
import com.velvotor.minda.dialog.InfoDialog;
import com.velvotor.minda.dialog.VehicleDialog;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as the click listener for every view and as the callback for every HTTP
 * request, so all clicks and responses come back to onClick and onTaskCompleted below.
 */
public class StartTripActivity extends BaseActivity implements LocationHelper.OnLocationReceived
{

    TextView tvTravelBy, tvTravelType, tvVehicleType, tvVehicleNumber,tvStartPhoto,tvTravelToday;
    ImageView ivStartPhoto;
    Button btnSubmit;
    EditText etStartODO;
    LinearLayout linPersonal;

    /**
     * This same list instance is handed to the parser on each EMP_VEHICLE response and to
     * VehicleDialog, so the dialog always shows the most recently fetched vehicles for the current
     * vehicle type.
     */
    ArrayList<DropDownBean> arlstvehicle = new ArrayList<>();
    /**
     * Each selection field holds the code value of the chosen DropDownBean, not its label, and ""
     * means nothing is chosen, which isValidate tests. selectedStartPhoto holds the compressed
     * image path. cust_address stays "" until an address lookup succeeds.
     */
    String strTravelBy = "", strTravelType = "", strVehicleType = "",strTravelToday="" , strVehicleNumber = "", selectedStartPhoto = "", cust_address = "";
    private LocationHelper locationHelper;
    /**
     * Gate for the address lookup. It is set true before the request goes out and reset to false
     * when there is no internet, the lookup fails or the reply can't be parsed, so the next
     * location fix retries.
     */
    boolean islocationget = false;
    private LocationManager manager;
    private AlertDialog gpsAlertDialog;
    /**
     * Request codes compared against requestCode in onActivityResult.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * pictureUri is the content URI handed to the camera app. imagePath is the absolute path of
     * the file the camera writes into, and it is later replaced by the path of the compressed
     * copy.
     */
    private Uri pictureUri = null;
    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_trip);

        initToolBar("Start Trip");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvTravelBy = findViewById(R.id.tvTravelBy);
        tvTravelType = findViewById(R.id.tvTravelType);
        tvVehicleType = findViewById(R.id.tvVehicleType);
        tvVehicleNumber = findViewById(R.id.tvVehicleNumber);
        tvStartPhoto = findViewById(R.id.tvStartPhoto);
        etStartODO = findViewById(R.id.etStartODO);
        ivStartPhoto = findViewById(R.id.ivStartPhoto);
        linPersonal = findViewById(R.id.linPersonal);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvTravelToday = findViewById(R.id.tvTravelToday);

        // Kept so that onResume can check the GPS provider each time the screen comes back.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // onClick tells these views apart by reference comparison, so each view registered here
        // needs a matching branch there.
        tvTravelBy.setOnClickListener(this);
        tvTravelType.setOnClickListener(this);
        tvVehicleType.setOnClickListener(this);
        tvVehicleNumber.setOnClickListener(this);
        tvStartPhoto.setOnClickListener(this);
        ivStartPhoto.setOnClickListener(this);
        tvTravelToday.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        // Each drop-down builds its value/label pairs fresh on every click. The value goes into
        // the matching field and the label into the TextView.
        if (view == tvTravelBy)
        {
            ArrayList<DropDownBean> arlstTravelBy = new ArrayList<>();
            arlstTravelBy.add(new DropDownBean("P", "Personal Vehicle"));
            arlstTravelBy.add(new DropDownBean("T", "Taxi/Public Transport"));

            new DropDownDialog(StartTripActivity.this, arlstTravelBy, "Travel by")
            {
                @Override
                public void onItemClick(DropDownBean dropDownBean)
                {
                    strTravelBy = dropDownBean.getValue();
                    tvTravelBy.setText(dropDownBean.getLabel());
                    // Choosing T hides the personal-vehicle section and clears its three
                    // selections. Switching back to P therefore forces them to be chosen again,
                    // and saveData skips them while T is set.
                    if (strTravelBy.equalsIgnoreCase("T")){
                        linPersonal.setVisibility(View.GONE);

                        tvTravelType.setText("");
                        strTravelType = "";
                        tvVehicleType.setText("");
                        strVehicleType = "";
                        tvVehicleNumber.setText("");
                        strVehicleNumber = "";
                    }else {
                        linPersonal.setVisibility(View.VISIBLE);
                    }

                    this.dismiss();
                }
            }.show();
        }
        else if (view == tvTravelType)
        {
            ArrayList<DropDownBean> arlstTripType = new ArrayList<>();
            arlstTripType.add(new DropDownBean("L", "Local/Base Location"));
            arlstTripType.add(new DropDownBean("O", "Outstation"));

            new DropDownDialog(StartTripActivity.this, arlstTripType, "Travel/Trip Type")
            {
                @Override
                public void onItemClick(DropDownBean dropDownBean)
                {
                    strTravelType = dropDownBean.getValue();
                    tvTravelType.setText(dropDownBean.getLabel());

                    this.dismiss();
                }
            }.show();
        }
        else if (view == tvVehicleType)
        {
            ArrayList<DropDownBean> arlstVType = new ArrayList<>();
            arlstVType.add(new DropDownBean("2W", "Bike"));
            arlstVType.add(new DropDownBean("4W", "Car"));

            new DropDownDialog(StartTripActivity.this, arlstVType, "Vehicle Type")
            {
                @Override
                public void onItemClick(DropDownBean dropDownBean)
                {
                    // The vehicle list depends on the type. A new type clears any chosen number
                    // and fetches that type's vehicles with a spinner, and the reply reopens the
                    // vehicle dialog.
                    strVehicleType = dropDownBean.getValue();
                    tvVehicleType.setText(dropDownBean.getLabel());
                    this.dismiss();
                    strVehicleNumber = "";
                    tvVehicleNumber.setText("");
                    getVehicle(true);
                }
            }.show();
        }
        else if (view == tvVehicleNumber)
        {
            // Opens the dialog with whatever list was last fetched; no new request is made here.
            vehicleDialogShow();
        }
        else if (view == tvStartPhoto || view == ivStartPhoto){
            takePhoto();
        }
        else if (view == btnSubmit){
            if (isValidate())
                saveData();
        }
        else if (view == tvTravelToday)
        {
            ArrayList<DropDownBean> arlstTravelToday = new ArrayList<>();
            arlstTravelToday.add(new DropDownBean("Y", "Yes"));
            arlstTravelToday.add(new DropDownBean("N", "No"));

            new DropDownDialog(StartTripActivity.this, arlstTravelToday, "Travel Today")
            {
                @Override
                public void onItemClick(DropDownBean dropDownBean)
                {
                    strTravelToday = dropDownBean.getValue();
                    tvTravelToday.setText(dropDownBean.getLabel());
                    // Answering N hides both travel-by and the personal section and clears all
                    // their values. isValidate then stops after the first check, and saveData
                    // sends travel_by as "" with no personal fields.
                    if (strTravelToday.equals("N")){
                        linPersonal.setVisibility(View.GONE);
                        tvTravelBy.setVisibility(View.GONE);

                        tvTravelBy.setText("");
                        strTravelBy = "";

                        tvTravelType.setText("");
                        strTravelType = "";
                        tvVehicleType.setText("");
                        strVehicleType = "";
                        tvVehicleNumber.setText("");
                        strVehicleNumber = "";
                    }else {
                        linPersonal.setVisibility(View.VISIBLE);
                        tvTravelBy.setVisibility(View.VISIBLE);
                    }

                    this.dismiss();
                }
            }.show();
        }
    }

    private void saveData() {

        // Returns without showing a spinner, so nothing needs to be dismissed on this path.
        if (!isInternetAvailable())
            return;

        // The spinner is removed in the START_TRIP branch of onTaskCompleted.
        Utils.showCustomeProgressDialog(StartTripActivity.this, null, false);

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", Const.SERVICE_URL.START_TRIP);
        requestMap.put("emp_code", PreferenceHelper.getInstance(StartTripActivity.this).getEmpCode());
        requestMap.put("travel_by", strTravelBy);

        // String concatenation gives values such as "12.5". Before the first fix they are "0.0",
        // and cust_address is "" until a lookup succeeds.
        requestMap.put("lat",""+addresslat);
        requestMap.put("lng",""+addresslng);
        requestMap.put("start_trip_addrs",cust_address);

        requestMap.put("travel_by", strTravelBy);
        requestMap.put("is_travel", strTravelToday);



        // The photo, trip type, vehicle and odometer entries are only added for P. For T or N
        // these keys are absent from the map, not sent empty.
        if (strTravelBy.equalsIgnoreCase("P")){

            requestMap.put("start_trip_photo", selectedStartPhoto);

            requestMap.put("travel_type", strTravelType);
            requestMap.put("vtype", strVehicleType);
            requestMap.put("emp_vid", strVehicleNumber);
            requestMap.put("start_trip_km", etStartODO.getText().toString().trim());

        }
        requestMap.put("emp_device_imei", PreferenceHelper.getInstance(StartTripActivity.this).getImei());

        // The reply comes back to onTaskCompleted with START_TRIP as the service code.
        new MultiPartRequester(StartTripActivity.this, requestMap, Const.SERVICE_CODE.START_TRIP, StartTripActivity.this);

    }

    /**
     * Checks run in a fixed order and stop at the first gap, showing one message. For example, Y,
     * P, L, 2W and a chosen vehicle with an empty odometer puts an error on that field, focuses it
     * and returns false before the photo is checked. With N, only the first check applies.
     */
    @Override
    public boolean isValidate()
    {
        if (Utils.isEmpty(strTravelToday))
        {
            Utils.showToast(this, "Please Select Travel Today");
            return false;
        }

        // Every check below applies only when the user travels today, and the vehicle checks only
        // apply for P.
        if (strTravelToday.equals("Y")){



        if (Utils.isEmpty(strTravelBy))
        {
            Utils.showToast(this, "Please Select Travel by");
            return false;
        }

        if (strTravelBy.equalsIgnoreCase("P")){
            if (Utils.isEmpty(strTravelType))
            {
                Utils.showToast(this, "Please Select Travel Type");
                return false;
            }

            if (Utils.isEmpty(strVehicleType))
            {
                Utils.showToast(this, "Please Select Vehicle Type");
                return false;
            }

            if (Utils.isEmpty(strVehicleNumber))
            {
                Utils.showToast(this, "Please Select Vehicle Number");
                return false;
            }

            // A missing odometer reading is reported on the field itself rather than as a toast.
            if (Utils.isEmpty(etStartODO.getText().toString().trim()))
            {
                etStartODO.setError("Please enter value.");
                etStartODO.requestFocus();
                return false;
            }

            // Satisfied only after setPhoto has stored a compressed image path.
            if (Utils.isEmpty(selectedStartPhoto))
            {
                Utils.showToast(this, "Please Select ODO Meter Photo");
                return false;
            }
            }
        }






        return true;
    }

    /**
     * The list is fetched per vehicle type, so a type must be chosen first.
     */
    private void vehicleDialogShow() {
        if (Utils.isEmpty(strVehicleType))
            Utils.showToast(StartTripActivity.this, "Please Select Vehicle Type");
        else {
            new VehicleDialog(StartTripActivity.this, arlstvehicle, "Select Vehicle") {
                @Override
                public void onItemClick(DropDownBean dropDownBean) {
                    tvVehicleNumber.setText(dropDownBean.getLabel());
                    strVehicleNumber = dropDownBean.getValue();
                }

                @Override
                public void onNewRegisterClick(String selectedVehicle) {
                    // Registering a new vehicle goes through AddVehicle, whose success triggers a
                    // refetch and then reopens this dialog.
                    AddVehicle(selectedVehicle);
                }
            }.show();
        }
    }

    /**
     * The spinner shown here is meant to stay up through the refetch. On success onTaskCompleted
     * calls getVehicle(false), which opens no second spinner, and the EMP_VEHICLE branch removes
     * this one.
     */
    private void AddVehicle(String vehicleRegId) {

        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(StartTripActivity.this, null, false);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", Const.SERVICE_URL.ADD_EMP_VEHICLE);
        requestMap.put("emp_code", PreferenceHelper.getInstance(StartTripActivity.this).getEmpCode());
        requestMap.put("vtype", strVehicleType);
        requestMap.put("vregid", vehicleRegId);

        new HttpAsyncRequester(StartTripActivity.this, requestMap, Const.SERVICE_CODE.ADD_EMP_VEHICLE, StartTripActivity.this);


    }

    /**
     * isDialogShow is false only when called after AddVehicle, whose spinner is still showing.
     */
    private void getVehicle(boolean isDialogShow) {

        // Removing the spinner here matters when AddVehicle's spinner is still up, so that the
        // chain does not leave it open.
        if (!isInternetAvailable()) {
            Utils.removeCustomeProgressDialog();
            return;
        }

        if (isDialogShow)
        Utils.showCustomeProgressDialog(StartTripActivity.this, null, false);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", Const.SERVICE_URL.EMP_VEHICLE);
        requestMap.put("emp_code", PreferenceHelper.getInstance(StartTripActivity.this).getEmpCode());
        requestMap.put("vtype", strVehicleType);

        new HttpAsyncRequester(StartTripActivity.this, requestMap, Const.SERVICE_CODE.EMP_VEHICLE, StartTripActivity.this);


    }

    /**
     * Asks the server to turn the latest coordinates into an address for start_trip_addrs.
     */
    private void getAddLocation() {
        if(!isInternetAvailable()) {
            // Resetting the gate lets the next location fix try again.
            islocationget = false;
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());

        map.put("lat", String.valueOf(addresslat));
        map.put("lng", String.valueOf(addresslng));
        map.put("emp_device_imei", PreferenceHelper.getInstance(StartTripActivity.this).getImei());

        // No spinner is shown, so the GET_LOC_ADDRS branch removes none.
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.GET_LOC_ADDRS, this);

    }

    /**
     * Dispatches on the service code the request was created with. START_TRIP and EMP_VEHICLE
     * always remove the spinner, while ADD_EMP_VEHICLE removes it only on failure because a
     * refetch follows on success.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        if (serviceCode == Const.SERVICE_CODE.EMP_VEHICLE) {
            Utils.removeCustomeProgressDialog();
            if (ParsingController.getInstance(StartTripActivity.this).isSucess(response)) {
                ParsingController.getInstance(StartTripActivity.this).parseVehicleList(response, arlstvehicle);
                // Reopening the dialog here is how a freshly added vehicle appears without another
                // tap.
                vehicleDialogShow();
            }

        }else if (serviceCode == Const.SERVICE_CODE.ADD_EMP_VEHICLE){
            if (ParsingController.getInstance(StartTripActivity.this).isSucess(response)) {
                getVehicle(false);
            }else {
                Utils.removeCustomeProgressDialog();
            }
        }
        else if (serviceCode == Const.SERVICE_CODE.START_TRIP){
            Utils.removeCustomeProgressDialog();
            if (ParsingController.getInstance(StartTripActivity.this).isSucess(response)) {
                // The trip-started flag is stored before finish closes the screen.
                PreferenceHelper.getInstance(StartTripActivity.this).putis_TripStarted(1);
                Toast.makeText(StartTripActivity.this, "Trip has been started successfully", Toast.LENGTH_LONG).show();
                finish();

            }

        }
        else if (serviceCode == Const.SERVICE_CODE.GET_LOC_ADDRS) {

            if (ParsingController.getInstance(this).isSucess(response))
            {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // getString throws if "address" is absent, which resets the gate. On success
                    // the gate stays true, so cust_address keeps the first fix's address while
                    // addresslat and addresslng keep updating.
                    cust_address = jobj.getString("address");

                } catch (JSONException e) {
                    e.printStackTrace();
                    islocationget = false;
                }
            }else
                islocationget = false;

        }
    }

    /**
     * The camera writes the full image into a file created here, through the content URI passed as
     * EXTRA_OUTPUT. imagePath is remembered because the result intent carries no path in that
     * case.
     */
    private void takePhoto() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        // Cleared first so that a failed setup leaves it null, and the TAKE_PICTURE branch then
        // shows the unable-to-select message.
        pictureUri = null;
        try {
            ImageNewHelper imageHelper = new ImageNewHelper();
            photoFile = imageHelper.createImageFile(this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();

        }

        try {
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception ex) {
            Log.e("tester", ex.toString());

        }
        // The intent is launched only if some app can handle image capture; otherwise nothing
        // happens.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // resultcode is used to check request is success or failed
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture returns here, keeping any previously chosen photo.
        if (Activity.RESULT_OK != resultCode)
            return;

        switch (requestCode)
        {
            // The gallery branch compresses the image from the returned URI's string rather than
            // from a file path.
            case CHOOE_PHOTO_GALLARY:
                if (data != null)
                {
                    if (Activity.RESULT_OK == resultCode)
                    {
                        if (data != null)
                        {
                            pictureUri = data.getData();
                            if (pictureUri != null)
                            {
                                ImageNewHelper imageHelper=new ImageNewHelper();
                                imagePath = imageHelper.compressImage(StartTripActivity.this, pictureUri.toString());
                                // The photo is only accepted if the compressed file really exists
                                // on disk.
                                if (new File(imagePath).exists())
                                    setPhoto();
                            }
                            else
                            {
                                Utils.showToast(StartTripActivity.this,
                                        getString(R.string.msg_unable_select_image));
                            }
                        }
                    }
                }
                break;
            case TAKE_PICTURE:
                // Compresses the file the camera wrote to imagePath, and the returned path
                // replaces imagePath.
                if (pictureUri != null)
                {
                    ImageNewHelper imageHelper=new ImageNewHelper();
                    imagePath = imageHelper.compressImage(StartTripActivity.this, imagePath);
                    if (new File(imagePath).exists())
                        setPhoto();
                }
                else
                    Utils.showToast(StartTripActivity.this, getString(R.string.msg_unable_select_image));
                break;
        }
    }

    /**
     * Storing the path is what satisfies isValidate's photo check. Glide only displays the file.
     */
    private void setPhoto()
    {
        selectedStartPhoto = imagePath;
        Glide.with(this).load(selectedStartPhoto).into(ivStartPhoto);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every return to the screen, including coming back from the location
        // settings opened by showGPSDialog. If GPS is now on, the prompt is dismissed and updates
        // start.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // The helper is created once and reused, and onStart is called on every resume.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
        }
    }


    public void showGPSDialog(){

        // The positive button opens the system location settings, and onResume checks again on
        // return. The negative button closes the screen, so no trip can start with GPS off.
        gpsAlertDialog = new InfoDialog(StartTripActivity.this,
                R.string.dialog_no_gps_messgae,
                R.string.dialog_enable_gps,
                R.string.dialog_exit) {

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
     * The latest coordinates, overwritten on every fix and read by saveData and getAddLocation.
     */
    double addresslat =0.0,addresslng=0.0;

    /**
     * Left empty; the LatLng callback below is the one that updates the position.
     */
    @Override
    public void onLocationReceived(Location location) {

    }

    @Override
    public void onLocationReceived(LatLng latLng) {
        // Every fix updates the coordinates sent with the trip, but only a fix while the gate is
        // false starts an address lookup.
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
        if (!islocationget) {
            islocationget = true;
          getAddLocation();
        }

    }

    /**
     * Left empty, as is the Bundle variant below.
     */
    @Override
    public void onConntected(Location location) {

    }

    @Override
    public void onConntected(Bundle bundle) {

    }
}
