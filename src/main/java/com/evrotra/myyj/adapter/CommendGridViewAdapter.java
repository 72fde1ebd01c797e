/*
 * Adapts a list of CommendList items to grid cells of one layout: the image is loaded through
 * ShopHelper and the price is shown after a yuan sign. setCommendLists swaps the backing list, and
 * the grid shows it after notifyDataSetChanged.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.CommendList;
import com.evrotra.myyj.common.ShopHelper;

import java.util.ArrayList;

/**
 * 推荐商品: image, name and price of each recommended goods.
 */
public class CommendGridViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Empty at first, so the grid shows no cells until setCommendLists.
     */
    private ArrayList<CommendList> commendLists = new ArrayList<>();

    public CommendGridViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setCommendLists(ArrayList<CommendList> commendLists) {
        this.commendLists = commendLists;
    }

    @Override
    public int getCount() {
        return commendLists.size();
    }

    @Override
    public Object getItem(int position) {
        return commendLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell gets its image, name and price set again, so it keeps nothing from its
        // earlier goods; the price string is shown as given, e.g. 12.50 becomes ￥12.50.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.gridview_commend_item, parent, false);
        CommendList item = commendLists.get(position);
        ShopHelper.loadImage(view.findViewById(R.id.ivCommendImage), item.getGoods_image_url());
        ((TextView) view.findViewById(R.id.tvCommendName)).setText(item.getGoods_name());
        ((TextView) view.findViewById(R.id.tvCommendPrice)).setText("￥" + item.getGoods_price());
        return view;
    }
}
