package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.LeaveTypeListAdapter;
import com.velvotor.minda.bean.Leave;

import java.util.ArrayList;

/**
 * Searchable leave type picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectLeaveTypeDialog extends SearchListDialog<Leave> {

    public SelectLeaveTypeDialog(Context context, String title, ArrayList<Leave> list) {
        super(context, title, new LeaveTypeListAdapter(context, list));
    }
}
