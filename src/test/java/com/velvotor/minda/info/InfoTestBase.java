package com.velvotor.minda.info;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The steps the info tests share: their lists and the phone's camera app. */
abstract class InfoTestBase extends JobTestBase {

    @Before
    public void phone() {
        cameraApp();
    }

    /** Taps the drawer item with the tag: the fragment it shows, once its list has come. */
    static Fragment openList(MainHomeActivity home, String tag) {
        Fragment list = openDrawerFragment(home, tag);
        waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    /** The text (tvName) of each row of the fragment's list, as shown. */
    static List<String> rows(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.listView);
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
        }
        return rows;
    }

    static void tapRow(Fragment fragment, int position) {
        ListView list = fragment.getView().findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
