package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.LoginActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.Test;

/** Log out, by hand and forced by the server; the account pushes. */
public class LogoutTest extends AccountTestBase {

    /** The app is back on a fresh login screen with nothing of the session kept. */
    private static void assertLoggedOut(MainHomeActivity home) {
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PreferenceHelper.getInstance(home).isLogin());
        assertEquals("", PreferenceHelper.getInstance(home).getPassword());
        assertNull(new DBAdapter(home).getUser());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() {
        MainHomeActivity home = login();
        tapDrawerItem(home, "tag_logout");
        assertEquals(home.getString(R.string.msg_logout), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(home::isFinishing);
        assertLoggedOut(home);
        assertEquals("1", rahul().get("logged_out"));
    }

    @Test
    public void logoutWithoutNetworkKeepsTheSession() {
        MainHomeActivity home = login();
        tapDrawerItem(home, "tag_logout");
        networkDrops();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("Network not available", lastToast());
        assertFalse(home.isFinishing());
        assertTrue(PreferenceHelper.getInstance(home).isLogin());
        assertEquals("0", rahul().get("logged_out"));
    }

    @Test
    public void serverEndingTheSessionLogsTheAppOut() {
        MainHomeActivity home = login();
        // the session is ended on the server (e.g. by the administrator)
        rahul().put("logged_out", "1");
        click(home, R.id.tvWeekly);
        waitFor(home::isFinishing);
        assertEquals("Your session has ended. Please log in again.", lastToast());
        assertLoggedOut(home);
    }

    private static void push(MainHomeActivity home, String... extras) {
        Intent push = new Intent("push_status");
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        LocalBroadcastManager.getInstance(home).sendBroadcast(push);
        settle();
    }

    @Test
    public void logoutPushEndsTheSession() {
        MainHomeActivity home = login();
        push(home, "push_id", "2");
        assertLoggedOut(home);
    }

    @Test
    public void rightsPushReopensHome() {
        MainHomeActivity home = login();
        assertTrue(home.getItemPositionInDrawer("fragment_leaves") > 0);
        // right 9 (Leaves) is taken away
        push(home, "push_id", "3", "right_list", "[{\"rights_id\":5,\"rights_name\":\"Customer Visit\"},"
                + "{\"rights_id\":8,\"rights_name\":\"Attendance\"},{\"rights_id\":10,\"rights_name\":\"Trip Detail\"}]");
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(PreferenceHelper.getInstance(home).isLogin());
        MainHomeActivity reopened = start(MainHomeActivity.class, next);
        assertTrue(reopened.getItemPositionInDrawer("fragment_attendence") > 0);
        assertTrue(reopened.getItemPositionInDrawer("fragment_leaves") <= 0);
    }

    @Test
    public void accountPushLogsOutOnlyADisabledAccount() {
        MainHomeActivity home = login();
        push(home, "push_id", "1", "is_enable", "true");
        assertFalse(home.isFinishing());
        assertTrue(PreferenceHelper.getInstance(home).isLogin());

        push(home, "push_id", "1", "is_enable", "False");
        assertLoggedOut(home);
    }
}
