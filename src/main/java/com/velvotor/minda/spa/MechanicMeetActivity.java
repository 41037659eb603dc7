/*
 * Records the end of a mechanic meet. The launching intent supplies the meet's ids and its start
 * time and date. The screen collects six text fields, an end time from a 24-hour time picker, and
 * photos from the camera or gallery. Each photo is compressed to a local file whose path goes into
 * arlstPhotos and is drawn as a removable thumbnail. On submit, isValidate checks the fields, the
 * end time and the photo count, then recordSave posts everything as a multipart request, and
 * onTaskCompleted closes the screen once the response parses as a success.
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

public class MechanicMeetActivity extends BaseActivity {

    /**
     * Built once in initDate and reshown on every tap of tvEndTime; its listener is the only place
     * endhr and endmin are set.
     */
    private TimePickerDialog timePickerDialogEnd;

    TextView tvAddPhotos, tvStartTime,tvEndTime;
    EditText etMarketName, etMechParticipated,etEnrolledUSPCount,etUSPCouponCount,etRetailersCount,etTotalOrderValue;
    LinearLayout linRetailerNameList,LinPhotoSelection,linPhotos;
    ImageView ivAddPhotos;
    Button btnSubmit;
    private Bitmap bitmap;
    private String imagePath;
    /**
     * Local paths of compressed images in display order; the entry at index i is sent as parameter
     * photo(i+1).
     */
    ArrayList<String> arlstPhotos = new ArrayList<>();

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;

    /**
     * For the camera this is set to the FileProvider uri before launch, so a non-null value on
     * return means an output file was prepared.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg";
    String spa_id="", spa_type_id = "", start_time = "", start_Ddate = "";
    /**
     * -1 means no end time has been picked yet, and isValidate refuses to submit while either
     * value is still -1.
     */
    int endmin = -1, endhr = -1;
    /**
     * These stay -1 when no manual start time was passed, so any picked end time passes the
     * start-versus-end check.
     */
    int starthr = -1, startmin = -1;
    /**
     * Stays null without a start time, and isValidate then treats the start date as today.
     */
    Calendar oldDatecal = null;
    /**
     * Parses the start date extra and also compares days by their formatted strings.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic_meet);
        initToolBar("Mechanic Meet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spa_id = getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");
        // Example: "09:30:00" splits into starthr 9 and startmin 30; any seconds part is ignored.
        if (!Utils.isEmpty(start_time)) {
            String[] splitTime = start_time.split(":");
            if (splitTime.length > 0) {
                starthr = Integer.parseInt(splitTime[0]);
                startmin = Integer.parseInt(splitTime[1]);
            }
            // The calendar starts at the current time, so if parsing start_Ddate fails the start
            // date counts as today.
            oldDatecal = Calendar.getInstance();
            try {
                oldDatecal.setTime(dateFormatter.parse(start_Ddate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvStartTime.setText("Start Time: "+start_time);

        etMarketName = (EditText) findViewById(R.id.etMarketName);
        etMechParticipated = (EditText) findViewById(R.id.etMechParticipated);
        etEnrolledUSPCount = (EditText) findViewById(R.id.etEnrolledUSPCount);
        etUSPCouponCount = (EditText) findViewById(R.id.etUSPCouponCount);
        etRetailersCount = (EditText) findViewById(R.id.etRetailersCount);
        etTotalOrderValue = (EditText) findViewById(R.id.etTotalOrderValue);
        LinPhotoSelection = (LinearLayout) findViewById(R.id.LinPhotoSelection);
        tvAddPhotos = (TextView) findViewById(R.id.tvAddPhotos);
        ivAddPhotos = (ImageView) findViewById(R.id.ivAddPhotos);
        linPhotos = (LinearLayout) findViewById(R.id.linPhotos);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        ivAddPhotos.setOnClickListener(this);
        tvAddPhotos.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Must run during onCreate, because onClick shows timePickerDialogEnd without a null
        // check.
        initDate();



    }

    /**
     * Seeds the picker with the current hour and minute in 24-hour mode. A pick of 14:05 stores 14
     * and 5 and displays "14:5:00", because minutes are not zero-padded.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        timePickerDialogEnd = new TimePickerDialog(MechanicMeetActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endmin = minute;
                endhr = hourOfDay;
                tvEndTime.setText(hourOfDay + ":" + minute+":00");
            }
        }, hour, minute, true);
        timePickerDialogEnd.setTitle("Select End Time");
    }

    @Override
    public void onClick(View view) {
        if (view == ivAddPhotos || view == tvAddPhotos) {
            showPictureDialog();
        }
        else if(view == btnSubmit){
            if (isValidate()) {
                recordSave();
            }
        } else if (view == tvEndTime) {
            timePickerDialogEnd.show();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: each text field in screen order
     * (the empty one gets an error and focus), then that an end time was picked, that it comes
     * after the start, that it is not in the future when the start date is today, and finally that
     * at least one photo is present.
     */
    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etMarketName.getText().toString().trim())) {
            etMarketName.setError(("Please Enter value"));
            etMarketName.requestFocus();
            return false;
        } else if (Utils.isEmpty(etMechParticipated.getText().toString().trim())) {
            etMechParticipated.setError(("Please Enter value"));
            etMechParticipated.requestFocus();
            return false;
        } else if (Utils.isEmpty(etEnrolledUSPCount.getText().toString().trim())) {
            etEnrolledUSPCount.setError(("Please Enter value"));
            etEnrolledUSPCount.requestFocus();
            return false;
        }  else if (Utils.isEmpty(etUSPCouponCount.getText().toString().trim())) {
            etUSPCouponCount.setError(("Please Enter value"));
            etUSPCouponCount.requestFocus();
            return false;
        }
        else if (Utils.isEmpty(etRetailersCount.getText().toString().trim())) {
            etRetailersCount.setError(("Please Enter value"));
            etRetailersCount.requestFocus();
            return false;
        } else if (Utils.isEmpty(etTotalOrderValue.getText().toString().trim())) {
            etTotalOrderValue.setError(("Please Enter value"));
            etTotalOrderValue.requestFocus();
            return false;
        }  else if (endhr == -1 || endmin == -1) {
            Utils.showToast(this, "Select end time.");
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            String currentDate = dateFormatter.format(calendar.getTimeInMillis());
            String oldDate = oldDatecal != null ? dateFormatter.format(oldDatecal.getTimeInMillis()) : currentDate;
            // Only hours and minutes are compared, on the same day. With a start of 10:30, an end
            // of 10:30 is rejected and 10:31 passes. An end of 00:15 after a 23:00 start is
            // rejected.
            if (starthr > endhr) {
                Utils.showToast(this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            } else if (starthr == endhr && startmin >= endmin) {
                Utils.showToast(this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            }
            // On the start date the end time may not lie in the future
            if (currentDate.equalsIgnoreCase(oldDate)) {
                // With a current time of 15:20, an end of 15:25 is rejected and 15:20 is accepted.
                if (endhr > hour) {
                    Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                } else if (endhr == hour && endmin > minute) {
                    Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                }
            }
            if (arlstPhotos.size() == 0) {
                Utils.showToast(this, "Please select photos");
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Returns without sending anything when isInternetAvailable is false. The progress dialog
     * opened here is closed in onTaskCompleted.
     */
    public void recordSave() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> hmAPIParams = new HashMap<>();
        // The endpoint travels in the same map as the form values, under the key "url".
        hmAPIParams.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);
        hmAPIParams.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        hmAPIParams.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        hmAPIParams.put("spa_type_id", spa_type_id);
        hmAPIParams.put("spa_id", spa_id);
        // Uses the same unpadded format shown in tvEndTime, e.g. "14:5:00".
        hmAPIParams.put("manual_end_time",endhr + ":" + endmin+":00");

        hmAPIParams.put("market_name", etMarketName.getText().toString().trim());
        hmAPIParams.put("enrolled_usp", etEnrolledUSPCount.getText().toString().trim());
        hmAPIParams.put("submitted_cpn", etUSPCouponCount.getText().toString().trim());
        hmAPIParams.put("mech_ele_visited", etMechParticipated.getText().toString().trim());
        hmAPIParams.put("mech_ele_of_ret", etRetailersCount.getText().toString().trim());
        hmAPIParams.put("total_ord_val", etTotalOrderValue.getText().toString().trim());

        // With three photos this adds photo1, photo2 and photo3 in list order.
        for (int i = 0; i < arlstPhotos.size(); i++) {
            hmAPIParams.put("photo"+(i+1), arlstPhotos.get(i));
        }
        // Passing this as the listener routes the reply to onTaskCompleted with the
        // SPA_END_ACTIVITY code.
        new MultiPartRequester(this, hmAPIParams, Const.SERVICE_CODE.SPA_END_ACTIVITY, this);

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.SERVICE_CODE.SPA_END_ACTIVITY:
                Utils.removeCustomeProgressDialog();
                // The screen closes only on success; otherwise it stays open with the entered
                // data, so the user can submit again.
                if(ParsingController.getInstance(this).isSucessWithShowMsg(response)){
                    finish();
                }
                break;
        }
    }

    /**
     * Appends the new path and redraws the whole thumbnail strip.
     */
    public void updateProfile(String uri) {
        arlstPhotos.add(uri);
        updateProfile();
    }

    /**
     * Rebuilds every thumbnail from arlstPhotos, so each remove button's tag always equals its
     * current list index. Removing index 1 of three photos rebuilds the strip with tags 0 and 1.
     */
    public void updateProfile() {
        // Hides the add-photo row once five photos are held and shows it again below five.
        if(arlstPhotos.size() == 5){
            LinPhotoSelection.setVisibility(View.GONE);
        }else if(arlstPhotos.size() < 5){
            LinPhotoSelection.setVisibility(View.VISIBLE);
        }
        linPhotos.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < arlstPhotos.size(); i++) {

            View view = layoutInflater.inflate(R.layout.row_photos_list_layout, null);

            ImageView imageView = view.findViewById(R.id.ivPhotos);
            Glide.with(this).load(arlstPhotos.get(i)).into(imageView);
            ImageView ivRemove = view.findViewById(R.id.ivRemove);
            ivRemove.setTag(i);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parsing the tag to an int makes this remove by position, not by object
                    // equality.
                    int position = Integer.parseInt(view.getTag().toString().trim());
                    arlstPhotos.remove(position);
                    updateProfile();
                }
            });

            linPhotos.addView(view);
        }
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {getString(R.string.text_gallary), getString(R.string.text_camera)};
        // Index 0 of the dialog items is the gallery and index 1 is the camera, matching the order
        // of pictureDialogItems.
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
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * Creates the target file first and keeps its path in imagePath, because the camera writes to
     * the EXTRA_OUTPUT uri and returns no path of its own. If the file cannot be created, a toast
     * is shown and no camera is launched.
     */
    private void takePhoto() {//start camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = null;
        try {
            imageFile = new ImageNewHelper().createImageFile(this);
            imagePath = imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToast(this, getString(R.string.msg_unable_select_image));
            return;
        }
        try {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws. Here that exception is only logged.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", imageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

        } catch (Exception ex) {
            Log.e("tester", ex.toString());
        }
        // If no app can handle image capture, nothing is launched and no message is shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
//start the image capture Intent
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled or failed results are dropped, leaving the photo list unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case TAKE_PICTURE:
                if (null != pictureUri) {//from camera
                    ImageNewHelper mImageHelper = new ImageNewHelper();
                    // Replaces imagePath with the path of the compressed copy, and the photo is
                    // added only if that file exists.
                    imagePath = mImageHelper.compressImage(this, imagePath);

                    File file = new File(imagePath);
                    if (file.exists()) {
                        updateProfile(imagePath);

                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }

                break;
            case CHOOE_PHOTO_GALLARY:
                if (null != imageReturnedIntent && RESULT_OK == resultCode) {
                    pictureUri = imageReturnedIntent.getData();
                    if (pictureUri != null) {
                        ImageNewHelper mImageHelper = new ImageNewHelper();
                        // The gallery uri is passed to compressImage as a string, and the returned
                        // path becomes the stored photo.
                        imagePath = mImageHelper.compressImage(this, pictureUri.toString());

                        File file = new File(imagePath);
                        if (file.exists()) {
                            updateProfile(imagePath);

                        }
                    } else {
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                    }
                }

                break;
        }
    }
}
