package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.DistrictBeanListAdapter;
import com.velvotor.minda.bean.DistrictBean;

import java.util.ArrayList;

/**
 * Searchable district picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectDistrictDialog extends SearchListDialog<DistrictBean> {

    public SelectDistrictDialog(Context context, ArrayList<DistrictBean> list, String title) {
        super(context, title, new DistrictBeanListAdapter(context, list));
    }
}
