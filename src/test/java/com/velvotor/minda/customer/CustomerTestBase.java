package com.velvotor.minda.customer;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.bean.Customer;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The phone's parts the customer forms use (GPS, camera) and the customer list they start from. */
abstract class CustomerTestBase extends JobTestBase {
    /** Where the phone is: FC Road, Pune. */
    static final double LAT = 18.5308, LNG = 73.8475;

    @Before
    public void phone() {
        gpsOn();
        cameraApp();
    }

    /** A GPS fix at LAT, LNG reaches the app's location listeners. */
    static void gpsFix() {
        gpsFix(LAT, LNG);
    }

    /** The shop photo of a customer form, from the camera (the form then looks up the address of the GPS fix). */
    static void shopPhoto(Activity form) throws Exception {
        click(form, R.id.ivShopPhoto);
        answerCamera(form);
        settle();
    }

    /** Drawer "Customer Visit", then the customer type and the territory: the customer list. */
    static Fragment openCustomerList(MainHomeActivity home, String type, String territory) {
        Fragment customers = openDrawerFragment(home, "fragment_customer");
        pick(customers.getView().findViewById(R.id.tvSelectCustomer), type);
        showList(customers, territory);
        return customers;
    }

    /** Picks the territory in the customer list and waits for its customers. */
    static void showList(Fragment customers, String territory) {
        pick(customers.getView().findViewById(R.id.tvSelectTerritory), territory);
        settle();
    }

    static List<String> shownCustomers(Fragment customers) {
        ListView list = customers.getView().findViewById(R.id.listViewRetailer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Customer) list.getAdapter().getItem(i)).getCustName());
        }
        return names;
    }
}
