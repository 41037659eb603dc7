/*
 * Collects a product feedback form and uploads it with one or two photos. On start it fetches the
 * business groups, and when that succeeds it chains a category fetch. Picking a group clears the
 * product group and fetches that group's product groups, and the vehicle segment list is fetched
 * on the first tap. Every request carries the employee code and device id from preferences, and
 * its reply is handled in onTaskCompleted under the same service code. Camera or gallery photos
 * come back through onActivityResult, are compressed and fill slot 1 or 2 depending on which image
 * view was tapped, and submit validates before sending a multipart request guarded by isCall.
 */
package com.velvotor.minda.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.CompItemBean;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.components.SelectCompItemDialog;
import com.velvotor.minda.dialog.DropDownDialog;
import com.velvotor.minda.dialog.MultiSelectDropdownDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.requests.MultiPartRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.ImageNewHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductInfoActivity extends BaseActivity {

    EditText etOther, etCompetitorName, etCategoryInfo;
    TextView tvCategory,tvItemGroup,tvVehicleSegment,tvItemSubGroup;

    ImageView ivTakePhoto, ivTakePhoto2;

    Button btnSubmit;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to tell a
     * camera capture from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * imagePath holds the latest captured or picked file path after compression, while
     * currentPhoto1 and currentPhoto2 keep the path for each slot; isValidate requires only
     * currentPhoto1.
     */
    private String imagePath, currentPhoto1, currentPhoto2;
    private Uri pictureUri = null;
    private Bitmap bitmap;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Submit guard: cleared just before addData, then set back when addData finds no connection or
     * when the PRODUCT_INFO_ADD reply arrives, so taps in between do nothing.
     */
    boolean isCall=true;
    /**
     * listGroup is filled by the ITEM_GROUP reply, listCategory by COMP_CATEGORY, listSubGroup by
     * COMP_ITEM_SUB_GROUP and listProductClass by GET_PRODUCT_CLASS; listCategorySelected is
     * replaced as a whole by the multi-select dialog.
     */
    private ArrayList<CompItemBean> listGroup = new ArrayList<>();
    private ArrayList<DropDownBean> listCategory = new ArrayList<>();
    private ArrayList<DropDownBean> listCategorySelected = new ArrayList<>();
    private ArrayList<DropDownBean> listSubGroup = new ArrayList<>();
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    /**
     * Ids chosen in the dialogs, where an empty string means nothing has been picked, which
     * isValidate checks; currentPhotoSelection is set to "1" or "2" and tells setPhoto which slot
     * to fill.
     */
    String selecteditemgroup = "",selectedCategory="",currentPhotoSelection="";
    private String selectedVsegment = "",selecteditemSubGroup="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_info);
        initToolBar("Product Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etOther = (EditText) findViewById(R.id.etOther);
        tvItemGroup = (TextView) findViewById(R.id.tvItemGroup);
        etCompetitorName = (EditText) findViewById(R.id.etCompetitorName);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        etCategoryInfo = (EditText) findViewById(R.id.etCategoryInfo);

        ivTakePhoto = (ImageView) findViewById(R.id.ivTakePhoto);
        ivTakePhoto2 = (ImageView) findViewById(R.id.ivTakePhoto2);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        tvVehicleSegment = (TextView)findViewById(R.id.tvVehicleSegment);
        tvItemSubGroup = (TextView)findViewById(R.id.tvItemSubGroup);

        tvItemGroup.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        ivTakePhoto2.setOnClickListener(this);
        tvItemSubGroup.setOnClickListener(this);
        tvVehicleSegment.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts the chain that loads business groups and then categories under a single progress
        // dialog.
        getitemgroup();
    }

    @Override
    public void onClick(View v) {

        if (v == tvItemGroup) {
            // If the groups have not loaded yet, the tap only retries the fetch instead of opening
            // an empty dialog, so the user must tap again once the list arrives.
            if (listGroup.size() == 0) {
                getitemgroup();
                return;
            }
            SelectCompItemDialog dialog = new SelectCompItemDialog(this, listGroup, "Select Business Group") {
                @Override
                public void onItemClick(CompItemBean bean) {
                    tvItemGroup.setSelected(true);
                    tvItemGroup.setText(bean.getProduct_group());
                    selecteditemgroup = bean.getProduct_group_id();
                    dismiss();
                    // A new business group invalidates the earlier product group, so the choice
                    // and its label are reset before the new list is requested.
                    selecteditemSubGroup = "";
                    tvItemSubGroup.setSelected(false);
                    tvItemSubGroup.setText("Product Group");
                    getItemSubGroup(bean.getProduct_group_id());
                }
            };
            dialog.show();
        } else if (v == tvCategory) {
            MultiSelectDropdownDialog dialog = new MultiSelectDropdownDialog(ProductInfoActivity.this, getString(R.string.text_select_category),listCategory,listCategorySelected){
                @Override
                public void onOkClick(ArrayList<DropDownBean> listSlected) {
                    // The dialog's result replaces the selection list, and the label shows the
                    // count; picking three items reads "3 Selected".
                    listCategorySelected = listSlected;
                    tvCategory.setText(listCategorySelected.size() + " Selected");
                    // The free-text field stays hidden unless one selected value equals "Other",
                    // ignoring case.
                    etOther.setVisibility(View.GONE);
                    for (DropDownBean item :listCategorySelected){
                        if(item.getValue().equalsIgnoreCase("Other")){
                            etOther.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            };
            dialog.show();
        }else if (v == ivTakePhoto) {
            currentPhotoSelection="1";
            showPictureDialog();
        }else if (v == btnSubmit) {
            // isCall turns false before addData, so repeated taps while the upload runs are
            // skipped.
            if(isValidate() && isCall){
                isCall = false;
                addData();
            }
        }else if (v == ivTakePhoto2) {
            currentPhotoSelection="2";
            showPictureDialog();
        }else if (v == tvItemSubGroup) {
            // Product groups depend on the business group, so this dialog is refused until one is
            // chosen.
            if (Utils.isEmpty(selecteditemgroup)) {
                Utils.showToast(this, "Please select business group.");
                return;
            }
            DropDownDialog dialog = new DropDownDialog(this, listSubGroup, "Select Product Group") {
                @Override
                public void onItemClick(DropDownBean bean) {
                    tvItemSubGroup.setSelected(true);
                    tvItemSubGroup.setText(bean.getLabel());
                    selecteditemSubGroup = bean.getValue();
                    dismiss();
                }
            };
            dialog.show();
        }else if (v == tvVehicleSegment) {
            // As with the group field, a tap on an empty list only fetches; here the reply handler
            // then opens the dialog by itself.
            if (listProductClass.size() == 0) {
                getProductClass();
                return;
            }
            showProductClassDialog();
        }
    }

    private void showProductClassDialog(){
        DropDownDialog dialog = new DropDownDialog(this, listProductClass, "Select Vehicle Segment") {
            @Override
            public void onItemClick(DropDownBean bean) {
                tvVehicleSegment.setText(bean.getLabel());
                tvVehicleSegment.setSelected(true);
                selectedVsegment = bean.getValue();
                dismiss();
            }
        };
        dialog.show();
    }
    /**
     * Requests the vehicle segment list; when offline it returns at once without opening a
     * progress dialog.
     */
    private void getProductClass() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        HttpAsyncRequester task = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.GET_PRODUCT_CLASS, this);
    }
    /**
     * Clearing first means the list from the previous business group cannot be shown, even when
     * the device is offline and no new request goes out.
     */
    private void getItemSubGroup(String subGroupCode) {
        listSubGroup.clear();
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_ITEM_SUB_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("product_group_id", subGroupCode);
        HttpAsyncRequester task = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.COMP_ITEM_SUB_GROUP, this);
    }
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getString(R.string.text_gallary), getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes follow pictureDialogItems: 0 is the gallery, 1 is the camera.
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
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }
    /**
     * Builds the multipart form from the selections and texts; it relies on isValidate having
     * passed, so the ids, the category list and currentPhoto1 are set.
     */
    private void addData() {
        if (!isInternetAvailable()) {
            // allow submitting again once the connection is back
            isCall = true;
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.PRODUCT_INFO_ADD);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("group_id", selecteditemgroup);
        map.put("sub_group_code", selecteditemSubGroup);
        map.put("prod_class_id", selectedVsegment);
        map.put("pf_name", etCompetitorName.getText().toString());
        // Joins the selected category values with commas and appends the Other text right after
        // the Other entry; values A, Other and B with text "x" give "A,Other -x,B".
        String strCategory = "";
        for(DropDownBean bean:listCategorySelected){
            if(Utils.isEmpty(strCategory)){
                strCategory=bean.getValue();
            }else {
                strCategory += ","+bean.getValue();
            }
            if(bean.getValue().equalsIgnoreCase("other")){
                strCategory += " -"+etOther.getText().toString();
            }
        }
        map.put("pf_cat", strCategory);
        map.put("cat_info", etCategoryInfo.getText().toString());
        map.put("photo_proof", currentPhoto1);
        // The second photo is optional, so its key is sent only when a path exists.
        if(!Utils.isEmpty(currentPhoto2)){
            map.put("photo_proof2", currentPhoto2);
        }

        MultiPartRequester task = new MultiPartRequester(this, map, Const.SERVICE_CODE.PRODUCT_INFO_ADD, this);
    }
    @Override
    public boolean isValidate() {
        if(Utils.isEmpty(selecteditemgroup)){
            Utils.showToast(this, "Please select business group");
            return false;
        }else if(listSubGroup.size()>0 && Utils.isEmpty(selecteditemSubGroup)){
            Utils.showToast(this, "Please select product group");
            return false;
        }else if(Utils.isEmpty(selectedVsegment)){
            Utils.showToast(this, "Please select Vehicle Segment");
            return false;
        }else if (Utils.isEmpty(etCompetitorName.getText().toString())) {
            etCompetitorName.setError("Enter product name");
            etCompetitorName.requestFocus();
            return false;
        }else if (listCategorySelected.size()==0) {
            Utils.showToast(this, "Please select category");
            return false;
        }else{
            // Matches the visibility rule in the category dialog: the Other text is required only
            // when Other is among the selections.
            boolean isOther = false;
            for(DropDownBean bean:listCategorySelected){
                if(bean.getValue().equalsIgnoreCase("other")){
                    isOther = true;
                }
            }
            if(isOther &&Utils.isEmpty(etOther.getText().toString())){
                etOther.setError("Enter other category");
                etOther.requestFocus();
                return false;
            }
        }
        if (Utils.isEmpty(etCategoryInfo.getText().toString())) {
            etCategoryInfo.setError("Enter category information");
            etCategoryInfo.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(currentPhoto1)) {
            Utils.showToast(this, "Please take proof photo");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches business groups; the progress dialog it opens stays up through the chained category
     * fetch and is closed by the COMP_CATEGORY reply or by a failed ITEM_GROUP reply.
     */
    private void getitemgroup() {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_ITEM_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        HttpAsyncRequester task = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.ITEM_GROUP, this);
    }

    /**
     * isShowProgress false means the dialog from the group fetch is still open, so when offline
     * this method has to close it itself.
     */
    private void getCategory(boolean isShowProgress) {
        if (!isInternetAvailable()) {
            if (!isShowProgress) Utils.removeCustomeProgressDialog();
            return;
        }
        if (isShowProgress) Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_CATEGORY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        HttpAsyncRequester task = new HttpAsyncRequester(this, map, Const.SERVICE_CODE.COMP_CATEGORY, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceId) {
        // Every branch except a successful ITEM_GROUP reply closes the progress dialog.
        switch (serviceId) {
            case Const.SERVICE_CODE.COMP_ITEM_SUB_GROUP:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseItemSubGroup(response, listSubGroup);
                    // Hiding the field when the group has no sub groups pairs with the size check
                    // in isValidate.
                    if(listSubGroup.size()==0){
                        tvItemSubGroup.setVisibility(View.GONE);
                    }else {
                        tvItemSubGroup.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                // Cleared even when the reply fails, so the next tap on the segment field fetches
                // again instead of showing an empty dialog.
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseProductClassDD(response, listProductClass);
                    showProductClassDialog();
                }
                break;
            case Const.SERVICE_CODE.PRODUCT_INFO_ADD:
                // Submit is re-enabled on any reply; on success the screen closes, otherwise the
                // form stays open for another try.
                isCall=true;
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {
                    finish();
                }
                break;
            case Const.SERVICE_CODE.ITEM_GROUP:
                // On success the category fetch follows without a second progress dialog; on
                // failure the chain stops and listCategory stays unfilled.
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCompItemGroup(response, listGroup);
                    getCategory(false);
                } else {
                    Utils.removeCustomeProgressDialog();
                }
                break;
            case Const.SERVICE_CODE.COMP_CATEGORY:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseCompCategory(response, listCategory);
                }
                break;
        }
    }

    /**
     * Creates a file for the camera to write into and passes its content URI as EXTRA_OUTPUT,
     * while imagePath keeps the absolute path for onActivityResult.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            ImageNewHelper imageHelper = new ImageNewHelper();
            photoFile = imageHelper.createImageFile(this);
            imagePath = photoFile.getAbsolutePath();

        } catch (IOException ex) {
            ex.printStackTrace();
            // Without a file there is nowhere for the capture to go, so the camera is not
            // launched.
            return;
        }

        try {
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        // Launches only if some app on the device can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves both photo slots unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE: {
                // A set pictureUri shows the output URI was created; the slot then takes the path
                // compressImage returns, but only if that file exists.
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
            case CHOOE_PHOTO_GALLARY: {
                if (data != null && RESULT_OK == resultCode) {
                    // The gallery returns a content URI whose string form goes to compressImage,
                    // and the returned path is then used the same way as for the camera.
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        File file = new File(imagePath);
                        if (file.exists()) {
                            setPhoto();
                        }
                    } else {
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
            }
        }
    }
    private void setPhoto(){
        // Slot 1 is filled only when the first image view was tapped; any other value, including
        // the empty start value, goes to slot 2.
        if(currentPhotoSelection.equalsIgnoreCase("1")){
            currentPhoto1 = imagePath;
            Glide.with(this).load(imagePath).into(ivTakePhoto);
        }else {
            currentPhoto2 = imagePath;
            Glide.with(this).load(imagePath).into(ivTakePhoto2);
        }
    }
}
