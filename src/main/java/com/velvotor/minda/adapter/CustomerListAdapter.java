/*
 * Feeds a searchable list of customer names, one text row each. Both list fields start as the list
 * passed in. The filter scans listCustomerTemp and matches the query against name, mobile, code
 * and other number. publishResults then points listCustomer at the result, so getCount, getItem
 * and getView show only the matches.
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

public class CustomerListAdapter extends BaseAdapter implements Filterable{

	private ViewHolder holder;
	private LayoutInflater inflater;
	private ArrayList<Customer> listCustomer;
	private ArrayList<Customer> listCustomerTemp;

	public CustomerListAdapter(Context mcontext, ArrayList<Customer> listRoot) {

		this.listCustomer = listRoot;
		// The same object as listCustomer; publishResults only reassigns listCustomer, so this
		// keeps referring to the full starting list.
		this.listCustomerTemp = listRoot;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listCustomer.size();
	}

	@Override
	public Customer getItem(int position) {
		// Indexes the list shown now, so after a search, position 0 is the first match, not the
		// first customer overall.
		return listCustomer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_customer, parent, false);
			holder = new ViewHolder();
			holder.tvRootItemName = (TextView) convertView.findViewById(R.id.tvRetailerItemName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder comes from the tag for recycled rows, so the name must be set on every bind
		// to replace the old text.
		holder.tvRootItemName.setText(listCustomer.get(position).getCustName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvRootItemName;
	}

	@Override
	public Filter getFilter() {

		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				if(constraint != null && constraint.length() != 0)
				{
					ArrayList<Customer> listAll = new ArrayList<>();
					for(Customer entry : listCustomerTemp)
					{
						// A query of "98" matches any customer whose mobile, code or other number
						// contains "98"; only the name comparison ignores case.
						if(entry.getCustName().toUpperCase().contains(constraint.toString().toUpperCase())
								|| entry.getCustMobile().contains(constraint.toString())
								|| entry.getCustCode().contains(constraint.toString())
								|| entry.getCust_other_number().contains(constraint.toString()))
						{
							listAll.add(entry);
						}
					}

					filterResults.values = listAll;
					filterResults.count = listAll.size();
				}
				else
				{
					// A null or empty query returns the full list, so clearing the search shows
					// every customer again.
					filterResults.values = listCustomerTemp;
					filterResults.count = listCustomerTemp.size();

				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs after performFiltering; the result becomes listCustomer, and
				// notifyDataSetChanged redraws the rows from it.
				listCustomer = (ArrayList<Customer>) results.values;
				notifyDataSetChanged();



			}
		};
	}
}
