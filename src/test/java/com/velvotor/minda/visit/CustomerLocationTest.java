package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerContactDetailActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J23: view or update the customer's location. */
@Config(shadows = GeocoderHost.class)
public class CustomerLocationTest extends VisitTestBase {

    @Test
    public void currentFixBecomesTheCustomersLocation() throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.tvContactDetail);
        CustomerContactDetailActivity contact = next(visit, CustomerContactDetailActivity.class);
        MapHost host = new MapHost();
        contact.onMapReady(host.map());
        waitFor(() -> host.markers.size() == 1);
        assertEquals(18.5308, host.markers.get(0).getPosition().latitude, 1e-6);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5321);
        fix.setLongitude(73.8502);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        click(contact, R.id.btnUpdateLocation);
        assertEquals("Do you want to update the customer location to your current location?", alertMessage());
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
