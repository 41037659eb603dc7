/*
 * Runs a screen where the user picks a customer type, then a territory, then ticks customers, and
 * starts a joint coaching visit for them. Each pick sends a request through HttpAsyncRequester
 * with this fragment as the callback, and onTaskCompleted handles the reply. That handler clears
 * the dependent lists and labels before parsing, so type, territory and customer list stay
 * consistent with each other. The chosen type is saved in PreferenceHelper and restored when the
 * type list reloads. The latest location fix is kept in addresslat/addresslng and sent as the
 * visit's start point; on success the visit id and a name(code) summary are stored before the
 * coaching call activity opens.
 */
package com.velvotor.minda.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.adapter.CoachingCustomerListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectCustomerTypeDialog;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachingCallVisitFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView tvSelectCustomer, tvSelectTerritory;
    Button btnStartCall;
    /**
     * Reset to -1 when the user declines the start confirmation or the start request fails.
     */
    private int selectedPos = -1;
    /**
     * These three lists are created once and then cleared and refilled in place, so the dialogs
     * and the adapter that hold references to them see new contents without being rebuilt.
     */
    private ArrayList<CustomerType> listCustomersType;
    private ArrayList<Customer> listCustomer;
    private ArrayList<CustomerTerritory> listCustomerTerritory;
    /**
     * Set from the type dialog or restored from preferences; while it is null, the territory
     * picker only shows a toast.
     */
    private CustomerType customerType;
    private CustomerTerritory customerTerritory;
    private Customer customer;
    private CoachingCustomerListAdapter adapter;
    /**
     * Filled by the location callback; if no fix has arrived yet, 0 and 0 are what startVisit
     * sends.
     */
    double addresslat = 0, addresslng = 0;

    private Location myloc;
    private LocationManager manager;
    private Dialog gpsAlertDialog;
    private LocationHelper locationHelper;
    private ListView listViewRetailer;
    private MenuItem menuItem;

    public CoachingCallVisitFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are made before any view exists, so onActivityCreated can hand listCustomer to
        // the adapter and the dialogs always get non-null lists.
        listCustomerTerritory = new ArrayList<>();
        listCustomer = new ArrayList<>();
        listCustomersType = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_coaching_call_visit, container, false);

        tvSelectTerritory = (TextView) v.findViewById(R.id.tvSelectTerritory);
        tvSelectCustomer = (TextView) v.findViewById(R.id.tvSelectCustomer);
        btnStartCall = (Button) v.findViewById(R.id.btnStartCall);
        listViewRetailer = (ListView) v.findViewById(R.id.listViewRetailer);
        // Passing this compiles because of the AdapterView.OnItemClickListener interface this
        // class declares.
        listViewRetailer.setOnItemClickListener(this);

        // The customer list stays hidden until a territory is picked in the territory dialog.
        listViewRetailer.setVisibility(View.INVISIBLE);
        // Passing this compiles only if BaseFragment is a View.OnClickListener, since this class
        // declares only the item-click interface; taps land in onClick below.
        tvSelectTerritory.setOnClickListener(this);
        tvSelectCustomer.setOnClickListener(this);
        btnStartCall.setOnClickListener(this);
        tvSelectCustomer.setSelected(false);
        tvSelectTerritory.setSelected(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // manager must be set here, before onResume checks the GPS provider and before onPause
        // removes updates.
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The adapter wraps listCustomer itself, so rows change by editing that list and calling
        // notifyDataSetChanged.
        adapter = new CoachingCustomerListAdapter(activity, listCustomer);
        listViewRetailer.setAdapter(adapter);
        // Starts the request chain: type list, then (if a saved type is found) its territories.
        getCustomerTypeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A position of 0 leaves the drawer's current highlight unchanged.
        int pos = activity.getItemPositionInDrawer("Fragment_coaching_call");
        if (pos != 0)
            DrawerAdapter.selectedItem = pos;
        setHasOptionsMenu(true);
        activity.getSupportActionBar().setTitle(getString(R.string.text_coaching_call));

        // Tracking starts only when the GPS provider is on; otherwise addresslat/addresslng keep
        // whatever values they last had.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // This dialog is only dismissed and cleared here, when GPS turns out to be on.
            if (gpsAlertDialog != null) {
                if (gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
            }
            // The helper is built once and reused on later resumes; only the LatLng callback
            // stores anything.
            if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity());
            locationHelper.setLocationReceivedLister(new LocationHelper.OnLocationReceived() {
                @Override
                public void onConntected(Bundle bundle) {

                }

                @Override
                public void onConntected(Location location) {

                }

                @Override
                public void onLocationReceived(Location latLongs) {

                }

                @Override
                public void onLocationReceived(LatLng latLongs) {
                    addresslat = latLongs.latitude;
                    addresslng = latLongs.longitude;
                }
            });
            }
            // Called on every resume with GPS on, balancing the removeUpdates call in onPause.
            locationHelper.onStart();
        }
    }

    /** Location updates stop while the fragment is away; onResume starts them again. */
    @Override
    public void onPause() {
        super.onPause();
        // The null check covers resumes where GPS was off and no helper was ever built; passing
        // the helper to removeUpdates requires it to be a LocationListener.
        if (locationHelper != null)
            manager.removeUpdates(locationHelper);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSelectTerritory:
                // Territories are fetched per type, so a type must exist first; the list shown may
                // still be empty if the territory reply hasn't come back.
                if (customerType != null) {
                    new SelectCustomerRootDialog(activity, listCustomerTerritory) {
                        @Override
                        public void onItemClick(CustomerTerritory item) {
                            tvSelectTerritory.setText(item.getCustCity());
                            tvSelectTerritory.setSelected(true);
                            listViewRetailer.setVisibility(View.VISIBLE);
                            customerTerritory = item;
                            // Customers are requested by the type id plus the picked territory's
                            // city, and the reply refills listCustomer.
                            getCustomersList(customerType.getId(), item.getCustCity());
                            dismiss();
                        }
                    }.show();
                } else {
                    Utils.showToast(activity, getString(R.string.msg_please_select_customer));
                }
                break;
            case R.id.tvSelectCustomer:
                new SelectCustomerTypeDialog(activity, listCustomersType) {
                    @Override
                    public void onItemClick(CustomerType item) {
                        tvSelectCustomer.setText(item.getType());
                        tvSelectCustomer.setSelected(true);
                        customerType = item;
                        // Saving the type lets the CUSTOMER_TYPE reply restore this choice the
                        // next time the screen loads.
                        PreferenceHelper.getInstance(activity).putCustomerId(customerType.getId());
                        PreferenceHelper.getInstance(activity).putCustomerType(customerType.getType());
                        // true shows a progress dialog here; the restore path in onTaskCompleted
                        // passes false because the type request's dialog is still up.
                        getCustomerTerritoryList(customerType.getId(), true);
                        dismiss();
                    }
                }.show();
                break;
            case R.id.btnStartCall:
                if (adapter != null) {
                    ArrayList<Customer> customersList = adapter.getSelected();
                    if (customersList.size() == 0) {
                        Utils.showToast(getActivity(), "Please select customer.");
                    } else {
                        // Codes are joined with commas and no leading comma, e.g. selected codes
                        // C1, C2, C3 give "C1,C2,C3".
                        String custCode = "";
                        for (Customer custDetails : customersList) {
                            if (!Utils.isEmpty(custCode))
                                custCode += "," + custDetails.getCustCode();
                            else
                                custCode = custCode + custDetails.getCustCode();
                        }
                        showConfirmDialog(custCode);
                    }
                }
                break;
        }
    }

    private void showConfirmDialog(final String custCode) {
        new InformationDialog(activity, R.string.msg_coaching_call_starting, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                // The joined codes are passed through unchanged to startVisit.
                startVisit(custCode);
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
                selectedPos = -1;
            }
        }.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.retailer, menu);

        menuItem = menu.findItem(R.id.action_search);

        // The search view comes from the retailer menu's action_search item; if it is missing, no
        // filtering is wired up.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        if (searchView != null) {
            searchView.setIconified(true);
            searchView.setQueryHint("Mobile/Code/Name");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // filter adapter
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
            // set max width
            searchView.setMaxWidth(activity.toolbar.getMeasuredWidth());
            ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
            searchIcon.setImageResource(R.drawable.icon_search_big);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, because this method returns true.
        item.getItemId();

        return true;
    }

    private void startVisit(final String custCode) {
        // When offline, the method returns without a progress dialog or a request.
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("url", Const.SERVICE_URL.JOINT_VISIT_START);
        param.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        param.put("customer_code", custCode);
        // The start coordinates are the last values stored by the location callback, or 0 if none
        // arrived.
        param.put("jvisit_start_lat", String.valueOf(addresslat));
        param.put("jvisit_start_lng", String.valueOf(addresslng));
        param.put("jvisit_type", String.valueOf(1));
        // The fragment passes itself as the callback, so the reply is handled by the
        // JOINT_VISIT_START case of onTaskCompleted.
        new HttpAsyncRequester(activity, param, Const.SERVICE_CODE.JOINT_VISIT_START, CoachingCallVisitFragment.this);
    }

    private void getCustomerTypeList() {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        param.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        param.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, param, Const.SERVICE_CODE.CUSTOMER_TYPE, CoachingCallVisitFragment.this);

    }

    /**
     * isShowProgress lets a chained call reuse a progress dialog that is already open; the
     * territory reply dismisses it either way.
     */
    private void getCustomerTerritoryList(String customerTypeId, boolean isShowProgress) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        if (isShowProgress) {
            Utils.showCustomeProgressDialog(activity, null, false);
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        param.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        param.put("customer_type_id", customerTypeId);
        param.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, param, Const.SERVICE_CODE.CUSTOMER_TERRITORY, CoachingCallVisitFragment.this);
    }

    private void getCustomersList(String customerTypeId, String territory) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("url", Const.SERVICE_URL.CUSTOMER_LIST);
        param.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        param.put("customer_type_id", customerTypeId);
        param.put("emp_territory", territory);
        param.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, param, Const.SERVICE_CODE.CUSTOMER_LIST, CoachingCallVisitFragment.this);

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Replies that arrive while the fragment isn't visible are dropped, and the dialog
        // dismissals in the branches below are skipped with them.
        if (!isVisible()) return;
        switch (serviceCode) {
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                // A new type list invalidates everything below it, so territories, customers and
                // both labels are reset before parsing.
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
                    // Restore example: if the saved customer id is "3" and the parsed list has a
                    // type with id "3", customerType is rebuilt from the saved type and id and its
                    // territories are fetched; if no match is found, only the dialog is closed.
                    if (!TextUtils.isEmpty(PreferenceHelper.getInstance(activity).getCustomerId())) {
                        boolean isPresent = false;
                        for (int i = 0; i < listCustomersType.size(); i++) {
                            if (listCustomersType.get(i).getId().equals(PreferenceHelper.getInstance(activity).getCustomerId())) {
                                isPresent = true;
                                break;
                            }
                        }
                        if (isPresent) {
                            customerType = new CustomerType(PreferenceHelper.getInstance(activity).getCustomerType(),
                                    PreferenceHelper.getInstance(activity).getCustomerId());
                            tvSelectCustomer.setText(customerType.getType());
                            tvSelectCustomer.setSelected(true);
                            // false avoids opening a second dialog; the CUSTOMER_TERRITORY reply
                            // dismisses the one still open from this request.
                            getCustomerTerritoryList(customerType.getId(), false);
                        } else {
                            Utils.removeCustomeProgressDialog();
                        }
                    } else {
                        Utils.removeCustomeProgressDialog();
                    }
                } else {
                    // On failure, customerType is also cleared, unlike the success path, which
                    // keeps it when no saved id matches.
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
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // New territories invalidate the customer list and the territory label, but the
                // list view stays visible if it was shown before.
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
                // Closed for both outcomes, whether or not this call opened the dialog.
                Utils.removeCustomeProgressDialog();
                break;
            case Const.SERVICE_CODE.CUSTOMER_LIST:
                // Cleared before parsing, so a failed reply leaves the list empty rather than
                // stale.
                listCustomer.clear();
                if (pController.isSucess(response)) {
                    activity.pController.parseCustomerList(response, listCustomer);
                }
                adapter.notifyDataSetChanged();
                Utils.removeCustomeProgressDialog();
                break;

            case Const.SERVICE_CODE.JOINT_VISIT_START:
                Utils.removeCustomeProgressDialog();
                // The dialog is closed before parsing, so a JSON error still leaves the screen
                // usable.
                if (pController.isSucess(response)) {

                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing visit_id throws JSONException, which is caught; then nothing
                        // is stored and no navigation happens.
                        String visitId = json.getString("visit_id");
                        // The summary is rebuilt from the adapter's current selection, one line
                        // per customer, e.g. A with code C1 and B with code C2 give
                        // "A(C1)\nB(C2)".
                        ArrayList<Customer> list = adapter.getSelected();
                        String custCode = "";
                        for (Customer customer : list) {
                            if (!Utils.isEmpty(custCode)) {
                                custCode += "\n" + customer.getCustName() + "(" + customer.getCustCode() + ")";
                            } else
                                custCode = custCode + customer.getCustName() + "(" + customer.getCustCode() + ")";
                        }
                        // Visit id and summary are stored before navigation, and the name is
                        // blanked.
                        PreferenceHelper.getInstance(getActivity()).putCoachingVisitId(visitId);
                        PreferenceHelper.getInstance(getActivity()).putCoachingCustCode(custCode);
                        PreferenceHelper.getInstance(getActivity()).putCoachingCustName("");
                        activity.gotoCoachingCallActivity();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    selectedPos = -1;
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

}
