/*
 * Lists product groups by group name in a one-line row and lets the user narrow them by typing
 * part of a name. The constructor copies the incoming list into listRootTmp, which acts as the
 * unchanging search source. The filter picks matches from that copy and installs them as listRoot,
 * the list behind getCount, getItem and getView. notifyDataSetChanged then redraws the rows.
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
import com.velvotor.minda.bean.ProductGroupBean;

import java.util.ArrayList;

public class ProductGroupBeanListAdapter extends BaseAdapter implements Filterable {

	private ArrayList<ProductGroupBean> listRoot;
	/**
	 * This copy is searched on every filter pass and is never reassigned, so clearing the search
	 * always brings back every group given to the constructor.
	 */
	private ArrayList<ProductGroupBean> listRootTmp;
	private LayoutInflater inflater;
	/**
	 * Shared scratch reference set per getView call; nothing relies on it outside that call.
	 */
	private ViewHolder holder;

	public ProductGroupBeanListAdapter(Context context, ArrayList<ProductGroupBean> list) {
		super();
		this.listRoot = list;
		listRootTmp = new ArrayList<ProductGroupBean>(listRoot);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listRoot.size();
	}

	@Override
	public ProductGroupBean getItem(int position) {
		return listRoot.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id refers to a place in the current filtered list, not to
		// a fixed group.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup arg2) {
		// New rows are inflated and their holder is stored in the tag; recycled rows just read the
		// holder back.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_select_customer_type_dialog, arg2, false);
			holder = new ViewHolder();
			holder.tvCustomerItemName = (TextView) convertView.findViewById(R.id.tvCustomerItemName);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Each bind overwrites the text, so a recycled row never keeps a previous group's name.
		holder.tvCustomerItemName.setText(listRoot.get(i).getGroup_name());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				listRoot = (ArrayList<ProductGroupBean>) results.values; // has the filtered values
				notifyDataSetChanged();  // notifies the data with new filtered values
			}

			// Filter calls this on a worker thread and delivers the result to publishResults on
			// the UI thread, which is why listRoot is only reassigned there.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<ProductGroupBean> FilteredArrList = new ArrayList<ProductGroupBean>();

				/********
				 * 
				 *  If constraint(CharSequence that is received) is empty returns the original values
				 *  else does the Filtering and returns FilteredArrList(Filtered)  
				 *
				 ********/
				if(constraint != null && constraint.length() != 0){

					for(ProductGroupBean pc : listRootTmp){
						// Case-insensitive containment on group name: "oil" matches "ENGINE OIL"
						// and "Oil Filters" alike.
						if(pc.getGroup_name().toUpperCase().contains(constraint.toString().toUpperCase())){
							FilteredArrList.add(pc);
						}
					}
					// set the Filtered result to return
					results.values = FilteredArrList;
					results.count = FilteredArrList.size();
				}else{
					// A null or zero-length constraint returns the stored copy itself, making it
					// the displayed list again.
					results.values = listRootTmp;
					results.count = listRootTmp.size();
				}
				return results;
			}
		};
		return filter;
	}

	private class ViewHolder {
		TextView tvCustomerItemName;
	}

}
