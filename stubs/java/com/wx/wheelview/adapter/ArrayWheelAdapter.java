// Stand-in for the WheelView library's ArrayWheelAdapter (com.wx.wheelview, not served by any registry): holds
// the items a WheelView shows and gives each one's text. Only what the app and the stand-in WheelView use.
package com.wx.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter {

    private List<?> items = new ArrayList<Object>();

    /** The context is not needed: the stand-in WheelView draws the texts itself. */
    public ArrayWheelAdapter(Context context) {
    }

    public void setData(List<?> items) {
        this.items = items == null ? new ArrayList<Object>() : items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public String getText(int position) {
        return String.valueOf(items.get(position));
    }
}
