/*
 * Collects a DSR training start form (territory, customer, one or more vehicle segments and
 * product subgroups, mode of visit and start time) and posts it with the device coordinates. Each
 * lookup list is fetched from the server on demand behind a progress dialog. The response returns
 * through onTaskCompleted, which uses the request code to fill the matching list and, for every
 * list except territories, open its picker. Customers depend on the chosen territory, so picking a
 * territory starts the customer fetch. onResume requires GPS: when it is on, LocationHelper starts
 * and its callback keeps the latitude and longitude that saveData sends; otherwise a dialog offers
 * the settings screen or exits.
 */
package com.velvotor.minda.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.components.SelectCustomerRootDialog;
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

public class AddDSRTrainingActivity extends
        BaseActivity implements LocationHelper.OnLocationReceived {
    TextView tvSelectTerritory, tvSelectBPName, tvVehicleSegment, tvProductGroup,
            tvStartTime, tvModeOfTraning;
    Button btnAdd;

    /**
     * An empty territory list means it is not loaded yet, so tapping the territory field fetches
     * it again instead of opening the picker.
     */
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<CustomerTerritory>();
    /**
     * Stays null until a territory is picked; getCustomersList reads its city, and isValidate
     * rejects the form while it is null.
     */
    CustomerTerritory customerTerritory = null;

    private ArrayList<DropDownBean> listCustomer = new ArrayList<DropDownBean>();
    /**
     * Null until a customer is picked in showCustomerDialog; saveData reads its value and relies
     * on isValidate having checked it first.
     */
    DropDownBean customer = null;

    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    /**
     * Full subgroup list from the server; listSubGroupSelected below holds the user's choice,
     * which each OK in the picker replaces.
     */
    private ArrayList<DropDownBean> ItemSubGroupList = new ArrayList<>();
    private ArrayList<DropDownBean> listSubGroupSelected = new ArrayList<>();
    private ArrayList<DropDownBean> selectedProductClass = new ArrayList<>();
    private String modeOfVisit;
    private TimePickerDialog timePickerDialogStart;
    /**
     * -1 means no time has been picked yet; isValidate rejects the form until onTimeSet overwrites
     * both values.
     */
    private int startmin = -1, starthr = -1;

    private AlertDialog gpsAlertDialog;
    private LocationManager manager;
    private LocationHelper locationHelper;
    /**
     * Both stay 0 until the first location callback arrives, and saveData sends whatever is held
     * at that moment.
     */
    double addresslat = 0, addresslng = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_training_layout);
        initToolBar(getString(R.string.text_add_dsr_training));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvSelectTerritory = findViewById(R.id.tvSelectTerritory);
        tvSelectBPName = findViewById(R.id.tvSelectBPName);
        tvVehicleSegment = findViewById(R.id.tvVehicleSegment);
        tvProductGroup = findViewById(R.id.tvProductGroup);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvModeOfTraning = findViewById(R.id.tvModeOfTraning);
        btnAdd = findViewById(R.id.btnAdd);
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The picker is built here so it exists before any tap on the start time field can call
        // show().
        initDate();

        // The territory list is loaded as soon as the screen opens, so the first tap on the
        // territory field can usually open the picker directly.
        getCustomerTerritoryList();
    }


    private void initDate() {
        Calendar c = Calendar.getInstance();
        int startHour = c.get(Calendar.HOUR_OF_DAY);
        int startMinute = c.get(Calendar.MINUTE);


        // A 24-hour picker preset to the time this screen was created; the preset is not refreshed
        // when the dialog is opened later.
        timePickerDialogStart = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startmin = minute;
                        starthr = hourOfDay;

                        // Hour and minute are not zero-padded, so 9:05 shows as "9:5:00".
                        tvStartTime.setText(hourOfDay + ":"
                                + minute + ":00");

                    }
                }, startHour, startMinute, true);


        timePickerDialogStart.setTitle("Select Start Time");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSelectTerritory:
                // The territory response only fills the list and opens no dialog, so the user taps
                // again after it loads.
                if (listCustomerTerritory.size() == 0) {
                    getCustomerTerritoryList();
                } else {
                    new SelectCustomerRootDialog(this, listCustomerTerritory) {
                        @Override
                        public void onItemClick(CustomerTerritory df) {
                            tvSelectTerritory.setText(df.getCustCity());
                            tvSelectTerritory.setSelected(true);
                            customerTerritory = df;
                            // Picking a territory fetches its customers, and the customer response
                            // opens the customer picker on its own.
                            getCustomersList();
                            dismiss();
                        }
                    }.show();
                }
                break;

            case R.id.tvSelectBPName:
                // getCustomersList needs a territory city, so the customer field stays blocked
                // until a territory is chosen.
                if (customerTerritory == null) {
                    Utils.showToast(this, "Please select Territory");
                    return;
                }
                if (listCustomer.size() == 0) {
                    getCustomersList();
                } else {
                    showCustomerDialog();
                }
                break;

            case R.id.tvVehicleSegment:
                // Segments and subgroups do not depend on territory or customer; each loads once
                // and is reused after a successful fetch.
                if (listProductClass.size() == 0) {
                    getProductClass();
                } else {
                    showProductClassDialog();
                }
                break;

            case R.id.tvProductGroup:
                if (ItemSubGroupList.size() == 0) {
                    get_all_product_subgroup();
                } else {
                    showProductSubGroupDialog();
                }
                break;

            case R.id.tvModeOfTraning:
                new DropDownWithoutSearchDialog(this, Const.GetVisitConductedType(),
                        "How are you making the visit?") {

                    @Override
                    public void onItemClick(DropDownBean df) {
                        // The value is kept for the request, and the label is shown to the user.
                        modeOfVisit = df.getValue();
                        tvModeOfTraning.setText(df.getLabel());
                        tvModeOfTraning.setSelected(true);
                        dismiss();
                    }
                }.show();
                break;

            case R.id.tvStartTime:
                timePickerDialogStart.show();
                break;

            case R.id.btnAdd:
                // Nothing is sent unless every field passes, which also guarantees customer is
                // non-null inside saveData.
                if (isValidate()) {
                    saveData();
                }

                break;
        }
    }

    /**
     * Builds the training start request from the validated form; the response arrives in
     * onTaskCompleted under DSR_TRAINING_START.
     */
    private void saveData() {

        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null,
                false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.DSR_TRAINING_START);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this)
                .getImei());

        map.put("cust_code", customer.getValue());

        // Joins the selected values with commas: the first item starts the string and each later
        // one is appended, so values 2, 5 and 9 give "2,5,9".
        String ids = "";
        for (DropDownBean st : selectedProductClass) {
            if (Utils.isEmpty(ids))
                ids = st.getValue();
            else
                ids += "," + st.getValue();
        }
        map.put("prod_class_ids", ids);

        // The same joining is reused for the subgroup codes after resetting the buffer.
        ids = "";
        for (DropDownBean st : listSubGroupSelected) {
            if (Utils.isEmpty(ids))
                ids = st.getValue();
            else
                ids += "," + st.getValue();
        }

        map.put("ps_codes", ids);

        map.put("dtr_conduct", modeOfVisit);

        // Sent as unpadded hour:minute:00; a pick of 14:07 is sent as "14:7:00".
        map.put("manual_start_time", starthr + ":" + startmin + ":00");

        // These are the latest coordinates from onLocationReceived, or 0 if no location has
        // arrived yet.
        map.put("dtr_lat", String.valueOf(addresslat));
        map.put("dtr_lng", String.valueOf(addresslng));

        // request code 74: DSR training start
        new HttpAsyncRequester(this, map,
                Const.SERVICE_CODE.DSR_TRAINING_START, this);
    }

    /**
     * Checks the fields in form order and stops at the first failure, showing one toast that names
     * it.
     */
    @Override
    public boolean isValidate() {
        if (customerTerritory == null) {
            Utils.showToast(this, "Please select territory.");
            return false;
        }

        if (customer == null) {
            Utils.showToast(this, "Please select customer.");
            return false;
        }

        if (selectedProductClass.size() == 0) {
            Utils.showToast(this, "Please select segment.");
            return false;
        }

        if (listSubGroupSelected.size() == 0) {
            Utils.showToast(this, "Please select sub group.");
            return false;
        } else if (Utils.isEmpty(modeOfVisit)) {
            Utils.showToast(this, "Please select mode of visit.");
            return false;
        }

        // The picked time is compared with the current clock on the same day, so only times up to
        // now pass.
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int mins = c.get(Calendar.MINUTE);

        if (starthr == -1
                || startmin == -1) {
            Utils.showToast(this, "Select start time.");
            return false;
        }

        // With the clock at 10:30, a pick of 11:00 fails here, 10:45 fails on the next check
        // because 45 > 30, and 9:50 passes both.
        if (starthr > hours) {
            Utils.showToast(this, "Select valid start time.");
            return false;
        }
        if (starthr == hours
                && startmin > mins) {
            Utils.showToast(this, "Select valid start time.");
            return false;
        }


        return true;
    }


    private void showCustomerDialog() {
        new DropDownDialog(this, listCustomer, "Select BP name") {
            @Override
            public void onItemClick(DropDownBean df) {
                dismiss();
                customer = df;
                tvSelectBPName.setText(df.getLabel());
                tvSelectBPName.setSelected(true);
            }
        }.show();

    }

    private void showProductSubGroupDialog() {
        new MultiSelectDropdownDialog(this, "Select Product Group",
                ItemSubGroupList, listSubGroupSelected) {
            @Override
            public void onOkClick(
                    ArrayList<DropDownBean> selectedValues) {
                tvProductGroup.setSelected(true);
                tvProductGroup.setText(selectedValues.size() + " Selected");
                // The stored selection becomes the list the dialog returns, and saveData later
                // joins it.
                listSubGroupSelected = selectedValues;
                dismiss();
            }
        }.show();
    }


    private void showProductClassDialog() {
        new MultiSelectDropdownDialog(this, "Select Vehicle Segment",
                listProductClass, selectedProductClass) {
            @Override
            public void onOkClick(
                    ArrayList<DropDownBean> selectedValues) {
                tvVehicleSegment.setText(selectedValues.size() + " Selected");
                tvVehicleSegment.setSelected(true);
                selectedProductClass = selectedValues;
                dismiss();
            }
        }.show();

    }


    /**
     * Fetches vehicle segments; the result reaches onTaskCompleted, which fills listProductClass
     * and opens the segment picker.
     */
    private void getProductClass() {

        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null,
                false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this)
                .getImei());
        // request code 35: product class list
        new HttpAsyncRequester(this, map,
                Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }

    /**
     * Fetches all product subgroups; on success onTaskCompleted fills ItemSubGroupList and opens
     * the subgroup picker.
     */
    private void get_all_product_subgroup() {

        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null,
                false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.GET_ALL_PRODUCT_SUB_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this)
                .getImei());
        // request code 73: product sub group list
        new HttpAsyncRequester(this, map,
                Const.SERVICE_CODE.GET_ALL_PRODUCT_SUB_GROUP, this);
    }


    /**
     * Called only once customerTerritory is set, because its city is sent as emp_territory.
     */
    private void getCustomersList() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null,
                false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_LIST);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        // Uses the same customer_type_id as the territory request, so the two lists match.
        map.put("customer_type_id", "3");
        map.put("emp_territory", customerTerritory.getCustCity());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this)
                .getImei());
        // request code 5: customer list
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.CUSTOMER_LIST, this);
    }

    private void getCustomerTerritoryList() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null,
                false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this)
                .getImei());
        map.put("customer_type_id", "3");
        // request code 4: customer territory list
        new HttpAsyncRequester(this, map,
                Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);

    }

    /**
     * Sends each response to its branch by request code; every branch closes the progress dialog
     * that the matching request opened.
     */
    @Override
    public void onTaskCompleted(String result, int req) {
        if (req == Const.SERVICE_CODE.CUSTOMER_TERRITORY) {
            if (pController.isSucess(result)) {
                // The old territories are cleared only on success, so a failed reload keeps the
                // earlier list.
                listCustomerTerritory.clear();
                pController.parseCustomerTerritoryItems(result,
                        listCustomerTerritory);
            }
            Utils.removeCustomeProgressDialog();
        } else if (req == Const.SERVICE_CODE.CUSTOMER_LIST) {
            // The customer list is cleared even on failure, so the next tap on the customer field
            // fetches again.
            listCustomer.clear();
            if (pController.isSucess(result)) {
                pController.parseCustomerListDropDown(result, listCustomer);
                showCustomerDialog();
            }
            Utils.removeCustomeProgressDialog();
        } else if (req == Const.SERVICE_CODE.GET_PRODUCT_CLASS) {
            Utils.removeCustomeProgressDialog();
            listProductClass.clear();
            if (ParsingController.getInstance(this).isSucess(result)) {
                ParsingController.getInstance(this).parseProductClassDD(result,
                        listProductClass);
                showProductClassDialog();
            }
        } else if (req == Const.SERVICE_CODE.GET_ALL_PRODUCT_SUB_GROUP) {
            Utils.removeCustomeProgressDialog();
            ItemSubGroupList.clear();
            if (ParsingController.getInstance(this).isSucess(result)) {
                ParsingController.getInstance(this).parseItemSubGroup(result,
                        ItemSubGroupList);
                showProductSubGroupDialog();
            }
        } else if (req == Const.SERVICE_CODE.DSR_TRAINING_START) {
            Utils.removeCustomeProgressDialog();
            // The screen closes only when the server reports success; after a failure the user
            // stays on the form to retry.
            if (pController.isSucessWithShowMsg(result)) {
                finish();
            }
        }
    }


    /**
     * GPS is checked on every resume, so returning from the location settings re-runs this check.
     * The LocationHelper is created on the first resume with GPS on and reused after that.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // When GPS is back on, any prompt still showing is removed and location updates start
        // again.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            // Called on every resume with GPS on, including when the helper already exists.
            locationHelper.onStart();
        } else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing()) {

            showGPSDialog();

        }

    }

    /**
     * The positive button opens the system location settings, and the next onResume checks the GPS
     * provider again; the negative button closes this screen.
     */
    public void showGPSDialog() {
        gpsAlertDialog = new InfoDialog(this,
                R.string.dialog_no_gps_messgae,
                R.string.dialog_enable_gps,
                R.string.dialog_exit) {

            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                // Clearing the field lets onResume show a new prompt if the user comes back with
                // GPS still off.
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
    public void onLocationReceived(LatLng latLng) {
        // Each update overwrites the previous coordinates, so saveData sends the most recent ones.
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
    }

    /**
     * Only the LatLng callback is used; the other listener callbacks do nothing here.
     */
    @Override
    public void onLocationReceived(Location location) {

    }

    @Override
    public void onConntected(Location location) {

    }

    @Override
    public void onConntected(Bundle bundle) {

    }

}
