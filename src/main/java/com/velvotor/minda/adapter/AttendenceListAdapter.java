/*
 * Shows attendance as an expandable list. Each group is one day, showing its date and total hours.
 * Its children are that day's attendance entries, each showing start and end times and a duration.
 * Dates and times are parsed with formats from Utils and reformatted for display, and the group
 * arrow follows the expanded state. Counts and rows are read straight from listAttendence and each
 * day's detail list, so they follow those lists as they stand.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.AttendenceDay;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendenceListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	private ArrayList<AttendenceDay> listAttendence ;
	LayoutInflater inflater;
	Context context;
	/**
	 * parseSdf reads entry times, parseSdfDate reads a day's date, formatSdf formats that date for
	 * display and formathhMM formats entry times.
	 */
	private SimpleDateFormat  parseSdf, parseSdfDate, formatSdf, formathhMM ;

	/**
	 * These holders are reassigned on each bind and only carry views within a single getGroupView
	 * or getChildView call.
	 */
	ViewHolder holder;
	ViewHolderChild holderChild;
	private final int CHILD_COUNT=1;

	public AttendenceListAdapter(Context context, ArrayList<AttendenceDay> list) {
		this.listAttendence= list;
		this.context = context;
		this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		formatSdf = Utils.getUnoDisplayDateFormat();
		parseSdf = Utils.get24DateFormat();
		parseSdfDate = Utils.get24OnlyDateFormat();
		formathhMM = Utils.get24TimeFormatHHmm();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes the day's detail list directly.
		return listAttendence.get(groupPosition).getListAttendenceDetail().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listAttendence.get(groupPosition).getListAttendenceDetail().size();
	}

	@Override
	public AttendenceDay getGroup(int groupPosition) {
		return listAttendence.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listAttendence.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions, and hasStableIds reports false to match.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_attendence_item_group, parent, false);
			holder = new ViewHolder();
			holder.tvItemDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvTotal= (TextView) convertView.findViewById(R.id.tvTotalItem);
			holder.ivIndicator= (ImageView) convertView.findViewById(R.id.ivIndicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A date that fails to parse leaves the date and total blank and still sets the indicator,
		// so a recycled view does not keep the previous row's values.
		try {
			Date itemDateNew = parseSdfDate.parse(listAttendence.get(groupPosition).getAttendanceDate());
			holder.tvItemDate.setText(formatSdf.format(itemDateNew));
			// "%.0f" needs a floating-point total and rounds half up, so 7.6 hours shows as "8"
			// and 7.4 as "7".
			holder.tvTotal.setText(String.format("%.0f",listAttendence.get(groupPosition).getTotalHours()));
			if(isExpanded){
				holder.ivIndicator.setImageResource(R.drawable.arrow_cart_drop);
			}else{
				holder.ivIndicator.setImageResource(R.drawable.arrow_cart_normal);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tvItemDate.setText("");
			holder.tvTotal.setText("");
			holder.ivIndicator.setImageResource(isExpanded ? R.drawable.arrow_cart_drop : R.drawable.arrow_cart_normal);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Entries are for display only, and child rows are reported as not selectable.
		return false;
	}

	private class ViewHolder {
		private TextView tvItemDate, tvTotal;
		private ImageView ivIndicator;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_attendence_item_child, parent, false);
			holderChild = new ViewHolderChild();
			holderChild.tvFromToDate= (TextView) convertView.findViewById(R.id.tvFromToTime);
			holderChild.tvTotalTime= (TextView) convertView.findViewById(R.id.tvTotalTime);
			
			convertView.setTag(holderChild);
		} else {
			holderChild = (ViewHolderChild) convertView.getTag();
		}
		
		try {
			// If either time fails to parse, the time range and the duration are left blank for
			// this row.
			Date startd = parseSdf.parse(listAttendence.get(groupPosition).getListAttendenceDetail().get(childPosition).getAttendStartTime());
			Date endtd = parseSdf.parse(listAttendence.get(groupPosition).getListAttendenceDetail().get(childPosition).getAttendEndTime());

			String fromTime = formathhMM.format(startd);
			String toTime = formathhMM.format(endtd);
			holderChild.tvFromToDate.setText(fromTime+" - "+ toTime);
			// Hour and minute come from the entry's own fields, not from the parsed start and end
			// times, and are zero-padded: hour 5 and minute 7 show as "05 : 07".
			String hours = String.format("%02d", listAttendence.get(groupPosition).getListAttendenceDetail().get(childPosition).getHour());
			String minute=String.format("%02d", listAttendence.get(groupPosition).getListAttendenceDetail().get(childPosition).getMinute());
			holderChild.tvFromToDate.setText(fromTime+" - "+ toTime);
			holderChild.tvTotalTime.setText(hours+" : "+ minute);
			
			
		} catch (ParseException e) {
			e.printStackTrace();
			holderChild.tvFromToDate.setText("");
			holderChild.tvTotalTime.setText("");
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {

	}

	private class ViewHolderChild {
		private TextView tvFromToDate,tvTotalTime;

	}
}
