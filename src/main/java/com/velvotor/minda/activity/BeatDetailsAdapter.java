/*
 * Backs a list view of customers, turning each entry of the list passed in into one row with two
 * text views: the first shows the name, code and type, and the second shows the district and city.
 * Rows are recycled, and each recycled view carries a ViewHolder in its tag, so the layout is
 * inflated and its views are looked up once per view.
 */
package com.velvotor.minda.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.BeatDetailsListBeean;
import com.velvotor.minda.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BeatDetailsAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context context;
    private ArrayList<BeatDetailsListBeean> listLeave;
    private LayoutInflater inflater;
    /**
     * This one field is overwritten on every getView call; each recycled view keeps its own holder
     * through its tag.
     */
    private ViewHolder holder;
    private SimpleDateFormat parseSdfDate;
    private SimpleDateFormat formatSdf;

    public BeatDetailsAdapter(Context context,
                              ArrayList<BeatDetailsListBeean> listLeave) {
        // The list is stored by reference, not copied, so getCount and getView read the caller's
        // list as it stands at each call.
        this.listLeave = listLeave;

        parseSdfDate = Utils.get24OnlyDateFormat();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatSdf = Utils.getRosterDateDisplayFormat();
        this.context = context;
    }

    @Override
    public int getCount() {
        return listLeave.size();
    }

    @Override
    public BeatDetailsListBeean getItem(int position) {
        return listLeave.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an item's id changes whenever entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so a new one is inflated and tagged
        // with a new holder; otherwise the holder already tagged on the reused view is read back.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_beat_details_list_item, parent, false);

            holder = new ViewHolder();
            holder.tvCustCode = (TextView) convertView
                    .findViewById(R.id.tvCustCode);
            holder.tvDistrict = (TextView) convertView
                    .findViewById(R.id.tvDistrict);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For an entry with name "A", code "C01" and type "Dealer" this shows "A (C01) - Dealer";
        // a null field is shown as the text "null" by string concatenation.
        holder.tvCustCode.setText(listLeave.get(position).getCust_name()
                + " (" + listLeave.get(position).getCust_code() + ") - "
                + listLeave.get(position).getCust_type());

        holder.tvDistrict.setText(listLeave.get(position).getDistrict_name()+", "+listLeave.get(position).getCust_city());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private class ViewHolder {
        TextView tvCustCode, tvDistrict;
    }

}
