package com.velvotor.minda.spa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** An SP, USP or Visibility activity started from its drawer item's form shows as open in that list. */
public class StartActivityTest extends SpaTestBase {

    @Test
    public void spActivityStartedFromTheFormShowsAsOpenInTheList() {
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, SPA);
        SPAStartActivity form = create(home, SPAStartActivity.class);
        gpsFix(18.5204, 73.8567);

        choose(form, R.id.tvSelectCustomerType, "Retailer");
        choose(form, R.id.tvItemGroup, "Lighting");
        choose(form, R.id.tvItemSubGroup, "Head Lamps (LT01)", "Tail Lamps (LT02)");
        choose(form, R.id.tvSelectSegment, "2W");
        choose(form, R.id.tvCategory, "Retail", "Fleet");
        choose(form, R.id.tvActivityType, "Mechanic Meet");
        choose(form, R.id.tvVisitConducted, "Virtual");
        choose(form, R.id.tvObjective, "Mechanic loyalty");
        choose(form, R.id.tvSelectTerritory, "Pune City");
        choose(form, R.id.tvSelectDistrict, "Pune");
        type(form, R.id.edtBPName, "Pune Distributors");
        pickTime(form, R.id.tvStartTime, 10, 5);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Mechanic Meet started", lastToast());
        Map<String, String> spa = last();
        assertEquals("4", spa.get("spa_type_id"));
        assertEquals("2", spa.get("spa_cust_type"));
        assertEquals("10", spa.get("group_id"));
        assertEquals("LT01,LT02", spa.get("sub_group_code"));
        assertEquals("1,3", spa.get("spa_cat_ids"));
        assertEquals("1", spa.get("spa_conduct"));
        assertEquals("5", spa.get("spa_ob_ids"));
        assertEquals("MH12", spa.get("district_code"));
        assertEquals("10:5:00", spa.get("manual_start_time"));
        assertEquals("18.5204", spa.get("spa_lat"));

        ListView rows = comeBackTo(home, list);
        assertEquals(home.getResources().getColor(R.color.red), colour(rows, "Mechanic Meet " + today() + " (Retailer)"));
    }

    @Test
    public void uspActivityStartedFromTheFormShowsAsOpenInTheUspList() {
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, USP);
        USPStartActivity form = create(home, USPStartActivity.class);
        gpsFix(18.5204, 73.8567);

        choose(form, R.id.tvSelectCustomerType, "Retailer", "IWS");
        choose(form, R.id.tvSelectSegment, "2W", "4W");
        choose(form, R.id.tvCategory, "Workshop");
        choose(form, R.id.tvObjective, "Coupon scanning");
        choose(form, R.id.tvSelectTerritory, "Pune Rural");
        choose(form, R.id.tvSelectDistrict, "Baramati");
        pickTime(form, R.id.tvStartTime, 9, 30);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Implement UNO Star started", lastToast());
        Map<String, String> spa = last();
        assertEquals("6", spa.get("spa_type_id"));
        assertEquals("2,5", spa.get("spa_cust_type"));
        assertEquals("1,2", spa.get("spa_seg_ids"));
        assertEquals("8", spa.get("spa_ob_ids"));
        assertEquals("MH42", spa.get("district_code"));
        assertEquals("9:30:00", spa.get("manual_start_time"));
        assertEquals("18.5204", spa.get("spa_lat"));

        ListView rows = comeBackTo(home, list);
        assertEquals(home.getResources().getColor(R.color.red), colour(rows, "Retailer, IWS " + today()));
    }

    @Test
    public void visibilityActivityStartedFromTheFormShowsAsOpenInTheVisibilityList() {
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, VISIBILITY);
        VisibilityStartActivity form = create(home, VisibilityStartActivity.class);
        gpsFix(18.5204, 73.8567);

        choose(form, R.id.tvSelectCustomerType, "Dealer");
        choose(form, R.id.tvSelectSegment, "Tractor");
        choose(form, R.id.tvCategory, "Retail");
        choose(form, R.id.tvObjective, "Shop branding", "Planogram");
        choose(form, R.id.tvSelectTerritory, "Pune City");
        choose(form, R.id.tvSelectDistrict, "Pune");
        pickTime(form, R.id.tvStartTime, 11, 0);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Visibility Implement Program started", lastToast());
        Map<String, String> spa = last();
        assertEquals("7", spa.get("spa_type_id"));
        assertEquals("4", spa.get("spa_cust_type"));
        assertEquals("9,10", spa.get("spa_ob_ids"));
        assertEquals("11:0:00", spa.get("manual_start_time"));
        assertEquals("73.8567", spa.get("spa_lng"));

        ListView rows = comeBackTo(home, list);
        assertEquals(home.getResources().getColor(R.color.red), colour(rows, "Dealer " + today()));
    }

    @Test
    public void startTimeLaterThanNowIsRefused() {
        MainHomeActivity home = login();
        openDrawerItem(home, USP);
        USPStartActivity form = create(home, USPStartActivity.class);
        int rows = server.store.table("spa").size();

        choose(form, R.id.tvSelectCustomerType, "Retailer");
        choose(form, R.id.tvSelectSegment, "2W");
        choose(form, R.id.tvCategory, "Retail");
        choose(form, R.id.tvObjective, "USP enrolment");
        choose(form, R.id.tvSelectTerritory, "Pune City");
        choose(form, R.id.tvSelectDistrict, "Pune");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        pickTime(form, R.id.tvStartTime, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Select valid start time.", lastToast());
        assertFalse(form.isFinishing());
        assertEquals(rows, server.store.table("spa").size());
    }

    // helpers

    /** The list's create button: the start form, once it has loaded. */
    private static <T extends Activity> T create(MainHomeActivity home, Class<T> type) {
        click(home, R.id.btnCreate);
        T form = next(home, type);
        waitUntilLoaded();
        return form;
    }

    private static Map<String, String> last() {
        List<Map<String, String>> all = server.store.table("spa");
        Map<String, String> spa = all.get(all.size() - 1);
        assertEquals("E1001", spa.get("emp_code"));
        assertEquals("0", spa.get("is_completed"));
        return spa;
    }

    private static String today() {
        return com.velvotor.minda.utils.Utils.getUnoDisplayDateFormat().format(Calendar.getInstance().getTime());
    }
}
