package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotor.minda.MapHost;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerContactDetailActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** View or update the customer's location. */
@Config(shadows = GeocoderHost.class)
public class CustomerLocationTest extends VisitTestBase {

    @Test
    public void currentFixBecomesTheCustomersLocation() throws Exception {
        gpsOn();
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvContactDetail);
        CustomerContactDetailActivity contact = next(visit, CustomerContactDetailActivity.class);
        MapHost host = new MapHost();
        contact.onMapReady(host.map);
        waitFor(() -> host.markers.size() == 1);
        assertEquals(18.5308, host.markers.get(0).getPosition().latitude, 1e-6);

        gpsFix(18.5321, 73.8502);
        click(contact, R.id.btnUpdateLocation);
        assertEquals("Do you want to update the customer location to your current location?", dialogMessage());
        yes();
        waitFor(() -> host.markers.size() == 2);
        Map<String, String> customer = server.store.first("customer", "cust_code", "C2001");
        assertEquals("18.5321", customer.get("cust_lat"));
        assertEquals("73.8502", customer.get("cust_lng"));
        assertEquals("18.53210, 73.85020, near Shree Auto, FC Road, Shivajinagar", customer.get("cust_loc_addr"));
        assertEquals(customer.get("cust_loc_addr"),
                ((TextView) contact.findViewById(R.id.tvCustomerAddress)).getText().toString());
        MarkerOptions moved = host.markers.get(1);
        assertEquals(18.5321, moved.getPosition().latitude, 1e-6);
        assertEquals(73.8502, moved.getPosition().longitude, 1e-6);
    }

    @Test
    public void updatedFromAPhoneOrderWithoutAVisit() throws Exception {
        gpsOn();
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_phone_order");
        pickCustomer(home, "Retailer", "Pune Rural", "Ganesh Spares");
        pickInDialog("Take Phone Order");
        CustomerOrderingActivity ordering = next(home, CustomerOrderingActivity.class);
        click(ordering, R.id.tvCustomerAddress);
        CustomerContactDetailActivity contact = next(ordering, CustomerContactDetailActivity.class);
        MapHost host = new MapHost();
        contact.onMapReady(host.map);

        gpsFix(18.1462, 74.5811);
        click(contact, R.id.btnUpdateLocation);
        yes();
        waitFor(() -> host.markers.size() == 2);
        Map<String, String> customer = server.store.first("customer", "cust_code", "C2007");
        assertEquals("18.1462", customer.get("cust_lat"));
        assertEquals("74.5811", customer.get("cust_lng"));
    }

    @Test
    public void updateBeforeAnyFixIsRefused() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvContactDetail);
        CustomerContactDetailActivity contact = next(visit, CustomerContactDetailActivity.class);
        ShadowDialog.reset();
        click(contact, R.id.btnUpdateLocation);
        assertEquals("Location Not Found.", lastToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("18.5308", server.store.first("customer", "cust_code", "C2001").get("cust_lat"));
    }
}
