package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.VisibilityListAdapter;
import com.velvotor.minda.bean.VisibilityBean;

import java.util.ArrayList;

/**
 * Searchable visibility type picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectVisibilityDialog extends SearchListDialog<VisibilityBean> {

    public SelectVisibilityDialog(Context context, String title, ArrayList<VisibilityBean> list) {
        super(context, title, new VisibilityListAdapter(context, list));
    }
}
