/*
 * Shows customer territories by city name in a selection list and filters them as the user types.
 * listRootTmp is a private copy of the list given to the constructor and serves as the fixed
 * search source. Each filter pass collects matching territories from that copy and publishes them
 * into listRoot. All adapter reads, from count to row binding, go through listRoot.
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
import com.velvotor.minda.bean.CustomerTerritory;

import java.util.ArrayList;

public class RootListAdapter extends BaseAdapter implements Filterable{
	
	private ArrayList<CustomerTerritory> listRoot;
	/**
	 * The full set, copied once at construction; territories added to the caller's list afterwards
	 * are never searched or shown.
	 */
	private ArrayList<CustomerTerritory> listRootTmp;
	private LayoutInflater inflater;
	/**
	 * Reassigned for every row in getView; not meaningful between calls.
	 */
	private ViewHolder holder;
	
	public RootListAdapter(Context context, ArrayList<CustomerTerritory> list) {
		super();
		this.listRoot=list;
		listRootTmp = new ArrayList<CustomerTerritory>(listRoot);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}

	@Override
	public int getCount() {
		return listRoot.size();
	}

	@Override
	public CustomerTerritory getItem(int position) {
		return listRoot.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions in the current listRoot, so they change when filtering removes
		// earlier cities.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup arg2) {
		// Only new rows are inflated; recycled rows fetch their holder from the tag instead of
		// searching the view tree again.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_select_customer_root_dialog, arg2, false);
			holder = new ViewHolder();
			holder.tvRootItemName = (TextView) convertView.findViewById(R.id.tvRootItemName);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		// The row shows only the city, and the filter matches on the same field, so what the user
		// sees is what is searched.
		holder.tvRootItemName.setText(listRoot.get(i).getCustCity());
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				listRoot = (ArrayList<CustomerTerritory>) results.values; // has the filtered values
				notifyDataSetChanged();  // notifies the data with new filtered values
			}

			// Filter runs this on a background thread. It reads only listRootTmp and leaves the
			// displayed list for publishResults to replace on the UI thread.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<CustomerTerritory> FilteredArrList = new ArrayList<CustomerTerritory>();

				/********
				 * 
				 *  If constraint(CharSequence that is received) is empty returns the original values
				 *  else does the Filtering and returns FilteredArrList(Filtered)  
				 *
				 ********/
				if(constraint != null && constraint.length() != 0){

					for(CustomerTerritory state : listRootTmp){
						// Upper-casing both sides makes the match case-insensitive: "pun" keeps
						// "PUNE" and "Pune Rural".
						if(state.getCustCity().toUpperCase().contains(constraint.toString().toUpperCase())){
							FilteredArrList.add(state);
						}
					}
					// set the Filtered result to return
					results.values = FilteredArrList;
					results.count = FilteredArrList.size();
				}else{
					// For a null or empty constraint the copy itself is published, so listRoot and
					// listRootTmp become one object.
					results.values = listRootTmp;
					results.count = listRootTmp.size();
				}
				return results;
			}
		};
		return filter;
	}
	private class ViewHolder{
		TextView tvRootItemName;
	}

	
	
}
