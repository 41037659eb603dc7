package com.velvotor.minda.joint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.coaching_call.CoachingCallEndFormActivity;
import com.velvotor.minda.coaching_call.JointVisitFormActivity;
import com.velvotor.minda.fragments.CoachingCallVisitFragment;
import com.velvotor.minda.fragments.JointVisitFragment;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** Joint visits and coaching calls, started from the drawer and ended on their forms. */
public class JointVisitTest extends JobTestBase {
    private static final String JOINT = "fragment_joint_visit";
    private static final String COACHING = "Fragment_coaching_call";

    @Before
    public void noonAndGps() {
        // the forms take only times not later than now
        aboutNoon();
        gpsOn();
    }

    @Test
    public void jointVisitStartsWithTheTickedCustomersAndOpensItsForm() {
        addRetailer("C2008", "Sai Auto Parts");
        MainHomeActivity home = login();
        openStart(home, JOINT, JointVisitFragment.class);
        gpsFix(18.5204, 73.8567);
        chooseCustomers(home, "Retailer", "Pune City", "Shree Auto", "Sai Auto Parts");

        JointVisitFormActivity form = startCall(home, JointVisitFormActivity.class);

        Map<String, String> jvisit = server.store.first("jvisit", "emp_code", "E1001", "status", "running");
        assertEquals("joint", jvisit.get("kind"));
        assertEquals("C2001,C2008", jvisit.get("customer_code"));
        assertEquals("18.5204", jvisit.get("jvisit_start_lat"));
        assertEquals(jvisit.get("id"), PreferenceHelper.getInstance(form).getJointVisitId());
        assertEquals("Shree Auto(C2001)\nSai Auto Parts(C2008)", text(form, R.id.tvCustName));
    }

    @Test
    public void leavingTheJointVisitScreenStopsItsLocationUpdates() {
        MainHomeActivity home = login();
        int homeListeners = gpsListeners(home);
        openStart(home, JOINT, JointVisitFragment.class);
        assertEquals(homeListeners + 1, gpsListeners(home));

        tapDrawerItem(home, "fragment_home");
        settle();
        assertEquals(homeListeners, gpsListeners(home));
    }

    @Test
    public void jointVisitWithNoCustomerTickedIsNotStarted() {
        MainHomeActivity home = login();
        openStart(home, JOINT, JointVisitFragment.class);

        click(home, R.id.tvSelectTerritory);
        assertEquals("Please select customer type first", lastToast());
        chooseCustomers(home, "Retailer", "Pune City");
        click(home, R.id.btnStartCall);

        assertEquals("Please select customer.", lastToast());
        assertNull(server.store.first("jvisit", "status", "running"));
    }

    @Test
    public void submittedJointVisitIsCompletedAndTheDrawerStartsANewOne() {
        running("joint", "C2001,C2002");
        MainHomeActivity home = login();
        JointVisitFormActivity form = openForm(home, JOINT, JointVisitFormActivity.class);
        assertEquals("C2001,C2002", text(form, R.id.tvCustName));

        type(form, R.id.etEmpName, "Amit Verma");
        type(form, R.id.etObjective, "Introduce the LED range");
        type(form, R.id.etCoachingCallRemarks, "Good response");
        outcome(form, "Counter demo", "2", "12", "4500");
        LocalDate nextVisit = LocalDate.now().plusDays(7);
        pickDate(form, R.id.tvNextDate, nextVisit);
        pickTime(form, R.id.tvStartTime, 10, 5);
        pickTime(form, R.id.tvEndTime, 11, 30);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        Map<String, String> jvisit = server.store.first("jvisit", "id", "2");
        assertEquals("completed", jvisit.get("status"));
        assertEquals("Introduce the LED range", jvisit.get("jvisit_objective"));
        assertEquals(nextVisit.toString(), jvisit.get("next_jvisit_date"));
        assertEquals("10:5:00", jvisit.get("manual_start_time"));
        assertEquals("", PreferenceHelper.getInstance(form).getJointVisitId());

        openStart(home, JOINT, JointVisitFragment.class);
    }

