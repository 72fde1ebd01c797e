package com.evrotra.myyj.adapter;

import android.content.Context;

import com.evrotra.myyj.bean.ManSongRules;

/**
 * 满即送规则: one line per rule, "满X元，立减Y元" (and the gift, if any).
 */
public class ManSongRuleListViewAdapter extends TextLineListViewAdapter<ManSongRules> {

    public ManSongRuleListViewAdapter(Context context) {
        super(context);
    }

    @Override
    protected String line(ManSongRules rule) {
        String gift = rule.getGoods_name().isEmpty() ? "" : "，送" + rule.getGoods_name();
        return "满" + rule.getPrice() + "元，立减" + rule.getDiscount() + "元" + gift;
    }
}
