package com.velvotor.minda.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.EditIWSASCActivity;
import com.velvotor.minda.activity.EditMechanicActivity;
import com.velvotor.minda.activity.EditRetailerActivity;

import org.junit.Test;

import java.util.Map;

/** The visit screen's Edit menu opens the customer's form; what is saved there is what the server then returns. */
public class EditCustomerTest extends CustomerTestBase {

    @Test
    public void editedRetailerComesBackChanged() throws Exception {
        CustomerVisitActivity visit = startVisit(login(), "Retailer", "Pune City", "Shree Auto", "Face to Face");
        EditRetailerActivity form = edit(visit, EditRetailerActivity.class);
        assertEquals("Shree Auto", text(form, R.id.etShopName));
        type(form, R.id.etShopName, "Shree Auto Centre");
        type(form, R.id.etAlternateNo, "9000000099");
        shopPhoto(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        EditRetailerActivity again = edit(visit, EditRetailerActivity.class);
        assertEquals("Shree Auto Centre", text(again, R.id.etShopName));
        assertEquals("9000000099", text(again, R.id.etAlternateNo));
        assertEquals("R. Patil", text(again, R.id.etRetailerName));
    }

    @Test
    public void editedMechanicComesBackChanged() throws Exception {
        CustomerVisitActivity visit = startVisit(login(), "Mechanic", "Pune City", "Raju Garage", "Face to Face");
        EditMechanicActivity form = edit(visit, EditMechanicActivity.class);
        assertEquals("Raju Garage", text(form, R.id.etShopName));
        type(form, R.id.etEmailId, "raju.garage@example.com");
        shopPhoto(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        EditMechanicActivity again = edit(visit, EditMechanicActivity.class);
        assertEquals("raju.garage@example.com", text(again, R.id.etEmailId));
        assertEquals("Raju Garage", text(again, R.id.etShopName));
    }

    @Test
    public void workshopNeedsAPincodeThenComesBackChanged() throws Exception {
        CustomerVisitActivity visit = startVisit(login(), "IWS", "Pune City", "Speed Workshop", "Face to Face");
        EditIWSASCActivity form = edit(visit, EditIWSASCActivity.class);
        assertEquals("411038", text(form, R.id.etPincode));
        shopPhoto(form);
        type(form, R.id.etPincode, "");
        click(form, R.id.btnSubmit);
        assertEquals("Please enter pincode.", ((EditText) form.findViewById(R.id.etPincode)).getError().toString());

        type(form, R.id.etPincode, "411005");
        pickInDialog("Shivajinagar");
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        EditIWSASCActivity again = edit(visit, EditIWSASCActivity.class);
        assertEquals("411005", text(again, R.id.etPincode));
        assertEquals("Shivajinagar", text(again, R.id.tvCity));
    }

    @Test
    public void workshopWithAnIdCardOnRecordSavesWithoutANewIdPhoto() throws Exception {
        Map<String, String> held = server.store.first("customer", "cust_code", "C2005");
        held.put("cust_id_card_type", "PAN Card");
        held.put("cust_id_card_photo", "pan_card.jpg");
        CustomerVisitActivity visit = startVisit(login(), "IWS", "Pune City", "Speed Workshop", "Face to Face");
        EditIWSASCActivity form = edit(visit, EditIWSASCActivity.class);
        shopPhoto(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);
        assertEquals("pan_card.jpg", server.store.first("customer", "cust_code", "C2005").get("cust_id_card_photo"));
    }

    private static <T extends Activity> T edit(CustomerVisitActivity visit, Class<T> type) {
        shadowOf(visit).clickMenuItem(R.id.action_edit);
        T form = next(visit, type);
        settle();
        gpsFix();
        return form;
    }
}
