package com.velvotor.minda.spa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/**
 * An open activity is closed through the form its type opens, with its results and photos, and then shows as
 * completed. Each form first refuses to send without a photo.
 */
public class CloseActivityTest extends SpaTestBase {
    /** The open activity the test closes: its id and type, the home screen, its list and the text of its row. */
    private String id;
    private String type;
    private MainHomeActivity home;
    private Fragment list;
    private String row;

    @Test
    public void vanCampaignIsCompletedWithItsTownsAndPhoto() throws Exception {
        VANCampaignActivity form = openForm("1", "Van Campaign", SPA, VANCampaignActivity.class);
        assertEquals("Start Time: 10:0:00", text(form, R.id.tvStartTime));

        type(form, R.id.etStartTownName, "Pune");
        type(form, R.id.etTownName, "Hadapsar");
        click(form, R.id.btnAddTown);
        type(form, R.id.etTownName, "Wagholi");
        click(form, R.id.btnAddTown);
        type(form, R.id.etRetailerVisitCount, "14");
        type(form, R.id.etRetailerPlaceOrderCount, "6");
        type(form, R.id.etMechVisitCount, "9");
        type(form, R.id.etEnrolledCount, "4");
        type(form, R.id.etSubmittedCoupon, "20");
        type(form, R.id.etTotalOrderValue, "18500");
        type(form, R.id.etEndTownName, "Shirur");
        refusedWithoutPhoto(form);
        takePhoto(form);
        Map<String, String> spa = submitted(form);
        assertEquals("Hadapsar,Wagholi", spa.get("town_list"));
        assertEquals("Pune", spa.get("start_town"));
        assertEquals("Shirur", spa.get("end_town"));
        assertEquals("6", spa.get("ret_placed_ord"));
        assertEquals("18500", spa.get("total_ord_val"));
        shownCompleted();
    }

    @Test
    public void productAwarenessIsCompletedWithItsRetailersAndPhoto() throws Exception {
        ProductAwarenessActivity form = openForm("2", "Product Awareness", SPA, ProductAwarenessActivity.class);

        type(form, R.id.etRetailerName, "Shree Auto");
        click(form, R.id.btnAddRetailer);
        type(form, R.id.etRetailerName, "Ganesh Spares");
        click(form, R.id.btnAddRetailer);
        type(form, R.id.etPACCamp, "12");
        type(form, R.id.etUSPCount, "5");
        type(form, R.id.etUSPCouponCount, "30");
        type(form, R.id.etConsumerPACCamp, "40");
        type(form, R.id.etTotalOrderValue, "7200");
        refusedWithoutPhoto(form);
        pickPhoto(form);
        Map<String, String> spa = submitted(form);
        assertEquals("Shree Auto,Ganesh Spares", spa.get("ret_names"));
        assertEquals("12", spa.get("mech_ele_visited"));
        assertEquals("40", spa.get("consumer_visited"));
        shownCompleted();
    }

