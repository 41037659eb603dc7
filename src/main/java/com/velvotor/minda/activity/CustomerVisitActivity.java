/*
 * Runs the screen for a customer visit that is already in progress: it acts as a hub that opens
 * the ordering, cart, discussion, history, contact, visibility, competitor and edit screens,
 * passing the Customer from its own intent. While resumed with GPS on, a LocationHelper feeds the
 * latest coordinates into addresslat and addresslng; without GPS a dialog either sends the user to
 * location settings or closes the screen. Cancelling or exiting the visit passes through
 * confirmation dialogs and then posts a request through HttpAsyncRequester. The reply comes back
 * in onTaskCompleted, which on success clears the visit state kept in PreferenceHelper and the
 * DBAdapter rows, then finishes.
 */
package com.velvotor.minda.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.R;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.components.InformationDialog;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.dialog.InfoDialog;
import com.velvotor.minda.dialog.InfoOkDialog;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.LocationHelper;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitActivity extends BaseActivity implements View.OnClickListener, LocationHelper.OnLocationReceived
{
    private Customer        customer;
    private CustomerTerritory customerTeri;
    private TextView        tvCompetitor, tvOrdering, tvWriteDiscussion, tvOrderCart, tvCustomerName, tvVisibilityInfo,tvContactDetail,tvHistory,tvExitVisit;
    private Date startTime;
    private LocationManager manager;
    /**
     * Kept so that onResume does not stack a second GPS dialog on top of one already showing, and
     * can close it once GPS is turned on.
     */
    private AlertDialog     gpsAlertDialog;
    /**
     * Non-null only between an onResume that found GPS enabled and the next onPause.
     */
    private LocationHelper  locationHelper;
    /**
     * Last known position, written by onLocationReceived(LatLng) and sent with the exit request;
     * if no fix has arrived yet, exitVisit sends 0.0 for both.
     */
    double addresslat = 0.00;
    double addresslng = 0.00;
    ImageView ivCall,ivMapp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startTime = Calendar.getInstance().getTime();
        setContentView(R.layout.activity_customer_visit);
        initToolBar(getString(R.string.text_customer_visit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        tvCompetitor = (TextView)findViewById(R.id.tvCompetitor);
        tvOrdering = (TextView)findViewById(R.id.tvOrdering);
        tvWriteDiscussion = (TextView)findViewById(R.id.tvWriteDiscussion);
        tvOrderCart = (TextView)findViewById(R.id.tvOrderCart);
        tvContactDetail=(TextView)findViewById(R.id.tvContactDetail);
        tvHistory=(TextView)findViewById(R.id.tvHistory);
        tvExitVisit=(TextView)findViewById(R.id.tvExitVisit);
        tvCustomerName = (TextView)findViewById(R.id.tvCustomerName);
        tvVisibilityInfo = (TextView)findViewById(R.id.tvVisibilityInfo);

        ivMapp =(ImageView)findViewById(R.id.ivMapp);
        ivCall =(ImageView)findViewById(R.id.ivCall);

        ivMapp.setOnClickListener(this);
        ivCall.setOnClickListener(this);

        tvVisibilityInfo.setOnClickListener(this);
        tvOrdering.setOnClickListener(this);
        tvWriteDiscussion.setOnClickListener(this);
        tvOrderCart.setOnClickListener(this);
        tvContactDetail.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        tvExitVisit.setOnClickListener(this);
        findViewById(R.id.btnCancelVisit).setOnClickListener(this);

        // The customer extra is dereferenced straight away on the next lines, so any screen that
        // starts this activity must supply "customer".
        customer = (Customer)getIntent().getSerializableExtra("customer");
        customerTeri = (CustomerTerritory)getIntent().getSerializableExtra("customer_root");

        tvCustomerName.setText(customer.getCustName() + " (" + customer.getCustCode() + ")");
        tvCompetitor.setOnClickListener(this);
        // Ordering and cart are shown only when the user is not a dealer and the customer type id
        // is not "1". For example, a non-dealer visiting a type "2" customer sees both, while a
        // type "1" customer hides both for everyone.
        if(!PreferenceHelper.getInstance(this).getIsDealer() && !customer.getCustTypeId().equalsIgnoreCase("1"))
        {
            tvOrdering.setVisibility(View.VISIBLE);
            tvOrderCart.setVisibility(View.VISIBLE);
        }
        else
        {
            tvOrdering.setVisibility(View.GONE);
            tvOrderCart.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            // Picks the edit screen by customer type id: "2" or "4" opens the retailer editor, "1"
            // the mechanic editor, and "5" or "6" the IWS/ASC editor. Any other id opens nothing,
            // but the menu event is still consumed by returning true. Both the Cust_type_id and
            // Cust_type extras carry the same type id.
            if(customer.getCustTypeId().equalsIgnoreCase("2") || customer.getCustTypeId().equalsIgnoreCase("4")) {
                Intent intent = new Intent(CustomerVisitActivity.this, EditRetailerActivity.class);
                intent.putExtra("Cust_type_id", customer.getCustTypeId());
                intent.putExtra("Cust_type", customer.getCustTypeId());
                intent.putExtra("cust_code", customer.getCustCode());
                startActivity(intent);
            }else if(customer.getCustTypeId().equalsIgnoreCase("1")){

                Intent intent = new Intent(CustomerVisitActivity.this, EditMechanicActivity.class);
                intent.putExtra("Cust_type_id", customer.getCustTypeId());
                intent.putExtra("Cust_type", customer.getCustTypeId());
                intent.putExtra("cust_code", customer.getCustCode());
                startActivity(intent);

            }else if(customer.getCustTypeId().equalsIgnoreCase("5") || customer.getCustTypeId().equalsIgnoreCase("6")){

                Intent intent = new Intent(CustomerVisitActivity.this, EditIWSASCActivity.class);
                intent.putExtra("Cust_type_id", customer.getCustTypeId());
                intent.putExtra("Cust_type", customer.getCustTypeId());
                intent.putExtra("cust_code", customer.getCustCode());
                startActivity(intent);

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnCancelVisit:
                showCancelVisitConfirmationDialog();
                break;
            case R.id.ivCall:
                // ACTION_DIAL only fills in the dialer with the customer's mobile number; the user
                // still has to place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customer.getCustMobile()));
                startActivity(callIntent);
                break;
            case R.id.ivMapp:
                // Builds a maps query from the customer's stored latitude and longitude, with the
                // stored address as the pin label, for example "loc:12.9,77.6 (Shop address)".
                // setClassName then sends the intent straight to the Google Maps app rather than
                // offering a chooser.
                String geoUri = "http://maps.google.com/maps?q=loc:" +customer.getCust_lat() + "," +customer.getCust_lng() + " (" + customer.getCust_lat_add() + ")";
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(mapIntent);
                break;
            case R.id.tvExitVisit:
                showExitInfoDialog();
                break;
            case R.id.tvHistory:
                Intent historyIntent = new Intent(CustomerVisitActivity.this, CustomerHistoryActivity.class);
                historyIntent.putExtra("customer", customer);
                historyIntent.putExtra("customer_root", customerTeri);
                startActivity(historyIntent);
                break;
            case R.id.tvContactDetail:
                Intent i = new Intent(CustomerVisitActivity.this, CustomerContactDetailActivity.class);
                i.putExtra("customer", customer);
                startActivity(i);
                break;
            case R.id.tvVisibilityInfo:
                Intent intent = new Intent(CustomerVisitActivity.this, VisiblityActivity.class);
                intent.putExtra("customer", customer);
                startActivity(intent);
                break;
            case R.id.tvCompetitor:
                Intent intent1 =new Intent(CustomerVisitActivity.this, CompetitorActivity.class);
                intent1.putExtra("customer", customer);
                startActivity(intent1);
                break;
            case R.id.tvOrdering:
                // The dealer and type "1" branches do nothing, which matches the views that
                // onCreate hides for those cases.
                if(PreferenceHelper.getInstance(this).getIsDealer())
                {

                }else{
                    if(customer.getCustTypeId().equalsIgnoreCase("1")){

                    }else{
                        Intent intentOrder = new Intent(this, CustomerOrderingActivity.class);
                        intentOrder.putExtra("customer", customer);
                        intentOrder.putExtra("customer_root", customerTeri);
                        intentOrder.putExtra("order_from", PreferenceHelper.getInstance(this).getVisit_Type());

                        // Started for a result so that, when ordering returns RESULT_OK,
                        // onActivityResult carries the user straight on to the cart.
                        startActivityForResult(intentOrder, ORDER_POST_CODE);
                    }
                }
                break;
            case R.id.tvOrderCart:
                if(PreferenceHelper.getInstance(this).getIsDealer())
                {

                }else{
                    if(customer.getCustTypeId().equalsIgnoreCase("1")){

                    }else{
                        goToCartActivity();
                    }
                }
                break;
            case R.id.tvWriteDiscussion:
                gotoDiscussionActivity();
                break;
        }
    }

    /**
     * Request code that ties the ordering screen's result back to onActivityResult.
     */
    private static int ORDER_POST_CODE = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK, such as the user backing out of ordering, leaves the user on
        // this screen.
        if (Activity.RESULT_OK != resultCode)
        {
            return;
        }
        if (ORDER_POST_CODE == requestCode && Activity.RESULT_OK == resultCode)
        {
            goToCartActivity();
        }
    }

    private void goToCartActivity()
    {
        // Unlike the ordering intent, this one sends no customer_root; order_from repeats the
        // visit type stored in preferences.
        Intent intentOrderCart = new Intent(this, CustomerOrderCartActivity.class);
        intentOrderCart.putExtra("customer", customer);
        intentOrderCart.putExtra("order_from", PreferenceHelper.getInstance(this).getVisit_Type());
        startActivity(intentOrderCart);
    }

    private void cancelVisit()
    {
        // Without a connection the method returns before the progress dialog is shown, so nothing
        // needs to be removed later.
        if (!isInternetAvailable()) return;
        // The progress dialog stays up until onTaskCompleted removes it for VISIT_CANCEL.
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("url", Const.SERVICE_URL.VISIT_CANCEL);
        request.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        request.put("visit_id", PreferenceHelper.getInstance(this).getVisitId());
        request.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(CustomerVisitActivity.this, request, Const.SERVICE_CODE.VISIT_CANCEL, this);
    }

    private void exitVisit()
    {
        if (!isInternetAvailable()) return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("url", Const.SERVICE_URL.VISIT_END);
        request.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        request.put("customer_code", customer.getCustCode());
        request.put("visit_discussion", PreferenceHelper.getInstance(this).getVisitDiscussion());
        request.put("visit_remarks", PreferenceHelper.getInstance(this).getVisitRemarks());
        request.put("visit_id", PreferenceHelper.getInstance(this).getVisitId());
        request.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());


        request.put("lat", String.valueOf(addresslat));
        request.put("lng", String.valueOf(addresslng));

        new HttpAsyncRequester(CustomerVisitActivity.this, request, Const.SERVICE_CODE.VISIT_END, this);
    }

    @Override
    public void onTaskCompleted(String response, int reqCode)
    {
        switch (reqCode)
        {
            // visit cancel
            case Const.SERVICE_CODE.VISIT_CANCEL:
                Utils.removeCustomeProgressDialog();
                // On failure nothing is cleared, so the visit stays active and the screen stays
                // open.
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response))
                {
                    PreferenceHelper.getInstance(this).putVisitId(null);
                    PreferenceHelper.getInstance(this).putVisitDiscussion(null);
                    PreferenceHelper.getInstance(this).putVisitRemarks(null);

                    // A successful cancel removes the customer rows and also this customer's cart
                    // and distributor rows, so the next visit starts from an empty cart.
                    new DBAdapter(this).deleteCustomer();

                    new DBAdapter(this).deleteCart(customer.getCustCode());
                    new DBAdapter(this).deleteDistributor(customer.getCustCode());

                    PreferenceHelper.getInstance(this).putVisit_Type("");

                    // Flags the home screen to show the customer list once this activity finishes.
                    com.velvotor.minda.activity.MainHomeActivity.iscustomerfragmentOpen = true;
                    finish();
                }
                break;
            // visit end
            case Const.SERVICE_CODE.VISIT_END:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response))
                {
                    // Exit clears the same preference keys as cancel, plus the visit-conducted
                    // flag. Here remarks are set to an empty string rather than null, and cart and
                    // distributor rows are not deleted.
                    PreferenceHelper.getInstance(this).putVisitId(null);
                    PreferenceHelper.getInstance(this).putVisitDiscussion(null);
                    PreferenceHelper.getInstance(this).putVisitRemarks("");
                    PreferenceHelper.getInstance(this).putVisitConducted(null);

                    new DBAdapter(this).deleteCustomer();



                    com.velvotor.minda.activity.MainHomeActivity.iscustomerfragmentOpen = true;
                    PreferenceHelper.getInstance(this).putVisit_Type("");

                    finish();
                }
                else
                {
                    try
                    {
                        // The server's "message" field is shown in an OK dialog. If the response
                        // is not valid JSON, the exception is only printed and no dialog appears.
                        showVisitFailDialog(new JSONObject(response).optString("message"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void showVisitFailDialog(String message)
    {
        new InfoOkDialog(this, message, R.string.dialog_ok)
        {
            @Override
            public void onOkClicked(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        }.show();
    }

    private void showExitInfoDialog()
    {
        String message = null;
        boolean shouldWriteDiscussion = false;
        boolean cartIsNotEmpty = false;
        // Warnings are checked in a fixed order: a non-empty cart comes first; then no order
        // together with no discussion; then no order alone; then no discussion alone. If none
        // apply, message stays null and the exit confirmation is shown at once. For example, with
        // an empty cart, an order placed and no discussion, the user sees the no-discussion
        // warning and OK opens the discussion screen.
        boolean cartIsEmpty = new DBAdapter(this).isCartIsEmpty();
        boolean orderPlaced = PreferenceHelper.getInstance(this).isOneOrderPlaced();
        boolean discussionIsEmpty = TextUtils.isEmpty(PreferenceHelper.getInstance(this).getVisitDiscussion());
        if (!cartIsEmpty)
        {
            message = getString(R.string.text_cart_is_filled);
            cartIsNotEmpty = true;
        }
        else
        if (!orderPlaced && discussionIsEmpty)
        {
            message = getString(R.string.text_there_is_no_order_placed) + " \n" + getString(R.string.text_no_discussion);
            shouldWriteDiscussion = true;
        }
        else
        if (!orderPlaced)
        {
            message = getString(R.string.text_there_is_no_order_placed);
        }
        else
        if (discussionIsEmpty)
        {
            message = getString(R.string.text_no_discussion);
            shouldWriteDiscussion = true;
        }
        if (TextUtils.isEmpty(message))
        {
            showExitVisitConfirmationDialog();
        }
        else
        {
            showWarningDialog(message, shouldWriteDiscussion, cartIsNotEmpty);
        }
    }

    private void showWarningDialog(String message, final boolean shouldWriteDiscussion, final boolean cartIsNotEmpty)
    {
        new InfoDialog(this, message, R.string.dialog_ok)
        {
            @Override
            public void onPositiveClicked(DialogInterface dialog)
            {
                dialog.dismiss();
                // OK redirects to the discussion screen when a discussion is missing, otherwise to
                // the cart when it is filled. Only the no-order-alone warning lets the user go on
                // to the exit confirmation.
                if (shouldWriteDiscussion)
                {
                    gotoDiscussionActivity();
                }
                else
                if (cartIsNotEmpty)
                {
                    goToCartActivity();
                }
                else
                {
                    showExitVisitConfirmationDialog();
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        }.show();
    }

    private void showCancelVisitConfirmationDialog() {
        new InformationDialog(this, R.string.msg_visit_cancel, R.string.dialog_yes, R.string.dialog_no)
        {
            @Override
            public void onPositiveClicked(DialogInterface dialog)
            {
                dialog.dismiss();
                // The network cancel runs only after the user answers yes; no leaves the visit
                // untouched.
                cancelVisit();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        }.show();
    }

    private void showExitVisitConfirmationDialog()
    {
        new InfoDialog(this, R.string.msg_visit_exiting, R.string.dialog_yes, R.string.dialog_no)
        {
            @Override
            public void onPositiveClicked(DialogInterface dialog)
            {
                dialog.dismiss();
                // Only the yes answer starts the exit request; its outcome arrives in
                // onTaskCompleted under VISIT_END.
                exitVisit();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        }.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // GPS is checked on every resume, so returning from location settings is re-evaluated
        // here. A GPS dialog still showing is closed once GPS is on, and a new LocationHelper
        // starts each time; onPause stops it.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing())
            {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }
            locationHelper = new LocationHelper(this);
            locationHelper.setLocationReceivedLister(CustomerVisitActivity.this);
            locationHelper.onStart();
        }
        else if (gpsAlertDialog == null || !gpsAlertDialog.isShowing())
        {
            showGPSDialog();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (locationHelper != null)
        {
            // Stops the updates registered by the helper so that none arrive while the screen is
            // paused. Setting it to null lets onResume start a fresh helper.
            manager.removeUpdates(locationHelper);
            locationHelper = null;
        }
    }
    public void showGPSDialog()
    {
        gpsAlertDialog = new InfoDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit)
        {
            @Override
            public void onPositiveClicked(DialogInterface dialog)
            {
                // After the settings screen is closed, onResume checks GPS again and either starts
                // location updates or shows this dialog once more.
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing())
                {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog)
            {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing())
                {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
                // Declining to enable GPS closes the visit screen, so it never stays open without
                // GPS.
                finish();
            }
        }.create();
        gpsAlertDialog.show();
    }


    /**
     * Of the LocationHelper callbacks, only onLocationReceived(LatLng) stores data; the other
     * three have empty bodies.
     */
    @Override
    public void onConntected(Bundle connectionHint) {}

    @Override
    public void onLocationReceived(Location loc)
    {}

    @Override
    public void onConntected(Location loc) {}

    @Override
    public void onLocationReceived(LatLng latLng) {
        addresslat = latLng.latitude;
        addresslng = latLng.longitude;
    }
    private void gotoDiscussionActivity() {
        Intent intent = new Intent(CustomerVisitActivity.this, CustomerDiscussionActivity.class);
        intent.putExtra("customer", customer);
        startActivity(intent);
    }
}
