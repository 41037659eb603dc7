/*
 * Drives a customer-selection flow: the user picks a customer type, then a territory (a city),
 * then sees that type's customers there and can start a visit with one of them. Each server call
 * sends a parameter map through HttpAsyncRequester, and every reply comes back to onTaskCompleted,
 * which branches on the request code. The chain starts in onActivityCreated with the type request.
 * A type reply can restore a saved type and go straight on to the territory request. Dialog
 * callbacks and reply handlers share customerType, customerTerritory, selectedPos and
 * visitCounducted, so the order in which they are set matters.
 */
package com.velvotor.minda.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.AddIWSASCActivity;
import com.velvotor.minda.activity.AddMechanicActivity;
import com.velvotor.minda.activity.AddRetailerActivity;
import com.velvotor.minda.activity.MapActivity;
import com.velvotor.minda.adapter.CustomerListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.bean.RunningVisit;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectCustomerTypeDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.DropDownWithoutSearchDialog;
import com.velvotor.minda.layout.floatingactionbutton.AddFloatingActionButton;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tapping a list row uses the row position as selectedPos, which later indexes back into the
 * adapter when the visit is confirmed and when the server accepts it.
 */
public class CustomerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Shows the chosen city. Its selected state is true only after a territory is picked, and each
     * reply that invalidates the territory resets it to false.
     */
    private TextView tvSelectTerritory;

    /**
     * Filled in place by the CUSTOMER_TERRITORY reply and handed to the territory dialog, so a
     * reload replaces the choices that dialog offers.
     */
    private ArrayList<CustomerTerritory> listCustomerTerritory;

    /**
     * Filled by the CUSTOMER_TYPE reply. It feeds the type picker, and the add-customer dropdown
     * is built from it.
     */
    private ArrayList<CustomerType> listCustomersType;

    /**
     * Null until a type is picked or restored from preferences. The territory picker and the map
     * action both do nothing useful while it is null.
     */
    private CustomerType customerType;

    /**
     * Null until a territory is picked. It is reset to null when types reload, and row taps are
     * ignored while it is null.
     */
    private CustomerTerritory customerTerritory;

    private TextView tvSelectCustomer;

    /**
     * The same instance backs the adapter and is passed to MapActivity. Reply handlers therefore
     * clear and refill it in place, then notify the adapter, rather than replacing it.
     */
    private ArrayList<Customer> listCustomer;

    private CustomerListAdapter adapter;

    private ListView listViewRetailer;

    private MenuItem menuItem;

    private Customer customer;

    /**
     * A value of -1 means no visit is pending. It is set on a row tap and reset on a negative
     * confirmation or a failed visit start. The VISIT_START handler returns early while it is -1.
     */
    private int selectedPos = -1;

    private AddFloatingActionButton btnAdd;
    /**
     * Holds the value picked in the "how are you making the visit" dialog. It is sent as
     * visit_type and stored in preferences once the visit starts.
     */
    String visitCounducted = "";

    public CustomerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lists are created here, not in onCreateView, so that later code refers to the same
        // instances even when the view is rebuilt.
        listCustomerTerritory = new ArrayList<>();
        listCustomer = new ArrayList<>();
        listCustomersType = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        tvSelectTerritory = (TextView) view.findViewById(R.id.tvSelectTerritory);
        tvSelectCustomer = (TextView) view.findViewById(R.id.tvSelectCustomer);
        btnAdd = (AddFloatingActionButton) view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        listViewRetailer = (ListView) view.findViewById(R.id.listViewRetailer);
        listViewRetailer.setOnItemClickListener(this);
        // The list stays hidden until a territory is chosen in the territory dialog, which makes
        // it visible.
        listViewRetailer.setVisibility(View.INVISIBLE);
        tvSelectTerritory.setOnClickListener(this);
        tvSelectCustomer.setOnClickListener(this);
        // Both selectors start unselected. Selected state is used throughout as the marker that a
        // value has been chosen.
        tvSelectCustomer.setSelected(false);
        tvSelectTerritory.setSelected(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps listCustomer directly, so the reply handlers only need
        // notifyDataSetChanged after changing the list.
        adapter = new CustomerListAdapter(activity, listCustomer);
        listViewRetailer.setAdapter(adapter);
        // right 7 allows adding customers
        if (ParsingController.getInstance(activity).isRightContains(Const.RIGHT_ADD_NEW_CUSTOMER, activity.empRightList)) {
            btnAdd.attachToListView(listViewRetailer);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }
        // First request in the chain. Its reply, handled under CUSTOMER_TYPE, resets the screen
        // and may restore the last chosen type.
        getCustomerTypeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a nonzero position updates the drawer's static highlighted item.
        int pos = activity.getItemPositionInDrawer("fragment_customer");
        if (pos != 0) {
            DrawerAdapter.selectedItem = pos;
        }
        // Needed so that onCreateOptionsMenu is called and the search and map items appear.
        setHasOptionsMenu(true);
        activity.getSupportActionBar().setTitle(getString(R.string.text_customer));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvSelectTerritory:
                // Territories are fetched per customer type, so the picker only opens once a type
                // is set. Otherwise a toast asks the user to pick a customer type first.
                if (customerType != null) {
                    SelectCustomerRootDialog dialog = new SelectCustomerRootDialog(activity, listCustomerTerritory) {
                        @Override
                        public void onItemClick(CustomerTerritory item) {
                            tvSelectTerritory.setText(item.getCustCity());
                            tvSelectTerritory.setSelected(true);
                            listViewRetailer.setVisibility(View.VISIBLE);
                            customerTerritory = item;
                            // The city string doubles as the emp_territory parameter. The reply
                            // refills listCustomer through the CUSTOMER_LIST branch.
                            getCustomersList(customerType.getId(), item.getCustCity());
                            dismiss();
                        }
                    };
                    dialog.show();
                } else
                    Utils.showToast(activity, getString(R.string.msg_please_select_customer));
                break;

            case R.id.tvSelectCustomer:
                SelectCustomerTypeDialog customerTypeDialog = new SelectCustomerTypeDialog(activity, listCustomersType) {
                    @Override
                    public void onItemClick(CustomerType value) {
                        tvSelectCustomer.setText(value.getType());
                        tvSelectCustomer.setSelected(true);
                        customerType = value;
                        // Saving the type id and name lets the next CUSTOMER_TYPE reply reselect
                        // this type without asking the user again.
                        PreferenceHelper.getInstance(CustomerFragment.this.activity).putCustomerId(customerType.getId());
                        PreferenceHelper.getInstance(CustomerFragment.this.activity).putCustomerType(customerType.getType());
                        // Passing true shows a progress dialog. The territory reply clears the old
                        // territory label and the customer list before filling the new
                        // territories.
                        getCustomerTerritoryList(customerType.getId(), true);
                        dismiss();
                    }
                };
                customerTypeDialog.show();
                break;

            case R.id.btnAdd:
                showCustomerCreateDialog();
                break;
        }
    }

    private void showCustomerCreateDialog() {
        ArrayList<DropDownBean> dropDownBeans = new ArrayList<>();
        // Employees of type "1" see every customer type, and everyone else sees all types except
        // id "3". Example: with type ids 1 to 6 and EMP_Type "2", the dropdown offers 1, 2, 4, 5
        // and 6.
        for (int i = 0; i < listCustomersType.size(); i++) {
            if (PreferenceHelper.getInstance(getActivity()).getEMP_Type().equals("1")) {
                dropDownBeans.add(new DropDownBean(listCustomersType.get(i).getId(), listCustomersType.get(i).getType()));
            } else if (!listCustomersType.get(i).getId().equalsIgnoreCase("3")) {
                dropDownBeans.add(new DropDownBean(listCustomersType.get(i).getId(), listCustomersType.get(i).getType()));
            }
        }
        DropDownWithoutSearchDialog dropDown = new DropDownWithoutSearchDialog(getActivity(), dropDownBeans, "Select customer Type") {
            @Override
            public void onItemClick(DropDownBean singleSelectionList) {
                // Routing by type id: "2" and "4" open AddRetailerActivity, "5" and "6" open
                // AddIWSASCActivity, and "1" opens AddMechanicActivity. Each passes the id and
                // label as extras. Any other id only closes the dropdown.
                if (singleSelectionList.getValue().equalsIgnoreCase("2") || singleSelectionList.getValue().equalsIgnoreCase("4")) {
                    Intent intent = new Intent(getActivity(), AddRetailerActivity.class);
                    intent.putExtra("Cust_type_id", singleSelectionList.getValue());
                    intent.putExtra("Cust_type", singleSelectionList.getLabel());
                    startActivity(intent);
                } else if (singleSelectionList.getValue().equalsIgnoreCase("5") || singleSelectionList.getValue().equalsIgnoreCase("6")) {
                    Intent intent = new Intent(getActivity(), AddIWSASCActivity.class);
                    intent.putExtra("Cust_type_id", singleSelectionList.getValue());
                    intent.putExtra("Cust_type", singleSelectionList.getLabel());
                    startActivity(intent);
                } else if (singleSelectionList.getValue().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(getActivity(), AddMechanicActivity.class);
                    intent.putExtra("Cust_type_id", singleSelectionList.getValue());
                    intent.putExtra("Cust_type", singleSelectionList.getLabel());
                    startActivity(intent);
                }

                dismiss();
            }
        };
        dropDown.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.retailer, menu);
        menuItem = menu.findItem(R.id.action_search);
        // The action view can be null, so the search setup only runs when it exists.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        if (searchView != null) {
            searchView.setIconified(true);
            searchView.setQueryHint("Mobile/Code/Name");
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke re-filters the adapter with the current text. Returning
                    // false leaves the default SearchView handling in place.
                    adapter.getFilter().filter(newText);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);

            // Caps the expanded search field at the toolbar's measured width.
            searchView.setMaxWidth(activity.toolbar.getMeasuredWidth());
            ImageView magImage = (ImageView) searchView.findViewById(R.id.search_button);
            magImage.setImageResource(R.drawable.icon_search_big);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "Map" shows the listed customers of the chosen type.
        if (item.getItemId() == R.id.action_map && customerType != null) {
            Intent intent = new Intent(activity, MapActivity.class);
            intent.putExtra("Contact_list", listCustomer);
            intent.putExtra("customer_type", customerType.getType());
            startActivity(intent);
        }
        // Returns true for every item, including the map item when no type is chosen, so the press
        // is consumed with no action.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before a territory is chosen are ignored, so no visit can start without one.
        if (customerTerritory == null)
            return;
        selectedPos = position;
        showConductedDialog();
    }

    private void confirmDialog() {
        InformationDialog dialog = new InformationDialog(activity, R.string.msg_visit_starting, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                // Type id "3" sets the dealer flag and any other type clears it. This is stored
                // before the visit request goes out.
                if (CustomerFragment.this.adapter.getItem(CustomerFragment.this.selectedPos).getCustTypeId().equals("3")) {
                    PreferenceHelper.getInstance(CustomerFragment.this.activity).putIsDealer(true);
                } else
                    PreferenceHelper.getInstance(CustomerFragment.this.activity).putIsDealer(false);
                startVisit(CustomerFragment.this.adapter.getItem(CustomerFragment.this.selectedPos));
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
                // Clears the pending position, so no row stays marked for a visit after the user
                // declines.
                CustomerFragment.this.selectedPos = -1;
            }
        };
        dialog.show();
    }

    private void showConductedDialog() {
        DropDownWithoutSearchDialog countyDialog = new DropDownWithoutSearchDialog(getActivity(), Const.GetBeatVisitConductedType(), "How are you making the visit?") {
            @Override
            public void onItemClick(DropDownBean singleSelectionList) {
                dismiss();

                // option "2" opens navigation to the customer instead of starting a visit
                if (singleSelectionList.getValue().equalsIgnoreCase("2")) {
                    double lat = CustomerFragment.this.adapter.getItem(CustomerFragment.this.selectedPos).getCust_lat();
                    double lng = CustomerFragment.this.adapter.getItem(CustomerFragment.this.selectedPos).getCust_lng();
                    // Coordinates of exactly 0,0 are treated as no stored location, and the user
                    // gets a toast instead of navigation.
                    if (lat == 0 && lng == 0) {
                        Toast.makeText(getActivity(), "Location not found",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The destination comes from getCust_lat_add, not from the numeric lat/lng
                        // checked above. ACTION_VIEW hands the maps URL to whatever app handles
                        // it.
                        String uri = "http://maps.google.com/maps?daddr=" + CustomerFragment.this.adapter.getItem(CustomerFragment.this.selectedPos).getCust_lat_add();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }

                } else {
                    // Every option other than "2" is recorded as the visit type before the yes/no
                    // confirmation, because startVisit reads this field.
                    visitCounducted = singleSelectionList.getValue();
                    confirmDialog();
                }
            }
        };
        countyDialog.show();
    }

    private void startVisit(Customer customer) {
        // When offline it returns without any message or progress dialog, and selectedPos stays as
        // it was.
        if (!activity.isInternetAvailable()) {
            return;
        }
        // This progress dialog is removed at the start of the VISIT_START branch in
        // onTaskCompleted.
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.VISIT_START);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_code", customer.getCustCode());
        params.put("visit_type", visitCounducted);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        // The position sent is the activity's current addresslat and addresslng, not the
        // customer's stored coordinates.
        params.put("lat", String.valueOf(activity.addresslat));
        params.put("lng", String.valueOf(activity.addresslng));
        // Passing this as the listener routes the reply to onTaskCompleted under VISIT_START.
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.VISIT_START, this);
    }

    private void getCustomerTypeList() {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.CUSTOMER_TYPE, this);
    }

    private void getCustomerTerritoryList(String typeId, boolean showDialog) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        // False is passed when this is chained from the CUSTOMER_TYPE reply. The type request's
        // progress dialog is still showing then, and the territory reply removes it.
        if (showDialog)
            Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_type_id", typeId);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    private void getCustomersList(String customerTypeId, String territory) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_LIST);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_type_id", customerTypeId);
        params.put("emp_territory", territory);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.CUSTOMER_LIST, this);
    }

    @Override
    public void onTaskCompleted(String response, int reqCode) {
        // Replies that arrive while the fragment is not visible are dropped without touching lists
        // or views.
        if (!isVisible())
            return;
        switch (reqCode) {
            // customer territories
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // A new territory list makes the old territory and customers stale. Both are
                // cleared, and the label is reset whether or not parsing succeeds.
                listCustomerTerritory.clear();
                listCustomer.clear();
                adapter.notifyDataSetChanged();
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);
                if (pController.isSucess(response)) {
                    activity.pController.parseCustomerTerritoryItems(response, listCustomerTerritory);
                } else {
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
                }
                Utils.removeCustomeProgressDialog();
                break;

            // customer list
            case Const.SERVICE_CODE.CUSTOMER_LIST:
                // Cleared before parsing, so a failed reply leaves an empty list rather than the
                // previous territory's customers.
                listCustomer.clear();
                if (pController.isSucess(response)) {
                    activity.pController.parseCustomerList(response, listCustomer);
                }
                adapter.notifyDataSetChanged();
                Utils.removeCustomeProgressDialog();
                break;

            // customer types
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                // Reloading types resets the whole chain: types, territories, customers, both
                // labels and the chosen territory.
                listCustomersType.clear();
                listCustomerTerritory.clear();
                listCustomer.clear();
                adapter.notifyDataSetChanged();
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);
                tvSelectCustomer.setText(getString(R.string.text_select_customer));
                tvSelectCustomer.setSelected(false);
                customerTerritory = null;
                customer = null;
                if (pController.isSucess(response)) {
                    activity.pController.parseCustomerTypeItems(response, listCustomersType);
                    // The saved type is restored only if its id is still in the fresh list.
                    // Example: saved id "4" with returned ids 1, 2 and 4 restores type 4, and with
                    // ids 1 and 2 it clears customerType.
                    if (!TextUtils.isEmpty(PreferenceHelper.getInstance(activity).getCustomerId())) {
                        boolean isFound = false;
                        for (int i = 0; i < listCustomersType.size(); i++) {
                            if (listCustomersType.get(i).getId().equals(PreferenceHelper.getInstance(activity).getCustomerId())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            // The restored type is rebuilt from the saved name and id, not taken
                            // from the parsed list entry.
                            customerType = new CustomerType(PreferenceHelper.getInstance(activity).getCustomerType(), PreferenceHelper.getInstance(activity).getCustomerId());
                            tvSelectCustomer.setText(customerType.getType());
                            tvSelectCustomer.setSelected(true);
                            // Chains the territory request without a new progress dialog. The
                            // current dialog stays up until the territory reply removes it.
                            getCustomerTerritoryList(customerType.getId(), false);
                        } else {
                            customerType = null;
                            Utils.removeCustomeProgressDialog();
                        }
                    } else
                        Utils.removeCustomeProgressDialog();
                } else {
                    Utils.removeCustomeProgressDialog();
                    tvSelectCustomer.setText(getString(R.string.text_select_customer));
                    tvSelectCustomer.setSelected(false);
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
                    tvSelectTerritory.setSelected(false);
                    customerType = null;
                    customerTerritory = null;
                    customer = null;
                }
                break;

            // visit start
            case Const.SERVICE_CODE.VISIT_START:
                Utils.removeCustomeProgressDialog();
                // With no pending selection, the reply is ignored after the progress dialog is
                // closed.
                if (selectedPos == -1)
                    return;
                if (pController.isSucess(response)) {
                    RunningVisit visit = pController.parseRunningVisit(response);
                    if (visit != null) {
                        PreferenceHelper.getInstance(activity).putVisitId(visit.getVisiId());
                        PreferenceHelper.getInstance(activity).putVisit_Type(visitCounducted);
                        // Looks up the customer again by the stored position, so selectedPos must
                        // still point to the row the user confirmed.
                        Customer customer = adapter.getItem(selectedPos);
                        // Saves the customer locally and deletes any distributor and cart rows
                        // stored under its code, so the new visit starts with no leftover order
                        // data.
                        new DBAdapter(activity).createCustomer(customer);
                        new DBAdapter(activity).deleteDistributor(customer.getCustCode());
                        new DBAdapter(activity).deleteCart(customer.getCustCode());
                        // Resets the one-order-placed flag for the new visit before moving to the
                        // visit screen with the customer's territory.
                        PreferenceHelper.getInstance(activity).putOneOrderPlace(false);
                        activity.gotoVisitActivity(customer, new CustomerTerritory(customer.getCustTerritory()));
                    }
                } else {
                    // A rejected start clears the pending selection. The user has to tap a row
                    // again to retry.
                    selectedPos = -1;
                }
                break;
        }
    }
}
