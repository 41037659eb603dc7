package com.velvotor.minda.training;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.BeatDetailActivity;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.fragments.BeatDetailsFragment;

import org.junit.Test;

import java.time.LocalDate;

/** My beat plans and one beat's details: drawer "Beat Details", a row of its list. */
public class BeatDetailsTest extends JobTestBase {

    @Test
    public void beatListOpensABeatWithItsCustomers() {
        MainHomeActivity home = login();
        ListView beats = openBeatList(home).getView().findViewById(R.id.listViewLeaves);
        assertEquals("[Pune City Centre - BT01 20th May 2024 Weekly][Baramati Market - BT02 13th May 2024 Weekly]",
                Screens.rows(beats));

        Screens.tapRow(beats, "BT01");
        BeatDetailActivity beat = next(home, BeatDetailActivity.class);
        ListView customers = beat.findViewById(R.id.listView);
        waitFor(() -> customers.getAdapter().getCount() == 3);
        assertEquals("Pune City Centre", beat.getSupportActionBar().getSubtitle());
        assertEquals("20th May 2024", text(beat, R.id.tvBeatDate));
        assertEquals("Weekly", text(beat, R.id.tvBeatType));
        assertEquals("5000", text(beat, R.id.tvtrgt_odr_val));
        assertEquals("40", text(beat, R.id.tvtrgt_num_parts));
        assertEquals("[Shree Auto (C2001) - Retailer Pune, Shivajinagar]"
                        + "[Raju Garage (C2002) - Mechanic Pune, Deccan]"
                        + "[Speed Workshop (C2005) - IWS Pune, Kothrud]",
                Screens.rows(customers));
    }

    @Test
    public void toDateBeforeFromIsRejectedAndAProperRangeNarrowsTheList() {
        MainHomeActivity home = login();
        BeatDetailsFragment fragment = openBeatList(home);
        ListView beats = fragment.getView().findViewById(R.id.listViewLeaves);
        pickDate(fragment.getView().findViewById(R.id.tvDateFrom), LocalDate.of(2024, 5, 10));
        pickDate(fragment.getView().findViewById(R.id.tvDateTo), LocalDate.of(2024, 5, 9));
        fragment.getView().findViewById(R.id.btnImgLeaveSearch).performClick();
        assertEquals(home.getString(R.string.text_please_select_proper_date), lastToast());
        assertEquals(2, beats.getAdapter().getCount());

        pickDate(fragment.getView().findViewById(R.id.tvDateTo), LocalDate.of(2024, 5, 15));
        fragment.getView().findViewById(R.id.btnImgLeaveSearch).performClick();
        waitFor(() -> beats.getAdapter().getCount() == 1);
        assertEquals("[Baramati Market - BT02 13th May 2024 Weekly]", Screens.rows(beats));
    }

    /** The drawer's Beat Details, once the employee's two seeded beats are listed. */
    private static BeatDetailsFragment openBeatList(MainHomeActivity home) {
        BeatDetailsFragment fragment = openDrawerFragment(home, "fragment_beat");
        ListView beats = fragment.getView().findViewById(R.id.listViewLeaves);
        waitFor(() -> beats.getAdapter().getCount() == 2);
        return fragment;
    }
}
