package com.velvotor.minda.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvotor.minda.utils.PreferenceHelper;

/**
 * Running attendance-time counter (hh:mm:ss) for the drawer header. It starts from the hours,
 * minutes and seconds stored in PreferenceHelper (set at login, saved again by
 * MainHomeActivity.onPause), plus the time passed since the stored last time when that is not 0,
 * and counts up by one second.
 */
public class DigitalClock extends TextView {

    private long startSeconds;
    private long startMillis;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showTime();
            postDelayed(this, 1000);
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        startMillis = System.currentTimeMillis();
        startSeconds = preferenceHelper.getHour() * 3600L + preferenceHelper.getMinute() * 60L
                + preferenceHelper.getSecond();
        // 0 means the time was just set at login (or reset at logout), so nothing is added.
        if (preferenceHelper.getLastTime() != 0) {
            startSeconds += (startMillis - preferenceHelper.getLastTime()) / 1000;
        }
        showTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private long getElapsedSeconds() {
        return startSeconds + (System.currentTimeMillis() - startMillis) / 1000;
    }

    private void showTime() {
        long elapsed = getElapsedSeconds();
        setText(String.format("%02d:%02d:%02d", elapsed / 3600, elapsed / 60 % 60, elapsed % 60));
    }

    public int getCurrentHours() {
        return (int) (getElapsedSeconds() / 3600);
    }

    public int getCurrentMinute() {
        return (int) (getElapsedSeconds() / 60 % 60);
    }

    public int getCurrentSecond() {
        return (int) (getElapsedSeconds() % 60);
    }
}
