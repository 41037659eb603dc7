/*
 * Backs a searchable list of leave types in which each row shows one type's name, and a filter
 * keeps names that contain the query ignoring case. The caller's list is displayed as-is at first,
 * and a shallow copy taken in the constructor is what every query is run against. This lets the
 * user widen or clear a search without losing entries. publishResults replaces the displayed list
 * and notifies; count, item lookup and binding read only that displayed list.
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
import com.velvotor.minda.bean.Leave;

import java.util.ArrayList;

public class LeaveTypeListAdapter extends BaseAdapter implements Filterable {

    /**
     * listLeaveType is the currently shown list; listLeaveTypeTmp is the unchanging
     * construction-time snapshot the filter scans.
     */
    private ArrayList<Leave> listLeaveType, listLeaveTypeTmp;

    private ViewHolder holder;
    private LayoutInflater inflater;

    public LeaveTypeListAdapter(Context context, ArrayList<Leave> list) {
        this.listLeaveType = list;
        listLeaveTypeTmp = new ArrayList<>(this.listLeaveType);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listLeaveType.size();
    }

    @Override
    public Leave getItem(int i) {
        return listLeaveType.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is returned as the id, so ids refer to the filtered order.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // The text view is found once per inflated row and kept in the tag holder for recycled
        // rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_cat_dialog, viewGroup, false);
            holder = new ViewHolder();
            holder.tvSelectCatGroup = (TextView) convertView.findViewById(R.id.tvSelectCatGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvSelectCatGroup.setText(listLeaveType.get(i).getLeaveType());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread after filtering ends; from here on getCount and getItem
                // reflect the filtered result.
                listLeaveType = (ArrayList<Leave>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A null or blank query brings back all types. Otherwise both strings are
                // uppercased, so "sick" matches "Sick Leave" and "SICK".
                if (constraint == null || constraint.length() == 0) {
                    results.values = listLeaveTypeTmp;
                    results.count = listLeaveTypeTmp.size();
                } else {
                    ArrayList<Leave> filteredList = new ArrayList<>();
                    for (Leave data : listLeaveTypeTmp) {
                        if (data.getLeaveType().toUpperCase().contains(constraint.toString().toUpperCase())) {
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
        TextView tvSelectCatGroup;
    }
}
