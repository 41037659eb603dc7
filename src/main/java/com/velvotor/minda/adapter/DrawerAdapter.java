/*
 * Feeds a navigation drawer list whose position 0 is a header and whose positions 1..n map to
 * listItems indexes 0..n-1. The item count is therefore the list size plus one, and every item
 * lookup subtracts one. The header shows the hosting activity's employee photo, name and email,
 * plus a DigitalClock that is visible only when the activity reports attendance rights. The
 * adapter keeps the last created header holder so callers can read the clock through the
 * getCurrent methods. The row whose position equals the static selectedItem gets its selected icon
 * and white text, and all other rows get the normal icon and gray text.
 */
package com.velvotor.minda.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.bean.DrawerItem;
import com.velvotor.minda.components.DigitalClock;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Adapter position rather than list index, so 1 means the first menu entry. It is static and
     * shared by all instances, and the constructor resets it to 1. Rows change look only when they
     * are rebound after it is set.
     */
    public static int selectedItem = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Assigned when the header view is created and null until then; the clock getters rely on this
     * to return 0 early.
     */
    ViewHolderHeader holder;
    private ArrayList<DrawerItem> listItems;
    private MainHomeActivity activity;
    private int hours, minutes, seconds;

    public DrawerAdapter(MainHomeActivity activity, ArrayList<DrawerItem> listItems) {
        this.listItems = listItems;
        selectedItem = 1;
        this.activity = activity;
    }

    /**
     * Converts an adapter position to a list index, so it must only be given positions of 1 or
     * more; position 0 would ask the list for index -1.
     */
    private DrawerItem getItem(int position) {
        return listItems.get(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType, which gives 0 for the header and 1 for menu rows.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false);
            return new ViewHolder(view);
        }

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false);
            // Kept in the field so getCurrentHours, getCurrentMinutes and getCurrentSeconds can
            // reach the header's clock later.
            holder = new ViewHolderHeader(view);
            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder vHolder = (ViewHolder) holder;

            // Example: position 3 shows listItems.get(2), and it is drawn as selected only if
            // selectedItem is 3.
            vHolder.textViewItem.setText(listItems.get(position - 1).getItemName());
            if (position == selectedItem) {
                vHolder.view.setSelected(true);
                vHolder.ivImage.setImageResource(listItems.get(position - 1).getItemImageIdSelected());
                vHolder.textViewItem.setTextColor(Color.WHITE);
            } else {
                vHolder.view.setSelected(false);
                vHolder.ivImage.setImageResource(listItems.get(position - 1).getItemImageId());
                vHolder.textViewItem.setTextColor(activity.getResources().getColor(R.color.app_gray));
            }
        } else if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
            // When no employee is loaded, the header keeps whatever its layout inflated with and
            // clock visibility is not touched.
            if (activity.emp != null) {
                Glide.with(activity).load(activity.emp.getEmpPhoto()).into(viewHolderHeader.ivProPicDrawer);
                viewHolderHeader.tvName.setText(activity.emp.getEmpName());
                viewHolderHeader.tvEmail.setText(activity.emp.getEmpEmail());

                // The clock is shown or hidden on each bind, so a change in attendance rights
                // takes effect the next time the header is rebound.
                if (activity.isAttandenceRight()) {
                    viewHolderHeader.tvTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderHeader.tvTime.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty menu list still yields one row.
        return listItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Returns 0 while no header has been created, for example before the drawer is first laid out;
     * the hours and seconds getters below follow the same rule.
     */
    public int getCurrentMinutes() {
        if (holder != null) {
            return holder.tvTime.getCurrentMinute();
        } else {
            return 0;
        }
    }

    public int getCurrentHours() {
        if (holder != null) {
            return holder.tvTime.getCurrentHours();
        } else {
            return 0;
        }
    }

    public int getCurrentSeconds() {
        if (holder != null) {
            return holder.tvTime.getCurrentSecond();
        } else {
            return 0;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewItem;
        ImageView ivImage;
        View view;
        int Holderid;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textViewItem = (TextView) itemView.findViewById(R.id.tvMenuItem);
            ivImage = (ImageView) itemView.findViewById(R.id.ivMenuImage);
        }
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        View view;
        ImageView ivProPicDrawer;
        TextView tvName, tvEmail;
        DigitalClock tvTime;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            this.view = itemView;
            tvTime = (DigitalClock) itemView.findViewById(R.id.tvTime);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            ivProPicDrawer = (ImageView) itemView.findViewById(R.id.ivProPicDrawer);

            // Taps on the header photo, name and email are all routed to this adapter's onClick.
            ivProPicDrawer.setOnClickListener(DrawerAdapter.this);
            tvName.setOnClickListener(DrawerAdapter.this);
            tvEmail.setOnClickListener(DrawerAdapter.this);
        }
    }
}
