/*
 * Binds competitor entries to list rows showing the entry's category and its date. The date is
 * parsed with one format and shown in another. Both date formats are fetched from Utils once in
 * the constructor and reused on every bind. The row's quantity-or-time field is hidden on each
 * bind, because this list fills only two of the layout's three text views.
 */
package com.velvotor.minda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.CompetitorBean;
import com.velvotor.minda.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EmpCompetitorListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<CompetitorBean> listVisit;

    private LayoutInflater inflater;
    private ViewHolder holder;

    /**
     * parseSdf reads the entry's stored date string and formatSdf renders it for display; both are
     * shared by every row this adapter binds.
     */
    private SimpleDateFormat formatSdf, parseSdf;

    public EmpCompetitorListAdapter(Context context, ArrayList<CompetitorBean> list) {
        this.listVisit = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        formatSdf = Utils.getUnoDisplayDateFormat();
        // This list parses with the date-only format, while the order and visit adapters use
        // get24DateFormat for their datetimes.
        parseSdf = Utils.get24OnlyDateFormat();
    }

    @Override
    public int getCount() {
        return listVisit.size();
    }

    @Override
    public CompetitorBean getItem(int i) {
        return listVisit.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The three text views are looked up once per new row and cached in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_comp_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tvOrderVisitQuantityOrTime = (TextView) convertView.findViewById(R.id.tvOrderVisitQuantityOrTime);
            holder.tvOrderVisitDate = (TextView) convertView.findViewById(R.id.tvOrderVisitDate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the date fails to parse, the date text is cleared, so a recycled row never keeps the
        // previous item's date. The name is set regardless because it sits outside the try.
        try {
            Date dateVisitedOn = parseSdf.parse(listVisit.get(i).getDate());
            holder.tvOrderVisitDate.setText(formatSdf.format(dateVisitedOn));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvOrderVisitDate.setText("");
        }
        holder.tvName.setText(listVisit.get(i).getComp_cat());
        // Hidden on every bind rather than only at inflate, so the field stays hidden even if the
        // view is recycled from elsewhere.
        holder.tvOrderVisitQuantityOrTime.setVisibility(View.GONE);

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
