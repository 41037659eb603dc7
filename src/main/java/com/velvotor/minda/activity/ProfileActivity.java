/*
 * Shows the signed-in employee's details from the local database and lets the user replace the
 * profile photo from the gallery or the camera. The dialog choice leads to choosePhoto or
 * takePhoto, and their results come back in onActivityResult. There the image is compressed,
 * shown, and uploaded at once through setPhoto and updateProfile. When the server reply succeeds,
 * onTaskCompleted writes the returned photo path into the stored employee record. The fields
 * imagePath and pictureUri carry state from launching the picker or camera to handling its result.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.db.DBAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.MultiPartRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.ImageNewHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ProfileActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;

    /**
     * Path of the image to show and upload. takePhoto sets it to the new empty file before
     * launching the camera, and both result branches replace it with the path returned by
     * compressImage.
     */
    private String imagePath;
    /**
     * Output URI handed to the camera, or the URI the gallery returned. The camera branch treats a
     * null value as failure.
     */
    private Uri pictureUri = null;
    private Bitmap bitmap;

    private CircleImageView ivProfilePic;
    private TextView tvName, tvEmail, tvEmpCode, tvDepName, tvDesignation, tvMobileNo, tvZone, tvState, tvCity;
    /**
     * Local user record loaded in onCreate. onTaskCompleted reuses it to save the new photo path,
     * and skips that save when it is null.
     */
    Employee emp;

    String imageFileName = "JPEG_minda_profile.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        initToolBar(getString(R.string.text_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        findViewById(R.id.btnChoosePic).setOnClickListener(this);
        ivProfilePic = (CircleImageView) findViewById(R.id.ivProfilePic);
        tvName = (TextView) findViewById(R.id.tvName);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmpCode = (TextView) findViewById(R.id.tvEmpCode);
        tvDepName = (TextView) findViewById(R.id.tvDepName);
        tvDesignation = (TextView) findViewById(R.id.tvDesignation);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvState = (TextView) findViewById(R.id.tvState);
        tvZone = (TextView) findViewById(R.id.tvZone);

        // When no user is stored, emp stays null, the views keep their layout defaults and no
        // local update happens after an upload.
        emp = new DBAdapter(this).getUser();
        if (emp != null) {
            Glide.with(this).load(emp.getEmpPhoto()).into(ivProfilePic);
            tvName.setText(emp.getEmpName());
            tvEmail.setText(emp.getEmpEmail());
            tvEmpCode.setText(emp.getEmpCode());
            tvDepName.setText(emp.getEmpDepName());
            tvDesignation.setText(emp.getEmpDesignation());
            tvMobileNo.setText(emp.getEmpMobile());
            tvCity.setText(emp.getEmpCity());
            tvState.setText(emp.getEmpState());
            tvZone.setText(emp.getEmpZoneName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChoosePic:
                showPictureDialog();
                break;
        }
    }


    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));

        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)};
        // Item positions follow the array order: 0 opens the gallery and 1 opens the camera.
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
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
        // ACTION_PICK on the external images collection; the picked item's URI comes back through
        // getData with request code CHOOE_PHOTO_GALLARY.
        Intent pickPhoto = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, CHOOE_PHOTO_GALLARY);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // If createImageFile throws, the camera is not launched.
        File f = null;
        try {
            // The camera's result intent is not read for the photo; the result handler relies on
            // the path recorded here instead.
            f = new ImageNewHelper().createImageFile(this);
            imagePath = f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // If the FileProvider call throws, the error is only logged. pictureUri keeps its
            // previous value and the camera is still launched, without EXTRA_OUTPUT.
            pictureUri = FileProvider.getUriForFile(ProfileActivity.this, "com.velvotor.minda.provider", f);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        // When no app can handle ACTION_IMAGE_CAPTURE, nothing is launched and the user sees
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (Activity.RESULT_OK == resultCode) {
                    // A non-null pictureUri is taken to mean the camera wrote to the file at
                    // imagePath. That path is swapped for the one compressImage returns.
                    if (pictureUri != null) {
                        imagePath = new ImageNewHelper().compressImage(this, imagePath);

                        // setPhoto runs only if the compressed file exists; otherwise the result
                        // is dropped with no message.
                        if (new File(imagePath).exists()) {
                            setPhoto();
                        }
                    } else
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;

            case CHOOE_PHOTO_GALLARY:
                // A null intent, for example after the picker is cancelled, skips this branch.
                if (null != imageReturnedIntent && Activity.RESULT_OK == resultCode) {
                    pictureUri = imageReturnedIntent.getData();
                    if (pictureUri != null) {
                        // Here compressImage receives the content URI as a string, not a file path
                        // as in the camera branch.
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        if (new File(imagePath).exists()) {
                            setPhoto();
                        }
                    } else
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
        }
    }

    /**
     * The upload starts as soon as the preview is set; the screen has no separate save step.
     */
    private void setPhoto() {
        Glide.with(this).load(imagePath).into(ivProfilePic);
        updateProfile();
    }

    @Override
    public boolean isValidate() {
        if (TextUtils.isEmpty(imagePath)) {
            Utils.showToast(this, getString(R.string.msg_please_select_photo));
            return false;
        }
        return true;
    }

    private void updateProfile() {
        // Offline, the upload is skipped, but the preview that setPhoto loaded stays on screen.
        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> data = new HashMap<>();
        // The "url" entry carries the endpoint alongside the form fields. emp_photo holds the
        // local path of the compressed image.
        data.put("url", Const.SERVICE_URL.UPDATE_PROFILE);
        data.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        data.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        data.put("emp_photo", imagePath);
        // The requester reports back through onTaskCompleted with the UPDATE_PROFILE code, and
        // that callback removes the progress dialog.
        new MultiPartRequester(this, data, Const.SERVICE_CODE.UPDATE_PROFILE, this);
    }

    @Override
    public void onTaskCompleted(String response, int task_code) {
        switch (task_code) {
            case Const.SERVICE_CODE.UPDATE_PROFILE:
                Utils.removeCustomeProgressDialog();
                // parseProfile returns the photo path from the server. It is stored only when it
                // is non-empty and a user record exists, so the next onCreate loads it through
                // Glide.
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {
                    String imgPath = ParsingController.getInstance(this).parseProfile(response);
                    if (!TextUtils.isEmpty(imgPath) && emp != null) {
                        emp.setEmpPhoto(imgPath);
                        new DBAdapter(this).updateEmpUser(emp);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_change_password) {
            // Any other item is passed to super, but its result is ignored; the method returns
            // true in every case.
            startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
        } else
            super.onOptionsItemSelected(item);
        return true;
    }
}
