package com.velvotor.minda.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.BeatListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.bean.RunningVisit;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.DropDownWithoutSearchDialog;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The employee's beat-plan customers. A tap starts a visit with the customer, as on the customer
 * list.
 */
public class BeatPlanFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listViewBeatPlan;
    private ArrayList<Customer> listCustomer;
    private BeatListAdapter adapter;

    /**
     * -1 means no customer row is selected.
     */
    private int selectedPos = -1;
    private String visitCounducted = "";

    public BeatPlanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listCustomer = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beat_plan, container, false);
        listViewBeatPlan = (ListView) view.findViewById(R.id.listViewBeatPlan);
        listViewBeatPlan.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new BeatListAdapter(activity, listCustomer);
        listViewBeatPlan.setAdapter(adapter);
        getBeatPlan();
    }

    @Override
    public void onResume() {
        super.onResume();
        int pos = activity.getItemPositionInDrawer(Const.FRAGMENT_BEAT_VISIT);
        if (pos != 0) {
            DrawerAdapter.selectedItem = pos;
        }
        activity.getSupportActionBar().setTitle("Beat Visit");
    }

    private void getBeatPlan() {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.BEAT_LIST);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.BEAT_LIST, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPos = position;
        showConductedDialog();
    }

    private void showConductedDialog() {
        DropDownWithoutSearchDialog countyDialog = new DropDownWithoutSearchDialog(getActivity(), Const.GetBeatVisitConductedType(), "How are you making the visit?") {
            @Override
            public void onItemClick(DropDownBean singleSelectionList) {
                dismiss();

                // option "2" opens navigation to the customer instead of starting a visit
                if (singleSelectionList.getValue().equalsIgnoreCase("2")) {
                    Customer customer = BeatPlanFragment.this.adapter.getItem(BeatPlanFragment.this.selectedPos);
                    if (customer.getCust_lat() == 0 && customer.getCust_lng() == 0) {
                        Toast.makeText(getActivity(), "Location not found", Toast.LENGTH_LONG).show();
                    } else {
                        String uri = "http://maps.google.com/maps?daddr=" + customer.getCust_lat_add();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    }
                } else {
                    visitCounducted = singleSelectionList.getValue();
                    confirmDialog();
                }
            }
        };
        countyDialog.show();
    }

    private void confirmDialog() {
        InformationDialog dialog = new InformationDialog(activity, R.string.msg_visit_starting, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                Customer customer = BeatPlanFragment.this.adapter.getItem(BeatPlanFragment.this.selectedPos);
                // Customer type id "3" marks the visit as a dealer visit in preferences.
                PreferenceHelper.getInstance(BeatPlanFragment.this.activity).putIsDealer(customer.getCustTypeId().equals("3"));
                startVisit(customer);
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
                BeatPlanFragment.this.selectedPos = -1;
            }
        };
        dialog.show();
    }

    private void startVisit(Customer customer) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.VISIT_START);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("customer_code", customer.getCustCode());
        params.put("visit_type", visitCounducted);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        params.put("lat", String.valueOf(activity.addresslat));
        params.put("lng", String.valueOf(activity.addresslng));
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.VISIT_START, this);
    }

    @Override
    public void onTaskCompleted(String response, int reqCode) {
        if (!isVisible())
            return;
        switch (reqCode) {
            // beat plan customers
            case Const.SERVICE_CODE.BEAT_LIST:
                listCustomer.clear();
                if (pController.isSucess(response)) {
                    pController.parseBeatPlan(response, listCustomer);
                }
                adapter.notifyDataSetChanged();
                Utils.removeCustomeProgressDialog();
                break;

            // visit start
            case Const.SERVICE_CODE.VISIT_START:
                Utils.removeCustomeProgressDialog();
                if (selectedPos == -1)
                    return;
                if (pController.isSucess(response)) {
                    RunningVisit visit = pController.parseRunningVisit(response);
                    if (visit != null) {
                        PreferenceHelper.getInstance(activity).putVisitId(visit.getVisiId());
                        PreferenceHelper.getInstance(activity).putVisit_Type(visitCounducted);
                        Customer customer = adapter.getItem(selectedPos);
                        // The visit begins without a previous visit's distributor or cart.
                        new DBAdapter(activity).createCustomer(customer);
                        new DBAdapter(activity).deleteDistributor(customer.getCustCode());
                        new DBAdapter(activity).deleteCart(customer.getCustCode());
                        PreferenceHelper.getInstance(activity).putOneOrderPlace(false);
                        activity.gotoVisitActivity(customer, new CustomerTerritory(customer.getCustTerritory()));
                    }
                } else {
                    selectedPos = -1;
                }
                break;
        }
    }
}
