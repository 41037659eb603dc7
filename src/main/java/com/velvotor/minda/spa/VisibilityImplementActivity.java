/*
 * Collects the end-of-visit report for a visibility implementation activity: six count fields, an
 * end time and one to five photos, then uploads them in one multipart request. onCreate reads the
 * spa ids, start time and start date from the launching intent, binds the views and builds the
 * end-time picker. onClick sends taps to the photo chooser, the picker, or validation followed by
 * recordSave. Photos come back through onActivityResult as file paths, are appended to arlstPhotos
 * and redrawn by updateProfile. onTaskCompleted closes the progress dialog and finishes the screen
 * only when the response parses as a success.
 */
package com.velvotor.minda.spa;

import android.app.Activity;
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

public class VisibilityImplementActivity extends BaseActivity {

    TextView tvEndTime, tvStartTime;

    LinearLayout LinPhotoSelection, linPhotos;
    TextView tvAddPhotos;
    ImageView ivAddPhotos;
    Button btnSubmit;
    EditText etRetailersCount, etInstallCount, etMerchandized, etPlanogrammed, etBranding, etCbpCirculate;

    /**
     * Local file paths of the chosen photos, in the order they were added. They are uploaded as
     * photo1 to photoN, and the selection row is hidden once five are held.
     */
    ArrayList<String> arlstPhotos = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    private Uri pictureUri = null;
    private Bitmap bitmap;
    String imageFileName = "JPEG_minda_profile.jpg";
    /**
     * Absolute path of the camera target file, set by takePhoto. onActivityResult replaces it with
     * the path that compressImage returns.
     */
    private String imagePath;
    private TimePickerDialog timePickerDialogEnd;
    String spa_id = "", spa_type_id = "", start_time = "", start_Ddate = "";

    /**
     * -1 means "not set". Validation rejects the form until the picker sets endhr and endmin.
     * starthr and startmin stay -1 when no start time was passed, so any picked end time passes
     * the start-time comparison.
     */
    int endmin = -1, endhr = -1, starthr = -1, startmin = -1;
    /**
     * Start date taken from the intent. When it is null, validation treats the start day as today.
     */
    Calendar oldDatecal = null;

