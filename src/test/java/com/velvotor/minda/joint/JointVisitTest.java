package com.velvotor.minda.joint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.coaching_call.CoachingCallEndFormActivity;
import com.velvotor.minda.coaching_call.JointVisitFormActivity;
import com.velvotor.minda.fragments.CoachingCallVisitFragment;
import com.velvotor.minda.fragments.JointVisitFragment;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/** J35-J38: joint visits and coaching calls, started from the drawer and ended on their forms. */
public class JointVisitTest extends JobTestBase {
    private static final String JOINT = "fragment_joint_visit";
    private static final String COACHING = "Fragment_coaching_call";

    private TimeZone zone;

    @Before
    public void noonAndGps() {
        // the forms take only times not later than now: run in a zone where it is about noon
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // J35

    @Test
    public void jointVisitStartsWithTheTickedCustomersAndOpensItsForm() {
        addRetailer("C2008", "Sai Auto Parts");
        MainHomeActivity home = login();
        openDrawerItem(home, JOINT);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(JOINT) instanceof JointVisitFragment);
        fix(18.5204, 73.8567);
        chooseCustomers(home, "Retailer", "Pune City", "Shree Auto", "Sai Auto Parts");

        click(home, R.id.btnStartCall);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        JointVisitFormActivity form = next(home, JointVisitFormActivity.class);

        Map<String, String> jvisit = server.store.first("jvisit", "emp_code", "E1001", "status", "running");
        assertEquals("joint", jvisit.get("kind"));
        assertEquals("C2001,C2008", jvisit.get("customer_code"));
        assertEquals("18.5204", jvisit.get("jvisit_start_lat"));
        assertEquals(jvisit.get("id"), PreferenceHelper.getInstance(form).getJointVisitId());
        assertEquals("Shree Auto(C2001)\nSai Auto Parts(C2008)", text(form, R.id.tvCustName));
    }

    @Test
    public void jointVisitWithNoCustomerTickedIsNotStarted() {
        MainHomeActivity home = login();
        openDrawerItem(home, JOINT);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(JOINT) instanceof JointVisitFragment);

        click(home, R.id.tvSelectTerritory);
        assertEquals("Please select customer type first", lastToast());
        chooseCustomers(home, "Retailer", "Pune City");
        click(home, R.id.btnStartCall);

