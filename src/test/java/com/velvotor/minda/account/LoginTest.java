package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.LoginActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Test;

public class LoginTest extends JobTestBase {

    @Test
    public void launcherOpensTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        assertNotNull(login.findViewById(R.id.etUserName));
        assertNotNull(login.findViewById(R.id.etPassword));
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void seededEmployeeLogsInToTheDrawerHisRightsAllow() {
        MainHomeActivity home = login();
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        assertTrue(drawer.getAdapter().getItemCount() > 5);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etUserName, "rahul");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        waitFor(() -> lastToast() != null);
        assertEquals("Invalid username or password", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
