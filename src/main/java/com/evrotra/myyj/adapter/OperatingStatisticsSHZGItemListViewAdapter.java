package com.evrotra.myyj.adapter;

import android.content.Context;

import com.evrotra.myyj.bean.MemberExtendGeTBean;

import java.util.List;

/**
 * Fills the nested goods ListView of one 社长-detail order row: the same rows as the 团长 list's
 * {@link OperatingStatisticsTZItemListViewAdapter}.
 */
public class OperatingStatisticsSHZGItemListViewAdapter extends OperatingStatisticsTZItemListViewAdapter {

    public OperatingStatisticsSHZGItemListViewAdapter(Context context, List<MemberExtendGeTBean.DatasBean.ListBean.GoodsBean> list) {
        super(context, list);
    }
}
