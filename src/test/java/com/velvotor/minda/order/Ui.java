package com.velvotor.minda.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Taps a user makes on the drawer, pickers and lists of the order screens. */
final class Ui {
    private Ui() {
    }

    /** Taps the drawer row with the tag, as a finger would, and lets the drawer's delayed handler run. */
    static void drawer(MainHomeActivity home, String tag) {
        int position = home.getItemPositionInDrawer(tag);
        RecyclerView list = home.findViewById(R.id.listViewDrawer);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no drawer row " + tag, row);
        float x = row.itemView.getLeft() + row.itemView.getWidth() / 2f;
        float y = row.itemView.getTop() + row.itemView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The picker shown last: taps its row showing the text. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the dialog", list);
        tapRow(list, text);
    }

    /** Taps the row of the list that shows the text. */
    static void tapRow(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (ViewGroup) list);
            if (shows(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** The view of row i of the list, as the adapter makes it. */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** The texts of the list's rows, one line each. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list))).append('\n');
        }
        return out.toString();
    }

    /** The alert dialog shown last. */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog)) fail("no alert dialog, but " + dialog);
        return (AlertDialog) dialog;
    }

    /** Taps the button (DialogInterface.BUTTON_*) of the alert dialog shown last. */
    static void press(int button) {
        alert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
