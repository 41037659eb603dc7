/*
 * Collects the closing figures for one program session and uploads them with photos. onCreate
 * reads the session ids, start time and start date from the launching Intent and turns them into
 * starthr, startmin and oldDatecal. The end time comes from a 24-hour picker into endhr and
 * endmin. Photos come from the gallery or camera through onActivityResult and are kept as paths in
 * arlstPhotos, which updateProfile redraws as removable thumbnails. Submit runs isValidate and
 * then recordSave, whose multipart reply returns to onTaskCompleted, which closes the screen on
 * success.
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

public class UNOStarActivity extends BaseActivity
{

    TextView tvEndTime, tvStartTime;
    EditText etRetailersCount, etEnrolledCount, etEnrolledUSPCount, etQueryCount,
            etTotalOrderValue, etCpnScanned;
    ImageView ivAddPhotos;
    TextView tvAddPhotos;
    Button btnSubmit;
    LinearLayout LinPhotoSelection;
    LinearLayout linPhotos;
    /**
     * Paths of compressed photos, in the order added; position i is sent as "photo" + (i + 1), and
     * reaching 5 entries hides the add controls.
     */
    ArrayList<String> arlstPhotos = new ArrayList<>();
    private TimePickerDialog timePickerDialogEnd;
    private Bitmap bitmap;
    /**
     * Set in takePhoto before the camera starts, so onActivityResult can compress that same file;
     * it is then overwritten with the compressed path.
     */
    private String imagePath;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Camera output URI; the TAKE_PICTURE branch only proceeds when takePhoto got as far as
     * assigning it.
     */
    private Uri pictureUri = null;
    String imageFileName = "JPEG_minda_profile.jpg";

    String spa_id = "";
    String spa_type_id = "";
    String start_time = "";
    String start_Ddate = "";
    /**
     * -1 means not set; isValidate rejects a missing end time, while start values stay -1 when no
     * start time was passed.
     */
    int endmin = -1, endhr = -1, starthr = -1, startmin = -1;
    /**
     * Stays null without a start time, in which case isValidate treats the session as started
     * today.
     */
    Calendar oldDatecal = null;
    /**
     * Parses the start-date extra and formats today's date, so the two can be compared as strings.
     */
    private SimpleDateFormat dateFormatter = Utils.get12OnlyDateFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uno_star);

        initToolBar("UNO Star-Program Implementation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spa_id= getIntent().getStringExtra("spa_id");
        spa_type_id = getIntent().getStringExtra("spa_type_id");
        start_time = getIntent().getStringExtra("manual_start_time");
        start_Ddate = getIntent().getStringExtra("start_datte");

        // Expects "hour:minute..." text, e.g. "09:30:00" gives starthr 9 and startmin 30.
        if (!Utils.isEmpty(start_time))
        {
            String[] starttime = start_time.split(":");
            if (starttime.length > 0)
            {
                starthr = Integer.parseInt(starttime[0]);
                startmin = Integer.parseInt(starttime[1]);
            }

            // The start date is kept so isValidate can tell whether the session began on the
            // current day.
            oldDatecal = Calendar.getInstance();
            try
            {
                oldDatecal.setTime(dateFormatter.parse(start_Ddate));
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }


        tvEndTime = findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(this);

        tvStartTime = findViewById(R.id.tvStartTime);
        // The start time is shown as received, not reformatted.
        tvStartTime.setText("Start Time: "+start_time);

        etEnrolledCount= findViewById(R.id.etEnrolledCount);
        etRetailersCount = findViewById(R.id.etRetailersCount);
        etEnrolledUSPCount = findViewById(R.id.etEnrolledUSPCount);
        etCpnScanned = findViewById(R.id.etCpnScanned);
        etQueryCount = findViewById(R.id.etQueryCount);
        etTotalOrderValue = findViewById(R.id.etTotalOrderValue);

        LinPhotoSelection = findViewById(R.id.LinPhotoSelection);
        tvAddPhotos = findViewById(R.id.tvAddPhotos);
        ivAddPhotos = findViewById(R.id.ivAddPhotos);

        linPhotos = findViewById(R.id.linPhotos);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Both the icon and the label open the same photo source dialog.
        ivAddPhotos.setOnClickListener(this);
        tvAddPhotos.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);

        // Must run after tvEndTime is found, because the picker's listener writes into it.
        initDate();
    }

    private void initDate()
    {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        // The picker opens at the current hour and minute.
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        timePickerDialogEnd = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute)
                    {
                        // The ints, not the label, feed isValidate and recordSave; the label is
                        // not zero-padded, so 9:05 shows as "9:5:00".
                        endmin = minute;
                        endhr = hourOfDay;
                        tvEndTime.setText(hourOfDay + ":" + minute+":00");
                    }
                }, mHour, mMinute, true);
        timePickerDialogEnd.setTitle("Select End Time");



    }

    @Override
    public void onClick(View v)
    {
        if (v == ivAddPhotos || v == tvAddPhotos)
        {
            showPictureDialog();

        }
        else if(v== btnSubmit)
        {
            if (isValidate())
            {
                recordSave();
            }
        }
        else if (v==tvEndTime)
        {
            timePickerDialogEnd.show();
        }
    }

    @Override
    public boolean isValidate()
    {
        // Fields are checked in this order, and only the first empty one gets an error and focus
        // per tap.
        if (Utils.isEmpty(etRetailersCount.getText().toString().trim()))
        {
            etRetailersCount.setError("Please Enter value");
            etRetailersCount.requestFocus();
            return false;
        }
        else  if (Utils.isEmpty(etEnrolledCount.getText().toString().trim()))
        {
            etEnrolledCount.setError("Please Enter value");
            etEnrolledCount.requestFocus();
            return false;
        }
        else  if (Utils.isEmpty(etEnrolledUSPCount.getText().toString().trim()))
        {
            etEnrolledUSPCount.setError("Please Enter value");
            etEnrolledUSPCount.requestFocus();
            return false;
        }
        else  if (Utils.isEmpty(etQueryCount.getText().toString().trim()))
        {
            etQueryCount.setError("Please Enter value");
            etQueryCount.requestFocus();
            return false;
        }
        else  if (Utils.isEmpty(etTotalOrderValue.getText().toString().trim()))
        {
            etTotalOrderValue.setError("Please Enter value");
            etTotalOrderValue.requestFocus();
            return false;
        }
        else  if (Utils.isEmpty(etCpnScanned.getText().toString().trim()))
        {
            etCpnScanned.setError("Please Enter value");
            etCpnScanned.requestFocus();
            return false;
        }
        else if (endhr == -1 || endmin == -1)
        {
           Utils.showToast(UNOStarActivity.this, "Select end time.");
           return false;
        }
        else
        {
            // Current hour and minute are read at submit time, not when the screen opened.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            String curDate = dateFormatter.format(mcurrentTime.getTimeInMillis());
            String startedDate = oldDatecal == null ? curDate : dateFormatter.format(oldDatecal.getTimeInMillis());

            // Only times of day are compared, hour first: with a start of 10:30, an end of 10:30
            // fails on startmin >= endmin, 10:31 passes, and 9:59 fails on the hour.
            if (starthr > endhr)
            {
                Utils.showToast(UNOStarActivity.this, getResources().getString(R.string.end_time_start_time_msg));
                return false;
            }
            else if (starthr == endhr)
            {
                if (startmin >= endmin)
                {
                    Utils.showToast(UNOStarActivity.this, getResources().getString(R.string.end_time_start_time_msg));
                    return false;
                }
            }

            // Only for a session started today, the end time may not be later than now: at 14:20,
            // an end of 14:25 fails and 14:20 passes.
            if (curDate.equalsIgnoreCase(startedDate))
            {
                if (endhr > hour)
                {
                    Utils.showToast(UNOStarActivity.this, getResources().getString(R.string.end_time_current_time_msg));
                    return false;
                }
                else if (endhr == hour)
                {
                    if (endmin > minute)
                    {
                        Utils.showToast(UNOStarActivity.this, getResources().getString(R.string.end_time_current_time_msg));
                        return false;
                    }
                }
            }

            // At least one photo is required; the upper limit of five is kept by hiding the add
            // controls instead.
            if(arlstPhotos.size()==0)
            {
                Utils.showToast(UNOStarActivity.this, "Please select photos");
                return false;
            }
        }
           return true;
    }

    public void recordSave()
    {
        // Returns before the progress dialog is shown, so no dialog is left open without a
        // request.
        if (!isInternetAvailable()) {
            return;
        }
        // Dismissed in onTaskCompleted when the reply for this service code arrives.
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> map = new HashMap<String, String>();

        // The target URL travels in the same map as the form values.
        map.put("url", Const.SERVICE_URL.SPA_END_ACTIVITY);
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("spa_type_id", spa_type_id);
        map.put("spa_id", spa_id);
        // Rebuilt from the ints in the same unpadded form as the label, e.g. "9:5:00".
        map.put("manual_end_time", endhr+":"+endmin+":00");
        map.put("ret_mech_visited",etRetailersCount.getText().toString().trim());
        // Keys are paired with fields as written here: enrolled_usp takes etEnrolledCount and
        // submitted_cpn takes etEnrolledUSPCount, so renaming either side means checking this
        // mapping.
        map.put("enrolled_usp",etEnrolledCount.getText().toString().trim());
        map.put("submitted_cpn",etEnrolledUSPCount.getText().toString().trim());
        map.put("qry_solved",etQueryCount.getText().toString().trim());
        map.put("total_ord_val",etTotalOrderValue.getText().toString().trim());
        map.put("cpn_scanned",etCpnScanned.getText().toString().trim());
        // Three photos produce the keys photo1, photo2 and photo3.
        for (int i = 0; i < arlstPhotos.size(); i++)
        {
            map.put("photo" + (i + 1), arlstPhotos.get(i));
        }

        // This activity is passed as the listener, so the reply arrives in onTaskCompleted tagged
        // with SPA_END_ACTIVITY.
        new MultiPartRequester(this, map, Const.SERVICE_CODE.SPA_END_ACTIVITY, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode)
    {
        if (requestCode == Const.SERVICE_CODE.SPA_END_ACTIVITY)
        {
            Utils.removeCustomeProgressDialog();
            // On a failed reply the screen stays open with all inputs intact, so the user can
            // submit again.
            if (ParsingController.getInstance(this).isSucessWithShowMsg(response))
            {
               finish();
            }
        }
    }

    /**
     * Appends the new path and then redraws the whole photo strip.
     */
    public void updateProfile(String path)
    {
        arlstPhotos.add(path);
        updateProfile();
    }

    public void updateProfile()
    {

        // Hides the add controls at exactly five photos and shows them again after a removal.
        if (arlstPhotos.size() == 5)
        {
            LinPhotoSelection.setVisibility(View.GONE);
        }
        else if (arlstPhotos.size() < 5)
        {
            LinPhotoSelection.setVisibility(View.VISIBLE);
        }


        // All rows are rebuilt each time so that each remove button's tag matches its current list
        // index.
        linPhotos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(UNOStarActivity.this);
        for (int i = 0; i < arlstPhotos.size(); i++)
        {
            View view = inflater.inflate(R.layout.row_photos_list_layout, null);
            ImageView ivPhotos = view.findViewById(R.id.ivPhotos);
            Glide.with(UNOStarActivity.this).load(arlstPhotos.get(i)).into(ivPhotos);
            ImageView iv_remove = view.findViewById(R.id.ivRemove);
            // The tag holds the list index; removing index 1 of three shifts the third photo to
            // index 1, and the redraw retags it.
            iv_remove.setTag(i);
            iv_remove.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The list removal happens before the redraw, which recreates every row from
                    // the shortened list.
                    int index = Integer.parseInt(v.getTag().toString().trim());
                    arlstPhotos.remove(index);
                    updateProfile();
                }
            });
            linPhotos.addView(view);
        }

    }

    private void showPictureDialog()
    {
        // Item order matters: position 0 is the gallery and 1 the camera, matching the switch
        // below.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(UNOStarActivity.this);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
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

    private void choosePhoto()
    {
        // Picks from shared image storage; the chosen URI comes back in the Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOE_PHOTO_GALLARY);
    }

    private void takePhoto()
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try
        {
            // The target file is created before the camera starts, and its path is remembered for
            // onActivityResult.
            photoFile = new ImageNewHelper().createImageFile(this);
            imagePath = photoFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToast(UNOStarActivity.this, getString(R.string.msg_unable_select_image));
            return;
        }
        try
        {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws and the toast is shown.
            pictureUri = FileProvider.getUriForFile(this, "com.velvotor.minda.provider", photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception ex) {
            Log.e("tester", ex.toString());
            Utils.showToast(UNOStarActivity.this, getString(R.string.msg_unable_select_image));
            return;
        }
        // Without an app that handles image capture, nothing starts and no message is shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both sources, leaving the photo list
        // unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode)
        {
            case TAKE_PICTURE:
                if (null != pictureUri)
                {
                    // compressImage returns a new path, and only a file that exists on disk is
                    // added to the list.
                    imagePath = new ImageNewHelper().compressImage(UNOStarActivity.this, imagePath);
                    if(new File(imagePath).exists()) {
                        updateProfile(imagePath);
                    }

                } else {
                    Utils.showToast(UNOStarActivity.this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (data != null && RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (null != pictureUri)
                    {
                        // The gallery URI is passed as a string to compressImage, and only an
                        // existing result file is added.
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        if(new File(imagePath).exists()) {
                            updateProfile(imagePath);
                        }

                    }
                    else
                    {
                        // Shown when the gallery result carries no URI.
                        Utils.showToast(UNOStarActivity.this, getString(R.string.msg_unable_select_image));
                    }
                }
                break;
        }
    }
}
