/*
 * Fills a grid with one text cell per amount and marks the cell at currentItem as selected. Taps
 * are passed to the listener with their position. The adapter never changes currentItem itself, so
 * the selection moves only when the screen calls setCurrentItem and redraws.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;

import java.util.List;

/**
 * The recharge amounts as grid cells ("N元"); the current one (-1: none) shows selected, and a tap
 * on a cell goes to the listener.
 */
public class VoucherCenterPriceGridViewAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<Integer> list;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no cell is selected at first.
     */
    private int currentItem = -1;
    private OnItemClickListener onItemClickListener;

    public VoucherCenterPriceGridViewAdapter(Context context, List<Integer> list) {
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
        // The cast requires the root of gridview_voucher_price_item to be a TextView.
        TextView price = (TextView) (convertView == null
                ? inflater.inflate(R.layout.gridview_voucher_price_item, parent, false) : convertView);
        // An amount of 50 reads "50元".
        price.setText(list.get(position) + "元");
        // Selected state is set on every bind, so a recycled cell does not keep an older
        // selection.
        price.setSelected(position == currentItem);
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored. The cell and its position are passed as
                // they are.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        return price;
    }
}
