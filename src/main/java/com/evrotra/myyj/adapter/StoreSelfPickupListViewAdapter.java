/*
 * Shows pickup stores by name and by full address, and marks one row as current through the view's
 * activated state. Taps go to an optional listener with the row's position. The adapter changes
 * neither the current row nor the list on its own.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.LoadChainBean;

import java.util.List;

/**
 * 自提门店列表: name and address of each pickup store; the current one is marked.
 */
public class StoreSelfPickupListViewAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final List<LoadChainBean.DatasBean> list;
    /**
     * Defaults to 0, so the first store is marked until setCurrentItem is called. The setter does
     * not redraw the list.
     */
    private int currentItem;
    private OnItemClickListener onItemClickListener;

    public StoreSelfPickupListViewAdapter(Context context, List<LoadChainBean.DatasBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // Reads the constructor's list directly, so changes the caller makes to it show after the
        // list is redrawn.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listview_store_self_pickup_item, parent, false);
        LoadChainBean.DatasBean item = list.get(position);
        ((TextView) view.findViewById(R.id.tvChainName)).setText(item.getChain_name());
        ((TextView) view.findViewById(R.id.tvChainAddress)).setText(item.getArea_info() + item.getChain_address());
        // The activated flag is set on every bind, so a recycled row loses the mark when it shows
        // a different store.
        view.setActivated(position == currentItem);
        // The lambda captures this row's position. With no listener set, taps are ignored.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return view;
    }
}
