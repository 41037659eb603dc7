/*
 * Shows the cart stored locally for one customer, lets the user change quantities or delete lines,
 * and sends the whole cart to the server as an order. onCreate loads the cart rows from the local
 * database into listProduct. The list adapter renders that list, and updateTotal sums it into the
 * price and quantity totals. Placing an order runs from the button to the remark dialog, then
 * prepareJson, placeOrder and the server reply in onTaskCompleted. On success the customer's cart
 * and distributor rows are deleted locally and the screen closes.
 */
package com.velvotor.minda.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.CartExpandbleListAdapter;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.Distributor;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.bean.ItemProduct;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.EnterQuantityDialogNew;
import com.velvotor.minda.dialog.OrderReamarkDialogNew;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.AppLog;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrderCartActivity extends BaseActivity {

	private ArrayList<ItemProduct> listProduct;
	private CartExpandbleListAdapter adapter;
	private ExpandableListView listViewCart;
	private TextView tvEmptyCart, tvTotal, tvTotalQty, tvCustomerName, tvDistrbutorName;
	/**
	 * Totals set only by updateTotal and read by prepareJson for the order header. They stay 0
	 * while the cart is empty.
	 */
	float totalPrice = 0;
	int totalQty = 0;
	private Customer customer;
	private Distributor dist;
	private Employee emp;
	/**
	 * Copied from the launching intent into the place-order request unchanged. It is null if the
	 * extra is absent.
	 */
	String order_from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_order_cart);
		initToolBar(getString(R.string.text_order_cart));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		order_from = getIntent().getStringExtra("order_from");

		tvEmptyCart = (TextView) findViewById(R.id.tvEmptyCart);
		tvTotalQty = (TextView) findViewById(R.id.tvQtyTotal);
		tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		tvDistrbutorName = (TextView) findViewById(R.id.tvDistrbutorName);

		// The customer is dereferenced without checks here and in later methods, so this screen
		// needs a "customer" extra.
		customer = (Customer) getIntent().getSerializableExtra("customer");

		findViewById(R.id.btnPlaceOrder).setOnClickListener(this);

		emp = new DBAdapter(this).getUser();

		// Distributor row stored for this customer's code. Its name is shown only when a row is
		// found.
		dist = new DBAdapter(this).getDistributor(customer.getCustCode());
		if (dist != null)
			tvDistrbutorName.setText(dist.getBpName());

		tvCustomerName.setText(customer.getCustName());

		listProduct = new ArrayList<ItemProduct>();

		listViewCart = (ExpandableListView) findViewById(R.id.listViewCart);
		// Fills listProduct in place with the cart rows for this customer code.
		new DBAdapter(this).getAllCartItems(listProduct, customer.getCustCode());

		adapter = new CartExpandbleListAdapter(this, listProduct);
		listViewCart.setAdapter(adapter);
		if (listProduct.size() > 0) {
			listViewCart.setVisibility(View.VISIBLE);
			tvEmptyCart.setVisibility(View.GONE);
			tvDistrbutorName.setVisibility(View.VISIBLE);
			updateTotal();
		} else {
			listViewCart.setVisibility(View.GONE);
			tvEmptyCart.setVisibility(View.VISIBLE);
			tvDistrbutorName.setVisibility(View.GONE);
		}

		// For employee type "1" the label shows the employee's own bp name from preferences,
		// matching the bp fields placeOrder sends for that type.
		if (PreferenceHelper.getInstance(this).getEMP_Type().equals("1")) {

			tvDistrbutorName.setText(PreferenceHelper.getInstance(this).getEMP_bpname());

		}

	}

	/**
	 * Recomputes both totals from scratch over every row as parsed MRP times quantity. For
	 * example, MRP "12.50" with qty 4 adds 50.00, and a second row "3" x 2 gives Rs. 56.00 and qty
	 * 6. A non-numeric MRP throws NumberFormatException from Float.parseFloat.
	 */
	private void updateTotal() {
		// Reset first because this runs again after every edit and delete.
		totalPrice = 0;
		totalQty = 0;
		for (int i = 0; i < listProduct.size(); i++) {
			float p = Float.parseFloat(listProduct.get(i).getItemMrp()) * listProduct.get(i).getItemQuantity();
			totalPrice = totalPrice + p;
			totalQty = totalQty + listProduct.get(i).getItemQuantity();
		}

		// "0.00" always prints two decimals, so 56 shows as "56.00".
		tvTotal.setText("Rs. " + new DecimalFormat("0.00").format(totalPrice));
		tvTotalQty.setText("" + totalQty);
	}

	/**
	 * Builds the form map for the place-order service: cart JSON, customer fields, distributor
	 * fields and employee fields. It then starts the async request, whose reply comes back to
	 * onTaskCompleted. Without internet it returns before showing the progress dialog.
	 */
	private void placeOrder(String detail) {
		if (!isInternetAvailable())
			return;
		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", Const.SERVICE_URL.PLACE_ORDER);
		map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		map.put("customer_code", customer.getCustCode());
		map.put("order_from", order_from);
		map.put("cart_details", detail);
		map.put("cust_name", customer.getCustName());
		map.put("cust_address", customer.getCustAddress());
		map.put("cust_city", customer.getCustCity());
		map.put("cust_phone", customer.getCustPhone());
		map.put("cust_mobile", customer.getCustMobile());
		map.put("cust_email", customer.getCustEmail());

		if (PreferenceHelper.getInstance(this).getEMP_Type().equals("1")) {

			// distributor details are stored as JSON with short keys
			String detail1 = PreferenceHelper.getInstance(this).getEMP_bp_detail();

			JSONObject ob;
			try {
				ob = new JSONObject(detail1);

				map.put("bp_code", PreferenceHelper.getInstance(this).getEMP_bp());
				map.put("bp_name", PreferenceHelper.getInstance(this).getEMP_bpname());
				// Keys a, c, p, m and e hold the address, city, phone, mobile and email put here.
				map.put("bp_address", ob.getString("a"));
				map.put("bp_city", ob.getString("c"));
				map.put("bp_phone", ob.getString("p"));
				map.put("bp_mobile", ob.getString("m"));
				map.put("bp_email", ob.getString("e"));

			} catch (JSONException e) {
				// On a parse failure or missing key the request still goes out, carrying only the
				// bp entries put before the throw.
				e.printStackTrace();
			}

		} else {
			// Other employee types use the distributor row loaded in onCreate.
			map.put("bp_code", dist.getBpCode());
			map.put("bp_name", dist.getBpName());
			map.put("bp_address", dist.getBpAddress());
			map.put("bp_city", dist.getBpCity());
			map.put("bp_phone", dist.getBpPhone());
			map.put("bp_mobile", dist.getBpMobile());
			map.put("bp_email", dist.getBpEmail());

		}
		map.put("emp_sup_code", emp.getEmpSupCode());
		map.put("emp_email", emp.getEmpEmail());
		map.put("emp_name", emp.getEmpName());

		map.put("emp_device_imei", PreferenceHelper.getInstance(CustomerOrderCartActivity.this).getImei());

		new HttpAsyncRequester(CustomerOrderCartActivity.this, map, Const.SERVICE_CODE.PLACE_ORDER, CustomerOrderCartActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlaceOrder:
			// The remark dialog opens only for a non-empty cart.
			if (listProduct.size() > 0) {
				showOrderRemarkDialog();
			} else {
				Utils.showToast(CustomerOrderCartActivity.this, getString(R.string.text_cart_is_empyt_no_item));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog is dismissed before the remark is turned into cart JSON and sent.
	 */
	private void showOrderRemarkDialog() {

		new OrderReamarkDialogNew(this) {

			@Override
			public void onOkClicked(DialogInterface dialog, String txtRemark) {
				dialog.dismiss();
				placeOrder(prepareJson(txtRemark));

			}
		}.show();
	}

	/**
	 * The progress dialog is removed for any reply. On failure the cart stays stored, so the order
	 * can be placed again.
	 */
	@Override
	public void onTaskCompleted(String response, int request_code) {
		Utils.removeCustomeProgressDialog();

		if (ParsingController.getInstance(this).isSucess(response)) {
			Utils.showToast(this, getString(R.string.msg_order_placed_success));
			PreferenceHelper.getInstance(CustomerOrderCartActivity.this).putOneOrderPlace(true);
			new DBAdapter(CustomerOrderCartActivity.this).deleteDistributor(customer.getCustCode());
			new DBAdapter(CustomerOrderCartActivity.this).deleteCart(customer.getCustCode());
			finish();

		}

	}

	/**
	 * Makes one JSON object per cart row, including a line total of MRP times quantity. The header
	 * carries the totals fields, the remark and the current epoch milliseconds as a string. The
	 * totals come from the fields, so they reflect the last updateTotal run.
	 */
	private String prepareJson(String recmark) {
		JSONObject mainOb = new JSONObject();
		JSONArray arr = new JSONArray();
		for (int i = 0; i < listProduct.size(); i++) {
			JSONObject ob = new JSONObject();
			try {
				ob.put("item_code", listProduct.get(i).getItemCode().trim());
				ob.put("item_qty", listProduct.get(i).getItemQuantity());
				ob.put("item_name", listProduct.get(i).getItemName());
				ob.put("item_unit", listProduct.get(i).getItemUnit());
				ob.put("item_type", listProduct.get(i).getItemType());
				ob.put("item_wheel", listProduct.get(i).getItemWheel());
				ob.put("item_line", listProduct.get(i).getItemLine());
				ob.put("item_group", listProduct.get(i).getItemGroup());
				ob.put("item_box_qty", listProduct.get(i).getItemBoxQty());
				ob.put("item_mrp", listProduct.get(i).getItemMrp());
				float p = Float.parseFloat(listProduct.get(i).getItemMrp()) * listProduct.get(i).getItemQuantity();

				ob.put("item_total_amount", p);

				arr.put(i, ob);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		try {
			mainOb.put("total_qty", totalQty);
			mainOb.put("total_amount", totalPrice);
			mainOb.put("order_remarks", recmark);
			mainOb.put("order_datetime", "" + Calendar.getInstance().getTimeInMillis());
			mainOb.put("item_details", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.log("Uno Minda", mainOb.toString());
		return mainOb.toString();
	}

	/**
	 * Asks for confirmation first. The row leaves the list only when the database delete does not
	 * return -1, which keeps the list and the stored cart in step before the totals are
	 * recomputed.
	 */
	public void delteItem(final int position) {

		new InformationDialog(this, R.string.msg_visit_delete_cart, R.string.dialog_yes, R.string.dialog_no) {

			@Override
			public void onPositiveClicked(android.content.DialogInterface dialog) {
				int pos = new DBAdapter(CustomerOrderCartActivity.this).deleteCartItem(listProduct.get(position).getItemId());
				if (pos != -1) {
					listProduct.remove(position);
					adapter.notifyDataSetChanged();
					updateTotal();
				}
				dialog.dismiss();
			};

			@Override
			public void onNegativeClicked(android.content.DialogInterface dialog) {
				dialog.dismiss();
			};
		}.show();

	}

	/**
	 * Opens the quantity dialog prefilled with the row's current quantity.
	 */
	public void updateQuanitity(final int position) {
		showEnterQuantityDialog(position, listProduct.get(position).getItemQuantity());
	}

	public void showEnterQuantityDialog(final int position, int quantity) {

		new EnterQuantityDialogNew(this, listProduct.get(position).getItemCode(), "" + quantity) {

			@Override
			public void onOkClicked(DialogInterface dialog, String text) {
				// Integer.parseInt throws NumberFormatException on non-numeric text.
				int qty = Integer.parseInt(text);
				int pos = new DBAdapter(CustomerOrderCartActivity.this).updateCartQuantity(listProduct.get(position).getItemId(), qty);
				// When the database update returns -1, the list is left unchanged and the dialog
				// stays open.
				if (pos != -1) {
					listProduct.get(position).setItemQuantity(qty);
					adapter.notifyDataSetChanged();

					updateTotal();
					dialog.dismiss();
				}
			}

			@Override
			public void onCancelClicked(DialogInterface dialog) {
				dialog.dismiss();
			}
		}.show();

	}

}
