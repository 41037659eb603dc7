/*
 * Lists the customers on a beat, colouring each name by completion state and filtering by name,
 * mobile or code. The constructor stores the given list in both listCustomer and listCustomerTemp.
 * The filter searches listCustomerTemp and publishes its result into listCustomer, which getCount,
 * getItem and getView read.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Customer;

import java.util.ArrayList;

public class BeatListAdapter extends BaseAdapter implements Filterable {
	private ArrayList<Customer> listCustomer;
	private ArrayList<Customer> listCustomerTemp;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * The colours are resolved once here, so getView does no resource lookup per row.
	 */
	private int colorGreen, colorRed;

	public BeatListAdapter(Context context, ArrayList<Customer> listCustomer) {
		this.listCustomer = listCustomer;
		// This is the same reference as listCustomer, not a copy; publishResults only reassigns
		// listCustomer, so listCustomerTemp keeps pointing to the full list.
		this.listCustomerTemp = listCustomer;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.colorGreen = context.getResources().getColor(R.color.greendark);
		this.colorRed = context.getResources().getColor(R.color.red);
	}

	@Override
	public int getCount() {
		return listCustomer.size();
	}

	@Override
	public Customer getItem(int position) {
		return listCustomer.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_beat_plan, parent, false);
			holder = new ViewHolder();

			holder.tvRootItemName = (TextView) convertView.findViewById(R.id.tvRetailerItemName);
			holder.tvRetailerCity = (TextView) convertView.findViewById(R.id.tvRetailerCity);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An is_completed value of "0" shows the name in red, and any other value, such as "1",
		// shows it in green.
		if (listCustomer.get(position).getIs_completed().equalsIgnoreCase("0")) {
			holder.tvRootItemName.setTextColor(colorRed);
		} else {
			holder.tvRootItemName.setTextColor(colorGreen);
		}

		// Name and code are joined as, for example, "Shop A (C101)".
		holder.tvRootItemName.setText(listCustomer.get(position).getCustName() + " (" + listCustomer.get(position).getCustCode() + ")");
		holder.tvRetailerCity.setText(listCustomer.get(position).getCustCity());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filtla = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				if (constraint != null && constraint.length() != 0) {
					ArrayList<Customer> tempList = new ArrayList<Customer>();
					for (Customer c : listCustomerTemp) {
						// Only the name match ignores case; the mobile number and the code must
						// contain the typed text exactly, so "98" matches any mobile number
						// containing "98".
						if (c.getCustName().toUpperCase().contains(constraint.toString().toUpperCase()) || c.getCustMobile().contains(constraint.toString()) || c.getCustCode().contains(constraint.toString())) {
							tempList.add(c);
						}
					}

					result.values = tempList;
					result.count = tempList.size();
				} else {
					// A null or empty constraint restores the full list.
					result.values = listCustomerTemp;
					result.count = listCustomerTemp.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				listCustomer = (ArrayList<Customer>) results.values;
				notifyDataSetChanged();
			}
		};
		return filtla;

	}

	private class ViewHolder {
		TextView tvRootItemName, tvRetailerCity;
	}

}
