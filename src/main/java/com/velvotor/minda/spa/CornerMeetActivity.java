/*
 * Collects the closing details of a cluster meet: six text fields, an end time and photos. It then
 * posts them in one multipart request. onCreate reads the start time and start date from the
 * intent and wires the views. The time picker fills endhr/endmin, and camera or gallery results
 * are compressed, appended to arlstPhotos and redrawn by updateProfile. Submit runs isValidate and
 * then recordSave, and onTaskCompleted closes the screen once the server reports success.
 */
package com.velvotor.minda.spa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

public class CornerMeetActivity extends BaseActivity {

    /**
     * These inputs must all be non-empty before submit, and recordSave sends their trimmed text as
     * request fields.
     */
    EditText etClusterName, etMechParticipated, etEnrolledUSPCount, etRetailersCount, etUSPCouponCount, etTotalOrderValue;
    TextView tvEndTime, tvStartTime;
    private TimePickerDialog timePickerDialogEnd;
    /**
     * Compressed image file paths in the order they were added. Entry i is sent as photo(i+1), and
     * validation needs at least one.
     */
    ArrayList<String> arlstPhotos = new ArrayList<String>();
    Button btnSubmit;

    private Bitmap bitmap;
    /**
     * These request codes tell onActivityResult whether the result came from the camera or the
     * gallery.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * pictureUri and imagePath carry state from takePhoto to onActivityResult. For the camera,
     * imagePath is the file the capture app writes into.
     */
    private Uri pictureUri = null;
    private String imagePath;
    LinearLayout linPhotos, LinPhotoSelection;
    ImageView ivAddPhotos;
    TextView tvAddPhotos;
    String imageFileName = "JPEG_minda_profile.jpg";
    String spa_id = "", spa_type_id = "", start_time = "", start_Ddate = "";
    /**
     * -1 means "not set". The end values stay -1 until the picker fires, which isValidate rejects.
     * The start values stay -1 when no start time was passed, so any picked end time counts as
     * later than the start.
     */
    int endmin = -1, endhr = -1, starthr = -1, startmin = -1;
    /**
     * Holds the start date. It stays null when no start time extra was given, and isValidate then
     * compares today with today.
     */
    Calendar oldDatecal = null;
    /**
     * isValidate formats two calendars with this and treats equal strings as the same day.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corner_meet);
        initToolBar("Cluster Meet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        spa_id = getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");
        // The start time is split on colons, so "09:30:00" gives starthr 9 and startmin 30.
        if (!Utils.isEmpty(start_time)) {
            String[] arr = start_time.split(":");
            if (arr.length > 0) {
                starthr = Integer.parseInt(arr[0]);
                startmin = Integer.parseInt(arr[1]);
            }
            oldDatecal = Calendar.getInstance();
            try {
                // If the date fails to parse, oldDatecal keeps the current moment from
                // getInstance, so the same-day check against the clock still applies.
                oldDatecal.setTime(dateFormatter.parse(start_Ddate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvStartTime.setText("Start Time: " + start_time);
        etClusterName = (EditText) findViewById(R.id.etClusterName);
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
        // The picker dialog is built once here and reused each time the end-time view is tapped.
        initDate();
    }

    /**
     * The picker opens at the current hour and minute in 24-hour mode. A chosen time is shown
     * without zero padding, so 9:05 appears as "9:5:00".
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePickerDialogEnd = new TimePickerDialog(CornerMeetActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endmin = minute;
                endhr = hourOfDay;
                tvEndTime.setText("" + hourOfDay + ":" + minute + ":00");
            }
        }, hour, minute, true);
        timePickerDialogEnd.setTitle("Select End Time");
    }

    @Override
    public void onClick(View v) {
        // This activity is the single click listener for the add-photo controls, submit and the
        // end-time view. The view identity picks the action.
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

    /**
     * Checks run in a fixed order and stop at the first failure. Text fields get an error and
     * focus, and the other checks show a toast. The photo check only runs after every field and
     * time rule has passed.
     */
    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etClusterName.getText().toString().trim())) {
            etClusterName.setError("Please Enter value");
            etClusterName.requestFocus();
            return false;
        } else if (Utils.isEmpty(etMechParticipated.getText().toString().trim())) {
            etMechParticipated.setError("Please Enter value");
            etMechParticipated.requestFocus();
            return false;
        } else if (Utils.isEmpty(etEnrolledUSPCount.getText().toString().trim())) {
            etEnrolledUSPCount.setError("Please Enter value");
            etEnrolledUSPCount.requestFocus();
            return false;
        } else if (Utils.isEmpty(etUSPCouponCount.getText().toString().trim())) {
            etUSPCouponCount.setError("Please Enter value");
            etUSPCouponCount.requestFocus();
            return false;
        } else if (Utils.isEmpty(etRetailersCount.getText().toString().trim())) {
            etRetailersCount.setError("Please Enter value");
            etRetailersCount.requestFocus();
            return false;
        } else if (Utils.isEmpty(etTotalOrderValue.getText().toString().trim())) {
            etTotalOrderValue.setError("Please Enter value");
            etTotalOrderValue.requestFocus();
            return false;
        } else if (endhr == -1 || endmin == -1) {
            Utils.showToast(CornerMeetActivity.this, "Select end time.");
            return false;

        } else {
            Calendar c = Calendar.getInstance();
            int nowhr = c.get(Calendar.HOUR_OF_DAY);
            int nowmin = c.get(Calendar.MINUTE);
            String formattedDate1 = dateFormatter.format(c.getTimeInMillis());
            // With no start date, both strings come from now and are equal, so the check against
            // the current time always runs.
            String formattedDate2 = oldDatecal == null ? formattedDate1 : dateFormatter.format(oldDatecal.getTimeInMillis());
            // The end must be strictly after the start on the same clock, comparing hours first
            // and then minutes. With a start of 10:30, an end of 10:30 is rejected and 10:31
            // passes.
            if (starthr > endhr) {
                Utils.showToast(CornerMeetActivity.this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            } else if (starthr == endhr && startmin >= endmin) {
                Utils.showToast(CornerMeetActivity.this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            } else if (formattedDate1.equalsIgnoreCase(formattedDate2)) {
                if (endhr > nowhr) {
                    Utils.showToast(CornerMeetActivity.this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                } else if (endhr == nowhr && endmin > nowmin) {
                    Utils.showToast(CornerMeetActivity.this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                }
            }
            if (arlstPhotos.size() == 0) {
                Utils.showToast(CornerMeetActivity.this, "Please select photos");
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing is sent when isInternetAvailable reports false. The progress dialog shown here is
     * only removed in onTaskCompleted.
     */
    public void recordSave() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(CornerMeetActivity.this, null, false);
        HashMap<String, String> map = new HashMap<String, String>();
        // The endpoint travels in the same map as the form fields, under the "url" key.
        map.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);
        map.put("emp_code", PreferenceHelper.getInstance(CornerMeetActivity.this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(CornerMeetActivity.this).getImei());
        map.put("spa_type_id", spa_type_id);
        map.put("spa_id", spa_id);
        // The end time is sent unpadded in the same form the picker shows, for example "9:5:00".
        map.put("manual_end_time", "" + endhr + ":" + endmin + ":00");
        map.put("market_name", etClusterName.getText().toString().trim());
        map.put("enrolled_usp", etEnrolledUSPCount.getText().toString().trim());
        map.put("submitted_cpn", etUSPCouponCount.getText().toString().trim());
        map.put("mech_ele_visited", etMechParticipated.getText().toString().trim());
        map.put("mech_ele_of_ret", etRetailersCount.getText().toString().trim());
        map.put("total_ord_val", etTotalOrderValue.getText().toString().trim());
        // Photos go out as photo1, photo2 and so on, in list order, with one key per path.
        for (int i = 0; i < arlstPhotos.size(); i++) {
            map.put("photo" + (i + 1), arlstPhotos.get(i));
        }
        // This activity is passed as the listener, so the reply arrives in onTaskCompleted tagged
        // with SPA_END_ACTIVITY.
        new MultiPartRequester(CornerMeetActivity.this, map, Const.SERVICE_CODE.SPA_END_ACTIVITY, CornerMeetActivity.this);
    }

    /**
     * Only the end-activity reply is handled. The progress dialog is removed whatever the outcome,
     * but the screen only finishes when the parser reports success, so on failure the entries stay
     * and the user can resubmit.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.SERVICE_CODE.SPA_END_ACTIVITY:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(CornerMeetActivity.this).isSucessWithShowMsg(response)) {
                    finish();
                }
                break;
        }
    }

    /**
     * This overload appends a new compressed path, then rebuilds the whole photo strip.
     */
    public void updateProfile(String str) {
        arlstPhotos.add(str);
        updateProfile();
    }

    /**
     * The selection area is hidden at exactly five photos and shown again below five. The strip is
     * rebuilt from scratch so each remove tag matches the current list index.
     */
    public void updateProfile() {
        if (arlstPhotos.size() == 5) {
            LinPhotoSelection.setVisibility(View.GONE);
        } else if (arlstPhotos.size() < 5) {
            LinPhotoSelection.setVisibility(View.VISIBLE);
        }
        linPhotos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < arlstPhotos.size(); i++) {
            View view = inflater.inflate(R.layout.row_photos_list_layout, null);
            ImageView ivPhotos = (ImageView) view.findViewById(R.id.ivPhotos);
            Glide.with(this).load(arlstPhotos.get(i)).into(ivPhotos);
            ImageView ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            // The tag holds the index at build time. Removing index 1 of three photos shifts the
            // old index 2 down to 1, and the rebuild re-tags it.
            ivRemove.setTag(i);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgStr = v.getTag().toString().trim();
                    int pos = Integer.parseInt(imgStr);
                    arlstPhotos.remove(pos);
                    updateProfile();
                }
            });
            linPhotos.addView(view);
        }
    }

    /**
     * Item order matters: index 0 is the gallery and index 1 is the camera, matching the switch
     * below.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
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
        // The gallery pick returns a content URI in the result intent, which onActivityResult
        // reads under CHOOE_PHOTO_GALLARY.
        Intent gallaryintent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallaryintent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * The target file is created first and its path stored in imagePath. If creation fails, the
     * method returns without launching the camera.
     */
    private void takePhoto() {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        try {
            ImageNewHelper imageNewHelper = new ImageNewHelper();
            imageFile = imageNewHelper.createImageFile(CornerMeetActivity.this);
            imagePath = imageFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        try {
            // The authority string has to match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            pictureUri = FileProvider.getUriForFile(CornerMeetActivity.this, "com.velvotor.minda.provider", imageFile);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception ex) {
            Log.e("tester", ex.toString());
        }
        // The capture intent is only started when some installed app can handle it, and otherwise
        // nothing happens.
        if (imageIntent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(imageIntent, TAKE_PICTURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early and leave the photo list unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                // The camera writes to imagePath. compressImage returns a new path, which is only
                // added to the list if that file exists.
                if (pictureUri != null) {
                    ImageNewHelper imageNewHelper = new ImageNewHelper();
                    imagePath = imageNewHelper.compressImage(CornerMeetActivity.this, imagePath);
                    File imgFile = new File(imagePath);
                    if (imgFile.exists()) {
                        updateProfile(imagePath);
                    }
                } else {
                    Utils.showToast(CornerMeetActivity.this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                // For the gallery, the content URI string itself is handed to compressImage, and
                // its returned file path is what gets stored.
                if (data != null && Activity.RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        ImageNewHelper imageNewHelper = new ImageNewHelper();
                        imagePath = imageNewHelper.compressImage(CornerMeetActivity.this, pictureUri.toString());
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            updateProfile(imagePath);
                        }

                    } else {
                        Utils.showToast(CornerMeetActivity.this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
        }
    }

    /**
     * Queries the resolver for the URI. If there is no cursor, it falls back to the URI's path.
     * Otherwise it reads the DATA column of the first row.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }
}