    @Test
    public void cornerMeetIsCompletedWithItsCountsAndPhoto() throws Exception {
        CornerMeetActivity form = openForm("3", "Corner Meet", SPA, CornerMeetActivity.class);

        type(form, R.id.etClusterName, "Shivajinagar");
        type(form, R.id.etMechParticipated, "18");
        type(form, R.id.etEnrolledUSPCount, "7");
        type(form, R.id.etUSPCouponCount, "25");
        type(form, R.id.etRetailersCount, "3");
        type(form, R.id.etTotalOrderValue, "5400");
        refusedWithoutPhoto(form);
        takePhoto(form);
        int toasts = ShadowToast.shownToastCount();
        Map<String, String> spa = submitted(form);
        assertEquals("the server's message alone is shown", toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Shivajinagar", spa.get("market_name"));
        assertEquals("18", spa.get("mech_ele_visited"));
        shownCompleted();
    }

    @Test
    public void mechanicMeetIsCompletedWithItsCountsAndPhotos() throws Exception {
        MechanicMeetActivity form = openForm("4", "Mechanic Meet", SPA, MechanicMeetActivity.class);

        type(form, R.id.etMarketName, "Deccan");
        type(form, R.id.etMechParticipated, "22");
        type(form, R.id.etEnrolledUSPCount, "8");
        type(form, R.id.etUSPCouponCount, "35");
        type(form, R.id.etRetailersCount, "4");
        type(form, R.id.etTotalOrderValue, "9100");
        refusedWithoutPhoto(form);
        takePhoto(form);
        pickPhoto(form);
        Map<String, String> spa = submitted(form);
        assertTrue(isJpeg(spa.get("photo2")));
        assertEquals("Deccan", spa.get("market_name"));
        assertEquals("22", spa.get("mech_ele_visited"));
        assertEquals("35", spa.get("submitted_cpn"));
        shownCompleted();
    }

    @Test
    public void retailerMeetIsCompletedWithItsCountsAndPhoto() throws Exception {
        RetailerMeetActivity form = openForm("5", "Retailer Meet", SPA, RetailerMeetActivity.class);

        type(form, R.id.etMarketName, "Kothrud");
        type(form, R.id.etRetailerParticipated, "16");
        type(form, R.id.etEnrolledUSPCount, "6");
        type(form, R.id.etTotalOrderValue, "12800");
        refusedWithoutPhoto(form);
        takePhoto(form);
        Map<String, String> spa = submitted(form);
        assertEquals("16", spa.get("ret_visited"));
        assertEquals("12800", spa.get("total_ord_val"));
        shownCompleted();
    }

    @Test
    public void unoStarImplementationIsCompletedFromTheUspList() throws Exception {
        UNOStarActivity form = openForm("6", "Implement UNO Star", USP, UNOStarActivity.class);

        type(form, R.id.etRetailersCount, "11");
        type(form, R.id.etEnrolledCount, "5");
        type(form, R.id.etEnrolledUSPCount, "28");
        type(form, R.id.etQueryCount, "3");
        type(form, R.id.etTotalOrderValue, "6600");
        type(form, R.id.etCpnScanned, "26");
        refusedWithoutPhoto(form);
        takePhoto(form);
        Map<String, String> spa = submitted(form);
        assertEquals("11", spa.get("ret_mech_visited"));
        assertEquals("26", spa.get("cpn_scanned"));
        assertEquals("3", spa.get("qry_solved"));
        shownCompleted();
    }

    @Test
    public void visibilityImplementationIsCompletedFromTheVisibilityList() throws Exception {
        VisibilityImplementActivity form = openForm("7", "Visibility Implement Program", VISIBILITY,
                VisibilityImplementActivity.class);

        type(form, R.id.etRetailersCount, "10");
        type(form, R.id.etInstallCount, "4");
        type(form, R.id.etMerchandized, "6");
        type(form, R.id.etPlanogrammed, "5");
        type(form, R.id.etBranding, "3");
        type(form, R.id.etCbpCirculate, "50");
        refusedWithoutPhoto(form);
        takePhoto(form);
        Map<String, String> spa = submitted(form);
        assertEquals("4", spa.get("rec_total"));
        assertEquals("6", spa.get("merch_total"));
        assertEquals("50", spa.get("cbp_circulate"));
        shownCompleted();
    }

    // helpers

    /**
     * An open activity of the type, opened from its row in the drawer item's list: the form that closes it. The SP
     * list names the type in the row, the USP and Visibility lists the customer type.
     */
    private <T extends Activity> T openForm(String typeId, String type, String tag, Class<T> form) {
        this.type = type;
        id = open(typeId, type);
        home = login();
        list = openDrawerItem(home, tag);
        row = SPA.equals(tag) ? type + " " + today() + " (Retailer)" : "Retailer " + today();
        return openRow(home, list, row, form);
    }

    /** With the end time 11:30, submitting the filled form with no photo yet keeps it open and sends nothing. */
    private void refusedWithoutPhoto(Activity form) {
        pickTime(form, R.id.tvEndTime, 11, 30);
        click(form, R.id.btnSubmit);
        settle();
        assertEquals("Please select photos", lastToast());
        assertFalse(form.isFinishing());
        assertEquals("0", server.store.first("spa", "id", id).get("is_completed"));
    }

    /** Submits the form: it closes with the server's message, the activity completed with the end time and a photo. */
    private Map<String, String> submitted(Activity form) throws Exception {
        click(form, R.id.btnSubmit);
        waitFor(() -> form.isFinishing() || !progressShowing());
        settle();
        assertTrue("the form stayed open: " + lastToast(), form.isFinishing());
        assertEquals(type + " completed", lastToast());
        Map<String, String> spa = server.store.first("spa", "id", id);
        assertEquals("1", spa.get("is_completed"));
        assertEquals("11:30:00", spa.get("manual_end_time"));
        assertTrue("photo1 is no JPEG", isJpeg(spa.get("photo1")));
        return spa;
    }

    /** Coming back to the list, the activity's row is written in green. */
    private void shownCompleted() {
        assertEquals(home.getResources().getColor(R.color.greendark), colour(comeBackTo(home, list), row));
    }

    private static boolean isJpeg(String address) throws Exception {
        if (address == null) return false;
        byte[] bytes = stored(address);
        return bytes.length > 1 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
    }

    private static String today() {
        return Utils.getUnoDisplayDateFormat().format(Calendar.getInstance().getTime());
    }
}
