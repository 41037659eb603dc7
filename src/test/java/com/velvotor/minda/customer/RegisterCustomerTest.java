package com.velvotor.minda.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.AddIWSASCActivity;
import com.velvotor.minda.activity.AddMechanicActivity;
import com.velvotor.minda.activity.AddRetailerActivity;
import com.velvotor.minda.activity.EditRetailerActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Map;

/** A new retailer, workshop or mechanic through the "+" button of the customer visit list. */
public class RegisterCustomerTest extends CustomerTestBase {

    @Test
    public void newRetailerShowsInTheListOfItsTypeAndTerritory() throws Exception {
        MainHomeActivity home = login();
        Fragment customers = openCustomerList(home, "Retailer", "Pune City");
        assertEquals("[Shree Auto]", shownCustomers(customers).toString());

        AddRetailerActivity form = openForm(home, customers, "Retailer", AddRetailerActivity.class);
        fill(form, "Sunil Pawar", "Pawar Auto Parts", "9876543210");
        shopPhoto(form);
        pick(form, R.id.tvVehicleSegment, "2 Wheeler");
        pickInDialog("4 Wheeler");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        place(form, "Pune City", "Pune", "411005", "Shivajinagar", "Multi-brand");
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        showList(customers, "Pune City");
        assertEquals("[Shree Auto, Pawar Auto Parts]", shownCustomers(customers).toString());
        Map<String, String> added = server.store.first("customer", "cust_mobile", "9876543210");
        assertEquals("1,2", added.get("cust_prod_class"));
        // the shop photo went up as a JPEG tagged with the GPS fix, which is also where the shop is
        assertEquals(String.valueOf(LAT), added.get("cust_lat"));
        assertEquals(String.valueOf(LNG), added.get("cust_lng"));
        float[] tagged = new float[2];
        ExifInterface photo = new ExifInterface(new ByteArrayInputStream(stored(added.get("cust_shop_photo"))));
        assertTrue(photo.getLatLong(tagged));
        assertEquals(LAT, tagged[0], 0.0001);
        assertEquals(LNG, tagged[1], 0.0001);
    }

    @Test
    public void newWorkshopWithAHeldMobileIsRefusedUntilTheNumberIsNew() throws Exception {
        MainHomeActivity home = login();
        Fragment customers = openCustomerList(home, "IWS", "Pune Rural");
        assertEquals("[]", shownCustomers(customers).toString());

        AddIWSASCActivity form = openForm(home, customers, "IWS", AddIWSASCActivity.class);
        // the number of Om Motors: the form offers that customer instead, the user goes on
        fill(form, "Imran Shaikh", "Shaikh Auto Works", "9000000014");
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        shopPhoto(form);
        pick(form, R.id.tvVehicleSegment, "Commercial Vehicle");
        place(form, "Pune Rural", "Baramati", "413102", "Baramati", "Independent Workshop");
        click(form, R.id.btnSubmit);
        settle();
        assertEquals("Mobile number already registered", lastToast());
        assertFalse(form.isFinishing());

        type(form, R.id.etMobileNo, "9123456780");
        settle();
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);
        showList(customers, "Pune Rural");
        assertEquals("[Shaikh Auto Works]", shownCustomers(customers).toString());
        assertEquals("5", server.store.first("customer", "cust_mobile", "9123456780").get("cust_type_id"));
    }

    @Test
    public void newMechanicShowsInTheListOfItsTypeAndTerritory() throws Exception {
        MainHomeActivity home = login();
        Fragment customers = openCustomerList(home, "Mechanic", "Pune City");
        assertEquals("[Raju Garage]", shownCustomers(customers).toString());

        AddMechanicActivity form = openForm(home, customers, "Mechanic", AddMechanicActivity.class);
        fill(form, "Vijay Gaikwad", "Vijay Garage", "9988776655");
        shopPhoto(form);
        pick(form, R.id.tvVehicleSegment, "2 Wheeler");
        place(form, "Pune City", "Pune", "411038", "Kothrud", "Two-wheeler Mechanic");
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        showList(customers, "Pune City");
        assertEquals("[Raju Garage, Vijay Garage]", shownCustomers(customers).toString());
    }

    @Test
    public void shopPhotoTakenBeforeTheFirstGpsFixKeepsTheFormOpen() throws Exception {
        MainHomeActivity home = login();
        Fragment customers = openCustomerList(home, "Retailer", "Pune City");
        pick(customers.getView().findViewById(R.id.btnAdd), "Retailer");
        AddRetailerActivity form = next(home, AddRetailerActivity.class);
        settle();
        shopPhoto(form);
        assertFalse(form.isFinishing());
    }

    @Test
    public void mobileNumberMustHaveTenDigitsAndAHeldOneOpensThatCustomer() throws Exception {
        MainHomeActivity home = login();
        Fragment customers = openCustomerList(home, "Retailer", "Pune City");
        AddRetailerActivity form = openForm(home, customers, "Retailer", AddRetailerActivity.class);
        fill(form, "Sunil Pawar", "Pawar Auto Parts", "987654321");
        click(form, R.id.btnSubmit);
        assertEquals("Enter valid mobile no.", ((EditText) form.findViewById(R.id.etMobileNo)).getError().toString());

        // Shree Auto's number: "Yes" opens Shree Auto's edit screen in place of the form
        type(form, R.id.etMobileNo, "9000000011");
        settle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(form).getNextStartedActivity();
        assertEquals(EditRetailerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("C2001", edit.getStringExtra("cust_code"));
        assertTrue(form.isFinishing());
    }

    /** The "+" button, the type, and the form it opens, with the phone's GPS fix in. */
    private static <T extends Activity> T openForm(MainHomeActivity home, Fragment customers, String type, Class<T> form) {
        pick(customers.getView().findViewById(R.id.btnAdd), type);
        T opened = next(home, form);
        settle();
        gpsFix();
        return opened;
    }

    /** Owner, shop and mobile (which the form checks with the server). */
    private static void fill(Activity form, String owner, String shop, String mobile) {
        type(form, R.id.etRetailerName, owner);
        type(form, R.id.etShopName, shop);
        type(form, R.id.etMobileNo, mobile);
        settle();
    }

    /** Address, territory, district, pincode and its area, sub type and UNO registration. */
    private static void place(Activity form, String territory, String district, String pincode, String area,
            String subType) {
        type(form, R.id.etAddressLine1, "Main Road");
        pick(form, R.id.tvSelectTerritory, territory);
        pickInDialog(district);
        type(form, R.id.etPincode, pincode);
        pickInDialog(area);
        pick(form, R.id.tvCustomerSubType, subType);
        pick(form, R.id.tvUNORegistration, "Done");
    }
}
