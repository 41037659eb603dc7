/*
 * Runs the phone-order screen, where the user picks a customer type, then a territory, then a
 * customer, and starts an order or opens the cart for that customer. Each choice sends a request
 * through HttpAsyncRequester with this fragment as the callback, and onTaskCompleted routes each
 * response by its service code. The responses fill three shared lists, and the list view's adapter
 * reads one of them directly. The chain always starts with the type request from
 * onActivityCreated, and a type saved in preferences is restored from that response. selectedPos
 * and the locally stored customer tie the list taps to the visit-start response.
 */
package com.velvotor.minda.fragments;

import android.content.Intent;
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

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.AddIWSASCActivity;
import com.velvotor.minda.activity.AddMechanicActivity;
import com.velvotor.minda.activity.AddRetailerActivity;
import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.adapter.CustomerListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.bean.RunningVisit;
import com.velvotor.minda.components.SelectCustomerRootDialog;
import com.velvotor.minda.components.SelectCustomerTypeDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.DropDownWithoutSearchDialog;
import com.velvotor.minda.dialog.NoSearchDropDownDialog;
import com.velvotor.minda.layout.floatingactionbutton.AddFloatingActionButton;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TakeOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView tvSelectTerritory, tvSelectCustomer;
    private ListView listViewRetailer;
    private AddFloatingActionButton btnAdd;

    /**
     * Index into the adapter of the customer picked in the order/cart dialog; -1 means none, and
     * the VISIT_START handler ignores its response while it is -1.
     */
    private int selectedPos = -1;

    /**
     * Filled in place by the parsers in onTaskCompleted, so these list objects must keep their
     * identity: listCustomer is the adapter's backing list and the dialogs receive the other two.
     */
    private ArrayList<CustomerTerritory> listCustomerTerritory;
    private ArrayList<CustomerType> listCustomersType;
    private ArrayList<Customer> listCustomer;

    private CustomerListAdapter adapter;
    private MenuItem menuItem;

    /**
     * Current selections; customerType must be set before the territory dialog opens, and
     * customerTerritory must be set before list taps are handled.
     */
    private CustomerTerritory customerTerritory;
    private CustomerType customerType;
    private Customer customer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before any view exists, so the adapter and the response handlers always
        // find non-null lists, even ones that are still empty.
        listCustomerTerritory = new ArrayList<>();
        listCustomer = new ArrayList<>();
        listCustomersType = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  v = inflater.inflate(R.layout.fragment_customer, container, false);
        tvSelectTerritory = v.findViewById(R.id.tvSelectTerritory);
        tvSelectCustomer = v.findViewById(R.id.tvSelectCustomer);
        btnAdd = v.findViewById(R.id.btnAdd);
        // The list stays hidden until a territory is chosen in the territory dialog's callback, so
        // it never shows rows left over from an earlier selection.
        btnAdd.setVisibility(View.GONE);
        btnAdd.setOnClickListener(this);
        listViewRetailer = v.findViewById(R.id.listViewRetailer);
        listViewRetailer.setOnItemClickListener(this);
        listViewRetailer.setVisibility(View.INVISIBLE);

        tvSelectTerritory.setOnClickListener(this);
        tvSelectCustomer.setOnClickListener(this);
        // The selected state marks whether a label shows a real choice or its placeholder text;
        // the response handlers set it back to false whenever they reset a label.
        tvSelectCustomer.setSelected(false);
        tvSelectTerritory.setSelected(false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter wraps listCustomer itself, so later clear/parse calls plus
        // notifyDataSetChanged are enough to refresh the rows.
        adapter = new CustomerListAdapter(activity, listCustomer);
        listViewRetailer.setAdapter(adapter);

        // The add button is attached to the list only when the user may add customers. It stays
        // GONE in both branches.
        if (ParsingController.getInstance(activity).isRightContains(Const.RIGHT_ADD_NEW_CUSTOMER, activity.empRightList)) {
            btnAdd.attachToListView(listViewRetailer);
            btnAdd.setVisibility(View.GONE);
        } else
            btnAdd.setVisibility(View.GONE);

        // Starts the request chain: type list, then the restored type's territories, then the
        // customers once the user taps a territory.
        getCustomerTypeList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Highlights this screen's drawer entry; a returned position of 0 leaves the drawer's
        // current highlight unchanged.
        int pos = activity.getItemPositionInDrawer("fragment_phone_order");
        if (pos != 0) {
            DrawerAdapter.selectedItem = pos;
        }

        // Requests the options menu on every resume, so the search item from onCreateOptionsMenu
        // shows again when the user returns to this screen.
        setHasOptionsMenu(true);
        activity.getSupportActionBar().setTitle("Phone Order");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectTerritory:
                // Territories depend on the customer type, so the dialog opens only after a type
                // is chosen; otherwise a toast asks the user to select one first.
                if(customerType != null) {
                    SelectCustomerRootDialog dialog = new SelectCustomerRootDialog(activity, listCustomerTerritory) {
                        @Override
                        public void onItemClick(CustomerTerritory root) {
                            tvSelectTerritory.setText(root.getCustCity());
                            tvSelectTerritory.setSelected(true);
                            listViewRetailer.setVisibility(View.VISIBLE);
                            customerTerritory = root;
                            // The chosen territory's city string is the emp_territory value sent
                            // with the customer-list request.
                            getCustomersList(customerType.getId(), root.getCustCity());

                            dismiss();
                        }
                    };

                    dialog.show();
                } else {
                    Utils.showToast(activity, getString(R.string.msg_please_select_customer));
                }
                break;

            case R.id.tvSelectCustomer:
                SelectCustomerTypeDialog dialog = new SelectCustomerTypeDialog(activity, listCustomersType) {
                    @Override
                    public void onItemClick(CustomerType customerType) {
                        tvSelectCustomer.setText(customerType.getType());
                        tvSelectCustomer.setSelected(true);

                        // The choice is stored in preferences as well as in the field, so the next
                        // CUSTOMER_TYPE response can restore it.
                        TakeOrderFragment.this.customerType = customerType;
                        PreferenceHelper.getInstance(activity).putCustomerId(TakeOrderFragment.this.customerType.getId());
                        PreferenceHelper.getInstance(activity).putCustomerType(TakeOrderFragment.this.customerType.getType());
                        // Passes true so a progress dialog is shown for this request; the
                        // CUSTOMER_TERRITORY handler removes it.
                        getCustomerTerritoryList(TakeOrderFragment.this.customerType.getId(),true);

                        dismiss();
                    }
                };

                dialog.show();
                break;

            case R.id.btnAdd:
                showCustomerCreateDialog();
                break;

        }
    }

    /**
     * Builds the "new customer" type picker from the loaded types. Example: with types at indexes
     * 0..4 whose ids are a, "1", "2", "3", "5", index 0 is skipped by the loop and "3" is filtered
     * out, so the picker offers 1, 2 and 5.
     */
    private void showCustomerCreateDialog(){
        ArrayList<DropDownBean> list = new ArrayList<>();
        for(int i = 1; i< listCustomersType.size(); i++){
            if(!listCustomersType.get(i).getId().equalsIgnoreCase("3")){
                list.add(new DropDownBean(listCustomersType.get(i).getId(),listCustomersType.get(i).getType()));
            }
        }

        DropDownWithoutSearchDialog d = new DropDownWithoutSearchDialog(getActivity(),list,"Select customer Type") {
            @Override
            public void onItemClick(DropDownBean item) {
                // Ids 2 and 4 open AddRetailerActivity, 5 and 6 open AddIWSASCActivity, and 1
                // opens AddMechanicActivity, each with the type id and label as extras; any other
                // id just closes the dialog.
                if(item.getValue().equalsIgnoreCase("2") || item.getValue().equalsIgnoreCase("4")){
                    Intent intent = new Intent(getActivity(),AddRetailerActivity.class);
                    intent.putExtra("Cust_type_id",item.getValue());
                    intent.putExtra("Cust_type",item.getLabel());
                    startActivity(intent);
                }else if(item.getValue().equalsIgnoreCase("5") || item.getValue().equalsIgnoreCase("6")){
                    Intent intent = new Intent(getActivity(),AddIWSASCActivity.class);
                    intent.putExtra("Cust_type_id",item.getValue());
                    intent.putExtra("Cust_type",item.getLabel());
                    startActivity(intent);
                }else if(item.getValue().equalsIgnoreCase("1")){
                    Intent intent = new Intent(getActivity(),AddMechanicActivity.class);
                    intent.putExtra("Cust_type_id",item.getValue());
                    intent.putExtra("Cust_type",item.getLabel());
                    startActivity(intent);
                }
                dismiss();
            }
        };
        d.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.retailer, menu);

        // The search text filters the customer adapter on each change; returning false lets
        // SearchView keep its default handling.
        menuItem = menu.findItem(R.id.action_search);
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
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
            // Caps the expanded search field at the toolbar's measured width.
            searchView.setMaxWidth(activity.toolbar.getMeasuredWidth());

            // Replaces the image of the SearchView's search_button view with the app's own
            // drawable.
            ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_button);
            searchCloseIcon.setImageResource(R.drawable.icon_search_big);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu item by returning true without acting on it.
        item.getItemId();

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps are ignored until a territory has been chosen.
        if(customerTerritory == null)
            return;
        // Customers of type 1 or 3 are refused at once with a toast; only the other types reach
        // the order dialog.
        if(adapter.getItem(position).getCustTypeId().equalsIgnoreCase("1") || adapter.getItem(position).getCustTypeId().equalsIgnoreCase("3")){
            Utils.showToast(getActivity(), "Can't take order for Mechanic/Business Partner");
        } else {
            // The customer saved in the local database is the one written by the VISIT_START
            // handler; if the tapped customer has the same code, no second order flow is offered.
            Customer customer = new DBAdapter(getActivity()).getCustomer();
            if(customer != null && adapter.getItem(position).getCustCode().equalsIgnoreCase(customer.getCustCode()))
            {
                Utils.showToast(getActivity(), "Visit Already Started.");
            }
            else {
                NoSearchDropDownDialog dropDownDialog = new NoSearchDropDownDialog(getActivity(), Const.GetPhoneOrderType(), "Select") {
                    @Override
                    public void onItemClick(DropDownBean item) {
                        dismiss();
                        // Records the tapped row only once an option is picked, so a dismissed
                        // dialog leaves selectedPos unchanged.
                        selectedPos = position;
                        // "order" opens CustomerOrderingActivity for a result with request code
                        // 123 and passes the current territory; any other option opens
                        // CustomerOrderCartActivity without it. Both send order_from "1".
                        if (item.getValue().equalsIgnoreCase("order")) {
                            // Types 3 and 1 are checked again here, and either returns after the
                            // dialog is dismissed without starting an activity.
                            if (adapter.getItem(selectedPos).getCustTypeId().equals("3"))
                                return;

                            if (adapter.getItem(selectedPos).getCustTypeId().equalsIgnoreCase("1"))
                                return;

                            Intent intent = new Intent(getActivity(), CustomerOrderingActivity.class);
                            intent.putExtra("customer", adapter.getItem(selectedPos));
                            intent.putExtra("customer_root", customerTerritory);
                            intent.putExtra("order_from", "1");
                            startActivityForResult(intent, 123);

                        } else {
                            if (adapter.getItem(selectedPos).getCustTypeId().equals("3"))
                                return;

                            if (adapter.getItem(selectedPos).getCustTypeId().equalsIgnoreCase("1"))
                                return;

                            Intent intent = new Intent(getActivity(), CustomerOrderCartActivity.class);
                            intent.putExtra("customer", adapter.getItem(selectedPos));
                            intent.putExtra("order_from", "1");
                            startActivity(intent);
                        }
                    }
                };

                dropDownDialog.show();
            }
        }
    }

    /**
     * Sends a visit-start request for the given customer with the employee code, device IMEI and
     * the activity's last coordinates; the VISIT_START handler uses selectedPos to find the
     * customer, not this argument.
     */
    private void startVisit(Customer customer){
        if(! activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.VISIT_START);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_code", customer.getCustCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        params.put("lat", String.valueOf(activity.addresslat));
        params.put("lng", String.valueOf(activity.addresslng));

        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.VISIT_START, this);
    }

    /**----- Service Call-----**/
    private void getCustomerTypeList(){
        // With no connection nothing is sent and no progress dialog appears, so the screen keeps
        // its placeholder labels.
        if(! activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);


        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TYPE);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());

        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.CUSTOMER_TYPE, this);
    }

    /**
     * showpDialog is false when this is called from the CUSTOMER_TYPE handler, because that
     * request's progress dialog is still on screen and this response will remove it.
     */
    private void getCustomerTerritoryList(String customerTypeId, boolean showpDialog){
        if(! activity.isInternetAvailable())
            return;
        if(showpDialog)
            Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_TERRITORY);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_type_id", customerTypeId);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());

        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.CUSTOMER_TERRITORY, this);
    }

    private void getCustomersList(String customerTypeId, String territory){
        if(! activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, null, false);


        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.CUSTOMER_LIST);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_type_id", customerTypeId);
        params.put("emp_territory", territory);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());

        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.CUSTOMER_LIST, this);
    }
    /**----- [END] Service Call-----**/

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Responses that arrive while the fragment is not visible are dropped, so none of the
        // handlers below run and their lists and labels stay unchanged.
        if (!isVisible())
            return;

        switch (requestCode) {
            // visit start
            case Const.SERVICE_CODE.VISIT_START:
                Utils.removeCustomeProgressDialog();
                // A visit-start response with no selected row is ignored after the dialog is
                // removed.
                if(selectedPos == -1)
                    return;

                if(pController.isSucess(response)) {
                    RunningVisit runningVisit = pController.parseRunningVisit(response);
                    if(runningVisit != null) {
                        PreferenceHelper.getInstance(activity).putVisitId(runningVisit.getVisiId());

                        // Read before the local DBAdapter named adapter is declared, so this call
                        // still goes to the list adapter field.
                        Customer selectedCustomer = adapter.getItem(selectedPos);

                        DBAdapter adapter = new DBAdapter(activity);
                        // Storing the customer here is what later makes onItemClick report "Visit
                        // Already Started." for that customer code.
                        adapter.createCustomer(selectedCustomer);

                        PreferenceHelper.getInstance(activity).putOneOrderPlace(false);

                        // Builds the territory for the visit screen from the customer's own
                        // territory value, not from the territory chosen in this screen.
                        activity.gotoVisitActivity(selectedCustomer, new CustomerTerritory(selectedCustomer.getCustTerritory()));
                    }
                } else {
                    // A failed start clears the selection, so a late response cannot act on a
                    // stale row.
                    selectedPos = -1;
                }
                break;

            // customer types
            case Const.SERVICE_CODE.CUSTOMER_TYPE:
                // Clears all three lists and resets both labels before parsing, so territories and
                // customers from an earlier type never remain next to a new type list.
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
                if(pController.isSucess(response)) {
                    activity.pController.parseCustomerTypeItems(response, listCustomersType);
                    // A saved type id is restored only if it still appears in the new list.
                    // Example: saved id "2" with parsed ids 1, 2, 4 restores type 2 and requests
                    // its territories; saved id "7" only closes the dialog.
                    if(!TextUtils.isEmpty(PreferenceHelper.getInstance(activity).getCustomerId())) {
                        boolean isExist = false;
                        for(int i = 0; i< listCustomersType.size(); i++){
                            if(listCustomersType.get(i).getId().equals(PreferenceHelper.getInstance(activity).getCustomerId())) {
                                isExist = true;
                                break;
                            }
                        }

                        if(isExist) {
                            // Rebuilt from the saved label and id rather than from the matching
                            // list entry.
                            customerType = new CustomerType(PreferenceHelper.getInstance(activity).getCustomerType(), PreferenceHelper.getInstance(activity).getCustomerId());
                            tvSelectCustomer.setText(customerType.getType());
                            tvSelectCustomer.setSelected(true);

                            // The progress dialog stays open across this second request and is
                            // removed in the CUSTOMER_TERRITORY handler.
                            getCustomerTerritoryList(customerType.getId(), false);
                        } else {
                            Utils.removeCustomeProgressDialog();
                        }
                    } else {
                        Utils.removeCustomeProgressDialog();
                    }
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

            // customer territories
            case Const.SERVICE_CODE.CUSTOMER_TERRITORY:
                // A new territory list invalidates the customer rows and the territory label, so
                // both are reset whatever the outcome.
                listCustomerTerritory.clear();
                listCustomer.clear();
                adapter.notifyDataSetChanged();
                tvSelectTerritory.setText(getString(R.string.text_select_root));
                tvSelectTerritory.setSelected(false);
                if(pController.isSucess(response)) {
                    activity.pController.parseCustomerTerritoryItems(response, listCustomerTerritory);
                }else{
                    tvSelectTerritory.setText(getString(R.string.text_select_root));
                }
                // Removed on success and failure alike, which also ends the dialog left open by a
                // restored type.
                Utils.removeCustomeProgressDialog();
                break;

            // customer list
            case Const.SERVICE_CODE.CUSTOMER_LIST:
                // Cleared before parsing, so a failed response leaves an empty list instead of the
                // previous territory's customers.
                listCustomer.clear();
                if(pController.isSucess(response)) {
                    activity.pController.parseCustomerList(response, listCustomer);
                }
                adapter.notifyDataSetChanged();
                Utils.removeCustomeProgressDialog();
                break;
        }
    }


}
