package com.zenvania.appui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of plain text rows.
 */
public class TextListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setItems, so getCount is 0.
     */
    private List items = new ArrayList();
    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TextListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held as given. Later changes to it need another notifyDataSetChanged.
     */
    public void setItems(List items, int rowHeight) {
        this.items = items;
        this.rowHeight = rowHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // A quarter of the row height: 40 gives 10. With WRAP_CONTENT (-2) integer division gives
        // 0.
        row.setPadding(rowHeight / 4, 0, rowHeight / 4, 0);
        row.setTextColor(Color.BLACK);
        // A null element shows as "null".
        row.setText(String.valueOf(items.get(position)));
        return row;
    }
}
