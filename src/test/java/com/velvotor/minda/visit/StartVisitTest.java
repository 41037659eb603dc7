package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Start or resume a customer visit. */
public class StartVisitTest extends VisitTestBase {

    @Test
    public void pickedCustomerGetsARunningVisit() {
        CustomerVisitActivity visit = visitShreeAuto();
        assertEquals("Shree Auto (C2001)", ((TextView) visit.findViewById(R.id.tvCustomerName)).getText().toString());
        Map<String, String> held = serverVisit("C2001");
        assertEquals("running", held.get("status"));
        assertEquals("E1001", held.get("emp_code"));
        assertEquals("0", held.get("visit_type"));
    }

    @Test
    public void reopeningResumesTheVisitWithoutStartingAnother() {
        MainHomeActivity home = login();
        startVisit(home, "Retailer", "Pune City", "Shree Auto", "Virtual");
        tapDrawerItem(home, "fragment_customer");
        CustomerVisitActivity again = next(home, CustomerVisitActivity.class);
        assertEquals("Shree Auto (C2001)", ((TextView) again.findViewById(R.id.tvCustomerName)).getText().toString());
        assertEquals(1, server.store.where("visit", "status", "running").size());
    }

    @Test
    public void visitTheServerHoldsAsRunningIsResumedAfterLogin() {
        Map<String, String> running = new LinkedHashMap<>();
        running.put("emp_code", "E1001");
        running.put("cust_id", "C2005");
        running.put("visit_type", "1");
        running.put("start_time", "2024-05-22 09:00:00");
        running.put("end_time", "");
        running.put("status", "running");
        running.put("discussion", "");
        server.store.insert("visit", running);
        MainHomeActivity home = login();
        tapDrawerItem(home, "fragment_customer");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CustomerVisitActivity visit = next(home, CustomerVisitActivity.class);
        assertEquals("Speed Workshop (C2005)", ((TextView) visit.findViewById(R.id.tvCustomerName)).getText().toString());
    }

    @Test
    public void territoryBeforeTypeAsksForTheType() {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_customer");
        click(home, R.id.tvSelectTerritory);
        assertEquals("Please select customer type first", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
