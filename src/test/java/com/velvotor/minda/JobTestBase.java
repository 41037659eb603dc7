package com.velvotor.minda;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;


import com.velvotor.minda.activity.LoginActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.utils.CustomExecutor;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import minda.stub.Store;
import minda.stub.StubServer;

/** Runs the app under Robolectric against the stand-in web service, freshly seeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(Store.seeded());
            System.setProperty("minda.host", server.start(0));
        }
        server.store = Store.seeded();
        // the app's singletons outlive Robolectric's application between tests: start each test afresh
        clearStatic(PreferenceHelper.class, "pHelper");
        clearStatic(ParsingController.class, "pController");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a phone always has an Android id; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Lets the requests still in flight come back inside this test, not into the next one. */
    @After
    public void drainRequests() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        CustomExecutor.getInstance().execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper, with short waits for the server's replies, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the requests in flight come back. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return start(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded employee in through the login screen and returns the home screen it opens. */
    protected static MainHomeActivity login() {
        return login("rahul", "rahul@123");
    }

    protected static MainHomeActivity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainHomeActivity home = next(login, MainHomeActivity.class);
        settle();
        return home;
    }
}
