/*
 * Lists training entries, each row showing the customer name with its code and a start date, with
 * the name coloured by a completion flag. The start date is parsed with the date-only format from
 * Utils and rewritten in the display format. A flag of "0" paints the name red, and any other
 * value paints it greendark. There is no filtering; rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.DSRTrainingBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DSRMainListAdapter extends BaseAdapter implements View.OnClickListener{

	private ViewHolder holder;
	private LayoutInflater inflater;
	private ArrayList<DSRTrainingBean> arlstdsr;
	private SimpleDateFormat parseSdfDate;
	private SimpleDateFormat formatSdf;
	private Context context;

	public DSRMainListAdapter(Context mcontext, ArrayList<DSRTrainingBean> arlstdsr) {
		this.arlstdsr = arlstdsr;
		// A date-only parse format, because start_date is read as a plain date here.
		parseSdfDate = Utils.get24OnlyDateFormat();
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		formatSdf = Utils.getUnoDisplayDateFormat();
		context = mcontext;
	}

	@Override
	public int getCount() {
		return arlstdsr.size();
	}

	@Override
	public DSRTrainingBean getItem(int position) {
		return arlstdsr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_dsr_item, parent, false);
			holder = new ViewHolder();
			holder.tvSPAName = (TextView) convertView.findViewById(R.id.tvSPAName);
			holder.tvSpaDate = (TextView) convertView.findViewById(R.id.tvSpaDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
            // On a ParseException the date is left blank,
            // while name and colour are still updated.
            Date date = parseSdfDate.parse(arlstdsr.get(position).getStart_date());
			holder.tvSpaDate.setText(formatSdf.format(date));
        } catch (ParseException e) {
            holder.tvSpaDate.setText("");
            e.printStackTrace();
        }

		// The name and code are joined as name(code), so name "Shop" and code "C1" show
		// "Shop(C1)".
		holder.tvSPAName.setText(arlstdsr.get(position).getCust_name()+"("+arlstdsr.get(position).getCust_code()+")");
		// Only "0", compared ignoring case, counts as not completed; any other value, such as "1",
		// shows green. The colour is set on every bind so a recycled row never keeps the old
		// colour.
		if(arlstdsr.get(position).getIs_completed().equalsIgnoreCase("0")){
			holder.tvSPAName.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.tvSPAName.setTextColor(context.getResources().getColor(R.color.greendark));
		}
		return convertView;
	}

	private class ViewHolder {
	    TextView tvSpaDate, tvSPAName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
