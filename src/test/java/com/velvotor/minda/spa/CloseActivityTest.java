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

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Calendar;
import java.util.Map;

/**
 * J42: an open activity is closed through the form its type opens, with its results and photos, and then shows as
 * completed. Each form first refuses to send without a photo.
 */
public class CloseActivityTest extends SpaTestBase {

    @Test
    public void vanCampaignIsCompletedWithItsTownsAndPhoto() throws Exception {
        String id = open("1", "Van Campaign");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, SPA);
        String row = "Van Campaign " + today() + " (Retailer)";
        VANCampaignActivity form = tapRow(home, list, row, VANCampaignActivity.class);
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
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        takePhoto(form);
        submit(form);

        Map<String, String> spa = completed(form, id, "Van Campaign");
        assertEquals("Hadapsar,Wagholi", spa.get("town_list"));
        assertEquals("Pune", spa.get("start_town"));
        assertEquals("Shirur", spa.get("end_town"));
        assertEquals("6", spa.get("ret_placed_ord"));
        assertEquals("18500", spa.get("total_ord_val"));
        shownCompleted(home, list, row);
    }

    @Test
    public void productAwarenessIsCompletedWithItsRetailersAndPhoto() throws Exception {
        String id = open("2", "Product Awareness");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, SPA);
        String row = "Product Awareness " + today() + " (Retailer)";
        ProductAwarenessActivity form = tapRow(home, list, row, ProductAwarenessActivity.class);

        type(form, R.id.etRetailerName, "Shree Auto");
        click(form, R.id.btnAddRetailer);
        type(form, R.id.etRetailerName, "Ganesh Spares");
        click(form, R.id.btnAddRetailer);
        type(form, R.id.etPACCamp, "12");
        type(form, R.id.etUSPCount, "5");
        type(form, R.id.etUSPCouponCount, "30");
        type(form, R.id.etConsumerPACCamp, "40");
        type(form, R.id.etTotalOrderValue, "7200");
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        pickPhoto(form);
        submit(form);

        Map<String, String> spa = completed(form, id, "Product Awareness");
        assertEquals("Shree Auto,Ganesh Spares", spa.get("ret_names"));
        assertEquals("12", spa.get("mech_ele_visited"));
        assertEquals("40", spa.get("consumer_visited"));
        shownCompleted(home, list, row);
    }

    @Test
    public void cornerMeetIsCompletedWithItsCountsAndPhoto() throws Exception {
        String id = open("3", "Corner Meet");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, SPA);
        String row = "Corner Meet " + today() + " (Retailer)";
        CornerMeetActivity form = tapRow(home, list, row, CornerMeetActivity.class);

        type(form, R.id.etClusterName, "Shivajinagar");
        type(form, R.id.etMechParticipated, "18");
        type(form, R.id.etEnrolledUSPCount, "7");
        type(form, R.id.etUSPCouponCount, "25");
        type(form, R.id.etRetailersCount, "3");
        type(form, R.id.etTotalOrderValue, "5400");
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        takePhoto(form);
        int toasts = ShadowToast.shownToastCount();
        submit(form);

        Map<String, String> spa = completed(form, id, "Corner Meet");
        assertEquals("the server's message alone is shown", toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Shivajinagar", spa.get("market_name"));
        assertEquals("18", spa.get("mech_ele_visited"));
        shownCompleted(home, list, row);
    }

    @Test
    public void mechanicMeetIsCompletedWithItsCountsAndPhotos() throws Exception {
        String id = open("4", "Mechanic Meet");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, SPA);
        String row = "Mechanic Meet " + today() + " (Retailer)";
        MechanicMeetActivity form = tapRow(home, list, row, MechanicMeetActivity.class);

        type(form, R.id.etMarketName, "Deccan");
        type(form, R.id.etMechParticipated, "22");
        type(form, R.id.etEnrolledUSPCount, "8");
        type(form, R.id.etUSPCouponCount, "35");
        type(form, R.id.etRetailersCount, "4");
        type(form, R.id.etTotalOrderValue, "9100");
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        takePhoto(form);
        pickPhoto(form);
        submit(form);

        Map<String, String> spa = completed(form, id, "Mechanic Meet");
        assertTrue(isJpeg(spa.get("photo2")));
        assertEquals("Deccan", spa.get("market_name"));
        assertEquals("22", spa.get("mech_ele_visited"));
        assertEquals("35", spa.get("submitted_cpn"));
        shownCompleted(home, list, row);
    }

    @Test
    public void retailerMeetIsCompletedWithItsCountsAndPhoto() throws Exception {
        String id = open("5", "Retailer Meet");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, SPA);
        String row = "Retailer Meet " + today() + " (Retailer)";
        RetailerMeetActivity form = tapRow(home, list, row, RetailerMeetActivity.class);

        type(form, R.id.etMarketName, "Kothrud");
        type(form, R.id.etRetailerParticipated, "16");
        type(form, R.id.etEnrolledUSPCount, "6");
        type(form, R.id.etTotalOrderValue, "12800");
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        takePhoto(form);
        submit(form);

        Map<String, String> spa = completed(form, id, "Retailer Meet");
        assertEquals("16", spa.get("ret_visited"));
        assertEquals("12800", spa.get("total_ord_val"));
        shownCompleted(home, list, row);
    }

    @Test
    public void unoStarImplementationIsCompletedFromTheUspList() throws Exception {
        String id = open("6", "Implement UNO Star");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, USP);
        String row = "Retailer " + today();
        UNOStarActivity form = tapRow(home, list, row, UNOStarActivity.class);

        type(form, R.id.etRetailersCount, "11");
        type(form, R.id.etEnrolledCount, "5");
        type(form, R.id.etEnrolledUSPCount, "28");
        type(form, R.id.etQueryCount, "3");
        type(form, R.id.etTotalOrderValue, "6600");
        type(form, R.id.etCpnScanned, "26");
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        takePhoto(form);
        submit(form);

        Map<String, String> spa = completed(form, id, "Implement UNO Star");
        assertEquals("11", spa.get("ret_mech_visited"));
        assertEquals("26", spa.get("cpn_scanned"));
        assertEquals("3", spa.get("qry_solved"));
        shownCompleted(home, list, row);
    }

    @Test
    public void visibilityImplementationIsCompletedFromTheVisibilityList() throws Exception {
        String id = open("7", "Visibility Implement Program");
        MainHomeActivity home = login();
        Fragment list = openDrawerItem(home, VISIBILITY);
        String row = "Retailer " + today();
        VisibilityImplementActivity form = tapRow(home, list, row, VisibilityImplementActivity.class);

        type(form, R.id.etRetailersCount, "10");
        type(form, R.id.etInstallCount, "4");
        type(form, R.id.etMerchandized, "6");
        type(form, R.id.etPlanogrammed, "5");
        type(form, R.id.etBranding, "3");
        type(form, R.id.etCbpCirculate, "50");
        setTime(form, R.id.tvEndTime, 11, 30);
        refusedWithoutPhoto(form, id);
        takePhoto(form);
        submit(form);

        Map<String, String> spa = completed(form, id, "Visibility Implement Program");
        assertEquals("4", spa.get("rec_total"));
        assertEquals("6", spa.get("merch_total"));
        assertEquals("50", spa.get("cbp_circulate"));
        shownCompleted(home, list, row);
    }

    // helpers

    /** Submitting the filled form with no photo yet keeps it open and sends nothing. */
    private static void refusedWithoutPhoto(Activity form, String id) {
        click(form, R.id.btnSubmit);
        settle();
        assertEquals("Please select photos", lastToast());
        assertFalse(form.isFinishing());
        assertEquals("0", server.store.first("spa", "id", id).get("is_completed"));
    }

    /** The form closed with the server's message; the activity is completed with the end time and a photo. */
    private static Map<String, String> completed(Activity form, String id, String type) throws Exception {
        assertTrue("the form stayed open: " + lastToast(), form.isFinishing());
        assertEquals(type + " completed", lastToast());
        Map<String, String> spa = server.store.first("spa", "id", id);
        assertEquals("1", spa.get("is_completed"));
        assertEquals("11:30:00", spa.get("manual_end_time"));
        assertTrue("photo1 is no JPEG", isJpeg(spa.get("photo1")));
        return spa;
    }

    /** Coming back to the list, the activity's row is written in green. */
    private static void shownCompleted(MainHomeActivity home, Fragment list, String row) {
        assertEquals(home.getResources().getColor(R.color.greendark), colour(comeBackTo(home, list), row));
    }

    private static boolean isJpeg(String uri) throws Exception {
        if (uri == null) return false;
        try (InputStream in = new FileInputStream(new File(new URI(uri)))) {
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    private static String today() {
        return Utils.getUnoDisplayDateFormat().format(Calendar.getInstance().getTime());
    }
}
