/*
 * Lists Category names in a single-text row layout and lets them be searched by name.
 * listCategoryTmp keeps a copy of the full list from construction, and getFilter searches that
 * copy, so widening a query brings back items an earlier query hid. publishResults swaps the shown
 * list and notifies the view. After that, getCount, getItem and getView read from the filtered
 * list, and positions refer to the filtered order.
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
import com.velvotor.minda.bean.Category;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    /**
     * The shown list may be replaced by a filter result. The snapshot is never changed after the
     * constructor.
     */
    private ArrayList<Category> listCategory,listCategoryTmp;
    private ViewHolder holder;

    public OptionListAdapter(Context context, ArrayList<Category> listCategory) {
        super();
        this.listCategory = listCategory;
        this.listCategoryTmp = new ArrayList<>(listCategory);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listCategory.size();
    }

    @Override
    public Category getItem(int position) {
        // Positions index the currently shown list, so after filtering getItem(0) is the first
        // match, not the first category.
        return listCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_cat_dialog, parent, false);
            holder = new ViewHolder();
            holder.tvSelectCatGroup = (TextView) convertView.findViewById(R.id.tvSelectCatGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSelectCatGroup.setText(listCategory.get(position).getName());
        return convertView;
    }

    public Filter getFilter(){
        return new Filter(){
            
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Names and the query are upper-cased before the substring test, so "pump" matches
                // "Fuel Pump". A null or empty query returns the whole snapshot.
                if(constraint!=null && constraint.length()!=0){
                    ArrayList<Category> filteredPlayerList = new ArrayList<Category>();
                    for(Category player:listCategoryTmp)
                    {
                        if(player.getName().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filteredPlayerList.add(player);
                    }
                    filterResults.values = filteredPlayerList;
                    filterResults.count = filteredPlayerList.size();
                }
                else
                {
                    filterResults.values = listCategoryTmp;
                    filterResults.count = listCategoryTmp.size();
                }
                return filterResults;
            }



            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread once filtering completes. The cast holds because
                // performFiltering always stores an ArrayList of Category.
                listCategory = (ArrayList<Category>)results.values;
                notifyDataSetChanged();
            }

        };
    }
    private class ViewHolder {
        TextView tvSelectCatGroup;
    }

}
