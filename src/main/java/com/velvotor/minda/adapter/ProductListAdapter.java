/*
 * Lists a customer's products with name, code and entered quantity, filters them by item code, and
 * sends taps on the quantity cell back to CustomerProductItemsActivity. The adapter displays
 * listProduct and searches listProductTemp, which starts as the same list object. During getView
 * each quantity TextView is tagged with its row position. onClick reads that tag to tell the
 * activity which row to edit.
 */
package com.velvotor.minda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerProductItemsActivity;
import com.velvotor.minda.bean.ItemProduct;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter implements Filterable, OnClickListener{
	
	private ArrayList<ItemProduct> listProduct;
	/**
	 * This holds the same object as listProduct until the first filter result replaces
	 * listProduct. From then on, only this field still refers to the full list.
	 */
	private ArrayList<ItemProduct> listProductTemp;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Kept so that onClick can ask the activity to open the quantity dialog.
	 */
	private CustomerProductItemsActivity activity;
	
	public ProductListAdapter(CustomerProductItemsActivity activity, ArrayList<ItemProduct> listProduct) {
		super();
		this.listProduct=listProduct;
		listProductTemp = listProduct;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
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
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_product_item, parent, false);
			holder=new ViewHolder();
			holder.tvItemName=(TextView) convertView.findViewById(R.id.tvItemName);
			holder.tvItemCode=(TextView) convertView.findViewById(R.id.tvItemCode);
			holder.tvItemQuantity=(TextView) convertView.findViewById(R.id.tvItemQuantity);
			// The adapter is attached as listener once, when the row is created; a recycled row
			// keeps it.
			holder.tvItemQuantity.setOnClickListener(this);
			convertView.setTag(holder);
		} else {

			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tvItemName.setText(""+listProduct.get(position).getItemName().trim());
		holder.tvItemCode.setText(""+listProduct.get(position).getItemCode().trim());
		// Concatenation turns whatever getItemQuantity returns into a String before it is passed
		// to setText.
		holder.tvItemQuantity.setText(""+listProduct.get(position).getItemQuantity());
		// The tag is reset on every bind because a recycled row may have shown another position.
		// It indexes the current, possibly filtered, listProduct: after filtering to two items, a
		// tap on the second row passes 1.
		holder.tvItemQuantity.setTag(position);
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

			// Runs on a worker thread and only reads listProductTemp. The filtered list is swapped
			// into listProduct later, in publishResults on the UI thread.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<ItemProduct> FilteredArrList = new ArrayList<ItemProduct>();

				if(constraint != null && constraint.length() != 0){
					for(ItemProduct product : listProductTemp){
						// The test is a case-insensitive substring match on item code only; a
						// constraint of "x1" keeps code "AX100".
						if(product.getItemCode().toUpperCase().contains(constraint.toString().toUpperCase())){
							FilteredArrList.add(product);
						}
					}

					results.values = FilteredArrList;
					results.count = FilteredArrList.size();
				} else {
					// A cleared search restores every product rather than showing none.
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
		
		// Only taps on the quantity view act; any other id falls through to the empty default
		// branch.
		switch (v.getId()) {
			case R.id.tvItemQuantity:
				// The Integer tag set in getView is unboxed into the position for which the
				// activity opens its quantity dialog.
				activity.showEnterQuantityDialog((Integer)v.getTag());
			
				break;

			default:
				break;
		}
		
	}
	private class ViewHolder{
		TextView tvItemName;
		TextView tvItemCode;
		TextView tvItemQuantity;
	}
}
