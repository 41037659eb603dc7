/*
 * Binds PfeedbackBean entries to rows of the comp item layout, showing each entry's category text
 * and its date reformatted for display. Rows are recycled through a ViewHolder kept as the view's
 * tag. The third text view in the layout is hidden on every bind, so only the name and the date
 * show.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.PfeedbackBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PfeedbackListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private ArrayList<PfeedbackBean> listVisit;
    private Context context;
    private ViewHolder holder;
    /**
     * Display formatter and parser from Utils, created once in the constructor and reused for all
     * rows.
     */
    private SimpleDateFormat formatSdf,parseSdf;
    public PfeedbackListAdapter(Context context, ArrayList<PfeedbackBean> listVisit) {
        super();
        this.listVisit = listVisit;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        formatSdf = Utils.getUnoDisplayDateFormat();
        parseSdf = Utils.get24OnlyDateFormat();
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the row count follows the caller's list once the
        // adapter is notified.
        return listVisit.size();
    }

    @Override
    public PfeedbackBean getItem(int position) {
        return listVisit.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_comp_item, parent, false);
            holder = new ViewHolder();
            holder.tvOrderVisitQuantityOrTime = (TextView) convertView.findViewById(R.id.tvOrderVisitQuantityOrTime);
            holder.tvOrderVisitDate = (TextView) convertView.findViewById(R.id.tvOrderVisitDate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The stored date is parsed with the 24-hour date-only format and shown in the display
            // format. A date that fails to parse is logged and its date text cleared, and the row is still bound.
            Date dt = parseSdf.parse(listVisit.get(position).getDate());
            holder.tvOrderVisitDate.setText(formatSdf.format(dt));
        } catch (ParseException e) {
            holder.tvOrderVisitDate.setText("");
            e.printStackTrace();
        }

        holder.tvName.setText(listVisit.get(position).getPf_cat() );
        // Hidden on every bind rather than only at inflation, so a recycled view never shows stale
        // quantity or time text.
        holder.tvOrderVisitQuantityOrTime.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView tvName, tvOrderVisitQuantityOrTime, tvOrderVisitDate;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
