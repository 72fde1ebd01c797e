/*
 * Binds HomeGoodsList items to grid cells, and a tap opens GoodsDetailsActivity with that item's
 * goods_id. The list is held by reference and may be null, which getCount shows as zero cells.
 * HomeGoodsMyGridViewListAdapter adds nothing of its own and inherits all of this.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.HomeGoodsList;
import com.evrotra.myyj.ui.type.GoodsDetailsActivity;

import java.util.ArrayList;

/**
 * A grid of goods (picture, name, price); a cell opens the goods.
 */
public class HomeClassGoodsMyGridViewListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setHomeGoodsList; getCount returns 0 meanwhile, so getView is not reached.
     */
    private ArrayList<HomeGoodsList> homeGoodsList;

    public HomeClassGoodsMyGridViewListAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the list itself: changes to it show after notifyDataSetChanged. */
    public void setHomeGoodsList(ArrayList<HomeGoodsList> homeGoodsList) {
        this.homeGoodsList = homeGoodsList;
    }

    @Override
    public int getCount() {
        return homeGoodsList == null ? 0 : homeGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell gets both texts, the image and the listener set again, so it shows only
        // the current goods.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gridview_home_goods_item, parent, false);
        // final so the click listener captures this cell's goods; the price gets a ￥ prefix and no
        // formatting, e.g. 9.9 shows as ￥9.9.
        final HomeGoodsList goods = homeGoodsList.get(position);
        ((TextView) view.findViewById(R.id.tv_home_goods_name)).setText(goods.getGoods_name());
        ((TextView) view.findViewById(R.id.tv_home_goods_price)).setText("￥" + goods.getGoods_price());
        // The cast picks Glide's ImageView target; the new request replaces any load still pending
        // for a recycled cell.
        Glide.with(context).load(goods.getGoods_image()).into((ImageView) view.findViewById(R.id.iv_home_goods_image));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // goods_id is the same extra key that the picture grid uses for its goods type.
                intent.putExtra("goods_id", goods.getGoods_id());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
