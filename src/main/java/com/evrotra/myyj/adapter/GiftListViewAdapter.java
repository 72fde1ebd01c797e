/*
 * Turns each gift into one text line for TextLineListViewAdapter: the name, then " x" and the
 * amount, e.g. Cup and 2 give "Cup x2".
 */
package com.evrotra.myyj.adapter;

import android.content.Context;

import com.evrotra.myyj.bean.GiftArrayList;

/**
 * 赠品: one line per gift, "name x amount".
 */
public class GiftListViewAdapter extends TextLineListViewAdapter<GiftArrayList> {

    public GiftListViewAdapter(Context context) {
        super(context);
    }

    @Override
    protected String line(GiftArrayList gift) {
        return gift.getGift_goodsname() + " x" + gift.getGift_amount();
    }
}
