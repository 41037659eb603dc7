package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.DistributorListAdapter;
import com.velvotor.minda.bean.Distributor;

import java.util.ArrayList;

/**
 * Searchable distributor picker. It does not dismiss itself on selection: the caller closes it only
 * once the chosen distributor has been stored.
 */
public abstract class SelectDistributorDialog extends SearchListDialog<Distributor> {

    public SelectDistributorDialog(Context context, String title, ArrayList<Distributor> list) {
        super(context, title, new DistributorListAdapter(context, list));
    }
}
