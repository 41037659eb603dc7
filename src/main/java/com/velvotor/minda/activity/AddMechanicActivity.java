/*
 * Collects a new customer's details, photos, address and classification in one form and submits
 * them to the server. onCreate wires each tappable view to onClick and starts the territory
 * download. The lookups for territory, district, vehicle segment, customer sub type, city, reverse
 * address and duplicate phone numbers all return to onTaskCompleted, which switches on the service
 * code, fills the cached lists and usually opens the matching picker. Picker callbacks store
 * choices in fields that isValidate checks and saveRecord reads, so saveRecord must only run after
 * isValidate passes. Photos return through onActivityResult, are compressed, stamped with the
 * latest GPS fix and routed to a slot by imageSelection, while onResume keeps asking for GPS and
 * starts location updates.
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
 * Passes itself as click listener, request callback and LocationHelper listener, so taps, server
 * responses and location fixes all come back into this one object.
 */
public class AddMechanicActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    EditText etRetailerName, etShopName, etMobileNo, etAlternateNo, etEmailId;
    TextView tvDOB;
    ImageView ivTakeIdCardPhoto, ivTakeRetailerPhoto, ivShopPhoto;
    EditText etAddressLine1, etAddressLine2;
    TextView tvState, tvDistrict, tvSelectTerritory;
    EditText etPincode;
    Button btnSubmit;
    TextView tvUNORegistration, tvIdCardType, tvIdCardPhoto, tvOwnerPhoto, tvShopPhoto, tvCity;

    /**
     * Replaced with a fresh Calendar on each date pick, with the time fields zeroed so only the
     * date part is formatted.
     */
    Calendar calendardob = Calendar.getInstance();

    private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat();

    /**
     * The request uses this fixed yyyy-MM-dd pattern with an English locale, so the sent value
     * does not depend on device language; a pick of day 5 in month index 0 is sent as year-01-05,
     * while tvDOB shows the Utils display format.
     */
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd",
            Locale.ENGLISH);
    private DatePickerDialog dobDialogOrder;
    /**
     * Stays empty until a date is picked; isValidate does not require a date of birth, so an empty
     * dob can be submitted.
     */
    private String selecteddob = "";
    /**
     * Absolute paths of the compressed images; empty means not chosen. The id card and owner paths
     * are only added to the request when set, while isValidate requires the shop path.
     */
    private String selectedIdCardPhoto = "", selectedRetailerPhoto = "", selectedShopPhoto = "";
    /**
     * Holds the value, not the label, of the chosen UNO STAR option; isValidate requires it.
     */
    private String selectedUNORegistration = "";

    /**
     * Null until a district is picked, and reset to null whenever a new territory is chosen
     * because the district list is fetched per territory.
     */
    private DistrictBean districtBean = null;
    /**
     * Filled by the CUSTOMER_TERRITORY response, which clears it first so a repeat fetch does not
     * add duplicate entries.
     */
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    /**
     * Chosen territory; its getCustCity value is sent to fetch districts and again as
     * cust_territory on save. getDistrictList and saveRecord read it without a null check, so both
     * rely on a territory having been picked.
     */
    private CustomerTerritory customerTerritory;

    private Bitmap bitmap;
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();
    /**
     * Cities for the current pincode; replaced on each GET_AREA response.
     */
    ArrayList<DropDownBean> arlstArea = new ArrayList<>();
    /**
     * Loaded on the first tap of the sub type field; once it holds entries, later taps reuse it
     * without a new request.
     */
    ArrayList<DropDownBean> arlstSubType = new ArrayList<>();

    /**
     * Tags for the photo slot being filled; setPhoto compares them case-insensitively against
     * imageSelection.
     */
    public static String IDCARDTYPE = "idcard", OWNERTYPE = "owner", SHOPTYPE = "Shop";

    /**
     * Request code that lets onActivityResult tell a camera result apart from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    /**
     * Vehicle segment options, fetched on the first tap and reused after that, like arlstSubType.
     */
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    private ArrayList<DropDownBean> arlstSegmentselected = new ArrayList<>();

    /**
     * Request code for the gallery pick result.
     */
    private final int CHOOE_PHOTO_GALLARY = 2;

    /**
     * For camera shots this is the FileProvider URI handed to the camera and is only checked for
     * null on return; for gallery picks it is the content URI returned by the picker.
     */
    private Uri pictureUri = null;
    /**
     * First the path of the empty file the camera writes into, then replaced by the path
     * compressImage returns; setPhoto copies it into the slot named by imageSelection.
     */
    private String imagePath, imageFileName = "JPEG_minda_profile.jpg", imageSelection = "";
    private LocationHelper locationHelper;
    /**
     * Latest fix from LocationHelper; while it is null, photos get no GPS tags and the shop
     * coordinates stay 0.0.
     */
    private Location myloc;
    private LatLng latlng;
    /**
     * Copied from myloc when a shop photo is set and sent as cust_lat and cust_lng; they remain
     * 0.0 if no fix was available at that moment.
     */
    double addresslat=0.0, addresslng=0.0;
    /**
     * Filled by the GET_LOC_ADDRS response; stays empty if that lookup failed or never ran, and is
     * sent as cust_loc_addr either way.
     */
    String cust_address="";
    TextView tvVehicleSegment, tvCustomerSubType;
    /**
     * Values, not labels, of the picked options; the id card type must be set exactly when an id
     * card photo is set.
     */
    private String selectedIdCardType = "", selectedCustomerSubType = "", selectedVehicleSegment = "";

    private LocationManager manager;
    /**
     * Kept so onResume can dismiss it once GPS is on and avoid showing a second copy.
     */
    private Dialog gpsAlertDialog;
    /**
     * Both come from the launching Intent extras; cust_type only titles the toolbar, while
     * cust_type_id goes out with the territory, sub type, area and save requests.
     */
    String cust_type_id = "", cust_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mechanic_layout);
        cust_type = getIntent().getStringExtra("Cust_type");
        cust_type_id = getIntent().getStringExtra("Cust_type_id");

        initToolBar("Add " + cust_type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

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
        tvUNORegistration = (TextView) findViewById(R.id.tvUNORegistration);
        tvIdCardType = (TextView) findViewById(R.id.tvIdCardType);
        tvVehicleSegment = (TextView) findViewById(R.id.tvVehicleSegment);
        tvCustomerSubType = (TextView) findViewById(R.id.tvCustomerSubType);

        tvIdCardPhoto = (TextView) findViewById(R.id.tvIdCardPhoto);
        tvOwnerPhoto = (TextView) findViewById(R.id.tvOwnerPhoto);
        tvShopPhoto = (TextView) findViewById(R.id.tvShopPhoto);
        tvCity = (TextView) findViewById(R.id.tvCity);

        initDate();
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
        // The territory list is fetched at once because district selection, and therefore submit,
        // depend on it; onTaskCompleted closes the progress dialog.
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

                // Fires on every edit that leaves exactly 10 trimmed characters, so replacing one
                // digit of a full number checks it again; a number already on record leads to
                // showPhoneNoDialog.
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

                // Reaching 6 characters requests the cities for that pincode; the response clears
                // any earlier city choice.
                if (!Utils.isEmpty(etPincode.getText().toString().trim()) && etPincode.getText().toString().trim().length() == 6) {
                    getArea(etPincode.getText().toString().trim());
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs again on return from location settings, so the GPS prompt repeats until GPS is
        // on. A LocationHelper is created on the first resume while GPS is enabled and reused
        // after that.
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
        // Dispatches on the identity of the tapped view; each branch either opens a picker, starts
        // a fetch whose response opens the picker, or launches a photo source.
        if (v == tvDOB) {
            dobDialogOrder.show();
        } else if (v == tvIdCardType) {
            showIdcardDialog();
        } else if (v == tvVehicleSegment) {
            // The first tap fetches the list and the response opens the picker; later taps reuse
            // the cached list without a request.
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
            // Only the id card slot offers a gallery or camera choice; owner and shop photos go
            // straight to the camera. imageSelection is set before launching so that setPhoto
            // knows which slot the result fills.
            imageSelection = IDCARDTYPE;
            showPictureDialog();
        } else if (v == ivTakeRetailerPhoto || v == tvOwnerPhoto) {
            imageSelection = OWNERTYPE;
            takePhoto();
        } else if (v == ivShopPhoto || v == tvShopPhoto) {
            imageSelection = SHOPTYPE;
            takePhoto();
        } else if (v == tvDistrict) {
            // Districts are fetched per territory, so the district picker stays blocked until a
            // territory is chosen.
            if (customerTerritory == null) {
                Toast.makeText(this, "Select Terriory.", Toast.LENGTH_SHORT).show();
            } else {
                showDistrictDialog();
            }
        } else if (v == tvSelectTerritory) {
            new SelectCustomerRootDialog(this, listCustomerTerritory) {
                @Override
                public void onItemClick(CustomerTerritory customerTerritory1) {
                    tvSelectTerritory.setText(customerTerritory1.getCustCity());
                    tvSelectTerritory.setSelected(true);
                    customerTerritory = customerTerritory1;

                    // A new territory invalidates the earlier district and state, so both are
                    // reset before the new district list is requested; that response then opens
                    // the district picker.
                    tvState.setText(getString(R.string.txt_state));
                    districtBean = null;
                    tvDistrict.setText(getString(R.string.txt_select_district));
                    tvDistrict.setSelected(false);
                    dismiss();
                    getDistrictList(true);
                }
            }.show();
        } else if (v == btnSubmit) {
            // Nothing is sent unless every check passes; saveRecord relies on those checks for its
            // null-free field reads.
            if (isValidate()) {
                saveRecord();
            }
        } else if (v == tvCity) {
            showareaDialog();
        } else if (v == tvUNORegistration) {
            new DropDownWithoutSearchDialog(this, Utils.getUnoStartRegistration(), "UNO STAR Registration") {
                @Override
                public void onItemClick(DropDownBean dropDownBean) {
                    tvUNORegistration.setText(dropDownBean.getLabel());
                    tvUNORegistration.setSelected(true);
                    selectedUNORegistration = dropDownBean.getValue();
                    dismiss();
                }
            }.show();
        }
    }

    private DropDownBean selectedCity = null;

    /**
     * Lists arlstArea, which is empty until a pincode lookup succeeds. The whole DropDownBean is
     * kept because its value and label are sent as area_id and cust_city.
     */
    private void showareaDialog() {
        new DropDownDialog(this, arlstArea, "Select City") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvCity.setText(dropDownBean.getLabel());
                selectedCity = dropDownBean;
                dismiss();
            }
        }.show();
    }

    private void showDistrictDialog() {
        new SelectDistrictDialog(this, arlstDistrict, getString(R.string.select_district_title)) {
            @Override
            public void onItemClick(DistrictBean districtBean1) {
                // Picking a district also fills the state label from the same bean, so state is
                // never chosen separately.
                tvDistrict.setText(districtBean1.getDistrict_name());
                tvDistrict.setSelected(true);
                districtBean = districtBean1;
                tvState.setText(districtBean1.getState_name());
                dismiss();
            }
        }.show();
    }

    private void showCustomerSubTypeDialog() {
        new DropDownWithoutSearchDialog(this, arlstSubType, "Select Customer Type") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvCustomerSubType.setText(dropDownBean.getLabel());
                tvCustomerSubType.setSelected(true);
                selectedCustomerSubType = dropDownBean.getValue();
                dismiss();
            }
        }.show();
    }

    private void showProductClassDialog() {
        new DropDownDialog(this, listProductClass, "Select Vehicle Segment") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvVehicleSegment.setText(dropDownBean.getLabel());
                selectedVehicleSegment = dropDownBean.getValue();
                dismiss();
            }
        }.show();

    }

    private void showIdcardDialog() {
        new DropDownWithoutSearchDialog(this, Utils.getIdCardMechType(), "Select Id card type") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvIdCardType.setText(dropDownBean.getValue());
                tvIdCardType.setSelected(true);
                selectedIdCardType = dropDownBean.getValue();
                dismiss();
            }
        }.show();
    }

    /**
     * Returns silently when offline, so no duplicate check happens then. As in the other request
     * builders, the url entry names the endpoint and the service code routes the reply to
     * onTaskCompleted.
     */
    private void checkPhoneNo(String phone_no) {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CHECK_PHONE_NO);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("cust_mobile", phone_no);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CHECK_PHONE_NO, this);
    }

    private void getCustomerSubType() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_SUB_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", cust_type_id);

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_SUB_TYPE, this);
    }

    /**
     * Sends customer_type_id as the literal 0 here, while the other lookups send cust_type_id.
     * Must only run after customerTerritory is set, since its city is sent as emp_territory.
     */
    private void getDistrictList(boolean isShowProgress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (isShowProgress) {
            Utils.showCustomeProgressDialog(this, null, false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", "0");
        params.put("emp_territory", customerTerritory.getCustCity());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    private void getProductClass() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }

    private void getCustomerTerritoryList(boolean isShowProgress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (isShowProgress) {
            Utils.showCustomeProgressDialog(this, null, false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", cust_type_id);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * Reverse lookup of addresslat and addresslng; it shows no progress dialog, so its response
     * branch removes none. The result lands in cust_address.
     */
    private void getAddLocation() {
        if (!isInternetAvailable()) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("lat", String.valueOf(addresslat));
        params.put("lng", String.valueOf(addresslng));
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }

    /**
     * Keyed by both the customer type and the 6-character pincode; a successful reply opens the
     * city picker directly.
     */
    private void getArea(String pincode) {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_AREA);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", cust_type_id);
        params.put("cust_pincode", pincode);

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_AREA, this);
    }
    /**
     * Assumes isValidate passed: customerTerritory, districtBean and selectedCity are read without
     * null checks. Goes through MultiPartRequester rather than HttpAsyncRequester, and a success
     * reply closes the activity.
     */
    private void saveRecord() {

        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();

        params.put("url", Const.SERVICE_URL.ADD_ALL_CUSTOMER);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("cust_lat", String.valueOf(addresslat));
        params.put("cust_type_id", cust_type_id);
        params.put("cust_lng", String.valueOf(addresslng));
        params.put("cust_loc_addr", cust_address);
        params.put("cust_territory", customerTerritory.getCustCity());
        params.put("owner_name", etRetailerName.getText().toString().trim());
        params.put("cust_name", etShopName.getText().toString().trim());
        params.put("cust_mobile", etMobileNo.getText().toString().trim());
        params.put("cust_other_mobile", etAlternateNo.getText().toString().trim());
        params.put("cust_email", etEmailId.getText().toString().trim());
        params.put("dob", selecteddob);
        params.put("usp_reg", selectedUNORegistration);
        params.put("cust_id_card_type", selectedIdCardType);
        // Optional photos are left out of the request entirely rather than sent as empty strings.
        if (!Utils.isEmpty(selectedIdCardPhoto)) {
            params.put("cust_id_card_photo", selectedIdCardPhoto);
        }
        if (!Utils.isEmpty(selectedRetailerPhoto)) {
            params.put("cust_photo", selectedRetailerPhoto);
        }
        params.put("cust_shop_photo", selectedShopPhoto);

        String segrofsol = "";

        for (DropDownBean model : arlstSegmentselected) {
            if (Utils.isEmpty(segrofsol)) {
                segrofsol = model.getValue();
            } else {
                segrofsol = segrofsol + "," + model.getValue();
            }
        }

        params.put("cust_prod_class", selectedVehicleSegment);

        params.put("cust_address", etAddressLine1.getText().toString().trim());
        params.put("cust_addr2", etAddressLine2.getText().toString().trim());
        // District code, pincode and the city's value and label together place the customer; the
        // city bean must come from the lookup for this same pincode.
        params.put("district_code", districtBean.getDistrict_code());
        params.put("cust_pincode", etPincode.getText().toString().trim());
        params.put("area_id", selectedCity.getValue());
        params.put("cust_city", selectedCity.getLabel());

        params.put("cust_sub_type_id", selectedCustomerSubType);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new MultiPartRequester(this, params, Const.SERVICE_CODE.ADD_ALL_CUSTOMER, this);
    }

    /**
     * Routes each reply by the service code given with its request. Most branches remove the
     * progress dialog and, on success, fill a list and open its picker; on failure the list stays
     * empty and no picker opens.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            // The list and the selected look of the territory field are reset before parsing, so a
            // failed reply leaves no territories to pick.
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                listCustomerTerritory.clear();
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                }
                Utils.removeCustomeProgressDialog();
                break;
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseProductClassDD(response, listProductClass);
                    showProductClassDialog();
                }
                break;
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                Utils.removeCustomeProgressDialog();
                arlstDistrict.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                    showDistrictDialog();
                }
                break;
            // No progress dialog was shown for this request; a failed lookup reports its message
            // through isSucessWithShowMsg and leaves cust_address unchanged.
            case Const.SERVICE_CODE.GET_LOC_ADDRS:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);
                        cust_address = jsonRootObject.getString("address");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);
                }
                break;

            // On failure the form stays open with its data so the user can submit again.
            case Const.SERVICE_CODE.ADD_ALL_CUSTOMER:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    finish();
                }
                break;

            // Any earlier city is dropped because it belonged to the previous pincode.
            case Const.SERVICE_CODE.GET_AREA:
                Utils.removeCustomeProgressDialog();
                arlstArea.clear();
                selectedCity = null;
                tvCity.setText("");
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).getarea(response, arlstArea);
                    showareaDialog();
                }
                break;
            // Parses into arlstSubType without clearing it first; the request is only made while
            // that list is empty.
            case Const.SERVICE_CODE.CUSTOMER_SUB_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseSubType(response, arlstSubType);
                    showCustomerSubTypeDialog();
                }
                break;
            // Here a non-success result means the number is already registered, and the reply then
            // carries the existing cust_code and cust_type_id. The local cust_type_id hides the
            // field of the same name.
            case Const.SERVICE_CODE.CHECK_PHONE_NO:
                Utils.removeCustomeProgressDialog();
                if (!ParsingController.getInstance(this).isSucessWithoutMessage(response)) {
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);

                        String cust_code = jsonRootObject.getString("cust_code");
                        String cust_type_id = jsonRootObject.getString("cust_type_id");

                        showPhoneNoDialog(cust_code, cust_type_id);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * On yes, opens the edit screen that matches the existing customer's type and closes this
     * form: 2 or 4 go to EditRetailerActivity, 1 to EditMechanicActivity, 5 or 6 to
     * EditIWSASCActivity. Any other id only closes the dialog and leaves this form open. The type
     * id is passed as both the Cust_type_id and Cust_type extras.
     */
    private void showPhoneNoDialog(String cust_code, String cust_type_id) {
        new InfoDialog(this, R.string.msg_phone_no_exist, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (cust_type_id.equalsIgnoreCase("2") || cust_type_id.equalsIgnoreCase("4")) {
                    Intent intent = new Intent(AddMechanicActivity.this, EditRetailerActivity.class);
                    intent.putExtra("Cust_type_id",cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code",cust_code);
                    startActivity(intent);
                    finish();
                }else if (cust_type_id.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(AddMechanicActivity.this, EditMechanicActivity.class);
                    intent.putExtra("Cust_type_id",cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code",cust_code);
                    startActivity(intent);
                    finish();
                }else if (cust_type_id.equalsIgnoreCase("5") || cust_type_id.equalsIgnoreCase("6")) {
                    Intent intent = new Intent(AddMechanicActivity.this, EditIWSASCActivity.class);
                    intent.putExtra("Cust_type_id",cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code",cust_code);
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
        }

        if (Utils.isEmpty(etShopName.getText().toString().trim())) {
            etShopName.setError("Enter Garage name.");
            etShopName.requestFocus();
            return false;
        }


        if (Utils.isEmpty(etMobileNo.getText().toString().trim())) {
            etMobileNo.setError("Enter mobile no.");
            etMobileNo.requestFocus();
            return false;
        } else if (etMobileNo.getText().toString().trim().length() != 10) {
            etMobileNo.setError("Enter valid mobile no.");
            etMobileNo.requestFocus();
            return false;
        }

        // Checked only when filled: an empty alternate number passes, while one of 9 characters
        // fails.
        if (!Utils.isEmpty(etAlternateNo.getText().toString().trim()) && etAlternateNo.getText().toString().trim().length() != 10) {
            etAlternateNo.setError("Enter valid mobile no.");
            etAlternateNo.requestFocus();
            return false;
        }

        if (!Utils.isEmpty(etEmailId.getText().toString().trim()) && !Utils.isValidEmail(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Enter valid email id.");
            etEmailId.requestFocus();
            return false;
        }

        // Id card type and photo go together, so both or neither must be set.
        if (!Utils.isEmpty(selectedIdCardType) && Utils.isEmpty(selectedIdCardPhoto)) {
            Utils.showToast(this, "Please select id card photo.");
            return false;
        }
        if (!Utils.isEmpty(selectedIdCardPhoto) && Utils.isEmpty(selectedIdCardType)) {
            Utils.showToast(this, "Please select id card type.");
            return false;
        }


        if (Utils.isEmpty(selectedShopPhoto)) {
            Utils.showToast(this, "Please select Garage Photo.");
            return false;
        }

        if (Utils.isEmpty(selectedVehicleSegment)) {
            Utils.showToast(this, "Please select Vehicle Segment.");
            return false;
        }

        if (Utils.isEmpty(etAddressLine1.getText().toString().trim())) {
            etAddressLine1.setError("Enter address.");
            etAddressLine1.requestFocus();
            return false;
        }
        if (customerTerritory == null) {
            Utils.showToast(this, "Please select Territory.");
            return false;
        }
        if (districtBean == null) {
            Utils.showToast(this, "Please select district.");
            return false;
        }
        if (Utils.isEmpty(etPincode.getText().toString().trim())) {
            etPincode.setError("Please enter pincode.");
            etPincode.requestFocus();
            return false;
        } else if (etPincode.getText().toString().trim().length() != 6) {
            etPincode.setError("Enter valid pincode.");
            etPincode.requestFocus();
            return false;
        }

        if (selectedCity==null) {
            Utils.showToast(this, "Please select City.");
            return false;
        }

        if (Utils.isEmpty(selectedCustomerSubType)) {
            Utils.showToast(this, "Please select Customer type.");
            return false;
        }

        if (Utils.isEmpty(selectedUNORegistration)) {
            Utils.showToast(this, "Please select UNO Registration.");
            return false;
        }

        return true;
    }


    /**
     * Builds the date of birth picker once, opening on and capped at the same day 14 years before
     * today. If today falls in year Y, the newest date that can be picked is that same day in year
     * Y-14.
     */
    private void initDate() {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 14);

        dobDialogOrder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                calendardob = Calendar.getInstance();
                calendardob.set(year, monthOfYear, dayOfMonth);
                calendardob.set(Calendar.HOUR_OF_DAY, 0);
                calendardob.set(Calendar.MINUTE, 0);
                calendardob.set(Calendar.SECOND, 0);
                calendardob.set(Calendar.MILLISECOND, 0);
                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
            }

        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // The cap uses the same shifted calendar that set the opening date, so the picker starts
        // on its latest allowed day.
        dobDialogOrder.getDatePicker().setMaxDate(cal.getTimeInMillis());

    }

    /**
     * Item index 0 is gallery and 1 is camera, following the order of pictureDialogItems.
     */
    private void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)
        };
        builder.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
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

    private void choosePhoto() {

        // The chosen image comes back as a content URI in onActivityResult under
        // CHOOE_PHOTO_GALLARY.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * The file is created first so that its path can be compressed after the camera returns. If
     * creation fails, nothing is launched. If FileProvider fails, the error is logged and the
     * camera still starts, without EXTRA_OUTPUT and with pictureUri unchanged.
     */
    private void takePhoto() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fcopy = null;
        try {
            fcopy = new ImageNewHelper().createImageFile(AddMechanicActivity.this);
            imagePath = fcopy.getAbsolutePath();

        } catch (IOException io) {
            io.printStackTrace();
            return;
        }

        try {
            // The authority string must match the FileProvider declared for the app.
            Uri photoURI = FileProvider.getUriForFile(AddMechanicActivity.this,
                    "com.velvotor.minda.provider",
                    fcopy);
            pictureUri = photoURI;
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        // Launches only when some app can handle the capture intent; otherwise the tap does
        // nothing.
        if (intentCamera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentCamera, TAKE_PICTURE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier photo in its slot.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case TAKE_PICTURE:
                // A non-null pictureUri signals that the output file was handed to the camera;
                // compressImage then replaces imagePath with the path of its compressed copy.
                if (pictureUri != null) {
                    imagePath = new ImageNewHelper().compressImage(AddMechanicActivity.this, imagePath);
                    File imgFile = new File(imagePath);
                    if (imgFile.exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(AddMechanicActivity.this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        // For gallery picks the content URI string, not a file path, is handed to
                        // compressImage.
                        imagePath = new ImageNewHelper().compressImage(AddMechanicActivity.this, pictureUri.toString());
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            setPhoto();
                        }
                    } else {
                        Utils.showToast(AddMechanicActivity.this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
        }

    }


    /**
     * Fills the one slot named by imageSelection, previews it with Glide and geotags the file.
     * Only the shop photo also records coordinates and starts the address lookup, so the location
     * sent with the record is where the shop photo was taken.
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
            // Without a fix the coordinates keep their earlier values, 0.0 if never set, and no
            // address lookup runs.
            if (myloc != null) {
                addresslat = myloc.getLatitude();
                addresslng = myloc.getLongitude();
                getAddLocation();
            }
        }
    }

    // Writes the current location into the image's EXIF GPS tags as degrees/minutes/seconds.
    public void setLocationPhoto(String location) {

        // With no fix yet the image is left without GPS tags.
        if (myloc == null) {
            return;
        }
        double latitude = myloc.getLatitude();
        double longitude = myloc.getLongitude();
        try {
            ExifInterface exif = new ExifInterface(location);

            // Splits the absolute value into whole degrees, whole minutes and the remainder in
            // thousandths of a second. For 12.51 this gives 12, floor(0.51*60)=30 and
            // (12.51-12.5)*3600000, about 36000, which is written over 1000 as about 36 seconds.
            int num1Lat = (int) Math.floor(Math.abs(latitude));
            int num2Lat = (int) Math.floor((Math.abs(latitude) - num1Lat) * 60);
            double num3Lat = (Math.abs(latitude) - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;

            int num1Lon = (int) Math.floor(Math.abs(longitude));
            int num2Lon = (int) Math.floor((Math.abs(longitude) - num1Lon) * 60);
            double num3Lon = (Math.abs(longitude) - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;

            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000");


            // The hemisphere comes from the sign, since the values above were taken as absolute;
            // only values above zero get N or E.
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


            // Nothing reaches the file until saveAttributes; an IOException here or when opening
            // the file is only logged.
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }

    /**
     * Yes opens the location settings and drops the dialog; onResume checks GPS again on return
     * and prompts again if it is still off. No closes this form.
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

    @Override
    public void onConntected(Location mLastLocation) {

    }

    @Override
    public void onConntected(Bundle bundle) {

    }

    /**
     * Stores the LatLng form of the fix; photo tagging and the shop coordinates read myloc from
     * the Location overload instead.
     */
    @Override
    public void onLocationReceived(LatLng loc) {
        latlng = loc;
        Log.e("locdebug", "received");
    }

    @Override
    public void onLocationReceived(Location loc) {
        // Each new fix overwrites the previous one, so photos taken later are tagged with the most
        // recent position.
        myloc = loc;

        Log.e("locdebug", "received");
    }


}
