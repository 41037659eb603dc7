/*
 * Loads one customer's stored profile by its code, lets the user edit it, and sends the changes
 * back to the server as an update. Each server call builds a parameter map holding a url and
 * passes it, with a service code and this activity as callback, to a requester; onTaskCompleted
 * then routes every reply by that code, filling lists, opening pick dialogs or copying the
 * customer details into the form. Most dropdown lists are fetched the first time their field is
 * tapped and then kept in fields; the district needs a chosen territory and the city needs a
 * six-digit pincode. Photos are taken or picked, compressed, stamped with the current GPS fix in
 * their EXIF data, and their local paths kept for the update, while a new shop photo also replaces
 * the saved coordinates and asks the server for their address. Submitting runs isValidate first
 * and calls saveRecord only when every check passes.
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
import com.velvotor.minda.dialog.MultiSelectVehicalSegmentDropdownDialog;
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
 * Implements LocationHelper.OnLocationReceived so the helper started in onResume can deliver
 * fixes, which are later written into photo EXIF data and used as the shop coordinates.
 */
public class EditRetailerActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    /**
     * Form inputs; saveRecord reads and trims them, and isValidate checks them in a fixed order.
     */
    EditText etRetailerName, etShopName, etMobileNo, etAlternateNo, etEmailId, etAddressLine1, etAddressLine2, etPincode;
    Button btnSubmit;
    ImageView ivTakeIdCardPhoto, ivTakeRetailerPhoto, ivShopPhoto;
    /**
     * Tappable text views that open pickers; they display the current choice, while the chosen ids
     * live in the separate selected fields below.
     */
    TextView tvDOB, tvUNORegistration, tvState, tvDistrict, tvSelectTerritory, tvIdCardType,
            tvVehicleSegment, tvIdCardPhoto, tvOwnerPhoto, tvShopPhoto, tvCustomerSubType, tvCity;
    /**
     * Built once in initDate and reused on every tap of tvDOB, so it must exist before that
     * listener can fire.
     */
    private DatePickerDialog dobDialogOrder;
    /**
     * Holds the birth date last loaded from the server or picked; onDateSet replaces it with a
     * fresh instance.
     */
    Calendar calendardob = Calendar.getInstance();
    /**
     * Display format from Utils, used only for the text shown in tvDOB.
     */
    private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat();
    /**
     * Wire format for the birth date, used both to parse the server's cust_dob and to build the
     * dob parameter; the fixed English locale keeps the text independent of the device locale.
     */
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Stays empty until a date is loaded or picked, and is sent as is under "dob".
     */
    private String selecteddob = "";
    /**
     * Local file paths of photos captured or picked on this screen; an empty value means no new
     * photo, and saveRecord then leaves that key out of the request.
     */
    private String selectedIdCardPhoto = "";
    private String selectedRetailerPhoto = "";
    private String selectedShopPhoto = "";
    /**
     * Either the item chosen in the territory dialog or one rebuilt from the name in the details
     * reply; while it is null the district picker refuses to open and validation fails.
     */
    private CustomerTerritory customerTerritory;
    /**
     * Cleared whenever a new territory is chosen, because a district belongs to one territory.
     */
    private DistrictBean districtBean = null;
    /**
     * Cached lists behind the pickers; each is fetched only while empty, and the matching dialog
     * is shown from the reply.
     */
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();
    ArrayList<DropDownBean> arlstSubType = new ArrayList<>();
    ArrayList<DropDownBean> arlstArea = new ArrayList<>();
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    /**
     * For type id "2" this holds the multi-selected vehicle segments; it is also filled from the
     * details reply, and for other types only its first entry is read there.
     */
    private ArrayList<DropDownBean> arlstSegmentselected = new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Non-null marks a usable camera output or gallery pick in onActivityResult.
     */
    private Uri pictureUri = null;
    /**
     * Set by takePhoto to the new empty file, then replaced by the path that compressImage
     * returns.
     */
    private String imagePath;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Which photo slot the next image result belongs to; onClick sets it before launching the
     * camera or picker, and setPhoto compares it with the tags below.
     */
    String imageSelection = "";
    public static String IDCARDTYPE = "idcard";
    public static String OWNERTYPE = "owner";
    public static String SHOPTYPE = "Shop";
    private LocationHelper locationHelper;
    /**
     * Last fix from each callback; myloc is the one read by setPhoto and setLocationPhoto, and
     * stays null until the first fix arrives.
     */
    private LatLng latlng;
    private Location myloc;
    private LocationManager manager;
    /**
     * Either null or the GPS prompt; it is set back to null on dismissal so onResume can tell
     * whether a prompt is already up.
     */
    private Dialog gpsAlertDialog;
    /**
     * Customer coordinates, 0.0 until the details reply sets them; only a new shop photo
     * overwrites them afterwards, and they are sent as cust_lat and cust_lng.
     */
    double addresslat = 0.0, addresslng = 0.0;
    /**
     * Address text for the coordinates, loaded with the details and replaced by the GET_LOC_ADDRS
     * reply; sent as cust_loc_addr.
     */
    String cust_address = "";
    private Bitmap bitmap;
    private String selectedIdCardType = "", selectedCustomerSubType = "", selectedVehicleSegment = "";
    /**
     * The three photo fields hold the server's existing photo references from the details reply,
     * so validation can accept a profile that already has photos without new ones; cust_type_id
     * and cust_type come from the intent.
     */
    String cust_photo, cust_shop_photo, cust_id_card_photo, cust_type_id = "", cust_type = "";
    /**
     * Value is the area id and label the city name; both are sent on save, and null blocks
     * validation.
     */
    private DropDownBean selectedCity = null;
    /**
     * cust_code identifies the customer in both the details request and the update; the
     * registration value is "0" or "1" when loaded, or the value of the dropdown item when picked.
     */
    private String cust_code = "", selectedUNORegistration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_retailer_layout);

        // Intent extras that drive the screen; cust_type_id chooses labels and the vehicle segment
        // mode, and cust_code names the record to load and update.
        cust_type = getIntent().getStringExtra("Cust_type");
        cust_type_id = getIntent().getStringExtra("Cust_type_id");
        cust_code = getIntent().getStringExtra("cust_code");

        initToolBar("Edit Profile");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Kept so onResume can check whether the GPS provider is enabled.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        etRetailerName = findViewById(R.id.etRetailerName);
        etShopName = findViewById(R.id.etShopName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etAlternateNo = findViewById(R.id.etAlternateNo);
        etEmailId = findViewById(R.id.etEmailId);
        tvDOB = findViewById(R.id.tvDOB);
        ivTakeIdCardPhoto = findViewById(R.id.ivTakeIdCardPhoto);
        ivTakeRetailerPhoto = findViewById(R.id.ivTakeRetailerPhoto);
        ivShopPhoto = findViewById(R.id.ivShopPhoto);
        etAddressLine1 = findViewById(R.id.etAddressLine1);
        etAddressLine2 = findViewById(R.id.etAddressLine2);
        tvState = findViewById(R.id.tvState);
        tvSelectTerritory = findViewById(R.id.tvSelectTerritory);
        tvUNORegistration = findViewById(R.id.tvUNORegistration);
        tvDistrict = findViewById(R.id.tvDistrict);
        etPincode = findViewById(R.id.etPincode);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvIdCardType = findViewById(R.id.tvIdCardType);
        tvVehicleSegment = findViewById(R.id.tvVehicleSegment);
        tvCustomerSubType = findViewById(R.id.tvCustomerSubType);
        tvIdCardPhoto = findViewById(R.id.tvIdCardPhoto);
        tvCity = findViewById(R.id.tvCity);
        tvOwnerPhoto = findViewById(R.id.tvOwnerPhoto);
        tvShopPhoto = findViewById(R.id.tvShopPhoto);

        // Must run before the tvDOB listener is set, since onClick shows the dialog that initDate
        // creates.
        initDate();

        // Type id "2" labels the owner as a retailer owner; any other type labels it as a Mac
        // Point owner.
        if (cust_type_id.equalsIgnoreCase("2")) {
            etRetailerName.setHint("* Retailer Owner Name");
            tvOwnerPhoto.setText("Retailer Owner Photo");
        } else {
            etRetailerName.setHint("* Mac Point Owner Name");
            tvOwnerPhoto.setText("Mac Point Owner Photo");
        }

        // BaseActivity is the listener for every view here; onClick tells them apart by identity.
        tvDOB.setOnClickListener(this);

        tvIdCardPhoto.setOnClickListener(this);
        tvOwnerPhoto.setOnClickListener(this);
        tvShopPhoto.setOnClickListener(this);

        tvIdCardType.setOnClickListener(this);
        tvCustomerSubType.setOnClickListener(this);
        tvVehicleSegment.setOnClickListener(this);

        ivTakeIdCardPhoto.setOnClickListener(this);
        ivTakeRetailerPhoto.setOnClickListener(this);
        ivShopPhoto.setOnClickListener(this);
        tvUNORegistration.setOnClickListener(this);

        tvState.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvCity.setOnClickListener(this);

        // Fetches territories up front; the reply only fills the list and opens no dialog, so the
        // picker opens on a later tap.
        getCustomerTerritoryList(true);
        // Each edit of the pincode re-runs the area lookup once it has six characters, including
        // the edit made when the details reply fills the field.
        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(etPincode.getText().toString().trim())) {
                    // Only a length of exactly 6 triggers a lookup, so typing "56001" does nothing
                    // and the sixth digit starts the request.
                    if (etPincode.getText().toString().trim().length() == 6) {
                        getArea(etPincode.getText().toString().trim());
                    }
                }
            }
        });
        // Requests the stored profile; onTaskCompleted copies it into the form under
        // CUSTOMER_DETAILS.
        getData();
    }

    /**
     * Stops the first GET_AREA reply from opening the city dialog; the lookup caused by loading
     * the stored pincode fills the list silently, and only later replies open the picker.
     */
    boolean ispincodeentred = false;

    /**
     * Runs on every resume, so returning from the location settings re-checks GPS. When GPS is on,
     * any GPS dialog is dismissed and a LocationHelper is started if none is running yet. When it
     * is off, the dialog is shown again unless it is already showing.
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
                locationHelper = new LocationHelper(EditRetailerActivity.this);
                locationHelper.setLocationReceivedLister(this);
            }
            // Called on every resume while GPS is on, not only when the helper is first created.
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the fields; each branch either opens a
        // cached picker or fetches the list first.
        if (v == tvDOB) {
            dobDialogOrder.show();
        } else if (v == tvIdCardType) {
            showIdcardDialog();
        } else if (v == tvVehicleSegment) {
            // With an empty cache the fetch is made, and its reply opens the dialog.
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
            // The ID card photo offers gallery or camera, while the owner and shop photos below go
            // straight to the camera.
            imageSelection = IDCARDTYPE;
            showPictureDialog();
        } else if (v == ivTakeRetailerPhoto || v == tvOwnerPhoto) {
            imageSelection = OWNERTYPE;
            takePhoto();
        } else if (v == ivShopPhoto || v == tvShopPhoto) {
            imageSelection = SHOPTYPE;
            takePhoto();
        } else if (v == tvDistrict) {
            // Districts are requested per territory, so a territory must be chosen first.
            if (customerTerritory == null) {
                Toast.makeText(this, "Select Terriory.", Toast.LENGTH_SHORT).show();
            } else if (arlstDistrict.size() == 0) {
                getDistrictList(true);
            } else {
                showDistrictDialog();
            }
        } else if (v == tvSelectTerritory) {
            if (listCustomerTerritory.size() == 0) {
                getCustomerTerritoryList(true);
            } else {
                // Choosing a territory clears the district and state shown, since they belonged to
                // the previous territory.
                new SelectCustomerRootDialog(this, listCustomerTerritory) {
                    @Override
                    public void onItemClick(CustomerTerritory customerTerritory) {
                        tvSelectTerritory.setText(customerTerritory.getCustCity());
                        tvSelectTerritory.setSelected(true);
                        EditRetailerActivity.this.customerTerritory = customerTerritory;
                        districtBean = null;
                        tvState.setText(getString(R.string.txt_state));
                        tvDistrict.setText(getString(R.string.txt_select_district));
                        tvDistrict.setSelected(false);
                        dismiss();
                        // Requests districts for the new territory; the CUSTOMER_DISTRICT reply
                        // opens the district dialog.
                        getDistrictList(true);
                    }
                }.show();
            }
        } else if (v == tvCity) {
            // With no cached areas the tap fetches them only when the pincode has exactly six
            // characters, otherwise it does nothing.
            if (arlstArea.size() == 0) {
                if (etPincode.getText().toString().trim().length() == 6) {
                    getArea(etPincode.getText().toString().trim());
                }
            } else {
                showareaDialog();
            }
        } else if (v == btnSubmit) {
            // saveRecord relies on isValidate having confirmed that the territory, district and
            // city are set, since it dereferences them.
            if (isValidate()) {
                saveRecord();
            }
        } else if (v == tvUNORegistration) {
            // The options come from Utils.getUnoStartRegistration(); the label is shown and the
            // value is kept for the usp_reg parameter.
            new DropDownWithoutSearchDialog(this, Utils.getUnoStartRegistration(), "UNO STAR Registration") {
                @Override
                public void onItemClick(DropDownBean ldcm) {
                    tvUNORegistration.setText(ldcm.getLabel());
                    tvUNORegistration.setSelected(true);
                    selectedUNORegistration = ldcm.getValue();
                    dismiss();
                }
            }.show();
        }
    }

    /**
     * Picking a district also fills the state text from that district, so the two always match.
     */
    private void showDistrictDialog() {
        new SelectDistrictDialog(this, arlstDistrict, getString(R.string.select_district_title)) {
            @Override
            public void onItemClick(DistrictBean districtBean) {
                tvDistrict.setText(districtBean.getDistrict_name());
                tvDistrict.setSelected(true);
                EditRetailerActivity.this.districtBean = districtBean;
                tvState.setText(districtBean.getState_name());
                dismiss();
            }
        }.show();
    }

    private void showCustomerSubTypeDialog() {
        new DropDownWithoutSearchDialog(this, arlstSubType, "Select Customer Type") {
            @Override
            public void onItemClick(DropDownBean ldcm) {
                tvCustomerSubType.setText(ldcm.getLabel());
                tvCustomerSubType.setSelected(true);
                selectedCustomerSubType = ldcm.getValue();
                dismiss();
            }
        }.show();
    }

    private void showareaDialog() {
        new DropDownDialog(this, arlstArea, "Select City") {
            @Override
            public void onItemClick(DropDownBean ldcm) {
                tvCity.setText(ldcm.getLabel());
                selectedCity = ldcm;
                dismiss();
            }
        }.show();
    }

    /**
     * Type id "2" allows several segments through a multi-select dialog seeded with the current
     * selection; other types pick exactly one segment.
     */
    private void showProductClassDialog() {
        if (cust_type_id.equalsIgnoreCase("2")) {
            new MultiSelectVehicalSegmentDropdownDialog(this, "Select Vehicle Segment", listProductClass, arlstSegmentselected) {
                @Override
                public void onOkClick(ArrayList<DropDownBean> listSelectedProductClass) {
                    // The returned list replaces the selection, and the field shows its count, for
                    // example "3 Selected".
                    tvVehicleSegment.setText(listSelectedProductClass.size() + " Selected");
                    arlstSegmentselected = listSelectedProductClass;
                }
            }.show();
        } else {
            new DropDownDialog(this, listProductClass, "Select Vehicle Segment") {
                @Override
                public void onItemClick(DropDownBean LDCM) {
                    tvVehicleSegment.setText(LDCM.getLabel());
                    selectedVehicleSegment = LDCM.getValue();
                    dismiss();
                }
            }.show();
        }

    }

    /**
     * Unlike the other pickers, the field shows the item's value rather than its label, and that
     * value is sent as cust_id_card_type.
     */
    private void showIdcardDialog() {
        new DropDownWithoutSearchDialog(this, Utils.getIdCardType(), "Select Id card type") {
            @Override
            public void onItemClick(DropDownBean ldcm) {
                tvIdCardType.setText(ldcm.getValue());
                tvIdCardType.setSelected(true);
                selectedIdCardType = ldcm.getValue();
                dismiss();
            }
        }.show();
    }

    /**
     * Returns without a request when isInternetAvailable is false; otherwise the reply arrives in
     * onTaskCompleted under GET_AREA.
     */
    private void getArea(String pincode) {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.GET_AREA);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("customer_type_id", cust_type_id);
        arlstPair.put("cust_pincode", pincode);
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.GET_AREA, this);
    }

    private void getCustomerSubType() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.CUSTOMER_SUB_TYPE);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("customer_type_id", cust_type_id);
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.CUSTOMER_SUB_TYPE, this);
    }

    /**
     * Needs customerTerritory to be non-null because it sends its name as emp_territory; the
     * customer type is sent as "0" here rather than the intent's type id.
     */
    private void getDistrictList(boolean isShowProgress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (isShowProgress)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("customer_type_id", "0");
        arlstPair.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    private void getProductClass() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }

    private void getCustomerTerritoryList(boolean isShowProgress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (isShowProgress)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("customer_type_id", cust_type_id);
        arlstPair.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * Shows no progress dialog, so the GET_LOC_ADDRS branch removes none; it sends the coordinates
     * currently in addresslat and addresslng.
     */
    private void getAddLocation() {
        if (!isInternetAvailable()) {
            return;
        }
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        final String latitude = String.valueOf(addresslat);
        final String longitude = String.valueOf(addresslng);
        arlstPair.put("lat", latitude);
        arlstPair.put("lng", longitude);
        arlstPair.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }

    private void getData() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.CUSTOMER_DETAILS);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("customer_code", cust_code);
        arlstPair.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, arlstPair, Const.SERVICE_CODE.CUSTOMER_DETAILS, this);
    }

    /**
     * Builds the update from the form and the selected fields; the type id and customer code come
     * from the intent.
     */
    private void saveRecord() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> arlstPair = new HashMap<>();
        arlstPair.put("url", Const.SERVICE_URL.UPDATE_CUSTOMER);
        arlstPair.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        arlstPair.put("cust_lat", String.valueOf(addresslat));
        arlstPair.put("customer_code", cust_code);
        arlstPair.put("cust_type_id", cust_type_id);
        arlstPair.put("cust_lng", String.valueOf(addresslng));
        arlstPair.put("cust_territory", customerTerritory.getCustCity());
        arlstPair.put("cust_loc_addr", cust_address);
        arlstPair.put("owner_name", etRetailerName.getText().toString().trim());
        arlstPair.put("cust_name", etShopName.getText().toString().trim());
        arlstPair.put("cust_mobile", etMobileNo.getText().toString().trim());
        arlstPair.put("cust_other_mobile", etAlternateNo.getText().toString().trim());
        arlstPair.put("cust_email", etEmailId.getText().toString().trim());
        arlstPair.put("dob", selecteddob);
        arlstPair.put("cust_id_card_type", selectedIdCardType);

        // Photo keys are added only for photos taken or picked on this screen, so the server's
        // existing photos are not sent back.
        if (!Utils.isEmpty(selectedIdCardPhoto)) {
            arlstPair.put("cust_id_card_photo", selectedIdCardPhoto);
        }
        if (!Utils.isEmpty(selectedRetailerPhoto)) {
            arlstPair.put("cust_photo", selectedRetailerPhoto);
        }
        if (!Utils.isEmpty(selectedShopPhoto)) {
            arlstPair.put("cust_shop_photo", selectedShopPhoto);
        }

        // For type id "2" the selected segment values are joined with commas, for example values
        // "3" and "7" give "3,7"; other types send the single selected value.
        if (cust_type_id.equalsIgnoreCase("2")) {
            String segmentId = "";
            for (DropDownBean ddb : arlstSegmentselected) {
                if (Utils.isEmpty(segmentId)) {
                    segmentId = ddb.getValue();
                } else {
                    segmentId = segmentId + "," + ddb.getValue();
                }
            }
            arlstPair.put("cust_prod_class", segmentId);
        } else {
            arlstPair.put("cust_prod_class", selectedVehicleSegment);
        }

        arlstPair.put("cust_address", etAddressLine1.getText().toString().trim());
        arlstPair.put("cust_addr2", etAddressLine2.getText().toString().trim());
        arlstPair.put("district_code", districtBean.getDistrict_code());
        arlstPair.put("cust_pincode", etPincode.getText().toString().trim());
        arlstPair.put("area_id", selectedCity.getValue());
        arlstPair.put("cust_city", selectedCity.getLabel());
        arlstPair.put("cust_sub_type_id", selectedCustomerSubType);
        arlstPair.put("usp_reg", selectedUNORegistration);
        arlstPair.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // Sent through MultiPartRequester, and its reply is handled under UPDATE_CUSTOMER.
        new MultiPartRequester(this, arlstPair, Const.SERVICE_CODE.UPDATE_CUSTOMER, this);

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Each case matches the service code passed with its request; most cases remove the
        // progress dialog their request showed.
        switch (serviceCode) {
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // The list is cleared before parsing, so a failed reply leaves it empty and the
                // next tap requests it again.
                listCustomerTerritory.clear();
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                }
                Utils.removeCustomeProgressDialog();
                break;
            // The flag starts false, so the first reply only fills arlstArea; the flag then
            // becomes true whether or not the reply succeeded, and later replies open the dialog.
            case Const.SERVICE_CODE.GET_AREA:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).getarea(response, arlstArea);
                    if (ispincodeentred) {
                        showareaDialog();
                    }
                }
                ispincodeentred = true;
                break;
            case Const.SERVICE_CODE.CUSTOMER_SUB_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // The reply both fills the cached list and opens the picker, so the tap that
                    // started the fetch still shows it.
                    ParsingController.getInstance(this).parseSubType(response, arlstSubType);
                    showCustomerSubTypeDialog();
                }
                break;
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                    showDistrictDialog();
                }
                break;
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                // Cleared before parsing so a repeated fetch does not duplicate entries.
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseProductClassDD(response, listProductClass);
                    showProductClassDialog();
                }
                break;
            // Copies the stored profile into the form and fields; getString throws JSONException
            // on a missing key, which skips every assignment after it.
            case Const.SERVICE_CODE.CUSTOMER_DETAILS:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject objMain = new JSONObject(response);
                        JSONObject obj = objMain.getJSONObject("cust_details");
                        // The result is discarded, but the call still makes a missing key abort
                        // the load.
                        obj.getString("cust_code");
                        // This local type id, taken from the reply, is the one compared with "2"
                        // further down, not the field from the intent.
                        String cust_type_id = obj.getString("cust_type_id");
                        obj.getString("cust_type");
                        String cust_sub_type_id = obj.getString("cust_sub_type_id");
                        String cust_sub_type = obj.getString("cust_sub_type");
                        String cust_name = obj.getString("cust_name");
                        String owner_name = obj.getString("owner_name");
                        String address = obj.getString("cust_address");
                        String cust_address_2 = obj.getString("cust_address_2");
                        String district_code = obj.getString("district_code");
                        String district_name = obj.getString("district_name");
                        String cust_state = obj.getString("state_name");
                        String territory_name = obj.getString("territory_name");
                        String city_id = obj.getString("area_id");
                        String city_name = obj.getString("cust_city");
                        String cust_pincode = obj.getString("cust_pincode");
                        String cust_email = obj.getString("cust_email");
                        String cust_dob = obj.getString("cust_dob");
                        String cust_mobile = obj.getString("cust_mobile");
                        String cust_other_number = obj.getString("cust_other_number");
                        // optString tolerates a missing key and yields an empty string, so absent
                        // data leaves the registration unselected.
                        String usp_reg = obj.optString("usp_reg");
                        if (!Utils.isEmpty(usp_reg)) {
                            if (usp_reg.equalsIgnoreCase("0")) {
                                selectedUNORegistration = "0";
                                tvUNORegistration.setText("Not Done");
                            } else if (usp_reg.equalsIgnoreCase("1")) {
                                selectedUNORegistration = "1";
                                tvUNORegistration.setText("Done");
                            }
                        }

                        // Starting values for the location data and the server photo references;
                        // isValidate accepts these in place of new photos.
                        cust_address = obj.getString("cust_loc_addr");
                        addresslng = obj.getDouble("cust_lng");
                        addresslat = obj.getDouble("cust_lat");
                        cust_photo = obj.getString("cust_photo");
                        cust_shop_photo = obj.getString("cust_shop_photo");
                        String cust_id_card_type = obj.getString("cust_id_card_type");
                        cust_id_card_photo = obj.getString("cust_id_card_photo");
                        // Each entry becomes a DropDownBean of id and name appended to the
                        // selection; for other types only the first is used below.
                        JSONArray jArray = obj.getJSONArray("cust_prod_class");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject prod_class = jArray.getJSONObject(i);
                            DropDownBean ddb = new DropDownBean(prod_class.getString("prod_class_id"), prod_class.getString("prod_class"));
                            arlstSegmentselected.add(ddb);
                        }

                        etRetailerName.setText(owner_name);
                        if (!Utils.isEmpty(cust_mobile)) {
                            if (cust_mobile.length() > 10) {
                            }
                        }
                        etShopName.setText(cust_name);
                        etMobileNo.setText(cust_mobile);

                        // A JSON null read through getString comes back as the text "null", so
                        // these checks keep such values out of the fields.
                        if (!cust_other_number.equalsIgnoreCase("null")) {
                            etAlternateNo.setText(cust_other_number);
                        }
                        etEmailId.setText(cust_email);
                        // The all-zero date means no birth date, and the field then stays unset; a
                        // valid date is parsed, stored in wire format and shown in the display
                        // format.
                        if (!cust_dob.equalsIgnoreCase("0000-00-00")) {
                            if (!Utils.isEmpty(cust_dob)) {
                                tvDOB.setSelected(true);
                            }
                            Date d = null;
                            try {
                                d = dateFormatterForRequest.parse(cust_dob);
                                calendardob.setTimeInMillis(d.getTime());
                                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
                                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!cust_id_card_type.equalsIgnoreCase("null")) {
                            selectedIdCardType = cust_id_card_type;
                            if (!Utils.isEmpty(selectedIdCardType)) {
                                tvIdCardType.setText(selectedIdCardType);
                                tvIdCardType.setSelected(true);
                            }
                        }
                        // Existing server photos are shown as previews; they are not placed in the
                        // selected fields, so an unchanged photo is not re-sent.
                        if (!Utils.isEmpty(cust_id_card_photo)) {
                            Glide.with(EditRetailerActivity.this)
                                    .load(cust_id_card_photo)
                                    .into(ivTakeIdCardPhoto);
                        }
                        if (!Utils.isEmpty(cust_photo)) {
                            Glide.with(EditRetailerActivity.this)
                                    .load(cust_photo)
                                    .into(ivTakeRetailerPhoto);
                        }
                        if (!Utils.isEmpty(cust_shop_photo)) {
                            Glide.with(EditRetailerActivity.this)
                                    .load(cust_shop_photo)
                                    .into(ivShopPhoto);
                        }

                        if (cust_type_id.equalsIgnoreCase("2")) {
                            if (arlstSegmentselected.size() > 0) {
                                tvVehicleSegment.setText(arlstSegmentselected.size() + " Selected");
                            }
                        } else {
                            // With a single-select type the first stored segment becomes the
                            // selection, for example an entry of id "5" and name "Truck" gives
                            // value "5" shown as "Truck".
                            if (arlstSegmentselected.size() > 0) {
                                selectedVehicleSegment = arlstSegmentselected.get(0).getValue();
                                tvVehicleSegment.setText(arlstSegmentselected.get(0).getLabel());
                            }
                        }
                        etAddressLine1.setText(address);
                        if (!cust_address_2.equalsIgnoreCase("null")) {
                            etAddressLine2.setText(cust_address_2);
                        }
                        if (!cust_state.equalsIgnoreCase("null")) {
                            tvState.setText(cust_state);
                        }
                        // Setting the text fires the pincode watcher, so a six-character pincode
                        // starts an area lookup here.
                        etPincode.setText(cust_pincode);
                        // When the stored pincode cannot trigger that silent lookup, the flag is
                        // set now so the first lookup the user causes opens the dialog.
                        if (etPincode.getText().toString().trim().length() != 6) {
                            ispincodeentred = true;
                        }
                        // An area id of "-1" leaves selectedCity null, so the user must pick a
                        // city before validation passes.
                        if (!city_id.equalsIgnoreCase("-1")) {
                            tvCity.setText(city_name);
                            selectedCity = new DropDownBean(city_id, city_name);
                        }
                        if (!cust_sub_type.equalsIgnoreCase("null")) {
                            selectedCustomerSubType = cust_sub_type_id;
                            tvCustomerSubType.setText(cust_sub_type);
                        }
                        // A territory from the server is locked: a non-empty name disables its
                        // picker, so district choices stay within it.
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
                        // The district is rebuilt from its code and name only; saveRecord needs
                        // just the code.
                        if (!district_name.equalsIgnoreCase("null")) {
                            districtBean = new DistrictBean();
                            districtBean.setDistrict_code(district_code);
                            districtBean.setDistrict_name(district_name);
                            tvDistrict.setText(district_name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // On success the address replaces cust_address for the next save; otherwise the reply
            // goes to isSucessWithShowMsg.
            case Const.SERVICE_CODE.GET_LOC_ADDRS:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject objMain = new JSONObject(response);
                        cust_address = objMain.getString("address");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);
                }
                break;
            // The screen closes only on a successful update; on failure it stays open with the
            // user's edits.
            case Const.SERVICE_CODE.UPDATE_CUSTOMER:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    finish();
                }
                break;
        }

    }

    /**
     * Checks run in a fixed order and the first failure returns false, marking the field with an
     * error or showing a toast; the owner photo is never required.
     */
    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etRetailerName.getText().toString().trim())) {
            etRetailerName.setError("Enter name.");
            etRetailerName.requestFocus();
            return false;
        } else if (Utils.isEmpty(etShopName.getText().toString().trim())) {
            etShopName.setError("Enter shop name.");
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
        } else if (!Utils.isEmpty(etAlternateNo.getText().toString().trim()) && etAlternateNo.getText().toString().trim().length() != 10) {
            etAlternateNo.setError("Enter valid mobile no.");
            etAlternateNo.requestFocus();
            return false;
        } else if (!Utils.isEmpty(etEmailId.getText().toString().trim()) && !Utils.isValidEmail(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Enter valid email id.");
            etEmailId.requestFocus();
            return false;
        }else if (!Utils.isEmpty(selectedIdCardType) && Utils.isEmpty(cust_id_card_photo) && Utils.isEmpty(selectedIdCardPhoto)) {
            Utils.showToast(this, "Please select id card photo.");
            return false;
        } else if (Utils.isEmpty(cust_id_card_photo) && !Utils.isEmpty(selectedIdCardPhoto) && Utils.isEmpty(selectedIdCardType)) {
            Utils.showToast(this, "Please select id card type.");
            return false;
        } else if (Utils.isEmpty(cust_shop_photo) && Utils.isEmpty(selectedShopPhoto)) {
            Utils.showToast(this, "Please select Shop Photo.");
            return false;
        } else {
            // Type id "2" needs at least one selected segment; other types need the single
            // selected value.
            if (cust_type_id.equalsIgnoreCase("2")) {
                if (arlstSegmentselected.size() == 0) {
                    Utils.showToast(this, "Please select Vehicle Segment.");
                    return false;
                }
            } else {
                if (Utils.isEmpty(selectedVehicleSegment)) {
                    Utils.showToast(this, "Please select Vehicle Segment.");
                    return false;
                }
            }
        }
        // Checks of address and location data, again ending at the first failure.
        if (Utils.isEmpty(etAddressLine1.getText().toString().trim())) {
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
     * Builds the birth date picker, opening on and capped at the same day fourteen years back; for
     * example if today is 10 March of year Y, the latest selectable date is 10 March of year Y
     * minus 14.
     */
    private void initDate() {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 14);
        dobDialogOrder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh calendar is set to the picked day at midnight, so the stored date
                // carries no time of day.
                calendardob = Calendar.getInstance();
                calendardob.set(year, monthOfYear, dayOfMonth);
                calendardob.set(Calendar.HOUR_OF_DAY, 0);
                calendardob.set(Calendar.MINUTE, 0);
                calendardob.set(Calendar.SECOND, 0);
                calendardob.set(Calendar.MILLISECOND, 0);
                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                // Keeps the display text and the request value in step from the same calendar.
                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
            }

        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                .get(Calendar.DAY_OF_MONTH));
        dobDialogOrder.getDatePicker().setMaxDate(cal.getTimeInMillis());
    }

    /**
     * Item 0 opens the gallery and item 1 the camera; imageSelection was already set by onClick,
     * so either route fills the ID card slot.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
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
        pictureDialog.show();
    }

    /**
     * The result returns to onActivityResult under CHOOE_PHOTO_GALLARY with the picked image's
     * URI.
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * Creates an empty image file, shares it with the camera app through the FileProvider
     * authority, and starts the capture only when some app can handle the intent.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;

        try {
            ImageNewHelper newHelper = new ImageNewHelper();
            photoFile = newHelper.createImageFile(this);

            // The path is kept in a field because the camera writes to the file and
            // onActivityResult reads it back from there.
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
            // Without a file there is nothing to capture into, so the camera is not launched.
            return;
        }
        try {
            // The authority string has to match a FileProvider declared for the app, otherwise
            // getUriForFile throws and the output extra is not set.
            Uri photoURI = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            pictureUri = photoURI;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled capture, is ignored and no slot
     * changes.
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
                    ImageNewHelper newHelper = new ImageNewHelper();
                    // The camera writes to the file made in takePhoto; compressImage returns the
                    // path that is then shown and sent.
                    imagePath = newHelper.compressImage(this, imagePath);
                    File imgFile = new File(imagePath);
                    if (imgFile.exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;

            case CHOOE_PHOTO_GALLARY:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {

                        ImageNewHelper newHelper = new ImageNewHelper();
                        // Gallery picks are compressed from their URI text, and the returned path
                        // is used only if that file exists.
                        imagePath = newHelper.compressImage(this, pictureUri.toString());

                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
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
     * Places imagePath in the slot named by imageSelection, previews it, and writes the current
     * fix into its EXIF data.
     */
    private void setPhoto() {

        if (imageSelection.equalsIgnoreCase(IDCARDTYPE)) {
            selectedIdCardPhoto = imagePath;
            Glide.with(EditRetailerActivity.this)
                    .load(selectedIdCardPhoto)
                    .into(ivTakeIdCardPhoto);

            setLocationPhoto(selectedIdCardPhoto);
        }
        if (imageSelection.equalsIgnoreCase(OWNERTYPE)) {
            selectedRetailerPhoto = imagePath;

            Glide.with(EditRetailerActivity.this)
                    .load(selectedRetailerPhoto)
                    .into(ivTakeRetailerPhoto);

            setLocationPhoto(selectedRetailerPhoto);
        }
        if (imageSelection.equalsIgnoreCase(SHOPTYPE)) {
            selectedShopPhoto = imagePath;


            Glide.with(EditRetailerActivity.this)
                    .load(selectedShopPhoto)
                    .into(ivShopPhoto);

            // Only a new shop photo moves the customer's coordinates to the current fix and asks
            // the server for that address; without a fix they keep their loaded values.
            setLocationPhoto(selectedShopPhoto);

            if (myloc != null) {
                addresslat = myloc.getLatitude();
                addresslng = myloc.getLongitude();

                getAddLocation();
            }
        }
    }

    /**
     * Writes the last known fix into the image's EXIF GPS tags in degrees, minutes and seconds as
     * rationals; with no fix the file is left unchanged.
     */
    public void setLocationPhoto(String f) {
        if (myloc == null) {
            return;
        }

        double latitude = myloc.getLatitude();

        double longitude = myloc.getLongitude();
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(f);
            int num2 = 1;
            // Worked example for latitude 12.3456: degrees 12, minutes floor(0.3456 × 60) = 20,
            // and the rest (12.3456 − 12 − 20/60) × 3600000 ≈ 44160, which over 1000 gives about
            // 44.16 seconds.
            int num1B = (int) Math.floor(Math.abs(latitude));
            int num2B = (int) Math.floor((Math.abs(latitude) - num1B) * 60);
            double num3B = (Math.abs(latitude) - ((double) num1B + ((double) num2B / 60))) * 3600000;


            int num1C = (int) Math.floor(Math.abs(longitude));
            int num2C = (int) Math.floor((Math.abs(longitude) - num1C) * 60);
            double num3C = (Math.abs(longitude) - ((double) num1C + ((double) num2C / 60))) * 3600000;

            // Each part becomes a rational, so the example becomes "12/1,20/1,44160.0…/1000" with
            // the seconds value written as a double.
            String lat = num1B + "/" + num2 + "," + num2B + "/" + num2 + "," + num3B + "/1000";
            String lng = num1C + "/" + num2 + "," + num2C + "/" + num2 + "," + num3C + "/1000";
            ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
            ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng);


            // The magnitudes are positive, so the sign goes into the reference tags; a value of
            // exactly zero is tagged S or W.
            if (latitude > 0) {
                ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            } else {
                ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            }

            if (longitude > 0) {
                ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            } else {
                ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }

            // Nothing is written to the file until saveAttributes runs; an IOException from
            // opening or saving is only logged.
            ei.saveAttributes();

        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }

    /**
     * The positive button opens the location settings, and onResume checks GPS again on return;
     * the negative button closes this screen.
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
                finish();
            }
        }.create();
        gpsAlertDialog.show();
    }

    /**
     * Stores the LatLng form of the fix; setPhoto and setLocationPhoto read the Location form
     * instead.
     */
    @Override
    public void onLocationReceived(LatLng latlng) {
        this.latlng = latlng;
        Log.e("tracker", "received");
    }

    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location location) {

    }

    /**
     * Each fix replaces myloc, so photos and shop coordinates use the most recent one received.
     */
    @Override
    public void onLocationReceived(Location location) {
        this.myloc = location;
        Log.e("tracker", "received");
    }
}
