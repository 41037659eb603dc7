package com.velvotor.minda.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.VisiblityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.util.Map;

public class VisibilityInfoTest extends InfoTestBase {

    /** J25: in a visit to Shree Auto, "Visibility Info": type, its sub type, a photo from the camera, Submit. */
    @Test
    public void visibilityOfTheVisitedCustomerIsSavedWithItsPhoto() throws Exception {
        VisiblityActivity form = openForm();
        click(form, R.id.tvType);
        pick("Shop Branding");
        settle();
        click(form, R.id.tvSubType);
        pick("Shutter painting");
        click(form, R.id.ivTakePhoto);
        answerCamera(form);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);

        assertEquals("Visibility information saved", lastToast());
        Map<String, String> saved = server.store.first("visibility_info", "cust_code", "C2001");
        assertEquals("E1001", saved.get("emp_code"));
        assertEquals("2", saved.get("vtype_id"));
        assertEquals("22", saved.get("vsub_type_id"));
        assertTrue(new File(new URI(saved.get("photo_proof"))).length() > 0);
    }

    /** J25's mistake: no photo. A toast asks for it and nothing is sent. */
    @Test
    public void withoutPhotoNothingIsSent() {
        VisiblityActivity form = openForm();
        click(form, R.id.tvType);
        pick("Signboard");
        settle();
        click(form, R.id.tvSubType);
        pick("Glow sign");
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

        click(form, R.id.tvType);
        pick("Signboard");
        settle();
        click(form, R.id.tvSubType);
        pick("Glow sign");
        click(form, R.id.tvType);
        pick("Display Rack");
        settle();
        assertEquals("Select sub type", text(form, R.id.tvSubType));
        click(form, R.id.tvSubType);
        ListView subTypes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, subTypes.getAdapter().getCount());
        pick("Counter display");
    }

    /** A cancelled camera leaves no photo: Submit still asks for one. */
    @Test
    public void cancelledCameraGivesNoPhoto() {
        VisiblityActivity form = openForm();
        click(form, R.id.tvType);
        pick("Signboard");
        settle();
        click(form, R.id.tvSubType);
        pick("Glow sign");
        click(form, R.id.ivTakePhoto);
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        click(form, R.id.btnSubmit);
        settle();

        assertEquals("Please take proof photo", lastToast());
        assertTrue(server.store.table("visibility_info").isEmpty());
    }

    /** Logs in, starts a face-to-face visit to Shree Auto through the customer list, opens "Visibility Info". */
    private static VisiblityActivity openForm() {
        MainHomeActivity home = login();
        openDrawerItem(home, "fragment_customer");
        settle();
        click(home, R.id.tvSelectCustomer);
        pick("Retailer");
        settle();
        click(home, R.id.tvSelectTerritory);
        pick("Pune City");
        settle();
        pick((ListView) home.findViewById(R.id.listViewRetailer), "Shree Auto");
        pick("Face to Face");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CustomerVisitActivity visit = next(home, CustomerVisitActivity.class);
        click(visit, R.id.tvVisibilityInfo);
        VisiblityActivity form = next(visit, VisiblityActivity.class);
        settle();
        return form;
    }
}
