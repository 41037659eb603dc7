package com.velvotor.minda.attendance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** What a user does on the drawer and in the app's dialogs, for the attendance and leave tests. */
final class Screens {

    private Screens() {
    }

    /** Taps the drawer row with the given title; the app opens its screen 300 ms later. */
    static void openDrawerItem(MainHomeActivity home, String title) {
        RecyclerView drawer = home.findViewById(R.id.listViewDrawer);
        for (int position = 1; position < drawer.getAdapter().getItemCount(); position++) {
            drawer.scrollToPosition(position);
            drawer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            drawer.layout(0, 0, 600, 1200);
            View row = drawer.findViewHolderForAdapterPosition(position).itemView;
            if (!title.equals(((TextView) row.findViewById(R.id.tvMenuItem)).getText().toString())) continue;
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return;
        }
        fail("no drawer item " + title);
    }

    /** The last shown dialog of the given type that is still showing, or null. */
    static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        return null;
    }

    static int shownCount(Class<? extends Dialog> type) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) count++;
        }
        return count;
    }

    /** The row of the list whose text view shows the given text. */
    static View row(ListView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) return list.getChildAt(i);
        }
        fail("no row " + text);
        return null;
    }

    /** Picks the item with the given text in a list dialog that selects on a row tap. */
    static void pickInList(ListView list, String text) {
        View row = row(list, R.id.tvSelectCatGroup, text);
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
    }

    /** Taps the date field, sets the date in the picker it opens and confirms it. */
    static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = showing(DatePickerDialog.class);
        assertNotNull("no date picker", picker);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
