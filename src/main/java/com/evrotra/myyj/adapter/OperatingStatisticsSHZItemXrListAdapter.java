/*
 * Binds a list of order entries into RecyclerView rows. Each row shows the payment date, a nested
 * ListView of the order's goods, the order amount, a commission value and a love value.
 * onCreateViewHolder inflates the row layout and MyViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the entry at the given position and builds a fresh
 * OperatingStatisticsSHZGItemListViewAdapter for that entry's goods. The adapter keeps the list
 * reference it was given, so the list's current size decides the row count each time it is asked.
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
import com.evrotra.myyj.bean.GetTZOrderListBean;
import com.evrotra.myyj.ui.utils.TimeUtils;

import java.util.List;

/**
 * 店主全部订单统计界面 自订单
 */
public class OperatingStatisticsSHZItemXrListAdapter extends RecyclerView.Adapter<OperatingStatisticsSHZItemXrListAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Kept so that each bind can build the nested goods adapter with it.
     */
    private Context context;
    private List<GetTZOrderListBean.DatasBean.ListBean> list;

    public OperatingStatisticsSHZItemXrListAdapter(Context context, List<GetTZOrderListBean.DatasBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, which attaches the row itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xrelistview_operating_statistics_tz_xrlist_adapter, parent, false));
        //将创建的View注册点击事件
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // RecyclerView supplies a position in the range 0 to getItemCount() - 1.
        GetTZOrderListBean.DatasBean.ListBean listBean = list.get(position);

        // payment_time is read as whole seconds and multiplied by 1000 for TimeUtils, which takes
        // milliseconds; "86400" becomes 86400000. A null or non-numeric value makes parseLong
        // throw NumberFormatException.
        holder.tv_operatingStatisticsTZ_time.setText(TimeUtils.getDateToString(Long.parseLong(listBean.getPayment_time()) * 1000, "yyyy-MM-dd"));

        // A new nested adapter on every bind replaces the goods that a recycled row was showing
        // before.
        holder.lv_operatingStatisticsTZ.setAdapter(new OperatingStatisticsSHZGItemListViewAdapter(context, listBean.getGoods()));
        //总价
        if (!TextUtils.isEmpty(listBean.getOrder_amount())) {
            holder.tv_operatingStatisticsTZ_totalPrice.setText(listBean.getOrder_amount());
        } else {
            // Setting empty text clears the amount left by the row this view showed previously.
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
        // The list must be non-null here, because size() is called on it without a check.
        return list.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the row's views so findViewById runs once per created row and not on every bind.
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