    @Test
    public void cancelledJointVisitIsClosedOnTheServer() {
        running("joint", "C2001");
        MainHomeActivity home = login();
        JointVisitFormActivity form = openForm(home, JOINT, JointVisitFormActivity.class);

        click(form, R.id.btnCancel);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(form::isFinishing);

        assertEquals("cancelled", server.store.first("jvisit", "id", "2").get("status"));
        assertEquals("", PreferenceHelper.getInstance(form).getJointVisitId());
    }

    @Test
    public void jointVisitEndingBeforeItStartsIsNotSent() {
        running("joint", "C2001");
        MainHomeActivity home = login();
        JointVisitFormActivity form = openForm(home, JOINT, JointVisitFormActivity.class);

        type(form, R.id.etEmpName, "Amit Verma");
        type(form, R.id.etObjective, "Objective");
        type(form, R.id.etCoachingCallRemarks, "Remarks");
        outcome(form, "Demo", "1", "3", "900");
        pickTime(form, R.id.tvStartTime, 11, 30);
        pickTime(form, R.id.tvEndTime, 10, 5);
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Select valid end time.", lastToast());
        assertFalse(form.isFinishing());
        assertEquals("running", server.store.first("jvisit", "id", "2").get("status"));
    }

    @Test
    public void coachingCallStartsWithTheTickedCustomerAndOpensItsForm() {
        MainHomeActivity home = login();
        openStart(home, COACHING, CoachingCallVisitFragment.class);
        chooseCustomers(home, "Dealer", "Pune Rural", "Om Motors");

        CoachingCallEndFormActivity form = startCall(home, CoachingCallEndFormActivity.class);

        Map<String, String> jvisit = server.store.first("jvisit", "emp_code", "E1001", "status", "running");
        assertEquals("coaching", jvisit.get("kind"));
        assertEquals("C2004", jvisit.get("customer_code"));
        assertEquals(jvisit.get("id"), PreferenceHelper.getInstance(form).getCoachingVisitId());
        assertEquals("Om Motors(C2004)", text(form, R.id.tvCustName));
    }

    @Test
    public void coachingCallWithNoCustomerTickedIsNotStarted() {
        MainHomeActivity home = login();
        openStart(home, COACHING, CoachingCallVisitFragment.class);
        chooseCustomers(home, "Dealer", "Pune Rural");

        click(home, R.id.btnStartCall);

        assertEquals("Please select customer.", lastToast());
        assertNull(server.store.first("jvisit", "status", "running"));
    }

    @Test
    public void submittedCoachingCallIsCompletedForTheChosenEmployee() {
        running("coaching", "C2004");
        MainHomeActivity home = login();
        CoachingCallEndFormActivity form = openForm(home, COACHING, CoachingCallEndFormActivity.class);

        pick(form, R.id.tvCoachingCallEmp, "Amit Verma");
        type(form, R.id.etPurpose, "Sales skills");
        type(form, R.id.etObjective, "Close more orders");
        type(form, R.id.etObservation, "Shy at the counter");
        type(form, R.id.etImprovement, "Product pitch");
        type(form, R.id.etActionItem, "Practise the pitch");
        type(form, R.id.etActionTimeLine, "Two weeks");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(form, R.id.tvNextDate, tomorrow);
        outcome(form, "Counter demo", "1", "6", "2500");
        pickTime(form, R.id.tvStartTime, 9, 0);
        pickTime(form, R.id.tvEndTime, 10, 15);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        Map<String, String> jvisit = server.store.first("jvisit", "id", "2");
        assertEquals("completed", jvisit.get("status"));
        assertEquals("E1002", jvisit.get("jvisit_emp_code"));
        assertEquals("Amit Verma", jvisit.get("jvisit_emp_nm"));
        assertEquals(tomorrow.toString(), jvisit.get("next_jvisit_date"));
        assertEquals("", PreferenceHelper.getInstance(form).getCoachingVisitId());
    }

