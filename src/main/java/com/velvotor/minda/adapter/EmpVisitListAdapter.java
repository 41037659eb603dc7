/*
 * Binds employee visits to list rows showing customer name, the date the visit started and its
 * length. Start and end times are parsed with the 24-hour datetime format, and the start is
 * reformatted with the display format. The gap between the two times, computed by Utils, fills the
 * quantity-or-time slot of the layout that the order list also uses. Both formats are fetched once
 * in the constructor and shared across binds.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.EmpVisit;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EmpVisitListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<EmpVisit> listVisit;

    private LayoutInflater inflater;
    private ViewHolder holder;

    /**
     * parseSdf must match both the start and end time strings; formatSdf only ever renders the
     * start time.
     */
    private SimpleDateFormat formatSdf, parseSdf;

    public EmpVisitListAdapter(Context context, ArrayList<EmpVisit> list) {
        this.listVisit = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        formatSdf = Utils.getUnoDisplayDateFormat();
        parseSdf = Utils.get24DateFormat();
    }

    @Override
    public int getCount() {
        return listVisit.size();
    }

    @Override
    public EmpVisit getItem(int i) {
        return listVisit.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // New rows inflate and cache their views in a tag holder; recycled rows reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_orders_and_visit_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tvOrderVisitQuantityOrTime = (TextView) convertView.findViewById(R.id.tvOrderVisitQuantityOrTime);
            holder.tvOrderVisitDate = (TextView) convertView.findViewById(R.id.tvOrderVisitDate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both start and end times must parse. If either fails, the date and duration stay blank
        // instead of keeping a recycled row's previous values.
        holder.tvName.setText(listVisit.get(i).getCustName());
        holder.tvOrderVisitDate.setText("");
        holder.tvOrderVisitQuantityOrTime.setText("");
        try {
            Date dateVisitedOn = parseSdf.parse(listVisit.get(i).getVisitStartTime());
            // The end time is parsed inside the same expression, so a bad end time throws before
            // any field is filled.
            long difference = Utils.getTimeDiffrentInMinute(dateVisitedOn, parseSdf.parse(listVisit.get(i).getVisitEndTime()));
            holder.tvOrderVisitDate.setText(formatSdf.format(dateVisitedOn));
            holder.tvName.setText(listVisit.get(i).getCustName());
            // A negative gap, as when the end time is earlier than the start, is shown as 0.
            difference = difference < 0 ? 0 : difference;
            // Concatenating with "" turns the long into text, so setText takes the CharSequence
            // overload rather than treating the number as a resource id.
            holder.tvOrderVisitQuantityOrTime.setText("" + difference);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private class ViewHolder {
        TextView tvOrderVisitQuantityOrTime, tvOrderVisitDate, tvName;
    }
}
