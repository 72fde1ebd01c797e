/*
 * Lists team statistics entries in a RecyclerView, one row per member. Each row shows level, name,
 * area, sales amount, order count, products sold and commission. onBindViewHolder copies each
 * string field into its TextView, and on each bind it sets a click listener on the row container.
 * That listener opens OperatingStatisticsSHzDetailsActivity for the clicked member, passing the
 * member's chain id and name. The list is held by reference, and the row count is its size at the
 * time of each call.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.MemberExtendGeSBean;
import com.evrotra.myyj.ui.mine.OperatingStatisticsSHzDetailsActivity;

import java.util.List;

/**
 * 店主扩展团队统计界面
 */
public class OperatingStatisticsShZXrListAdapter extends RecyclerView.Adapter<OperatingStatisticsShZXrListAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Used as the launching context for the details screen started from a row click.
     */
    private Context context;
    private List<MemberExtendGeSBean.DatasBean.ListBean> list;

    public OperatingStatisticsShZXrListAdapter(Context context, List<MemberExtendGeSBean.DatasBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, so the RecyclerView sizes it
        // and then adds it.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xrelistview_operating_statistics_shz_xrlist_adapter, parent, false));
        //将创建的View注册点击事件
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The entry is final so the click listener created below can capture it.
        final MemberExtendGeSBean.DatasBean.ListBean dataBean = list.get(position);

        //等级
        final String lelveType = dataBean.getArea_lelve();
        // Each field shows its value, or no text when it is null or empty (a recycled row keeps
        // none of the previous row's).
        if (!TextUtils.isEmpty(lelveType)) {
            holder.tv_operatingStatisticsShZ_lelveType.setText(lelveType);
        } else {
            holder.tv_operatingStatisticsShZ_lelveType.setText("");
        }
        //姓名
        final String name = dataBean.getT_name();
        if (!TextUtils.isEmpty(name)) {
            holder.tv_operatingStatisticsShZ_name.setText(name);
        } else {
            holder.tv_operatingStatisticsShZ_name.setText("");
        }
        //区域
        final String areaInfo = dataBean.getAdd_info();
        if (!TextUtils.isEmpty(areaInfo)) {
            holder.tv_operatingStatisticsShZ_areaInfo.setText(areaInfo);
        } else {
            holder.tv_operatingStatisticsShZ_areaInfo.setText("");
        }
        //销售额
        String xs_money = dataBean.getXs_money();
        // All values are shown as the strings they arrive in; no number formatting is applied.
        if (!TextUtils.isEmpty(xs_money)) {
            holder.tv_operatingStatisticsShZ_totalSales.setText(dataBean.getXs_money());
        } else {
            holder.tv_operatingStatisticsShZ_totalSales.setText("");
        }
        //总订单数
        String dd_sum = dataBean.getDd_sum();
        if (!TextUtils.isEmpty(dd_sum)) {
            holder.tv_operatingStatisticsShZ_totalOrders.setText(dataBean.getDd_sum());
        } else {
            holder.tv_operatingStatisticsShZ_totalOrders.setText("");
        }
        //已销售商品数
        String xs_sum = dataBean.getXs_sum();
        if (!TextUtils.isEmpty(xs_sum)) {
            holder.tv_operatingStatisticsShZ_numberOfProductsSold.setText(dataBean.getXs_sum());
        } else {
            holder.tv_operatingStatisticsShZ_numberOfProductsSold.setText("");
        }
        //获得佣金
        String t_yj_money = dataBean.getT_yj_money();
        if (!TextUtils.isEmpty(t_yj_money)) {
            holder.tv_operatingStatisticsShZ_obtainingCommission.setText(dataBean.getT_yj_money());
        } else {
            holder.tv_operatingStatisticsShZ_obtainingCommission.setText("");
        }

        // The listener is replaced on each bind, so a recycled row opens the details for its
        // current entry and not the earlier one.
        holder.ll_operatingStatisticsShZ_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an activity from this context only works when it is an Activity or the
                // intent carries a new-task flag.
                Intent intent = new Intent(context, OperatingStatisticsSHzDetailsActivity.class);
                // The details screen reads the keys "chain_id" and "t_name" to know which member
                // to show.
                intent.putExtra("chain_id", dataBean.getChain_id());
                intent.putExtra("t_name", dataBean.getT_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list would make this call throw, since no null check is made.
        return list.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * 等级
         */
        private TextView tv_operatingStatisticsShZ_lelveType;
        /**
         * The clickable container of the row; it has package access while the other views are
         * private.
         */
        LinearLayout ll_operatingStatisticsShZ_item;
        /**
         * 姓名
         */
        private TextView tv_operatingStatisticsShZ_name;
        /**
         * 区域位置
         */
        private TextView tv_operatingStatisticsShZ_areaInfo;
        /**
         * 总销售额
         */
        private TextView tv_operatingStatisticsShZ_totalSales;
        /**
         * 总订单数
         */
        private TextView tv_operatingStatisticsShZ_totalOrders;
        /**
         * 已销售商品数
         */
        private TextView tv_operatingStatisticsShZ_numberOfProductsSold;
        /**
         * 获得佣金
         */
        private TextView tv_operatingStatisticsShZ_obtainingCommission;

        /**
         * Each id must exist in the row layout, or the field stays null and binding it throws.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_operatingStatisticsShZ_lelveType = itemView.findViewById(R.id.tv_operatingStatisticsShZ_lelveType);
            ll_operatingStatisticsShZ_item = itemView.findViewById(R.id.ll_operatingStatisticsShZ_item);
            tv_operatingStatisticsShZ_name = itemView.findViewById(R.id.tv_operatingStatisticsShZ_name);
            tv_operatingStatisticsShZ_areaInfo = itemView.findViewById(R.id.tv_operatingStatisticsShZ_areaInfo);
            tv_operatingStatisticsShZ_totalSales = itemView.findViewById(R.id.tv_operatingStatisticsShZ_totalSales);
            tv_operatingStatisticsShZ_totalOrders = itemView.findViewById(R.id.tv_operatingStatisticsShZ_totalOrders);
            tv_operatingStatisticsShZ_numberOfProductsSold = itemView.findViewById(R.id.tv_operatingStatisticsShZ_numberOfProductsSold);
            tv_operatingStatisticsShZ_obtainingCommission = itemView.findViewById(R.id.tv_operatingStatisticsShZ_obtainingCommission);
        }
    }
}
