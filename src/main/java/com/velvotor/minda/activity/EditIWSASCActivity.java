/*
 * Shows an existing customer's profile for editing, lets the user change it through text fields,
 * pickers and photos, and posts the update to the server. onCreate binds the views and requests
 * both the territory list and the customer's saved details. Every request names this activity as
 * listener, so each reply arrives in onTaskCompleted, keyed by service code, which fills the
 * cached lists, pre-fills the form or opens the matching picker. The picker callbacks and the
 * details reply write the shared selected* fields and beans, which isValidate checks before
 * saveRecord reads them. Location fixes from LocationHelper land in myloc, which is used to tag
 * new photos with EXIF GPS data and to set the customer's coordinates when a shop photo is taken.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.DistrictBean;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectDistrictDialog;
import com.velvotor.minda.dialog.DropDownDialog;
import com.velvotor.minda.dialog.DropDownWithoutSearchDialog;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view registered in onCreate uses this activity as its click listener, and every request
 * uses it as its result callback. Implementing LocationHelper.OnLocationReceived lets the helper
 * started in onResume deliver fixes here.
 */
public class EditIWSASCActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    TextView tvIdCardType,tvUNORegistration,tvVehicleSegment,tvIdCardPhoto, tvCity,tvOwnerPhoto, tvShopPhoto, tvCustomerSubType;
    /**
     * Holds the chosen territory. It stays null until the user picks one or the details reply
     * rebuilds it from territory_name. getDistrictList and saveRecord read getCustCity() from it,
     * and isValidate rejects a null value so those calls only run once it is set.
     */
    private CustomerTerritory customerTerritory;
    /**
     * Starts false so that the area lookup fired while the details reply fills in a 6-character
     * pincode does not pop up the city picker. The first GET_AREA reply sets it true, so pincodes
     * typed later open the picker automatically.
     */
    boolean ispincodeentred=false;
    /**
     * Holds the date of birth. The details reply sets it from the stored date and onDateSet
     * replaces it with a fresh instance, and both paths format it into tvDOB and selecteddob.
     */
    Calendar calendardob = Calendar.getInstance();
    TextView tvSelectTerritory, tvState, tvDistrict;
    EditText etPincode;
    Button btnSubmit;
    TextView tvDOB;
    private DatePickerDialog dobDialogOrder;
    /**
     * Display format for tvDOB. The request format beside it always yields "yyyy-MM-dd" with
     * English digits, whatever the device locale, and is also used to parse the stored date from
     * the details reply.
     */
    private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat();
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Stays empty until a date is loaded or picked, and saveRecord sends it as "dob" even when
     * empty.
     */
    private String selecteddob = "";
    /**
     * Local file paths of photos captured or picked in this session, set only by setPhoto. An
     * empty value means no new photo for that slot, and saveRecord then leaves the matching
     * parameter out.
     */
    private String selectedIdCardPhoto = "";
    private String selectedRetailerPhoto = "";
    private String selectedShopPhoto = "";
    private DistrictBean districtBean = null;
    /**
     * These lists cache lookup replies. When a list is empty, the matching click sends a request
     * and the reply opens the picker; otherwise the click opens the picker from the cache.
     */
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();
    ArrayList<DropDownBean> arlstSubType = new ArrayList<>();
    ArrayList<DropDownBean> arlstArea = new ArrayList<>();

    /**
     * listProductClass is cleared before each product-class reply is parsed, so a failed reply
     * leaves it empty and the next tap fetches it again. arlstSegmentselected is filled from the
     * cust_prod_class array in the details reply.
     */
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    private ArrayList<DropDownBean> arlstSegmentselected = new ArrayList<>();

    ImageView ivTakeIdCardPhoto;
    ImageView ivTakeRetailerPhoto, ivShopPhoto;

    /**
     * Request codes passed to startActivityForResult, which onActivityResult switches on to tell a
     * camera capture from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;

    /**
     * Holds the FileProvider URI handed to the camera, or the URI returned by the gallery. On a
     * capture result, a null value means no output target was set up.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Names the slot (IDCARDTYPE, OWNERTYPE or SHOPTYPE) that the next photo fills. onClick sets
     * it before opening the camera or chooser, and setPhoto reads it when the result comes back.
     */
    String imageSelection = "";
    /**
     * Set to the empty file created for the camera, then replaced by whatever path compressImage
     * returns. setPhoto copies it into the chosen slot.
     */
    private  String imagePath;
    private Bitmap bitmap;
    EditText etRetailerName, etShopName, etMobileNo, etAlternateNo, etAddressLine1, etAddressLine2, etEmailId;
    /**
     * The customer's coordinates and resolved address. They start at 0.0 and "", are loaded from
     * the details reply, and are replaced when a shop photo is taken with a location fix.
     * saveRecord sends all three.
     */
    double addresslat = 0.0;
    double addresslng = 0.0;
    String cust_address = "";
    /**
     * Slot tags compared case-insensitively in setPhoto.
     */
    public static String IDCARDTYPE = "idcard", OWNERTYPE = "owner", SHOPTYPE = "Shop";
    private String selectedIdCardType = "";
    private String selectedVehicleSegment = "";
    private String selectedCustomerSubType = "";
    /**
     * myloc is the latest Location from LocationHelper and stays null until the first fix. Photo
     * tagging and shop coordinates both depend on it.
     */
    private LatLng latlng;
    private Location myloc;
    private LocationManager manager;
    private LocationHelper locationHelper;
    /**
     * Non-null only while the GPS prompt is up. Each dismissal path sets it back to null so that
     * onResume can tell whether to show the prompt again.
     */
    private Dialog gpsAlertDialog;
    /**
     * Both come from the launching intent. cust_type_id must be present because onCreate calls
     * equalsIgnoreCase on it, and it is also sent with several lookups and the update.
     */
    String cust_type_id = "", cust_type = "";
    /**
     * The picked area as a bean whose value is sent as area_id and whose label is sent as
     * cust_city. It stays null until a city is picked or loaded, and isValidate blocks saving
     * while it is null.
     */
    private DropDownBean selectedCity=null;
    /**
     * Identifies the customer for both the details request and the update request.
     */
    private String cust_code = "";
    /**
     * Photo locations loaded from the details reply and shown with Glide. They are never copied
     * into the selected* paths, but an existing id card photo satisfies the id card check in
     * isValidate.
     */
    String  cust_id_card_photo,cust_photo,cust_shop_photo;
    /**
     * Holds "0" or "1" from the details reply, or the value of the item picked in the dropdown. An
     * empty value fails validation.
     */
    private String selectedUNORegistration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_iwsasc_layout);
        cust_type = getIntent().getStringExtra("Cust_type");
        cust_type_id = getIntent().getStringExtra("Cust_type_id");
        cust_code = getIntent().getStringExtra("cust_code");
        initToolBar("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Used only by onResume to check whether the GPS provider is enabled.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        etRetailerName = (EditText) findViewById(R.id.etRetailerName);
        etShopName = (EditText) findViewById(R.id.etShopName);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etAlternateNo = (EditText) findViewById(R.id.etAlternateNo);
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        tvDOB = (TextView) findViewById(R.id.tvDOB);
        ivTakeIdCardPhoto = (ImageView) findViewById(R.id.ivTakeIdCardPhoto);
        ivTakeRetailerPhoto = (ImageView) findViewById(R.id.ivTakeRetailerPhoto);
        ivShopPhoto = (ImageView) findViewById(R.id.ivShopPhoto);
        etAddressLine1 = (EditText) findViewById(R.id.etAddressLine1);
        etAddressLine2 = (EditText) findViewById(R.id.etAddressLine2);
        tvState = (TextView) findViewById(R.id.tvState);
        tvSelectTerritory = (TextView) findViewById(R.id.tvSelectTerritory);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        etPincode = (EditText) findViewById(R.id.etPincode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        tvIdCardType = (TextView) findViewById(R.id.tvIdCardType);
        tvUNORegistration = (TextView) findViewById(R.id.tvUNORegistration);
        tvVehicleSegment = (TextView) findViewById(R.id.tvVehicleSegment);
        tvCustomerSubType = (TextView) findViewById(R.id.tvCustomerSubType);
        tvIdCardPhoto = (TextView) findViewById(R.id.tvIdCardPhoto);

        tvOwnerPhoto = (TextView) findViewById(R.id.tvOwnerPhoto);
        tvShopPhoto = (TextView) findViewById(R.id.tvShopPhoto);
        tvCity = (TextView) findViewById(R.id.tvCity);

        // Must run before any tap on tvDOB, because onClick shows dobDialogOrder without checking
        // it for null.
        initDate();

        // A type id of "5" labels the owner field and owner photo with IWS wording. Any other id
        // uses ASC wording.
        if (cust_type_id.equalsIgnoreCase("5")) {
            etRetailerName.setHint("* IWS Owner Name");
            tvOwnerPhoto.setText("* IWS Owner Photo");
        } else {
            etRetailerName.setHint("* ASC Owner Name");
            tvOwnerPhoto.setText("* ASC Owner Photo");
        }

        // Every listener is this activity. onClick tells the views apart by reference, so a view
        // must be registered here and also handled there.
        tvDOB.setOnClickListener(this);
        tvIdCardType.setOnClickListener(this);
        tvCustomerSubType.setOnClickListener(this);
        tvVehicleSegment.setOnClickListener(this);
        ivTakeIdCardPhoto.setOnClickListener(this);
        tvIdCardPhoto.setOnClickListener(this);
        ivTakeRetailerPhoto.setOnClickListener(this);
        tvOwnerPhoto.setOnClickListener(this);
        ivShopPhoto.setOnClickListener(this);
        tvShopPhoto.setOnClickListener(this);
        tvUNORegistration.setOnClickListener(this);

        tvState.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        // Loads the territory list up front so the territory picker can open from the cache. It
        // runs alongside getData, and each request shows and removes the shared progress dialog.
        getCustomerTerritoryList(true);

        // Only afterTextChanged does any work. It also fires when the details reply sets the
        // pincode in code, which is how the stored pincode's area list gets loaded.
        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Sends an area lookup as soon as the trimmed text is exactly 6 characters long.
                // For example, "56000" sends nothing and "560001" sends a request; a 7th character
                // stops further lookups.
                if (!Utils.isEmpty(etPincode.getText().toString().trim()) && etPincode.getText().toString().trim().length() == 6) {

                    getArea(etPincode.getText().toString().trim());
                }
            }
        });
        // Loads the saved profile. Its reply pre-fills the form and the fields the validator and
        // saveRecord depend on.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so that returning from location settings with GPS on dismisses
        // the prompt and starts location updates. The LocationHelper is created only once.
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

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view by reference against the fields bound in onCreate.
        if (v == tvDOB) {
            dobDialogOrder.show();
        } else if (v == tvIdCardType) {
            showIdcardDialog();
        } else if (v == tvVehicleSegment) {
            // The first tap fetches the list and the reply opens the picker; later taps open the
            // picker from the cached list.
            if (listProductClass.size() == 0) {
                getProductClass();
            } else {
                showProductClassDialog();
            }
        } else if (v == tvCustomerSubType) {
            if (arlstSubType.size() == 0) {
                getCustomerSubType();
            } else {
                showCustomerSubTypeDialog();
            }
        } else if (v == ivTakeIdCardPhoto || v == tvIdCardPhoto) {
            // The id card slot offers both gallery and camera. The owner and shop slots below go
            // straight to the camera.
            imageSelection = IDCARDTYPE;
            showPictureDialog();
        } else if (v == ivTakeRetailerPhoto || v == tvOwnerPhoto) {
            imageSelection = OWNERTYPE;
            takePhoto();
        } else if (v == ivShopPhoto || v == tvShopPhoto) {
            imageSelection = SHOPTYPE;
            takePhoto();
        }else if (v == tvDistrict) {
            // Districts are fetched by the territory's city, so a territory must be chosen first.
            if(customerTerritory==null){
                Toast.makeText(this,"Select Terriory.",Toast.LENGTH_SHORT).show();
            }else if(arlstDistrict.size() == 0){
                getDistrictList(true);
            }else{
                showDistrictDialog();
            }
        } else if (v == tvSelectTerritory) {
            if (listCustomerTerritory.size() == 0) {
                getCustomerTerritoryList(true);
            } else {
                // Picking a territory resets the state label and clears the district, because the
                // old district may not belong to it. It then fetches the new territory's
                // districts, and the reply opens the district picker.
                new SelectCustomerRootDialog(EditIWSASCActivity.this, listCustomerTerritory) {
                    @Override
                    public void onItemClick(CustomerTerritory territory) {
                        tvSelectTerritory.setText(territory.getCustCity());
                        tvSelectTerritory.setSelected(true);
                        customerTerritory = territory;
                        tvState.setText(getString(R.string.txt_state));
                        districtBean = null;
                        tvDistrict.setText(getString(R.string.txt_select_district));
                        tvDistrict.setSelected(false);
                        dismiss();
                        getDistrictList(true);
                    }
                }.show();
            }
        } else if (v == btnSubmit) {
            // saveRecord dereferences customerTerritory, districtBean and selectedCity, so it runs
            // only after isValidate has confirmed they are set.
            if (isValidate()) {
                saveRecord();
            }
        } else if (v == tvCity) {
            // With an empty cache, the tap works only when the pincode is 6 characters long;
            // otherwise nothing happens.
            if(arlstArea.size()==0 ){
                if (etPincode.getText().toString().trim().length() == 6) {
                    getArea(etPincode.getText().toString().trim());
                }
            }else{
                showareaDialog();
            }
        } else if (v == tvUNORegistration) {
            // The options come from Utils. The label is shown and the value is kept for saving.
            new DropDownWithoutSearchDialog(EditIWSASCActivity.this, Utils.getUnoStartRegistration(), "UNO STAR Registration") {
                @Override
                public void onItemClick(DropDownBean value) {
                    tvUNORegistration.setText(value.getLabel());
                    tvUNORegistration.setSelected(true);
                    selectedUNORegistration = value.getValue();
                    dismiss();
                }
            }.show();
        }
    }
    /**
     * Replaces selectedCity with the whole picked bean, so its value and label later become
     * area_id and cust_city.
     */
    private void showareaDialog() {

        new DropDownDialog(EditIWSASCActivity.this, arlstArea, "Select City") {
            @Override
            public void onItemClick(DropDownBean value) {
                tvCity.setText(value.getLabel());
                selectedCity = value;
                dismiss();
            }

        }.show();
    }
    /**
     * The picked district also supplies the state label, so state and district stay consistent.
     */
    private void showDistrictDialog() {
        new SelectDistrictDialog(EditIWSASCActivity.this, arlstDistrict, getString(R.string.select_district_title)) {
            @Override
            public void onItemClick(DistrictBean districtBean1) {
                tvDistrict.setText(districtBean1.getDistrict_name());
                tvDistrict.setSelected(true);
                districtBean = districtBean1;
                tvState.setText(districtBean1.getState_name());
                dismiss();
            }
        }.show();
    }
    /**
     * Stores only the picked value, which saveRecord sends as cust_sub_type_id.
     */
    private void showCustomerSubTypeDialog() {
        new DropDownWithoutSearchDialog(EditIWSASCActivity.this, arlstSubType, "Select Customer Type") {
            @Override
            public void onItemClick(DropDownBean value) {
                tvCustomerSubType.setText(value.getLabel());
                tvCustomerSubType.setSelected(true);
                selectedCustomerSubType = value.getValue();
                dismiss();
            }

        }.show();

    }

    /**
     * Stores a single segment value, which saveRecord sends as cust_prod_class.
     */
    private void showProductClassDialog() {

        new DropDownDialog(EditIWSASCActivity.this, listProductClass, "Select Vehicle Segment") {
            @Override
            public void onItemClick(DropDownBean value) {
                tvVehicleSegment.setText(value.getLabel());
                selectedVehicleSegment = value.getValue();
                dismiss();
            }

        }.show();

    }

    /**
     * Shows and stores getValue(), so the text displayed is exactly what saveRecord sends as
     * cust_id_card_type.
     */
    private void showIdcardDialog() {

        new DropDownWithoutSearchDialog(EditIWSASCActivity.this, Utils.getIWSIdCardType(), "Select Id card type") {
            @Override
            public void onItemClick(DropDownBean value) {
                tvIdCardType.setText(value.getValue());
                tvIdCardType.setSelected(true);
                selectedIdCardType = value.getValue();
                dismiss();
            }

        }.show();

    }
    /**
     * Same pattern as the other fetches: return silently when offline, show a blocking progress
     * dialog, put the endpoint under "url" with the employee code, and send with a service code.
     * The reply is handled in onTaskCompleted, which removes the dialog.
     */
    private void getArea(String Pincode) {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params;

        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_AREA);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", cust_type_id);
        params.put("cust_pincode",Pincode);
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_AREA, this);
    }

    private void getCustomerSubType() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params;

        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_SUB_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", cust_type_id);
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_SUB_TYPE, this);

    }
    /**
     * Sends a customer type id of "0" instead of this screen's type id. Callers must make sure
     * customerTerritory is set, because its city is read here.
     */
    private void getDistrictList(boolean showProgress) {

        if (!isInternetAvailable()) {
            return;
        }

        if (showProgress) {
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> params;

        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Fixed value for this lookup, unlike the other lookups, which send cust_type_id.
        params.put("customer_type_id", "0");
        params.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }
    private void getProductClass() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(EditIWSASCActivity.this).getImei());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);

    }
    /**
     * Both callers pass true, so the progress dialog is always shown, and the CUSTOMER_TERRITORY
     * reply removes it.
     */
    private void getCustomerTerritoryList(boolean showProgress) {

        if (!isInternetAvailable()) {
            return;
        }

        if (showProgress) {
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> params;

        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", cust_type_id);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }
    /**
     * Runs in the background after a shop photo, with no progress dialog, and the GET_LOC_ADDRS
     * reply removes none. The coordinates must already be copied into addresslat and addresslng
     * before this call.
     */
    private void getAddLocation() {
        if (!isInternetAvailable()) {
            return;
        }
        HashMap<String, String> params;

        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("lat", String.valueOf(addresslat));
        params.put("lng", String.valueOf(addresslng));
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }
    /**
     * Fetches the saved record for cust_code. The CUSTOMER_DETAILS reply fills the form.
     */
    private void getData() {

        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params;

        params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_DETAILS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_code", cust_code);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_DETAILS, this);
    }

    /**
     * Sent as a multipart request with the same service-code callback. The UPDATE_CUSTOMER reply
     * closes the screen on success.
     */
    private void saveRecord() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(EditIWSASCActivity.this, null, false);
        HashMap<String, String> params;

        params = new HashMap<>();

        params.put("url", Const.SERVICE_URL.UPDATE_CUSTOMER);
        params.put("emp_code", PreferenceHelper.getInstance(EditIWSASCActivity.this).getEmpCode());
        params.put("cust_lat", String.valueOf(addresslat));
        params.put("customer_code", cust_code);
        params.put("cust_type_id", cust_type_id);
        params.put("cust_territory", customerTerritory.getCustCity());
        params.put("cust_lng", String.valueOf(addresslng));
        params.put("cust_loc_addr", cust_address);
        params.put("owner_name", etRetailerName.getText().toString().trim());
        params.put("cust_name", etShopName.getText().toString().trim());
        params.put("cust_mobile", etMobileNo.getText().toString().trim());
        params.put("cust_other_mobile", etAlternateNo.getText().toString().trim());
        params.put("cust_email", etEmailId.getText().toString().trim());
        params.put("dob", selecteddob);
        params.put("cust_id_card_type", selectedIdCardType);
        // Photo parameters are added only for photos taken or picked in this session; otherwise
        // the request has no such key.
        if (!Utils.isEmpty(selectedIdCardPhoto)) {
            params.put("cust_id_card_photo", selectedIdCardPhoto);
        }
        if (!Utils.isEmpty(selectedRetailerPhoto)) {
            params.put("cust_photo", selectedRetailerPhoto);
        }
        if (!Utils.isEmpty(selectedShopPhoto)) {
            params.put("cust_shop_photo", selectedShopPhoto);
        }
        String selectedProductClass = "";

        for (DropDownBean bean : arlstSegmentselected) {
            if (Utils.isEmpty(selectedProductClass)) {
                selectedProductClass = bean.getValue();
            } else {
                selectedProductClass = selectedProductClass + "," + bean.getValue();
            }
        }
        // Only the single selected segment value is sent.
        params.put("cust_prod_class", selectedVehicleSegment);
        params.put("cust_address", etAddressLine1.getText().toString().trim());
        params.put("cust_addr2", etAddressLine2.getText().toString().trim());
        // These dereferences rely on isValidate having rejected a null district or city.
        params.put("district_code", districtBean.getDistrict_code());
        params.put("cust_pincode", etPincode.getText().toString().trim());
        params.put("area_id", selectedCity.getValue());
        params.put("cust_city", selectedCity.getLabel());
        params.put("cust_sub_type_id", selectedCustomerSubType);

        params.put("emp_device_imei", PreferenceHelper.getInstance(EditIWSASCActivity.this).getImei());
        new MultiPartRequester(this, params, Const.SERVICE_CODE.UPDATE_CUSTOMER, this);
    }
    /**
     * Every case removes the progress dialog except GET_LOC_ADDRS, whose request never showed one.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {

            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseProductClassDD(response, listProductClass);
                    showProductClassDialog();
                }
                break;
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // Clears the list and the selected look before parsing. If this reply arrives
                // after the details reply, it also clears the selected look the details reply had
                // set on tvSelectTerritory.
                listCustomerTerritory.clear();
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(response)) {

                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                }
                Utils.removeCustomeProgressDialog();
                break;
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                // The district picker opens only when the reply reports success. On failure the
                // cached list is left unchanged.
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {

                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                    showDistrictDialog();
                }
                break;
            case Const.SERVICE_CODE.CUSTOMER_SUB_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {

                    ParsingController.getInstance(this).parseSubType(response, arlstSubType);
                    showCustomerSubTypeDialog();
                }
                break;
            case Const.SERVICE_CODE.GET_LOC_ADDRS:
                // On success, only cust_address changes. On failure, the server's message is shown
                // and the previous address is kept.
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {

                        JSONObject jobj = new JSONObject(response);
                        cust_address = jobj.getString("address");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);
                }
                break;
            // All keys read with getString or getJSONArray must be present; a missing one throws,
            // and the remaining pre-fill is skipped. A JSON null read with getString comes back as
            // the text "null", so several fields are compared against that text.
            case Const.SERVICE_CODE.CUSTOMER_DETAILS:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        JSONObject cust_details = jobj.getJSONObject("cust_details");
                        cust_details.getString("cust_code");
                        cust_details.getString("cust_type_id");
                        cust_details.getString("cust_type");
                        String cust_sub_type_id = cust_details.getString("cust_sub_type_id");
                        String cust_sub_type = cust_details.getString("cust_sub_type");
                        String cust_name = cust_details.getString("cust_name");
                        String owner_name = cust_details.getString("owner_name");
                        String cust_address1 = cust_details.getString("cust_address");
                        String cust_address2 = cust_details.getString("cust_address_2");
                        String district_code = cust_details.getString("district_code");
                        String district_name = cust_details.getString("district_name");
                        String state_name = cust_details.getString("state_name");
                        String territory_name = cust_details.getString("territory_name");
                        String area_id = cust_details.getString("area_id");
                        String cust_city = cust_details.getString("cust_city");
                        String cust_pincode = cust_details.getString("cust_pincode");
                        String cust_email = cust_details.getString("cust_email");
                        String cust_dob = cust_details.getString("cust_dob");
                        String cust_mobile = cust_details.getString("cust_mobile");
                        String cust_other_number = cust_details.getString("cust_other_number");
                        cust_address = cust_details.getString("cust_loc_addr");
                        // getDouble throws unless the value is a number or numeric text, which
                        // also stops the pre-fill.
                        addresslng = cust_details.getDouble("cust_lng");
                        addresslat = cust_details.getDouble("cust_lat");
                        cust_photo = cust_details.getString("cust_photo");
                        cust_shop_photo = cust_details.getString("cust_shop_photo");
                        String id_card_type = cust_details.getString("cust_id_card_type");
                        cust_id_card_photo = cust_details.getString("cust_id_card_photo");
                        // optString returns "" for a missing key, so the registration stays unset.
                        // Only "0" and "1" are mapped; any other value leaves it unset as well.
                        String usp_reg = cust_details.optString("usp_reg");
                        if (!Utils.isEmpty(usp_reg)) {
                            if (usp_reg.equalsIgnoreCase("0")) {
                                selectedUNORegistration = "0";
                                tvUNORegistration.setText("Not Done");
                            } else if (usp_reg.equalsIgnoreCase("1")) {
                                selectedUNORegistration = "1";
                                tvUNORegistration.setText("Done");
                            }
                        }
                        // Each element becomes a bean of (prod_class_id, prod_class), appended to
                        // arlstSegmentselected.
                        JSONArray cust_prod_class = cust_details.getJSONArray("cust_prod_class");
                        for (int i = 0; i < cust_prod_class.length(); i++) {
                            JSONObject segment = cust_prod_class.getJSONObject(i);
                            DropDownBean dropBean = null;
                            dropBean = new DropDownBean(segment.getString("prod_class_id"), segment.getString("prod_class"));
                            arlstSegmentselected.add(dropBean);
                        }
                        if (!Utils.isEmpty(cust_mobile)) {
                            cust_mobile.length();
                        }

                        etRetailerName.setText(owner_name);
                        etShopName.setText(cust_name);
                        etMobileNo.setText(cust_mobile);
                        if (!cust_other_number.equalsIgnoreCase("null"))
                            etAlternateNo.setText(cust_other_number);
                        etEmailId.setText(cust_email);
                        // "0000-00-00" means no stored date. Otherwise the "yyyy-MM-dd" text is
                        // parsed, stored in calendardob, formatted back into selecteddob and shown
                        // in display format. An unparseable value leaves the date unset.
                        if (!cust_dob.equalsIgnoreCase("0000-00-00")) {
                            try {
                                Date dobDate = dateFormatterForRequest.parse(cust_dob);
                                calendardob.setTimeInMillis(dobDate.getTime());
                                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
                                tvDOB.setText(dateFormatter.format(calendardob.getTime()));


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only a non-null, non-empty type is shown as selected, but the stored
                        // value is kept even when it is empty.
                        if (!id_card_type.equalsIgnoreCase("null")) {
                            selectedIdCardType = id_card_type;
                            if(!Utils.isEmpty(selectedIdCardType)){
                                tvIdCardType.setText(selectedIdCardType);
                                tvIdCardType.setSelected(true);
                            }

                        }
                        // Shows existing photos from their stored locations. The selected* paths
                        // stay empty, so saveRecord does not resend these.
                        if(!Utils.isEmpty(cust_id_card_photo)){
                            Glide.with(this).load(cust_id_card_photo).into(ivTakeIdCardPhoto);
                        }
                        if(!Utils.isEmpty( cust_photo)){
                            Glide.with(this).load(cust_photo).into(ivTakeRetailerPhoto);
                        }
                        if(!Utils.isEmpty( cust_shop_photo)){
                            Glide.with(this).load(cust_shop_photo).into(ivShopPhoto);
                        }

                        // Only the first loaded segment becomes the selection, so an empty array
                        // leaves selectedVehicleSegment empty and validation fails.
                        if (arlstSegmentselected.size() > 0) {
                            selectedVehicleSegment = arlstSegmentselected.get(0).getValue();
                            tvVehicleSegment.setText(arlstSegmentselected.get(0).getLabel());
                        }

                        etAddressLine1.setText(cust_address1);
                        if (!cust_address2.equalsIgnoreCase("null"))
                            etAddressLine2.setText(cust_address2);

                        // The territory is rebuilt from its name alone. A non-empty name also
                        // disables the territory picker, so a loaded territory cannot be changed
                        // here.
                        if (!territory_name.equalsIgnoreCase("null")) {
                            customerTerritory = new CustomerTerritory(territory_name);
                            tvSelectTerritory.setSelected(true);
                            tvSelectTerritory.setText(customerTerritory.getCustCity());
                            if (!Utils.isEmpty(territory_name)) {
                                tvSelectTerritory.setEnabled(false);
                                tvSelectTerritory.setClickable(false);
                                tvSelectTerritory.setSelected(true);
                            }
                        }

                        if(!state_name.equalsIgnoreCase("null")){
                            tvState.setText(state_name);
                        }
                        // Setting the text runs the watcher before the next line. A 6-character
                        // pincode sends the area lookup while ispincodeentred is still false, so
                        // the reply fills the list without opening the picker. Any other length
                        // sends nothing and sets the flag right away.
                        etPincode.setText(cust_pincode);
                        if (etPincode.getText().toString().trim().length() != 6) {
                            ispincodeentred = true;
                        }

                        // An area id of "-1" means no stored city. selectedCity then stays null
                        // until the user picks one.
                        if (!area_id.equalsIgnoreCase("-1"))
                        {
                            tvCity.setText(cust_city);
                            selectedCity= new DropDownBean(area_id,cust_city);
                        }
                        if (!cust_sub_type.equalsIgnoreCase("null")) {
                            selectedCustomerSubType = cust_sub_type_id;
                            tvCustomerSubType.setText(cust_sub_type);
                        }
                        // The district is rebuilt with only its code and name. The state label
                        // comes from state_name above.
                        if (!district_name.equalsIgnoreCase("null")) {
                            districtBean=new DistrictBean();
                            districtBean.setDistrict_code(district_code);
                            districtBean.setDistrict_name(district_name);
                            tvDistrict.setText(district_name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Const.SERVICE_CODE.GET_AREA:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(EditIWSASCActivity.this).isSucess(response)) {

                    ParsingController.getInstance(EditIWSASCActivity.this).getarea(response, arlstArea);
                    // The picker opens only for lookups made after the first reply. For example,
                    // after the pre-fill lookup, typing a new 6-character pincode refreshes the
                    // list and opens the picker.
                    if (ispincodeentred) {
                        showareaDialog();
                    }
                }
                // Set even when the reply fails, so every later lookup opens the picker.
                ispincodeentred = true;
                break;
            case Const.SERVICE_CODE.UPDATE_CUSTOMER:

                Utils.removeCustomeProgressDialog();
                // On success the screen closes. Otherwise the progress dialog is removed and the
                // form stays as it was.
                if (ParsingController.getInstance(EditIWSASCActivity.this).isSucess(response)) {
                   finish();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Text fields get an inline error
     * and focus, and picked values get a toast. For example, a mobile number "98765" passes the
     * empty check but fails the length-10 check.
     */
    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etRetailerName.getText().toString().trim())) {
            etRetailerName.setError("Enter name.");
            etRetailerName.requestFocus();
            return false;
        } else if (Utils.isEmpty(etShopName.getText().toString().trim())) {
            etShopName.setError("Enter workshop name.");
            etShopName.requestFocus();
            return false;
        } else if (Utils.isEmpty(etMobileNo.getText().toString().trim())) {
            etMobileNo.setError("Enter mobile no.");
            etMobileNo.requestFocus();
            return false;
        } else if (etMobileNo.getText().toString().trim().length() != 10) {
            etMobileNo.setError("Enter valid mobile no.");
            etMobileNo.requestFocus();
            return false;
        }
        else if (!Utils.isEmpty(etAlternateNo.getText().toString().trim()) && etAlternateNo.getText().toString().trim().length() != 10) {
            etAlternateNo.setError("Enter valid mobile no.");
            etAlternateNo.requestFocus();
            return false;
        } else if (!Utils.isEmpty(etEmailId.getText().toString().trim()) && !Utils.isValidEmail(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Enter valid email id.");
            etEmailId.requestFocus();
            return false;
        } else if (!Utils.isEmpty(selectedIdCardType) && Utils.isEmpty(selectedIdCardPhoto) && Utils.isEmpty(cust_id_card_photo)) {
            Utils.showToast(this, "Please select id card photo.");

            return false;
        }else if (Utils.isEmpty(cust_id_card_photo) && !Utils.isEmpty(selectedIdCardPhoto) && Utils.isEmpty(selectedIdCardType)) {
            Utils.showToast(this, "Please select id card type.");
            return false;
        } else if (Utils.isEmpty(selectedShopPhoto)) {
            Utils.showToast(this, "Please select workshop Photo.");

            return false;
        } else if (Utils.isEmpty(selectedVehicleSegment)) {
            Utils.showToast(this, "Please select Vehicle Segment.");

            return false;
        } else if (Utils.isEmpty(etAddressLine1.getText().toString().trim())) {
            etAddressLine1.setError("Enter address.");
            etAddressLine1.requestFocus();
            return false;
        } else if (customerTerritory == null) {
            Utils.showToast(this, "Please select Territory.");
            return false;
        } else if (districtBean == null) {
            Utils.showToast(this, "Please select district.");
            return false;
        } else if (Utils.isEmpty(etPincode.getText().toString().trim())) {
            etPincode.setError("Please enter pincode.");
            etPincode.requestFocus();
            return false;
        } else if (etPincode.getText().toString().trim().length() != 6) {
            etPincode.setError("Enter valid pincode.");
            etPincode.requestFocus();
            return false;
        } else if (selectedCity==null) {
            Utils.showToast(this, "Please select City.");
            return false;
        }else if (Utils.isEmpty(selectedCustomerSubType)) {
            Utils.showToast(this, "Please select Customer type.");

            return false;
        }else if (Utils.isEmpty(selectedUNORegistration)) {
            Utils.showToast(this, "Please select UNO Registration.");
            return false;
        }
        return true;
    }
    /**
     * The picker opens on today's month and day 14 years back. The same limit is its maximum date.
     */
    private void initDate() {
        final Calendar dateTime = Calendar.getInstance();
        // Latest selectable date of birth is 14 years ago
        dateTime.set(Calendar.YEAR, dateTime.get(Calendar.YEAR) - 14);

        dobDialogOrder = new DatePickerDialog(EditIWSASCActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh instance with the time zeroed, so both formatted strings come from
                // midnight of the picked day.
                calendardob = Calendar.getInstance();
                calendardob.set(year, monthOfYear, dayOfMonth);
                calendardob.set(Calendar.HOUR_OF_DAY, 0);
                calendardob.set(Calendar.MINUTE, 0);
                calendardob.set(Calendar.SECOND, 0);
                calendardob.set(Calendar.MILLISECOND, 0);
                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
            }
        },
                dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dobDialogOrder.getDatePicker().setMaxDate(dateTime.getTimeInMillis());
    }
    /**
     * The list order fixes the meaning of which: index 0 is the gallery and index 1 is the camera.
     */
    private void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditIWSASCActivity.this);
        builder.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)
        };
        builder.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhoto();
                                break;
                            case 1:
                                takePhoto();
                                break;

                        }
                    }
                });
        builder.show();
    }
    /**
     * The picked image comes back to onActivityResult under CHOOE_PHOTO_GALLARY.
     */
    private void choosePhoto() {
        Intent GalleryIntent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(GalleryIntent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * Creates the output file first and records its path, so that onActivityResult can compress
     * it. If the file cannot be created, a toast is shown and the camera does not open.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = null;

        try {
            imageFile =  new ImageNewHelper().createImageFile(EditIWSASCActivity.this);
            imagePath =  imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToast(EditIWSASCActivity.this, getString(R.string.msg_unable_select_image));
            return;
        }
        try {
            // The camera writes through this content URI from the app's FileProvider authority. If
            // building it throws, the intent goes out without EXTRA_OUTPUT.
            pictureUri = FileProvider.getUriForFile(EditIWSASCActivity.this, "com.velvotor.minda.provider", imageFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        // Starts the camera only when an app can handle the intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, leaves every photo slot unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            //Used For TakePhoto Activity result

            case TAKE_PICTURE:
                // Compresses the captured file and keeps the path returned. setPhoto runs only if
                // a file exists at that path.
                if (pictureUri != null) {
                    imagePath = new ImageNewHelper().compressImage(EditIWSASCActivity.this, imagePath);
                    if (new File(imagePath).exists()) {
                        setPhoto();
                    }
                } else
                    Utils.showToast(EditIWSASCActivity.this, getString(R.string.msg_unable_select_image));
                break;
            //Used For Gallary
            case CHOOE_PHOTO_GALLARY:
                if (data != null) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        // Passes the gallery URI as text to compressImage. Its returned path must
                        // point to an existing file before the slot is filled.
                        imagePath = new ImageNewHelper().compressImage(EditIWSASCActivity.this, pictureUri.toString());

                        if (new File(imagePath).exists()) {
                            setPhoto();
                        }

                    } else
                        Utils.showToast(EditIWSASCActivity.this, getString(R.string.msg_unable_select_image));
                }
                break;
        }
    }
    /**
     * The slot is chosen by imageSelection. Each branch stores the path, shows it in the slot's
     * image view and writes the current location into the file's EXIF data.
     */
    private void setPhoto() {
        if (imageSelection.equalsIgnoreCase(IDCARDTYPE)) {
            selectedIdCardPhoto = imagePath;
            Glide.with(this).load(selectedIdCardPhoto).into(ivTakeIdCardPhoto);
            setLocationPhoto(selectedIdCardPhoto);

        }
        if (imageSelection.equalsIgnoreCase(OWNERTYPE)) {
            selectedRetailerPhoto = imagePath;
            Glide.with(this).load(selectedRetailerPhoto).into(ivTakeRetailerPhoto);
            setLocationPhoto(selectedRetailerPhoto);
        }
        // The shop photo also fixes the customer's coordinates. When available, the current fix replaces
        // addresslat and addresslng, and an address lookup (service 39) refreshes cust_address.
        // saveRecord sends all three.
        if (imageSelection.equalsIgnoreCase(SHOPTYPE)) {
            selectedShopPhoto = imagePath;
            Glide.with(this).load(selectedShopPhoto).into(ivShopPhoto);
            setLocationPhoto(selectedShopPhoto);
            if (myloc != null) {
                addresslat=myloc.getLatitude();
                addresslng=myloc.getLongitude();
                getAddLocation();
            }

        }

    }
    /**
     * Reads myloc, which only onLocationReceived(Location) sets. Without a location fix, or if the
     * EXIF data cannot be opened or saved, the photo is kept without tags.
     */
    public void setLocationPhoto(String imageuri) {
        // Writes the current location into the image's EXIF GPS tags
        if (myloc == null) {
            return;
        }
        // The signs are carried by the N/S and E/W reference tags below, so the values themselves
        // are converted from absolute values.
        double latitude = myloc.getLatitude();
        double longitude = myloc.getLongitude();


        try {
            ExifInterface exif = new ExifInterface(imageuri);
            // Splits the absolute value into whole degrees, whole minutes and seconds in
            // thousandths. For latitude 12.9716: degrees 12, minutes floor(0.9716 × 60) = 58, and
            // (12.9716 − 12 − 58/60) × 3600000 ≈ 17760, written as "12/1,58/1,17760…/1000", about
            // 17.76 seconds.
            int num1Lat = (int) Math.floor(Math.abs(latitude));
            int num2Lat = (int) Math.floor((Math.abs(latitude) - num1Lat) * 60);
            double num3Lat = (Math.abs(latitude) - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;

            int num1Lon = (int) Math.floor(Math.abs(longitude));
            int num2Lon = (int) Math.floor((Math.abs(longitude) - num1Lon) * 60);
            double num3Lon = (Math.abs(longitude) - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;

            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000");


            // Uses a strict comparison, so a value of exactly 0 is tagged S and W.
            if (latitude > 0) {

                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");

            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");

            }
            if (longitude > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");

            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }

            // Writes the tags back into the image file. An IOException here or when opening the
            // file is only logged.
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }

    /**
     * The positive button opens the location settings and dismisses the prompt, and onResume
     * checks again on return. The negative button closes the activity.
     */
    public void showGPSDialog() {

        gpsAlertDialog = new InformationDialog(EditIWSASCActivity.this,
                R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps,
                R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {

                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
     * Stores the LatLng form in latlng. Photo tagging and shop coordinates read myloc instead.
     */
    @Override
    public void onLocationReceived(LatLng latLng) {

        latlng = latLng;
        Log.e("devtag", "received");
    }

    /**
     * Each fix overwrites myloc, so only photos taken after the first fix get GPS tags or
     * coordinates.
     */
    @Override
    public void onLocationReceived(Location location) {
        myloc = location;
        Log.e("devtag", "received");
    }

    /**
     * No-op: both connection callbacks leave all state unchanged.
     */
    @Override
    public void onConntected(Location location) {

    }

    @Override
    public void onConntected(Bundle bundle) {

    }
}
