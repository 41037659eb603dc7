/*
 * Shows customer visits, each row with the start date, the employee name and a minute count built
 * from the start and end times. Both times are parsed with the Utils parse format. The start date
 * is rewritten in the display format, and the count from Utils.getTimeDiffrentInMinute is shown as
 * a whole number, never below zero. There is no filtering; rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.CustomerVisit;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomerVisitListAdapter extends BaseAdapter implements View.OnClickListener{

	private ViewHolder holder;
	private LayoutInflater inflater;
	private ArrayList<CustomerVisit> listVisit;
	private SimpleDateFormat formatSdf;
	/**
	 * Built once in the constructor and used for both the start and end times of every row.
	 */
	private SimpleDateFormat parseSdf;
	private Context context;

	public CustomerVisitListAdapter(Context mcontext, ArrayList<CustomerVisit> listVisit) {
		this.listVisit = listVisit;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = mcontext;
		formatSdf = Utils.getUnoDisplayDateFormat();
		parseSdf = Utils.get24DateFormat();
	}

	@Override
	public int getCount() {
		return listVisit.size();
	}

	@Override
	public CustomerVisit getItem(int position) {
		return listVisit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_orders_and_visit_item, parent, false);
			holder = new ViewHolder();
			holder.tvOrderVisitDate = (TextView) convertView.findViewById(R.id.tvOrderVisitDate);
			holder.tvOrderVisitQuantityOrTime = (TextView) convertView.findViewById(R.id.tvOrderVisitQuantityOrTime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			Date date = parseSdf.parse(listVisit.get(position).getVisitStartTime());
			// Both times must parse. If either throws, the date and minutes are cleared and the
			// name is still set, so a recycled row keeps none of its old values.
			Date dateTo = parseSdf.parse(listVisit.get(position).getVisitEndTime());

			// The start time is passed first and the end time second.
			long timeInmin = Utils.getTimeDiffrentInMinute(date, dateTo);
			holder.tvOrderVisitDate.setText(formatSdf.format(date));
			holder.tvName.setText(listVisit.get(position).getEmpName());
			// A negative value from Utils is shown as zero, so -5 is displayed as "0".
			if(timeInmin < 0){
				timeInmin = 0;
			}
			// Appending "" turns the long into text, because setText needs a CharSequence here.
			holder.tvOrderVisitQuantityOrTime.setText(timeInmin+"");
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tvOrderVisitDate.setText("");
			holder.tvName.setText(listVisit.get(position).getEmpName());
			holder.tvOrderVisitQuantityOrTime.setText("");
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvOrderVisitDate;
		TextView tvOrderVisitQuantityOrTime;
		TextView tvName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
