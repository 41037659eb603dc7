/*
 * Lets a user request a password reset by username. A tap on the button checks that the field is
 * not empty, then sends the username and device identifier to the forgot-password service.
 * Whatever message ParsingController extracts from the reply is shown in an OK dialog, and the
 * screen stays open.
 */
package com.velvotor.minda.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvotor.minda.R;
import com.velvotor.minda.dialog.InfoOkDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText etForgetPassUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initToolBar(getString(R.string.text_forget_pass));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etForgetPassUserName = (EditText) findViewById(R.id.etForgetPassUserName);
        findViewById(R.id.btnForgetPassword).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Set before calling super.onResume so the value is already in place when the base class's
        // resume logic runs.
        super.doNotChekGps = true;
        super.onResume();
    }

    /**
     * The submit button is the only view given a click listener here, so every click is treated as
     * a submit.
     */
    @Override
    public void onClick(View v) {
        if (isValidate()) {
            getForgetPassword();
        }
    }

    @Override
    public boolean isValidate() {
        // The text is not trimmed, so a username of only spaces passes this check.
        if (TextUtils.isEmpty(etForgetPassUserName.getText().toString())) {
            etForgetPassUserName.setError(getString(R.string.msg_please_enter_user_name));
            return false;
        }
        return true;
    }

    private void getForgetPassword() {
        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(ForgetPasswordActivity.this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.EMP_FORGOT_PASS);
        params.put("emp_username", etForgetPassUserName.getText().toString());
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(ForgetPasswordActivity.this, params, Const.SERVICE_CODE.EMP_FORGOT_PASS, this);
    }

    /**
     * Removes the progress dialog shown in getForgetPassword before showing the reply.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (requestCode == Const.SERVICE_CODE.EMP_FORGOT_PASS) {
            Utils.removeCustomeProgressDialog();
            showOkDialog(ParsingController.getInstance(ForgetPasswordActivity.this).getSucessMsg(response));
        }
    }

    private void showOkDialog(String message) {
        new InfoOkDialog(this, message) {
            @Override
            public void onOkClicked(DialogInterface dialog) {
                dialog.dismiss();
            }
        }.show();
    }
}
