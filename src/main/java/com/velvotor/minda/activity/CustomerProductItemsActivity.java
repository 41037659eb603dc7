/*
 * Shows the items of one product group and category for a customer, lets the user set quantities,
 * and moves the chosen items into a local cart. onCreate sends an ITEM_LIST request, and both its
 * reply and the later BP_LIST reply arrive in onTaskCompleted, which fills the shared lists.
 * Tapping add-to-cart copies items with a positive quantity into listCart. That list stays in a
 * field so the distributor dialog's callback can still add it once a distributor is stored. Adding
 * writes the items to DBAdapter, opens the cart screen and closes this one.
 */
package com.velvotor.minda.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.ProductListAdapter;
import com.velvotor.minda.bean.Category;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.Distributor;
import com.velvotor.minda.bean.ItemProduct;
import com.velvotor.minda.components.SelectDistributorDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.EnterQuantityDialogNew;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerProductItemsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listViewProductItem;
	/**
	 * Backing list of the adapter. It is filled from the server reply, and its quantities are
	 * changed in place by the quantity dialog.
	 */
	private ArrayList<ItemProduct> listProductItems;
	/**
	 * Distributors parsed from the BP_LIST reply and offered in the selection dialog.
	 */
	private ArrayList<Distributor> listDistributor;
	private ProductListAdapter adapter;
	private Category selectedCategory;
	private Category selectedGroup;
	private TextView tvGroupName, tvCatName, tvSubCatName;
	private MenuItem menuItem;
	private Customer customer;

	/**
	 * cust_code is the key for both the stored distributor and the cart rows written by DBAdapter.
	 */
	String cust_code = "", order_from;
	private CustomerTerritory customerTeri;
	/**
	 * Rebuilt on each add-to-cart tap, then read later by addItemsToCart, possibly only after a
	 * distributor has been chosen.
	 */
	ArrayList<ItemProduct> listCart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_item);

		initToolBar(getString(R.string.text_prodcut_items));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		customer = (Customer) getIntent().getSerializableExtra("customer");
		order_from = getIntent().getStringExtra("order_from");
		listProductItems = new ArrayList<ItemProduct>();
		listDistributor = new ArrayList<Distributor>();
		listCart = new ArrayList<ItemProduct>();
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		tvCatName = (TextView) findViewById(R.id.tvCatName);
		tvSubCatName = (TextView) findViewById(R.id.tvSubCatName);
		adapter = new ProductListAdapter(this, listProductItems);
		findViewById(R.id.btnAddToCart).setOnClickListener(this);
		listViewProductItem = (ListView) findViewById(R.id.listViewProductItem);
		listViewProductItem.setAdapter(adapter);
		listViewProductItem.setOnItemClickListener(this);
		selectedCategory = (Category) getIntent().getSerializableExtra(
				"selected_category");
		selectedGroup = (Category) getIntent().getSerializableExtra(
				"selected_group");
		customerTeri = (CustomerTerritory) getIntent().getSerializableExtra("customer_root");
		cust_code = getIntent().getStringExtra("cust_code");


		// The group and category extras are read here and again as request parameters in
		// getProductItem.
		tvGroupName.setText(selectedGroup.getName());
		tvCatName.setText(selectedCategory.getName());
		// The list starts empty and fills only when the ITEM_LIST reply reaches onTaskCompleted.
		getProductItem();
	}

	private void getProductItem() {
		// Without a connection no request is sent and no progress dialog is shown, so the list
		// stays empty.
		if (!isInternetAvailable()) {
			return;
		}

		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.ITEM_LIST);
		params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		params.put("item_group", selectedGroup.getName());
		params.put("item_category", selectedCategory.getName());
		params.put("emp_device_imei", PreferenceHelper.getInstance(this)
				.getImei());

		new HttpAsyncRequester(this, params, Const.SERVICE_CODE.ITEM_LIST, this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnAddToCart:
			listCart.clear();
			// For example, items with quantities 0, 2 and 5 leave two entries in listCart, and the
			// later toast reads "2" followed by the added-to-cart text.
			for (int i = 0; i < listProductItems.size(); i++) {
				if (listProductItems.get(i).getItemQuantity() > 0) {
					listCart.add(listProductItems.get(i));
				}
			}
			if (listCart.size() == 0) {
				Utils.showToast(this,
						getString(R.string.text_no_item_selected));
				return;
			}

			// A distributor must be chosen for the customer before adding to cart, unless the employee type is "1"
			if (new DBAdapter(this).getDistributor(cust_code) != null) {
				// A distributor is already stored for this cust_code, so the items go straight
				// into the cart.
				addItemsToCart();
			} else {

				if (PreferenceHelper.getInstance(this).getEMP_Type()
						.equals("1")) {
					addItemsToCart();
				} else {
					// Adding waits here until the user picks a distributor from the dialog built
					// in onTaskCompleted.
					getDistributorList();
				}

			}

			break;
		}
	}

	private void addItemsToCart() {
		// Returns without a toast or navigation when nothing was selected.
		if (listCart.size() == 0) {
			return;
		}

		int count = listCart.size();

		new DBAdapter(this).addItemsToCart(listCart, cust_code);
		Utils.showToast(this, count + " "
				+ getString(R.string.text_item_added_to_cart));
		Intent intent = new Intent(this, CustomerOrderCartActivity.class);
		intent.putExtra("customer", customer);
		intent.putExtra("order_from", order_from);
		startActivity(intent);
		// Finishing means that going back from the cart does not return to this item list.
		finish();
	}

	/**
	 * position is an adapter position, which after search filtering may differ from the index in
	 * listProductItems. That is why the matching item is found by itemId.
	 */
	public void showEnterQuantityDialog(final int position) {
		EnterQuantityDialogNew dialog = new EnterQuantityDialogNew(this,
				adapter.getItem(position).getItemName(), ""
						+ adapter.getItem(position).getItemQuantity()) {
			@Override
			public void onOkClicked(DialogInterface dialogInterface, String qty) {
				// Empty input leaves the quantity unchanged, but the dialog is still dismissed.
				if (!TextUtils.isEmpty(qty)) {
					String itemId = adapter.getItem(position).getItemId();
					for (int i = 0; i < listProductItems.size(); i++) {
						if (listProductItems.get(i).getItemId()
								.equals(itemId)) {
							listProductItems.get(i).setItemQuantity(
									Integer.parseInt(qty));
							// Only the first item with a matching id is updated.
							break;
						}
					}

					adapter.notifyDataSetChanged();
				}

				dialogInterface.dismiss();
			}

			@Override
			public void onCancelClicked(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
			}
		};

		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.retailer, menu);

		menuItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menuItem);
		if (searchView != null) {
			searchView.setIconified(true);
			searchView.setQueryHint(getString(R.string.text_search_product));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Each keystroke refilters what the adapter shows. Returning false leaves the
					// SearchView's default handling in place.
					adapter.getFilter().filter(newText);
					return false;
				}
			});

			SearchView.SearchAutoComplete searchPlate = (SearchView.SearchAutoComplete) searchView
					.findViewById(R.id.search_src_text);

			searchPlate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.font_size_textview_medium));

			// Caps the expanded search field at the toolbar's measured width.
			searchView.setMaxWidth(toolbar.getMeasuredWidth());

			ImageView mSearchCloseIcon = (ImageView) searchView
					.findViewById(R.id.search_button);
			mSearchCloseIcon.setImageResource(R.drawable.icon_search_big);
		}

		return true;
	}

	@Override
	public void onTaskCompleted(String responce, int what) {
		// Each reply is routed by the service code that was passed to HttpAsyncRequester. Each
		// case removes the progress dialog first, and an unsuccessful reply changes nothing else.
		switch (what) {
		case Const.SERVICE_CODE.ITEM_LIST:
			Utils.removeCustomeProgressDialog();
			if (ParsingController.getInstance(this).isSucess(responce)) {
				// Clearing first means a repeated reply replaces the list instead of appending to
				// it.
				listProductItems.clear();
				ParsingController.getInstance(this).parseProductItems(responce,
						listProductItems);
				adapter.notifyDataSetChanged();
			}
			break;

		case Const.SERVICE_CODE.BP_LIST:
			Utils.removeCustomeProgressDialog();
			if (ParsingController.getInstance(this).isSucess(responce)) {
				listDistributor.clear();
				ParsingController.getInstance(this).parseDistributors(responce,
						listDistributor);

				SelectDistributorDialog dialog = new SelectDistributorDialog(
						this, getString(R.string.text_select_distributor),
						listDistributor) {

					@Override
					public void onItemClick(Distributor distributor) {
						long status;
						status = new DBAdapter(CustomerProductItemsActivity.this)
								.createDistributor(distributor, CustomerProductItemsActivity.this.cust_code);
						// A status of -1 leaves the dialog open and adds nothing. Otherwise the
						// distributor is now stored for cust_code, so later taps in onClick take
						// the direct path.
						if (status != -1) {
							dismiss();
							addItemsToCart();
						}
					}
				};
				dialog.show();
			}
			break;
		}
	}

	private void getDistributorList() {
		if (!isInternetAvailable()) {
			return;
		}

		Utils.showCustomeProgressDialog(this, null, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.BP_LIST);
		params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
		// The territory sent is the city of the customer_root extra.
		params.put("cust_territory", customerTeri.getCustCity());
		params.put("emp_device_imei", PreferenceHelper.getInstance(this)
				.getImei());

		new HttpAsyncRequester(this, params, Const.SERVICE_CODE.BP_LIST, this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ProductItemDetailActivity.class);
		// The item is taken from the adapter so that the detail screen matches the tapped row even
		// while a filter is active.
		intent.putExtra("product_detail", adapter.getItem(position));
		startActivity(intent);
	}
}
