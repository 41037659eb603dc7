/*
 * Binds a list of Leave records to rows of the leaves item layout, one row per list element in
 * list order. getView inflates a row only when no recycled view is offered. It keeps the row's
 * four text views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 * Each bind fills the date, approval status, full or half duration and leave type from the Leave
 * at that position. The list is held by reference, so changes the caller makes show after the
 * adapter is notified.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Leave;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LeavesListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private ArrayList<Leave> listLeave;
    private Context context;
    private ViewHolder holder;
    /**
     * Parser for the stored date string and formatter for the displayed text; both come from
     * Utils, are created once and are reused for every row.
     */
    private SimpleDateFormat parseSdfDate,formatSdf;

    public LeavesListAdapter(Context context, ArrayList<Leave> listLeave) {
        super();
        this.listLeave = listLeave;
        parseSdfDate = Utils.get24OnlyDateFormat();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatSdf = Utils.getUnoDisplayDateFormat();
        this.context = context;
    }

    @Override
    public int getCount() {
        return listLeave.size();
    }

    @Override
    public Leave getItem(int position) {
        return listLeave.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id does not stay with a leave when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_leaves_item, parent, false);
            holder = new ViewHolder();
            holder.tvLeavesDate = (TextView) convertView.findViewById(R.id.tvLeavesDate);
            holder.tvLeaveStatus = (TextView) convertView.findViewById(R.id.tvLeaveStatus);
            holder.tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
            holder.tvLeaveDuration = (TextView) convertView.findViewById(R.id.tvLeaveDuration);
            // The listener is attached once per inflated row, not on every bind, so recycled rows
            // keep it.
            holder.tvLeaveDuration.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {   
            // The stored date is parsed with the 24-hour date-only format and shown in the display
            // format. A date that fails to parse is logged and left blank, and the rest of the row is still
            // bound.
            Date dt = parseSdfDate.parse(listLeave.get(position).getLeaveDate());
            holder.tvLeavesDate.setText(formatSdf.format(dt)); 
        } catch (ParseException e) { 
            e.printStackTrace();
            holder.tvLeavesDate.setText("");
        }

        // An approval flag of exactly 1 shows the approved text; any other value, including 0,
        // shows the pending text.
        if (listLeave.get(position).getIsApproved()==1) {
                holder.tvLeaveStatus.setText(context.getString(R.string.text_approved));
        } else {
            holder.tvLeaveStatus.setText(context.getString(R.string.text_pending));
        }

        // A session value of 1 shows the full text; every other value shows the half text.
        if (listLeave.get(position).getLeaveSession()==1) {
            holder.tvLeaveDuration.setText(context.getString(R.string.text_full));
    } else {
        holder.tvLeaveDuration.setText(context.getString(R.string.text_half));
    }

        // String.valueOf makes the value plain text. TextView.setText given a bare int would read
        // it as a string resource id.
        holder.tvLeaveType.setText(String.valueOf(listLeave.get(position).getLeaveType()));


        return convertView;
    }

    private class ViewHolder {
        TextView tvLeavesDate, tvLeaveStatus, tvLeaveType, tvLeaveDuration;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }



}