    /**
     * Date-only formatter. It parses the intent's start date and turns calendar days into strings
     * that can be compared.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visibility_implementation);
        initToolBar("Visibility Implementation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        spa_id = getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");

        // The start time must have at least hours and minutes separated by colons, e.g. "09:30:00"
        // gives starthr 9 and startmin 30.
        if (!Utils.isEmpty(start_time)) {
            String[] arr = start_time.split(":");
            if (arr.length > 0) {
                starthr = Integer.parseInt(arr[0]);
                startmin = Integer.parseInt(arr[1]);
            }
            oldDatecal = Calendar.getInstance();
            try {
                // If parsing fails, oldDatecal keeps the current time, so the same-day check
                // compares today with today.
                oldDatecal.setTime(dateFormatter.parse(start_Ddate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvStartTime.setText("Start Time: " + start_time);

        etRetailersCount = (EditText) findViewById(R.id.etRetailersCount);
        etInstallCount = (EditText) findViewById(R.id.etInstallCount);
        etPlanogrammed = (EditText) findViewById(R.id.etPlanogrammed);
        etBranding = (EditText) findViewById(R.id.etBranding);
        etCbpCirculate = (EditText) findViewById(R.id.etCbpCirculate);
        etMerchandized = (EditText) findViewById(R.id.etMerchandized);

        LinPhotoSelection = (LinearLayout) findViewById(R.id.LinPhotoSelection);
        tvAddPhotos = (TextView) findViewById(R.id.tvAddPhotos);
        ivAddPhotos = (ImageView) findViewById(R.id.ivAddPhotos);
        linPhotos = (LinearLayout) findViewById(R.id.linPhotos);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        ivAddPhotos.setOnClickListener(this);
        tvAddPhotos.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The end-time picker is built once, seeded with the time at which the screen was created.
        initDate();


    }

    private void initDate() {

        Calendar newCalendar = Calendar.getInstance();

        int newhr, newmin;
        newhr = newCalendar.get(Calendar.HOUR_OF_DAY);
        newmin = newCalendar.get(Calendar.MINUTE);


        // 24-hour picker. Its listener stores the chosen hour and minute for validation and
        // upload. Minutes are shown unpadded, so 9:05 appears as "9:5:00".
        timePickerDialogEnd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                endmin = minute;
                endhr = hourOfDay;
                tvEndTime.setText(hourOfDay + ":" + minute + ":" + "00");

            }

        }, newhr, newmin, true);


        timePickerDialogEnd.setTitle("Select Start Time");
    }

    @Override
    public void onClick(View v) {

        // The add-photo image and its label open the same chooser.
        if (v == ivAddPhotos || v == tvAddPhotos) {
            showPictureDialog();
        } else if (v == btnSubmit) {
            if (isValidate()) {
                recordSave();
            }
        } else if (v == tvEndTime) {
            timePickerDialogEnd.show();
        }
    }

    @Override
    public boolean isValidate() {


        // The six fields are checked in screen order, and checking stops at the first empty one,
        // which gets an error and the focus.
        if (Utils.isEmpty(etRetailersCount.getText().toString().trim())) {

            etRetailersCount.setError("Please Enter value");
            etRetailersCount.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etInstallCount.getText().toString().trim())) {

            etInstallCount.setError("Please Enter value");
            etInstallCount.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etMerchandized.getText().toString().trim())) {

            etMerchandized.setError("Please Enter value");
            etMerchandized.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etPlanogrammed.getText().toString().trim())) {

            etPlanogrammed.setError("Please Enter value");
            etPlanogrammed.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etBranding.getText().toString().trim())) {

            etBranding.setError("Please Enter value");
            etBranding.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etCbpCirculate.getText().toString().trim())) {

            etCbpCirculate.setError("Please Enter value");
            etCbpCirculate.requestFocus();
            return false;
        }

        if (endhr == -1 || endmin == -1) {
            Utils.showToast(this, "Select end time.");
            return false;
        }
        Calendar newCalendar = Calendar.getInstance();
        int newhr, newmin;
        newhr = newCalendar.get(Calendar.HOUR_OF_DAY);
        newmin = newCalendar.get(Calendar.MINUTE);
        // Both dates are formatted without time, so equalsIgnoreCase compares calendar days. The
        // "not later than now" checks apply only when the start day is today.
        String current_Date = dateFormatter.format(Long.valueOf((newCalendar.getTimeInMillis())));
        String old_Date = oldDatecal == null ? current_Date : dateFormatter.format(Long.valueOf((oldDatecal.getTimeInMillis())));

        // Times are compared within a single day. For example, with a start of 10:30, an end of
        // 10:30 is rejected and 10:31 passes this step. If the start day is today and it is now
        // 10:20, endhr equals newhr and 31 > 20, so 10:31 is rejected as being in the future. An
        // end of 00:15 after a start of 23:50 is also rejected.
        if (starthr > endhr) {
            Utils.showToast(this, getResources().getString(R.string.end_time_start_time_msg));
            return false;
        } else if (starthr == endhr && startmin >= endmin) {
            Utils.showToast(this, getResources().getString(R.string.end_time_start_time_msg));
            return false;
        } else if (current_Date.equalsIgnoreCase(old_Date) && endhr > newhr) {
            Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
            return false;
        } else if (current_Date.equalsIgnoreCase(old_Date) && endhr == newhr && endmin > newmin) {
            Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
            return false;
        }

        // At least one photo is required.
        if (arlstPhotos.size() == 0) {
            Utils.showToast(this, "Please select photos");
            return false;
        }


        return true;
    }

    public void recordSave() {


        // When isInternetAvailable is false, the method returns without showing the dialog or
        // sending anything.
        if (!isInternetAvailable())
            return;

        // The progress dialog stays up until onTaskCompleted removes it.
        Utils.showCustomeProgressDialog(this, null, false);


        HashMap<String, String> map = new HashMap<>();
        // The target url travels in the same map as the form fields.
        map.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("spa_type_id", spa_type_id);

        map.put("spa_id", spa_id);
        // Built the same unpadded way as the text shown on screen, e.g. "9:5:00".
        map.put("manual_end_time", endhr + ":" + endmin + ":00");
        map.put("ret_mech_visited", etRetailersCount.getText().toString().trim());
        map.put("rec_total", etInstallCount.getText().toString().trim());
        map.put("merch_total", etMerchandized.getText().toString().trim());
        map.put("plan_total", etPlanogrammed.getText().toString().trim());
        map.put("scr_total", etBranding.getText().toString().trim());
        map.put("cbp_circulate", etCbpCirculate.getText().toString().trim());
        // Keys are one-based, so the first path is sent as photo1.
        for (int i = 0; i < arlstPhotos.size(); i++)
            map.put("photo" + (i + 1), arlstPhotos.get(i));
        // Passing this as the listener delivers the response to onTaskCompleted with the
        // SPA_END_ACTIVITY code.
        new MultiPartRequester(this, map, Const.SERVICE_CODE.SPA_END_ACTIVITY, this);


    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        // Only the end-activity response is handled. The dialog is removed whatever the outcome,
        // and the screen stays open on failure so the user can submit again.
        switch (serviceCode) {
            case Const.SERVICE_CODE.SPA_END_ACTIVITY:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {
                    finish();
                }
                break;

        }

    }

    /**
     * Appends the new path, then redraws the whole photo strip.
     */
    public void updateProfile(String path) {

        arlstPhotos.add(path);
        updateProfile();

    }

