/*
 * Lets the user pick a customer type, then a territory, then one or more customers from a
 * filterable list, and starts a joint visit for those customers at the device's last reported
 * coordinates. Each pick sends a request through HttpAsyncRequester, and each response comes back
 * to onTaskCompleted. That method refills the matching list and clears every selection that
 * depends on it. The steps must run in order: the type list loads once the activity exists,
 * territories need a chosen type, and customers need a chosen territory. The chosen type's id and
 * name are kept in PreferenceHelper so a later load can restore them, and a successful start
 * stores the visit id and customer labels there before moving to the joint visit activity.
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

public class JointVisitFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private Customer customer;
    /**
     * The chosen type; it is null until the user picks one or one is restored from preferences,
     * and the territory picker will not open while it is null.
     */
    private CustomerType customerType;
    private CustomerTerritory customerTerritory;
    /**
     * These lists belong to this fragment and the parser fills them in place. The dialogs and the
     * adapter receive these same instances, so the lists are cleared and refilled rather than
     * replaced.
     */
    private ArrayList<CustomerType> listCustomersType;
    private ArrayList<CustomerTerritory> listCustomerTerritory;
    private ArrayList<Customer> listCustomer;

    Button btnStartCall;
    private ListView listViewRetailer;
    private CoachingCustomerListAdapter adapter;
    private TextView tvSelectCustomer, tvSelectTerritory;
    private MenuItem menuItem;

    private LocationManager manager;
    private LocationHelper locationHelper;
    private Location myloc;
    /**
     * Last coordinates reported by LocationHelper. They stay 0.0 until a fix arrives, and
     * startVisit sends whatever values they hold at that moment.
     */
    double addresslat = 0.0;
    double addresslng = 0.0;
    private Dialog gpsAlertDialog;


    private int selectedPos = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before onActivityCreated passes listCustomer to the adapter,
        // so the adapter and the fragment share one list.
        listCustomerTerritory = new ArrayList<>();
        listCustomer = new ArrayList<>();
        listCustomersType = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_joint_visit, container, false);
        tvSelectTerritory = v.findViewById(R.id.tvSelectTerritory);
        tvSelectCustomer = v.findViewById(R.id.tvSelectCustomer);
        btnStartCall = v.findViewById(R.id.btnStartCall);
        listViewRetailer = v.findViewById(R.id.listViewRetailer);
        listViewRetailer.setOnItemClickListener(this);
        // The list stays hidden until a territory is picked, because no customers load before
        // that.
        listViewRetailer.setVisibility(View.INVISIBLE);

        tvSelectTerritory.setOnClickListener(this);
        tvSelectCustomer.setOnClickListener(this);
        btnStartCall.setOnClickListener(this);


        // An unselected state marks each prompt as not yet chosen; each picker callback sets it to
        // true once a choice is made.
        tvSelectCustomer.setSelected(false);
        tvSelectTerritory.setSelected(false);
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This needs the activity. The adapter must exist before the type request goes out,
        // because the response handler calls notifyDataSetChanged on it.
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        adapter = new CoachingCustomerListAdapter(activity, listCustomer);
        listViewRetailer.setAdapter(adapter);
        getCustomerTypeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A drawer position of 0 leaves the drawer selection as it was; any other position becomes
        // the highlighted item.
        int pos = activity.getItemPositionInDrawer("fragment_joint_visit");
        if(pos != 0){
            DrawerAdapter.selectedItem = pos;
        }
        setHasOptionsMenu(true);
        activity.getSupportActionBar().setTitle(getString(R.string.text_joint_call));

        // Location tracking starts only when GPS is enabled. With GPS off, the coordinates keep
        // their last values, which are 0.0 at first.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }

            // The helper and its listener are built once and reused on later resumes; only onStart
            // runs again each time. Of the four callbacks, only the LatLng one stores anything.
            if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity());
            locationHelper.setLocationReceivedLister(new LocationHelper.OnLocationReceived() {
                @Override
                public void onConntected(Bundle connectionHint) {

                }

                @Override
                public void onConntected(Location myLoc) {

                }

                @Override
                public void onLocationReceived(LatLng mylatlng) {
                    addresslat = mylatlng.latitude;
                    addresslng = mylatlng.longitude;
                }

                @Override
                public void onLocationReceived(Location myloc) {

                }
            });
            }
            locationHelper.onStart();
        }

    }

    /** Location updates stop while the fragment is away; onResume starts them again. */
    @Override
    public void onPause() {
        super.onPause();
        if (locationHelper != null)
            manager.removeUpdates(locationHelper);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectCustomer:
                // Picking a type saves its id and name to preferences for the next load of this
                // screen, then fetches that type's territories with a progress dialog.
                SelectCustomerTypeDialog selectCustomerTypeDialog = new SelectCustomerTypeDialog(activity, listCustomersType) {
                    @Override
                    public void onItemClick(CustomerType selectedItem) {
                        tvSelectCustomer.setText(selectedItem.getType());
                        tvSelectCustomer.setSelected(true);
                        customerType = selectedItem;
                        PreferenceHelper.getInstance(activity).putCustomerId(customerType.getId());
                        PreferenceHelper.getInstance(activity).putCustomerType(customerType.getType());
                        getCustomerTerritoryList(customerType.getId(), true);
                        dismiss();
                    }
                };
                selectCustomerTypeDialog.show();
                break;
            case R.id.tvSelectTerritory:
                // Territories depend on a chosen type, so without one a toast asks the user to
                // choose a type first.
                if (customerType != null) {
                    SelectCustomerRootDialog selectRootDialog =
                            new SelectCustomerRootDialog(activity, listCustomerTerritory) {
                                @Override
                                public void onItemClick(CustomerTerritory selectedItem) {
                                    // Picking a territory shows the list and loads customers for
                                    // the chosen type id and the territory's city.
                                    tvSelectTerritory.setText(selectedItem.getCustCity());
                                    tvSelectTerritory.setSelected(true);
                                    listViewRetailer.setVisibility(View.VISIBLE);
                                    customerTerritory = selectedItem;
                                    getCustomersList(customerType.getId(), selectedItem.getCustCity());
                                    dismiss();
                                }
                            };
                    selectRootDialog.show();
                } else
                    Utils.showToast(activity, getString(R.string.msg_please_select_customer));
                break;

            case R.id.btnStartCall:
                if(adapter != null) {
                    // The codes of the ticked customers are joined with commas. For ticked codes
                    // A1 and B2 the loop gives "A1,B2", with no leading comma, because the first
                    // code is added while custCode is still empty.
                    ArrayList<Customer> customers =adapter.getSelected();
                    if(customers.size() == 0){
                        Utils.showToast(getActivity(),"Please select customer.");
                    }else{
                        String custCode = "";
                        for(Customer  customer  :customers){
                            if(!Utils.isEmpty(custCode)) {
                                custCode = custCode +","+customer.getCustCode();
                            }else{
                                custCode = custCode + customer.getCustCode();
                            }
                        }
                        showConfirmDialog(custCode);
                    }
                }
                break;
        }

    }

    /**
     * Asks the user to confirm. Yes starts the visit with the joined codes; no only closes the
     * dialog and resets selectedPos.
     */
    private void showConfirmDialog(final String custCode) {
        new InformationDialog(activity,
                R.string.msg_joint_visit_starting,
                R.string.dialog_yes,
                R.string.dialog_no

        ) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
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
        // The action view may be missing, so the search setup runs only when it exists.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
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
                    // Each change to the query filters the customer adapter. Returning false
                    // leaves the search view's default handling in place.
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });

            // The expanded search field may grow as wide as the toolbar's measured width.
            searchView.setMaxWidth(activity.toolbar.getMeasuredWidth());
            ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
            searchViewIcon.setImageResource(R.drawable.icon_search_big);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true reports every menu item as handled here.
        item.getItemId();
        return true;
    }


    /**
     * Returns without any message when offline. Otherwise it sends the employee code from
     * preferences, the comma-joined customer codes and the current coordinates as strings, so
     * "0.0" is sent if no fix has arrived yet.
     */
    private void startVisit(String customerCode) {
        if (!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.JOINT_VISIT_START);
        map.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        map.put("customer_code", customerCode);
        map.put("jvisit_start_lat", String.valueOf(addresslat));
        map.put("jvisit_start_lng", String.valueOf(addresslng));
        new HttpAsyncRequester(activity, map, Const.SERVICE_CODE.JOINT_VISIT_START, JointVisitFragment.this);
    }

    /**
     * The progress dialog shown here stays up through the response handling. It is closed either
     * there or, when a saved type is restored, after the follow-up territory response.
     */
    private void getCustomerTypeList() {

        if (!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        map.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        map.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, map, Const.SERVICE_CODE.CUSTOMER_TYPE, JointVisitFragment.this);
    }

    /**
     * isProcessShow is false when called from the type response, because the progress dialog from
     * the type request is still open; the territory response then closes it.
     */
    private void getCustomerTerritoryList(String customerId, boolean isProcessShow) {

        if (!activity.isInternetAvailable())
            return;

        if (isProcessShow)
            Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        map.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        map.put("customer_type_id", customerId);
        map.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, map, Const.SERVICE_CODE.CUSTOMER_TERRITORY, JointVisitFragment.this);
    }

    /**
     * The territory's city goes into emp_territory, together with the type id, so the server can
     * narrow the customer list.
     */
    private void getCustomersList(String customerId, String territory) {
        if (!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CUSTOMER_LIST);
        map.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        map.put("customer_type_id", customerId);
        map.put("emp_territory", territory);
        map.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, map, Const.SERVICE_CODE.CUSTOMER_LIST, JointVisitFragment.this);
    }

    // Service codes: 3 customer types, 4 territories, 5 customers, 53 joint visit start
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Responses that arrive while the fragment is not visible are dropped without touching any
        // views.
        if (!isVisible())
            return;
        switch (serviceCode) {
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                // A new type list resets every level below it: all three lists are emptied, both
                // prompts return to their default text, and the territory and customer selections
                // are cleared.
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
                    // If a type id was saved earlier and still appears in the new list, that type
                    // is rebuilt from the saved name and id, and its territories are fetched
                    // without a second progress dialog. Otherwise the progress dialog is closed
                    // here and the user must pick a type.
                    if (!TextUtils.isEmpty(PreferenceHelper.getInstance(activity).getCustomerId())) {
                        boolean isMemberExist = false;
                        for (int index = 0; index < listCustomersType.size(); index++) {
                            if (listCustomersType.get(index).getId().equals(PreferenceHelper.getInstance(activity).getCustomerId())) {
                                isMemberExist = true;
                                break;
                            }
                        }
                        if (isMemberExist) {
                            customerType = new CustomerType(PreferenceHelper.getInstance(activity).getCustomerType(),
                                    PreferenceHelper.getInstance(activity).getCustomerId());
                            tvSelectCustomer.setText(customerType.getType());
                            tvSelectCustomer.setSelected(true);
                            getCustomerTerritoryList(customerType.getId(), false);
                        } else {
                            Utils.removeCustomeProgressDialog();
                        }
                    } else {
                        Utils.removeCustomeProgressDialog();
                    }

                } else {
                    // On failure the type selection is cleared as well, so the territory picker
                    // stays locked until a type is picked again.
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
                // New territories invalidate the customers already shown and the territory prompt.
                // After a failed response the list stays empty and the picker offers nothing.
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

            case Const.SERVICE_CODE.CUSTOMER_LIST:
                // The customer list is emptied first, so it shows nothing after a failed response,
                // and the adapter is refreshed in either case.
                listCustomer.clear();
                if (pController.isSucess(response)) {
                    activity.pController.parseCustomerList(response, listCustomer);
                }
                adapter.notifyDataSetChanged();
                Utils.removeCustomeProgressDialog();
                break;

            case Const.SERVICE_CODE.JOINT_VISIT_START:
                // The progress dialog closes before parsing so it never stays up, even when the
                // response is a failure.
                Utils.removeCustomeProgressDialog();
                if (pController.isSucess(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String jointVisitID = obj.getString("visit_id");
                        String customerCodes = "";
                        // The labels are rebuilt from the adapter's current selection, one per
                        // line. For ticked customers X with code A1 and Y with code B2 the saved
                        // text is "X(A1)" and "Y(B2)" on separate lines.
                        for(Customer  customer : adapter.getSelected()){
                            if(!Utils.isEmpty(customerCodes)) {
                                customerCodes = customerCodes + "\n"+ customer.getCustName()+"("+customer.getCustCode()+")";
                            }else{
                                customerCodes = customerCodes + customer.getCustName()+"("+customer.getCustCode()+")";
                            }
                        }
                        PreferenceHelper.getInstance(getActivity()).putJointVisitId(jointVisitID);
                        PreferenceHelper.getInstance(getActivity()).putJointCustCode(customerCodes);
                        // The name entry is stored as an empty string, because the names already
                        // appear inside the code labels.
                        PreferenceHelper.getInstance(getActivity()).putJointCustName("");
                        activity.gotoJointVisitActivity();
                    }  catch (JSONException e) {
                        // If visit_id is missing, the JSONException lands here, so nothing is
                        // saved and the screen does not change.
                        e.printStackTrace();
                    }

                } else {
                    selectedPos = -1;
                }
                break;
        }

    }

    /**
     * Tapping a row does nothing here; the start button reads the ticked customers from
     * adapter.getSelected() instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }



}
