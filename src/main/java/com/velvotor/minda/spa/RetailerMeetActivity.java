/*
 * Collects a retailer meet report (market name, retailer and enrolled counts, order value, an end
 * time and photos) and submits it as one multipart request. onCreate reads the visit ids, the
 * manual start time and the start date from the launching intent and wires the views. The end-time
 * picker fills endhr/endmin, and gallery or camera results are compressed and appended to
 * arlstPhotos, which updateProfile redraws. Submit runs isValidate and then recordSave, and the
 * server reply comes back through onTaskCompleted. The start fields and oldDatecal are set in
 * onCreate and read only by isValidate.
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

/**
 * onClick, onTaskCompleted and isValidate override BaseActivity hooks, and this activity passes
 * itself as the click listener and as the request callback.
 */
public class RetailerMeetActivity extends BaseActivity {
    EditText etMarketName,etRetailerParticipated,etEnrolledUSPCount,etTotalOrderValue;
    LinearLayout LinPhotoSelection, linPhotos;
    ImageView ivAddPhotos;
    TextView tvAddPhotos, tvStartTime, tvEndTime;
    Button btnSubmit;
    /**
     * Local file paths of the compressed photos, in the order they were added; the entry at index
     * i is sent as "photo(i+1)".
     */
    ArrayList<String> arlstPhotos = new ArrayList<>();
    /**
     * Holds the camera output file from takePhoto until onActivityResult swaps it for the
     * compressed copy's path.
     */
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Set by takePhoto to the FileProvider uri and by a gallery pick to the returned uri; the
     * camera branch only checks it for null.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg", spa_id = "", spa_type_id = "";
    private TimePickerDialog timePickerDialogEnd;
    String start_time = "", start_Ddate = "";
    /**
     * A value of -1 means unset: the start pair comes from the intent's time and the end pair from
     * the picker.
     */
    int starthr = -1, startmin = -1, endhr = -1, endmin = -1;
    /**
     * Day the meeting started; it stays null when no start time was passed, and isValidate then
     * treats the start as today.
     */
    Calendar oldDatecal = null;
    /**
     * The same formatter parses the incoming start date and formats the day strings that
     * isValidate compares.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_meet);
        initToolBar("Retailer Meet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        spa_id = getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");
        // The start time is read as "H:M...", so "10:30:00" gives starthr 10 and startmin 30, and
        // any seconds part is ignored.
        if (!Utils.isEmpty(start_time)) {
            String time[] = start_time.split(":");
            if (time.length > 0) {
                starthr = Integer.parseInt(time[0]);
                startmin = Integer.parseInt(time[1]);
            }
            // If the start date fails to parse, oldDatecal keeps the current time, so validation
            // treats the meeting as same-day.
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
        tvStartTime.setText("Start Time: " + start_time);
        etMarketName = (EditText) findViewById(R.id.etMarketName);
        etRetailerParticipated = (EditText) findViewById(R.id.etRetailerParticipated);
        etEnrolledUSPCount = (EditText) findViewById(R.id.etEnrolledUSPCount);
        etTotalOrderValue = (EditText) findViewById(R.id.etTotalOrderValue);
        LinPhotoSelection = (LinearLayout) findViewById(R.id.LinPhotoSelection);
        tvAddPhotos = (TextView) findViewById(R.id.tvAddPhotos);
        ivAddPhotos = (ImageView) findViewById(R.id.ivAddPhotos);
        linPhotos = (LinearLayout) findViewById(R.id.linPhotos);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        ivAddPhotos.setOnClickListener(this);
        tvAddPhotos.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // The end-time dialog is built once here and only shown again from onClick.
        initDate();
    }

    /**
     * The picker opens at the current hour and minute in 24-hour mode; the locals shadow the start
     * fields, so those fields are left unchanged.
     */
    private void initDate() {
        final Calendar c = Calendar.getInstance();
        int starthr = c.get(Calendar.HOUR_OF_DAY);
        int startmin = c.get(Calendar.MINUTE);
        timePickerDialogEnd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endmin = minute;
                endhr = hourOfDay;
                // No zero padding is applied, so 9 and 5 display as "9:5:00"; recordSave sends the
                // same form.
                tvEndTime.setText(hourOfDay + ":" + minute + ":00");
            }
        }, starthr, startmin, true);
        timePickerDialogEnd.setTitle("Select End Time");
    }

    @Override
    public void onClick(View v) {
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
    public void onTaskCompleted(String response, int serviceCode) {
        // Only the end-activity reply is handled, and it closes the progress dialog opened in
        // recordSave.
        switch (serviceCode) {
            case Const.SERVICE_CODE.SPA_END_ACTIVITY:
                Utils.removeCustomeProgressDialog();
                // The screen closes only on success; on failure the form stays filled so the user
                // can submit again.
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order (four text fields, end time chosen, end after start, end not
     * later than now on the same day, at least one photo); the first failure shows its message and
     * returns false.
     */
    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etMarketName.getText().toString().trim())) {
            etMarketName.setError("Please Enter value");
            etMarketName.requestFocus();
            return false;
        } else if (Utils.isEmpty(etRetailerParticipated.getText().toString().trim())) {
            etRetailerParticipated.setError("Please Enter value");
            etRetailerParticipated.requestFocus();
            return false;
        } else if (Utils.isEmpty(etEnrolledUSPCount.getText().toString().trim())) {
            etEnrolledUSPCount.setError("Please Enter value");
            etEnrolledUSPCount.requestFocus();
            return false;
        } else if (Utils.isEmpty(etTotalOrderValue.getText().toString().trim())) {
            etTotalOrderValue.setError("Please Enter value");
            etTotalOrderValue.requestFocus();
            return false;
        } else if (endhr == -1 || endmin == -1) {
            Utils.showToast(this, "Select end time.");
            return false;
        } else {
            // These locals hold the current clock, while this.starthr and this.startmin are the
            // meeting start from the intent.
            final Calendar c = Calendar.getInstance();
            int starthr = c.get(Calendar.HOUR_OF_DAY);
            int startmin = c.get(Calendar.MINUTE);
            String startDate = dateFormatter.format(c.getTimeInMillis());
            String previousdate = oldDatecal == null ? startDate : dateFormatter.format(oldDatecal.getTimeInMillis());
            // With a start of 14:30, an end of 14:30 is rejected and 14:31 passes; with no start
            // time the fields stay -1, so these two checks always pass.
            if (this.starthr > endhr) {
                Utils.showToast(RetailerMeetActivity.this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            } else if (this.starthr == endhr && this.startmin >= endmin) {
                Utils.showToast(RetailerMeetActivity.this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            } else if (startDate.equalsIgnoreCase(previousdate)) {
                // On the same day the end time may not lie after the current time
                if (this.endhr > starthr) {
                    Utils.showToast(RetailerMeetActivity.this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                } else if (this.endhr == starthr && this.endmin > startmin) {
                    Utils.showToast(RetailerMeetActivity.this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                } else if (arlstPhotos.size() == 0) {
                    Utils.showToast(this, "Please select photos");
                    return false;
                } else {
                    return true;
                }
            } else if (arlstPhotos.size() == 0) {
                Utils.showToast(this, "Please select photos");
                return false;
            } else {
                return true;
            }
        }
    }

    public void recordSave() {
        // No request and no progress dialog when offline, so the form stays as it is.
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        // The endpoint travels inside the parameter map under the "url" key alongside the form
        // fields.
        params.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        params.put("spa_type_id", spa_type_id);
        params.put("spa_id", spa_id);
        params.put("manual_end_time", endhr + ":" + endmin + ":00");
        params.put("market_name", etMarketName.getText().toString().trim());
        params.put("enrolled_usp", etEnrolledUSPCount.getText().toString().trim());
        params.put("ret_visited", etRetailerParticipated.getText().toString().trim());
        params.put("total_ord_val", etTotalOrderValue.getText().toString().trim());
        // Photo keys are numbered from 1, so three photos become photo1, photo2 and photo3, each
        // holding a local file path.
        for (int i = 0; i < arlstPhotos.size(); i++) {
            params.put("photo" + (i + 1), arlstPhotos.get(i));
        }
        // The reply is delivered to onTaskCompleted with SPA_END_ACTIVITY as the service code.
        new MultiPartRequester(this, params, Const.SERVICE_CODE.SPA_END_ACTIVITY, this);
    }

    /**
     * Appends the new path and then redraws the whole strip.
     */
    public void updateProfile(String path) {
        arlstPhotos.add(path);
        updateProfile();
    }

    public void updateProfile() {
        // At most five photos can be added
        if (arlstPhotos.size() == 5) {
            LinPhotoSelection.setVisibility(View.GONE);
        } else if (arlstPhotos.size() < 5)
            LinPhotoSelection.setVisibility(View.VISIBLE);

        View view = null;
        // The strip is rebuilt from scratch on every change so each remove button's tag matches
        // its current list index.
        linPhotos.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(this);

        for (int i = 0; i < arlstPhotos.size(); i++) {
            view = mInflater.inflate(R.layout.row_photos_list_layout, null);
            ImageView ivPhotos;
            ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
            Glide.with(RetailerMeetActivity.this)
                    .load(arlstPhotos.get(i))
                    .into(ivPhotos);
            ImageView ivRemove;
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            // The tag is the list index; after a removal the rebuild renumbers the tags, so a
            // later tap still removes the right entry.
            ivRemove.setTag(i);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());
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
        // Item order decides the dispatch below: index 0 is the gallery and index 1 is the camera.
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)};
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
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, CHOOE_PHOTO_GALLARY);
    }

    /**
     * The target file is created before the camera starts so its path is known when the result
     * returns; if creation fails, nothing is launched.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            ImageNewHelper helper = new ImageNewHelper();
            photoFile = helper.createImageFile(this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The authority must match a provider declared in the manifest, or getUriForFile
            // throws and the intent goes out without an output uri.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception ex) {
            Log.e("tester", ex.toString());
        }
        // The camera is launched only if some app can handle the capture intent.
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A cancelled or failed result leaves arlstPhotos unchanged.
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case CHOOE_PHOTO_GALLARY:
                if (imageReturnedIntent != null && RESULT_OK == resultCode) {
                    pictureUri = imageReturnedIntent.getData();
                    if (pictureUri != null) {
                        // The picked content uri is compressed into a file, and the returned path
                        // is what gets listed and uploaded.
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        File imageFile = new File(imagePath);
                        // If the compressed file is missing, the result is dropped with no
                        // message.
                        if (!imageFile.exists())
                            return;
                        updateProfile(imagePath);
                    } else
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case TAKE_PICTURE:
                if (pictureUri != null) {
                    // Compresses the file the camera wrote at the path saved in takePhoto.
                    imagePath = new ImageNewHelper().compressImage(this, imagePath);
                    File imageFile = new File(imagePath);
                    if (!imageFile.exists())
                        return;
                    updateProfile(imagePath);
                } else
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                break;
        }
    }
}
