package com.zenvania.appui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A dropdown list of strings. A tap on a row reports its index to the callback and closes the
 * list.
 */
public final class ItemPopupWindow extends PopupWindow {
    /**
     * Held as given, so getListHeight follows later size changes.
     */
    private List items;
    private int rowHeight;

    public ItemPopupWindow(Context context, List items, int rowHeight, final ResultCallback callback) {
        super(context);
        this.items = items;
        this.rowHeight = rowHeight;
        ListView list = new ListView(context);
        BaseAppView adapter = new BaseAppView(context);
        adapter.setItems(items, rowHeight);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is reported before dismissing, while the popup is still showing.
                callback.onStatus(position);
                dismiss();
            }
        });
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable together with outside-touchable makes a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * The height of all rows.
     */
    public int getListHeight() {
        return getListHeight(rowHeight);
    }

    public int getListHeight(int rowHeight) {
        // Rows only, no dividers or padding. For example, 5 items at 36 px give 180.
        return items.size() * rowHeight;
    }
}
