package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.RootListAdapter;
import com.velvotor.minda.bean.CustomerTerritory;

import java.util.ArrayList;

/**
 * Searchable picker of customer territories (cities). It keeps the layout's title and does not dismiss
 * itself on selection; subclasses close it.
 */
public abstract class SelectCustomerRootDialog extends SearchListDialog<CustomerTerritory> {

    public SelectCustomerRootDialog(Context context, ArrayList<CustomerTerritory> list) {
        super(context, null, new RootListAdapter(context, list));
    }
}
