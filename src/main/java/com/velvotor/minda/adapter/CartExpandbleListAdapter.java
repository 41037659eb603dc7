/*
 * Shows cart lines as an expandable list. Each group row is one product, showing its code, its
 * quantity and an expand arrow, and its one child row shows the product's details and line total.
 * Taps on the quantity text or the delete button are passed to the owning
 * CustomerOrderCartActivity along with the group position. Binding a child row also writes the
 * computed total back onto the product, so a product's totalAmount is set only once its detail row
 * has been drawn.
 */
package com.velvotor.minda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.bean.ItemProduct;

import java.util.ArrayList;

public class CartExpandbleListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	private ArrayList<ItemProduct> listCartProducts ;
	LayoutInflater inflater;
	CustomerOrderCartActivity activity;

	ViewHolder holder;
	ViewHolderChild holderChild;
	/**
	 * Every product has exactly one detail row, so getChildrenCount returns this value for any
	 * group.
	 */
	private final int CHILD_COUNT=1;

	public CartExpandbleListAdapter(CustomerOrderCartActivity ctx, ArrayList<ItemProduct> list) {

		this.listCartProducts= list;
		this.activity = ctx;
		// The inflater comes from the activity, which also receives the click callbacks.
		this.inflater = ctx.getLayoutInflater();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return CHILD_COUNT;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return listCartProducts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_customer_cart_item, parent, false);
			holder = new ViewHolder();
			holder.tvCartItemCode = (TextView) convertView.findViewById(R.id.tvCartItemCode);
			holder.tvItemCartQuantity= (TextView) convertView.findViewById(R.id.tvItemCartQuantity);

			holder.btnImgDeletItem= (ImageButton) convertView.findViewById(R.id.btnImgDeletItem);
			holder.ivIndicator= (ImageView) convertView.findViewById(R.id.ivIndicator);

			// The adapter itself is the listener; it is attached once per inflated view and finds
			// the row through the view's tag.
			holder.btnImgDeletItem.setOnClickListener(this);
			holder.tvItemCartQuantity.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCartItemCode.setText(listCartProducts.get(groupPosition).getItemCode().trim());
		// Prefixing "" makes the quantity a string, so setText does not take the int as a resource
		// id.
		holder.tvItemCartQuantity.setText(""+listCartProducts.get(groupPosition).getItemQuantity());

		// Tags are refreshed on every bind, so a recycled row reports its current group position
		// and not the one it was created for.
		holder.btnImgDeletItem.setTag(groupPosition);
		holder.tvItemCartQuantity.setTag(groupPosition);

		if(isExpanded){
			holder.ivIndicator.setImageResource(R.drawable.arrow_cart_drop);
		}else{
			holder.ivIndicator.setImageResource(R.drawable.arrow_cart_normal);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private class ViewHolder {
		private TextView tvCartItemCode, tvItemCartQuantity;
		private ImageButton btnImgDeletItem;
		
		private ImageView ivIndicator;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_customer_cart_item_description, parent, false);
			holderChild = new ViewHolderChild();

			holderChild.tvCartItemName= (TextView) convertView.findViewById(R.id.tvCartItemName);

			holderChild.tvCategory= (TextView) convertView.findViewById(R.id.tvCategory);

			holderChild.tvGroup= (TextView) convertView.findViewById(R.id.tvGroup);

			holderChild.tvPrice= (TextView) convertView.findViewById(R.id.tvPrice);
			holderChild.tvQty= (TextView) convertView.findViewById(R.id.tvQty);
			holderChild.tvUnit= (TextView) convertView.findViewById(R.id.tvUnit);
			holderChild.tvTotal= (TextView) convertView.findViewById(R.id.tvTotal);


			convertView.setTag(holderChild);
		} else {
			holderChild = (ViewHolderChild) convertView.getTag();
		}


		holderChild.tvCartItemName.setText(listCartProducts.get(groupPosition).getItemName().trim());

		holderChild.tvCategory.setText(": "+listCartProducts.get(groupPosition).getItemLine().trim());

		holderChild.tvGroup.setText(": "+listCartProducts.get(groupPosition).getItemGroup().trim());

		holderChild.tvPrice.setText(": "+listCartProducts.get(groupPosition).getItemMrp().trim());

		holderChild.tvQty.setText(": "+listCartProducts.get(groupPosition).getItemBoxQty());
		holderChild.tvUnit.setText(": "+listCartProducts.get(groupPosition).getItemUnit().trim());
		// The MRP string is parsed and multiplied by the quantity, so "12.5" times 4 gives 50.0,
		// shown as ": 50.0"; an MRP that is not numeric makes parseFloat throw.
		float total = Float.parseFloat(listCartProducts.get(groupPosition).getItemMrp()) * listCartProducts.get(groupPosition).getItemQuantity() ;
			
		// The total is stored on the product as text and changes only when this row is bound.
		listCartProducts.get(groupPosition).setTotalAmount(""+total);
		

		holderChild.tvTotal.setText(": "+total);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Clicks are dispatched by view id, and the group position is read back from the tag as an
		// Integer.
		int id = view.getId();
		if(id == R.id.tvItemCartQuantity){
			activity.updateQuanitity((Integer) view.getTag());
		}else if(id == R.id.btnImgDeletItem){
			activity.delteItem((Integer) view.getTag());
		}	
	}

	private class ViewHolderChild {
		private TextView tvCartItemName,tvCategory,tvGroup,tvPrice,tvQty,tvUnit,tvTotal;


	}
}
