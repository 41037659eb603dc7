/*
 * Lists beat entries, each row showing the name with its code, the beat type and a display date.
 * getView parses the entry's date with the date-only format from Utils and formats it for display.
 * It then fills in a day-of-month suffix before setting the date text.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.BeatDetailsBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BeatDetailsListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<BeatDetailsBean> listLeave ;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;

	/**
	 * parseSdfDate reads the stored date string, and formatSdf produces display text that is then
	 * used as a format string.
	 */
	private SimpleDateFormat  parseSdfDate, formatSdf ;

	public BeatDetailsListAdapter(Context context, ArrayList<BeatDetailsBean> listLeave) {
		this.listLeave = listLeave;
		this.parseSdfDate = Utils.get24OnlyDateFormat();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.formatSdf = Utils.getUnoDisplayDateFormat();
		this.context= context;
	}

	@Override
	public int getCount() {
		return listLeave.size();
	}

	@Override
	public BeatDetailsBean getItem(int position) {
		return listLeave.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_beat_details_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvSpaDate = (TextView) convertView.findViewById(R.id.tvSpaDate);
			holder.tvSpaType = (TextView) convertView.findViewById(R.id.tvSpaType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// If the date fails to parse, the date text is left blank, and name and type below are
			// still set.
			Date spaDate = parseSdfDate.parse(listLeave.get(position).getEb_date());
			// The Calendar supplies the day of month that getDayOfMonthSuffix takes; the formatted
			// text alone does not give it.
			Calendar cal = Calendar.getInstance();
			cal.setTime(spaDate);
			String date = formatSdf.format(cal.getTime());
			// the formatted date holds a placeholder that receives the day-of-month suffix
			String suffixDate = String.format(date, Utils.getDayOfMonthSuffix(cal.get(Calendar.DAY_OF_MONTH)));
			holder.tvSpaDate.setText(suffixDate);
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tvSpaDate.setText("");
		}

		// These fields are set outside the try, so they are refreshed on every bind even when the
		// date fails to parse; a row title looks like "North - B12".
		holder.tvSpaType.setText(listLeave.get(position).getBeat_type());
		holder.tvName.setText(listLeave.get(position).getBeat_name() + " - " +listLeave.get(position).getBeat_code());
		return convertView;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	private class ViewHolder {
		TextView tvName, tvSpaDate, tvSpaType;
	}
}
