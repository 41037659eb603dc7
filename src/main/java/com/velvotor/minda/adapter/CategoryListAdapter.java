/*
 * Shows categories as a filterable list of names. The constructor copies the given list into
 * listCategoryTmp. The filter searches that copy and publishes its matches into listCategory,
 * which getCount, getItem and getView read.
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
import com.velvotor.minda.bean.Category;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter implements Filterable {
	private ArrayList<Category> listCategory ;
	private ArrayList<Category> listCategoryTmp;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public CategoryListAdapter(Context context, ArrayList<Category> listCategory) {
		this.listCategory = listCategory;
		// Copying keeps the full set intact while listCategory is replaced by filter results.
		this.listCategoryTmp= new ArrayList<Category>(listCategory);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listCategory.size();
	}

	@Override
	public Category getItem(int position) {
		return listCategory.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Ids are positions, so they shift whenever the filter changes the list.
		return id;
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
		holder.tvSelectCatGroup.setText(listCategory.get(position).getName());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filtla = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				// A null or empty constraint returns listCategoryTmp itself and restores every
				// category; otherwise "oil" would match "Engine Oil".
				if(constraint!=null&&constraint.length()!=0){
					ArrayList<Category> tempList=new ArrayList<Category>();
					// match categories by name, ignoring case
					for(Category c : listCategoryTmp){
						if(c.getName().toUpperCase().contains(constraint.toString().toUpperCase())){
							tempList.add(c);
						}
					}

					result.values = tempList;
					result.count = tempList.size();
				}else{
					result.values = listCategoryTmp;
					result.count = listCategoryTmp.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// After this swap, positions index the filtered list, so getItem(0) returns the
				// first match.
				listCategory =  (ArrayList<Category>) results.values;
				notifyDataSetChanged();
			}
		};
		return filtla;

	}

	private class ViewHolder {
		TextView tvSelectCatGroup;
	}

}
