/*
 * Runs a form that registers a new workshop-type customer, labelled IWS when the type id is "5"
 * and ASC otherwise, and uploads it with photos, territory, district, pincode-derived city and a
 * location-based address. onCreate binds the views, routes every click to onClick and starts the
 * territory download. Each server call is keyed by a service code, and onTaskCompleted switches on
 * that code to fill a shared list and usually reopen the matching picker. Picker callbacks store
 * choices in the selection fields, which isValidate checks before saveRecord reads them. Location
 * fixes from LocationHelper are written into photo EXIF tags, and a shop photo also sets the
 * customer coordinates and starts an address lookup. The territory must be chosen before the
 * district, and a six-digit pincode must be entered before the city.
 */
package com.velvotor.minda.activity;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as the LocationHelper listener so fixes reach onLocationReceived. The views pass this
 * activity to setOnClickListener and the requesters pass it as their callback, so onClick and
 * onTaskCompleted are the entry points for user input and server replies.
 */
public class AddIWSASCActivity extends BaseActivity implements LocationHelper.OnLocationReceived {
    EditText etRetailerName, etShopName, etMobileNo, etAlternateNo, etEmailId,
            etAddressLine1, etAddressLine2, etPincode;
    TextView tvUNORegistration, tvDOB, tvState, tvSelectTerritory, tvDistrict, tvIdCardType, tvVehicleSegment, tvCustomerSubType, tvCity;
    ImageView ivTakeIdCardPhoto, ivTakeRetailerPhoto, ivShopPhoto;
    TextView tvIdCardPhoto, tvOwnerPhoto, tvShopPhoto;
    Button btnSubmit;
    /**
     * Holds the chosen birth date. The date listener replaces it with a new instance on every pick
     * instead of changing the old one.
     */
    Calendar calendardob = Calendar.getInstance();
    /**
     * Formats the date shown on screen. The separate request formatter below formats the value
     * sent to the server.
     */
    private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat();
    /**
     * Gives the server an ISO-style date. For example, picking 5 March 1990 sends "1990-03-05".
     * The English locale keeps the digits ASCII whatever the device language is.
     */
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private DatePickerDialog dobDialogOrder;
    /**
     * Each photo field holds the path of a compressed image file and stays empty until an image is
     * set. isValidate and saveRecord treat an empty value as "not chosen".
     */
    private String selecteddob = "", selectedIdCardPhoto = "", selectedRetailerPhoto = "", selectedShopPhoto = "";
    /**
     * Reset to null whenever a new territory is picked, so a district from a different territory
     * can never be submitted.
     */
    private DistrictBean districtBean = null;
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    /**
     * Latest Location from LocationHelper, null until the first fix arrives. The photo tagging and
     * shop coordinates do nothing while it is null.
     */
    private Location myloc;
    private LatLng latlng;
    private CustomerTerritory customerTerritory;
    private Bitmap bitmap;

    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();
    /**
     * Customer subtypes are downloaded once, on the first tap, and reused while the list is
     * non-empty.
     */
    ArrayList<DropDownBean> arlstSubType = new ArrayList<>();
    /**
     * Cities for the current pincode. The list is cleared and refilled on every area response.
     */
    ArrayList<DropDownBean> arlstArea = new ArrayList<>();
    /**
     * Vehicle segment choices, loaded lazily the same way as the subtype list.
     */
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    private ArrayList<DropDownBean> arlstSegmentselected = new ArrayList<>();
    private LocationManager manager;
    private LocationHelper locationHelper;
    private Dialog gpsAlertDialog;
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a camera
     * capture from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Set to the FileProvider uri before the camera is launched, or to the returned uri after a
     * gallery pick. The camera branch treats null as a failed setup.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Path of the file handed to the camera, replaced by the compressed file's path once an image
     * comes back. setPhoto copies it into the slot named by imageSelection.
     */
    private String imagePath;
    /**
     * Names the photo slot the next image will fill. onClick sets it before any picker or camera
     * opens, because the result callback carries no slot of its own.
     */
    String imageSelection = "";
    /**
     * Customer coordinates sent with the record. They stay 0 unless a shop photo is set while a
     * fix is available.
     */
    double addresslat = 0, addresslng = 0;
    /**
     * Address text taken from the location-address reply. It stays empty if no reply succeeds.
     */
    String cust_address = "";
    /**
     * Slot keys stored in imageSelection. setPhoto compares them ignoring case.
     */
    public static String IDCARDTYPE = "idcard", OWNERTYPE = "owner", SHOPTYPE = "Shop";

