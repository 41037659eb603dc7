/*
 * Loads one existing customer record by its code, fills an edit form with it, lets the user change
 * the fields and submits the update. Each network call is fired with this activity as the
 * listener, and its reply is routed back into onTaskCompleted by its service code; there it fills
 * shared lists or form fields and often opens the matching picker. Dropdown lists are fetched
 * lazily, the first time their field is tapped. Photos come from the camera or gallery, are
 * compressed and tagged with the latest GPS fix from LocationHelper. A shop photo also moves the
 * stored coordinates and triggers an address lookup. Submitting runs isValidate first and closes
 * the screen only when the server reports success.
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
 * Works as the LocationHelper callback, so location fixes land in myloc, and it is registered as
 * the click listener of every interactive view in onCreate.
 */
public class EditMechanicActivity extends BaseActivity implements LocationHelper.OnLocationReceived{

    EditText etRetailerName, etShopName, etMobileNo, etAlternateNo, etEmailId,
            etAddressLine1, etAddressLine2, etPincode;
    TextView tvDOB, tvState, tvDistrict, tvSelectTerritory,tvIdCardType;
    private LatLng latlng;
    ImageView ivTakeIdCardPhoto,ivTakeRetailerPhoto,ivShopPhoto;
    TextView tvUNORegistration,tvIdCardPhoto,tvOwnerPhoto,tvShopPhoto;
    Button btnSubmit;
    private Dialog gpsAlertDialog;
    /**
     * Decides whether a GET_AREA reply opens the city picker. It starts false, so the lookup set
     * off by loading the saved pincode only fills arlstArea quietly. Every GET_AREA reply then
     * sets it to true, so later lookups open the picker.
     */
    boolean ispincodeentred = false;
    private LocationHelper locationHelper;
    private Location myloc;
    private DatePickerDialog dobDialogOrder;
    /**
     * Holds the birth date on display. onDateSet replaces it with a new Calendar, and the details
     * reply sets its time from the saved date.
     */
    Calendar calendardob = Calendar.getInstance();
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateFormatterForRequest;
    /**
     * Birth date in request form (yyyy-MM-dd), sent as "dob". It stays empty when the server has
     * no real date and none is picked.
     */
    private String selecteddob = "";
    private Bitmap bitmap;
    /**
     * For the camera, this is the output file path fixed before launch. After a result it is
     * replaced by the path that compressImage returns, and setPhoto copies it into the slot chosen
     * by imageSelection.
     */
    private String imagePath;
    private CustomerTerritory customerTerritory;
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    TextView tvVehicleSegment,tvCustomerSubType;
    /**
     * Request codes that tell camera results from gallery results in onActivityResult.
     */
    private final int TAKE_PICTURE = 1;
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    /**
     * Product classes saved on the customer, filled once from the details reply. Only its first
     * entry seeds selectedVehicleSegment.
     */
    private ArrayList<DropDownBean> arlstSegmentselected = new ArrayList<>();
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Slot tags written into imageSelection before a picture is taken, so setPhoto knows which
     * field the new image belongs to.
     */
    public static String IDCARDTYPE = "idcard", OWNERTYPE = "owner", SHOPTYPE = "Shop";
    /**
     * For the camera, this is the FileProvider URI given as EXTRA_OUTPUT, and a null value at
     * result time means no output target was set up. For the gallery, it is the picked content
     * URI.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg";
    String imageSelection = "";
    /**
     * Coordinates sent as cust_lat and cust_lng. They are loaded from the details reply and
     * replaced only when a shop photo is set while a location fix exists.
     */
    double addresslat = 0, addresslng = 0;
    /**
     * Sent as cust_loc_addr. It starts from the saved record and is overwritten by a GET_LOC_ADDRS
     * reply after a new shop photo.
     */
    String cust_address = "";
    DistrictBean districtBean;
    ArrayList<DistrictBean> arlstDistrict;
    ArrayList<DropDownBean> arlstArea;
    /**
     * Local paths of images picked in this session, where empty means none was picked. Each is
     * added to the update request only when non-empty.
     */
    private String selectedIdCardPhoto = "", selectedRetailerPhoto = "", selectedShopPhoto = "",
            selectedIdCardType = "", selectedCustomerSubType = "", selectedVehicleSegment = "";
    private LocationManager manager;
    String custtypeid = "", cust_type = "";
    private DropDownBean selectedCity;
    /**
     * cust_code keys both the details and update requests. The photo fields hold the saved
     * record's photo values, and validation treats a non-empty one as a photo that already exists.
     */
    private String cust_code = "", cust_photo, cust_shop_photo, cust_id_card_photo;
    TextView tvCity;
    private ArrayList<DropDownBean> arlstSubType = new ArrayList<>();
    /**
     * "0" or "1" when loaded from a saved record, otherwise the value picked from the registration
     * list. Empty blocks submission.
     */
    private String selectedUNORegistration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mechanic_layout);
        arlstDistrict = new ArrayList<>();
        arlstArea = new ArrayList<>();
        // The extras feed the requests: cust_code picks the record, and custtypeid filters
        // territories, sub types and areas.
        cust_type = getIntent().getStringExtra("Cust_type");
        custtypeid = getIntent().getStringExtra("Cust_type_id");
        cust_code = getIntent().getStringExtra("cust_code");
        initToolBar("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The request format is pinned to English so the digits stay ASCII whatever the device
        // locale. The display format comes from Utils.
        dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormatter = Utils.getUnoDisplayDateFormat();
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        etRetailerName = (EditText) findViewById(R.id.etRetailerName);
        etShopName = (EditText) findViewById(R.id.etShopName);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etAlternateNo = (EditText) findViewById(R.id.etAlternateNo);
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        tvDOB = (TextView) findViewById(R.id.tvDOB);
        ivTakeIdCardPhoto = (ImageView) findViewById(R.id.ivTakeIdCardPhoto);
        ivTakeRetailerPhoto = (ImageView) findViewById(R.id.ivTakeRetailerPhoto);
        tvUNORegistration = (TextView) findViewById(R.id.tvUNORegistration);
        ivShopPhoto = (ImageView) findViewById(R.id.ivShopPhoto);
        etAddressLine1 = (EditText) findViewById(R.id.etAddressLine1);
        etAddressLine2 = (EditText) findViewById(R.id.etAddressLine2);
        tvState = (TextView) findViewById(R.id.tvState);
        tvSelectTerritory = (TextView) findViewById(R.id.tvSelectTerritory);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        etPincode = (EditText) findViewById(R.id.etPincode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvIdCardType = (TextView) findViewById(R.id.tvIdCardType);
        tvVehicleSegment = (TextView)findViewById(R.id.tvVehicleSegment);
        tvCustomerSubType = (TextView)findViewById(R.id.tvCustomerSubType);
        tvIdCardPhoto = (TextView) findViewById(R.id.tvIdCardPhoto);
        tvOwnerPhoto = (TextView) findViewById(R.id.tvOwnerPhoto);
        tvShopPhoto = (TextView) findViewById(R.id.tvShopPhoto);
        tvCity = (TextView) findViewById(R.id.tvCity);

        // Must run before the listeners, because a tap on tvDOB shows dobDialogOrder directly and
        // would fail if the dialog did not exist yet.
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

        // Fetched at start so the territory picker can open on the first tap. If this reply fails
        // or is empty, the tap fetches again.
        getCustomerTerritoryList(true);

        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires a lookup each time the trimmed text is exactly 6 characters long. For
                // example, typing the 5th digit does nothing, the 6th starts getArea, and a 7th
                // does nothing again.
                if (!Utils.isEmpty(etPincode.getText().toString().trim())) {
                    if (etPincode.getText().toString().trim().length() == 6) {
                        getArea(etPincode.getText().toString().trim());
                    }
                }
            }
        });

        // Runs after the pincode watcher is attached, so filling in the saved pincode from the
        // reply also starts an area lookup.
        getData();
    }

    /**
     * Asks for the full saved record of cust_code. The CUSTOMER_DETAILS branch of onTaskCompleted
     * fills the form from it.
     */
    private void getData() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("url", Const.SERVICE_URL.CUSTOMER_DETAILS);
        parms.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parms.put("customer_code", cust_code);
        parms.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parms, Const.SERVICE_CODE.CUSTOMER_DETAILS, this);
    }

    public EditMechanicActivity() {
        super();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Editing needs GPS. With the provider on, a leftover GPS dialog is closed and the
        // LocationHelper, created on the first such resume, is started. Otherwise the GPS dialog
        // is shown unless it is already showing.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                // Set it as onLocationRecevedListener
                locationHelper.setLocationReceivedLister(this);
            }
            locationHelper.onStart();

        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            showGPSDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. Lists that come from the server are fetched on the first
        // tap when empty, and the reply handler then opens the dialog itself.
        if (view == tvDOB) {
            dobDialogOrder.show();
        } else if (view == tvIdCardType) {
            showIdcardDialog();
        } else if (view == tvVehicleSegment) {
            if (listProductClass.size() == 0) {
                getProductClass();
            } else {
                showProductClassDialog();
            }
        } else if (view == tvCustomerSubType) {
            if (arlstSubType.size() == 0) {
                getCustomerSubType();
            } else {
                showCustomerSubTypeDialog();
            }
        } else if (view == ivTakeIdCardPhoto || view == tvIdCardPhoto) {
            // The ID card photo offers gallery or camera. Owner and shop photos go straight to the
            // camera.
            imageSelection = IDCARDTYPE;
            showPictureDialog();
        } else if (view == ivTakeRetailerPhoto || view == tvOwnerPhoto) {
            imageSelection = OWNERTYPE;
            takePhoto();
        } else if (view == ivShopPhoto || view == tvShopPhoto) {
            imageSelection = SHOPTYPE;
            takePhoto();
        } else if (view == tvDistrict) {
            // The district request uses the territory name, so a territory must be chosen first.
            if (customerTerritory == null) {
                Toast.makeText(EditMechanicActivity.this, "Select Terriory.", Toast.LENGTH_SHORT).show();

            } else if (arlstDistrict.size() == 0) {
                getDistrictList(true);
            } else {
                showDistrictDialog();
            }
        } else if (view == tvSelectTerritory) {
            if (listCustomerTerritory.size() == 0) {
                getCustomerTerritoryList(true);
            } else {
                // Districts belong to a territory, so a new pick clears the district and state and
                // refetches districts. The reply opens the district picker.
                SelectCustomerRootDialog dialog = new SelectCustomerRootDialog(this, listCustomerTerritory) {
                    @Override
                    public void onItemClick(CustomerTerritory selectedObj) {
                        tvSelectTerritory.setText(selectedObj.getCustCity());
                        tvSelectTerritory.setSelected(true);
                        customerTerritory = selectedObj;
                        tvState.setText(getString(R.string.txt_state));
                        districtBean = null;
                        tvDistrict.setText(getString(R.string.txt_select_district));
                        tvDistrict.setSelected(false);
                        dismiss();
                        getDistrictList(true);
                    }
                };
                dialog.show();
            }

        } else if (view == btnSubmit) {
            // saveRecord reads customerTerritory, districtBean and selectedCity without null
            // checks, so it may run only after isValidate has confirmed them.
            if (isValidate()) {
                saveRecord();
            }
        } else if (view == tvCity) {
            // With no areas loaded, the tap fetches them only when the pincode is 6 characters;
            // otherwise nothing happens.
            if (arlstArea.size() == 0) {
                if (etPincode.getText().toString().trim().length() == 6) {
                    getArea(etPincode.getText().toString().trim());
                }
            } else {
                showareaDialog();
            }
        } else if (view == tvUNORegistration) {
            DropDownWithoutSearchDialog dropDownDialog = new DropDownWithoutSearchDialog(this, Utils.getUnoStartRegistration(), "UNO STAR Registration") {
                @Override
                public void onItemClick(DropDownBean dropDownBean) {
                    tvUNORegistration.setText(dropDownBean.getLabel());
                    tvUNORegistration.setSelected(true);
                    selectedUNORegistration = dropDownBean.getValue();
                    dismiss();
                }
            };
            dropDownDialog.show();
        }
    }

    /**
     * The picked bean is kept whole: its value is sent as area_id and its label as cust_city.
     */
    private void showareaDialog() {
        DropDownDialog dropDownDialog = new DropDownDialog(this, arlstArea, "Select City") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvCity.setText(dropDownBean.getLabel());
                selectedCity = dropDownBean;
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void showDistrictDialog() {
        SelectDistrictDialog dropDownDialog = new SelectDistrictDialog(this, arlstDistrict,
                getString(R.string.select_district_title)) {
            @Override
            public void onItemClick(DistrictBean districtBean) {
                // A district also sets the state label from the bean, because the state follows
                // from the district.
                EditMechanicActivity.this.tvDistrict.setText(districtBean.getDistrict_name());
                EditMechanicActivity.this.tvDistrict.setSelected(true);
                EditMechanicActivity.this.districtBean = districtBean;
                tvState.setText(districtBean.getState_name());
                dismiss();
            }
        };

        dropDownDialog.show();
    }

    private void showCustomerSubTypeDialog() {
        // Sub type options for the current customer type. The chosen value is sent as
        // cust_sub_type_id.
        DropDownWithoutSearchDialog dropDownDialog = new DropDownWithoutSearchDialog(this, arlstSubType, "Select Customer Type") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvCustomerSubType.setText(dropDownBean.getLabel());
                tvCustomerSubType.setSelected(true);
                selectedCustomerSubType = dropDownBean.getValue();
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void showProductClassDialog() {
        // Single-choice picker; its value is the one product class sent as cust_prod_class.
        DropDownDialog dropDownDialog = new DropDownDialog(this, listProductClass, "Select Vehicle Segment") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                tvVehicleSegment.setText(dropDownBean.getLabel());
                selectedVehicleSegment = dropDownBean.getValue();
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void showIdcardDialog() {
        DropDownWithoutSearchDialog dropDownDialog = new DropDownWithoutSearchDialog(this, Utils.getIdCardMechType(), "Select Id card type") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                // The label shows the value, not the display label, matching how the details reply
                // writes the saved type into the same view.
                tvIdCardType.setText(dropDownBean.getValue());
                tvIdCardType.setSelected(true);
                selectedIdCardType = dropDownBean.getValue();
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    /**
     * Sub types are filtered by the customer type id taken from the intent.
     */
    private void getCustomerSubType() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_SUB_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", custtypeid);

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_SUB_TYPE, this);
    }

    /**
     * Needs customerTerritory to be non-null. Both callers ensure this, one by checking it and one
     * by setting it just before. The customer type id is sent as a fixed "0".
     */
    private void getDistrictList(boolean showprogress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (showprogress) {
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> parms = new HashMap<>();
        parms.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        parms.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parms.put("customer_type_id", "0");
        parms.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, parms, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }


    private void getProductClass() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        parms.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parms.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        new HttpAsyncRequester(this, parms, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }


    /**
     * The progress flag lets a caller skip the dialog; both shown callers pass true.
     */
    private void getCustomerTerritoryList(boolean progress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (progress) {
            Utils.showCustomeProgressDialog(this, null, false);
        }

        HashMap<String, String> parms = new HashMap<>();
        parms.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        parms.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parms.put("customer_type_id", custtypeid);
        parms.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parms, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * Reverse lookup of the current addresslat and addresslng. It shows no progress dialog, so its
     * reply branch removes none.
     */
    private void getAddLocation() {
        if (!isInternetAvailable()) {
            return;
        }

        HashMap<String, String> parms = new HashMap<>();
        parms.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        parms.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parms.put("lat", String.valueOf(addresslat));
        parms.put("lng", String.valueOf(addresslng));
        parms.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parms, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }

    /**
     * Areas for a 6-digit pincode. The reply fills arlstArea and may open the city picker,
     * depending on ispincodeentred.
     */
    private void getArea(String pincode) {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.GET_AREA);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("customer_type_id", custtypeid);
        params.put("cust_pincode", pincode);

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.GET_AREA, this);
    }

    /**
     * Builds the update from the form and the selected* fields and sends it as a multipart
     * request. UPDATE_CUSTOMER in onTaskCompleted closes the screen on success.
     */
    private void saveRecord() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.UPDATE_CUSTOMER);
        params.put("emp_code", PreferenceHelper.getInstance(EditMechanicActivity.this).getEmpCode());
        params.put("cust_lat", String.valueOf(addresslat));
        params.put("customer_code", cust_code);
        params.put("cust_type_id", custtypeid);
        params.put("cust_lng", String.valueOf(addresslng));
        params.put("cust_territory", customerTerritory.getCustCity());
        params.put("cust_loc_addr", cust_address);
        params.put("owner_name", etRetailerName.getText().toString().trim());
        params.put("cust_name", etShopName.getText().toString().trim());  //shop name
        params.put("cust_mobile", etMobileNo.getText().toString().trim());
        params.put("cust_other_mobile", etAlternateNo.getText().toString().trim());
        params.put("cust_email", etEmailId.getText().toString().trim());
        params.put("dob", selecteddob);
        params.put("cust_id_card_type", selectedIdCardType);
        // Photo keys are added only for images picked now, so an unchanged photo adds no key to
        // the request.
        if (!Utils.isEmpty(selectedIdCardPhoto)) {
            params.put("cust_id_card_photo", selectedIdCardPhoto);
        }
        if (!Utils.isEmpty(selectedRetailerPhoto)) {
            params.put("cust_photo", selectedRetailerPhoto);
        }
        if (!Utils.isEmpty(selectedShopPhoto)) {
            params.put("cust_shop_photo", selectedShopPhoto);
        }

        String prodclass = "";
        for (DropDownBean objPc : arlstSegmentselected) {
            if (Utils.isEmpty(prodclass)) {
                prodclass = objPc.getValue();
            } else {
                prodclass = prodclass + "," + objPc.getValue();
            }
        }

        // Only the single chosen segment is sent as the product class.
        params.put("cust_prod_class", selectedVehicleSegment);
        params.put("cust_address", etAddressLine1.getText().toString().trim());
        params.put("cust_addr2", etAddressLine2.getText().toString().trim());
        // These three dereferences are safe only because isValidate rejects a null district, city
        // or territory first.
        params.put("district_code", districtBean.getDistrict_code());
        params.put("cust_pincode", etPincode.getText().toString().trim());
        params.put("area_id", selectedCity.getValue());
        params.put("cust_city", selectedCity.getLabel());
        params.put("cust_sub_type_id", selectedCustomerSubType);
        params.put("usp_reg", selectedUNORegistration);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new MultiPartRequester(EditMechanicActivity.this, params, Const.SERVICE_CODE.UPDATE_CUSTOMER, this);

    }

    @Override
    public void onTaskCompleted(String response, int task_code) {

        // One entry point for every reply, chosen by the service code given when the request was
        // made. Branches that show a dialog do so only after a successful parse.
        switch (task_code) {
            // product classes
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseProductClassDD(response, listProductClass);
                    showProductClassDialog();
                }
                break;

            // customer territories
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // Cleared first so a repeat fetch replaces the list instead of appending to it.
                // The selected look is reset until a territory is chosen again.
                listCustomerTerritory.clear();
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                }

                Utils.removeCustomeProgressDialog();
                break;
            // address of the shop photo location
            case Const.SERVICE_CODE.GET_LOC_ADDRS:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        cust_address = jObject.getString("address");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On failure the reply goes through isSucessWithShowMsg, and cust_address
                    // keeps its earlier value.
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);

                }
                break;
            // areas of a pincode
            case Const.SERVICE_CODE.GET_AREA:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).getarea(response, arlstArea);
                    // Example: with a saved 6-digit pincode, the first reply arrives while the
                    // flag is still false, so areas load with no dialog. Every reply then sets the
                    // flag, so the next lookup opens the picker.
                    if (ispincodeentred) {
                        showareaDialog();
                    }
                }
                ispincodeentred = true;
                break;
            // customer sub types
            case Const.SERVICE_CODE.CUSTOMER_SUB_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseSubType(response, arlstSubType);
                    showCustomerSubTypeDialog();
                }
                break;
            // districts
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                    showDistrictDialog();
                }
                break;
            // customer update
            case Const.SERVICE_CODE.UPDATE_CUSTOMER:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Only success closes the screen; on failure the form stays as filled so the
                    // user can retry.
                    finish();
                }
                break;
            // customer details
            case Const.SERVICE_CODE.CUSTOMER_DETAILS:
                Utils.removeCustomeProgressDialog();
                // Each getString or getJSONArray on a missing key throws JSONException. That skips
                // every later line of this block, while fields already set keep their values. The
                // org.json getString returns the text "null" for a JSON null, which is why many
                // fields below are compared with "null".
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject json_details = jsonObject.getJSONObject("cust_details");
                        String cust_code = json_details.getString("cust_code");
                        String cust_type_id = json_details.getString("cust_type_id");
                        String cust_type = json_details.getString("cust_type");
                        String cust_sub_type_id = json_details.getString("cust_sub_type_id");
                        String cust_sub_type = json_details.getString("cust_sub_type");
                        String cust_name = json_details.getString("cust_name");
                        String owner_name = json_details.getString("owner_name");
                        String cust_address = json_details.getString("cust_address");
                        String cust_addr2 = json_details.getString("cust_address_2");
                        String district_code = json_details.getString("district_code");
                        String district_name = json_details.getString("district_name");
                        String state_name = json_details.getString("state_name");
                        String territory_name = json_details.getString("territory_name");
                        String area_id = json_details.getString("area_id");
                        String cust_city = json_details.getString("cust_city");
                        String cust_pincode = json_details.getString("cust_pincode");
                        String cust_email = json_details.getString("cust_email");
                        String cust_dob = json_details.getString("cust_dob");
                        String cust_mobile = json_details.getString("cust_mobile");
                        String cust_other_mobile = json_details.getString("cust_other_number");
                        this.cust_address = json_details.getString("cust_loc_addr");
                        // getDouble throws when the value is absent or not numeric, and that ends
                        // the whole fill.
                        addresslng = json_details.getDouble("cust_lng");
                        addresslat = json_details.getDouble("cust_lat");
                        cust_photo = json_details.getString("cust_photo");
                        cust_shop_photo = json_details.getString("cust_shop_photo");
                        String cust_id_card_type = json_details.getString("cust_id_card_type");
                        cust_id_card_photo = json_details.getString("cust_id_card_photo");
                        // optString returns an empty string for a missing key, so an old record
                        // without this field still loads.
                        String usp_reg = json_details.optString("usp_reg");

                        // Only "0" and "1" are mapped. Any other value leaves
                        // selectedUNORegistration empty, so validation makes the user choose.
                        if (!Utils.isEmpty(usp_reg)) {
                            if (usp_reg.equalsIgnoreCase("0")) {
                                selectedUNORegistration = "0";
                                tvUNORegistration.setText("Not Done");
                            } else if (usp_reg.equalsIgnoreCase("1")) {
                                selectedUNORegistration = "1";
                                tvUNORegistration.setText("Done");
                            }
                        }

                        // Rebuilds the saved product classes as DropDownBeans of id and name.
                        // Nothing clears the list first, and it is filled once per screen.
                        JSONArray jsonArray = json_details.getJSONArray("cust_prod_class");
                        DropDownBean objProductClass;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jProdClass = jsonArray.getJSONObject(i);
                            objProductClass = new DropDownBean
                                    (jProdClass.getString("prod_class_id"), jProdClass.getString("prod_class"));
                            arlstSegmentselected.add(objProductClass);
                        }

                        if (!Utils.isEmpty(cust_mobile)) {
                            int length = cust_mobile.length();
                        }
                        etRetailerName.setText(owner_name);
                        etShopName.setText(cust_name);
                        etMobileNo.setText(cust_mobile);
                        if (!cust_other_mobile.equalsIgnoreCase("null")) {
                            etAlternateNo.setText(cust_other_mobile);
                        }
                        etEmailId.setText(cust_email);
                        // "0000-00-00" marks a birth date that was never set and is skipped. A
                        // real date is parsed and formatted back, so selecteddob matches what
                        // onDateSet would produce.
                        if (!cust_dob.equalsIgnoreCase("0000-00-00")) {
                            try {
                                Date date = dateFormatterForRequest.parse(cust_dob);
                                calendardob.setTimeInMillis(date.getTime());
                                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
                                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // A saved type becomes the current selection, so the ID card rules in
                        // isValidate apply to it.
                        if (!cust_id_card_type.equalsIgnoreCase("null")) {
                            selectedIdCardType = cust_id_card_type;
                            if (!Utils.isEmpty(selectedIdCardType)) {
                                tvIdCardType.setText(selectedIdCardType);
                                tvIdCardType.setSelected(true);
                            }
                        }

                        // Saved photos are shown through Glide, but the selected* paths stay
                        // empty, so they are not uploaded again.
                        if (!Utils.isEmpty(cust_id_card_photo)) {
                            Glide.with(this).load(cust_id_card_photo).into(ivTakeIdCardPhoto);
                        }

                        if (!Utils.isEmpty(cust_photo)) {
                            Glide.with(this).load(cust_photo).into(ivTakeRetailerPhoto);
                        }

                        if (!Utils.isEmpty(cust_shop_photo)) {
                            Glide.with(this).load(cust_shop_photo).into(ivShopPhoto);
                        }

                        // Only the first saved class is shown and kept, because the picker allows
                        // one choice.
                        if (arlstSegmentselected.size() > 0) {
                            selectedVehicleSegment = arlstSegmentselected.get(0).getValue();
                            tvVehicleSegment.setText(arlstSegmentselected.get(0).getLabel());
                        }

                        etAddressLine1.setText(cust_address);
                        if (!cust_addr2.equalsIgnoreCase("null")) {
                            etAddressLine2.setText(cust_addr2);
                        }

                        // A non-empty saved territory locks the territory field, so its districts
                        // cannot be swapped under the saved district.
                        if (!territory_name.equalsIgnoreCase("null")) {
                            customerTerritory = new CustomerTerritory(territory_name);
                            tvSelectTerritory.setSelected(true);
                            tvSelectTerritory.setText(customerTerritory.getCustCity());
                            if(!Utils.isEmpty(territory_name)) {
                                tvSelectTerritory.setEnabled(false);
                                tvSelectTerritory.setClickable(false);
                                tvSelectTerritory.setSelected(true);
                            }
                        }

                        if (!state_name.equalsIgnoreCase("null")) {
                            tvState.setText(state_name);
                        }

                        // setText runs the pincode watcher at once, so a 6-digit pincode starts
                        // getArea here while the flag is still false. Any other length starts no
                        // lookup, so the flag is set now, and the user's later 6-digit entry opens
                        // the picker.
                        etPincode.setText(cust_pincode);
                        if (etPincode.getText().toString().trim().length() != 6) {
                            ispincodeentred = true;
                        }
                        // "-1" is treated as no saved area. selectedCity then stays null, and
                        // validation asks for a city.
                        if (!area_id.equalsIgnoreCase("-1")) {
                            tvCity.setText(cust_city);
                            selectedCity = new DropDownBean(area_id, cust_city);
                        }

                        if (!cust_sub_type.equalsIgnoreCase("null")) {
                            selectedCustomerSubType = cust_sub_type_id;
                            tvCustomerSubType.setText(cust_sub_type);
                        }

                        // Only the code and name are set on the bean, which is enough for the
                        // request's district_code.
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
        }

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
        }

        // Length is checked, not content. For example, "12345" fails here, and any 10 characters
        // pass.
        if (etMobileNo.getText().toString().trim().length() != 10) {
            etMobileNo.setError("Enter valid mobile no.");
            etMobileNo.requestFocus();
            return false;
        }

        // The alternate number is optional, but if given it must also be exactly 10 characters.
        if (!Utils.isEmpty(etAlternateNo.getText().toString().trim())) {
            if (etAlternateNo.getText().toString().trim().length() != 10) {
                etAlternateNo.setError("Enter valid mobile no.");
                etAlternateNo.requestFocus();
                return false;
            }
        }

        if (!Utils.isEmpty(etEmailId.getText().toString().trim())) {
            if (!Utils.isValidEmail(etEmailId.getText().toString().trim())) {
                etEmailId.setError("Enter valid email id.");
                etEmailId.requestFocus();
                return false;
            }
        }


        // A chosen ID type needs a photo, either saved or newly picked. A new photo with no saved
        // one needs a type. For example, type chosen, no saved photo and no new photo fails the
        // first check.
        if (!Utils.isEmpty(selectedIdCardType) && Utils.isEmpty(cust_id_card_photo) && Utils.isEmpty(selectedIdCardPhoto)) {
            Utils.showToast(this, "Please select id card photo.");
            return false;
        }

        if (Utils.isEmpty(cust_id_card_photo) && !Utils.isEmpty(selectedIdCardPhoto) && Utils.isEmpty(selectedIdCardType)) {
            Utils.showToast(this, "Please select id card type.");
            return false;
        }

        // A shop photo is mandatory, either the saved one or a new one.
        if (Utils.isEmpty(cust_shop_photo) && Utils.isEmpty(selectedShopPhoto)) {
            Utils.showToast(this, "Please select Shop Photo.");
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
        }

        // Same exact-length rule as the watcher: only 6 characters can have loaded a city list.
        if (etPincode.getText().toString().trim().length() != 6) {
            etPincode.setError("Enter valid pincode.");
            etPincode.requestFocus();
            return false;
        }

        if (selectedCity == null) {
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
     * Builds the birth date picker once. Its starting and latest selectable date are both the
     * current date moved back 14 years.
     */
    private void initDate() {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(Calendar.YEAR, newCalendar.get(Calendar.YEAR) - 14);
        dobDialogOrder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // monthOfYear is 0-based as Calendar expects, and the time fields are zeroed so
                // only the date is kept. Both text forms are derived from the same calendar.
                calendar.set(year, monthOfYear, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                calendardob = calendar;
                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Latest selectable birth date is 14 years ago
        DatePicker dp = dobDialogOrder.getDatePicker();
        dp.setMaxDate(newCalendar.getTimeInMillis());
    }

    /**
     * Choice indexes follow the order of pictureDialogItems: 0 is the gallery and 1 is the camera.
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
     * The result returns under CHOOE_PHOTO_GALLARY with the picked URI in the intent data.
     */
    private void choosePhoto() {
        Intent galintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galintent, CHOOE_PHOTO_GALLARY);

    }

    /**
     * The camera writes into a file made in advance. Its path is kept in imagePath for
     * onActivityResult, which only reads the result file and not any returned data.
     */
    private void takePhoto() {
        Intent callCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try {
            // If the file cannot be created, no camera is launched and the current selection is
            // unchanged.
            file = new ImageNewHelper().createImageFile(this);
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // The authority must match the app's declared FileProvider. If building the URI fails,
            // the error is only logged and the camera is still launched with no output target.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", file);
            callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        // The camera is started only when some app can handle the capture intent; otherwise the
        // tap does nothing.
        if (callCameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(callCameraIntent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnValueIntent) {
        super.onActivityResult(requestCode, resultCode, returnValueIntent);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {

            case CHOOE_PHOTO_GALLARY:
                if (returnValueIntent != null) {
                    if (Activity.RESULT_OK == resultCode) {
                        pictureUri = returnValueIntent.getData();
                        if (pictureUri != null) {
                            // The gallery URI string goes to compressImage, which returns the path
                            // of the image to use. setPhoto runs only if that file exists.
                            imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                            File file = new File(imagePath);
                            if (file.exists()) {
                                setPhoto();
                            }
                        } else {
                            Utils.showToast(this, getString(R.string.msg_unable_select_image));
                        }
                    }
                }
                break;
            case TAKE_PICTURE:
                // pictureUri stays non-null after a prepared camera launch, and the compressed
                // copy of the file in imagePath replaces it.
                if (pictureUri != null) {
                    imagePath = new ImageNewHelper().compressImage(this, imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }

                break;

        }

    }

    /**
     * Stores the new path in the slot named by imageSelection, shows it, and writes the current
     * GPS fix into its EXIF data.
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
            // A shop photo also moves the customer's coordinates to the current fix and asks for
            // its address. Without a fix, the saved coordinates stay.
            if (myloc != null) {
                addresslat = myloc.getLatitude();
                addresslng = myloc.getLongitude();
                getAddLocation();
            }
        }
    }

    /**
     * Writes the latest fix into the photo as EXIF degrees, minutes and thousandths of seconds,
     * each as a rational number. Without a fix it changes nothing.
     */
    public void setLocationPhoto(String photoPath) {

        if (myloc == null) {
            return;
        }
        double latitude = myloc.getLatitude();
        double longitude = myloc.getLongitude();

        // Example: latitude 12.3456 gives 12 degrees and floor(0.3456×60)=20 minutes. What is
        // left, 12.3456−12−20/60≈0.0122667 degrees, times 3600000 is about 44160, which over 1000
        // is 44.16 seconds.
        int num1Lat = (int) Math.floor(Math.abs(latitude));
        int num2Lat = (int) Math.floor((Math.abs(latitude) - num1Lat) * 60);
        double num3Lat = (Math.abs(latitude) - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;

        int num1Lon = (int) Math.floor(Math.abs(longitude));
        int num2Lon = (int) Math.floor((Math.abs(longitude) - num1Lon) * 60);
        double num3Lon = (Math.abs(longitude) - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;

        try {
            ExifInterface exif = new ExifInterface(photoPath);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000");

            // Magnitudes use abs, so the sign goes into the reference tags. A value of exactly 0
            // falls to the else branch and is tagged S or W.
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
            // The tags are written back into the file. An IOException is only logged, and the
            // photo stays selected without location tags.
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }


    /**
     * Editing cannot go on without GPS. The dialog either opens the location settings or closes
     * the screen.
     */
    public void showGPSDialog() {
        gpsAlertDialog = new InformationDialog(this,
                R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps,
                R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                // After the settings screen, onResume checks the provider again. It shows a new
                // dialog if GPS is still off, since this one was cleared.
                Intent i = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }

            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                // Declining to turn on GPS closes the edit screen without saving.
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
    public void onLocationReceived(LatLng latlng) {
        this.latlng = latlng;
        Log.e("tracker", "received");
    }

    /**
     * Both callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location loc) {

    }

    /**
     * Each fix replaces myloc, which setLocationPhoto and the shop photo coordinates read.
     */
    @Override
    public void onLocationReceived(Location loc) {
        myloc = loc;
        Log.e("tracker", "received");
    }


}
