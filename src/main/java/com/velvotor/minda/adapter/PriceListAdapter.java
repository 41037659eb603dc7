/*
 * Backs a list of products showing name, code and a formatted price, and narrows that list by item
 * code as the user types. Count, items and rows are all read from listProduct. The filter builds
 * its result from listProductTemp and publishes it back into listProduct, so listProductTemp stays
 * the full source. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.ItemProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PriceListAdapter extends BaseAdapter implements Filterable, OnClickListener{
	
	private ArrayList<ItemProduct> listProduct;
	/**
	 * Starts as the same list object as listProduct. Filtering only reassigns listProduct, so this
	 * field keeps pointing at the full list and every filter pass searches all products.
	 */
	private ArrayList<ItemProduct> listProductTemp;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on every getView call; it carries nothing from one row to the
	 * next.
	 */
	private ViewHolder holder;
	private Context context;
	private DecimalFormat df;
	
	public PriceListAdapter(Context context, ArrayList<ItemProduct> listProduct) {
		super();
		this.listProduct=listProduct;
		listProductTemp = listProduct;
		this.context = context;

		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The pattern always prints two decimals, so 12.5 becomes 12.50 and 7 becomes 7.00.
		df = new DecimalFormat("0.00");
	}

	@Override
	public int getCount() {
		return listProduct.size();
	}

	@Override
	public ItemProduct getItem(int arg0) {
		return listProduct.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an item's id changes when a filter drops rows ahead
		// of it.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_price_item, parent, false);
			holder=new ViewHolder();
			holder.tvItemName=(TextView) convertView.findViewById(R.id.tvItemName);
			holder.tvItemCode=(TextView) convertView.findViewById(R.id.tvItemCode);
			holder.tvItemPrice=(TextView) convertView.findViewById(R.id.tvItemPrice);
			convertView.setTag(holder);
		} else {

			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tvItemName.setText(""+listProduct.get(position).getItemName().trim());
		holder.tvItemCode.setText(""+listProduct.get(position).getItemCode().trim());
		// The MRP arrives as a string. A non-numeric value makes parseFloat throw
		// NumberFormatException, and a null value makes it throw NullPointerException.
		Float price = Float.parseFloat(listProduct.get(position).getItemMrp());
		// Anything below 0.01, including zero and negatives, shows N/A. For example, "0" gives N/A
		// while "125.5" gives Rs. 125.50.
		if(price < 0.01){
			holder.tvItemPrice.setText("N/A");
		}
		else{
			holder.tvItemPrice.setText("Rs. "+df.format(price));
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				listProduct = (ArrayList<ItemProduct>) results.values; // has the filtered values
				notifyDataSetChanged();  // notifies the data with new filtered values
			}

			// Filter runs this off the UI thread and then passes its result to publishResults on
			// the UI thread, so this method only reads listProductTemp and never touches
			// listProduct.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<ItemProduct> FilteredArrList = new ArrayList<ItemProduct>();

				// The match is a case-insensitive substring test on the item code alone.
				// Constraint "ab" keeps code "XAB12" but drops a product whose name alone contains
				// "ab".
				if(constraint != null && constraint.length() != 0){
					for(ItemProduct product : listProductTemp){
						if(product.getItemCode().toUpperCase().contains(constraint.toString().toUpperCase())){
							FilteredArrList.add(product);
						}
					}

					results.values = FilteredArrList;
					results.count = FilteredArrList.size();
				} else {
					// A null or empty constraint restores the whole source list rather than
					// producing an empty result.
					results.values = listProductTemp;
					results.count = listProductTemp.size();
				}

				return results;
			}
		};
		return filter;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	private class ViewHolder{
		TextView tvItemName;
		TextView tvItemCode;
		TextView tvItemPrice;
	}
}
