/*
 * Lets the signed-in employee change their password. When the button is tapped, the form is
 * checked against the locally stored password, and then the old and new passwords, the employee
 * code and the device IMEI are sent to the change-password service. The reply comes back in
 * onTaskCompleted, which removes the progress dialog shown before the request. Only a successful
 * reply saves the new password locally and closes the screen.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvotor.minda.R;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity {

	private EditText etCurrentPassword, etNewPassword, etRetypeNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initToolBar(getString(R.string.text_chnage_password));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		etRetypeNewPassword = (EditText) findViewById(R.id.etRetypeNewPassword);
		// The activity itself handles the click, and onClick routes it by view id.
		findViewById(R.id.btnChangePassword).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChangePassword:
			if (isValidate()) {
				changePassword();
			}
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which puts the error text on that field
	 * and focuses it. A mismatch between the new and retyped passwords is shown as a toast
	 * instead.
	 */
	@Override
	public boolean isValidate() {
		String errMsg = null;
		if (TextUtils.isEmpty(etCurrentPassword.getText().toString())) {
			etCurrentPassword.setError(getString(R.string.msg_please_enter_current_password));
			etCurrentPassword.requestFocus();
			return false;
		}
		// The current password is checked against the locally stored copy before any network call
		// is made.
		if (!PreferenceHelper.getInstance(this).isPassword(etCurrentPassword.getText().toString())) {
			etCurrentPassword.setError(getString(R.string.msg_enter_wrong_password));
			etCurrentPassword.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
			etNewPassword.setError(getString(R.string.msg_please_enter_new_password));
			etNewPassword.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(etRetypeNewPassword.getText().toString())) {
			etRetypeNewPassword.setError(getString(R.string.msg_retype_password));
			etRetypeNewPassword.requestFocus();
			return false;
		}
		// The comparison is exact and case-sensitive, so "abc1" and "Abc1" count as a mismatch.
		if (!etNewPassword.getText().toString()
				.equals(etRetypeNewPassword.getText().toString())) {
			errMsg = getString(R.string.msg_new_passowrd_not_matching);
		}

		if (TextUtils.isEmpty(errMsg)) {
			return true;
		} else {
			Utils.showToast(this, errMsg);
			return false;
		}
	}
	private void changePassword() {
		// Without a connection the method returns here, before the progress dialog is shown.
		if (!isInternetAvailable()) {
			return;
		}
		Utils.showCustomeProgressDialog(this, null, false);
		// One map carries both the target URL and the form fields. It is passed with the service
		// code, and this activity is passed as the callback that receives the reply.
		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("url", Const.SERVICE_URL.CHANGE_PASSWORD);
		headerMap.put("emp_code", PreferenceHelper.getInstance(
				this).getEmpCode());
		headerMap.put("old_pswd", etCurrentPassword.getText().toString());
		headerMap.put("new_pswd", etNewPassword.getText().toString());
		headerMap.put("emp_device_imei", PreferenceHelper.getInstance(
				this).getImei());
		new HttpAsyncRequester(this, headerMap,
				Const.SERVICE_CODE.CHANGE_PASSWORD, this);
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		switch (serviceCode) {
		case Const.SERVICE_CODE.CHANGE_PASSWORD:
			// The dialog is removed whatever the reply says.
			Utils.removeCustomeProgressDialog();
			if(ParsingController.getInstance(this).isSucessWithShowMsg(response)){
				// The new password is read from the field again when the reply arrives, and it
				// replaces the stored copy that later isValidate calls compare against.
				PreferenceHelper.getInstance(this).putPassword(etNewPassword.getText().toString());
				finish();
			}
			break;

		}
	}
}
