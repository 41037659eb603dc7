package com.velvotor.minda.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotor.minda.MapHost;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.MapActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer list's "Map" shows its customers and the phone on a map. The map comes from Google Play
 * services, which the test plays with MapHost: it hands MapActivity the map as getMapAsync would.
 */
public class CustomerMapTest extends CustomerTestBase {

    @Test
    public void listedCustomersAndThePhoneAreMarked() throws Exception {
        MainHomeActivity home = login();
        Fragment customers = openCustomerList(home, "Retailer", "Pune Rural");
        shadowOf(home).clickMenuItem(R.id.action_map);
        MapActivity map = next(home, MapActivity.class);
        assertEquals("Retailer in Map", map.getSupportActionBar().getTitle().toString());

        MapHost host = new MapHost();
        map.onMapReady(host.map);
        waitFor(() -> !host.markers.isEmpty());
        assertEquals("[Ganesh Spares]", titles(host.markers).toString());
        assertEquals(18.1450, host.markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(74.5800, host.markers.get(0).getPosition().longitude, 1e-6);

        gpsFix();
        MarkerOptions phone = host.markers.get(host.markers.size() - 1);
        assertEquals("Customer Location", phone.getTitle());
        assertEquals(LAT, phone.getPosition().latitude, 1e-6);
        assertEquals(LNG, phone.getPosition().longitude, 1e-6);
    }

    @Test
    public void aGpsFixBeforeTheMapIsReadyIsMarkedOnceItIs() throws Exception {
        MainHomeActivity home = login();
        openCustomerList(home, "Retailer", "Pune Rural");
        shadowOf(home).clickMenuItem(R.id.action_map);
        MapActivity map = next(home, MapActivity.class);
        gpsFix();
        MapHost host = new MapHost();
        map.onMapReady(host.map);
        waitFor(() -> host.markers.size() >= 2);
        assertEquals("[Ganesh Spares, Customer Location]", titles(host.markers).toString());
    }

    private static List<String> titles(List<MarkerOptions> markers) {
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers) titles.add(marker.getTitle());
        return titles;
    }
}
