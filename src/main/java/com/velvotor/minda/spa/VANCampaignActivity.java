/*
 * Records the end of a van campaign: the start town, the towns visited, retailer and mechanic
 * counts, order totals, the end town, an end time chosen in a 24-hour dialog, and photos taken
 * with the camera or picked from the gallery. onCreate reads the campaign ids, the start time and
 * the start date from the launching intent, and isValidate later checks the chosen end time
 * against them. Towns and photo paths are kept in two lists, and every change redraws the matching
 * row container from scratch so each row's delete tag equals its list index. Submitting runs
 * isValidate and then recordSave, which sends everything as one multipart request. onTaskCompleted
 * closes the progress dialog and finishes the screen when the parser reports success.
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

public class VANCampaignActivity extends BaseActivity {

    /**
     * Town names added with btnAddTown. On submit they are joined with commas into town_list, and
     * validation needs at least one.
     */
    ArrayList<String> arlstTown = new ArrayList<>();
    /**
     * Paths of compressed photo files. Each is sent as photo1, photo2 and so on, in list order.
     */
    ArrayList<String> arlstPhotos = new ArrayList<>();
    Button btnAddTown, btnSubmit;
    EditText etRetailerVisitCount, etRetailerPlaceOrderCount, etMechVisitCount, etEnrolledCount, etSubmittedCoupon, etTotalOrderValue, etStartTownName, etEndTownName, etTownName;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * For the camera, the FileProvider URI of the file to write. For the gallery, the URI that was
     * returned. A null value after a camera result leads to the "unable to select image" toast.
     */
    private Uri pictureUri = null;
    /**
     * Path of the camera's target file, then replaced by the path that compressImage returns.
     */
    private String imagePath;
    private Bitmap bitmap;
    LinearLayout linTownList, linPhotos, LinPhotoSelection;
    TextView tvAddPhotos, tvEndTime, tvStartTime;
    ImageView ivAddPhotos;
    String imageFileName = "JPEG_minda_profile.jpg", spa_id = "", spa_type_id = "", start_time = "", start_Ddate = "";
    private TimePickerDialog timePickerDialogEnd;
    /**
     * -1 means not chosen yet. Submission is refused while endhr or endmin is still -1, and
     * starthr and startmin stay -1 when the intent gave no start time.
     */
    int endmin = -1, endhr = -1, starthr = -1, startmin = -1;
    /**
     * Start date from the intent, or null when there was no start time. In that case validation
     * treats the start day as today.
     */
    Calendar oldDatecal = null;
    /**
     * The same formatter parses the start date and formats both days, so they can be compared as
     * strings.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_campaign);
        initToolBar("Van Campaign");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spa_id = getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");
        // The start time is split on ':', so "09:30" gives starthr 9 and startmin 30. The date is
        // parsed only in this branch. If parsing fails, oldDatecal keeps the current time and so
        // counts as today.
        if (!Utils.isEmpty(start_time)) {
            String[] strArrays = start_time.split(":");
            if (strArrays.length > 0) {
                starthr = Integer.parseInt(strArrays[0]);
                startmin = Integer.parseInt(strArrays[1]);
            }
            oldDatecal = Calendar.getInstance();
            try {
                oldDatecal.setTime(dateFormatter.parse(start_Ddate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvStartTime.setText("Start Time: " + start_time);
        etStartTownName = (EditText) findViewById(R.id.etStartTownName);
        etTownName = (EditText) findViewById(R.id.etTownName);
        etRetailerVisitCount = (EditText) findViewById(R.id.etRetailerVisitCount);
        etRetailerPlaceOrderCount = (EditText) findViewById(R.id.etRetailerPlaceOrderCount);
        etMechVisitCount = (EditText) findViewById(R.id.etMechVisitCount);
        etEnrolledCount = (EditText) findViewById(R.id.etEnrolledCount);
        etSubmittedCoupon = (EditText) findViewById(R.id.etSubmittedCoupon);
        etTotalOrderValue = (EditText) findViewById(R.id.etTotalOrderValue);
        etEndTownName = (EditText) findViewById(R.id.etEndTownName);
        linTownList = (LinearLayout) findViewById(R.id.linTownList);
        LinPhotoSelection = (LinearLayout) findViewById(R.id.LinPhotoSelection);
        tvAddPhotos = (TextView) findViewById(R.id.tvAddPhotos);
        ivAddPhotos = (ImageView) findViewById(R.id.ivAddPhotos);
        linPhotos = (LinearLayout) findViewById(R.id.linPhotos);
        linPhotos = (LinearLayout) findViewById(R.id.linPhotos);
        btnAddTown = (Button) findViewById(R.id.btnAddTown);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The activity is the listener for all four views, and onClick tells them apart by
        // reference.
        btnAddTown.setOnClickListener(this);
        ivAddPhotos.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Builds the end-time dialog once here. Each tap on tvEndTime reuses it.
        initDate();
    }

    /**
     * The dialog opens at the current hour and minute and stores the choice in endhr and endmin.
     * The label is not zero-padded, so 9:05 shows as "9:5:00".
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePickerDialogEnd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                endmin = minute;
                endhr = hour;
                tvEndTime.setText(hour + ":" + minute + ":00");
            }
        }, hour, minute, true);//Yes 24 hour time
        timePickerDialogEnd.setTitle("Select End Time");
    }

    @Override
    public void onClick(View view) {
        if (view == btnAddTown) {
            // Trimming rejects names made only of spaces. The field is cleared after a name is
            // accepted so the next town can be typed.
            String townName = etTownName.getText().toString().trim();
            if (!Utils.isEmpty(townName)) {
                etTownName.setText("");
                addTownList(townName);
            } else {
                etTownName.setError("Enter Town Name");
                etTownName.requestFocus();
            }
        } else if (view == tvEndTime) {
            timePickerDialogEnd.show();
        } else if (view == ivAddPhotos || view == tvAddPhotos) {
            showPictureDialog();
        } else if (view == btnSubmit) {
            if (isValidate()) {
                recordSave();
            }
        }
    }

    /**
     * Api call to save the van campaign end activity
     */
    public void recordSave() {
        // Returns before the progress dialog is shown, so going offline does not leave a dialog
        // open.
        if (!isInternetAvailable()) {
            return;
        }
        // This dialog stays up until onTaskCompleted removes it.
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        // The endpoint URL goes in the same map as the form fields, under the "url" key.
        params.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);

        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        params.put("spa_type_id", spa_type_id);
        params.put("spa_id", spa_id);
        // Uses the same unpadded form as the end-time label, for example 18:5:00.
        params.put("manual_end_time", endhr + ":" + endmin + ":00");
        params.put("start_town", etStartTownName.getText().toString().trim());
        // The first name is taken as it is and later ones get a comma prefix, so ["A","B","C"]
        // becomes "A,B,C" with no leading comma.
        String townNames = "";
        for (String town : arlstTown) {
            if (Utils.isEmpty(townNames)) {
                townNames = town;
            } else {
                townNames += "," + town;
            }
        }
        params.put("town_list", townNames);
        params.put("ret_visited", etRetailerVisitCount.getText().toString().trim());
        params.put("ret_placed_ord", etRetailerPlaceOrderCount.getText().toString().trim());
        params.put("mech_ele_visited", etMechVisitCount.getText().toString().trim());
        params.put("enrolled_usp", etEnrolledCount.getText().toString().trim());
        params.put("submitted_cpn", etSubmittedCoupon.getText().toString().trim());
        params.put("total_ord_val", etTotalOrderValue.getText().toString().trim());
        params.put("end_town", etEndTownName.getText().toString().trim());
        // Photo keys start at 1, so three photos give photo1, photo2 and photo3.
        for (int i = 0; i < arlstPhotos.size(); i++) {
            params.put("photo" + (i + 1), arlstPhotos.get(i));
        }
        // This activity is passed in as the listener, so the reply comes back through
        // onTaskCompleted with this service code.
        new MultiPartRequester(this, params, Const.SERVICE_CODE.SPA_END_ACTIVITY, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Only the reply to the end-activity request is handled here.
        if (serviceCode == Const.SERVICE_CODE.SPA_END_ACTIVITY) {
            Utils.removeCustomeProgressDialog();
            // On failure the screen stays open so the user can submit again. The parser handles
            // showing the message.
            if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {
                finish();
            }
        }
    }

    @Override
    public boolean isValidate() {
        // The checks run in form order and stop at the first failure, which gets an error and the
        // focus.
        if (Utils.isEmpty(etStartTownName.getText().toString().trim())) {
            etStartTownName.setError("Enter Start Town Name");
            etStartTownName.requestFocus();
            return false;
        }
        // The list itself has no input, so the error is shown on the town entry field.
        if (arlstTown.size() == 0) {
            etTownName.setError("Enter town Name");
            etTownName.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etRetailerVisitCount.getText().toString().trim())) {
            etRetailerVisitCount.setError("Please enter value");
            etRetailerVisitCount.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etRetailerPlaceOrderCount.getText().toString().trim())) {
            etRetailerPlaceOrderCount.setError("Please enter value");
            etRetailerPlaceOrderCount.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etMechVisitCount.getText().toString().trim())) {
            etMechVisitCount.setError("Please enter value");
            etMechVisitCount.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etEnrolledCount.getText().toString().trim())) {
            etEnrolledCount.setError("Please enter value");
            etEnrolledCount.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etSubmittedCoupon.getText().toString().trim())) {
            etSubmittedCoupon.setError("Please enter value");
            etSubmittedCoupon.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etTotalOrderValue.getText().toString().trim())) {
            etTotalOrderValue.setError("Please enter value");
            etTotalOrderValue.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etEndTownName.getText().toString().trim())) {
            etEndTownName.setError("Please enter end Town");
            etEndTownName.requestFocus();
            return false;
        }

        //Validate End Time
        if (endhr != -1 && endmin != -1) {
            Calendar newCalendar = Calendar.getInstance();
            int currentHr = newCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMin = newCalendar.get(Calendar.MINUTE);

            // Both days are formatted with dateFormatter, so only the calendar day matters in the
            // comparison, not the time of day.
            String todayStr = dateFormatter.format(newCalendar.getTimeInMillis());
            String oldStr = oldDatecal != null ? dateFormatter.format(oldDatecal.getTimeInMillis()) : todayStr;

            // With a start of 10:30, an end of 9:45 fails on the hour, 10:30 fails on the minute
            // because equal is not allowed, and 10:31 passes. When starthr is -1, neither check
            // can fail.
            if (starthr > endhr) {
                Utils.showToast(this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            }
            if (starthr == endhr && startmin >= endmin) {
                Utils.showToast(this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            }
            // Only on the start day is the end time capped at the current time. At 14:20, an end
            // of 14:21 is rejected and 14:20 is accepted.
            if (todayStr.equalsIgnoreCase(oldStr)) {
                if (endhr > currentHr) {
                    Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                }
                if (endhr == currentHr && endmin > currentMin) {
                    Utils.showToast(this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                }
            }
        } else {
            Utils.showToast(this, "Select end time.");
            return false;
        }

        // At least one photo is required before submitting.
        if (arlstPhotos.size() == 0) {
            Utils.showToast(this, "Please select photos");
            return false;
        }
        return true;
    }

    /**
     * Adds the name, then redraws every row.
     */
    private void addTownList(String townName) {
        arlstTown.add(townName);
        addTownList();
    }

    /**
     * Every row is rebuilt, and each delete icon is tagged with its position at build time.
     * Redrawing after a removal gives the remaining rows new tags, so the tags keep matching the
     * list indices.
     */
    private void addTownList() {
        linTownList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < arlstTown.size(); i++) {
            final View rowView = inflater.inflate(R.layout.row_town_list_layout, null);

            TextView tvItemName = (TextView) rowView.findViewById(R.id.tvItemName);
            tvItemName.setText(arlstTown.get(i));

            ImageView ivDeleteItem = (ImageView) rowView.findViewById(R.id.ivRemove);
            ivDeleteItem.setTag(i);
            ivDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is an int, so remove(int) removes by position, not by value.
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    arlstTown.remove(index);
                    addTownList();
                }
            });
            linTownList.addView(rowView);
        }
    }

    /**
     * Called with a compressed path from onActivityResult. Adds it, then redraws.
     */
    public void updateProfile(String photoPath) {
        arlstPhotos.add(photoPath);
        updateProfile();
    }

    public void updateProfile() {
        // The photo selection area is hidden at exactly five photos and shown again below five,
        // for example after a delete.
        if (arlstPhotos.size() == 5) {
            LinPhotoSelection.setVisibility(View.GONE);
        } else if (arlstPhotos.size() < 5) {
            LinPhotoSelection.setVisibility(View.VISIBLE);
        }
        linPhotos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < arlstPhotos.size(); i++) {
            final View rowView = inflater.inflate(R.layout.row_photos_list_layout, null);

            ImageView ivPhotos = (ImageView) rowView.findViewById(R.id.ivPhotos);
            // Glide loads each stored file path into its thumbnail.
            Glide.with(this)
                    .load(arlstPhotos.get(i))
                    .into(ivPhotos);

            ImageView ivDeleteItem = (ImageView) rowView.findViewById(R.id.ivRemove);
            // Uses the same tag-as-index scheme as the town rows, and redraws after each delete.
            ivDeleteItem.setTag(i);
            ivDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    arlstPhotos.remove(index);
                    updateProfile();
                }
            });
            linPhotos.addView(rowView);
        }
    }

    /**
     * Show Dialog for Camera Launch and Gallery Launch
     */
    private void showPictureDialog() {
        // Item order sets which: 0 opens the gallery and 1 opens the camera.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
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

    /*
     * Launch Gallery to select photo
     */
    private void choosePhoto() {
        // Picks from external image storage. The chosen URI comes back under CHOOE_PHOTO_GALLARY.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOE_PHOTO_GALLARY);
    }

    /*
     * launch camera to take photo
     */
    private void takePhoto() {
        // The target file is created before launching. If creation throws, no camera is started.
        // imagePath is saved now because the result handler needs it to find the file the camera
        // wrote.
        Intent camear = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureFile = null;
        try {
            ImageNewHelper helper = new ImageNewHelper();
            pictureFile = helper.createImageFile(this);
            imagePath = pictureFile.getAbsolutePath();

        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        pictureUri = null;
        try {
            // The file is exposed through a FileProvider content URI so the camera app can write
            // to it. pictureUri stays null if this fails.
            pictureUri = FileProvider.getUriForFile(this,
                    "com.velvotor.minda.provider",
                    pictureFile);
            camear.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }
        // The camera starts only when an app can handle the capture intent. Otherwise the tap does
        // nothing.
        if (camear.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(camear, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (RESULT_OK != resultCode)
            return;

        switch (requestCode) {
            // The camera's file is compressed, imagePath is replaced by the path returned, and
            // that path is added only if the file exists.
            case TAKE_PICTURE:
                if (pictureUri != null) {
                    ImageNewHelper h = new ImageNewHelper();
                    imagePath = h.compressImage(this, imagePath);
                    if (new File(imagePath).exists()) {
                        updateProfile(imagePath);
                    }
                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                // The gallery URI is passed to compressImage as a string. The result gets the same
                // existence check as a camera photo.
                if (data != null && RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        ImageNewHelper h = new ImageNewHelper();
                        imagePath = h.compressImage(this, pictureUri.toString());
                        if (new File(imagePath).exists()) {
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
