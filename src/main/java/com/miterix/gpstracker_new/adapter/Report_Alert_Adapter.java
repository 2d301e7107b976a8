/*
 * Supplies alert-report rows to an Android list widget. The constructor keeps the caller's list of
 * Report_Alert_Model entries and gets a LayoutInflater; the list then asks getCount for the row
 * count and calls getView once per visible position to build or recycle that row. Each row shows
 * an entry's date-time, type, number and alert message on a background that alternates between two
 * colors by row parity. A recycled row carries a ViewHolder in its tag, so the row layout and its
 * four text views are looked up only when the row is first inflated.
 */
package com.miterix.gpstracker_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.Report_Alert_Model;

import java.util.ArrayList;

public class Report_Alert_Adapter extends BaseAdapter {

    private Context m_context;
    /**
     * The list is held by reference, not copied, so getCount and getView always read whatever the
     * caller's list holds at the time of the call.
     */
    private ArrayList<Report_Alert_Model> m_data;
    private LayoutInflater m_inflater = null;

    public Report_Alert_Adapter(Context context, ArrayList<Report_Alert_Model> data){
        this.m_context = context;
        this.m_data = data;
        m_inflater = (LayoutInflater) m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return m_data.size();
    }

    @Override
    public Object getItem(int position) {
        return m_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes whenever entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_report_alert_row, null);
            holder = new ViewHolder();
            holder.linearRow = (LinearLayout)convertView.findViewById(R.id.linearRow);
            holder.txtDATETIME = (TextView)convertView.findViewById(R.id.txtDATETIME);
            holder.txtTYPE = (TextView)convertView.findViewById(R.id.txtTYPE);
            holder.txtNUMBER = (TextView)convertView.findViewById(R.id.txtNUMBER);
            holder.txtALERTMESSAGE = (TextView)convertView.findViewById(R.id.txtALERTMESSAGE);

            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Report_Alert_Model data = m_data.get(position);

        holder.txtDATETIME.setText(data.dateTime);
        holder.txtTYPE.setText(data.type);
        holder.txtNUMBER.setText(data.number);
        holder.txtALERTMESSAGE.setText(data.alertMessage);
        // Both branches set a color because a recycled row keeps the background from the position
        // it last showed. For example, position 3 gives 3 % 2 = 1 and takes the first color, while
        // position 4 gives 0 and takes the second.
        if (position % 2 == 1) {
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
        } else {
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
        }

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtDATETIME;
        public TextView txtTYPE;
        public TextView txtNUMBER;
        public TextView txtALERTMESSAGE;
    }
}
