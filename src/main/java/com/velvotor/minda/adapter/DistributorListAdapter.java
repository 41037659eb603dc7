/*
 * Feeds a searchable list of distributors, each row showing the distributor's bpName. The
 * constructor keeps a copy of the starting list as the search source. The filter builds a matching
 * sub-list from that copy, and publishResults makes it the shown list. Rows are recycled through a
 * ViewHolder kept in the view's tag.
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
import com.velvotor.minda.bean.Distributor;

import java.util.ArrayList;

public class DistributorListAdapter extends BaseAdapter implements Filterable{

	private ViewHolder holder;
	private ArrayList<Distributor> listDistributor;
	private ArrayList<Distributor> listDistributorTmp;
	private LayoutInflater inflater;

	public DistributorListAdapter(Context mcontext, ArrayList<Distributor> listDistributor) {
		this.listDistributor = listDistributor;
		// A separate copy, so replacing listDistributor with a filter result never shrinks the
		// search source; later changes to the caller's list are not seen here.
		this.listDistributorTmp = new ArrayList<>(listDistributor);
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listDistributor.size();
	}

	@Override
	public Distributor getItem(int position) {
		// Indexes the list shown now, so after a search, position 0 is the first match, not the
		// first distributor overall.
		return listDistributor.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the list shown now, so they shift after a filter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_cat_dialog, parent, false);
			holder = new ViewHolder();
			holder.tvSelectCatGroup = (TextView) convertView.findViewById(R.id.tvSelectCatGroup);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because a recycled row still shows its old text.
		holder.tvSelectCatGroup.setText(listDistributor.get(position).getBpName());

		return convertView;
	}

	private class ViewHolder {
		private TextView tvSelectCatGroup;
	}

	@Override
	public Filter getFilter() {

		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if(constraint != null && constraint.length() != 0) {
					ArrayList<Distributor> listAll = new ArrayList<Distributor>();
					for(Distributor entry : listDistributorTmp) {
						// This is a substring match on bpName that ignores case, so "agen" matches
						// "Agency North".
						if(entry.getBpName().toUpperCase().contains(constraint.toString().toUpperCase())) {
							listAll.add(entry);
						}
					}
					filterResults.values = listAll;
					filterResults.count = listAll.size();

				} else {
					// A null or empty query returns the whole copy, which restores the full list.
					filterResults.values = listDistributorTmp;
					filterResults.count = listDistributorTmp.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the result and redraws, so getCount, getItem and getView follow the
				// filtered rows.
				listDistributor = (ArrayList<Distributor>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
