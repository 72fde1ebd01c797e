package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.bean.ManSongRules;

import java.util.ArrayList;

/**
 * 满即送规则: one line per rule, "满X元，立减Y元" (and the gift, if any).
 */
public class ManSongRuleListViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<ManSongRules> list = new ArrayList<>();

    public ManSongRuleListViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<ManSongRules> list) {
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
        ManSongRules rule = list.get(position);
        String gift = rule.getGoods_name().isEmpty() ? "" : "，送" + rule.getGoods_name();
        view.setText("满" + rule.getPrice() + "元，立减" + rule.getDiscount() + "元" + gift);
        return view;
    }
}
