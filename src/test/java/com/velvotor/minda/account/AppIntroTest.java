package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.AppDemoActivity;
import com.velvotor.minda.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

/** The app intro. */
public class AppIntroTest extends AccountTestBase {

    /** A finger drags the pager from right to left. */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x - i * pager.getWidth() * 0.07f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.7f,
                y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the next frame drawn ends the settling scroll
        pager.computeScroll();
    }

    /** Where, across the indicator, its filled circle is drawn. */
    private static float filledCircleX(View indicator) {
        Canvas canvas = new Canvas();
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        Float filled = null;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
                assertNull("more than one circle filled", filled);
                filled = drawn.getDrawnCircle(i).centerX;
            }
        }
        assertNotNull("no filled circle drawn", filled);
        return filled;
    }

    /** The title of the page that fills the pager. */
    private static String pageTitle(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void pagesSwipeAndTheIndicatorFollows() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btnGettingStarted);
        AppDemoActivity intro = next(login, AppDemoActivity.class);
        ViewPager pager = intro.findViewById(R.id.pager);
        View indicator = intro.findViewById(R.id.indicator);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Summary", pageTitle(pager));
        float firstDot = filledCircleX(indicator);

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Customer", pageTitle(pager));
        float secondDot = filledCircleX(indicator);
        assertTrue("the filled circle did not move right", secondDot > firstDot);

        swipeLeft(pager);
        assertEquals("Visit", pageTitle(pager));
        assertTrue(filledCircleX(indicator) > secondDot);
    }
}
