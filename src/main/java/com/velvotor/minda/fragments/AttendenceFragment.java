package com.velvotor.minda.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.AttendenceListAdapter;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.bean.Attendence;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The employee's attendance, one expandable row per day with that day's sessions, loaded a page
 * at a time.
 */
public class AttendenceFragment extends BaseFragment {

    private ExpandableListView listViewAttendence;
    private AttendenceListAdapter adapter;
    private Attendence attendence;

    private RelativeLayout footer;
    private Button btnLoadMore;
    private ProgressBar pbar;

    private final int PAGE_DATA_THRESHOLD = 10;
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attendence = new Attendence();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendence, container, false);
        listViewAttendence = (ExpandableListView) view.findViewById(R.id.listViewAttendence);

        footer = (RelativeLayout) inflater.inflate(R.layout.layout_footer, null);
        btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
        btnLoadMore.setOnClickListener(this);
        pbar = (ProgressBar) footer.findViewById(R.id.pBar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new AttendenceListAdapter(activity, attendence.getListAttendence());
        // The footer is attached before setAdapter and hidden until a reply shows more days exist.
        listViewAttendence.addFooterView(footer);
        listViewAttendence.setAdapter(adapter);
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        int position = activity.getItemPositionInDrawer(Const.FRAGMENT_ATTENDENCE);
        if (position != 0)
            DrawerAdapter.selectedItem = position;

        activity.getSupportActionBar().setTitle("Attendance");

        // Every return to this screen reloads the first page.
        attendence.getListAttendence().clear();
        page = 0;
        updateLoadMoreUi(false);
        getAttendenceList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLoadMore:
                getAttendenceList(false);
                break;
        }
    }

    private void getAttendenceList(boolean isFirstTime) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        if (isFirstTime) {
            Utils.showCustomeProgressDialog(activity, null, false);
        } else {
            updateLoadMoreUi(true);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ATTENDENCE_LIST);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        // skip_data is the offset of the days already loaded and get_data is the page size.
        params.put("skip_data", String.valueOf(page));
        params.put("get_data", String.valueOf(PAGE_DATA_THRESHOLD));
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, 24, this);
    }

    @Override
    public void onTaskCompleted(String response, int reqCode) {
        if (!isVisible())
            return;

        if (reqCode == 24) {
            Utils.removeCustomeProgressDialog();
            updateLoadMoreUi(false);
            if (pController.isSucess(response)) {
                int totalData = 0;
                try {
                    totalData = new JSONObject(response).getInt("total_data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pController.parseAttendence(response, attendence);
                int size = attendence.getListAttendence().size();

                // More pages remain only while the days held are fewer than the server's total.
                if (size > 0 && size < totalData) {
                    footer.setVisibility(View.VISIBLE);
                    if (listViewAttendence.getFooterViewsCount() == 0)
                        listViewAttendence.addFooterView(footer);
                    page = page + PAGE_DATA_THRESHOLD;
                } else {
                    page = 0;
                    if (listViewAttendence.getFooterViewsCount() > 0) {
                        footer.setVisibility(View.GONE);
                        listViewAttendence.removeFooterView(footer);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateLoadMoreUi(boolean isToShowProgress) {
        if (isToShowProgress) {
            btnLoadMore.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
        } else {
            btnLoadMore.setVisibility(View.VISIBLE);
            pbar.setVisibility(View.GONE);
        }
    }
}
