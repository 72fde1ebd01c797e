/*
 * Fills a grid with one cell per voucher record, copying its member name, description, amount and
 * add time into four text views as returned by the record's getters. Cells are recycled through a
 * ViewHolder kept in the view's tag, and this adapter holds no selection or click state.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.VoucherCenterBean;

import java.util.List;

public class VoucherCenterGridViewAdapter extends BaseAdapter {

    private List<VoucherCenterBean.DatasBean.DataBean> list;
    private Context context;
    private LayoutInflater inflater;

    public VoucherCenterGridViewAdapter(Context context, List<VoucherCenterBean.DatasBean.DataBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null here, because its size is read
        // without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if records are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when no recycled view comes in, and its holder is then saved
        // as the tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_voucher_center_item, null);
            holder = new ViewHolder();
            holder.tv_voucherCenterList_name = convertView.findViewById(R.id.tv_voucherCenterList_name);
            holder.tv_voucherCenterList_sn = convertView.findViewById(R.id.tv_voucherCenterList_sn);
            holder.tv_voucherCenterList_amount = convertView.findViewById(R.id.tv_voucherCenterList_amount);
            holder.tv_voucherCenterList_createTime = convertView.findViewById(R.id.tv_voucherCenterList_createTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // All four texts are set on every bind, overwriting whatever a recycled cell showed for an
        // earlier record.
        VoucherCenterBean.DatasBean.DataBean item = list.get(position);
        holder.tv_voucherCenterList_name.setText(item.getLg_member_name());
        holder.tv_voucherCenterList_sn.setText(item.getLg_desc());
        holder.tv_voucherCenterList_amount.setText(item.getLg_av_amount());
        holder.tv_voucherCenterList_createTime.setText(item.getLg_add_time());

        return convertView;
    }

    /**
     * Caches the four text views of a cell so a reused cell is rebound without lookups.
     */
    class ViewHolder {
        private TextView tv_voucherCenterList_name;
        private TextView tv_voucherCenterList_sn;
        private TextView tv_voucherCenterList_amount;
        private TextView tv_voucherCenterList_createTime;
    }
}
