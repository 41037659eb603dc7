/*
 * Feeds a list of customers with a checkbox on each row, and keeps a separate selection list that
 * survives filtering and view recycling. getView draws each row and ticks its checkbox when
 * checkSelected finds that customer's code in the selection. Ticking or unticking calls
 * addSelected or removeSelected, and both refresh the list. The filter searches the full list in
 * listCustomerTemp and swaps in the shown list in publishResults, while getSelected hands the
 * selection to callers.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.Customer;

import java.util.ArrayList;

public class CoachingCustomerListAdapter extends BaseAdapter implements Filterable{

	private ViewHolder holder;
	private LayoutInflater inflater;
	private ArrayList<Customer> listCustomer;
	/**
	 * Points to the same list object as listCustomer after construction; filtering reads this one,
	 * and publishResults only reassigns listCustomer, so this keeps the full starting list.
	 */
	private ArrayList<Customer> listCustomerTemp;

	/**
	 * Selection is matched by customer code ignoring case, not by object identity, so a customer
	 * stays ticked after the shown list is swapped by a filter.
	 */
	private ArrayList<Customer> listCustomerSelected = new ArrayList<>();

	public CoachingCustomerListAdapter(Context mcontext, ArrayList<Customer> listRoot) {

		this.listCustomer = listRoot;
		this.listCustomerTemp = listRoot;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_coaching_customer, parent, false);
			holder = new ViewHolder();
			holder.tvRootItemName = (TextView) convertView.findViewById(R.id.tvRetailerItemName);
			holder.chkSelected = (CheckBox) convertView.findViewById(R.id.chkSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvRootItemName.setText(listCustomer.get(position).getCustName());
		holder.tvRootItemName.setTag(position);
		// The listener reads this tag at click time, so a recycled row reports the position it
		// shows now, not the one it was first built for.
		holder.chkSelected.setTag(position);

		// The checked state must be set on every bind, because a recycled row still carries the
		// tick of the customer it showed before.
		if(checkSelected(listCustomer.get(position))){
			holder.chkSelected.setChecked(true);
		}else{
			holder.chkSelected.setChecked(false);
		}

		holder.chkSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position indexes listCustomer as it stands at click time, and isChecked
				// already holds the state after the tap, so checked means the customer was just
				// ticked.
				int pos = Integer.parseInt(view.getTag().toString());
				if(((CheckBox)view).isChecked()){
					addSelected(listCustomer.get(pos));
				}else{
					removeSelected(listCustomer.get(pos));
				}

			}
		});

		return convertView;
	}

	private boolean checkSelected(Customer customer){
		for (Customer customerSelected : listCustomerSelected) {
			// Codes are compared ignoring case, so "c10" and "C10" count as the same customer.
			if(customer.getCustCode().equalsIgnoreCase(customerSelected.getCustCode())){
				return true;
			}
		}
		return false;
	}

	private void removeSelected(Customer customer){
		for (int i = 0; i < listCustomerSelected.size(); i++) {
			if(listCustomerSelected.get(i).getCustCode().equalsIgnoreCase(customer.getCustCode())){
				// Only the first entry with a matching code is removed, then the loop stops.
				listCustomerSelected.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public ArrayList<Customer> getSelected(){
		return listCustomerSelected;
	}

	private void addSelected(Customer customer){
		listCustomerSelected.add(customer);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView tvRootItemName;
		private CheckBox chkSelected;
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
						// Only the name is compared in upper case, so "ram" matches "Ramesh";
						// mobile, code and other number are plain substring matches where case
						// counts.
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
					// A null or empty query returns the full list, so clearing the search box
					// brings every customer back.
					filterResults.values = listCustomerTemp;
					filterResults.count = listCustomerTemp.size();

				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs after performFiltering; the result becomes the shown list, so getCount,
				// getItem and the row positions now refer to the filtered rows.
				listCustomer = (ArrayList<Customer>) results.values;
				notifyDataSetChanged();



			}
		};
	}
}
