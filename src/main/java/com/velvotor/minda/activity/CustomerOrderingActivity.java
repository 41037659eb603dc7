/*
 * Lets the user pick an item group and then a category for one customer, then opens the product
 * list for that pair. Groups load from the server on start. Choosing a group clears the category
 * state and requests that group's categories. Both replies return through onTaskCompleted, which
 * refills listGroup or listCategory for the selection dialogs. The customer's email, phone and
 * address views open a mail chooser, the dialer or the contact details screen.
 */
package com.velvotor.minda.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Category;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.components.SelectCategoryDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerOrderingActivity extends BaseActivity {

	private TextView tvSelectGroup, tvSelectCategory, tvSelectSubCategory, tvCustomerEmail, tvCustomerName, tvCustomerPhone, tvCustomerAddress;
	/**
	 * The same list instances are handed to SelectCategoryDialog, so replies must clear and refill
	 * them rather than replace them.
	 */
	private ArrayList<Category> listGroup, listCategory, listSubCategory;

	/**
	 * selectedGroup must be set before a category can be picked. selectedCat is cleared whenever
	 * the group changes or categories reload.
	 */
	private Category selectedGroup, selectedCat;
	private Customer customer;
	private CustomerTerritory customerTeri;

	String order_from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_ordering);
		initToolBar(getString(R.string.text_customer_ordering));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		findViewById(R.id.btnGetRecords).setOnClickListener(this);
		order_from = getIntent().getStringExtra("order_from");
		tvSelectGroup = (TextView) findViewById(R.id.tvSelectGroup);
		tvSelectCategory = (TextView) findViewById(R.id.tvSelectCategory);
		tvSelectSubCategory = (TextView) findViewById(R.id.tvSelectSubCategory);
		tvSelectGroup.setOnClickListener(this);
		tvSelectCategory.setOnClickListener(this);
		tvSelectSubCategory.setOnClickListener(this);

		listGroup = new ArrayList<Category>();
		listSubCategory = new ArrayList<Category>();
		listCategory = new ArrayList<Category>();

		customer = (Customer) getIntent().getSerializableExtra("customer");
		// Only passed on to the product screen.
		customerTeri = (CustomerTerritory) getIntent().getSerializableExtra("customer_root");

		tvCustomerEmail = (TextView) findViewById(R.id.tvCustomerEmail);
		tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		tvCustomerPhone = (TextView) findViewById(R.id.tvCustomerPhone);
		tvCustomerAddress = (TextView) findViewById(R.id.tvCustomerAddress);

		tvCustomerEmail.setText(customer.getCustEmail());
		tvCustomerName.setText(customer.getCustName());
		// Falls back to the mobile number when the phone is null or empty.
		if (!TextUtils.isEmpty(customer.getCustPhone()))
			tvCustomerPhone.setText(customer.getCustPhone());
		else
			tvCustomerPhone.setText(customer.getCustMobile());
		tvCustomerAddress.setText(customer.getCustAddress());

		tvCustomerEmail.setOnClickListener(this);
		tvCustomerPhone.setOnClickListener(this);
		tvCustomerAddress.setOnClickListener(this);

		getGroup();

	}

	/**
	 * Requests the item groups. The reply arrives in onTaskCompleted under ITEM_GROUP. Without
	 * internet it returns before showing the progress dialog.
	 */
	private void getGroup() {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", Const.SERVICE_URL.ITEM_GROUP);
		map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		new HttpAsyncRequester(this, map, Const.SERVICE_CODE.ITEM_GROUP, CustomerOrderingActivity.this);
	}

	/**
	 * Requests the categories of the named group. The reply arrives under ITEM_CATEGORY.
	 */
	private void getCategory(String groupName) {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", Const.SERVICE_URL.ITEM_CATEGORY);
		map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		map.put("item_group", groupName);
		map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
		new HttpAsyncRequester(CustomerOrderingActivity.this, map, Const.SERVICE_CODE.ITEM_CATEGORY, CustomerOrderingActivity.this);
	}

	private void getSubCategory(String groupName, String categoryName) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetRecords:
			// Forwards the selections together with the customer, territory, code and order_from.
			// It then finishes, so going back skips this screen.
			if (isValidate()) {
				Intent intent = new Intent(this, CustomerProductItemsActivity.class);
				intent.putExtra("selected_group", selectedGroup);
				intent.putExtra("selected_category", selectedCat);
				intent.putExtra("customer_root", customerTeri);
				intent.putExtra("cust_code", customer.getCustCode());
				intent.putExtra("customer", customer);
				intent.putExtra("order_from", order_from);
				
				startActivity(intent);
				finish();
			}
			break;
		case R.id.tvSelectGroup:
			// A new group resets the category label and lists before the group's categories are
			// fetched.
			new SelectCategoryDialog(this, getString(R.string.text_select_group), listGroup) {

				@Override
				public void onItemClick(Category cat) {
					selectedGroup = cat;
					tvSelectGroup.setText(selectedGroup.getName());
					tvSelectGroup.setSelected(true);
					selectedCat = null;
					listCategory.clear();
					listSubCategory.clear();
					tvSelectCategory.setText(getString(R.string.text_select_category));
					tvSelectCategory.setSelected(false);
					getCategory(selectedGroup.getName());
					dismiss();
				}
			}.show();

			break;
		case R.id.tvSelectCategory:
			// Category clicks are ignored silently until a group is chosen.
			if (selectedGroup == null)
				return;
			
			new SelectCategoryDialog(this, getString(R.string.text_select_category), listCategory) {

				@Override
				public void onItemClick(Category cat) {
					selectedCat = cat;
					tvSelectCategory.setText(selectedCat.getName());
					tvSelectCategory.setSelected(true);
					getSubCategory(selectedGroup.getName(), selectedCat.getName());
					dismiss();

				}
			}.show();

			break;
		case R.id.tvSelectSubCategory:
			

			break;

		case R.id.tvCustomerEmail:
			if (!TextUtils.isEmpty(tvCustomerEmail.getText().toString())) {

				// A mailto URI with the address opens the chooser of mail apps.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", tvCustomerEmail.getText().toString(), null));
				startActivity(Intent.createChooser(intent, "Send email..."));

			}
			break;

		case R.id.tvCustomerPhone:
			if (!TextUtils.isEmpty(tvCustomerPhone.getText().toString())) {
				Intent dialIntent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in. It places no call.
				dialIntent.setAction(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse("tel:" + tvCustomerPhone.getText().toString()));
				startActivity(dialIntent);
			}
			break;

		case R.id.tvCustomerAddress:
			if (customer == null)
				return;
			Intent intent = new Intent(CustomerOrderingActivity.this, CustomerContactDetailActivity.class);

			intent.putExtra("customer", customer);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	public boolean isValidate() {
		String msg = null;
		if (selectedGroup == null)
			msg = getString(R.string.msg_please_select_group);
		else if (selectedCat == null)
			msg = getString(R.string.msg_please_select_category);
		if (msg == null)
			return true;
		Utils.showToast(this, msg);
		return false;
	}

	@Override
	public void onTaskCompleted(String response, int request_code) {
		switch (request_code) {
		case Const.SERVICE_CODE.ITEM_CATEGORY:
			Utils.removeCustomeProgressDialog();
			if (ParsingController.getInstance(this).isSucess(response)) {
				// Clears the previous group's categories and selection before parsing, so stale
				// entries do not remain in the dialog.
				listCategory.clear();
				listSubCategory.clear();
				tvSelectCategory.setText(getString(R.string.text_select_category));
				tvSelectSubCategory.setText(getString(R.string.text_select_sub_cat));
				tvSelectCategory.setSelected(false);
				tvSelectSubCategory.setSelected(false);
				selectedCat = null;
				ParsingController.getInstance(this).parseCategory(response, listCategory);
			}

			break;
		case Const.SERVICE_CODE.ITEM_SUB_CATEGORY:
			Utils.removeCustomeProgressDialog();
			if (ParsingController.getInstance(this).isSucess(response)) {
				listSubCategory.clear();
				ParsingController.getInstance(this).parseSubCategory(response, listSubCategory);

			}
			break;
		case Const.SERVICE_CODE.ITEM_GROUP:
			Utils.removeCustomeProgressDialog();
			if (ParsingController.getInstance(this).isSucess(response)) {
				// A fresh group list also drops any categories and category selection that
				// depended on the old groups.
				listGroup.clear();
				listCategory.clear();
				listSubCategory.clear();
				tvSelectCategory.setSelected(false);
				tvSelectSubCategory.setSelected(false);
				tvSelectCategory.setText(getString(R.string.text_select_category));
				tvSelectSubCategory.setText(getString(R.string.text_select_sub_cat));
				selectedCat = null;
				ParsingController.getInstance(this).parseGroup(response, listGroup);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case 123:
			if (RESULT_OK == resultCode) {
				setResult(resultCode);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
