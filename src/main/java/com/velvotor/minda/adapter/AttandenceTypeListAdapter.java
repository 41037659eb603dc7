/*
 * Shows attendance types as a filterable list of text rows in which one row can be selected.
 * getView binds each row from listLeaveType, the list currently shown. A tap on a row's text
 * stores that bean as the selection and redraws, so the matching row is highlighted. getFilter
 * narrows listLeaveType by name, searching listLeaveTypeTmp, which is a copy of the full list
 * taken in the constructor. getSelectedItem returns the last tapped bean, or null before any tap.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.AttandanceTypeBean;

import java.util.ArrayList;

public class AttandenceTypeListAdapter extends BaseAdapter implements Filterable {
	/**
	 * Rows currently shown; publishResults replaces this reference, so it may hold the caller's
	 * list, a filtered list or listLeaveTypeTmp itself.
	 */
	private ArrayList<AttandanceTypeBean> listLeaveType ;
	private ArrayList<AttandanceTypeBean> listLeaveTypeTmp;
	Context context;
	private ViewHolder holder;

	private LayoutInflater inflater;
	
	/**
	 * The selection is kept across filtering and is matched to rows by at_id, not by position.
	 */
	AttandanceTypeBean atselected= null;

	public AttandenceTypeListAdapter(Context context, ArrayList<AttandanceTypeBean> listLeaveType) {
		this.listLeaveType = listLeaveType;
		// The list is copied here, so the filter always searches the full set as it was at
		// construction.
		this.listLeaveTypeTmp= new ArrayList<AttandanceTypeBean>(listLeaveType);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context= context;
	}

	@Override
	public int getCount() {
		return listLeaveType.size();
	}

	@Override
	public AttandanceTypeBean getItem(int position) {
		return listLeaveType.get(position);
	}
	
	public AttandanceTypeBean getSelectedItem(){		
		return atselected;
	}


	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_cat_dialog, parent, false);
			holder = new ViewHolder();
			holder.tvSelectCatGroup = (TextView) convertView.findViewById(R.id.tvSelectCatGroup);
			holder.linMain  = (LinearLayout) convertView.findViewById(R.id.linMain);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSelectCatGroup.setText(listLeaveType.get(position).getAt_type());
		// The position is stored on the text view so the click listener can tell which row was
		// tapped.
		holder.tvSelectCatGroup.setTag(position);
		// Every branch sets both the text and the background colour, so a recycled view never
		// keeps the highlight of the row it showed before.
		if(atselected!=null){
			if (listLeaveType.get(position).getAt_id().equalsIgnoreCase(atselected.getAt_id())) {
				holder.tvSelectCatGroup.setTextColor(context.getResources().getColor(R.color.white));
				holder.linMain.setBackgroundColor(context.getResources().getColor(R.color.color_app_gray));
			} else {
				holder.tvSelectCatGroup.setTextColor(context.getResources().getColor(R.color.color_app_gray_text));
				holder.linMain.setBackgroundColor(context.getResources().getColor(R.color.transprat));
			}
		}else{
			holder.tvSelectCatGroup.setTextColor(context.getResources().getColor(R.color.color_app_gray_text));
			holder.linMain.setBackgroundColor(context.getResources().getColor(R.color.transprat));
		}
		holder.tvSelectCatGroup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The position indexes listLeaveType as it was when the row was bound; tapping the
				// second row of a filtered list picks the second filtered bean.
				int pos = Integer.parseInt(view.getTag().toString());
				atselected = listLeaveType.get(pos);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filtla = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				// A null or empty constraint restores the full list; otherwise "le" keeps any type
				// whose upper-cased name contains "LE".
				if(constraint!=null&&constraint.length()!=0){
					ArrayList<AttandanceTypeBean> tempList=new ArrayList<AttandanceTypeBean>();
					// match attendance types by name, ignoring case
					for(AttandanceTypeBean c : listLeaveTypeTmp){
						if(c.getAt_type().toUpperCase().contains(constraint.toString().toUpperCase())){
							tempList.add(c);
						}
					}

					result.values = tempList;
					result.count = tempList.size();
				}else{
					result.values = listLeaveTypeTmp;
					result.count = listLeaveTypeTmp.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The list is swapped before notifyDataSetChanged so that getCount and getView
				// read the new rows.
				listLeaveType =  (ArrayList<AttandanceTypeBean>) results.values;
				notifyDataSetChanged();
			}
		};
		return filtla;

	}

	private class ViewHolder {
		LinearLayout linMain;
		TextView tvSelectCatGroup;
	}
}