    /**
     * Each holds the value of the item picked in its dropdown, and an empty string means nothing
     * has been chosen yet. For the ID card, type and photo must be both set or both empty to pass
     * validation.
     */
    private String selectedIdCardType = "", selectedCustomerSubType = "", selectedUNORegistration = "", selectedVehicleSegment = "";
    String cust_type_id = "", cust_type = "";
    /**
     * Keeps the whole bean because saveRecord sends its value as area_id and its label as
     * cust_city. It is nulled whenever a new area list arrives.
     */
    private DropDownBean selectedCity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_iwsasc_layout);
        // Both extras come from the launching intent. Cust_type_id must be present, because it is
        // dereferenced below and sent in several requests.
        cust_type = getIntent().getStringExtra("Cust_type");
        cust_type_id = getIntent().getStringExtra("Cust_type_id");
        // The toolbar title is built from the type label, for example "Add ASC".
        initToolBar("Add " + cust_type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Used only in onResume to check whether the GPS provider is on.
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
        tvVehicleSegment = (TextView) findViewById(R.id.tvVehicleSegment);
        tvCustomerSubType = (TextView) findViewById(R.id.tvCustomerSubType);
        tvIdCardPhoto = (TextView) findViewById(R.id.tvIdCardPhoto);
        tvOwnerPhoto = (TextView) findViewById(R.id.tvOwnerPhoto);
        tvShopPhoto = (TextView) findViewById(R.id.tvShopPhoto);
        tvUNORegistration = (TextView) findViewById(R.id.tvUNORegistration);
        tvCity = (TextView) findViewById(R.id.tvCity);

        // Must run before the listeners are attached, because a tap on the date field calls show()
        // on the picker created here.
        initDate();

        // Type id "5" switches the owner labels to IWS wording, and any other id gets ASC wording.
        if (cust_type_id.equalsIgnoreCase("5")) {
            etRetailerName.setHint("* IWS Owner Name");
            tvOwnerPhoto.setText("IWS Owner Photo");
        } else {
            etRetailerName.setHint("* ASC Owner Name");
            tvOwnerPhoto.setText("ASC Owner Photo");
        }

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
        tvState.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvUNORegistration.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvCity.setOnClickListener(this);

        // Loaded at start because the district picker and the submission both need a territory
        // chosen from this list.
        getCustomerTerritoryList(true);

        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the trimmed text is exactly 10 characters. Each edit that lands
                // on length 10 sends a new check: deleting one digit and typing it again repeats
                // the request.
                if (!Utils.isEmpty(etMobileNo.getText().toString().trim()) && etMobileNo.getText().toString().trim().length() == 10) {
                    checkPhoneNo(etMobileNo.getText().toString().trim());
                }
            }
        });
        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A six-character pincode triggers the area lookup. Its reply clears the current
                // city and opens the city picker with the new list.
                if (!Utils.isEmpty(etPincode.getText().toString().trim()) && etPincode.getText().toString().trim().length() == 6) {
                    getArea(etPincode.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the location settings screen. If
        // GPS is now on, a leftover GPS dialog is dismissed and the LocationHelper (created once)
        // starts delivering fixes. If GPS is off, the dialog is shown unless it is already showing.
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
        // Views are matched by identity, so each branch handles one view or one pair of views
        // bound in onCreate.
        if (v == tvDOB) {
            dobDialogOrder.show();
        } else if (v == tvIdCardType) {
            showIdcardDialog();
        } else if (v == tvVehicleSegment) {
            // The first tap downloads the list and the reply opens the dialog. Later taps reuse
            // the cached list. A failed download leaves the list empty, so the next tap tries
            // again.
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
            imageSelection = IDCARDTYPE;
            showPictureDialog();
        } else if (v == ivTakeRetailerPhoto || v == tvOwnerPhoto) {
            imageSelection = OWNERTYPE;
            takePhoto();
        } else if (v == ivShopPhoto || v == tvShopPhoto) {
            imageSelection = SHOPTYPE;
            takePhoto();
        } else if (v == tvDistrict) {
            // The district request is filtered by the territory's city, so it cannot be built
            // until a territory exists.
            if (customerTerritory == null) {
                Toast.makeText(this, "Select Terriory.", Toast.LENGTH_SHORT).show();
            } else {
                showDistrictDialog();
            }
        } else if (v == tvSelectTerritory) {
            // Picking a territory clears the state text and any chosen district, then fetches that
            // territory's districts with a progress dialog. The district reply opens the district
            // picker on its own.
            new SelectCustomerRootDialog(this, listCustomerTerritory) {
                @Override
                public void onItemClick(CustomerTerritory item) {
                    tvSelectTerritory.setText(item.getCustCity());
                    tvSelectTerritory.setSelected(true);
                    customerTerritory = item;
                    tvState.setText(getString(R.string.txt_state));
                    districtBean = null;
                    tvDistrict.setText(getString(R.string.txt_select_district));
                    tvDistrict.setSelected(false);
                    dismiss();
                    getDistrictList(true);
                }
            }.show();
        } else if (v == btnSubmit) {
            // saveRecord dereferences the territory, district and city without checks. isValidate
            // is what guarantees they are non-null.
            if (isValidate()) {
                saveRecord();
            }
        } else if (v == tvCity) {
            // Shows whatever the last pincode lookup returned. The list is empty until a six-digit
            // pincode succeeds.
            showareaDialog();
        } else if (v == tvUNORegistration) {
            // The options come from Utils.getUnoStartRegistration. The stored value, not the
            // label, is what gets submitted.
            new DropDownWithoutSearchDialog(this, Utils.getUnoStartRegistration(), "UNO STAR Registration") {
                @Override
                public void onItemClick(DropDownBean item) {
                    tvUNORegistration.setText(item.getLabel());
                    tvUNORegistration.setSelected(true);
                    selectedUNORegistration = item.getValue();
                    dismiss();
                }
            }.show();
        }
    }

    private void showareaDialog() {
        // Opens a searchable city picker over arlstArea. The tap handler keeps the whole bean so
        // its value and label can both be sent.
        new DropDownDialog(this, arlstArea, "Select City") {
            @Override
            public void onItemClick(DropDownBean item) {
                tvCity.setText(item.getLabel());
                selectedCity = item;
                dismiss();
            }
        }.show();
    }

    private void showDistrictDialog() {
        // Choosing a district also fills the state text from that district's state name. Only the
        // district code is submitted.
        new SelectDistrictDialog(this, arlstDistrict, getString(R.string.select_district_title)) {
            @Override
            public void onItemClick(DistrictBean item) {
                tvDistrict.setText(item.getDistrict_name());
                tvDistrict.setSelected(true);
                districtBean = item;
                tvState.setText(item.getState_name());
                dismiss();
            }
        }.show();
    }

    private void showCustomerSubTypeDialog() {
        // Opens a subtype picker without search. The chosen item's value becomes the submitted
        // cust_sub_type_id.
        new DropDownWithoutSearchDialog(this, arlstSubType, "Select Customer Type") {
            @Override
            public void onItemClick(DropDownBean item) {
                tvCustomerSubType.setText(item.getLabel());
                tvCustomerSubType.setSelected(true);
                selectedCustomerSubType = item.getValue();
                dismiss();
            }
        }.show();
    }

    private void showProductClassDialog() {
        // Only one vehicle segment is kept. A later pick overwrites the earlier value.
        new DropDownDialog(this, listProductClass, "Select Vehicle Segment") {
            @Override
            public void onItemClick(DropDownBean item) {
                tvVehicleSegment.setText(item.getLabel());
                selectedVehicleSegment = item.getValue();
                dismiss();
            }
        }.show();
    }

    private void showIdcardDialog() {
        // This dialog shows the item's value, not its label, in the field, and stores the same
        // value for submission.
        new DropDownWithoutSearchDialog(this, Utils.getIWSIdCardType(), "Select Id card type") {
            @Override
            public void onItemClick(DropDownBean item) {
                tvIdCardType.setText(item.getValue());
                tvIdCardType.setSelected(true);
                selectedIdCardType = item.getValue();
                dismiss();
            }
        }.show();
    }

    /**
     * Asks the server whether this mobile number is already registered. The CHECK_PHONE_NO branch
     * of onTaskCompleted handles the reply.
     */
    private void checkPhoneNo(String phoneNo) {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.CHECK_PHONE_NO);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("cust_mobile", phoneNo);
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The service code passed here comes back as reqNo in onTaskCompleted. That pairing is how
        // each reply reaches the right branch.
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.CHECK_PHONE_NO, this);
    }

    /**
     * Sends the pincode with this form's customer type. The reply replaces the city list.
     */
    private void getArea(String pincode) {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.GET_AREA);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("customer_type_id", cust_type_id);
        hashMap.put("cust_pincode", pincode);
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.GET_AREA, this);
    }

    private void getCustomerSubType() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.CUSTOMER_SUB_TYPE);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("customer_type_id", cust_type_id);
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.CUSTOMER_SUB_TYPE, this);
    }

    /**
     * The showDialog flag only decides whether a progress dialog is shown. The reply handler
     * removes it in both cases. Callers must have set customerTerritory first, because its city is
     * read unconditionally.
     */
    private void getDistrictList(boolean showDialog) {
        if (!isInternetAvailable())
            return;
        if (showDialog)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Unlike the other lookups, districts are requested with a fixed customer type of "0"
        // instead of this form's type.
        hashMap.put("customer_type_id", "0");
        hashMap.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    private void getProductClass() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }

    /**
     * The reply replaces listCustomerTerritory, which the territory picker shows.
     */
    private void getCustomerTerritoryList(boolean showDialog) {
        if (!isInternetAvailable())
            return;
        if (showDialog)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("customer_type_id", cust_type_id);
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * Reverse lookup for the coordinates stored from the last shop photo. No progress dialog is
     * shown, and the matching reply branch removes none.
     */
    private void getAddLocation() {
        if (!isInternetAvailable())
            return;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("lat", String.valueOf(addresslat));
        hashMap.put("lng", String.valueOf(addresslng));
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }

    /**
     * Reads every selection field directly, so it is only called after isValidate returns true.
     */
    private void saveRecord() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.ADD_ALL_CUSTOMER);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Coordinates are sent as decimal strings. They are "0.0" when no shop photo was taken
        // with a location fix.
        hashMap.put("cust_lat", String.valueOf(addresslat));
        hashMap.put("cust_type_id", cust_type_id);
        hashMap.put("cust_territory", customerTerritory.getCustCity());
        hashMap.put("cust_lng", String.valueOf(addresslng));
        hashMap.put("cust_loc_addr", cust_address);
        hashMap.put("owner_name", etRetailerName.getText().toString().trim());
        hashMap.put("cust_name", etShopName.getText().toString().trim());
        hashMap.put("cust_mobile", etMobileNo.getText().toString().trim());
        hashMap.put("cust_other_mobile", etAlternateNo.getText().toString().trim());
        hashMap.put("cust_email", etEmailId.getText().toString().trim());
        hashMap.put("dob", selecteddob);
        hashMap.put("cust_id_card_type", selectedIdCardType);
        // The ID card and owner photos are optional and their keys are omitted when empty. The
        // shop photo is always sent because validation requires it.
        if (!Utils.isEmpty(selectedIdCardPhoto)) {
            hashMap.put("cust_id_card_photo", selectedIdCardPhoto);
        }
        if (!Utils.isEmpty(selectedRetailerPhoto)) {
            hashMap.put("cust_photo", selectedRetailerPhoto);
        }
        hashMap.put("cust_shop_photo", selectedShopPhoto);
        String strSegment = "";
        for (DropDownBean item : arlstSegmentselected) {
            if (Utils.isEmpty(strSegment)) {
                strSegment = item.getValue();
            } else {
                strSegment = strSegment + "," + item.getValue();
            }
        }
        // Sends the single vehicle segment value chosen in the dropdown.
        hashMap.put("cust_prod_class", selectedVehicleSegment);
        hashMap.put("cust_address", etAddressLine1.getText().toString().trim());
        hashMap.put("cust_addr2", etAddressLine2.getText().toString().trim());
        hashMap.put("district_code", districtBean.getDistrict_code());
        hashMap.put("cust_pincode", etPincode.getText().toString().trim());
        // City id and name both come from the selected area bean, so they always describe the same
        // entry.
        hashMap.put("area_id", selectedCity.getValue());
        hashMap.put("cust_city", selectedCity.getLabel());
        hashMap.put("cust_sub_type_id", selectedCustomerSubType);
        hashMap.put("usp_reg", selectedUNORegistration);
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The record goes through MultiPartRequester rather than HttpAsyncRequester. Its reply
        // arrives under ADD_ALL_CUSTOMER.
        new MultiPartRequester(this, hashMap, Const.SERVICE_CODE.ADD_ALL_CUSTOMER, this);
    }

    @Override
    public void onTaskCompleted(String result, int reqNo) {
        // Each case matches the service code of one request method. Codes with no case are
        // ignored.
        switch (reqNo) {
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // Cleared before parsing, so a failed reply leaves an empty territory list rather
                // than stale entries.
                listCustomerTerritory.clear();
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(result)) {
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(result, listCustomerTerritory);
                }
                Utils.removeCustomeProgressDialog();
                break;
            // On success the district picker reopens with the fresh list. On failure the list
            // stays empty and no picker appears.
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                Utils.removeCustomeProgressDialog();
                arlstDistrict.clear();
                if (ParsingController.getInstance(this).isSucess(result)) {
                    ParsingController.getInstance(this).parseDistrictList(result, arlstDistrict);
                    showDistrictDialog();
                }
                break;
            case Const.SERVICE_CODE.CUSTOMER_SUB_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(result)) {
                    // Parses into the existing list without clearing it first. The list is only
                    // requested while it is empty.
                    ParsingController.getInstance(this).parseSubType(result, arlstSubType);
                    showCustomerSubTypeDialog();
                }
                break;
            case Const.SERVICE_CODE.ADD_ALL_CUSTOMER:
                Utils.removeCustomeProgressDialog();
                // Success closes the form. On failure the activity stays open with everything the
                // user entered.
                if (ParsingController.getInstance(this).isSucess(result)) {
                    finish();
                }
                break;
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(result)) {
                    ParsingController.getInstance(this).parseProductClassDD(result, listProductClass);
                    showProductClassDialog();
                }
                break;
            case Const.SERVICE_CODE.GET_AREA:
                Utils.removeCustomeProgressDialog();
                // The previous city selection is dropped before parsing, so a city from an older
                // pincode cannot survive a new lookup, even if that lookup fails.
                arlstArea.clear();
                selectedCity = null;
                tvCity.setText("");
                if (ParsingController.getInstance(this).isSucess(result)) {
                    ParsingController.getInstance(this).getarea(result, arlstArea);
                    showareaDialog();
                }
                break;
            // This branch removes no progress dialog because getAddLocation shows none. The
            // address is kept only when the reply succeeds.
            case Const.SERVICE_CODE.GET_LOC_ADDRS:
                if (ParsingController.getInstance(this).isSucess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        cust_address = jsonObject.getString("address");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ParsingController.getInstance(this).isSucessWithShowMsg(result);
                }
                break;
            case Const.SERVICE_CODE.CHECK_PHONE_NO:
                Utils.removeCustomeProgressDialog();
                // A non-success reply carries the existing customer's code and type. Here a new
                // local cust_type_id hides the field of the same name, so the dialog receives the
                // existing customer's type, not this form's.
                if (!ParsingController.getInstance(this).isSucessWithoutMessage(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String cust_code = jsonObject.getString("cust_code");
                        String cust_type_id = jsonObject.getString("cust_type_id");
                        showPhoneNoDialog(cust_code, cust_type_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * On "yes", the matching edit screen opens based on the existing customer's type. Types "2"
     * and "4" open the retailer editor, "1" opens the mechanic editor, and "5" and "6" open this
     * form's editor. Any other type only dismisses the dialog. Each branch calls finish so that
     * Back does not return to this unsaved form.
     */
    private void showPhoneNoDialog(final String cust_code, final String cust_type_id) {
        new InfoDialog(this, R.string.msg_phone_no_exist, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (cust_type_id.equalsIgnoreCase("2") || cust_type_id.equalsIgnoreCase("4")) {
                    Intent intent = new Intent(AddIWSASCActivity.this, EditRetailerActivity.class);
                    intent.putExtra("Cust_type_id", cust_type_id);
                    // The type id is also passed as the Cust_type label, since the reply carries
                    // no separate type name.
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code", cust_code);
                    startActivity(intent);
                    finish();
                } else if (cust_type_id.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(AddIWSASCActivity.this, EditMechanicActivity.class);
                    intent.putExtra("Cust_type_id", cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code", cust_code);
                    startActivity(intent);
                    finish();
                } else if (cust_type_id.equalsIgnoreCase("5") || cust_type_id.equalsIgnoreCase("6")) {
                    Intent intent = new Intent(AddIWSASCActivity.this, EditIWSASCActivity.class);
                    intent.putExtra("Cust_type_id", cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code", cust_code);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
            }
        }.show();
    }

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
        } else if (!Utils.isEmpty(etAlternateNo.getText().toString().trim()) &&
                etAlternateNo.getText().toString().trim().length() != 10) {
            etAlternateNo.setError("Enter valid mobile no.");
            etAlternateNo.requestFocus();
            return false;
        } else if (!Utils.isEmpty(etEmailId.getText().toString().trim()) &&
                !Utils.isValidEmail(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Enter valid email id.");
            etEmailId.requestFocus();
            return false;

        } else if (!Utils.isEmpty(selectedIdCardType) && Utils.isEmpty(selectedIdCardPhoto)) {
            Utils.showToast(this, "Please select id card photo.");
            return false;
        } else if (!Utils.isEmpty(selectedIdCardPhoto) && Utils.isEmpty(selectedIdCardType)) {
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
        } else if (selectedCity == null) {
            Utils.showToast(this, "Please select City.");
            return false;
        } else if (Utils.isEmpty(selectedCustomerSubType)) {
            Utils.showToast(this, "Please select Customer type.");
            return false;
        } else if (Utils.isEmpty(selectedUNORegistration)) {
            Utils.showToast(this, "Please select UNO Registration.");
            return false;
        }
        return true;
    }

    /**
     * Limits the birth date to at least 14 years ago. The picker opens on today's day and month 14
     * years back, and later dates are disabled through setMaxDate.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 14);

        dobDialogOrder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The time fields are zeroed so the stored calendar represents the date alone.
                calendardob = Calendar.getInstance();
                calendardob.set(year, monthOfYear, dayOfMonth);
                calendardob.set(Calendar.HOUR_OF_DAY, 0);
                calendardob.set(Calendar.MINUTE, 0);
                calendardob.set(Calendar.SECOND, 0);
                calendardob.set(Calendar.MILLISECOND, 0);
                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                // The on-screen text and the request value come from the same calendar, in the
                // display and ISO formats respectively.
                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dobDialogOrder.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    private void showPictureDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {

                getString(R.string.text_gallary),

                getString(R.string.text_camera)};
        // The item index follows the array order: 0 opens the gallery and 1 opens the camera.
        dialog.setItems(pictureDialogItems,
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
        dialog.show();
    }

    private void choosePhoto() {
        // The picked image comes back under CHOOE_PHOTO_GALLARY with its uri in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * The camera writes into a file created in advance, and no path comes back in the result. That
     * is why the path is kept in imagePath before launching.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = null;
        File file = null;
        try {
            ImageNewHelper helper = new ImageNewHelper();
            file = helper.createImageFile(this);
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the camera is not launched and the slot keeps its
            // previous image.
            return;
        }
        try {
            // The authority string must match a FileProvider declared for the app, otherwise this
            // throws. The error is logged and the camera still starts without an output uri.
            photoUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", file);

            pictureUri = photoUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        // When no app can handle the capture intent, nothing is launched and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave every photo field as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                // The captured file is compressed and imagePath is switched to the compressed
                // copy. setPhoto only runs when that file exists.
                if (pictureUri != null) {
                    ImageNewHelper helper = new ImageNewHelper();
                    String path = helper.compressImage(this, imagePath);
                    imagePath = path;
                    if (new File(path).exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (data != null && RESULT_OK == resultCode) {
                    // The gallery uri replaces pictureUri, and its string form is handed to the
                    // compressor, which returns the path that setPhoto stores.
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        ImageNewHelper helper = new ImageNewHelper();
                        String path = helper.compressImage(this, pictureUri.toString());
                        imagePath = path;
                        if (new File(path).exists()) {
                            setPhoto();
                        }
                    } else {
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;

        }
    }

    /**
     * Copies the new path into the slot named by imageSelection and previews it with Glide. For
     * the shop slot only, it also takes the current fix as the customer's coordinates and requests
     * the address for them.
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
        if (imageSelection.equalsIgnoreCase(SHOPTYPE)) {
            selectedShopPhoto = imagePath;
            Glide.with(this).load(selectedShopPhoto).into(ivShopPhoto);
            setLocationPhoto(selectedShopPhoto);
            // Without a fix the coordinates stay 0 and no address is requested. A later shop photo
            // taken after a fix arrives sets them.
            if (myloc != null) {
                addresslat = myloc.getLatitude();
                addresslng = myloc.getLongitude();
                getAddLocation();
            }
        }
    }

    /**
     * Tags the file with the last fix, or does nothing if none has arrived. Example for latitude
     * 28.6139: degrees 28, minutes floor(0.6139 × 60 = 36.834) = 36, and the remainder 0.0139° ×
     * 3600000 ≈ 50040, giving about "28/1,36/1,50040.0/1000", which is 50.04 seconds.
     */
    public void setLocationPhoto(String photo) {
        if (myloc == null) {
            return;
        }
        double lat = myloc.getLatitude();
        double lng = myloc.getLongitude();
        try {
            ExifInterface exif = new ExifInterface(photo);
            // Position is written as degrees/minutes/seconds rationals, seconds scaled by 1000
            int num1Lat = (int) Math.floor(Math.abs(lat));
            int num2Lat = (int) Math.floor((Math.abs(lat) - num1Lat) * 60);
            double num3Lat = (Math.abs(lat) - ((num1Lat) + ((double) num2Lat / 60))) * 3600000;
            int num1Lon = (int) Math.floor(Math.abs(lng));
            int num2Lon = (int) Math.floor((Math.abs(lng) - num1Lon) * 60);
            double num3Lon = (Math.abs(lng) - ((num1Lon) + ((double) num2Lon / 60))) * 3600000;
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/" + 1 + "," + num2Lat + "/" + 1 + "," + num3Lat + "/" + 1000);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/" + 1 + "," + num2Lon + "/" + 1 + "," + num3Lon + "/" + 1000);
            // EXIF stores positive magnitudes, so the hemisphere is carried separately by these
            // reference tags, chosen from the sign.
            if (lat > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            }
            if (lng > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }
            // Writes the tags into the image file itself. If it fails, the error is logged and the
            // photo stays in use without a location.
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }

    public void showGPSDialog() {
        // Positive opens the location settings, and onResume starts the location helper when the
        // user returns with GPS on. Negative closes the screen, because photos and the submitted
        // address depend on a location fix.
        gpsAlertDialog = new InformationDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                // Clearing the reference lets onResume build a fresh dialog if the user comes back
                // with GPS still off.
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
        // Kept in the field so onResume can dismiss it once GPS is turned on.
        gpsAlertDialog.show();
    }

    @Override
    public void onLocationReceived(LatLng location) {
        // Only this LatLng form is stored in latlng. Photo tagging and shop coordinates read
        // myloc, which comes from the Location form below.
        this.latlng = location;
        Log.e("locationlog", "received");
    }

    @Override
    public void onLocationReceived(Location mylocation) {
        // Replaced on every fix, so photos and coordinates always use the most recent location
        // received.
        this.myloc = mylocation;
        Log.e("locationlog", "received");
    }

    @Override
    public void onConntected(Bundle bndl) {

    }

    @Override
    public void onConntected(Location location) {

    }
}