    public void updateProfile() {

        // The selection row is hidden at exactly five photos and shown again when a removal drops
        // the count below five.
        if (arlstPhotos.size() == 5) {
            LinPhotoSelection.setVisibility(View.GONE);
        } else if (arlstPhotos.size() < 5) {
            LinPhotoSelection.setVisibility(View.VISIBLE);
        }

        // Every row is rebuilt on each call, which keeps the rows matched to the list.
        linPhotos.removeAllViews();
        LayoutInflater li = LayoutInflater.from(this);
        for (int i = 0; i < arlstPhotos.size(); i++) {
            View rowView = li.inflate(R.layout.row_photos_list_layout, null);
            ImageView ivPhotos = (ImageView) rowView.findViewById(R.id.ivPhotos);
            Glide.with(this).load(arlstPhotos.get(i)).into(ivPhotos);
            ImageView ivRemove = (ImageView) rowView.findViewById(R.id.ivRemove);
            // The tag holds the row's index at build time. Each removal triggers a full rebuild,
            // so tags stay aligned with arlstPhotos positions.
            ivRemove.setTag(i);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString().trim());
                    // Calls remove(int), so the photo is removed by position, not by value.
                    arlstPhotos.remove(pos);
                    updateProfile();
                }
            });
            linPhotos.addView(rowView);
        }
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        // The item order must match the switch below: index 0 is the gallery and index 1 is the
        // camera.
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
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        ImageNewHelper imageNewHelper = new ImageNewHelper();
        try {
            // The target file is created first. If creation throws, the method returns without
            // launching the camera.
            file = imageNewHelper.createImageFile(this);
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws. That exception is only logged, and the intent then goes out without
            // EXTRA_OUTPUT.
            pictureUri = FileProvider.getUriForFile(this,
                    "com.velvotor.minda.provider",
                    file);

            // With EXTRA_OUTPUT the camera writes the full image into the file, so the result
            // branch reads imagePath rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        // The camera is launched only if some installed app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (Activity.RESULT_OK != resultCode) return;

        switch (requestCode) {
            case CHOOE_PHOTO_GALLARY:
                if (null != data && Activity.RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        // The gallery content uri is passed to compressImage as a string. The
                        // returned path is added only if a file exists there.
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            updateProfile(imagePath);
                        }

                    } else {
                        Utils.showToast(VisibilityImplementActivity.this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;

            case TAKE_PICTURE:
                if (null != pictureUri) {
                    // The camera branch compresses the file written at the path saved by
                    // takePhoto, then applies the same existence check before adding it.
                    imagePath = new ImageNewHelper().compressImage(this, imagePath);

                    File imgFile = new File(imagePath);
                    if (imgFile.exists()) {
                        updateProfile(imagePath);
                    }

                } else {
                    Utils.showToast(VisibilityImplementActivity.this, getString(R.string.msg_unable_select_image));
                }

                break;
        }
    }
}
