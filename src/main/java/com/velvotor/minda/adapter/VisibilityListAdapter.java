/*
 * Shows a list of VisibilityBean items as one text row each and lets a Filter narrow them by a
 * case-insensitive substring match on getVtype. Two lists are kept: listCategory is what getCount,
 * getItem and getView read, while listCategoryTmp is a copy taken once in the constructor and is
 * the only list the filter searches. Each filter pass swaps listCategory for its result and calls
 * notifyDataSetChanged so the attached list view redraws.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.VisibilityBean;

import java.util.ArrayList;

public class VisibilityListAdapter extends BaseAdapter implements Filterable {
    /**
     * listCategory is the list currently shown; listCategoryTmp holds every item passed to the
     * constructor and is never modified here.
     */
    private ArrayList<VisibilityBean> listCategory, listCategoryTmp;
    private LayoutInflater inflater;
    private ViewHolder holder;

    public VisibilityListAdapter(Context context, ArrayList<VisibilityBean> mlist) {
        // The caller's list is kept by reference until the first filter result replaces it, so
        // changes the caller makes before then show in the view.
        this.listCategory = mlist;
        // Copied so every filter pass starts from the full set; items added to the caller's list
        // after construction are never searched.
        listCategoryTmp = new ArrayList<>(mlist);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listCategory.size();
    }

    @Override
    public VisibilityBean getItem(int position) {
        return listCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so the same item can get a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; the holder stored as the tag
        // saves repeating findViewById on reused rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_cat_dialog, parent, false);
            holder = new ViewHolder();
            holder.tvSelectCatGroup = convertView.findViewById(R.id.tvSelectCatGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSelectCatGroup.setText(listCategory.get(position).getVtype());
        return convertView;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // A null or empty constraint brings back the whole snapshot.
                if (constraint != null && constraint.length() != 0) {
                    ArrayList<VisibilityBean> listSearch = new ArrayList<>();
                    for (VisibilityBean item : listCategoryTmp) {
                        // Both sides are upper-cased, so the constraint "abc" matches a type of
                        // "xABCy"; an item whose getVtype is null would throw here.
                        if (item.getVtype().toUpperCase().contains(constraint.toString().toUpperCase()))
                            listSearch.add(item);
                    }
                    results.values = listSearch;
                    results.count = listSearch.size();
                } else {
                    // The snapshot list itself is published, not a copy, so after this branch both
                    // fields refer to the same list.
                    results.values = listCategoryTmp;
                    results.count = listCategoryTmp.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults resultSearch) {
                // Android's Filter runs performFiltering on a worker thread and this method on the
                // main thread, so the shown list is only swapped here.
                listCategory = (ArrayList<VisibilityBean>) resultSearch.values;
                notifyDataSetChanged();
            }
        };
    }


    private class ViewHolder {
        TextView tvSelectCatGroup;
    }
}
