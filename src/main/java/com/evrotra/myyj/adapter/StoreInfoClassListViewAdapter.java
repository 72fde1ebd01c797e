/*
 * Shows a list of grade entries, one row per entry, with each row's text set to the entry's
 * sg_name and a check image shown only on rows whose name equals the selectedName given to the
 * constructor. getView reuses recycled rows through a ViewHolder kept in the row's tag. A tap on a
 * row goes to the OnItemClickListener with that row's position, so setOnItemClickListener must be
 * called before the list can be tapped.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.FinancialInfoBean;

import java.util.List;

public class StoreInfoClassListViewAdapter extends BaseAdapter {

    private List<FinancialInfoBean.DatasBean.GradeList1Bean> list;
    private int currentItem;
    private Context context;
    private LayoutInflater inflater;

    String selectedName;

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public StoreInfoClassListViewAdapter(Context context, List<FinancialInfoBean.DatasBean.GradeList1Bean> list, String selectedName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no views and getItem and getView
        // are not reached through it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // the tag spares the three findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_store_info_class_item, null);
            holder = new ViewHolder();
            holder.tv_storeInfo_class_item = convertView.findViewById(R.id.tv_storeInfo_class_item);
            holder.iv_storeInfo_class_select = convertView.findViewById(R.id.iv_storeInfo_class_select);
            holder.ll_storeInfo_class_item = convertView.findViewById(R.id.ll_storeInfo_class_item);
            // The tag must hold the ViewHolder, because the else branch casts it back on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        FinancialInfoBean.DatasBean.GradeList1Bean item = list.get(position);
        holder.tv_storeInfo_class_item.setText(item.getSg_name());
        // A fresh listener is set on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.ll_storeInfo_class_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        // Both branches are needed, since a recycled row may still show the check from an earlier
        // entry. With selectedName "A" and rows "A" and "B", only row 0 shows the image.
        if (selectedName.equals(item.getSg_name())) {
            holder.iv_storeInfo_class_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_storeInfo_class_select.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so rebinding a recycled row skips the lookups.
     */
    class ViewHolder {
        private TextView tv_storeInfo_class_item;
        private ImageView iv_storeInfo_class_select;
        private LinearLayout ll_storeInfo_class_item;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * pos is the adapter position of the tapped row, so the caller can fetch the entry with
     * getItem(pos).
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    /**
     * Replaces any earlier listener; rows bound afterwards and earlier rows both read this field
     * when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