    @Test
    public void cancelledCoachingCallIsClosedAndTheDrawerStartsANewOne() {
        running("coaching", "C2004");
        MainHomeActivity home = login();
        CoachingCallEndFormActivity form = openForm(home, COACHING, CoachingCallEndFormActivity.class);

        click(form, R.id.btnCancel);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(form::isFinishing);

        assertEquals("cancelled", server.store.first("jvisit", "id", "2").get("status"));
        openStart(home, COACHING, CoachingCallVisitFragment.class);
    }

    @Test
    public void coachingCallWithoutAnEmployeeIsNotSent() {
        running("coaching", "C2004");
        MainHomeActivity home = login();
        CoachingCallEndFormActivity form = openForm(home, COACHING, CoachingCallEndFormActivity.class);

        type(form, R.id.etPurpose, "Sales skills");
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Select Employee.", lastToast());
        assertEquals("running", server.store.first("jvisit", "id", "2").get("status"));
    }

    // helpers

    /** A second retailer in Pune City, so that several customers can be ticked. */
    private static void addRetailer(String code, String name) {
        Map<String, String> customer = new LinkedHashMap<>(server.store.first("customer", "cust_code", "C2001"));
        customer.remove("id");
        customer.put("cust_id", code);
        customer.put("cust_code", code);
        customer.put("cust_name", name);
        server.store.insert("customer", customer);
    }

    /** A joint visit ("joint") or coaching call ("coaching") the seeded employee left running. */
    private static void running(String kind, String customers) {
        Map<String, String> jvisit = new LinkedHashMap<>();
        jvisit.put("emp_code", "E1001");
        jvisit.put("kind", kind);
        jvisit.put("customer_code", customers);
        jvisit.put("jvisit_start_lat", "18.5204");
        jvisit.put("jvisit_start_lng", "73.8567");
        jvisit.put("status", "running");
        jvisit.put("start_date", String.format("%tF", Calendar.getInstance()));
        assertEquals("2", server.store.insert("jvisit", jvisit).get("id"));
    }

    private static int gpsListeners(Activity activity) {
        LocationManager manager = activity.getSystemService(LocationManager.class);
        return shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    /** Drawer Joint Visit or Coaching Call with none running: the fragment that starts one, once it has loaded. */
    private static void openStart(MainHomeActivity home, String tag, Class<? extends Fragment> type) {
        tapDrawerItem(home, tag);
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentByTag(tag)) && !progressShowing());
    }

    /** Drawer Joint Visit or Coaching Call with one running: its form. */
    private static <T extends Activity> T openForm(MainHomeActivity home, String tag, Class<T> type) {
        tapDrawerItem(home, tag);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        T form = next(home, type);
        settle();
        return form;
    }

    /** Picks the customer type and territory, then ticks the named customers in the list shown. */
    private static void chooseCustomers(MainHomeActivity home, String type, String territory, String... customers) {
        pick(home, R.id.tvSelectCustomer, type);
        pick(home, R.id.tvSelectTerritory, territory);
        ListView list = home.findViewById(R.id.listViewRetailer);
        waitFor(() -> list.getChildCount() > 0);
        for (String customer : customers) {
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (customer.equals(text(list.getChildAt(i), R.id.tvRetailerItemName))) row = list.getChildAt(i);
            }
            assertNotNull("no customer " + customer, row);
            ((CheckBox) row.findViewById(R.id.chkSelected)).performClick();
        }
    }

    /** Starts the call with the customers ticked and confirms: the form that opens. */
    private static <T extends Activity> T startCall(MainHomeActivity home, Class<T> type) {
        click(home, R.id.btnStartCall);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, type);
    }

    /** The outcome fields both forms share: activity conducted, orders collected, part numbers and order value. */
    private static void outcome(Activity form, String conducted, String orders, String parts, String value) {
        type(form, R.id.etActivityConducted, conducted);
        type(form, R.id.etOrderCollected, orders);
        type(form, R.id.etPartNo, parts);
        type(form, R.id.etTotalOrderValue, value);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
