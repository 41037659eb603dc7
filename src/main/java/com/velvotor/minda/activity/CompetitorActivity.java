/*
 * Collects a competitor report (business group, optional product group, vehicle segment,
 * competitor name, one or more categories, category details and up to two proof photos) and posts
 * it as a multipart request. Lookup lists are fetched from the server when needed, and every
 * response comes back through onTaskCompleted, which switches on the service code to fill the
 * matching list and close the progress dialog. Loading starts in onCreate with the business
 * groups, and that response then triggers the category fetch. Photos come from the gallery or the
 * camera through onActivityResult, are compressed, and setPhoto stores each one in the slot named
 * by currentPhotoSelection.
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

public class CompetitorActivity extends BaseActivity
{

    Button btnSubmit;
    TextView tvItemGroup, tvItemSubGroup, tvCategory, tvVehicleSegment;
    ImageView ivTakePhoto, ivTakePhoto2;
    EditText etOther, etCompetitorName, etCategoryInfo;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;

    /**
     * Holds the content URI passed to the camera as EXTRA_OUTPUT, or the URI returned by the
     * gallery. It is saved across recreation because the TAKE_PICTURE branch checks that it is
     * non-null.
     */
    private Uri pictureUri = null;
    /**
     * Path of the most recent image. It is first the camera's target file and is then replaced by
     * the path of the compressed copy.
     */
    private String imagePath;
    /**
     * Compressed photo paths sent as photo_proof and photo_proof2. isValidate requires the first
     * one, and the second is optional.
     */
    private String currentPhoto1;
    private String currentPhoto2;
    /**
     * Blocks a second submit while an add request is in flight. It is cleared before addData runs
     * and set back when addData finds no connection or when the COMP_INFO_ADD response arrives.
     */
    boolean isCall = true;
    String imageFileName = "JPEG_minda_profile.jpg";
    private Bitmap bitmap;
    private ArrayList<CompItemBean> listGroup = new ArrayList<>();
    private ArrayList<DropDownBean> listCategory = new ArrayList<>();
    private ArrayList<DropDownBean> listSubGroup = new ArrayList<>();
    private ArrayList<DropDownBean> listProductClass = new ArrayList<>();
    /**
     * Replaced wholesale by the list the multi-select dialog returns, and used by isValidate and
     * addData.
     */
    private ArrayList<DropDownBean> listCategorySelected = new ArrayList<>();
    /**
     * Ids of the chosen group and sub group. An empty string means nothing has been chosen yet.
     */
    String selecteditemgroup = "";
    String selecteditemSubGroup = "";
    String selectedCategory = "";
    private String selectedVsegment;
    /**
     * Set to "1" or "2" before the picture dialog opens, so the result is stored in the matching
     * slot. Any other value, including the initial empty string, sends the photo to slot 2.
     */
    String currentPhotoSelection = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the system recreated the activity while the camera or gallery was open, this restores
        // the pending photo state so that onActivityResult can still find the file and the target
        // slot.
        if (savedInstanceState != null)
        {
            imagePath = savedInstanceState.getString("imagePath");
            pictureUri = savedInstanceState.getParcelable("pictureUri");
            currentPhotoSelection = savedInstanceState.getString("currentPhotoSelection", "");
        }
        setContentView(R.layout.activity_competitor);
        initToolBar("Competitor Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        etOther = (EditText) findViewById(R.id.etOther);
        tvItemGroup =  findViewById(R.id.tvItemGroup);
        etCompetitorName = (EditText) findViewById(R.id.etCompetitorName);
        tvCategory =  findViewById(R.id.tvCategory);
        etCategoryInfo = findViewById(R.id.etCategoryInfo);
        ivTakePhoto =  findViewById(R.id.ivTakePhoto);
        ivTakePhoto2 =  findViewById(R.id.ivTakePhoto2);
        tvVehicleSegment =  findViewById(R.id.tvVehicleSegment);
        tvItemSubGroup = (TextView) findViewById(R.id.tvItemSubGroup);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvItemGroup.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        ivTakePhoto2.setOnClickListener(this);
        tvItemSubGroup.setOnClickListener(this);
        tvVehicleSegment.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts the load chain: groups first, then categories from the group response handler.
        getitemgroup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("imagePath", imagePath);
        outState.putParcelable("pictureUri", pictureUri);
        outState.putString("currentPhotoSelection", currentPhotoSelection);
    }

    @Override
    public void onClick(View v)
    {
        if (v == tvItemGroup)
        {
            // An empty list means the first load failed or there was no connection. In that case
            // the tap only refetches, and the user has to tap again once the list has arrived.
            if(listGroup.size() == 0)
            {
                getitemgroup();
            }
            else
            {
                new SelectCompItemDialog(CompetitorActivity.this,listGroup,"Select Business Group")
                {
                    @Override
                    public void onItemClick(CompItemBean bean)
                    {

                        tvItemGroup.setSelected(true);
                        tvItemGroup.setText(bean.getProduct_group());
                        // The label shows the group name, while the id is what gets submitted.
                        selecteditemgroup = bean.getProduct_group_id();
                        dismiss();

                        //get Item subgroup
                        selecteditemSubGroup = "";
                        // Changing the group invalidates any earlier product group, so the
                        // selection and label are reset and the sub groups are reloaded for the
                        // new group id.
                        tvItemSubGroup.setSelected(false);
                        tvItemSubGroup.setText("Product Group");
                        getItemSubGroup(bean.getProduct_group_id());
                    }
                }.show();
            }
        }
        else if (v == tvCategory)
        {
            new MultiSelectDropdownDialog(CompetitorActivity.this,getString(R.string.text_select_category),listCategory,listCategorySelected)
            {
                @Override
                public void onOkClick(ArrayList<DropDownBean> selectedList) 
                {
                    // The label shows a count, for example "3 Selected" after picking three
                    // categories.
                    listCategorySelected = selectedList;
                    tvCategory.setText(listCategorySelected.size() + " Selected");
                    // The "Other" text field is shown only when some selected value equals
                    // "Other", ignoring case. The loop breaks at the first match, so a later
                    // non-Other item cannot hide the field again.
                    etOther.setVisibility(View.GONE);
                    for (DropDownBean bean : listCategorySelected)
                    {
                        if(bean.getValue().equalsIgnoreCase("Other"))
                        {
                            etOther.setVisibility(View.VISIBLE);
                            break;
                        }
                        else
                        {
                            etOther.setVisibility(View.GONE);
                        }
                    }
                }
            }.show();
        }
        else if (v == ivTakePhoto)
        {
            currentPhotoSelection = "1";
            showPictureDialog();
        }
        else if (v == btnSubmit)
        {
            if (isValidate() && isCall)
            {
                isCall = false;
                addData();
            }
        }
        else if (v == ivTakePhoto2)
        {
            currentPhotoSelection = "2";
            showPictureDialog();
        }
        else if (v == tvItemSubGroup)
        {
            // A product group can only be picked after a business group, because its list is
            // loaded per group.
            if(Utils.isEmpty(selecteditemgroup))
            {
                Utils.showToast(CompetitorActivity.this,"Please select business group.");
            }
            else
            {
                new DropDownDialog(CompetitorActivity.this, listSubGroup, "Select Product Group") {
                    @Override
                    public void onItemClick(DropDownBean bean) {

                        tvItemSubGroup.setSelected(true);
                        tvItemSubGroup.setText(bean.getLabel());
                        selecteditemSubGroup = bean.getValue();
                        dismiss();
                    }
                }.show();
            }
        }
        else if(v == tvVehicleSegment)
        {
            // Vehicle segments are fetched on first use. When that request succeeds,
            // onTaskCompleted opens the dialog itself, so the user does not need to tap again.
            if(listProductClass.size() == 0)
            {
                getProductClass();
            }
            else
            {
                showProductClassDialog();
            }
        }
    }

    private void showProductClassDialog()
    {
        new DropDownDialog(CompetitorActivity.this, listProductClass, "Select Vehicle Segment")
        {
            @Override
            public void onItemClick(DropDownBean bean) 
            {
                tvVehicleSegment.setText(bean.getLabel());
                tvVehicleSegment.setSelected(true);
                selectedVsegment = bean.getValue();
                dismiss();
            }
        }.show();
    }

    /**
     * Returns without a request when offline. The response is handled in the GET_PRODUCT_CLASS
     * branch of onTaskCompleted.
     */
    private void getProductClass()
    {
        if (!isInternetAvailable())
        {
            return;
        }

        Utils.showCustomeProgressDialog(this,null,false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.GET_PRODUCT_CLASS);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this,map,Const.SERVICE_CODE.GET_PRODUCT_CLASS,this);
    }

    private void getItemSubGroup(String product_group_id) {
        // The list is cleared before the connection check so sub groups from the previous group
        // never linger. If offline, the list stays empty, which makes isValidate skip the product
        // group check.
        listSubGroup.clear();
        if(!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this,null,false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_ITEM_SUB_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("product_group_id", product_group_id);

        new HttpAsyncRequester(this,map,Const.SERVICE_CODE.COMP_ITEM_SUB_GROUP,this);
    }

    /**
     * Sends the form as a multipart request, and the result arrives in the COMP_INFO_ADD branch.
     * It expects isValidate to have passed and isCall to be false already.
     */
    private void addData() {

        if(!isInternetAvailable())
        {
            // allow submitting again once the connection is back
            isCall = true;
            return;
        }

        Utils.showCustomeProgressDialog(this,null,false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_INFO_ADD);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("group_id", selecteditemgroup);
        map.put("sub_group_code", selecteditemSubGroup);
        map.put("prod_class_id", selectedVsegment);
        map.put("comp_name",etCompetitorName.getText().toString());
        // Joins the selected values with commas and appends " -" plus the typed text after any
        // "Other". For example, "Brake" then "Other" with "Clutch" typed gives "Brake", then
        // "Brake,Other", then "Brake,Other -Clutch".
        String categoryText = "";
        for (DropDownBean bean : listCategorySelected)
        {
            if (Utils.isEmpty(categoryText))
            {
                categoryText = bean.getValue();
            }
            else
                {
                categoryText = categoryText + "," + bean.getValue();
            }

            if(bean.getValue().equalsIgnoreCase("other"))
            {
                categoryText = categoryText + " -"+etOther.getText().toString();
            }
        }
        map.put("comp_cat", categoryText);
        map.put("cat_info", etCategoryInfo.getText().toString());
        map.put("photo_proof", currentPhoto1);
        // The second photo is sent only when one was actually taken.
        if (!Utils.isEmpty(currentPhoto2))
        {
            map.put("photo_proof2", currentPhoto2);
        }
        new MultiPartRequester(CompetitorActivity.this,map,Const.SERVICE_CODE.COMP_INFO_ADD,this);
    }

    @Override
    public boolean isValidate() {
       if (Utils.isEmpty(selecteditemgroup)) {
            Utils.showToast(CompetitorActivity.this,"Please select business group");
            return false;
        }

       // A product group is required only when the chosen group actually has sub groups.
       if(listSubGroup.size() > 0 )
       {
           if (Utils.isEmpty(selecteditemSubGroup))
           {
               Utils.showToast(CompetitorActivity.this,"Please select Product Group");
               return false;
           }
       }

       if (Utils.isEmpty(selectedVsegment))
       {
            Utils.showToast(CompetitorActivity.this,"Please select Vehicle Segment");
            return false;
       }
        if (Utils.isEmpty(etCompetitorName.getText().toString()))
        {
            etCompetitorName.setError("Enter Competitor name");
            etCompetitorName.requestFocus();
            return false;
        }

        if (listCategorySelected.size() == 0)
        {
            Utils.showToast(CompetitorActivity.this,"Please select category");
            return false;
        }
        // Uses the same case-insensitive "Other" test as addData and the category dialog, so the
        // extra text is demanded exactly when it will be appended.
        boolean isOtherAdded = false;
        for (DropDownBean bean : listCategorySelected)
        {
            if(bean.getValue().equalsIgnoreCase("other"))
            {
                isOtherAdded = true;
            }
        }

        if (isOtherAdded && Utils.isEmpty(etOther.getText().toString())) {
            etOther.setError("Enter other category");
            etOther.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etCategoryInfo.getText().toString()))
        {

            etCategoryInfo.setError("Enter category information");
            etCategoryInfo.requestFocus();
            return false;
        }
        // TextUtils.isEmpty treats null as empty, so submit is refused until the first photo slot
        // has been filled.
        if (TextUtils.isEmpty(currentPhoto1)) {

            Utils.showToast(CompetitorActivity.this,"Please take proof photo");
            return false;
        }
        return true;
    }

    private void getitemgroup()
    {
        if(!isInternetAvailable())
        {
            return;
        }

        // On success this dialog stays open and is closed by the category response, because
        // getCategory(false) reuses it.
        Utils.showCustomeProgressDialog(this,null,false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_ITEM_GROUP);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this,map,Const.SERVICE_CODE.ITEM_GROUP,this);
    }

    /**
     * isShowProgress false means the group request's dialog is still showing, so the offline path
     * must remove it here. True means that dialog was already removed, so a new one is shown.
     */
    private void getCategory(boolean isShowProgress)
    {
        if(!isInternetAvailable())
        {
            if (!isShowProgress) Utils.removeCustomeProgressDialog();
            return;
        }
        if (isShowProgress) {
            Utils.showCustomeProgressDialog(this,null,false);
        }
        
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.COMP_CATEGORY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this,map,Const.SERVICE_CODE.COMP_CATEGORY,this);
    }

    @Override
    public void onTaskCompleted(String response,int task_code)
    {
        switch (task_code)
        {
            case Const.SERVICE_CODE.ITEM_GROUP:
                // On success the groups are parsed and categories are fetched under the same
                // dialog. On failure the dialog is closed and categories are fetched only if none
                // are loaded yet.
                if (ParsingController.getInstance(this).isSucess(response))
                {
                    ParsingController.getInstance(this).parseCompItemGroup(response,listGroup);
                    getCategory(false);
                }
                else
                {
                    Utils.removeCustomeProgressDialog();
                    if (listCategory.size() == 0)
                    {
                        getCategory(true);
                    }
                }
                break;
            case Const.SERVICE_CODE.COMP_CATEGORY:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response))
                {
                    ParsingController.getInstance(this).parseCompCategory(response,listCategory);
                }
                break;
            case Const.SERVICE_CODE.COMP_ITEM_SUB_GROUP:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response))
                {
                   ParsingController.getInstance(this).parseItemSubGroup(response,listSubGroup);
                   // Hides the product group selector for groups that have no sub groups. Together
                   // with the size check in isValidate, this makes the field optional for those
                   // groups.
                   if(listSubGroup.size() == 0)
                   {
                       tvItemSubGroup.setVisibility(View.GONE);
                   }
                   else
                   {
                       tvItemSubGroup.setVisibility(View.VISIBLE);
                   }
                }
                break;
            case Const.SERVICE_CODE.COMP_INFO_ADD:
                // isCall is reset whatever the outcome, so a failed submit can be retried. The
                // screen closes only on success.
                isCall = true;
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response))
                {
                   finish();
                }
                break;
            case Const.SERVICE_CODE.GET_PRODUCT_CLASS:
                Utils.removeCustomeProgressDialog();
                // The list is cleared before parsing so repeated fetches do not duplicate entries.
                // After a failure it stays empty, so the next tap fetches again.
                listProductClass.clear();
                if (ParsingController.getInstance(this).isSucess(response))
                {
                    ParsingController.getInstance(this).parseProductClassDD(response,listProductClass);
                    showProductClassDialog();
                }
                break;
        }
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        // The order of these items matters: the click handler maps index 0 to the gallery and
        // index 1 to the camera.
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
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
        pictureDialog.show();
    }

    private void choosePhoto() {

        // Picks an existing image from external storage, and the URI comes back in the result's
        // data.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, CHOOE_PHOTO_GALLARY);
    }

    /**
     * Creates the output file first and remembers its path in imagePath, then wraps it in a
     * FileProvider URI so the camera writes the full-size image there. The authority string must
     * match the provider declared for the app. If the file cannot be created, a toast is shown and
     * the camera is not launched.
     */
    private void takePhoto() {
        Intent shotIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            ImageNewHelper imageHelper = new ImageNewHelper();
            photoFile = imageHelper.createImageFile(CompetitorActivity.this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException e) {

            e.printStackTrace();
            Utils.showToast(this,getString(R.string.msg_unable_select_image));
            return;
        }
        try {
            pictureUri = FileProvider.getUriForFile(this,
                    "com.velvotor.minda.provider",
                    photoFile);

            shotIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        // If no app can handle image capture, nothing is launched and nothing is shown.
        if (shotIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(shotIntent, TAKE_PICTURE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored and leaves the current
        // photos as they were.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default: {
                return;
            }
        }


        switch (requestCode) {


            case CHOOE_PHOTO_GALLARY:

                if (data != null && requestCode == CHOOE_PHOTO_GALLARY && RESULT_OK == resultCode) {


                    // The gallery URI is passed to compressImage as a string, and the path it
                    // returns replaces imagePath. The photo is stored only if that file exists.
                    pictureUri = data.getData();
                    if (null != pictureUri) {
                        ImageNewHelper helper = new ImageNewHelper();

                        String path = pictureUri.toString();


                        imagePath = helper.compressImage(CompetitorActivity.this, path);
                        File file = new File(imagePath);
                        if (file.exists()) {
                            setPhoto();
                        }

                    } else {
                        Utils.showToast(this,getString(R.string.msg_unable_select_image));
                    }
                }

                break;

            case TAKE_PICTURE:
                // The camera returns no data when EXTRA_OUTPUT is set, so the file at imagePath,
                // restored after recreation if needed, is what gets compressed.
                if (pictureUri != null) {
                    ImageNewHelper helper = new ImageNewHelper();
                    imagePath = helper.compressImage(CompetitorActivity.this, imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        setPhoto();
                    }

                } else {
                    Utils.showToast(this,getString(R.string.msg_unable_select_image));
                }
                break;
        }
    }

    private void setPhoto()
    {
        // "1" fills the first slot, and every other value fills the second slot. Each slot keeps
        // the compressed path for submission and shows a preview through Glide.
        if (currentPhotoSelection.equalsIgnoreCase("1"))
        {
            currentPhoto1 = imagePath;
            Glide.with(CompetitorActivity.this).load(imagePath).into(ivTakePhoto);
        }
        else
        {
            currentPhoto2 = imagePath;
            Glide.with(CompetitorActivity.this).load(imagePath).into(ivTakePhoto2);
        }
    }
}
