package com.velvotor.minda.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CompetitorActivity;
import com.velvotor.minda.activity.CompetitorDetailActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CompetitorInfoTest extends InfoTestBase {

    /** Drawer "Competitor Info", the create button, every picker, a photo from the camera, Submit. */
    @Test
    public void competitorEntryIsSavedWithItsPhotoAndListed() throws Exception {
        MainHomeActivity home = login();
        CompetitorActivity form = openForm(home);
        fillForm(form);
        choosePhotoSource(form, R.id.ivTakePhoto, CAMERA);
        answerCamera(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Competitor information saved", lastToast());
        Map<String, String> saved = server.store.first("comp_info", "comp_name", "Brand Q");
        assertEquals("E1001", saved.get("emp_code"));
        assertEquals("10", saved.get("group_id"));
        assertEquals("LT01", saved.get("sub_group_code"));
        assertEquals("1", saved.get("prod_class_id"));
        assertEquals("Pricing,Other -Free fitting", saved.get("comp_cat"));
        assertEquals("10% below our price", saved.get("cat_info"));
        assertTrue(stored(saved.get("photo_proof")).length > 0);
        assertEquals("", saved.get("photo_proof2"));

        tapDrawerItem(home, "fragment_home");
        Fragment list = openList(home);
        assertEquals(Arrays.asList("Pricing,Other -Free fitting", "Scheme", "Pricing,Other -Free gift"), rows(list));
    }

    /** Mistake: no competitor name. The field says so and nothing is sent. */
    @Test
    public void withoutCompetitorNameNothingIsSent() throws Exception {
        MainHomeActivity home = login();
        CompetitorActivity form = openForm(home);
        fillForm(form);
        type(form, R.id.etCompetitorName, "");
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Enter Competitor name", ((EditText) form.findViewById(R.id.etCompetitorName)).getError());
        assertFalse(form.isFinishing());
        assertEquals(3, server.store.table("comp_info").size());
    }

    /** My entries, newest first (not the other employee's); one entry's detail. */
    @Test
    public void myEntriesAreListedAndOneOpensItsDetail() {
        MainHomeActivity home = login();
        Fragment list = openList(home);
        assertEquals(Arrays.asList("Scheme", "Pricing,Other -Free gift"), rows(list));

        tapRow(list, 1);
        CompetitorDetailActivity detail = next(home, CompetitorDetailActivity.class);
        assertEquals("Lighting", text(detail, R.id.tvProductGroup));
        assertEquals("LT01", text(detail, R.id.tvSubGroup));
        assertEquals("Brand X", text(detail, R.id.tvCompetitorName));
        assertEquals("Pricing,Other -Free gift", text(detail, R.id.tvCategory));
        assertEquals("5% lower than ours", text(detail, R.id.tvCatInfo));
        assertEquals("20th May 2024", text(detail, R.id.tvDate));
    }

    /** The date filter keeps the entries of the chosen days. */
    @Test
    public void dateFilterKeepsTheEntriesOfTheChosenDays() {
        MainHomeActivity home = login();
        Fragment list = openList(home);
        pickDate(list.getView().findViewById(R.id.tvDateFrom), LocalDate.of(2024, 5, 21));
        pickDate(list.getView().findViewById(R.id.tvDateTo), LocalDate.of(2024, 5, 31));
        list.getView().findViewById(R.id.btnImgSearch).performClick();
        waitUntilLoaded();

        assertEquals("21-05-2024", ((TextView) list.getView().findViewById(R.id.tvDateFrom)).getText().toString());
        assertEquals(Arrays.asList("Scheme"), rows(list));
    }

    /** Mistake: a From date alone is not searched. */
    @Test
    public void searchWithOnlyAFromDateAsksForTheToDate() {
        MainHomeActivity home = login();
        Fragment list = openList(home);
        pickDate(list.getView().findViewById(R.id.tvDateFrom), LocalDate.of(2024, 5, 21));
        list.getView().findViewById(R.id.btnImgSearch).performClick();
        settle();

        assertEquals("Please select to date", lastToast());
        assertEquals(2, rows(list).size());
    }

    /** Ten entries a page; "load more" brings the rest and then goes away. */
    @Test
    public void loadMoreBringsTheNextPage() {
        for (int day = 1; day <= 11; day++) {
            Map<String, String> row = new HashMap<>();
            row.put("emp_code", "E1001");
            row.put("group_id", "11");
            row.put("sub_group_code", "SW02");
            row.put("prod_class_id", "2");
            row.put("comp_name", "Brand " + day);
            row.put("comp_cat", "Quality " + day);
            row.put("cat_info", "Seen at the retailer");
            row.put("photo_proof", "");
            row.put("photo_proof2", "");
            row.put("date", String.format("2024-06-%02d", day));
            server.store.insert("comp_info", row);
        }
        MainHomeActivity home = login();
        Fragment list = openList(home);
        View loadMore = list.getView().findViewById(R.id.btnLoadMore);
        assertEquals(10, rows(list).size());
        assertEquals("Quality 11", rows(list).get(0));
        assertTrue(loadMore.isShown());

        loadMore.performClick();
        waitFor(() -> rows(list).size() > 10);
        assertEquals(13, rows(list).size());
        assertEquals("Pricing,Other -Free gift", rows(list).get(12));
        assertFalse(loadMore.isShown());
    }

    private static Fragment openList(MainHomeActivity home) {
        return openList(home, "Competitor_info");
    }

    private static CompetitorActivity openForm(MainHomeActivity home) {
        openList(home).getView().findViewById(R.id.btnCreate).performClick();
        CompetitorActivity form = next(home, CompetitorActivity.class);
        settle();
        return form;
    }

    /** Everything but the photo. */
    private static void fillForm(CompetitorActivity form) {
        pick(form, R.id.tvItemGroup, "Lighting");
        pick(form, R.id.tvItemSubGroup, "Head Lamps (LT01)");
        pick(form, R.id.tvVehicleSegment, "2 Wheeler");
        type(form, R.id.etCompetitorName, "Brand Q");
        pick(form, R.id.tvCategory, "Pricing");
        pickInDialog("Other");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        type(form, R.id.etOther, "Free fitting");
        type(form, R.id.etCategoryInfo, "10% below our price");
    }
}
