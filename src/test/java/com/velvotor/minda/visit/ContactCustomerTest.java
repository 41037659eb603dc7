package com.velvotor.minda.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;

import org.junit.Test;

/** Call, locate or e-mail the customer from the visit. */
public class ContactCustomerTest extends VisitTestBase {

    @Test
    public void callMapAndMailStartTheirIntents() {
        CustomerVisitActivity visit = visitShreeAuto();
        click(visit, R.id.ivCall);
        Intent dial = shadowOf(visit).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000011", dial.getDataString());

        click(visit, R.id.ivMapp);
        Intent map = shadowOf(visit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("loc:18.5308,73.8475 (FC Road, Shivajinagar, Pune)", map.getData().getQueryParameter("q"));

        click(visit, R.id.tvOrdering);
        CustomerOrderingActivity ordering = next(visit, CustomerOrderingActivity.class);
        settle();
        click(ordering, R.id.tvCustomerEmail);
        Intent chooser = shadowOf(ordering).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("shreeauto@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void mailTapForACustomerWithoutEmailDoesNothing() {
        CustomerVisitActivity visit = startVisit(login(), "Dealer", "Pune Rural", "Om Motors", "Face to Face");
        click(visit, R.id.tvOrdering);
        CustomerOrderingActivity ordering = next(visit, CustomerOrderingActivity.class);
        settle();
        click(ordering, R.id.tvCustomerEmail);
        assertNull(shadowOf(ordering).getNextStartedActivity());
    }
}
