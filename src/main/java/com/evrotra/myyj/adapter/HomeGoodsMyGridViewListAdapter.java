package com.evrotra.myyj.adapter;

import android.content.Context;

/**
 * A home block's goods grid: the same cells as the class goods grid.
 */
public class HomeGoodsMyGridViewListAdapter extends HomeClassGoodsMyGridViewListAdapter {
    public HomeGoodsMyGridViewListAdapter(Context context) {
        super(context);
    }
}
