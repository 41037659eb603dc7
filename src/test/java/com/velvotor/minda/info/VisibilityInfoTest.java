package com.velvotor.minda.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.VisiblityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class VisibilityInfoTest extends InfoTestBase {

    /** In a visit to Shree Auto, "Visibility Info": type, its sub type, a photo from the camera, Submit. */
    @Test
    public void visibilityOfTheVisitedCustomerIsSavedWithItsPhoto() throws Exception {
        VisiblityActivity form = openForm();
        pick(form, R.id.tvType, "Shop Branding");
        pick(form, R.id.tvSubType, "Shutter painting");
        click(form, R.id.ivTakePhoto);
        answerCamera(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Visibility information saved", lastToast());
        Map<String, String> saved = server.store.first("visibility_info", "cust_code", "C2001");
        assertEquals("E1001", saved.get("emp_code"));
        assertEquals("2", saved.get("vtype_id"));
        assertEquals("22", saved.get("vsub_type_id"));
        assertTrue(stored(saved.get("photo_proof")).length > 0);
    }

    /** Mistake: no photo. A toast asks for it and nothing is sent. */
    @Test
    public void withoutPhotoNothingIsSent() {
        VisiblityActivity form = openForm();
        pick(form, R.id.tvType, "Signboard");
        pick(form, R.id.tvSubType, "Glow sign");
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Please take proof photo", lastToast());
        assertFalse(form.isFinishing());
        assertTrue(server.store.table("visibility_info").isEmpty());
    }

    /** The sub types are those of the chosen type, and there are none to pick before a type. */
    @Test
    public void subTypesFollowTheChosenType() {
        VisiblityActivity form = openForm();
        click(form, R.id.tvSubType);
        assertEquals("Please select type.", lastToast());

        pick(form, R.id.tvType, "Signboard");
        pick(form, R.id.tvSubType, "Glow sign");
        pick(form, R.id.tvType, "Display Rack");
        waitUntilLoaded();
        assertEquals("Select sub type", text(form, R.id.tvSubType));
        click(form, R.id.tvSubType);
        ListView subTypes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, subTypes.getAdapter().getCount());
        pickInDialog("Counter display");
    }

    /** A cancelled camera leaves no photo: Submit still asks for one. */
    @Test
    public void cancelledCameraGivesNoPhoto() {
        VisiblityActivity form = openForm();
        pick(form, R.id.tvType, "Signboard");
        pick(form, R.id.tvSubType, "Glow sign");
        click(form, R.id.ivTakePhoto);
        cancelCamera(form);
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Please take proof photo", lastToast());
        assertTrue(server.store.table("visibility_info").isEmpty());
    }

    /** Logs in, starts a face-to-face visit to Shree Auto through the customer list, opens "Visibility Info". */
    private static VisiblityActivity openForm() {
        CustomerVisitActivity visit = startVisit(login(), "Retailer", "Pune City", "Shree Auto", "Face to Face");
        click(visit, R.id.tvVisibilityInfo);
        VisiblityActivity form = next(visit, VisiblityActivity.class);
        settle();
        return form;
    }
}
