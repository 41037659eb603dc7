/*
 * Runs a form that registers a new customer of the type given in the launching intent, collecting
 * owner and shop details, server-loaded dropdown choices, up to three photos and the device
 * location. Each lookup puts a url and employee code in a parameter map, sends it with
 * HttpAsyncRequester, and handles the reply in onTaskCompleted under the same service code,
 * usually filling a list and opening its picker. Choices stay in fields until submit, where
 * isValidate gates saveRecord's multipart request, and the screen closes on success. Location
 * fixes are stamped into photo EXIF and, for the shop photo, turned into an address.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationHelper.OnLocationReceived so location fixes arrive through the
 * onLocationReceived overloads near the end. Server replies for every request started here come
 * back through onTaskCompleted.
 */
public class AddRetailerActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    TextView tvVehicleSegment,tvIdCardType,tvCustomerSubType,tvIdCardPhoto,tvShopPhoto;

    ImageView ivTakeIdCardPhoto,ivTakeRetailerPhoto,ivShopPhoto;
    EditText etRetailerName,etShopName,etMobileNo,etAlternateNo,etEmailId,etAddressLine1,etAddressLine2,etPincode;
    TextView tvState, tvDistrict,tvUNORegistration,tvSelectTerritory,tvDOB,tvCity,tvOwnerPhoto;
    Button btnSubmit;
    /**
     * Replaced with a fresh Calendar on every date pick, so it only holds the last date the user
     * chose.
     */
    Calendar calendardob= Calendar.getInstance();
    private SimpleDateFormat dateFormatter = Utils.getUnoDisplayDateFormat();

    /**
     * Server-side date format, kept apart from the display formatter. For example, a pick of the
     * 5th of the third month is sent as year-03-05, while tvDOB shows the Utils display format.
     */
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private DatePickerDialog dobDialogOrder;
    /**
     * Stays empty until a date is picked, and is sent as "dob" either way because date of birth is
     * not checked in isValidate.
     */
    private String selecteddob = "";

    /**
     * Paths of the compressed image files for each photo slot. An empty string means no photo was
     * chosen, and isValidate and saveRecord test these for emptiness.
     */
    private String selectedIdCardPhoto = "";
    private String selectedRetailerPhoto = "";
    private String selectedShopPhoto = "";

    /**
     * Null until a district is chosen. It is reset to null whenever a new territory is picked,
     * because districts are loaded per territory.
     */
    private DistrictBean districtBean = null;
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();
    ArrayList<DropDownBean> arlstSubType = new ArrayList<>();
    ArrayList<DropDownBean> arlstArea = new ArrayList<>();
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    /**
     * Used only when cust_type_id is "2", where several vehicle segments can be chosen. The other
     * types use the single selectedVehicleSegment string.
     */
    private ArrayList<DropDownBean> arlstSegmentselected = new ArrayList<DropDownBean>();

   /**
    * Request codes that onActivityResult uses to tell a camera result from a gallery result.
    */
   private final int TAKE_PICTURE=1;
    private final int CHOOE_PHOTO_GALLARY=2;
   /**
    * Values for imageSelection that decide which photo slot setPhoto fills. setPhoto compares them
    * ignoring case.
    */
   public static String IDCARDTYPE="idcard";
   public static String OWNERTYPE="owner";
   public static String SHOPTYPE="Shop";
    private Bitmap bitmap;
    /**
     * Path of the image being processed. takePhoto sets it to the new empty file the camera writes
     * to, and onActivityResult replaces it with the compressed copy's path.
     */
    private String imagePath;
    private Uri pictureUri =null;
    String imageFileName="JPEG_minda_profile.jpg";
    /**
     * Set by onClick just before a camera or gallery launch, so the result is stored in the slot
     * that was tapped.
     */
    String imageSelection = "";

    private LatLng latlng;
    /**
     * Latest fix from LocationHelper. It stays null until the first fix arrives, and while it is
     * null photos get no GPS tags and no address lookup runs.
     */
    private Location myloc;
    /**
     * Coordinates copied from myloc when a shop photo is set. They stay 0 if no fix had arrived by
     * then and are sent as cust_lat and cust_lng.
     */
    double addresslat =0;
    double addresslng =0;
    /**
     * Filled from the GET_LOC_ADDRS reply and sent as cust_loc_addr. It is still empty if submit
     * happens before that reply arrives.
     */
    String cust_address = "";

    private String selectedIdCardType = "";
    private String selectedCustomerSubType = "";
    /**
     * Holds the value of the chosen UNO STAR option, not its label. isValidate requires it.
     */
    private String selectedUNORegistration = "";
    private String selectedVehicleSegment = "";

    /**
     * Set from the "Cust_type" and "Cust_type_id" intent extras. The id drives every type branch
     * below and is sent with most requests.
     */
    String cust_type_id="",cust_type= "";


    private LocationManager manager;
    /**
     * Tracks the "GPS off" dialog so onResume can avoid stacking a second one and can dismiss it
     * once GPS is turned on.
     */
    private Dialog gpsAlertDialog;

    private LocationHelper locationHelper;
    private CustomerTerritory customerTerritory;
    /**
     * Area chosen from the pincode lookup. Its value is sent as area_id and its label as
     * cust_city, and a new pincode lookup clears it.
     */
    private DropDownBean selectedCity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retailer_layout);
        // Callers must supply Cust_type_id. The equalsIgnoreCase calls on it below would throw a
        // NullPointerException if the extra were absent.
        cust_type = getIntent().getStringExtra("Cust_type");
        cust_type_id = getIntent().getStringExtra("Cust_type_id");

        initToolBar("Add "+cust_type);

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
        tvUNORegistration = (TextView) findViewById(R.id.tvUNORegistration);
        tvSelectTerritory = (TextView) findViewById(R.id.tvSelectTerritory);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        etPincode = (EditText) findViewById(R.id.etPincode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvIdCardType = (TextView) findViewById(R.id.tvIdCardType);
        tvVehicleSegment = (TextView) findViewById(R.id.tvVehicleSegment);
        tvCustomerSubType = (TextView) findViewById(R.id.tvCustomerSubType);
        tvIdCardPhoto = (TextView) findViewById(R.id.tvIdCardPhoto);
        tvCity = (TextView) findViewById(R.id.tvCity);

        tvOwnerPhoto = (TextView) findViewById(R.id.tvOwnerPhoto);
        tvShopPhoto = (TextView) findViewById(R.id.tvShopPhoto);

        // Must run before any click can reach onClick, because a tap on tvDOB shows
        // dobDialogOrder, which is only built here.
        initDate();

        // Type "2" gets retailer wording and every other type gets Mac Point wording. The same id
        // also picks multi-select segments in showProductClassDialog and isValidate.
        if (cust_type_id.equalsIgnoreCase("2")) {
            etRetailerName.setHint("* Retailer Owner Name");
            tvOwnerPhoto.setText("Retailer Owner Photo");
        } else {
            etRetailerName.setHint("* Mac Point Owner Name");
            tvOwnerPhoto.setText("Mac Point Owner Photo");
        }
        
        // Every clickable view shares one listener, this activity, and onClick tells them apart by
        // comparing view identity.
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
        tvState.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvUNORegistration.setOnClickListener(this);
        tvCity.setOnClickListener(this);

        // Loaded up front with a progress dialog, so the territory picker has items when it is
        // tapped. The reply only fills listCustomerTerritory and opens no dialog.
        getCustomerTerritoryList(true);

        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // check the number once all 10 digits are entered
                if (!Utils.isEmpty(etMobileNo.getText().toString().trim())
                                && etMobileNo.getText().toString().trim().length() == 10) {
                    // Fires on every edit that leaves exactly 10 characters. Editing a digit in
                    // place therefore sends a new check, and the reply is handled in the
                    // CHECK_PHONE_NO case.
                    checkPhoneNo(etMobileNo.getText().toString().trim());
                }
            }
        });

        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // load areas once all 6 digits are entered
                if (!Utils.isEmpty(etPincode.getText().toString().trim())
                        && etPincode.getText().toString().trim().length() == 6) {
                    // Each area lookup reply clears the chosen city, so a change to the pincode
                    // forces the city to be picked again from the new list.
                    getArea(etPincode.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, which covers the user coming back from the location settings
        // screen that showGPSDialog opens.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // Created only once and reused afterwards. onStart is called again on each resume
            // while GPS is on.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {
            // The guard stops a second GPS dialog from being shown on top of one that is already
            // visible.
            showGPSDialog();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvDOB) {
            dobDialogOrder.show();
        } else if (view == tvIdCardType) {
            showIdcardDialog();
        } else if (view == tvVehicleSegment) {
            // Product classes are fetched only while the list is empty. The GET_PRODUCT_CLASS
            // reply then opens the dialog itself, so one tap both loads the list and shows it.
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
        } else if (view == ivTakeIdCardPhoto
                || view == tvIdCardPhoto) {
            // The ID card slot offers a choice of gallery or camera, while the owner and shop
            // slots below go straight to the camera.
            imageSelection = IDCARDTYPE;
            showPictureDialog();
        } else if (view == ivTakeRetailerPhoto
                || view == tvOwnerPhoto) {
            imageSelection = OWNERTYPE;
            takePhoto();
        } else if (view == ivShopPhoto
                || view == tvShopPhoto) {
            imageSelection = SHOPTYPE;
            takePhoto();
        }  else if (view == tvDistrict) {
            // Districts are requested per territory in getDistrictList, so without a chosen
            // territory there would be nothing to list.
            if (customerTerritory == null) {
                Toast.makeText(this, "Select Terriory.", Toast.LENGTH_SHORT).show();
                return;
            }
            showDistrictDialog();
        } else if (view == tvSelectTerritory) {
            // Picking a territory clears any district and state chosen earlier, because they
            // belonged to the old territory, and then fetches the new district list, whose reply
            // opens the district dialog.
            SelectCustomerRootDialog dialog = new SelectCustomerRootDialog(this, listCustomerTerritory){
                @Override
                public void onItemClick(CustomerTerritory item) {
                    tvSelectTerritory.setText(item.getCustCity());
                    tvSelectTerritory.setSelected(true);
                    customerTerritory = item;
                    districtBean = null;
                    tvState.setText(getString(R.string.txt_state));
                    tvDistrict.setText(getString(R.string.txt_select_district));
                    tvDistrict.setSelected(false);
                    dismiss();
                    getDistrictList(true);
                }
            };
            dialog.show();
        } else if (view == tvCity) {
            showareaDialog();
        } else if (view == btnSubmit) {
            // isValidate also guarantees that customerTerritory, districtBean and selectedCity are
            // non-null, which saveRecord dereferences without checking.
            if (isValidate()) {
                saveRecord();
            }
        } else if (view == tvUNORegistration) {
            // The options come from Utils.getUnoStartRegistration. The label is shown and the
            // value is stored for the usp_reg parameter.
            DropDownWithoutSearchDialog dropDownDialog = new DropDownWithoutSearchDialog(this,
                    Utils.getUnoStartRegistration(),"UNO STAR Registration") {
                @Override
                public void onItemClick(DropDownBean item) {
                    tvUNORegistration.setText(item.getLabel());
                    tvUNORegistration.setSelected(true);
                    selectedUNORegistration = item.getValue();
                    dismiss();
                }
            };
            dropDownDialog.show();
        }
    }

    private void showDistrictDialog() {
        // Choosing a district also fills tvState from the same bean, so the state is never picked
        // on its own.
        SelectDistrictDialog dropDownDialog = new SelectDistrictDialog(this, arlstDistrict,
                getString(R.string.select_district_title)) {
            @Override
            public void onItemClick(DistrictBean item) {
                tvDistrict.setText(item.getDistrict_name());
                tvDistrict.setSelected(true);
                districtBean=item;
                tvState.setText(item.getState_name());
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void showCustomerSubTypeDialog() {
        DropDownWithoutSearchDialog dropDownDialog = new DropDownWithoutSearchDialog(this,
                arlstSubType, "Select Customer Type") {
            @Override
            public void onItemClick(DropDownBean item) {
                // The label is shown and the value is stored, and the value is what is sent as
                // cust_sub_type_id.
                tvCustomerSubType.setText(item.getLabel());
                tvCustomerSubType.setSelected(true);
                selectedCustomerSubType = item.getValue();
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void showareaDialog() {
        DropDownDialog dropDownDialog = new DropDownDialog(this,
                arlstArea, "Select City") {
            @Override
            public void onItemClick(DropDownBean item) {
                // The whole bean is kept because saveRecord needs both its value and its label.
                tvCity.setText(item.getLabel());
                selectedCity=item;
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void showProductClassDialog() {
        // Type "2" keeps a list of chosen segments, and the dialog starts from the current
        // selection, so reopening it shows the earlier choices. Other types keep one value.
        if (cust_type_id.equalsIgnoreCase("2")) {
            final MultiSelectVehicalSegmentDropdownDialog dropDownDialog = new MultiSelectVehicalSegmentDropdownDialog(this, "Select Vehicle Segment", listProductClass, arlstSegmentselected) {
                @Override
                public void onOkClick(ArrayList<DropDownBean> selecteddata) {
                    // Shows only a count. For example, choosing two segments shows "2 Selected".
                    // The chosen beans replace arlstSegmentselected, and saveRecord joins their
                    // values.
                    tvVehicleSegment.setText(selecteddata.size() + " Selected");
                    arlstSegmentselected = selecteddata;
                }
            };
            dropDownDialog.show();
        } else {
            DropDownDialog dropDownDialog = new DropDownDialog(this, listProductClass, "Select Vehicle Segment") {
                @Override
                public void onItemClick(DropDownBean item) {
                    tvVehicleSegment.setText(item.getLabel());
                    selectedVehicleSegment = item.getValue();
                    dismiss();
                }
            };
            dropDownDialog.show();
        }
    }

    private void showIdcardDialog() {
        DropDownWithoutSearchDialog dropDownDialog = new DropDownWithoutSearchDialog(this,
                Utils.getIdCardType(), "Select Id card type") {
            @Override
            public void onItemClick(DropDownBean item) {
                // Unlike the other pickers, this one shows the item's value rather than its label,
                // and stores that same value for cust_id_card_type.
                tvIdCardType.setText(item.getValue());
                tvIdCardType.setSelected(true);
                selectedIdCardType = item.getValue();
                dismiss();
            }
        };
        dropDownDialog.show();
    }

    private void getArea(String pincode) {
        // Each fetch follows the same pattern: it does nothing when offline, shows a progress
        // dialog, then starts the request with this activity as the callback. The reply reaches
        // onTaskCompleted under the matching SERVICE_CODE.
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.GET_AREA);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parameters.put("customer_type_id", cust_type_id);
        parameters.put("cust_pincode", pincode);
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.GET_AREA, this);
    }

    private void getCustomerSubType() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.CUSTOMER_SUB_TYPE);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parameters.put("customer_type_id", cust_type_id);
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.CUSTOMER_SUB_TYPE, this);
    }

    private void getDistrictList(boolean flag) {
        if (!isInternetAvailable())
            return;
        // The flag lets a caller fetch without a progress dialog. The territory picker passes
        // true.
        if (flag) {
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Sends "0" as the customer type rather than this screen's type, and filters districts by
        // the chosen territory's city. It needs customerTerritory to be set, which the only caller
        // ensures.
        parameters.put("customer_type_id", "0");
        parameters.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    private void getProductClass() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }

    /**
     * The reply tells whether the mobile number is already registered. It is handled in the
     * CHECK_PHONE_NO case of onTaskCompleted.
     */
    private void checkPhoneNo(String mobileNo) {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.CHECK_PHONE_NO);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parameters.put("cust_mobile", mobileNo);
        parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.CHECK_PHONE_NO, this);
    }

    private void getCustomerTerritoryList(boolean flag) {
        if (!isInternetAvailable())
            return;
        if (flag) {
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parameters.put("customer_type_id", cust_type_id);
        parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * Runs quietly with no progress dialog, because it is triggered in the background after a shop
     * photo is set. It sends the coordinates that setPhoto just copied from myloc.
     */
    private void getAddLocation() {
        if (!isInternetAvailable())
            return;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", Const.SERVICE_URL.GET_LOC_ADDRS);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        parameters.put("lat", String.valueOf(addresslat));
        parameters.put("lng", String.valueOf(addresslng));
        parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, parameters, Const.SERVICE_CODE.GET_LOC_ADDRS, this);
    }

    /**
     * Assumes isValidate passed, because it reads customerTerritory, districtBean and selectedCity
     * without null checks. It uses MultiPartRequester rather than HttpAsyncRequester, and the
     * photo path values are passed in the same parameter map.
     */
    private void saveRecord() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("url", Const.SERVICE_URL.ADD_ALL_CUSTOMER);
        parameters.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());

        parameters.put("cust_lat", String.valueOf(addresslat));
        parameters.put("cust_type_id", cust_type_id);
        parameters.put("cust_lng", String.valueOf(addresslng));

        parameters.put("cust_loc_addr", cust_address);
        parameters.put("cust_territory", customerTerritory.getCustCity());

        parameters.put("owner_name", etRetailerName.getText().toString().trim());
        parameters.put("cust_name", etShopName.getText().toString().trim());
        parameters.put("cust_mobile", etMobileNo.getText().toString().trim());
        parameters.put("cust_other_mobile", etAlternateNo.getText().toString().trim());
        parameters.put("cust_email", etEmailId.getText().toString().trim());
        parameters.put("dob", selecteddob);
        parameters.put("cust_id_card_type", selectedIdCardType);
        // The ID card and owner photos are optional, so their keys are left out entirely when no
        // photo was chosen. The shop photo below is required by isValidate and is always sent.
        if (!Utils.isEmpty(selectedIdCardPhoto))
            parameters.put("cust_id_card_photo", selectedIdCardPhoto);
        if (!Utils.isEmpty(selectedRetailerPhoto))
            parameters.put("cust_photo", selectedRetailerPhoto);
        parameters.put("cust_shop_photo", selectedShopPhoto);

        String selectedString = "";
        // Joins the chosen segment values with commas and no spaces. For example, values "3" and
        // "7" give "3,7", and a single value gives just "3".
        if (cust_type_id.equalsIgnoreCase("2")) {
            for (DropDownBean item : arlstSegmentselected) {
                if (Utils.isEmpty(selectedString))
                    selectedString = item.getValue();
                else
                    selectedString += "," + item.getValue();
            }
            parameters.put("cust_prod_class", selectedString);
        } else {
            parameters.put("cust_prod_class", selectedVehicleSegment);
        }

        parameters.put("cust_address", etAddressLine1.getText().toString().trim());
        parameters.put("cust_addr2", etAddressLine2.getText().toString().trim());
        parameters.put("district_code", districtBean.getDistrict_code());

        parameters.put("cust_pincode", etPincode.getText().toString().trim());

        parameters.put("area_id", selectedCity.getValue());
        parameters.put("cust_city", selectedCity.getLabel());

        parameters.put("cust_sub_type_id",selectedCustomerSubType);
        parameters.put("usp_reg",selectedUNORegistration);

        parameters.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new MultiPartRequester(this, parameters, Const.SERVICE_CODE.ADD_ALL_CUSTOMER, this);
    }

    @Override
    public void onTaskCompleted(String response, int reqCode) {
        // Each case matches the service code given when the request was sent. Most cases remove
        // the progress dialog and, on success, parse the reply into a list and open its picker.
        switch (reqCode) {
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                // Cleared before parsing so a repeated fetch does not duplicate entries. A failed
                // reply leaves the list empty, so the next tap on the field fetches again.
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
            // Only fills the list and resets the selected look of tvSelectTerritory. The picker
            // opens only when the user taps the field.
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY: {
                listCustomerTerritory.clear();
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                }
                Utils.removeCustomeProgressDialog();
            }
            break;
            case Const.SERVICE_CODE.CUSTOMER_SUB_TYPE: {
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Parsed into arlstSubType, which onClick only refetches while it is still
                    // empty.
                    ParsingController.getInstance(this).parseSubType(response, arlstSubType);
                    showCustomerSubTypeDialog();
                }
            }
            break;
            case Const.SERVICE_CODE.GET_LOC_ADDRS: {
                // Stores the address string for saveRecord. A reply that is not a success goes
                // through isSucessWithShowMsg, which is given the chance to show the server's
                // message.
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        cust_address = object.getString("address");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);
                }
            }
            break;
            case Const.SERVICE_CODE.CHECK_PHONE_NO: {
                Utils.removeCustomeProgressDialog();
                // A reply that is not a success means the number already belongs to a customer.
                // Its code and type are read from the reply to offer opening that record, and a
                // success reply does nothing.
                if (!ParsingController.getInstance(this).isSucessWithoutMessage(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        showPhoneNoDialog(object.getString("cust_code"), object.getString("cust_type_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case Const.SERVICE_CODE.GET_AREA: {
                Utils.removeCustomeProgressDialog();
                // Resets the city before parsing, so a failed lookup also leaves no stale city
                // from an earlier pincode.
                arlstArea.clear();
                selectedCity = null;
                tvCity.setText("");
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).getarea(response, arlstArea);
                    showareaDialog();
                }
            }
            break;
            case Const.SERVICE_CODE.ADD_ALL_CUSTOMER:
                Utils.removeCustomeProgressDialog();
                // The screen closes only on a success reply. On failure the form stays filled so
                // the user can retry.
                if (ParsingController.getInstance(this).isSucess(response)) {
                    finish();
                }
                break;
        }
    }

    /**
     * The cust_type_id parameter hides the field of the same name, so the routing below uses the
     * existing customer's type from the reply, not this screen's type.
     */
    private void showPhoneNoDialog(String cust_code, String cust_type_id) {
        new InfoDialog(this, R.string.msg_phone_no_exist, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                // Types "2" and "4" open the retailer editor, "1" opens the mechanic editor, and
                // "5" and "6" open the IWS/ASC editor. For any other type, Yes only closes the
                // dialog and this form stays open.
                if (cust_type_id.equalsIgnoreCase("2") || cust_type_id.equalsIgnoreCase("4")) {
                    Intent intent = new Intent(AddRetailerActivity.this, EditRetailerActivity.class);
                    intent.putExtra("Cust_type_id", cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code", cust_code);
                    startActivity(intent);
                    finish();
                } else if (cust_type_id.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(AddRetailerActivity.this, EditMechanicActivity.class);
                    intent.putExtra("Cust_type_id", cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code", cust_code);
                    startActivity(intent);
                    finish();
                } else if (cust_type_id.equalsIgnoreCase("5") || cust_type_id.equalsIgnoreCase("6")) {
                    Intent intent = new Intent(AddRetailerActivity.this, EditIWSASCActivity.class);
                    intent.putExtra("Cust_type_id", cust_type_id);
                    intent.putExtra("Cust_type", cust_type_id);
                    intent.putExtra("cust_code", cust_code);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onNegativeClicked(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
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
        } else if (!Utils.isEmpty(etAlternateNo.getText().toString().trim())
                && etAlternateNo.getText().toString().trim().length() != 10) {
            etAlternateNo.setError("Enter valid mobile no.");
            etAlternateNo.requestFocus();
            return false;
        } else if (!Utils.isEmpty(etEmailId.getText().toString().trim())
                && !Utils.isValidEmail(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Enter valid email id.");
            etEmailId.requestFocus();
            return false;
        } else if (!Utils.isEmpty(selectedIdCardType) && Utils.isEmpty(selectedIdCardPhoto)) {
            Utils.showToast(this, "Please select id card photo.");
            return false;
        } else if (!Utils.isEmpty(selectedIdCardPhoto)  && Utils.isEmpty(selectedIdCardType)) {
            Utils.showToast(this, "Please select id card type.");
            return false;
        } else if (Utils.isEmpty(selectedShopPhoto)) {
            Utils.showToast(this, "Please select Shop Photo.");
            return false;
        }
        // Type "2" needs at least one entry in the multi-select list, and other types need the
        // single segment value.
        if (cust_type_id.equalsIgnoreCase("2")) {
            if (arlstSegmentselected.size() == 0) {
                Utils.showToast(this, "Please select Vehicle Segment.");
                return false;
            }
        } else if (Utils.isEmpty(selectedVehicleSegment)) {
            Utils.showToast(this, "Please select Vehicle Segment.");
            return false;
        }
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

    private void initDate() {
        // date of birth must be at least 14 years back
        final Calendar cal=Calendar.getInstance();
        // The cap is based on today's date, so running this in year Y allows no date later than
        // the same day and month in year Y-14. The picker also opens on that date.
        cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)-14);
        dobDialogOrder=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendardob = Calendar.getInstance();
                calendardob.set(year, month, dayOfMonth);
                // Clears the time fields so the stored Calendar holds only the picked date.
                calendardob.set(Calendar.HOUR_OF_DAY, 00);
                calendardob.set(Calendar.MINUTE, 00);
                calendardob.set(Calendar.SECOND, 00);
                calendardob.set(Calendar.MILLISECOND, 000);
                tvDOB.setText(dateFormatter.format(calendardob.getTime()));
                // The same instant is formatted twice: once for display in tvDOB and once in
                // yyyy-MM-dd for the request.
                selecteddob = dateFormatterForRequest.format(calendardob.getTime());
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        // Setting the max date on the DatePicker keeps the user from choosing any later date in
        // the dialog.
        dobDialogOrder.getDatePicker().setMaxDate(cal.getTimeInMillis());
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {getString(R.string.text_gallary), getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The indexes follow pictureDialogItems: 0 is gallery and 1 is camera.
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

    private void choosePhoto() {
        // The picked image comes back as a content Uri in onActivityResult under
        // CHOOE_PHOTO_GALLARY.
        Intent gallaryIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallaryIntent,CHOOE_PHOTO_GALLARY);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // Creates the empty target file first and keeps its path, because the camera writes
            // the full image there and onActivityResult reads it from imagePath.
            photoFile = new ImageNewHelper().createImageFile(this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
            Utils.showToast(this, "try catch 1");
            return;
        }
        try {
            // The authority string must match the FileProvider declared for the app. The content
            // Uri is handed to the camera as EXTRA_OUTPUT so it can write into the app's file.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
            Utils.showToast(this, "try catch 2");
        }
        // Starts the camera only if some app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } else {
            Utils.showToast(this, "else in intent null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture leaves every photo slot as it was.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                if (pictureUri != null) {
                    // Camera output is compressed from the file path, and the compressed copy's
                    // path replaces imagePath. setPhoto only runs if that file exists.
                    imagePath = new ImageNewHelper().compressImage(this, imagePath);
                    if (new File(imagePath).exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (data!=null && Activity.RESULT_OK==resultCode){
                    pictureUri=data.getData();
                    if (pictureUri != null) {
                        // A gallery pick is compressed from the Uri string instead of a file path,
                        // and the result is again a local file path.
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        if (new File(imagePath).exists()) {
                            setPhoto();
                        }
                    }else{
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setPhoto() {

        // Exactly one slot matches imageSelection. That slot gets the compressed path, a thumbnail
        // loaded with Glide, and GPS EXIF tags when a fix is known.
        if (imageSelection.equalsIgnoreCase(IDCARDTYPE)) {
            selectedIdCardPhoto = imagePath;
            Glide.with(this)
                    .load(selectedIdCardPhoto)
                    .into(ivTakeIdCardPhoto);
            setLocationPhoto(selectedIdCardPhoto);
        }
        if (imageSelection.equalsIgnoreCase(OWNERTYPE)) {
            selectedRetailerPhoto = imagePath;
            Glide.with(this)
                    .load(selectedRetailerPhoto)
                    .into(ivTakeRetailerPhoto);
            setLocationPhoto(selectedRetailerPhoto);
        }
        if (imageSelection.equalsIgnoreCase(SHOPTYPE)) {
            selectedShopPhoto = imagePath;
            Glide.with(this)
                    .load(selectedShopPhoto)
                    .into(ivShopPhoto);
            setLocationPhoto(selectedShopPhoto);
            // to call service to get address from lat lng
            if (myloc != null) {
                // The coordinates are captured at the moment the shop photo is set, so later fixes
                // do not change what is sent with the record.
                addresslat = myloc.getLatitude();
                addresslng = myloc.getLongitude();
                getAddLocation();
            }
        }
    }

    /**
     * Writes the current fix into the image file's EXIF as degrees, minutes and seconds. It does
     * nothing when there is no fix yet and only logs an IOException.
     */
    public void setLocationPhoto(String path) {
        if (myloc == null)
            return;
        double longitude = myloc.getLongitude();
        double latitude =  myloc.getLatitude();

        try {
            ExifInterface exif = new ExifInterface(path);

            double absLat = Math.abs(latitude);
            double absLon = Math.abs(longitude);

            // The absolute value is split into whole degrees, whole minutes, and the rest in
            // thousandths of a second. For example, latitude 12.51 gives 12 degrees and
            // floor(0.51*60) = 30 minutes, and the remaining 0.01 degrees times 3600000 gives
            // about 36000, that is 36 seconds.
            int num1Lat = (int) Math.floor(absLat);
            int num2Lat =(int) Math.floor((absLat - num1Lat) * 60);
            double num3Lat = (absLat - ((double)num1Lat + ((double)num2Lat / 60))) * 3600000;

            int num1Lon = (int) Math.floor(absLon);
            int num2Lon =(int) Math.floor((absLon - num1Lon) * 60);
            double num3Lon = (absLon - ((double)num1Lon + ((double)num2Lon / 60))) * 3600000;

            // Builds EXIF rational strings, with the seconds part over 1000. For example, 12.5
            // gives "12/1,30/1,0.0/1000", and because num3 is a double it prints with a decimal
            // point.
            String lat = num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000";
            String lon = num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000";

            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,lat);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lon);

            // The sign is carried by the reference tags because the values above are absolute. A
            // value of exactly 0 counts as S or W.
            if(latitude >0)
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            else
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");

            if(longitude>0)
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            else
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");

            // Nothing is written to the file until this call, and it can throw the IOException
            // caught below.
            exif.saveAttributes();

        } catch (IOException e) {
            Log.e("PictureActivity", e.getLocalizedMessage());
        }
    }

    /**
     * Positive opens the system location settings, and onResume checks again on return. Negative
     * closes this screen, so the form is never used with GPS off.
     */
    public void showGPSDialog() {
        InformationDialog informationDialog = new InformationDialog(this,
                R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps,
                R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialogInterface) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialogInterface) {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
                finish();
            }
        };
        // The created dialog is stored so onResume and both buttons can dismiss it and clear the
        // reference.
        gpsAlertDialog = informationDialog.create();
        gpsAlertDialog.show();
    }

    @Override
    public void onLocationReceived(LatLng location) {
        // Stores the LatLng form of a fix. The photo and address code reads myloc instead.
        latlng = location;
        Log.e("locationLog", "received");
    }

    @Override
    public void onLocationReceived(Location location) {
        // This fix is the one setLocationPhoto and setPhoto read, and each new fix replaces the
        // previous one.
        myloc = location;
        Log.e("locationLog", "received");
    }

    /**
     * Connection callbacks from LocationHelper that are given no handling here.
     */
    @Override
    public void onConntected(Location loc) {

    }

    @Override
    public void onConntected(Bundle loc) {

    }
}
