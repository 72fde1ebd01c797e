/*
 * A generic base that shows each item in the single TextView of the platform's simple_list_item_1
 * layout. The text comes from line(), which is the only thing a subclass supplies.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of one text line per item; the subclass writes the line.
 */
public abstract class TextLineListViewAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so the count is 0 before setList is called.
     */
    private ArrayList<T> list = new ArrayList<>();

    protected TextLineListViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only; the caller must notify the list to redraw.
     */
    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    /** The text shown for the item. */
    protected abstract String line(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1's root is a TextView, and recycled views are
        // reused as they are.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(line(list.get(position)));
        return view;
    }
}
