package com.velvotor.minda.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ImageView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.ProfileActivity;
import com.velvotor.minda.db.DBAdapter;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The profile and its photo (the upload goes through MultiPartRequester). */
public class ProfilePhotoTest extends AccountTestBase {

    /** Home, drawer header: the profile screen. */
    private static ProfileActivity openProfile(MainHomeActivity home) {
        tapDrawerRow(home, 0);
        return next(home, ProfileActivity.class);
    }

    @Test
    public void newPhotoIsStoredByTheServerAndShown() throws Exception {
        MainHomeActivity home = login();
        ProfileActivity profile = openProfile(home);
        assertEquals("Rahul Sharma", text(profile, R.id.tvName));
        assertEquals("E1001", text(profile, R.id.tvEmpCode));
        ImageView photo = profile.findViewById(R.id.ivProfilePic);
        assertNull(photo.getDrawable());

        choosePhotoSource(profile, R.id.btnChoosePic, CAMERA);
        answerCamera(profile);
        waitFor(() -> photo.getDrawable() != null && lastToast() != null);
        assertEquals("Profile photo updated successfully", lastToast());

        // the server holds the file the app sent, for the employee the request named
        String url = rahul().get("emp_photo");
        assertTrue(url, url.startsWith(System.getProperty("minda.host") + "minda_webservice/uploads/"));
        String sent = url.substring(url.lastIndexOf('/') + 1);
        File picture = new File(profile.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                sent.substring(sent.indexOf('_') + 1));
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), stored.readAllBytes());
        }
        assertEquals("", server.store.first("employee", "emp_code", "E1002").get("emp_photo"));
        assertEquals(url, new DBAdapter(profile).getUser().getEmpPhoto());

        // opened again, the profile shows the photo the server serves
        ProfileActivity again = openProfile(home);
        ImageView shown = again.findViewById(R.id.ivProfilePic);
        waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void cancelledCameraUploadsNothing() {
        ProfileActivity profile = openProfile(login());
        choosePhotoSource(profile, R.id.btnChoosePic, CAMERA);
        cancelCamera(profile);
        settle();
        assertNull(lastToast());
        assertEquals("", rahul().get("emp_photo"));
        assertNull(((ImageView) profile.findViewById(R.id.ivProfilePic)).getDrawable());
    }
}
