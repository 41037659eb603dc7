/*
 * Shows order lines in an expandable list. Each OrderDetail is one group whose header shows the
 * item code, quantity and an expand arrow. Its single child shows the item's name, line, group,
 * price, box quantity, unit and total. Headers and children use separate layouts and separate
 * holder classes, each stored as the recycled view's tag. Child views read their data from the
 * group's OrderDetail by groupPosition rather than through getChild, which returns null.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.OrderDetail;

import java.util.ArrayList;

public class OrderDetailExpandbleListAdapter extends BaseExpandableListAdapter {

    /**
     * Every group has exactly one child: the description panel.
     */
    private final int CHILD_COUNT = 1;
    private ArrayList<OrderDetail> listOrderDetail;
    LayoutInflater inflater;
    Context context;
    ViewHolder holder;
    ViewHolderChild holderChild;

    public OrderDetailExpandbleListAdapter(Context context, ArrayList<OrderDetail> listOrderDetail) {
        super();
        this.listOrderDetail = listOrderDetail;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return listOrderDetail.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return CHILD_COUNT;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listOrderDetail.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed; getChildView reads the group's OrderDetail directly, so
        // callers must not rely on getChild.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions and hasStableIds is false, so the list treats ids as positional
        // only.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_order_detail_item, parent, false);
            holder = new ViewHolder();
            holder.tvCartItemCode = (TextView) convertView.findViewById(R.id.tvCartItemCode);
            holder.tvItemCartQuantity = (TextView) convertView.findViewById(R.id.tvItemCartQuantity);
            holder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item code is trimmed before display and must be non-null.
        holder.tvCartItemCode.setText(listOrderDetail.get(groupPosition).getItemCode().trim());
        // Appending an empty string turns the quantity into text. If the quantity is an int,
        // setText then shows the number rather than treating it as a resource id.
        holder.tvItemCartQuantity.setText(listOrderDetail.get(groupPosition).getItemQuantity() + "");
        // The arrow follows the expanded flag passed on each bind, so a recycled header always
        // gets the right image.
        if (isExpanded) {
            holder.ivIndicator.setImageResource(R.drawable.arrow_cart_drop);
        } else
            holder.ivIndicator.setImageResource(R.drawable.arrow_cart_normal);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_customer_cart_item_description, parent, false);
            holderChild = new ViewHolderChild();
            holderChild.tvCartItemName = (TextView) convertView.findViewById(R.id.tvCartItemName);
            holderChild.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
            holderChild.tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
            holderChild.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holderChild.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            holderChild.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
            holderChild.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }

        // The string fields are trimmed and must be non-null. Box quantity and total are
        // concatenated as they are, after the ": " prefix.
        holderChild.tvCartItemName.setText(listOrderDetail.get(groupPosition).getItemName().trim());
        holderChild.tvCategory.setText(": " + listOrderDetail.get(groupPosition).getItemLine().trim());
        holderChild.tvGroup.setText(": " + listOrderDetail.get(groupPosition).getItemGroup().trim());
        holderChild.tvPrice.setText(": " + listOrderDetail.get(groupPosition).getItemMrp().trim());
        holderChild.tvQty.setText(": " + listOrderDetail.get(groupPosition).getItemBoxQty());
        holderChild.tvUnit.setText(": " + listOrderDetail.get(groupPosition).getItemUnit().trim());
        holderChild.tvTotal.setText(": " + listOrderDetail.get(groupPosition).getItemTotalAmount());
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so taps on the description panel raise no child click.
        return false;
    }

    private class ViewHolder {
        private TextView tvCartItemCode;
        private TextView tvItemCartQuantity;
        private ImageView ivIndicator;
    }

    private class ViewHolderChild {
        private TextView tvCartItemName,
                tvCategory,
                tvGroup,
                tvPrice,
                tvQty,
                tvUnit,
                tvTotal;
    }
}
