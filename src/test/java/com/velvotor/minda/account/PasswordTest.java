package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.ChangePasswordActivity;
import com.velvotor.minda.activity.ForgetPasswordActivity;
import com.velvotor.minda.activity.LoginActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.ProfileActivity;

import org.junit.Test;

/** Forgot password, change password. */
public class PasswordTest extends AccountTestBase {

    private static ForgetPasswordActivity openForgotPassword() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tvForgetPassword);
        return next(login, ForgetPasswordActivity.class);
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        ForgetPasswordActivity forgot = openForgotPassword();
        type(forgot, R.id.etForgetPassUserName, "rahul");
        click(forgot, R.id.btnForgetPassword);
        waitFor(() -> shownDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Your password has been sent to your registered email rahul.sharma@example.com",
                dialogMessage());
    }

    @Test
    public void forgotPasswordWithoutAUserNameAsksForIt() {
        ForgetPasswordActivity forgot = openForgotPassword();
        click(forgot, R.id.btnForgetPassword);
        EditText userName = forgot.findViewById(R.id.etForgetPassUserName);
        assertEquals(forgot.getString(R.string.msg_please_enter_user_name), userName.getError().toString());
        settle();
        // no request went out: neither its progress dialog nor a reply dialog is on this screen
        assertTrue(shownDialog() == null || ownerOf(shownDialog()) != forgot);
    }

    /** Home, drawer header, Profile, menu Change Password. */
    private static ChangePasswordActivity openChangePassword(MainHomeActivity home) {
        tapDrawerRow(home, 0);
        ProfileActivity profile = next(home, ProfileActivity.class);
        shadowOf(profile).clickMenuItem(R.id.action_change_password);
        return next(profile, ChangePasswordActivity.class);
    }

    private static void changePassword(ChangePasswordActivity screen, String current, String fresh) {
        type(screen, R.id.etCurrentPassword, current);
        type(screen, R.id.etNewPassword, fresh);
        type(screen, R.id.etRetypeNewPassword, fresh);
        click(screen, R.id.btnChangePassword);
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        MainHomeActivity home = login();
        ChangePasswordActivity screen = openChangePassword(home);
        changePassword(screen, "rahul@123", "rahul#456");
        waitFor(screen::isFinishing);
        assertEquals("Password changed successfully", lastToast());
        assertEquals("rahul#456", rahul().get("password"));

        tapDrawerItem(home, "tag_logout");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(home::isFinishing);

        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.etUserName, "rahul");
        type(login, R.id.etPassword, "rahul@123");
        click(login, R.id.btnLogin);
        waitFor(() -> "Invalid username or password".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        login("rahul", "rahul#456");
    }

    @Test
    public void wrongCurrentPasswordIsRefusedOnTheScreen() {
        ChangePasswordActivity screen = openChangePassword(login());
        changePassword(screen, "rahul@999", "rahul#456");
        EditText current = screen.findViewById(R.id.etCurrentPassword);
        assertEquals(screen.getString(R.string.msg_enter_wrong_password), current.getError().toString());
        settle();
        assertFalse(screen.isFinishing());
        assertEquals("rahul@123", rahul().get("password"));
    }

    @Test
    public void passwordCanBeChangedTwiceInOneLogin() {
        MainHomeActivity home = login();
        ChangePasswordActivity first = openChangePassword(home);
        changePassword(first, "rahul@123", "rahul#456");
        waitFor(first::isFinishing);

        ChangePasswordActivity second = openChangePassword(home);
        changePassword(second, "rahul#456", "rahul$789");
        waitFor(second::isFinishing);
        assertEquals("rahul$789", rahul().get("password"));
    }

    @Test
    public void refusedChangeShowsTheServersMessageAndLeavesTheScreenUsable() {
        MainHomeActivity home = login();
        // the password was reset elsewhere since this login
        rahul().put("password", "reset@000");
        ChangePasswordActivity screen = openChangePassword(home);
        changePassword(screen, "rahul@123", "rahul#456");
        waitFor(() -> lastToast() != null);
        assertEquals("Current password is wrong", lastToast());
        assertFalse(screen.isFinishing());
        assertTrue("the progress dialog still covers the screen",
                shownDialog() == null || !(shownDialog() instanceof android.app.ProgressDialog));
    }
}
