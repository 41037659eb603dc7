package com.velvotor.minda.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.PFeedbackDetailActivity;
import com.velvotor.minda.activity.ProductInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

public class ProductFeedbackTest extends InfoTestBase {

    /**
     * Drawer "Product Feedback", the create button; a business group without product groups (the field goes
     * away), a photo from the camera and a second one from the gallery, Submit.
     */
    @Test
    public void feedbackIsSavedWithBothPhotosAndListed() throws Exception {
        MainHomeActivity home = login();
        ProductInfoActivity form = openForm(home);
        fillForm(form);
        assertEquals(View.GONE, form.findViewById(R.id.tvItemSubGroup).getVisibility());
        choosePhotoSource(form, R.id.ivTakePhoto, CAMERA);
        answerCamera(form);
        choosePhotoSource(form, R.id.ivTakePhoto2, GALLERY);
        answerGallery(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Feedback saved", lastToast());
        Map<String, String> saved = server.store.first("pfeedback", "pf_name", "Horn 24V Twin");
        assertEquals("E1001", saved.get("emp_code"));
        assertEquals("12", saved.get("group_id"));
        assertEquals("", saved.get("sub_group_code"));
        assertEquals("3", saved.get("prod_class_id"));
        assertEquals("Quality", saved.get("pf_cat"));
        assertEquals("Sound fades in the rain", saved.get("cat_info"));
        assertTrue(stored(saved.get("photo_proof")).length > 0);
        assertTrue(stored(saved.get("photo_proof2")).length > 0);

        tapDrawerItem(home, "fragment_home");
        Fragment list = openList(home);
        assertEquals(Arrays.asList("Quality", "Pricing", "Quality"), rows(list));
    }

    /** Mistake: no photo. A toast asks for it and nothing is sent. */
    @Test
    public void withoutPhotoNothingIsSent() {
        MainHomeActivity home = login();
        ProductInfoActivity form = openForm(home);
        fillForm(form);
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Please take proof photo", lastToast());
        assertFalse(form.isFinishing());
        assertEquals(2, server.store.table("pfeedback").size());
    }

    /** My feedback, newest first; one entry's detail. */
    @Test
    public void myFeedbackIsListedAndOneOpensItsDetail() {
        MainHomeActivity home = login();
        Fragment list = openList(home);
        assertEquals(Arrays.asList("Pricing", "Quality"), rows(list));

        tapRow(list, 1);
        PFeedbackDetailActivity detail = next(home, PFeedbackDetailActivity.class);
        assertEquals("Lighting", text(detail, R.id.tvProductGroup));
        assertEquals("LT01", text(detail, R.id.tvSubGroup));
        assertEquals("Head Lamp 12V", text(detail, R.id.tvCompetitorName));
        assertEquals("Quality", text(detail, R.id.tvCategory));
        assertEquals("Flickers after a month", text(detail, R.id.tvCatInfo));
        assertEquals("21st May 2024", text(detail, R.id.tvDate));
    }

    /** Mistake: a To date before the From date is not searched. */
    @Test
    public void toDateBeforeFromDateIsRefused() {
        MainHomeActivity home = login();
        Fragment list = openList(home);
        pickDate(list.getView().findViewById(R.id.tvDateFrom), LocalDate.of(2024, 5, 23));
        pickDate(list.getView().findViewById(R.id.tvDateTo), LocalDate.of(2024, 5, 21));
        list.getView().findViewById(R.id.btnImgSearch).performClick();
        settle();

        assertEquals("To date cannot be before from date", lastToast());
        assertEquals(2, rows(list).size());
    }

    private static Fragment openList(MainHomeActivity home) {
        return openList(home, "Fragment_Product_info");
    }

    private static ProductInfoActivity openForm(MainHomeActivity home) {
        openList(home).getView().findViewById(R.id.btnCreate).performClick();
        ProductInfoActivity form = next(home, ProductInfoActivity.class);
        settle();
        return form;
    }

    /** Everything but the photos. */
    private static void fillForm(ProductInfoActivity form) {
        pick(form, R.id.tvItemGroup, "Horns");
        pick(form, R.id.tvVehicleSegment, "Commercial Vehicle");
        type(form, R.id.etCompetitorName, "Horn 24V Twin");
        pick(form, R.id.tvCategory, "Quality");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        type(form, R.id.etCategoryInfo, "Sound fades in the rain");
    }
}
