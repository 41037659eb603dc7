/*
 * Collects the inputs for starting a USP field activity and posts them, with the device's latest
 * coordinates, to the start-activity service. The inputs are customer types, segments, categories,
 * territory, district, objectives, partner and staff details, and a start time. Each picker's
 * options are fetched from the server on its first tap through HttpAsyncRequester; every response
 * returns to onTaskCompleted, which fills the list and opens the matching dialog. The territory
 * list loads on create, and choosing a territory clears the district and reloads the districts for
 * it. onResume requires GPS and starts LocationHelper, and submit runs isValidate before sending,
 * closing the screen once the server reports success.
 */
package com.velvotor.minda.spa;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.BaseActivity;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.bean.DistrictBean;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectDistrictDialog;
import com.velvotor.minda.dialog.DropDownDialog;
import com.velvotor.minda.dialog.InfoDialog;
import com.velvotor.minda.dialog.MultiSelectDropdownDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Activity that also receives LocationHelper callbacks; only the LatLng callback stores anything,
 * and its values become spa_lat and spa_lng on submit.
 */
public class USPStartActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    TextView tvCategory, tvSelectSegment, tvSelectCustomerType, tvActivityType, tvObjective, tvSelectTerritory, tvSelectDistrict;
    EditText edtBPAccBPStaff, edtBPAccMDSLStaff, edtBPName;
    private LocationManager manager;
    private AlertDialog gpsAlertDialog;
    private LocationHelper locationHelper;

    /**
     * Territory chosen in the territory dialog; it stays null until a pick, which both the
     * district request and isValidate depend on.
     */
    private CustomerTerritory customerTerritory;

    ImageView imgLocation;
    TextView tvStartTime;
    private TimePickerDialog timePickerDialogStart;

    Button btnSubmit;

    /**
     * Parsed customer types with ids "3" and "0" removed; an empty list makes the next tap on the
     * customer type field request them again.
     */
    private ArrayList<CustomerType> listCustomersType = new ArrayList<>();

    /**
     * Each picker keeps its full option list and a selected list; an empty full list means "not
     * loaded yet", so onClick fetches it instead of showing the dialog.
     */
    ArrayList<DropDownBean> arlstSegment = new ArrayList<>();
    ArrayList<DropDownBean> arlstSegmentSelected = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategory = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategorySelected = new ArrayList<>();
    ArrayList<DropDownBean> arlstCuat = new ArrayList<>();
    ArrayList<DropDownBean> arlstCuatSelected = new ArrayList<>();
    /**
     * Activity types are single-choice, so there is no selected list; the choice is held in
     * selectedActivityType.
     */
    ArrayList<DropDownBean> arlstActivity = new ArrayList<>();
    ArrayList<DropDownBean> arlstObjective = new ArrayList<>();
    ArrayList<DropDownBean> arlstObjectiveSelected = new ArrayList<>();

    private CustomerType selectedCustomerType = null;
    private DropDownBean selectedActivityType = null;

    /**
     * Coordinates of the latest location fix; they stay 0 until LocationHelper reports one, so an
     * early submit sends "0.0" for both.
     */
    double addresslat = 0;
    double addresslng = 0;

    /**
     * -1 marks "no time picked"; isValidate rejects the form while either value is still -1.
     */
    private int startmin = -1;
    private int starthr = -1;


    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    private DistrictBean districtBean = null;

    /**
     * Districts of the current territory; cleared whenever a new territory is chosen and refilled
     * by the CUSTOMER_DISTRICT response.
     */
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usp_start);

        initToolBar("USP Activity");

        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvSelectCustomerType = findViewById(R.id.tvSelectCustomerType);
        tvSelectSegment = findViewById(R.id.tvSelectSegment);
        tvCategory = findViewById(R.id.tvCategory);
        edtBPName = findViewById(R.id.edtBPName);
        tvSelectTerritory = findViewById(R.id.tvSelectTerritory);
        tvSelectDistrict = findViewById(R.id.tvSelectDistrict);
        edtBPAccBPStaff = findViewById(R.id.edtBPAccBPStaff);
        edtBPAccMDSLStaff = findViewById(R.id.edtBPAccMDSLStaff);
        tvActivityType = findViewById(R.id.tvActivityType);
        tvObjective = findViewById(R.id.tvObjective);
        tvStartTime = findViewById(R.id.tvStartTime);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The activity is the click listener for every input, and onClick tells them apart by
        // comparing the clicked view with each field.
        btnSubmit.setOnClickListener(this);
        tvSelectCustomerType.setOnClickListener(this);
        tvSelectSegment.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvActivityType.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvObjective.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        tvSelectDistrict.setOnClickListener(this);
        // The time picker is built once here, so its default hour and minute are the time the
        // screen opened, not the time it is shown.
        initDate();
        // Territories are loaded on create so the territory dialog can open without a request of
        // its own.
        getCustomerTerritoryList(true);
    }

    /**
     * Builds the 24-hour start-time picker; its callback stores the raw hour and minute and shows
     * them unpadded, so 9:05 displays as "9:5:00".
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        int startHour = c.get(Calendar.HOUR_OF_DAY);
        int startMinute = c.get(Calendar.MINUTE);
        timePickerDialogStart = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                startmin = minute;
                starthr = hourOfDay;
                tvStartTime.setText(hourOfDay + ":" + minute + ":00");
            }
        }, startHour, startMinute, true);
        timePickerDialogStart.setTitle("Select Start Time");
    }

    /**
     * Lazy pickers follow one pattern: with no options loaded the tap sends a request and the
     * response opens the dialog; otherwise the dialog opens at once with the saved selection.
     */
    @Override
    public void onClick(View view) {
        if (view == tvSelectCustomerType) {
            if (listCustomersType.size() == 0) {
                getCustomerType();
            } else {
                showCustomerDialog();
            }
        } else if (view == tvStartTime) {
            timePickerDialogStart.show();
        } else if (view == tvSelectSegment) {
            if (arlstSegment.size() == 0) {
                getSegment();
            } else {
                showSegmentDialog();
            }
        } else if (view == tvCategory) {
            if (arlstCategory.size() == 0) {
                getCategory();
            } else {
                showCategoryDialog();
            }
        } else if (view == tvActivityType) {
            if (arlstActivity.size() == 0) {
                getActivityType();
            } else {
                showActivityDialog();
            }
        } else if (view == tvObjective) {
            if (arlstObjective.size() == 0) {
                getObjective();
            } else {
                showObjectiveDialog();
            }
        } else if (view == btnSubmit) {
            // Nothing is sent unless every check in isValidate passes, which also guarantees
            // districtBean is non-null inside addSPAActivity.
            if (isValidate()) {
                addSPAActivity();
            }
        } else if (view == tvSelectTerritory) {
            // The territory dialog opens even while listCustomerTerritory is empty, for example
            // after a failed or still-running load.
            SelectCustomerRootDialog selectCustomerDialog = new SelectCustomerRootDialog(this, listCustomerTerritory) {
                @Override
                public void onItemClick(CustomerTerritory customerTerritoryy) {
                    tvSelectTerritory.setText(customerTerritoryy.getCustCity());
                    tvSelectTerritory.setSelected(true);
                    customerTerritory = customerTerritoryy;
                    // A new territory invalidates the earlier district, so the district choice,
                    // list and label are reset before the districts for the new territory are
                    // requested.
                    districtBean = null;
                    arlstDistrict.clear();

                    tvSelectDistrict.setText(getString(R.string.select_district));
                    tvSelectDistrict.setSelected(false);
                    dismiss();
                    getDistrictList(true);
                }
            };
            selectCustomerDialog.show();
        } else if (view == tvSelectDistrict) {
            // Districts depend on the territory, so the dialog opens only after a territory has
            // been chosen.
            if (customerTerritory == null)
                Toast.makeText(this, "Select Terriory."
                        , Toast.LENGTH_SHORT).show();
            else {
                SelectDistrictDialog selectDistrictDialog = new SelectDistrictDialog(this, arlstDistrict, getString(R.string.select_district_title)) {
                    @Override
                    public void onItemClick(DistrictBean districtBeann) {
                        tvSelectDistrict.setText(districtBeann.getDistrict_name());
                        tvSelectDistrict.setSelected(true);
                        districtBean = districtBeann;
                        dismiss();
                    }
                };
                selectDistrictDialog.show();
            }

        }
    }

    /**
     * Requests the districts of the chosen territory; the response is handled under
     * CUSTOMER_DISTRICT in onTaskCompleted. It must only run after customerTerritory is set, since
     * it reads its city.
     */
    private void getDistrictList(boolean isdialog) {

        // Without a connection the request is skipped, so the list stays empty and no progress
        // dialog is left open.
        if (!isInternetAvailable()) {
            return;
        }

        if (isdialog) {
            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);

        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("customer_type_id", "0");
        hashMap.put("emp_territory", customerTerritory.getCustCity());

        new HttpAsyncRequester(USPStartActivity.this, hashMap, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    /**
     * Requests the employee's territories; the response replaces listCustomerTerritory in
     * onTaskCompleted. The flag decides whether a progress dialog covers the screen while it
     * loads.
     */
    private void getCustomerTerritoryList(boolean showLoder) {

        if (!isInternetAvailable()) {
            return;
        }
        if (showLoder) {

            Utils.showCustomeProgressDialog(this, null, false);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        hashMap.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hashMap.put("customer_type_id", "0");
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * Multi-select objective picker; on OK the returned list replaces the selection and the label
     * shows the count, so picking three gives "3 Selected".
     */
    private void showObjectiveDialog() {
        MultiSelectDropdownDialog multiObjectiveDropDownDialog = new MultiSelectDropdownDialog(this, "Select Objective", arlstObjective, arlstObjectiveSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> arlstObj) {
                arlstObjectiveSelected = arlstObj;
                tvObjective.setText(arlstObj.size() + " Selected");
            }
        };
        multiObjectiveDropDownDialog.show();
    }

    private void showCategoryDialog() {
        MultiSelectDropdownDialog multiCategoryDropDownDialog = new MultiSelectDropdownDialog(this, "Select USPA Category", arlstCategory, arlstCategorySelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> arlstCat) {
                arlstCategorySelected = arlstCat;
                tvCategory.setText(arlstCat.size() + " Selected");
                dismiss();
            }
        };
        multiCategoryDropDownDialog.show();
    }

    /**
     * Single-choice activity type picker. Choosing a type empties the objective options and
     * selection, so the next tap on the objective field fetches objectives again.
     */
    private void showActivityDialog() {
        DropDownDialog activityDropDownDialog = new DropDownDialog(this, arlstActivity, "Select USPA Segment") {
            @Override
            public void onItemClick(DropDownBean dropDownBean) {
                arlstObjective.clear();
                tvObjective.setText("Select Objective");
                arlstObjectiveSelected.clear();
                selectedActivityType = dropDownBean;
                tvActivityType.setText(dropDownBean.getLabel());
                dismiss();
            }
        };
        activityDropDownDialog.show();
    }

    private void showSegmentDialog() {
        MultiSelectDropdownDialog multiSegmentDropDownDialog = new MultiSelectDropdownDialog(this, "Select USPA Segment", arlstSegment, arlstSegmentSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> arlstSeg) {
                arlstSegmentSelected = arlstSeg;
                tvSelectSegment.setText(arlstSeg.size() + " Selected");
            }
        };
        multiSegmentDropDownDialog.show();
    }

    /**
     * Customer type picker over arlstCuat, the dropdown form of listCustomersType built when the
     * types arrive.
     */
    private void showCustomerDialog() {
        MultiSelectDropdownDialog multiSelectDropDownDialog = new MultiSelectDropdownDialog(this, getString(R.string.text_select_type), arlstCuat, arlstCuatSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> arlstCuaat) {
                arlstCuatSelected = arlstCuaat;
                tvSelectCustomerType.setText(arlstCuaat.size() + " Selected");
            }
        };
        multiSelectDropDownDialog.show();
    }

    /**
     * Builds and posts the start-activity request from the validated form; the reply is handled
     * under SPA_START_ACTIVITY in onTaskCompleted.
     */
    private void addSPAActivity() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Const.SERVICE_URL.SPA_START_ACTIVITY);
        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(USPStartActivity.this).getImei());
        // Selected ids are joined with "," and labels with ", ". For values "1","4" with labels
        // "A","B" this sends "1,4" and "A, B".
        String customer_ids = "", customer_names = "";
        for (DropDownBean dropDownBean : arlstCuatSelected) {
            // The first-item test checks the accumulated string, so an item with an empty value
            // leaves it empty and the next item starts the string.
            if (Utils.isEmpty(customer_ids)) {
                customer_ids = dropDownBean.getValue();
                customer_names = dropDownBean.getLabel();
            } else {
                customer_ids += "," + dropDownBean.getValue();
                customer_names += ", " + dropDownBean.getLabel();
            }
        }

        hashMap.put("spa_cust_type", customer_ids);
        hashMap.put("spa_cust_type_txt", customer_names);
        hashMap.put("district_code", districtBean.getDistrict_code());
        // Sent as picked, without zero padding, so 9:05 goes out as "9:5:00", the same text the
        // field shows.
        hashMap.put("manual_start_time", starthr + ":" + startmin + ":00");
        String segment_ids = "";
        for (DropDownBean dropDownBean : arlstSegmentSelected) {
            if (Utils.isEmpty(segment_ids)) {
                segment_ids = dropDownBean.getValue();
            } else
                segment_ids += "," + (dropDownBean.getValue().trim());
        }
        hashMap.put("spa_seg_ids", segment_ids);
        String category_ids = "";
        for (DropDownBean dropDownBean : arlstCategorySelected) {
            if (Utils.isEmpty(category_ids)) {
                category_ids = dropDownBean.getValue();
            } else
                category_ids += "," + (dropDownBean.getValue().trim());
        }
        hashMap.put("spa_cat_ids", category_ids);
        hashMap.put("spa_bp", edtBPName.getText().toString().trim());
        hashMap.put("spa_bp_staff", edtBPAccBPStaff.getText().toString().trim());
        hashMap.put("spa_mdsl_staff", edtBPAccMDSLStaff.getText().toString().trim());
        // Same fixed activity type id as getObjective sends, so the objectives offered and the
        // activity submitted share one type.
        hashMap.put("spa_type_id", "6");

        String objective_ids = "";
        for (DropDownBean dropDownBean : arlstObjectiveSelected) {
            if (Utils.isEmpty(objective_ids)) {
                objective_ids = dropDownBean.getValue();
            } else
                objective_ids += "," + (dropDownBean.getValue().trim());
        }
        hashMap.put("spa_ob_ids", objective_ids);
        // Whatever the latest fix holds is sent; if none has arrived yet, both values are "0.0".
        hashMap.put("spa_lat", String.valueOf(addresslat));
        hashMap.put("spa_lng", String.valueOf(addresslng));
        new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.SPA_START_ACTIVITY, USPStartActivity.this);
    }

    /**
     * Requests customer types; the response is filtered, turned into dropdown items and opens the
     * customer type dialog.
     */
    private void getCustomerType() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);

        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(USPStartActivity.this).getImei());

        HttpAsyncRequester requester = new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.CUSTOMER_TYPE, USPStartActivity.this);
    }

    private void getSegment() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", Const.SERVICE_URL.SPA_SEGMENT);

        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(USPStartActivity.this).getImei());

        HttpAsyncRequester requester = new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.SPA_SEGMENT, USPStartActivity.this);
    }

    private void getCategory() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", Const.SERVICE_URL.SPA_CATEGORY);

        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(USPStartActivity.this).getImei());

        HttpAsyncRequester requester = new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.SPA_CATEGORY, USPStartActivity.this);
    }

    private void getActivityType() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", Const.SERVICE_URL.SPA_TYPE);

        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(USPStartActivity.this).getImei());

        HttpAsyncRequester requester = new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.SPA_TYPE, USPStartActivity.this);
    }

    /**
     * Objectives are requested for the fixed type id "6"; the selected activity type is not sent.
     */
    private void getObjective() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", Const.SERVICE_URL.SPA_OBJECTIVE);

        hashMap.put("emp_code", PreferenceHelper.getInstance(USPStartActivity.this).getEmpCode());
        hashMap.put("spa_type_id", "6");
        hashMap.put("emp_device_imei", PreferenceHelper.getInstance(USPStartActivity.this).getImei());

        HttpAsyncRequester requester = new HttpAsyncRequester(this, hashMap, Const.SERVICE_CODE.SPA_OBJECTIVE, USPStartActivity.this);
    }


    /**
     * Single callback for every request this screen makes, told apart by the service code passed
     * to HttpAsyncRequester. The progress dialog is removed first, whatever the action or outcome.
     */
    @Override
    public void onTaskCompleted(String response, int action) {
        ParsingController controller = ParsingController.getInstance(this);
        Utils.removeCustomeProgressDialog();
        switch (action) {
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                // On a failed response nothing is filled, so the list stays empty and the next tap
                // sends the request again.
                if (controller.isSucessWithoutMessage(response)) {
                    controller.parseCustomerTypeItems(response, listCustomersType);
                    // Customer types "3" and "0" are not offered here
                    for (int i = 0; i < listCustomersType.size(); i++) {
                        if (listCustomersType.get(i).getId().equals("3") || listCustomersType.get(i).getId().equals("0")) {
                            listCustomersType.remove(i);
                            i--;
                        }
                    }
                    // Each remaining type becomes a dropdown item with its id as value and its
                    // type text as label.
                    for (CustomerType customerType : listCustomersType) {
                        DropDownBean dropDownBean = new DropDownBean();
                        dropDownBean.setValue(customerType.getId());
                        dropDownBean.setLabel(customerType.getType());
                        arlstCuat.add(dropDownBean);
                    }
                    showCustomerDialog();
                }
                break;
            case Const.SERVICE_CODE.SPA_SEGMENT:
                if (controller.isSucessWithoutMessage(response)) {
                    // The segment dialog opens straight after parsing so the user's first tap ends
                    // in the picker.
                    controller.getSPASegment(response, arlstSegment);
                    showSegmentDialog();
                }
                break;

            case Const.SERVICE_CODE.SPA_CATEGORY:
                if (controller.isSucessWithoutMessage(response)) {
                    controller.getSPACategory(response, arlstCategory);
                    showCategoryDialog();
                }
                break;

            case Const.SERVICE_CODE.SPA_TYPE:
                if (controller.isSucessWithoutMessage(response)) {
                    controller.getSPActivity(response, arlstActivity);
                    showActivityDialog();
                }
                break;

            case Const.SERVICE_CODE.SPA_OBJECTIVE:
                if (controller.isSucessWithoutMessage(response)) {
                    controller.getSPAObjective(response, arlstObjective);
                    showObjectiveDialog();
                }
                break;

            case Const.SERVICE_CODE.SPA_START_ACTIVITY:
                // Only a success closes the screen; on failure the form stays filled, so the user
                // can submit again.
                if (controller.isSucessWithShowMsg(response)) {
                    finish();
                }
                break;

            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // The list and label are reset before parsing, so a failed response leaves no
                // options and the label shows the prompt.
                listCustomerTerritory.clear();
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);

                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                } else {
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
                }
                break;

            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Fills the list that the territory selection emptied; on failure it stays
                    // empty and the district dialog has nothing to offer.
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                }
                Utils.removeCustomeProgressDialog();
                break;
        }
    }

    @Override
    public boolean isValidate() {
        if (arlstCuatSelected.size() == 0) {
            Utils.showToast(this, "Select USPA Alongside");
            return false;
        } else if (arlstSegmentSelected.size() == 0) {
            Utils.showToast(this, "Select USPA Segment");
            return false;
        } else if (arlstCategorySelected.size() == 0) {
            Utils.showToast(this, "Select USPA Category");
            return false;
        } else if (customerTerritory == null) {
            Toast.makeText(this, getString(R.string.text_select_root), Toast.LENGTH_LONG).show();
            return false;
        } else if (districtBean == null || Utils.isEmpty(districtBean.getDistrict_code())) {
            Toast.makeText(this, "Please select district", Toast.LENGTH_LONG).show();
            return false;
        } else if (arlstObjectiveSelected.size() == 0) {
            Utils.showToast(this, "Select Objective");
            return false;
        } else {
            // The current time is read at submit time, not when the picker was built.
            Calendar c = Calendar.getInstance();
            int startHour = c.get(Calendar.HOUR_OF_DAY);
            int startMinute = c.get(Calendar.MINUTE);
            if (starthr == -1 || startmin == -1) {
                Utils.showToast(this, "Select start time.");
                return false;
            }
            // The start time must not lie in the future
            if (starthr > startHour) {
                Utils.showToast(this, "Select valid start time.");
                return false;
            } else if (starthr == startHour && startmin > startMinute) {
                Utils.showToast(this, "Select valid start time.");
                return false;
            }
        }
        return true;
    }

    /**
     * Offers two paths when GPS is off: opening the location settings, or leaving the screen.
     * gpsAlertDialog keeps a reference so onResume can avoid a second copy and dismiss it once GPS
     * is back.
     */
    public void showGPSDialog() {
        InfoDialog gpsInfoDialog = new InfoDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                // The settings screen returns to this activity through onResume, which checks the
                // provider again and either keeps the prompt or starts location updates.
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
                // The screen cannot be used without GPS, so declining closes the activity.
                finish();
            }
        };
        gpsAlertDialog = gpsInfoDialog.create();
        gpsAlertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            // Only one prompt is shown at a time; the check avoids stacking dialogs on repeated
            // resumes.
            if (gpsAlertDialog == null || !gpsAlertDialog.isShowing())
                showGPSDialog();
        } else {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // A LocationHelper is created on the first resume while GPS is on and reused after that.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            // Called on every resume with GPS on, including the first, so updates start again
            // after each return to the screen.
            locationHelper.onStart();
        }
    }

    @Override
    public void onLocationReceived(LatLng latLng) {
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
    }

    @Override
    public void onLocationReceived(Location dropLocation) {

    }

    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location location) {

    }
}
