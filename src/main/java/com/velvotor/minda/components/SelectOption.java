package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.OptionListAdapter;
import com.velvotor.minda.bean.Category;

import java.util.ArrayList;

/**
 * Searchable picker of report options. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectOption extends SearchListDialog<Category> {

    public SelectOption(Context context, String title, ArrayList<Category> list) {
        super(context, title, new OptionListAdapter(context, list));
    }
}
