/*
 * Records the start of a field activity: the user fills a form of customer type, business and
 * product group, segment, category, activity type, objectives, conduct mode, territory, district,
 * start time and free-text staff fields, and submit posts it to the SPA_START_ACTIVITY service
 * along with the latest GPS fix. Most pick lists are loaded lazily: a tap on a field whose list is
 * empty sends an HttpAsyncRequester request, and onTaskCompleted parses the reply into that list
 * and opens the matching dialog, while later taps reuse the filled list. Startup chains two
 * requests, item groups and then territories. Some fields depend on earlier choices: objectives
 * need an activity type, districts need a territory and product groups need a business group.
 * onResume gates the form on the GPS provider being enabled and starts the LocationHelper that
 * feeds the coordinates.
 */
package com.velvotor.minda.spa;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.BaseActivity;
import com.velvotor.minda.bean.CompItemBean;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.bean.DistrictBean;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.components.SelectCompItemDialog;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectCustomerTypeDialog;
import com.velvotor.minda.components.SelectDistrictDialog;
import com.velvotor.minda.dialog.DropDownDialog;
import com.velvotor.minda.dialog.DropDownWithoutSearchDialog;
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
 * Implements LocationHelper.OnLocationReceived so the helper started in onResume can report
 * coordinates here; onClick, onTaskCompleted and isValidate are overrides, and the activity passes
 * itself as the click listener and as the HttpAsyncRequester callback.
 */