        assertEquals("Please select customer.", lastToast());
        assertNull(server.store.first("jvisit", "status", "running"));
    }

    // J36

    @Test
    public void submittedJointVisitIsCompletedAndTheDrawerStartsANewOne() {
        running("joint", "C2001,C2002");
        MainHomeActivity home = login();
        JointVisitFormActivity form = openForm(home, JOINT, JointVisitFormActivity.class);
        assertEquals("C2001,C2002", text(form, R.id.tvCustName));

        type(form, R.id.etEmpName, "Amit Verma");
        type(form, R.id.etObjective, "Introduce the LED range");
        type(form, R.id.etCoachingCallRemarks, "Good response");
        type(form, R.id.etActivityConducted, "Counter demo");
        type(form, R.id.etOrderCollected, "2");
        type(form, R.id.etPartNo, "12");
        type(form, R.id.etTotalOrderValue, "4500");
        setTime(form, R.id.tvStartTime, 10, 5);
        setTime(form, R.id.tvEndTime, 11, 30);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        Map<String, String> jvisit = server.store.first("jvisit", "id", "2");
        assertEquals("completed", jvisit.get("status"));
        assertEquals("Introduce the LED range", jvisit.get("jvisit_objective"));
        assertEquals("10:5:00", jvisit.get("manual_start_time"));
        assertEquals("", PreferenceHelper.getInstance(form).getJointVisitId());

        openDrawerItem(home, JOINT);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(JOINT) instanceof JointVisitFragment);
    }

    @Test
    public void cancelledJointVisitIsClosedOnTheServer() {
        running("joint", "C2001");
        MainHomeActivity home = login();
        JointVisitFormActivity form = openForm(home, JOINT, JointVisitFormActivity.class);

        click(form, R.id.btnCancel);
        answer(DialogInterface.BUTTON_POSITIVE);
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
        type(form, R.id.etActivityConducted, "Demo");
        type(form, R.id.etOrderCollected, "1");
        type(form, R.id.etPartNo, "3");
        type(form, R.id.etTotalOrderValue, "900");
        setTime(form, R.id.tvStartTime, 11, 30);
        setTime(form, R.id.tvEndTime, 10, 5);
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Select valid end time.", lastToast());
        assertFalse(form.isFinishing());
        assertEquals("running", server.store.first("jvisit", "id", "2").get("status"));
    }

    // J37

    @Test
    public void coachingCallStartsWithTheTickedCustomerAndOpensItsForm() {
        MainHomeActivity home = login();
        openDrawerItem(home, COACHING);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(COACHING) instanceof CoachingCallVisitFragment);
        chooseCustomers(home, "Dealer", "Pune Rural", "Om Motors");

        click(home, R.id.btnStartCall);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CoachingCallEndFormActivity form = next(home, CoachingCallEndFormActivity.class);

        Map<String, String> jvisit = server.store.first("jvisit", "emp_code", "E1001", "status", "running");
        assertEquals("coaching", jvisit.get("kind"));
        assertEquals("C2004", jvisit.get("customer_code"));
        assertEquals(jvisit.get("id"), PreferenceHelper.getInstance(form).getCoachingVisitId());
        assertEquals("Om Motors(C2004)", text(form, R.id.tvCustName));
    }

    @Test
    public void coachingCallWithNoCustomerTickedIsNotStarted() {
        MainHomeActivity home = login();
        openDrawerItem(home, COACHING);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(COACHING) instanceof CoachingCallVisitFragment);
        chooseCustomers(home, "Dealer", "Pune Rural");

        click(home, R.id.btnStartCall);

        assertEquals("Please select customer.", lastToast());
        assertNull(server.store.first("jvisit", "status", "running"));
    }

    // J38

    @Test
    public void submittedCoachingCallIsCompletedForTheChosenEmployee() {
        running("coaching", "C2004");
        MainHomeActivity home = login();
        CoachingCallEndFormActivity form = openForm(home, COACHING, CoachingCallEndFormActivity.class);

        click(form, R.id.tvCoachingCallEmp);
        pick(ShadowDialog.getLatestDialog(), R.id.lvSelectCustomer, "Amit Verma");
        type(form, R.id.etPurpose, "Sales skills");
        type(form, R.id.etObjective, "Close more orders");
        type(form, R.id.etObservation, "Shy at the counter");
        type(form, R.id.etImprovement, "Product pitch");
        type(form, R.id.etActionItem, "Practise the pitch");
        type(form, R.id.etActionTimeLine, "Two weeks");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(form, R.id.tvNextDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        press(date, DialogInterface.BUTTON_POSITIVE);
        type(form, R.id.etActivityConducted, "Counter demo");
        type(form, R.id.etOrderCollected, "1");
        type(form, R.id.etPartNo, "6");
        type(form, R.id.etTotalOrderValue, "2500");
        setTime(form, R.id.tvStartTime, 9, 0);
        setTime(form, R.id.tvEndTime, 10, 15);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        Map<String, String> jvisit = server.store.first("jvisit", "id", "2");
        assertEquals("completed", jvisit.get("status"));
        assertEquals("E1002", jvisit.get("jvisit_emp_code"));
        assertEquals("Amit Verma", jvisit.get("jvisit_emp_nm"));
        assertEquals(String.format("%tF", tomorrow), jvisit.get("next_jvisit_date"));
        assertEquals("", PreferenceHelper.getInstance(form).getCoachingVisitId());
    }

    @Test
    public void cancelledCoachingCallIsClosedAndTheDrawerStartsANewOne() {
        running("coaching", "C2004");
        MainHomeActivity home = login();
        CoachingCallEndFormActivity form = openForm(home, COACHING, CoachingCallEndFormActivity.class);

        click(form, R.id.btnCancel);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(form::isFinishing);

        assertEquals("cancelled", server.store.first("jvisit", "id", "2").get("status"));
        openDrawerItem(home, COACHING);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(COACHING) instanceof CoachingCallVisitFragment);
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

    private static <T extends Activity> T openForm(MainHomeActivity home, String tag, Class<T> type) {
        openDrawerItem(home, tag);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        T form = next(home, type);
        settle();
        return form;
    }

    /** Picks the customer type and territory, then ticks the named customers in the list shown. */
    private static void chooseCustomers(MainHomeActivity home, String type, String territory, String... customers) {
        click(home, R.id.tvSelectCustomer);
        pick(ShadowDialog.getLatestDialog(), R.id.lvSelectCustomer, type);
        settle();
        click(home, R.id.tvSelectTerritory);
        pick(ShadowDialog.getLatestDialog(), R.id.lvSelectCustomer, territory);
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

    /** Taps the drawer row with the given tag and lets the screen change it posts run. */
    private static void openDrawerItem(MainHomeActivity home, String tag) {
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 600, 5000);
        View row = drawer.getLayoutManager().findViewByPosition(home.getItemPositionInDrawer(tag));
        assertNotNull("no drawer row " + tag, row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the row showing the text in a picker dialog's list. */
    private static void pick(Dialog dialog, int listId, String text) {
        ListView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(firstText(row))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Sets the time in the picker the text view opens and presses OK. */
    private static void setTime(Activity activity, int id, int hour, int minute) {
        click(activity, id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button of the confirmation dialog shown last. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of a platform dialog; its listener runs from the main looper. */
    private static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) return text;
            }
        }
        return null;
    }
}
