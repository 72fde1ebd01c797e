package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.bean.GiftArrayList;

import java.util.ArrayList;

/**
 * 赠品: one line per gift, "name x amount".
 */
public class GiftListViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<GiftArrayList> list = new ArrayList<>();

    public GiftListViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<GiftArrayList> list) {
        this.list = list;
    }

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
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        GiftArrayList gift = list.get(position);
        view.setText(gift.getGift_goodsname() + " x" + gift.getGift_amount());
        return view;
    }
}
