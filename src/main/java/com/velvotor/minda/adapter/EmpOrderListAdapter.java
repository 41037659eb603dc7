/*
 * Binds employee orders to list rows showing customer name, total quantity and the order date. The
 * order datetime string is parsed with the 24-hour datetime format and reformatted with the
 * display format from Utils, both created once in the constructor. Rows are recycled through a
 * tag-held holder. Each bind sets all three text views, so no stale values carry over.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.EmpOrder;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EmpOrderListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<EmpOrder> listOrder;

    private LayoutInflater inflater;
    private ViewHolder holder;

    /**
     * Built once and reused for every row; parseSdf must match the layout of getOrderDatetime
     * strings for the display date to appear.
     */
    private SimpleDateFormat formatSdf, parseSdf;

    public EmpOrderListAdapter(Context context, ArrayList<EmpOrder> list) {
        this.listOrder = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        formatSdf = Utils.getUnoDisplayDateFormat();
        // The full datetime format is used here because order times carry a time part, unlike the
        // competitor list's date-only parse.
        parseSdf = Utils.get24DateFormat();
    }

    @Override
    public int getCount() {
        return listOrder.size();
    }

    @Override
    public EmpOrder getItem(int i) {
        return listOrder.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Only new rows inflate and find their views; recycled ones fetch the cached holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_orders_and_visit_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tvOrderVisitQuantityOrTime = (TextView) convertView.findViewById(R.id.tvOrderVisitQuantityOrTime);
            holder.tvOrderVisitDate = (TextView) convertView.findViewById(R.id.tvOrderVisitDate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and quantity are always set. If the date fails to parse, the raw datetime is shown.
        holder.tvName.setText(listOrder.get(i).getCustName());
        // The quantity is placed in the shared layout's quantity-or-time slot, which the visit
        // list uses for duration instead.
        holder.tvOrderVisitQuantityOrTime.setText(listOrder.get(i).getOrderTotalQty());
        try {
            Date orderDateTime = parseSdf.parse(listOrder.get(i).getOrderDatetime());
            holder.tvOrderVisitDate.setText(formatSdf.format(orderDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvOrderVisitDate.setText(listOrder.get(i).getOrderDatetime());
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private class ViewHolder {
        TextView tvOrderVisitQuantityOrTime, tvOrderVisitDate, tvName;
    }
}
