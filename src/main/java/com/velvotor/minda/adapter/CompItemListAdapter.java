/*
 * Feeds a searchable list of product groups from CompItemBean entries, one text row each, using
 * the same row layout as the customer-type dialog. The constructor keeps a copy of the starting
 * list as the search source. The filter builds a matching sub-list from that copy, and
 * publishResults makes it the shown list.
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
import com.velvotor.minda.bean.CompItemBean;

import java.util.ArrayList;

public class CompItemListAdapter extends BaseAdapter implements Filterable{

	private ViewHolder holder;
	private ArrayList<CompItemBean> listRoot;
	private ArrayList<CompItemBean> listRootTmp;
	private LayoutInflater inflater;

	public CompItemListAdapter(Context mcontext, ArrayList<CompItemBean> listRoot) {
		this.listRoot = listRoot;
		// A separate copy, so replacing listRoot with a filter result never shrinks the search
		// source; changes made later to the caller's list are not seen by the filter.
		this.listRootTmp = new ArrayList<CompItemBean>(listRoot);
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listRoot.size();
	}

	@Override
	public CompItemBean getItem(int position) {
		return listRoot.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the list shown now, so the same item gets a different id after a
		// filter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_customer_type_dialog, parent, false);
			holder = new ViewHolder();
			holder.tvCustomerItemName = (TextView) convertView.findViewById(R.id.tvCustomerItemName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because the holder of a recycled row still shows its old text.
		holder.tvCustomerItemName.setText(listRoot.get(position).getProduct_group());

		return convertView;
	}

	private class ViewHolder {
		private TextView tvCustomerItemName;
	}

	@Override
	public Filter getFilter() {

		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if(constraint != null && constraint.length() != 0) {
					ArrayList<CompItemBean> listAll = new ArrayList<CompItemBean>();
					for(CompItemBean entry : listRootTmp) {
						// This is a substring match that ignores case, so "brak" matches "Brake
						// Parts".
						if(entry.getProduct_group().toUpperCase().contains(constraint.toString().toUpperCase())) {
							listAll.add(entry);
						}
					}
					filterResults.values = listAll;
					filterResults.count = listAll.size();

				} else {
					// A null or empty query hands back the whole copy, which restores the full
					// list.
					filterResults.values = listRootTmp;
					filterResults.count = listRootTmp.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the result list and redraws, so getCount and getItem follow the
				// filtered rows.
				listRoot = (ArrayList<CompItemBean>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
