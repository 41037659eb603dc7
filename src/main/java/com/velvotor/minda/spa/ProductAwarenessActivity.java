/*
 * Records the end of a product awareness campaign. The launching intent supplies the campaign ids
 * and a manual start time and date. The screen collects retailer names, several counts, an end
 * time and up to five photos, checks them, and posts everything as one multipart request. Retailer
 * names and photo paths are kept in two lists that are redrawn as rows, and each row's remove icon
 * carries its list index as a tag. Submit runs isValidate and then recordSave, and onTaskCompleted
 * closes the screen once the server reports success.
 */
package com.velvotor.minda.spa;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.BaseActivity;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.MultiPartRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.ImageNewHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ProductAwarenessActivity extends BaseActivity {

    /**
     * Count fields that are all required by isValidate and sent as trimmed text under the server
     * keys set in recordSave.
     */
    EditText etRetailerName, etPACCamp, etUSPCount, etUSPCouponCount, etConsumerPACCamp, etTotalOrderValue;
    LinearLayout linRetailerNameList,linPhotos,LinPhotoSelection;
    Button btnAddRetailer,btnSubmit;
    TextView tvAddPhotos,tvEndTime,tvStartTime;
    ImageView ivAddPhotos;
    /**
     * Retailer names in the order they were added. recordSave joins them with commas and
     * addTownList redraws one row per entry.
     */
    ArrayList<String> arlstRetailerName = new ArrayList<>();
    private TimePickerDialog timePickerDialogEnd;
    /**
     * File paths of compressed photos, capped at five by hiding the picker in updateProfile. Each
     * path becomes a numbered photo parameter on submit.
     */
    ArrayList<String> arlstPhotos = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Camera capture target URI, or the gallery result URI. onActivityResult uses it being
     * non-null as the sign that an image can be processed.
     */
    private Uri pictureUri = null;
    private String imagePath;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Filled from intent extras in onCreate. They stay empty strings only if the caller omits
     * nothing, since getStringExtra replaces them otherwise.
     */
    String spa_id="",spa_type_id="",start_time="",start_Ddate="";
    /**
     * -1 marks a time part as not chosen. isValidate rejects submission while endhr or endmin is
     * still -1.
     */
    int endmin=-1,endhr=-1,starthr=-1,startmin=-1;
    /**
     * Date the campaign started. It stays null when no start time was passed, and isValidate then
     * treats the start date as today.
     */
    Calendar oldDatecal = null;
    /**
     * Formats calendars to date-only strings so isValidate can compare the start date with today
     * by text.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_awareness);
        initToolBar("Product Awareness Campaign");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spa_id = getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");
        // The start time is expected as "HH:mm…". For example "10:30:00" gives starthr 10 and
        // startmin 30, which isValidate compares against the chosen end time.
        if(!Utils.isEmpty(start_time)){
            String arr[]= start_time.split(":");
            if(arr.length>0){
                starthr = Integer.parseInt(arr[0]);
                startmin = Integer.parseInt(arr[1]);
            }
            oldDatecal = Calendar.getInstance();
            try {
                // If parsing fails the stack trace is printed and oldDatecal keeps the current
                // moment, so the start date counts as today.
                oldDatecal.setTime(dateFormatter.parse(start_Ddate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvStartTime.setText("Start Time: "+start_time);
        etRetailerName = (EditText)findViewById(R.id.etRetailerName);
        etPACCamp =(EditText)findViewById(R.id.etPACCamp);
        etUSPCount = (EditText)findViewById(R.id.etUSPCount);
        etUSPCouponCount = (EditText)findViewById(R.id.etUSPCouponCount);
        etConsumerPACCamp = (EditText)findViewById(R.id.etConsumerPACCamp);
        etTotalOrderValue = (EditText)findViewById(R.id.etTotalOrderValue);
        btnAddRetailer = (Button) findViewById(R.id.btnAddRetailer);
        linRetailerNameList = (LinearLayout) findViewById(R.id.linRetailerNameList);
        LinPhotoSelection = (LinearLayout) findViewById(R.id.LinPhotoSelection);
        tvAddPhotos = (TextView) findViewById(R.id.tvAddPhotos);
        ivAddPhotos = (ImageView) findViewById(R.id.ivAddPhotos);
        linPhotos = (LinearLayout) findViewById(R.id.linPhotos);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnAddRetailer.setOnClickListener(this);
        ivAddPhotos.setOnClickListener(this);
        tvAddPhotos.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // The time picker is built here, so tvEndTime must not be tapped before onCreate finishes.
        initDate();
    }
    /**
     * Builds the end-time picker once, opened with the current hour and minute in 24-hour mode.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int CHour = calendar.get(Calendar.HOUR_OF_DAY);
        int CMinute = calendar.get(Calendar.MINUTE);
        timePickerDialogEnd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hrs, int min) {
                endmin=min;
                endhr = hrs;
                // Minutes are not zero-padded, so 9:05 shows as "9:5:00", which matches the value
                // recordSave sends.
                tvEndTime.setText(hrs+":"+min+":00");
            }
        }, CHour, CMinute, true);

        timePickerDialogEnd.setTitle("Select Start Time");
    }

    @Override
    public void onClick(View v) {

        // All clickable views share this activity as their listener, and this chain tells them
        // apart by reference.
        if(v == btnAddRetailer){
            String retailerName = etRetailerName.getText().toString().trim();
            if(!Utils.isEmpty(retailerName)){
                etRetailerName.setText("");
                addTownList(retailerName);
            }
            else {
                etRetailerName.setError("Enter Name");
                etRetailerName.requestFocus();
            }
        }
        else if(v == ivAddPhotos || v == tvAddPhotos ){
            showPictureDialog();
        }
        else if(v == btnSubmit){
            if(isValidate()){
                recordSave();
            }
        }
        else  if (v == tvEndTime)
            timePickerDialogEnd.show();
    }

    @Override
    public boolean isValidate() {
        // The check is on the added list, not the text box, so text typed but never added does not
        // count.
        if(arlstRetailerName.size() == 0){
            etRetailerName.setError("Enter name");
            etRetailerName.requestFocus();
            return false;
        }
        if(Utils.isEmpty(etPACCamp.getText().toString().trim())){
            etPACCamp.setError("Please Enter value");
            etPACCamp.requestFocus();
            return false;
        }
        if(Utils.isEmpty(etUSPCount.getText().toString().trim())){
            etUSPCount.setError("Please Enter value");
            etUSPCount.requestFocus();
            return false;
        }
        if(Utils.isEmpty(etUSPCouponCount.getText().toString().trim())){
            etUSPCouponCount.setError("Please Enter value");
            etUSPCouponCount.requestFocus();
            return false;
        }
        if(Utils.isEmpty(etConsumerPACCamp.getText().toString().trim())){
            etConsumerPACCamp.setError("Please Enter value");
            etConsumerPACCamp.requestFocus();
            return false;
        }
        if(Utils.isEmpty(etTotalOrderValue.getText().toString().trim())){
            etTotalOrderValue.setError("Please Enter order value");
            etTotalOrderValue.requestFocus();
            return false;
        }
        if(endhr ==-1 || endmin ==-1){
            Utils.showToast(this,"Select end time.");
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        int CurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int CurrentMinute = calendar.get(Calendar.MINUTE);
        String current = dateFormatter.format(calendar.getTimeInMillis());
        String olddate = oldDatecal == null ? current : dateFormatter.format(oldDatecal.getTimeInMillis());
        // End must come after start. With a start of 10:30, an end of 10:30 or 9:50 is rejected
        // and 10:31 passes. With no start time starthr is -1, so any chosen end passes this step.
        if(starthr > endhr){
            Utils.showToast( this, getResources().getString(R.string.end_time_start_time_msg));
            return false;
        }
        else if(starthr == endhr){

            if(startmin >= endmin){
                Utils.showToast( this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            }
        }
        // Only when the start date formats the same as today is the end time capped at the current
        // clock. At 15:10, an end of 15:20 or 16:00 is rejected and 15:10 is allowed.
        if(current.equalsIgnoreCase(olddate)) {
            if (endhr > CurrentHour) {
                Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
                return false;
            } else if (endhr == CurrentHour) {
                if (endmin > CurrentMinute) {
                    Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                }
            }
        }
        if(arlstPhotos.size() == 0){
            Utils.showToast(this,"Please select photos");
            return false;
        }
        return true;
    }

    /**
     * Builds the parameter map, with the target URL under the "url" key, and starts the upload. It
     * returns silently when isInternetAvailable is false and shows a progress dialog that
     * onTaskCompleted removes.
     */
    public void recordSave(){
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this,null,false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        params.put("spa_type_id", spa_type_id);
        params.put("spa_id", spa_id);
        // Sends the end time in the same unpadded form shown on screen, for example "14:5:00".
        params.put("manual_end_time", endhr+":"+endmin+":00");
        String retName = "";
        // Joins the names with commas, so ["A", "B", "C"] becomes "A,B,C".
        for(String ret: arlstRetailerName){
            if(Utils.isEmpty(retName))retName=ret;
            else retName=retName+","+ret;
        }
        params.put("ret_names", retName);
        params.put("enrolled_usp", etUSPCount.getText().toString().trim());
        params.put("submitted_cpn", etUSPCouponCount.getText().toString().trim());
        params.put("mech_ele_visited", etPACCamp.getText().toString().trim());
        params.put("consumer_visited", etConsumerPACCamp.getText().toString().trim());
        params.put("total_ord_val", etTotalOrderValue.getText().toString().trim());
        // Photo keys are 1-based, so three photos are sent as photo1, photo2 and photo3 with their
        // file paths.
        for(int i=0;i<arlstPhotos.size();i++){
            params.put("photo"+(i+1),arlstPhotos.get(i));
        }
        new MultiPartRequester(this, params, Const.SERVICE_CODE.SPA_END_ACTIVITY, this);
    }

    @Override
    public void onTaskCompleted(String response, int task_code) {
        if (task_code == Const.SERVICE_CODE.SPA_END_ACTIVITY) {
            Utils.removeCustomeProgressDialog();
            if(ParsingController.getInstance(this).isSucessWithShowMsg(response)){
                finish();
            }
        }
    }

    /**
     * Appends a name and redraws the whole list. Duplicates are kept as separate rows.
     */
    private void addTownList(String retName){
        arlstRetailerName.add(retName);
        addTownList();
    }

    private void addTownList(){
        // Clears all rows before inflating one per name, so row positions and tags always match
        // the current list indexes.
        linRetailerNameList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View childLayout;
        for(int i=0;i<arlstRetailerName.size();i++){
            childLayout= inflater.inflate(R.layout.row_town_list_layout, null);
            TextView tvItemName = (TextView) childLayout.findViewById(R.id.tvItemName);
            tvItemName.setText(arlstRetailerName.get(i));
            ImageView ivRemove = (ImageView) childLayout.findViewById(R.id.ivRemove);
            ivRemove.setTag(i);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the row's index as an Integer. Calling remove with an int
                    // removes by position, and the redraw then renumbers the tags. Removing index
                    // 1 of [A, B, C] leaves [A, C] tagged 0 and 1.
                    int tag = Integer.parseInt(view.getTag().toString().trim());
                    arlstRetailerName.remove(tag);
                    addTownList();
                }
            });
            linRetailerNameList.addView(childLayout);
        }
    }

    /**
     * Adds a processed photo path and refreshes the photo strip and picker visibility.
     */
    public void updateProfile(String path) {
        arlstPhotos.add(path);
        updateProfile();
    }

    public void updateProfile() {
        // At five photos the add controls are hidden, so no sixth photo can be chosen. Removing
        // one makes them visible again.
        if(arlstPhotos.size() == 5){
            LinPhotoSelection.setVisibility(View.GONE);
        }
        else if(arlstPhotos.size() < 5){
            LinPhotoSelection.setVisibility(View.VISIBLE);
        }
        // Rebuilds every thumbnail from the list, with Glide loading each file path, and tags each
        // remove icon with its index in the same way as the retailer rows.
        linPhotos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View childLayout;
        for(int i = 0 ; i < arlstPhotos.size() ; i++){
            childLayout= inflater.inflate(R.layout.row_photos_list_layout, null);
            ImageView ivPhotos = (ImageView) childLayout.findViewById(R.id.ivPhotos);
            Glide.with(this).load(arlstPhotos.get(i)).into(ivPhotos);
            ImageView ivRemove = (ImageView) childLayout.findViewById(R.id.ivRemove);
            ivRemove.setTag(i);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = Integer.parseInt(view.getTag().toString().trim());
                    arlstPhotos.remove(tag);
                    updateProfile();
                }
            });
            linPhotos.addView(childLayout);
        }
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        // Item positions set the meaning of which: 0 opens the gallery and 1 opens the camera.
        String[] pictureDialogItems = {getString(R.string.text_gallary), getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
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
        // The picked image comes back as a content URI in onActivityResult under
        // CHOOE_PHOTO_GALLARY.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * Creates the target file first and records its path in imagePath. The camera writes into it
     * through a FileProvider URI, and onActivityResult later reads it from imagePath.
     */
    private void takePhoto() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = new ImageNewHelper().createImageFile(this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Without a target file the camera is not launched at all.
            return;
        }
        try {
            // If the URI cannot be made, the error is logged and pictureUri keeps its earlier
            // value. The camera may still launch, but without an output target.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        // Launches only when some app can handle image capture. Otherwise nothing happens and no
        // message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are ignored, so the list does not change.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                // The captured image is compressed from the path saved in takePhoto, and the
                // resulting path is added only if that file exists.
                if (pictureUri != null) {

                    imagePath = new ImageNewHelper().compressImage(this, imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        updateProfile(imagePath);
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (null != intent) {
                    if (RESULT_OK == resultCode) {
                        pictureUri = intent.getData();
                        if (pictureUri != null) {
                            // The gallery result is passed to compressImage as a URI string rather
                            // than a file path. The returned path is checked for existence before
                            // being listed.
                            imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                            File file = new File(imagePath);
                            if (file.exists()) {
                                updateProfile(imagePath);
                            }
                        } else {
                            Utils.showToast(this, getString(R.string.msg_unable_select_image));
                        }
                    }
                }
                break;
        }
    }
}
