/*
 * Lists vehicle segment options as DropDownBeans in a searchable list where a tap toggles a row in
 * a selection list shared with the caller, with at most two selected at once. The caller's
 * selection list is changed in place and handed back unchanged in identity by getselectedItems.
 * Selection is matched by value, ignoring case, and selected rows get the base colour background
 * with white text. getFilter narrows the displayed list by label against a full snapshot, and
 * notifyDatachange swaps in new items together with a new snapshot.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;

public class MultiSelectVehicleSegmentDropDownAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    /**
     * listDropdown holds the rows on screen and may be a filter result. listDropdownTmp is the
     * full copy that each filter pass searches, refreshed only by the constructor and
     * notifyDatachange.
     */
    private ArrayList<DropDownBean> listDropdown,listDropdownTmp;
    private ViewHolder holder;
    Context context;
    ArrayList<DropDownBean> arlstselected;
    public MultiSelectVehicleSegmentDropDownAdapter(Context context, ArrayList<DropDownBean> listDropdown, ArrayList<DropDownBean> arlstselected) {
        super();
        this.listDropdown = listDropdown;
        this.listDropdownTmp = new ArrayList<>(listDropdown);
        this.arlstselected = arlstselected;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listDropdown.size();
    }

    @Override
    public DropDownBean getItem(int position) {
        return listDropdown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Case-insensitive comparison on value, so an option counts as selected even if the stored
     * value differs only in letter case. Values must be non-null.
     */
    public boolean isSelectedItems(String item){
        for(DropDownBean bean : arlstselected){
            if(bean.getValue().equalsIgnoreCase(item)){
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first matching selected bean is removed; the break also avoids stepping over the
     * element that shifted into index i.
     */
    public void removesel(String item){
        if(arlstselected.size()>0){
            for(int i = 0;i<arlstselected.size();i++){
                if(arlstselected.get(i).getValue().equalsIgnoreCase(item)){
                    arlstselected.remove(i);
                    break;
                }
            }
        }
    }
    public ArrayList<DropDownBean> getselectedItems(){
        return arlstselected;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_custom_dialog, parent, false);
            holder = new ViewHolder();
            holder.tvSelectCatGroup = (TextView) convertView.findViewById(R.id.tvCustomDialogRow);
            holder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String selbean = listDropdown.get(position).getValue();
        // The current position is written to the row's tag on every bind, so a recycled row
        // reports the right item when tapped. The position indexes listDropdown as filtered at
        // that moment.
        holder.linMain.setTag(position);
        if(isSelectedItems(selbean)){
            holder.linMain.setBackgroundColor(context.getResources().getColor(R.color.color_app_base));
            holder.tvSelectCatGroup.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.linMain.setBackgroundColor(context.getResources().getColor(R.color.color_app_bg));
            holder.tvSelectCatGroup.setTextColor(context.getResources().getColor(R.color.color_app_base));
        }
        holder.tvSelectCatGroup.setText(listDropdown.get(position).getLabel());
        holder.linMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(v.getTag().toString());
                String item = listDropdown.get(tag).getValue();
                // A selected row can always be removed, even at the limit, so the user frees a
                // slot by deselecting first.
                if(isSelectedItems(item)){
                    removesel(item);
                    notifyDataSetChanged();
                }else {
                    // at most two segments can be selected
                    if (arlstselected.size() < 2) {
                        arlstselected.add(listDropdown.get(tag));
                    } else {
                        // At the limit the tap only shows a toast. For example, with two chosen,
                        // tapping a third leaves the count at 2. If the caller passes a list
                        // already holding two or more, nothing is added until enough are removed.
                        Utils.showToast(context, "Select limit is only 2");
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }


    public Filter getFilter(){
        return new Filter(){
            
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query brings back the full snapshot. Otherwise, lower-cased
                // labels are tested for the lower-cased query as a substring, so "bus" keeps "Mini
                // Bus".
                if(constraint!=null && constraint.length()!=0){
                    ArrayList<DropDownBean> filteredPlayerList = new ArrayList<DropDownBean>();
                    for(DropDownBean player:listDropdownTmp)
                    {
                        if(player.getLabel().toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredPlayerList.add(player);
                    }
                    filterResults.values = filteredPlayerList;
                    filterResults.count = filteredPlayerList.size();
                }
                else
                {
                    filterResults.values = listDropdownTmp;
                    filterResults.count = listDropdownTmp.size();
                }
                return filterResults;
            }



            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the main thread after the worker-thread filtering. The shown list
                // is swapped only here, so the count and the rows change together.
                listDropdown = (ArrayList<DropDownBean>)results.values;
                notifyDataSetChanged();
            }

        };
    }

    /**
     * Sets new display data and snapshots it for future searches. The current selection is not
     * cleared.
     */
    public void notifyDatachange(ArrayList<DropDownBean> listDropdown) {
        this.listDropdown = listDropdown;
        this.listDropdownTmp = new ArrayList<>(listDropdown);
        notifyDataSetChanged();
    }
    private class ViewHolder {
        TextView tvSelectCatGroup;
        LinearLayout linMain;
    }

}
