/*
 * Collects the inputs for starting a visibility activity and posts them to the server along with
 * the device's last GPS fix. Each selector fetches its options over HTTP whenever its option list
 * is empty. The reply comes back through onTaskCompleted, keyed by service code, which fills the
 * list and opens the matching dialog. The territory list loads as the screen opens; picking a
 * territory resets the district and loads districts for it. Submit runs isValidate and then
 * addSPAActivity, and a successful reply closes the screen. onResume prompts for GPS while the
 * provider is off and starts LocationHelper once it is on.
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
 * The activity passes itself as the click listener for every selector and as the callback to
 * HttpAsyncRequester, so all server replies arrive in onTaskCompleted.
 */
public class VisibilityStartActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    /**
     * The selector TextViews act as buttons; onClick tells them apart by reference.
     */
    TextView tvSelectCustomerType, tvSelectSegment, tvCategory, tvStartTime, tvActivityType, tvObjective, tvSelectTerritory, tvSelectDistrict;
    EditText edtBPName, edtBPAccBPStaff, edtBPAccMDSLStaff;
    ImageView imgLocation;
    Button btnSubmit;

    /**
     * Holds the parsed customer types after ids "3" and "0" are removed; it is only used to build
     * arlstCuat, and while it is empty a tap on the customer type selector fetches again.
     */
    private ArrayList<CustomerType> listCustomersType = new ArrayList<>();

    /**
     * Each option list pairs with a *Selected list; an empty option list makes onClick fetch from
     * the server, and each Selected list is replaced by the list the dialog returns on OK.
     */
    ArrayList<DropDownBean> arlstSegment = new ArrayList<>();
    ArrayList<DropDownBean> arlstSegmentSelected = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategory = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategorySelected = new ArrayList<>();
    ArrayList<DropDownBean> arlstCuat = new ArrayList<>();
    ArrayList<DropDownBean> arlstCuatSelected = new ArrayList<>();
    /**
     * The activity type is a single choice, so it has no Selected list and goes to
     * selectedActivityType instead.
     */
    ArrayList<DropDownBean> arlstActivity = new ArrayList<>();
    ArrayList<DropDownBean> arlstObjective = new ArrayList<>();
    ArrayList<DropDownBean> arlstObjectiveSelected = new ArrayList<>();
    private CustomerType selectedCustomerType = null;
    private DropDownBean selectedActivityType = null;
    /**
     * Used in onResume to check whether the GPS provider is enabled.
     */
    private LocationManager manager;
    /**
     * Non-null only while a GPS prompt exists; it is reset to null on dismissal so onResume can
     * tell whether a new prompt is needed.
     */
    private AlertDialog gpsAlertDialog;
    private LocationHelper locationHelper;
    /**
     * Updated by onLocationReceived(LatLng); they stay 0 until a fix arrives and are sent as they
     * are by addSPAActivity.
     */
    double addresslat = 0l, addresslng = 0l;
    private TimePickerDialog timePickerDialogStart;
    /**
     * A value of -1 means no start time has been picked; isValidate blocks submission while either
     * field is -1.
     */
    private int startmin = -1;
    private int starthr = -1;
    private ArrayList<CustomerTerritory> listCustomerTerritory = new ArrayList<>();
    /**
     * Reset to null whenever a new territory is picked; it must hold a district code before submit
     * because addSPAActivity reads it.
     */
    private DistrictBean districtBean = null;
    /**
     * Its city is sent as emp_territory by getDistrictList; while it is null the district picker
     * refuses to open.
     */
    private CustomerTerritory customerTerritory;


    /**
     * Districts for the current territory; cleared on every territory change and refilled from the
     * CUSTOMER_DISTRICT reply.
     */
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visibility_start);
        initToolBar("Visibility Activity");
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvSelectCustomerType = findViewById(R.id.tvSelectCustomerType);
        tvSelectSegment = findViewById(R.id.tvSelectSegment);
        tvCategory = findViewById(R.id.tvCategory);
        tvStartTime = findViewById(R.id.tvStartTime);
        edtBPName = findViewById(R.id.edtBPName);
        edtBPAccBPStaff = findViewById(R.id.edtBPAccBPStaff);
        edtBPAccMDSLStaff = findViewById(R.id.edtBPAccMDSLStaff);
        tvActivityType = findViewById(R.id.tvActivityType);
        tvObjective = findViewById(R.id.tvObjective);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvSelectTerritory = findViewById(R.id.tvSelectTerritory);
        tvSelectDistrict = findViewById(R.id.tvSelectDistrict);


        // All clickable views share one onClick, which dispatches on the view reference.
        btnSubmit.setOnClickListener(this);
        tvSelectCustomerType.setOnClickListener(this);
        tvSelectSegment.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvActivityType.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvObjective.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        tvSelectDistrict.setOnClickListener(this);

        initDate();
        // Only the territory list loads up front, with a progress dialog; the other option lists
        // wait until their selector is tapped.
        getCustomerTerritoryList(true);

    }

    /**
     * Builds the start-time picker once, in 24-hour mode, preset to the clock time when the screen
     * was created.
     */
    private void initDate() {
        final Calendar c2 = Calendar.getInstance();
        int mHour2 = c2.get(Calendar.HOUR_OF_DAY);
        int mMinute2 = c2.get(Calendar.MINUTE);

        timePickerDialogStart = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                startmin = minute;
                starthr = hour;
                // Numbers are not zero-padded: picking 9:05 shows "9:5:00".
                tvStartTime.setText(hour + ":" + minute + ":" + "00");
            }

        }, mHour2, mMinute2, true);
        timePickerDialogStart.setTitle("Select Start Time");
    }


    @Override
    public void onClick(View v) {

        // An empty list triggers a fetch whose reply opens the dialog, so one tap ends in the
        // dialog either way; a failed fetch leaves the list empty and the next tap retries.
        if (v == tvSelectCustomerType) {
            if (listCustomersType.size() == 0) {
                getCustomerType();
            } else {
                showCustomerDialog();
            }
        } else if (v == tvStartTime) {
            timePickerDialogStart.show();
        } else if (v == tvSelectSegment) {
            if (arlstSegment.size() == 0) {
                getSegment();
            } else {
                showSegmentDialog();
            }
        } else if (v == tvCategory) {
            if (arlstCategory.size() == 0) {
                getCategory();
            } else {
                showCategoryDialog();
            }
        } else if (v == tvActivityType) {
            if (arlstActivity.size() == 0) {
                getActivityType();
            } else {
                showActivityDialog();
            }
        } else if (v == tvObjective) {
            if (arlstObjective.size() == 0) {
                getObjective();
            } else {
                showObjectiveDialog();
            }
        } else if (v == btnSubmit) {
            // On failure, isValidate shows a toast naming the first missing field, and nothing is
            // sent.
            if (isValidate()) {
                addSPAActivity();
            }
        } else if (v == tvSelectTerritory) {

            // The dialog shows whatever listCustomerTerritory holds, which may be empty if the
            // territory fetch failed or has not returned yet.
            new SelectCustomerRootDialog(this, listCustomerTerritory) {
                @Override
                public void onItemClick(CustomerTerritory root) {
                    tvSelectTerritory.setText(root.getCustCity());
                    tvSelectTerritory.setSelected(true);
                    VisibilityStartActivity.this.customerTerritory = root;
                    // A district belongs to the previous territory, so the selection and the list
                    // are cleared before new districts load; this keeps a stale district from
                    // being submitted.
                    districtBean = null;
                    arlstDistrict.clear();
                    tvSelectDistrict.setText(getString(R.string.select_district));
                    tvSelectDistrict.setSelected(false);
                    dismiss();
                    // Runs after customerTerritory is set, because getDistrictList reads its city.
                    getDistrictList(true);
                }
            }.show();
        } else if (v == tvSelectDistrict) {

            // Districts depend on the territory, so the picker stays blocked until a territory is
            // chosen.
            if (customerTerritory == null) {
                Toast.makeText(VisibilityStartActivity.this, "Select Terriory.", Toast.LENGTH_SHORT).show();
            } else {
                new SelectDistrictDialog(this, arlstDistrict, getString(R.string.select_district_title)) {
                    @Override
                    public void onItemClick(DistrictBean district) {
                        tvSelectDistrict.setText(district.getDistrict_name());
                        tvSelectDistrict.setSelected(true);
                        districtBean = district;
                        dismiss();
                    }
                }.show();


            }
        }
    }

    /**
     * Returns without a request or a progress dialog when offline; the reply is handled under
     * CUSTOMER_DISTRICT. It requires customerTerritory to be non-null.
     */
    private void getDistrictList(boolean show) {
        if (!isInternetAvailable()) {
            return;
        }
        if (show)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        params.put("emp_code", PreferenceHelper.getInstance(VisibilityStartActivity.this).getEmpCode());
        params.put("customer_type_id", "0");
        params.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    /**
     * Requests the territory list for this employee and device; the reply is handled under
     * CUSTOMER_TERRITORY.
     */
    private void getCustomerTerritoryList(boolean show) {
        if (!isInternetAvailable()) {
            return;
        }
        if (show)
            Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        params.put("emp_code", PreferenceHelper.getInstance(VisibilityStartActivity.this).getEmpCode());
        params.put("customer_type_id", "0");
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * The current selection is passed in so the dialog opens with it checked; on OK the returned
     * list replaces it and the label shows the count, e.g. "2 Selected".
     */
    private void showObjectiveDialog() {
        new MultiSelectDropdownDialog(VisibilityStartActivity.this, "Select Objective"
                , arlstObjective, arlstObjectiveSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> selected) {
                arlstObjectiveSelected = selected;
                tvObjective.setText(selected.size() + " Selected");
            }
        }.show();
    }

    /**
     * Same pattern as the objective dialog, but onOkClick also dismisses the dialog itself.
     */
    private void showCategoryDialog() {
        new MultiSelectDropdownDialog(VisibilityStartActivity.this, "Select Visibility Category"
                , arlstCategory, arlstCategorySelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> selected) {
                arlstCategorySelected = selected;
                tvCategory.setText(selected.size() + " Selected");
                dismiss();
            }
        }.show();
    }

    /**
     * Picking an activity type clears the objective options and the objective selection, so the
     * next Objective tap fetches again and isValidate demands a fresh choice.
     */
    private void showActivityDialog() {
        new DropDownDialog(VisibilityStartActivity.this, arlstActivity, "Select Visibility Segment") {
            @Override
            public void onItemClick(DropDownBean bean) {
                arlstObjective.clear();
                tvObjective.setText("Select Objective");
                arlstObjectiveSelected.clear();
                selectedActivityType = bean;
                tvActivityType.setText(bean.getLabel());
                dismiss();
            }
        }.show();
    }


    private void showSegmentDialog() {
        new MultiSelectDropdownDialog(VisibilityStartActivity.this, "Select Visibility Segment"
                , arlstSegment, arlstSegmentSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> selected) {
                arlstSegmentSelected = selected;
                tvSelectSegment.setText(selected.size() + " Selected");
            }
        }.show();
    }

    /**
     * The options come from arlstCuat, which the CUSTOMER_TYPE reply builds.
     */
    private void showCustomerDialog() {

        new MultiSelectDropdownDialog(VisibilityStartActivity.this, getString(R.string.text_select_type)
                , arlstCuat, arlstCuatSelected) {
            @Override
            public void onOkClick(ArrayList<DropDownBean> selected) {
                arlstCuatSelected = selected;
                tvSelectCustomerType.setText(selected.size() + " Selected");
            }
        }.show();
    }

    /**
     * Assumes isValidate has passed, since districtBean is read without a null check. Each
     * selection is joined with the first value taken as is and later ones prefixed by a comma,
     * e.g. values "4" and "5" give "4,5"; customer type labels are joined with ", ".
     */
    private void addSPAActivity() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_START_ACTIVITY);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());
        String value = "";
        String label = "";
        for (DropDownBean bean : arlstCuatSelected) {
            if (Utils.isEmpty(value)) {
                value = bean.getValue();
                label = bean.getLabel();
            } else {
                value += "," + bean.getValue();
                label += ", " + bean.getLabel();
            }
        }
        params.put("spa_cust_type", value);
        params.put("district_code", districtBean.getDistrict_code());
        params.put("spa_cust_type_txt", label);
        // The time is sent without zero-padding: hour 9 and minute 5 give "9:5:00".
        params.put("manual_start_time", starthr + ":" + startmin + ":00");
        value = "";
        for (DropDownBean bean : arlstSegmentSelected) {
            if (Utils.isEmpty(value)) {
                value = bean.getValue();
            } else {
                value += "," + bean.getValue().trim();
            }
        }
        params.put("spa_seg_ids", value);
        value = "";
        for (DropDownBean bean : arlstCategorySelected) {
            if (Utils.isEmpty(value)) {
                value = bean.getValue();
            } else {
                value += "," + bean.getValue().trim();
            }
        }
        params.put("spa_cat_ids", value);
        params.put("spa_bp", edtBPName.getText().toString().trim());
        params.put("spa_bp_staff", edtBPAccBPStaff.getText().toString().trim());
        params.put("spa_mdsl_staff", edtBPAccMDSLStaff.getText().toString().trim());
        // This is the same fixed type id that getObjective sends, so the objectives offered and
        // the activity started use the same type.
        params.put("spa_type_id", "7");
        value = "";
        for (DropDownBean bean : arlstObjectiveSelected) {
            if (Utils.isEmpty(value)) {
                value = bean.getValue();
            } else {
                value += "," + bean.getValue().trim();
            }
        }
        params.put("spa_ob_ids", value);
        // These are 0.0 if no location fix has arrived since the screen opened.
        params.put("spa_lat", String.valueOf(addresslat));
        params.put("spa_lng", String.valueOf(addresslng));

        // The reply is handled in the SPA_START_ACTIVITY case of onTaskCompleted.
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.SPA_START_ACTIVITY, this);
    }


    /**
     * This fetch and the ones below follow one pattern: return quietly when offline, otherwise
     * show a blocking progress dialog, post the employee code and device IMEI, and route the reply
     * by service code.
     */
    private void getCustomerType() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.CUSTOMER_TYPE, this);
    }


    private void getSegment() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_SEGMENT);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.SPA_SEGMENT, this);
    }

    private void getCategory() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_CATEGORY);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.SPA_CATEGORY, this);
    }

    private void getActivityType() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.SPA_TYPE, this);
    }

    /**
     * Objectives are requested with the fixed type id "7", not with selectedActivityType.
     */
    private void getObjective() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_OBJECTIVE);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("spa_type_id", "7");
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisibilityStartActivity.this).getImei());

        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.SPA_OBJECTIVE, this);
    }

    /**
     * The progress dialog is removed before dispatch. For each option list, a successful reply is
     * parsed into the list and the dialog opens, finishing the tap that started the fetch; a
     * failure leaves the list empty so the next tap retries.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        ParsingController controller = ParsingController.getInstance(this);
        Utils.removeCustomeProgressDialog();
        switch (serviceCode) {
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // The list and the label are reset before parsing, so a reload neither duplicates
                // entries nor keeps an old choice on screen.
                listCustomerTerritory.clear();
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(VisibilityStartActivity.this).isSucess(response))
                    ParsingController.getInstance(this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                else
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
                break;
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                // Parsed districts are added to arlstDistrict, which was cleared when the
                // territory was picked.
                if (ParsingController.getInstance(this).isSucess(response))
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                Utils.removeCustomeProgressDialog();
                break;
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                if (controller.isSucessWithoutMessage(response)) {
                    controller.parseCustomerTypeItems(response, listCustomersType);
                    // Customer types with id "3" or "0" are not offered here
                    for (int i = 0; i < listCustomersType.size(); i++) {
                        if (listCustomersType.get(i).getId().equals("3") || listCustomersType.get(i).getId().equals("0")) {
                            listCustomersType.remove(i);
                            // Stepping i back makes the loop check the element that shifted into
                            // slot i: ids ["0","3","1"] lose "0", then i returns to 0 and "3" is
                            // removed, leaving ["1"].
                            i--;
                        }
                    }
                    // Each kept type becomes a DropDownBean, with its id as the value and its name
                    // as the label, the form used by the multi-select dialog and addSPAActivity.
                    for (CustomerType type : listCustomersType) {
                        DropDownBean bean = new DropDownBean();
                        bean.setValue(type.getId());
                        bean.setLabel(type.getType());
                        arlstCuat.add(bean);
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
                // The screen closes only on success; otherwise it stays open with every input
                // intact.
                if (controller.isSucessWithShowMsg(response)) {
                    finish();
                }
                break;
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: customer types,
     * segments, categories, objectives, territory, district, then start time.
     */
    @Override
    public boolean isValidate() {
        if (arlstCuatSelected.size() == 0) {
            Utils.showToast(this, "Select Visibility Alongside");
            return false;
        } else if (arlstSegmentSelected.size() == 0) {
            Utils.showToast(this, "Select Visibility Segment");
            return false;
        } else if (arlstCategorySelected.size() == 0) {
            Utils.showToast(this, "Select Visibility Category");
            return false;
        } else if (arlstObjectiveSelected.size() == 0) {
            Utils.showToast(this, "Select Objective");
            return false;
        } else if (customerTerritory == null) {
            Toast.makeText(VisibilityStartActivity.this, getString(R.string.text_select_root), Toast.LENGTH_LONG).show();
            return false;
        } else if (districtBean == null || Utils.isEmpty(districtBean.getDistrict_code())) {
            Toast.makeText(VisibilityStartActivity.this, "Please select district", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // The clock is read at validation time, so the limit moves forward while the screen
            // stays open.
            Calendar c2 = Calendar.getInstance();
            int mHour2 = c2.get(Calendar.HOUR_OF_DAY);
            int mMinute2 = c2.get(Calendar.MINUTE);

            if (starthr == -1 || startmin == -1) {
                Utils.showToast(this, "Select start time.");
                return false;
            }

            // Start time may not lie in the future
            if (starthr > mHour2) {
                Utils.showToast(this, "Select valid start time.");
                return false;
            } else if (starthr == mHour2) {
                if (startmin > mMinute2) {
                    Utils.showToast(this, "Select valid start time.");
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Enable opens the system location settings and dismisses the prompt, and onResume re-checks
     * the provider on return. Exit closes the screen.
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

    /**
     * Runs on every return to the screen, including coming back from location settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A prompt is shown only if none is already showing, so dialogs do not stack across
        // repeated resumes.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsAlertDialog == null || !gpsAlertDialog.isShowing())
                showGPSDialog();
        } else {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            // A helper is created on the first resume while GPS is on.
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
                locationHelper.setLocationReceivedLister(this);
            }
            // Called on every resume while GPS is enabled, not only the first.
            locationHelper.onStart();
        }
    }

    /**
     * Only the LatLng callback records coordinates; the other three callbacks do nothing.
     */
    @Override
    public void onLocationReceived(Location loc) {
    }

    @Override
    public void onConntected(Location mLastLocation) {

    }

    @Override
    public void onConntected(Bundle mLastLocation) {
    }

    /**
     * Each fix overwrites the previous one, so addSPAActivity sends the latest fix received.
     */
    @Override
    public void onLocationReceived(LatLng loc) {
        addresslat = loc.latitude;
        addresslng = loc.longitude;
    }

}
