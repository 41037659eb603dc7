/*
 * Backs a searchable drop-down where each row shows one bean's label, with a filter that keeps
 * labels containing the typed text regardless of case. The list passed in becomes the displayed
 * list, and a shallow copy made in the constructor is the fixed source every query searches.
 * Filtering builds a new list on the worker side and publishResults installs it as the displayed
 * list before notifying. Count, item lookup and row binding all read that displayed list.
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
import com.velvotor.minda.bean.DropDownBean;

import java.util.ArrayList;

public class DropDownListAdapter extends BaseAdapter implements Filterable {

    /**
     * listRoot changes with every filter result; listRootTmp stays as the construction-time
     * snapshot and is never modified here.
     */
    private ArrayList<DropDownBean> listRoot, listRootTmp;

    private ViewHolder holder;
    private LayoutInflater inflater;

    public DropDownListAdapter(Context context, ArrayList<DropDownBean> list) {
        this.listRoot = list;
        listRootTmp = new ArrayList<>(this.listRoot);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listRoot.size();
    }

    @Override
    public DropDownBean getItem(int i) {
        return listRoot.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions in the currently filtered list, not stable per bean.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A new row inflates the layout and caches its text view in a holder on the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_nosearch_type_dialog, viewGroup, false);
            holder = new ViewHolder();
            holder.tvCustomerItemName = (TextView) convertView.findViewById(R.id.tvCustomerItemName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCustomerItemName.setText(listRoot.get(i).getLabel());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread once performFiltering completes, making the filtered list
                // the one getCount and getView read.
                listRoot = (ArrayList<DropDownBean>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // An empty or null query returns the whole snapshot. Otherwise the match is an
                // uppercase substring test, so "cash" keeps "Cash" and "PETTY CASH".
                if (constraint == null || constraint.length() == 0) {
                    results.values = listRootTmp;
                    results.count = listRootTmp.size();
                } else {
                    ArrayList<DropDownBean> filteredList = new ArrayList<>();
                    for (DropDownBean data : listRootTmp) {
                        if (data.getLabel().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filteredList.add(data);
                        }
                    }
                    results.values = filteredList;
                    results.count = filteredList.size();
                }
                return results;
            }
        };
    }

    private class ViewHolder {
        TextView tvCustomerItemName;
    }
}
