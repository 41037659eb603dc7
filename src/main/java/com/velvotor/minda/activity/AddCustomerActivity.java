/*
 * Collects a new customer's details and submits them to a server. On creation it chains three
 * lookups: customer types, then territories, then product classes, each started from the previous
 * response in onTaskCompleted. Product groups load on the first tap only, and districts reload
 * whenever a territory is picked. Tap handlers open selection dialogs that store the chosen bean
 * in a field. isValidate checks those fields and the text inputs before addCustomer copies them
 * into the request, and each request carries a service code that onTaskCompleted switches on.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.bean.DistrictBean;
import com.velvotor.minda.bean.ProductClass;
import com.velvotor.minda.bean.ProductGroupBean;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectCustomerTypeDialog;
import com.velvotor.minda.components.SelectDistrictDialog;
import com.velvotor.minda.components.SelectProductClassDialog;
import com.velvotor.minda.components.SelectProductGroupDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCustomerActivity extends BaseActivity{
    private EditText etCustName, etCustPhone, etCustMobile, etCustEmail, etCustAddress, etCustCity,
            etCustState, etCustCountry, etCustPincode;
    private TextView tvSelectCustomerType,tvSelectTerritory,tvSelectProductClass, tvSelectDistrict,tvSelectProductGroup;
    /**
     * These three lists are filled by onTaskCompleted and passed to the matching selection dialog;
     * each is cleared before it is re-parsed, so a repeated response replaces the old entries
     * instead of adding to them.
     */
    private ArrayList<CustomerType> listCustomersType;
    private ArrayList<CustomerTerritory> listCustomerTerritory;
    private ArrayList<ProductClass> listProductClass;
    /**
     * Stays null until a district is picked, and is set back to null whenever a new territory is
     * chosen.
     */
    private DistrictBean districtBean = null;

    /**
     * Each of these stays null until its dialog reports a choice; isValidate refuses to submit
     * while any is null, and that is what lets addCustomer dereference them without checks.
     */
    private CustomerType customerType;
    private ProductClass prodClass;
    private CustomerTerritory customerTerritory;
    /**
     * Refilled from the district lookup after every territory pick, so it always belongs to the
     * current territory.
     */
    ArrayList<DistrictBean> arlstDistrict = new ArrayList<>();
    /**
     * Loaded once on demand; an empty list is what makes a tap on the product-group field fetch
     * from the server.
     */
    ArrayList<ProductGroupBean> arlstProductGroup = new ArrayList<>();
    private ProductGroupBean productGBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        initToolBar(getString(R.string.text_add_customer));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        etCustName = (EditText) findViewById(R.id.etCustName);
        etCustPhone = (EditText) findViewById(R.id.etCustPhone);
        etCustMobile = (EditText) findViewById(R.id.etCustMobile);
        etCustEmail = (EditText) findViewById(R.id.etCustEmail);
        etCustAddress = (EditText) findViewById(R.id.etCustAddress);
        etCustCity = (EditText) findViewById(R.id.etCustCity);
        etCustState = (EditText) findViewById(R.id.etCustState);
        etCustCountry = (EditText) findViewById(R.id.etCustCountry);
        etCustPincode = (EditText) findViewById(R.id.etCustPincode);
        tvSelectCustomerType = (TextView) findViewById(R.id.tvSelectCustomer);
        tvSelectTerritory = (TextView) findViewById(R.id.tvSelectTerritory);
        tvSelectProductClass = (TextView) findViewById(R.id.tvSelectProductClass);
        tvSelectDistrict = (TextView) findViewById(R.id.tvSelectDistrict);
        tvSelectProductGroup = (TextView) findViewById(R.id.tvSelectProductGroup);
        // Every tap on these views is routed to this activity's onClick, which tells them apart by
        // view id.
        tvSelectProductGroup.setOnClickListener(this);
        tvSelectDistrict.setOnClickListener(this);
        tvSelectCustomerType.setOnClickListener(this);
        tvSelectTerritory.setOnClickListener(this);
        tvSelectProductClass.setOnClickListener(this);
        findViewById(R.id.btnAddCustomer).setOnClickListener(this);
        listCustomersType = new ArrayList<>();
        listCustomerTerritory = new ArrayList<>();
        listProductClass = new ArrayList<>();
        // Starts the startup lookup chain; when isInternetAvailable is false nothing is fetched
        // and every selection list stays empty.
        getCustomerTypeList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddCustomer:
                // addCustomer runs only after isValidate passes, because it reads the selected
                // beans without null checks.
                if (isValidate())
                    addCustomer();
                break;
            case R.id.tvSelectCustomer:
                new SelectCustomerTypeDialog(AddCustomerActivity.this, listCustomersType,getString(R.string.text_select_type)) {
                    @Override
                    public void onItemClick(CustomerType item) {
                        tvSelectCustomerType.setText(item.getType());
                        tvSelectCustomerType.setSelected(true);
                        customerType = item;
                        dismiss();
                    }
                }.show();
                break;
            case R.id.tvSelectDistrict:
                // Districts depend on the territory: the district list is fetched only after a
                // territory is picked, so without one the dialog is not opened.
                if(customerTerritory == null)
                {
                    Toast.makeText(this, "Select Terriory.", Toast.LENGTH_SHORT).show();
                }
                else {
                    new SelectDistrictDialog(AddCustomerActivity.this, arlstDistrict, getString(R.string.select_district_title)) {
                        @Override
                        public void onItemClick(DistrictBean item) {
                            tvSelectDistrict.setText(item.getDistrict_name());
                            tvSelectDistrict.setSelected(true);
                            districtBean = item;
                            // Picking a district also fills the state field with the district's
                            // state name, replacing any typed state.
                            etCustState.setText(item.getState_name());
                            dismiss();
                        }
                    }.show();
                }
                break;
            case R.id.tvSelectProductClass:
                new SelectProductClassDialog(AddCustomerActivity.this, listProductClass,getString(R.string.text_select_prod_class)) {
                    @Override
                    public void onItemClick(ProductClass item) {
                        tvSelectProductClass.setText(item.getProdClass());
                        tvSelectProductClass.setSelected(true);
                        prodClass = item;
                        dismiss();
                    }
                }.show();
                break;
            case R.id.tvSelectProductGroup:
                // On the first tap the groups are fetched and the PRODUCT_GROUP response opens the
                // dialog; later taps show the cached list. If the fetch fails, the list stays
                // empty and the next tap tries again.
                if(arlstProductGroup.size() == 0) {
                    getProductList(true);
                }
                else {
                    showproductDialog();
                }
                break;
            case R.id.tvSelectTerritory:
                new SelectCustomerRootDialog(AddCustomerActivity.this, listCustomerTerritory) {
                    @Override
                    public void onItemClick(CustomerTerritory item) {
                        tvSelectTerritory.setText(item.getCustCity());
                        tvSelectTerritory.setSelected(true);
                        customerTerritory = item;
                        // A new territory makes the old district meaningless, so the state text,
                        // district bean and district label are reset. customerTerritory is
                        // assigned before getDistrictList runs because that request reads the
                        // territory's city.
                        etCustState.setText("");
                        districtBean = null;
                        tvSelectDistrict.setText(getString(R.string.select_district));
                        tvSelectDistrict.setSelected(false);
                        dismiss();
                        getDistrictList(true);
                    }
                }.show();
                break;
        }
    }
    public void showproductDialog()
    {
        new SelectProductGroupDialog(AddCustomerActivity.this, arlstProductGroup, getString(R.string.select_product_group)) {
            @Override
            public void onItemClick(ProductGroupBean item) {
                tvSelectProductGroup.setText(item.getGroup_name());
                tvSelectProductGroup.setSelected(true);
                productGBean = item;
                dismiss();
            }
        }.show();
    }
    /**
     * Requires customerTerritory to be set, since its city is sent as emp_territory. Without
     * internet it returns silently and shows no progress.
     */
    private void getDistrictList(boolean showprogress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (showprogress)
            Utils.showCustomeProgressDialog(AddCustomerActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_DISTRICT);
        params.put("emp_code", PreferenceHelper.getInstance(AddCustomerActivity.this).getEmpCode());
        params.put("customer_type_id", "0");
        params.put("emp_territory", customerTerritory.getCustCity());
        new HttpAsyncRequester(AddCustomerActivity.this, params, Const.SERVICE_CODE.CUSTOMER_DISTRICT, this);
    }

    /**
     * Asks for product groups for the current employee code; the response arrives in the
     * PRODUCT_GROUP case.
     */
    private void getProductList(boolean showprogress) {
        if (!isInternetAvailable()) {
            return;
        }
        if (showprogress)
            Utils.showCustomeProgressDialog(AddCustomerActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.PRODUCT_GROUP);
        params.put("emp_code", PreferenceHelper.getInstance(AddCustomerActivity.this).getEmpCode());
        new HttpAsyncRequester(AddCustomerActivity.this, params, Const.SERVICE_CODE.PRODUCT_GROUP, this);
    }


    /**
     * Called partway through the startup chain while the progress dialog from getCustomerTypeList
     * is still showing, which is why the no-internet path dismisses that dialog.
     */
    private void getCustomerTerritoryList(boolean showprogress) {
        if (!isInternetAvailable()) {
            Utils.removeCustomeProgressDialog();
            return;
        }
        if (showprogress)
            Utils.showCustomeProgressDialog(AddCustomerActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        params.put("emp_code", PreferenceHelper.getInstance(AddCustomerActivity.this).getEmpCode());
        params.put("customer_type_id", "0");
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(AddCustomerActivity.this, params, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    /**
     * First step of the startup chain; the progress dialog it shows stays up through the territory
     * step and is dismissed when product classes arrive.
     */
    private void getCustomerTypeList() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(AddCustomerActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(AddCustomerActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(AddCustomerActivity.this, params, Const.SERVICE_CODE.CUSTOMER_TYPE, this);
    }

    /**
     * Precondition: isValidate returned true, so every selected bean is non-null. The state sent
     * is whatever the field holds, which may come from the chosen district, and the territory is
     * sent as its city string.
     */
    private void addCustomer() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(AddCustomerActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ADD_CUSTOMER);
        params.put("emp_code", PreferenceHelper.getInstance(AddCustomerActivity.this).getEmpCode());
        params.put("cust_type_id", customerType.getId());
        params.put("cust_name", etCustName.getText().toString());
        params.put("cust_address",etCustAddress.getText().toString());
        params.put("cust_city", etCustCity.getText().toString());
        params.put("cust_state", etCustState.getText().toString());
        params.put("cust_country", etCustCountry.getText().toString());
        params.put("cust_territory", customerTerritory.getCustCity());
        params.put("cust_pincode", etCustPincode.getText().toString());
        params.put("cust_email", etCustEmail.getText().toString());
        params.put("cust_mobile", etCustMobile.getText().toString());
        params.put("cust_phone", etCustPhone.getText().toString());
        params.put("cust_product_class", prodClass.getProdClass());
        params.put("cust_product_class_id", prodClass.getProdClassId());
        params.put("district_code", districtBean.getDistrict_code());
        params.put("cust_product_group", productGBean.getGroup_name());
        params.put("cust_product_group_id", productGBean.getGroup_id());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(AddCustomerActivity.this, params, Const.SERVICE_CODE.ADD_CUSTOMER, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                listCustomersType.clear();
                if (ParsingController.getInstance(AddCustomerActivity.this).isSucess(response)) {
                    ParsingController.getInstance(AddCustomerActivity.this).parseCustomerTypeItems(response, listCustomersType);

                       // types "3" and "0" cannot be chosen for a new customer
                       for (int i = 0; i<listCustomersType.size();i++){
                           // Decrementing i after a removal re-examines the element that shifted
                           // into slot i. For ids 0,3,1: index 0 drops 0, then 3 is checked again
                           // at index 0 and dropped, leaving only 1.
                           if(listCustomersType.get(i).getId().equals("3") || listCustomersType.get(i).getId().equals("0")){
                               listCustomersType.remove(i);
                               i--;
                           }
                       }
                } else {
                    tvSelectCustomerType.setText(getString(R.string.text_select_type));
                }
                // Moves on to territories whether or not the type lookup succeeded; false is
                // passed because the progress dialog is still showing.
                getCustomerTerritoryList(false);
                break;
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                listCustomerTerritory.clear();
                // The territory label is reset on every territory response, so a stale selection
                // text never sits beside a freshly loaded list.
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);
                if (ParsingController.getInstance(AddCustomerActivity.this).isSucess(response)) {
                    ParsingController.getInstance(AddCustomerActivity.this).parseCustomerTerritoryItems(response, listCustomerTerritory);
                } else {
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
                }
                // The chain continues to product classes even when the territory lookup fails, so
                // the product-class list can still load.
                getProductClass();
                break;
            case Const.SERVICE_CODE.ADD_CUSTOMER:
                Utils.removeCustomeProgressDialog();
                // The screen closes only when the server reports success; otherwise the form stays
                // filled in for correction.
                if (ParsingController.getInstance(AddCustomerActivity.this).isSucessWithShowMsg(response)) {
                    finish();
                }
                break;
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                // Last step of the startup chain, so the progress dialog shown at the start is
                // dismissed here.
                Utils.removeCustomeProgressDialog();
                listProductClass.clear();
                if (ParsingController.getInstance(AddCustomerActivity.this).isSucess(response)) {
                    ParsingController.getInstance(AddCustomerActivity.this).parseProductClass(response, listProductClass);
                }
                break;
            case Const.SERVICE_CODE.CUSTOMER_DISTRICT:
                // Cleared first, so a failed lookup leaves an empty district list instead of the
                // previous territory's districts.
                arlstDistrict.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseDistrictList(response, arlstDistrict);
                }
                Utils.removeCustomeProgressDialog();
                break;
            case Const.SERVICE_CODE.PRODUCT_GROUP:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Parsed into the list without clearing it first, and the dialog opens only on
                    // success, which completes the tap that started the fetch.
                    ParsingController.getInstance(this).parseProductGroupList(response, arlstProductGroup);
                    showproductDialog();
                }
                break;
        }
    }

    @Override
    public boolean isValidate() {
        if (customerType == null) {
            tvSelectCustomerType.setError(getString(R.string.text_select_type));
            tvSelectCustomerType.requestFocus();
            return false;
        }
        if (customerTerritory == null) {
            tvSelectTerritory.setError(getString(R.string.text_select_root));
            tvSelectTerritory.requestFocus();
            return false;
        }
        if (districtBean == null || Utils.isEmpty(districtBean.getDistrict_code())) {
            Toast.makeText(this, "Please select district", Toast.LENGTH_LONG).show();
            return false;
        }
        if (prodClass == null) {
            tvSelectProductClass.setError(getString(R.string.text_select_prod_class));
            tvSelectProductClass.requestFocus();
            return false;
        }
        if (productGBean == null || Utils.isEmpty(productGBean.getGroup_id())) {
            Toast.makeText(this, "Select Product Group.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(etCustName.getText().toString())) {
            etCustName.setError(getString(R.string.text_enter) + " " + getString(R.string.text_customer_name));
            etCustName.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(etCustMobile.getText().toString())) {
            etCustMobile.setError(getString(R.string.text_enter) + " " + getString(R.string.text_customer_mobile));
            etCustMobile.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(etCustEmail.getText().toString()) && !Utils.isValidEmail(etCustEmail.getText().toString())) {
            etCustEmail.setError(getString(R.string.msg_please_enter_proper_email));
            etCustEmail.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(etCustAddress.getText().toString())) {
            etCustAddress.setError(getString(R.string.text_enter) + " " + getString(R.string.text_customer_address));
            etCustAddress.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(etCustCity.getText().toString())) {
            etCustCity.setError(getString(R.string.text_enter) + " " + getString(R.string.text_customer_city));
            etCustCity.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(etCustState.getText().toString())) {
            etCustState.setError(getString(R.string.text_enter) + " " + getString(R.string.text_customer_state));
            etCustState.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(etCustPincode.getText().toString())) {
            etCustPincode.setError(getString(R.string.text_enter) + " " + getString(R.string.text_customer_pincode));
            etCustPincode.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Third step of the startup chain; it shows the progress dialog again, and the
     * GET_PRODUCT_CLASS case dismisses it.
     */
    private void getProductClass() {
        if (!isInternetAvailable()) {
            Utils.removeCustomeProgressDialog();
            return;
        }
        Utils.showCustomeProgressDialog(AddCustomerActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        params.put("emp_code", PreferenceHelper.getInstance(AddCustomerActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(AddCustomerActivity.this, params, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }
}
