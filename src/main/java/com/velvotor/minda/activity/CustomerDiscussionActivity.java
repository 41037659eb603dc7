/*
 * Lets the user record the discussion text and one or more visit remarks for a customer visit.
 * Both values are kept in PreferenceHelper, with the remarks stored as one comma-joined string of
 * labels. onCreate restores earlier values and fetches the list of remark options from the server.
 * Tapping the remarks field opens a multi-select dialog once those options are loaded, and Save
 * persists the values only when both fields are filled.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.dialog.MultiSelectDropdownDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CustomerDiscussionActivity extends BaseActivity {

    private TextView tvCustomerName, tvVisitRemarks;
    private EditText etDiscussion;
    private Customer customer;
    String visitCounducted="";
    /**
     * Remark options filled from the server response; empty until VISIT_REMARKS succeeds.
     */
    ArrayList<DropDownBean>arlstVisit=new ArrayList<>();
    /**
     * Current selection, restored from preferences and replaced each time the dialog's OK button
     * is pressed.
     */
    ArrayList<DropDownBean>arlstVisitselected=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_discussion);

        initToolBar(getString(R.string.text_customer_discussion));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvVisitRemarks = (TextView) findViewById(R.id.tvVisitRemarks);

        customer = (Customer) getIntent().getSerializableExtra("customer");
        tvCustomerName.setText(customer.getCustName());
        etDiscussion = (EditText) findViewById(R.id.etDiscussion);

        etDiscussion.setText(PreferenceHelper.getInstance(this).getVisitDiscussion());

        findViewById(R.id.btnSave).setOnClickListener(this);
        tvVisitRemarks.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        String val=PreferenceHelper.getInstance(this).getVisitRemarks();
        // Empty pieces are skipped; for example "Demo,,Order" splits into three pieces and yields
        // two beans, shown as "2 Selected".
        ArrayList<String>arrayList=new ArrayList<String>(Arrays.asList(val.split(",")));
        if(arrayList.size()>0){
            for(String vv:arrayList){
                if(!Utils.isEmpty(vv)){
                    DropDownBean dropDownBean=new DropDownBean();
                    dropDownBean.setLabel(vv);
                    dropDownBean.setValue(vv);
                    arlstVisitselected.add(dropDownBean);
                    tvVisitRemarks.setText(arlstVisitselected.size()+" Selected");
                }

            }
        }

        // Options are fetched on every open, even when a saved selection was restored.
        getVisitRemarks();
    }
    private void getVisitRemarks() {
        if(!isInternetAvailable()){
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("url", Const.SERVICE_URL.VISIT_REMARKS);
        data.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        data.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, data, Const.SERVICE_CODE.VISIT_REMARKS, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // At least one remark is required before the discussion text is validated.
                if(arlstVisitselected.size()==0){
                    Utils.showToast(this,"Please select visit remarks");
                    break;
                }

                if (TextUtils.isEmpty(etDiscussion.getText().toString())) {
                    etDiscussion.setError("Please enter discussion");
                    etDiscussion.requestFocus();
                } else {
                    // Labels are joined with commas, e.g. "Demo" and "Order" become "Demo,Order",
                    // the same format onCreate splits on reload.
                    String val="";
                    for(DropDownBean dropDownBean:arlstVisitselected){
                        if(Utils.isEmpty(val)){
                            val=dropDownBean.getLabel();
                        }else{
                            val=val+","+dropDownBean.getLabel();
                        }
                    }
                    PreferenceHelper.getInstance(this).putVisitDiscussion(etDiscussion.getText().toString());
                    PreferenceHelper.getInstance(this).putVisitRemarks(val);
                    finish();
                }
                break;

            case R.id.btnCancel:
                finish();
                break;
            case R.id.tvVisitRemarks:
                // If the options have not loaded yet, tapping refetches them; the dialog opens
                // only on a later tap.
                if(arlstVisit.size()==0){
                    getVisitRemarks();
                }else{
                    showVisitRemarkDialog();
                }
                break;
        }
    }
    @Override
    public void onTaskCompleted(String response, int requestType) {
        switch (requestType) {
            case Const.SERVICE_CODE.VISIT_REMARKS:
                // Removed before parsing, so the dialog also closes when the response reports
                // failure.
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).getvisit_remarks_list(response,arlstVisit);

                }
                break;

        }


    }
    private void showVisitRemarkDialog(){
        // The dialog receives both the available options and the current selection.
        new MultiSelectDropdownDialog(this, "Select visit remarks",arlstVisit,arlstVisitselected){
            @Override
            public void onOkClick(ArrayList<DropDownBean> arlstVisitselected) {
               dismiss();
               tvVisitRemarks.setText(arlstVisitselected.size()+" Selected");
                // The parameter shadows the field, so the outer instance is named explicitly to
                // store the new selection.
                CustomerDiscussionActivity.this.arlstVisitselected=arlstVisitselected;
            }
        }.show();
    }
}