public class SPAStartActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    TextView tvSelectTerritory, tvSelectDistrict, tvSelectCustomerType, tvSelectSegment, tvCategory, tvVisitConducted, tvStartTime;
    Button btnSubmit;
    EditText edtBPName, edtBPAccBPStaff, edtBPAccMDSLStaff;
    TextView tvActivityType, tvObjective;
    TextView tvItemGroup, tvItemSubGroup;

    /**
     * Customer types after filtering; an empty list makes the next tap fetch again, which also
     * covers a failed or empty earlier fetch.
     */
    private ArrayList<CustomerType> listCustomersType = new ArrayList<>();
    /**
     * Segment options from the server, paired with the current selection below; the selection list
     * is replaced as a whole by each dialog's OK callback.
     */
    ArrayList<DropDownBean> arlstSegment = new ArrayList<>();
    ArrayList<DropDownBean> arlstSegmentSelected = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategory = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategorySelected = new ArrayList<>();
    /**
     * Business groups requested in onCreate; if that request fails, tapping the group field
     * requests them again.
     */
    private ArrayList<CompItemBean> listGroup = new ArrayList<>();
    /**
     * Product groups of the currently chosen business group; isValidate requires a product-group
     * choice only while this list is non-empty.
     */
    private ArrayList<DropDownBean> listSubGroup = new ArrayList<>();
    private ArrayList<DropDownBean> listSubGroupSelected = new ArrayList<>();
    ArrayList<DropDownBean> arlstActivity = new ArrayList<>();
    /**
     * Objectives are fetched per activity type, so this list is cleared whenever a new activity
     * type is picked, forcing a refetch on the next tap.
     */
    ArrayList<DropDownBean> arlstObjective = new ArrayList<>();
    ArrayList<DropDownBean> arlstObjectiveSelected = new ArrayList<>();

    /**
     * Stays null until a type is picked; isValidate rejects null before addSPAActivity reads its
     * id and type text.
     */
    private CustomerType selectedCustomerType = null;
    private DropDownBean selectedActivityType = null;

    private TimePickerDialog timePickerDialogStart;
    private LocationHelper locationHelper;
    private AlertDialog gpsAlertDialog;
    /**
     * Used in onResume to test whether the GPS provider is enabled.
     */
    private LocationManager manager;

    /**
     * Coordinates stay 0.0 until the first fix arrives and are sent as they are at submit time.
     */
    double addresslat = 0.0;
    double addresslng = 0.0;
    /**
     * -1 in either field means no start time has been picked yet; isValidate rejects that case.
     */
    private int startmin = -1;
    private int starthr = -1;
    /**
     * Business group id; empty until a group is chosen, which blocks the product-group dialog and
     * fails validation.
     */
    String selecteditemgroup = "";
    /**
     * Conduct mode value; empty means not chosen, and activity type "1" sets it to "0" without
     * user input.
     */
    String visitCounducted = "";
    private CustomerTerritory customerTerritory;
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    /**
     * Reset to null whenever a new territory is chosen, so a district from an old territory cannot
     * be submitted.
     */
    private DistrictBean districtBean = null;
    /**
     * Districts for the chosen territory, filled by CUSTOMER_DISTRICT responses and cleared on
     * each territory change.
     */
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spa_start);
        initToolBar("SP Activity");

        // Must be set here because onResume, which runs after onCreate, dereferences it.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvSelectTerritory = (TextView) findViewById(R.id.tvSelectTerritory);
        tvSelectDistrict = (TextView) findViewById(R.id.tvSelectDistrict);
        tvSelectCustomerType = (TextView) findViewById(R.id.tvSelectCustomerType);
        tvSelectSegment = (TextView) findViewById(R.id.tvSelectSegment);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvVisitConducted = (TextView) findViewById(R.id.tvVisitConducted);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        edtBPName = (EditText) findViewById(R.id.edtBPName);
        edtBPAccBPStaff = (EditText) findViewById(R.id.edtBPAccBPStaff);
        edtBPAccMDSLStaff = (EditText) findViewById(R.id.edtBPAccMDSLStaff);
        tvActivityType = (TextView) findViewById(R.id.tvActivityType);
        tvObjective = (TextView) findViewById(R.id.tvObjective);
        tvItemSubGroup = (TextView) findViewById(R.id.tvItemSubGroup);
        tvItemGroup = (TextView) findViewById(R.id.tvItemGroup);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Every listener is this activity; onClick picks the branch by comparing the clicked view
        // with the stored fields.
        btnSubmit.setOnClickListener(this);
        tvSelectCustomerType.setOnClickListener(this);
        tvSelectSegment.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvItemGroup.setOnClickListener(this);
        tvItemSubGroup.setOnClickListener(this);
        tvActivityType.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvObjective.setOnClickListener(this);
        tvVisitConducted.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        tvSelectDistrict.setOnClickListener(this);
        // The start-time picker is built once, so its initial hour and minute are those at
        // creation.
        initDate();
        // Starts the startup chain: the ITEM_GROUP reply triggers the territory request in
        // onTaskCompleted.
        getitemgroup();
    }


    private void initDate() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // 24-hour picker preset to the current time; only onTimeSet writes the chosen values.
        timePickerDialogStart = new TimePickerDialog(SPAStartActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Values are stored unpadded, so 9 hours 5 minutes shows as "9:5:00", the same
                // form later sent as manual_start_time.
                startmin = minute;
                starthr = hourOfDay;
                tvStartTime.setText(hourOfDay + ":" + minute + ":00");
            }
        }, hour, minute, true);
        timePickerDialogStart.setTitle("Select Start Time");
    }

    @Override
    public void onClick(View v) {
        if (v == tvSelectCustomerType) {
            // When the list is empty, the request is sent and the dialog is opened from
            // onTaskCompleted after the reply, so the first tap shows nothing until the network
            // answers.
            if (listCustomersType.size() == 0)
                getCustomerType();
            else
                showCustomerDialog();
        } else if (v == tvStartTime) {
            timePickerDialogStart.show();
        } else if (v == tvSelectSegment) {
            if (arlstSegment.size() == 0)
                getSegment();
            else
                showSegmentDialog();
        } else if (v == tvCategory) {

            if (arlstCategory.size() == 0)
                getCategory();
            else
                showCategoryDialog();
        } else if (v == tvActivityType) {

            if (arlstActivity.size() == 0)
                getActivityType();
            else
                showActivityDialog();
        } else if (v == tvObjective) {

            // The objective request carries spa_type_id, so an activity type must be chosen before
            // objectives can be fetched.
            if (arlstObjective.size() == 0) {
                if (selectedActivityType == null)
                    Utils.showToast(SPAStartActivity.this, "Select Activity Type First");
                else
                    getObjective();
            } else
                showObjectiveDialog();
        } else if (v == btnSubmit) {
            // Nothing is sent unless every check in isValidate passes.
            if (isValidate())
                addSPAActivity();
        } else if (v == tvItemGroup) {
            if (listGroup.size() == 0)
                getitemgroup();
            else {
                SelectCompItemDialog selectCompItemDialog = new SelectCompItemDialog(this, listGroup, "Select Business Group") {
                    @Override
                    public void onItemClick(CompItemBean item) {
                        // Choosing a business group drops any product-group selection from the
                        // previous group and loads the new group's product groups.
                        tvItemGroup.setSelected(true);
                        tvItemGroup.setText(item.getProduct_group());
                        selecteditemgroup = item.getProduct_group_id();
                        dismiss();
                        listSubGroupSelected.clear();
                        tvItemSubGroup.setSelected(false);
                        tvItemSubGroup.setText("Product Group");
                        getItemSubGroup(item.getProduct_group_id());
                    }
                };
                selectCompItemDialog.show();
            }
        } else if (v == tvItemSubGroup) {

            if (Utils.isEmpty(selecteditemgroup)) {
                Utils.showToast(this, "Please select business group.");
            } else {
                // The dialog is given the full product-group list and the current selection; on OK
                // the selection field is replaced with the list the dialog returns.
                MultiSelectDropdownDialog dialog = new MultiSelectDropdownDialog(this, "Select Product Group", listSubGroup, listSubGroupSelected) {
                    @Override
                    public void onOkClick(ArrayList<DropDownBean> listSelected) {
                        tvItemSubGroup.setSelected(true);
                        tvItemSubGroup.setText(listSelected.size() + " Selected");
                        listSubGroupSelected = listSelected;
                        dismiss();
                    }
                };
                dialog.show();
            }
        } else if (v == tvVisitConducted) {

            // Options come from Const.GetVisitConductedType; the label is shown and the value is
            // kept for submission.
            DropDownWithoutSearchDialog dialog = new DropDownWithoutSearchDialog(this, Const.GetVisitConductedType(), "How are you conducting the activity?") {
                @Override
                public void onItemClick(DropDownBean bean) {
                    tvVisitConducted.setText(bean.getLabel());
                    visitCounducted = bean.getValue();
                    dismiss();
                }
            };
            dialog.show();
        } else if (v == tvSelectTerritory) {
            SelectCustomerRootDialog selectCustomerRootDialog = new SelectCustomerRootDialog(this, listCustomerTerritory) {
                @Override
                public void onItemClick(CustomerTerritory customerTerritory) {
                    // A new territory invalidates the district: the selection and list are cleared
                    // before the district list for the new territory is requested with a progress
                    // dialog.
                    tvSelectTerritory.setText(customerTerritory.getCustCity());
                    tvSelectTerritory.setSelected(true);
                    SPAStartActivity.this.customerTerritory = customerTerritory;
                    districtBean = null;
                    arlstDistrict.clear();
                    tvSelectDistrict.setText(getString(R.string.select_district));
                    tvSelectDistrict.setSelected(false);
                    dismiss();
                    getDistrictList(true);
                }
            };
            selectCustomerRootDialog.show();
        } else if (v == tvSelectDistrict) {
            if (customerTerritory == null)
                Toast.makeText(this, "Select Terriory.", Toast.LENGTH_SHORT).show();
            else {
                // The dialog shows whatever is in arlstDistrict at that moment, which may still be
                // empty while the district request is in flight.
                SelectDistrictDialog dialog = new SelectDistrictDialog(this, arlstDistrict, getString(R.string.select_district_title)) {
                    @Override
                    public void onItemClick(DistrictBean item) {
                        tvSelectDistrict.setText(item.getDistrict_name());
                        tvSelectDistrict.setSelected(true);
                        districtBean = item;
                        dismiss();
                    }
                };
                dialog.show();
            }
        }
    }

    /**
     * Requires customerTerritory to be set; the territory is sent as its city string with customer
     * type fixed to "0". Without internet it returns quietly and the district list stays empty.
     */
    private void getDistrictList(boolean isShowProgress) {
        if (!isInternetAvailable()) return;
        if (isShowProgress)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("customer_type_id", "0");
        map.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }


    /**
     * Opens the multi-select over the objectives fetched for the current activity type; on OK the
     * selection and the "N Selected" label are updated.
     */
    private void showObjectiveDialog() {
        MultiSelectDropdownDialog multiSelectDialog = new MultiSelectDropdownDialog(this, "Select Objective", arlstObjective, arlstObjectiveSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> listSelected) {
                arlstObjectiveSelected = listSelected;
                tvObjective.setText(listSelected.size() + " Selected");
            }
        };
        multiSelectDialog.show();
    }

    /**
     * Same pattern as the objective dialog, for categories; the dialog is dismissed after OK.
     */
    private void showCategoryDialog() {
        MultiSelectDropdownDialog multiSelectDialog = new MultiSelectDropdownDialog(this, "Select SPA Category", arlstCategory, arlstCategorySelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> listSelected) {
                arlstCategorySelected = listSelected;
                tvCategory.setText(listSelected.size() + " Selected");
                dismiss();
            }
        };
        multiSelectDialog.show();
    }

    /**
     * Picking an activity type clears the objective list, its selection and label, since
     * objectives belong to a type.
     */
    private void showActivityDialog() {
        DropDownDialog dropDownDialog = new DropDownDialog(this, arlstActivity, "Select Activity Type") {
            @Override
            public void onItemClick(DropDownBean bean) {
                arlstObjective.clear();
                tvObjective.setText("Select Objective");
                arlstObjectiveSelected.clear();

                selectedActivityType = bean;
                tvActivityType.setText(bean.getLabel());
                // Type "1" hides the conduct field and fixes the mode to "0", so validation passes
                // without a choice; any other type shows the field and clears the mode, so the
                // user must choose one.
                if (bean.getValue().equalsIgnoreCase("1")) {
                    tvVisitConducted.setVisibility(View.GONE);
                    tvVisitConducted.setText("Face to Face");
                    tvVisitConducted.setClickable(false);
                    visitCounducted = "0";
                } else {
                    tvVisitConducted.setVisibility(View.VISIBLE);
                    tvVisitConducted.setClickable(true);
                    tvVisitConducted.setText("How are you conducting the activity?");
                    visitCounducted = "";
                }

                dismiss();
            }
        };
        dropDownDialog.show();
    }

    /**
     * Multi-select for segments; the selection list is replaced by the one returned on OK.
     */
    private void showSegmentDialog() {
        MultiSelectDropdownDialog multiSelectDialog = new MultiSelectDropdownDialog(this, "Select SPA Segment", arlstSegment, arlstSegmentSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> listSelected) {
                arlstSegmentSelected = listSelected;
                tvSelectSegment.setText(listSelected.size() + " Selected");
            }
        };
        multiSelectDialog.show();
    }

    /**
     * Single-choice dialog over the filtered customer types; the pick is shown and kept in
     * selectedCustomerType.
     */
    private void showCustomerDialog() {
        SelectCustomerTypeDialog selectCustomerTypeDialog = new SelectCustomerTypeDialog(this, listCustomersType, getString(R.string.text_select_type)) {
            @Override
            public void onItemClick(CustomerType customerType) {
                tvSelectCustomerType.setText(customerType.getType());
                tvSelectCustomerType.setSelected(true);
                selectedCustomerType = customerType;
                dismiss();
            }
        };
        selectCustomerTypeDialog.show();
    }

    /**
     * The progress dialog shown here is removed at the start of onTaskCompleted, after which the
     * territory list loads without one.
     */
    private void getitemgroup() {

        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_ITEM_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        HttpAsyncRequester requester = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.ITEM_GROUP, this);
    }

    /**
     * Territory list request; customer type is fixed to "0" and the reply refills
     * listCustomerTerritory.
     */
    private void getCustomerTerritoryList(boolean isShowProgress) {
        if (!isInternetAvailable()) return;
        if (isShowProgress)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("customer_type_id", "0");
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * The list is cleared before the internet check, so the previous group's product groups are
     * gone even when no request is sent.
     */
    private void getItemSubGroup(String groupId) {
        listSubGroup.clear();
        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_ITEM_SUB_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("product_group_id", groupId);

        HttpAsyncRequester requester = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.COMP_ITEM_SUB_GROUP, this);
    }

    /**
     * Relies on isValidate having ensured selectedCustomerType, districtBean and
     * selectedActivityType are non-null, since each is dereferenced here.
     */
    private void addSPAActivity() {

        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.SPA_START_ACTIVITY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("spa_cust_type", selectedCustomerType.getId());
        map.put("district_code", districtBean.getDistrict_code());
        map.put("spa_conduct", visitCounducted);
        map.put("spa_cust_type_txt", selectedCustomerType.getType());
        // Builds a comma-separated id list: the first value is taken as is and later ones trimmed,
        // so selections with values 4, 7 and 9 give "4,7,9"; an empty selection gives "".
        String segids = "";
        for (DropDownBean bean : arlstSegmentSelected) {
            if (Utils.isEmpty(segids))
                segids = bean.getValue();
            else
                segids = segids + "," + bean.getValue().trim();
        }
        map.put("spa_seg_ids", segids);
        String catids = "";
        for (DropDownBean bean : arlstCategorySelected) {
            if (Utils.isEmpty(catids))
                catids = bean.getValue();
            else
                catids = catids + "," + bean.getValue().trim();
        }

        // Product-group codes use the same joining; this is empty when the business group has no
        // product groups.
        String subgroup_code = "";
        for (DropDownBean bean : listSubGroupSelected) {
            if (Utils.isEmpty(subgroup_code))
                subgroup_code = bean.getValue();
            else
                subgroup_code = subgroup_code + "," + bean.getValue().trim();
        }
        map.put("sub_group_code", subgroup_code);
        map.put("group_id", selecteditemgroup);

        map.put("spa_cat_ids", catids);
        map.put("spa_bp", edtBPName.getText().toString().trim());
        map.put("spa_bp_staff", edtBPAccBPStaff.getText().toString().trim());
        map.put("spa_mdsl_staff", edtBPAccMDSLStaff.getText().toString().trim());
        map.put("spa_type_id", selectedActivityType.getValue());
        // Sent unpadded, for example 14 hours 5 minutes gives "14:5:00".
        map.put("manual_start_time", starthr + ":" + startmin + ":" + "00");
        String obids = "";
        for (DropDownBean bean : arlstObjectiveSelected) {
            if (Utils.isEmpty(obids))
                obids = bean.getValue();
            else
                obids = obids + "," + bean.getValue().trim();
        }
        map.put("spa_ob_ids", obids);
        // Last received fix, or 0.0 and 0.0 if no fix arrived before submit.
        map.put("spa_lat", String.valueOf(addresslat));
        map.put("spa_lng", String.valueOf(addresslng));

        // The reply arrives in onTaskCompleted under SPA_START_ACTIVITY.
        HttpAsyncRequester httpAsyncRequester = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.SPA_START_ACTIVITY, this);
    }

    /**
     * Customer-type request; the reply is filtered and the dialog opened in onTaskCompleted.
     */
    private void getCustomerType() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        HttpAsyncRequester requester = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.CUSTOMER_TYPE, this);
    }

    /**
     * Segment request; on success the reply fills arlstSegment and opens the segment dialog.
     */
    private void getSegment() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.SPA_SEGMENT);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        HttpAsyncRequester requester = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.SPA_SEGMENT, this);

    }

    /**
     * Category request; on success the reply fills arlstCategory and opens the category dialog.
     */
    private void getCategory() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.SPA_CATEGORY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        HttpAsyncRequester requester = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.SPA_CATEGORY, this);

    }

    /**
     * Activity-type request; on success the reply fills arlstActivity and opens the activity
     * dialog.
     */
    private void getActivityType() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.SPA_TYPE);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.SPA_TYPE, this);
    }

    /**
     * Sends the chosen activity type's value, so onClick only calls this after checking
     * selectedActivityType.
     */
    private void getObjective() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.SPA_OBJECTIVE);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("spa_type_id", selectedActivityType.getValue());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.SPA_OBJECTIVE, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        ParsingController controller = ParsingController.getInstance(this);
        Utils.removeCustomeProgressDialog();
        int i = 0;
        switch (serviceCode) {
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                if (controller.isSucessWithoutMessage(response)) {
                    controller.parseCustomerTypeItems(response, listCustomersType);
                    // Customer types with id "3" and "0" are not offered here
                    for (i = 0; i < listCustomersType.size(); i++) {
                        // After a removal i is stepped back so the element that shifted into slot
                        // i is checked too; for ids [0, 3, 5], index 0 drops "0", giving [3, 5],
                        // index 0 again drops "3", giving [5], and "5" is kept.
                        if (listCustomersType.get(i).getId().equals("3") || listCustomersType.get(i).getId().equals("0")) {
                            listCustomersType.remove(i);
                            i--;
                        }
                    }
                    showCustomerDialog();
                }
                break;
            case Const.SERVICE_CODE.SPA_SEGMENT:
                if (controller.isSucessWithoutMessage(response)) {
                    controller.getSPASegment(response, arlstSegment);
                    showSegmentDialog();
                }
                break;
            case Const.SERVICE_CODE.ITEM_GROUP:
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCompItemGroup(response, listGroup);
                }
                // The territory request follows the item-group reply whether or not that reply
                // succeeded, without a progress dialog.
                getCustomerTerritoryList(false);
                break;
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // The territory list and label are reset before parsing, so a failed reply leaves
                // an empty list.
                listCustomerTerritory.clear();
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(this).isSucess(response))
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                else
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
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
                // On success the form closes; otherwise it stays open with its entries intact.
                if (controller.isSucessWithShowMsg(response)) {
                    finish();

                }
                break;

            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                // Districts are parsed into arlstDistrict, which the territory choice has already
                // cleared.
                if (ParsingController.getInstance(this).isSucess(response))
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                Utils.removeCustomeProgressDialog();
                break;
            case Const.SERVICE_CODE.COMP_ITEM_SUB_GROUP:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseItemSubGroup(response, listSubGroup);
                    // A group with no product groups hides the field and clears its selection, and
                    // because listSubGroup is empty isValidate then skips the product-group check.
                    if (listSubGroup.size() == 0) {
                        tvItemSubGroup.setVisibility(View.GONE);
                        listSubGroupSelected.clear();
                    } else
                        tvItemSubGroup.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isValidate() {
        if (selectedCustomerType == null) {
            Utils.showToast(SPAStartActivity.this, "Select SPA Alongside");
            return false;
        }
        if (Utils.isEmpty(selecteditemgroup)) {
            Utils.showToast(SPAStartActivity.this, "Select Business Group");
            return false;
        }
        if (listSubGroup.size() > 0) {
            if (listSubGroupSelected.size() == 0) {
                Utils.showToast(SPAStartActivity.this, "Select Product Group");
                return false;
            }
        }
        if (arlstSegmentSelected.size() == 0) {
            Utils.showToast(SPAStartActivity.this, "Select SPA Segment");
            return false;
        }
        if (arlstCategorySelected.size() == 0) {
            Utils.showToast(SPAStartActivity.this, "Select SPA Category");
            return false;
        }
        if (selectedActivityType == null) {
            Utils.showToast(SPAStartActivity.this, "Select Activity Type");
            return false;
        }
        if (Utils.isEmpty(visitCounducted)) {
            Utils.showToast(this, "Please select activity conducted.");
            return false;
        }
        if (arlstObjectiveSelected.size() == 0) {
            Utils.showToast(SPAStartActivity.this, "Select Objective");
            return false;
        }
        if (customerTerritory == null) {
            Toast.makeText(this, getString(R.string.text_select_root), Toast.LENGTH_LONG).show();
            return false;
        }
        if (districtBean == null || Utils.isEmpty(districtBean.getDistrict_code())) {
            Toast.makeText(this, "Please select district", Toast.LENGTH_LONG).show();
            return false;
        }
        // The current time is read at submit so the picked start time can be compared against it.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The -1 sentinel check comes first so an unpicked time is not treated as earlier than
        // now.
        if (starthr == -1 || startmin == -1) {
            Utils.showToast(this, "Select start time.");
            return false;
        }
        // Start time may not lie in the future
        if (starthr > hour) {
            Utils.showToast(this, "Select valid start time.");
            return false;
        }
        if (starthr == hour) {
            if (startmin > minute) {
                Utils.showToast(this, "Select valid start time.");
                return false;
            }
        }
        return true;
    }

    /**
     * Positive opens the system location settings; onResume checks the provider again when the
     * user returns. Negative closes the form.
     */
    public void showGPSDialog() {
        gpsAlertDialog = new InfoDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the GPS dialog reappears while GPS stays off,
        // unless it is already showing.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog == null || !gpsAlertDialog.isShowing())
                showGPSDialog();
        } else {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // A LocationHelper is created on the first resume while GPS is enabled and reused after that.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            // onStart is called on every resume with GPS enabled, not only when the helper is
            // first created.
            locationHelper.onStart();
        }
    }

    /**
     * Required by the listener interface; only the LatLng overload of onLocationReceived stores
     * anything.
     */
    @Override
    public void onConntected(Location location) {
    }

    @Override
    public void onConntected(Bundle bundle) {
    }

    @Override
    public void onLocationReceived(Location location) {
    }

    @Override
    public void onLocationReceived(LatLng latLng) {
        // Each fix overwrites the previous one, so the coordinates sent are those of the latest
        // fix before submit.
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;

    }
}
