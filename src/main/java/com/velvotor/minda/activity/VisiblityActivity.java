/*
 * Collects a visibility record for the customer passed in the intent: a type, a sub type loaded
 * for that type, and a camera photo, then submits them together. Types load on create. Picking a
 * type clears the sub-type choice and fetches the matching sub types, so the two selections are
 * made in order. The photo flow creates a file, hands its content URI to the camera and on return
 * replaces imagePath with a compressed copy shown in the preview. Submit validates all three and
 * sends them with the customer code through MultiPartRequester; a success reply closes the screen.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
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
import com.velvotor.minda.bean.Category;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.VisibilityBean;
import com.velvotor.minda.components.SelectVisibilityDialog;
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

public class VisiblityActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult switches on; TAKE_PICTURE is the one takePhoto passes to
     * startActivityForResult.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    ImageView ivTakePhoto;
    Button btnSubmit;
    EditText etOther;
    TextView tvType,tvSubType;
    private Customer customer;
    /**
     * Set from FileProvider in takePhoto; onActivityResult treats a non-null value as the sign
     * that the camera was given an output location.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Path of the proof photo: first the created file, then the compressed copy, or null after a
     * cancelled capture. isValidate requires it non-empty, and addData sends it as photo_proof.
     */
    private String imagePath;
    private Bitmap bitmap;
    private ArrayList<VisibilityBean> listVisibility=new ArrayList<>();
    private ArrayList<VisibilityBean> listVisibilitySubType=new ArrayList<>();
    private ArrayList<Category> listCategory=new ArrayList<>();
    /**
     * An empty string means nothing is chosen; both ids are checked with Utils.isEmpty before the
     * sub-type dialog opens and before submit.
     */
    String selectedVisibilityid="";
    String selectedVisibilitySubid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visility);
        initToolBar("Visibility Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Read as a Serializable extra; addData takes the customer code from it.
        customer = (Customer) getIntent().getSerializableExtra("customer");
        etOther=(EditText)findViewById(R.id.etOther);
        tvType=(TextView)findViewById(R.id.tvType);
        tvSubType=(TextView)findViewById(R.id.tvSubType);
        ivTakePhoto=(ImageView) findViewById(R.id.ivTakePhoto);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        tvType.setOnClickListener(this);
        tvSubType.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        getitemgroup();
    }

    @Override
    public void onClick(View v) {
        if (v==tvType){
            // An empty list means types are not loaded yet (no connection at start, or a failed
            // reply), so a tap retries the fetch instead of opening the dialog, and the user taps
            // again once the list arrives.
            if (listVisibility.size()==0){
                getitemgroup();
                return;
            }
            new SelectVisibilityDialog(this, "Select Type",listVisibility) {

                @Override
                public void onItemClick(VisibilityBean i) {
                    // Picking a type resets the sub type's label and id and empties the sub-type
                    // list before refetching, so a sub type from the previous type can't be
                    // submitted with the new one.
                    tvType.setSelected(true);
                    tvType.setText(i.getVtype());
                    selectedVisibilityid=i.getVtype_id();
                    tvSubType.setText("Select sub type");
                    selectedVisibilitySubid="";
                    listVisibilitySubType.clear();
                    getSubType();
                    dismiss();
                }
            }.show();
        }else if (v==tvSubType){
            // Sub types are fetched per type, so the dialog is refused until a type id exists.
            if (Utils.isEmpty(selectedVisibilityid)){
                Utils.showToast(this,"Please select type.");
                return;
            }
            new SelectVisibilityDialog(this, "Select Sub Type",listVisibilitySubType) {

                @Override
                public void onItemClick(VisibilityBean i) {
                    tvSubType.setSelected(true);
                    tvSubType.setText(i.getVtype());
                    selectedVisibilitySubid=i.getVtype_id();
                    dismiss();
                }
            }.show();

        }else if (v==ivTakePhoto){
            takePhoto();
        }else if (v==btnSubmit){
            if (isValidate()){
                addData();
            }
        }

    }

    private void addData() {
        if (!isInternetAvailable()) {
            return;
        }
        // Removed in the ADD_VISIBILITY branch of onTaskCompleted.
        Utils.showCustomeProgressDialog(VisiblityActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ADD_VISIBILITY);
        params.put("emp_code", PreferenceHelper.getInstance(VisiblityActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisiblityActivity.this).getImei());
        // photo_proof carries a local file path, not file contents; MultiPartRequester receives it
        // in the same map as the text fields.
        params.put("photo_proof",imagePath);
        params.put("cust_code",customer.getCustCode());
        params.put("vtype_id",selectedVisibilityid);
        params.put("vsub_type_id",selectedVisibilitySubid);

        new MultiPartRequester(VisiblityActivity.this, params, Const.SERVICE_CODE.ADD_VISIBILITY, VisiblityActivity.this);
    }

    @Override
    public boolean isValidate() {
        // Checks run in order: type, then sub type, then photo. The first failure shows its toast
        // and stops.
        if (Utils.isEmpty(selectedVisibilityid)){
            Utils.showToast(VisiblityActivity.this,"Please select Type");
            return false;
        }else if (Utils.isEmpty(selectedVisibilitySubid)){
            Utils.showToast(VisiblityActivity.this,"Please select Sub Type");
            return false;
        }else if (TextUtils.isEmpty(imagePath)) {
            Utils.showToast(VisiblityActivity.this,"Please take proof photo");
            return false;
        }

        return true;
    }
    private void getitemgroup() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(VisiblityActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.VISIBLITY_GROUP);
        params.put("emp_code", PreferenceHelper.getInstance(VisiblityActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisiblityActivity.this).getImei());

        new HttpAsyncRequester(VisiblityActivity.this, params, Const.SERVICE_CODE.VISIBLITY_GROUP, VisiblityActivity.this);
    }

    private void getSubType() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(VisiblityActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.VISIBLITY_SUB_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(VisiblityActivity.this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(VisiblityActivity.this).getImei());
        params.put("vtype_id",selectedVisibilityid);
        new HttpAsyncRequester(VisiblityActivity.this, params, Const.SERVICE_CODE.VISIBLITY_SUB_TYPE, VisiblityActivity.this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.SERVICE_CODE.VISIBLITY_GROUP:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(VisiblityActivity.this).isSucess(response)) {
                    // Parsed only on success; on failure the list keeps its old state, and if that
                    // is empty the next type tap fetches again.
                    ParsingController.getInstance(VisiblityActivity.this).parseVisiblity(response, listVisibility);
                }
                break;
            case Const.SERVICE_CODE.VISIBLITY_SUB_TYPE:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(VisiblityActivity.this).isSucess(response)) {
                    // Fills the list that the type pick just cleared; if the reply fails, it stays
                    // empty and the sub-type dialog has nothing to offer.
                    ParsingController.getInstance(VisiblityActivity.this).parseVisiblitySubType(response, listVisibilitySubType);
                }
                break;

            case Const.SERVICE_CODE.ADD_VISIBILITY:
                Utils.removeCustomeProgressDialog();
                // Unlike the two lookups, this uses isSucessWithShowMsg. The screen closes only on
                // success, so after a failure the selections and photo stay in place for another
                // submit.
                if (ParsingController.getInstance(VisiblityActivity.this).isSucessWithShowMsg(response)) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * imagePath is assigned as soon as the file is created, before the camera returns.
     * onActivityResult later replaces it with the compressed copy, or clears it if the capture is
     * cancelled.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        try {
            ImageNewHelper helper = new ImageNewHelper();
            imageFile = helper.createImageFile(VisiblityActivity.this);
            imagePath = imageFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            // Without a file there is nowhere for the camera to write, so the capture is not
            // started.
            return;
        }
        try {
            // The authority must match the FileProvider declared in the manifest.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        // resolveActivity returns null when no app handles the capture intent; then nothing starts
        // and onActivityResult is not called for this request.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture leaves no photo: imagePath pointed at the empty file made for it.
        if (Activity.RESULT_OK != resultCode) {
            // Applies to every request code, since this check runs before the switch.
            imagePath = null;
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                if (null != pictureUri) {
                    ImageNewHelper helper = new ImageNewHelper();
                    // compressImage receives the path the camera wrote to and returns the path
                    // that replaces imagePath; the preview is set only if that file exists.
                    imagePath = helper.compressImage(this, imagePath);
                    File imgFile = new File(imagePath);
                    if (imgFile.exists()) {
                        setPhoto();
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                // A gallery result passes the picked content URI as a string to compressImage,
                // where the camera branch passes a file path.
                if (null != intent && Activity.RESULT_OK == resultCode) {
                    pictureUri = intent.getData();
                    if (null != pictureUri) {
                        ImageNewHelper helper = new ImageNewHelper();
                        imagePath = helper.compressImage(this, pictureUri.toString());
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            setPhoto();
                        }
                    } else {
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
        }
    }

    private void setPhoto() {
        // Loads the compressed file from its path into the photo button, so the user sees the
        // photo that addData will send.
        Glide.with(this).load(imagePath).into(ivTakePhoto);

    }
}
