/*
 * Lists the orders of a member in a RecyclerView. Each row shows the payment date, the order's
 * goods in a nested ListView, the order amount, a commission value and a love value. Rows are
 * created by onCreateViewHolder from the shared order layout and filled by onBindViewHolder from
 * the MemberExtendGeTBean entry at the given position. The goods of each order are shown through a
 * new OperatingStatisticsTZItemListViewAdapter on every bind. The list passed in is held by
 * reference.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.MemberExtendGeTBean;
import com.evrotra.myyj.ui.utils.TimeUtils;

import java.util.List;

/**
 * 团长全部订单统计页面
 */
public class OperatingStatisticsTZXrListAdapter extends RecyclerView.Adapter<OperatingStatisticsTZXrListAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Passed to each nested goods adapter that onBindViewHolder creates.
     */
    private Context context;
    private List<MemberExtendGeTBean.DatasBean.ListBean> list;

    public OperatingStatisticsTZXrListAdapter(Context context, List<MemberExtendGeTBean.DatasBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout id is inflated here as in OperatingStatisticsSHZItemXrListAdapter.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xrelistview_operating_statistics_tz_xrlist_adapter, parent, false));
        //将创建的View注册点击事件
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MemberExtendGeTBean.DatasBean.ListBean listBean = list.get(position);

        // Seconds are turned into milliseconds before formatting, so "3600" becomes 3600000 and is
        // shown as a yyyy-MM-dd date. A null or non-numeric payment_time makes parseLong throw
        // NumberFormatException.
        holder.tv_operatingStatisticsTZ_time.setText(TimeUtils.getDateToString(Long.parseLong(listBean.getPayment_time()) * 1000, "yyyy-MM-dd"));

        // Building the nested adapter anew on each bind keeps a recycled row from showing another
        // order's goods.
        holder.lv_operatingStatisticsTZ.setAdapter(new OperatingStatisticsTZItemListViewAdapter(context, listBean.getGoods()));
        //总价
        if (!TextUtils.isEmpty(listBean.getOrder_amount())) {
            holder.tv_operatingStatisticsTZ_totalPrice.setText(listBean.getOrder_amount());
        } else {
            // Empty text clears a value left in the view from its earlier binding.
            holder.tv_operatingStatisticsTZ_totalPrice.setText("");
        }
        //佣金
        String t_yj_money = listBean.getT_yj_money() + "";
        if (!TextUtils.isEmpty(t_yj_money)) {
            holder.tv_operatingStatisticsTZ_yjPrice.setText(listBean.getT_yj_money() + "");
        } else {
            holder.tv_operatingStatisticsTZ_yjPrice.setText("");
        }
        //爱心
        if (!TextUtils.isEmpty(listBean.getLove())) {
            holder.tv_operatingStatisticsTZ_love.setText(listBean.getLove());
        } else {
            holder.tv_operatingStatisticsTZ_love.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; no null check is made here.
        return list.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the row's date, goods list and three value views, found once when the row is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * 时间
         */
        private TextView tv_operatingStatisticsTZ_time;
        /**
         * 商品列表
         */
        private ListView lv_operatingStatisticsTZ;
        /**
         * 总价
         */
        private TextView tv_operatingStatisticsTZ_totalPrice;
        /**
         * 佣金
         */
        private TextView tv_operatingStatisticsTZ_yjPrice;
        /**
         * 爱心
         */
        private TextView tv_operatingStatisticsTZ_love;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_operatingStatisticsTZ_time = itemView.findViewById(R.id.tv_operatingStatisticsTZ_time);
            lv_operatingStatisticsTZ = itemView.findViewById(R.id.lv_operatingStatisticsTZ);
            tv_operatingStatisticsTZ_totalPrice = itemView.findViewById(R.id.tv_operatingStatisticsTZ_totalPrice);
            tv_operatingStatisticsTZ_yjPrice = itemView.findViewById(R.id.tv_operatingStatisticsTZ_yjPrice);
            tv_operatingStatisticsTZ_love = itemView.findViewById(R.id.tv_operatingStatisticsTZ_love);
        }
    }
}
