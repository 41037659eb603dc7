/*
 * Shows the items of one order in an expandable list, with the total quantity and amount; the
 * items are fetched from the server by the order id passed in the intent. onCreate binds the names
 * from the intent and attaches the adapter to an empty list, then getOrderDetail sends the
 * request. onTaskCompleted fills that same list and refreshes the totals.
 */
package com.velvotor.minda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.OrderDetailExpandbleListAdapter;
import com.velvotor.minda.bean.OrderDetail;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {

    private TextView tvTotal,tvTotalQty,tvCustomerName,tvDistrbutorName;
    private ExpandableListView listViewCart;
    float totalPrice = 0f;
    int totalQty = 0;
    private OrderDetailExpandbleListAdapter adapter;
    private ArrayList<OrderDetail> listOrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initToolBar(getString(R.string.text_order_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvTotal = (TextView)findViewById(R.id.tvTotal);
        tvTotalQty = (TextView)findViewById(R.id.tvQtyTotal);
        tvCustomerName = (TextView)findViewById(R.id.tvCustomerName);
        tvDistrbutorName = (TextView)findViewById(R.id.tvDistrbutorName);
        tvDistrbutorName.setText(getIntent().getStringExtra("distributor_name"));
        tvCustomerName.setText(getIntent().getStringExtra("cust_or_emp_name"));
        String strOrderId = getIntent().getStringExtra("order_id");
        listOrderDetail = new ArrayList<>();
        listViewCart = (ExpandableListView) findViewById(R.id.listViewCart);

        // The adapter holds this very list, so onTaskCompleted refills it in place and only needs
        // notifyDataSetChanged.
        adapter = new OrderDetailExpandbleListAdapter(this, listOrderDetail);
        listViewCart.setAdapter(adapter);

        getOrderDetail(strOrderId);
    }

    /**
     * Recomputes from zero on each call, so a repeated response does not add to old totals. Each
     * item amount must be a numeric string, because Float.parseFloat throws otherwise. Example:
     * amounts "12.5" and "7.25" with quantities 2 and 3 show "19.75" and "5".
     */
    private void updateTotal() {
        totalPrice = 0f;
        totalQty = 0;
        for (int i = 0; i < listOrderDetail.size(); i++) {
            float price = Float.parseFloat(listOrderDetail.get(i).getItemTotalAmount());
            totalPrice += price;

            totalQty += listOrderDetail.get(i).getItemQuantity();
        }
        tvTotal.setText(""+new DecimalFormat("0.00").format(totalPrice));
        tvTotalQty.setText(""+totalQty);
    }

    @Override
    public void onClick(View v) {

    }

    private void getOrderDetail(String strOrderID){

        // Without a connection no dialog is shown and no request is sent, so the list stays empty
        // and the totals stay unset.
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.EMP_ORDER_DETAILS);
        params.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        params.put("order_id", strOrderID);
        params.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The response comes back through onTaskCompleted on this activity.
        new HttpAsyncRequester(this, params, Const.SERVICE_CODE.EMP_ORDER_DETAILS, this);
    }


    @Override
    public void onTaskCompleted(String response, int mServiceCode) {
        Utils.removeCustomeProgressDialog();
        // On a failed response the old list and totals are kept as they are; only the dialog is
        // removed.
        if (ParsingController.getInstance(this).isSucess(response)) {
            listOrderDetail.clear();
            ParsingController.getInstance(this).parseEmpOrderDetail(response, listOrderDetail);
            adapter.notifyDataSetChanged();
            updateTotal();
        }
    }
}
