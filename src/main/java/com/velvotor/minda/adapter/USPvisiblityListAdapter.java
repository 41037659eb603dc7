/*
 * Lists SpaBean entries with the customer-type text as the label, the start date underneath, and a
 * colour for completion state. It uses the same row layout, formatters and completion rule as the
 * main SPA list. Here, though, the date is shown alone and the label comes from
 * getSpa_cust_type_txt. The list is shown exactly as supplied, and rows are recycled through a
 * ViewHolder held in each row's tag.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.SpaBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class USPvisiblityListAdapter extends BaseAdapter implements OnClickListener{

	private ArrayList<SpaBean> listLeave;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context context;
	/**
	 * parseSdfDate turns the stored start_date into a Date; formatSdf writes that Date out for
	 * display.
	 */
	private SimpleDateFormat parseSdfDate, formatSdf;

	public USPvisiblityListAdapter(Context context, ArrayList<SpaBean> listLeave) {
		super();
		this.listLeave=listLeave;
		parseSdfDate = Utils.get24OnlyDateFormat();
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		formatSdf = Utils.getUnoDisplayDateFormat();
		this.context = context;
	}

	@Override
	public int getCount() {
		return listLeave.size();
	}

	@Override
	public SpaBean getItem(int arg0) {
		return listLeave.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder from
		// the tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_spa_item, parent, false);
			holder=new ViewHolder();
			holder.tvSPAName=(TextView) convertView.findViewById(R.id.tvSPAName);
			holder.tvSpaDate=(TextView) convertView.findViewById(R.id.tvSpaDate);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		// An unparseable start_date falls back to the raw stored string rather than leaving the
		// date blank.
		try {
			Date start_date = parseSdfDate.parse(listLeave.get(position).getStart_date());
			holder.tvSpaDate.setText(formatSdf.format(start_date));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tvSpaDate.setText(listLeave.get(position).getStart_date());
		}
		// The label is the customer-type text itself, with no type name or suffix added.
		holder.tvSPAName.setText(listLeave.get(position).getSpa_cust_type_txt());
		// Only "0" (compared case-insensitively) gives red; any other value gives dark green, and
		// a null value throws. Setting the colour in both branches keeps recycled rows from
		// showing a stale colour.
		if( listLeave.get(position).getIs_completed().equalsIgnoreCase("0")){
			holder.tvSPAName.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.tvSPAName.setTextColor(context.getResources().getColor(R.color.greendark));
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private class ViewHolder{
		TextView tvSPAName;
		TextView tvSpaDate;
	}
}
