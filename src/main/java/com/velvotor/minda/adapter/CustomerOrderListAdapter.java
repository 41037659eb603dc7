/*
 * Shows a list of customer orders, each row with the employee name, total quantity and order date.
 * getView parses the stored order time with the parse format from Utils and writes it back out in
 * the display format. Rows are recycled through a ViewHolder kept in the view's tag. There is no
 * filtering; the adapter reads the list it was given directly.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.CustomerOrder;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomerOrderListAdapter extends BaseAdapter implements View.OnClickListener{

	private ViewHolder holder;
	private LayoutInflater inflater;
	private ArrayList<CustomerOrder> listOrder;
	private SimpleDateFormat formatSdf;
	/**
	 * Both formats are built once in the constructor and reused for every row: parseSdf reads the
	 * stored order time, and formatSdf writes the shown date.
	 */
	private SimpleDateFormat parseSdf;
	private Context context;

	public CustomerOrderListAdapter(Context mcontext, ArrayList<CustomerOrder> listOrder) {
		this.listOrder = listOrder;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = mcontext;
		formatSdf = Utils.getUnoDisplayDateFormat();
		parseSdf = Utils.get24DateFormat();
	}

	@Override
	public int getCount() {
		return listOrder.size();
	}

	@Override
	public CustomerOrder getItem(int position) {
		return listOrder.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false lets the row take the parent's layout params without
			// being attached; the list attaches it itself.
			convertView = inflater.inflate(R.layout.layout_orders_and_visit_item, parent, false);
			holder = new ViewHolder();
			holder.tvOrderVisitDate = (TextView) convertView.findViewById(R.id.tvOrderVisitDate);
			holder.tvOrderVisitQuantityOrTime = (TextView) convertView.findViewById(R.id.tvOrderVisitQuantityOrTime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder in the tag, so the three TextViews are looked up
			// only once per row view.
			holder = (ViewHolder) convertView.getTag();
		}

		// Name and quantity are always set. If the date does not parse, the raw date text is shown.
		holder.tvName.setText(listOrder.get(position).getEmpName());
		holder.tvOrderVisitQuantityOrTime.setText(listOrder.get(position).getOrderTotalQty());
		try {
			// When the parse succeeds, the shown date is in display form, which can differ in
			// layout from the stored text.
			Date date = parseSdf.parse(listOrder.get(position).getOrderDatetime());
			holder.tvOrderVisitDate.setText(formatSdf.format(date));
		} catch (ParseException e) {
			// The raw stored text replaces the date, so a recycled row never keeps the previous
			// order's date.
			holder.tvOrderVisitDate.setText(listOrder.get(position).getOrderDatetime());
			e.printStackTrace();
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
