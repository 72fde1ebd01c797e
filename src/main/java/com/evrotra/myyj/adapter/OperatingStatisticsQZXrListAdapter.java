/*
 * Binds a 区长's list of MemberExtendGeTSQBean rows to RecyclerView rows, filling seven texts per
 * row through text(). A tap on a row starts the detail screen with the row's member_id under the
 * key parent_id and its name under t_name. The adapter keeps the caller's list and reads it at
 * each bind, so the caller changes the list and then notifies the adapter.
 * OperatingStatisticsQzDetailsXrListAdapter uses the same row layout and view ids.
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
import com.evrotra.myyj.bean.MemberExtendGeTSQBean;
import com.evrotra.myyj.ui.mine.OperatingStatisticsQzDetailsActivity;

import java.util.List;

/**
 * 区长团队统计界面: one row per 社长 of the 区长 (level, name, area, sales, orders, goods sold and the
 * 社长's commission). A row tap opens that 社长's 团长 (OperatingStatisticsQzDetailsActivity).
 */
public class OperatingStatisticsQZXrListAdapter extends RecyclerView.Adapter<OperatingStatisticsQZXrListAdapter.MyViewHolder> {

    /**
     * Used only to start the detail screen; inflation takes the parent's context.
     */
    private Context context;
    /**
     * Must not be null: getItemCount reads its size directly.
     */
    private List<MemberExtendGeTSQBean.DatasBean.ListBean> list;

    public OperatingStatisticsQZXrListAdapter(Context context, List<MemberExtendGeTSQBean.DatasBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is shared with the detail list adapter; its ids are the ones the holder
        // looks up.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xrelistview_operating_statistics_shz_xrlist_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // final so the click listener reads the row of this bind.
        final MemberExtendGeTSQBean.DatasBean.ListBean dataBean = list.get(position);
        // Each value is shown exactly as the bean holds it, with no number formatting, e.g. a
        // sales value of 1200.50 shows as 1200.50.
        holder.tv_operatingStatisticsShZ_lelveType.setText(text(dataBean.getArea_lelve()));
        holder.tv_operatingStatisticsShZ_name.setText(text(dataBean.getT_name()));
        holder.tv_operatingStatisticsShZ_areaInfo.setText(text(dataBean.getAdd_info()));
        holder.tv_operatingStatisticsShZ_totalSales.setText(text(dataBean.getXs_money()));
        holder.tv_operatingStatisticsShZ_totalOrders.setText(text(dataBean.getDd_sum()));
        holder.tv_operatingStatisticsShZ_numberOfProductsSold.setText(text(dataBean.getXs_sum()));
        // The commission column shows s_yj_money here, where the detail list shows t_yj_money in
        // the same place.
        holder.tv_operatingStatisticsShZ_obtainingCommission.setText(text(dataBean.getS_yj_money()));
        // Taps are taken on the LinearLayout found by id, so the clickable area is that layout's
        // bounds.
        holder.ll_operatingStatisticsShZ_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OperatingStatisticsQzDetailsActivity.class);
                // The row's member_id is sent under the key parent_id, not member_id, so the
                // receiving screen must read parent_id.
                intent.putExtra("parent_id", dataBean.getMember_id());
                intent.putExtra("t_name", dataBean.getT_name());
                context.startActivity(intent);
            }
        });
    }

    /** An empty text for a missing value, so a recycled row shows none of its former values. */
    private static String text(String value) {
        // TextUtils.isEmpty is true for both null and "", so both give ""; any other string, even
        // spaces, passes unchanged.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row container and seven text views, looked up once when the holder is created so
     * that binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_operatingStatisticsShZ_item;
        private TextView tv_operatingStatisticsShZ_lelveType, tv_operatingStatisticsShZ_name, tv_operatingStatisticsShZ_areaInfo,
                tv_operatingStatisticsShZ_totalSales, tv_operatingStatisticsShZ_totalOrders,
                tv_operatingStatisticsShZ_numberOfProductsSold, tv_operatingStatisticsShZ_obtainingCommission;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_operatingStatisticsShZ_item = itemView.findViewById(R.id.ll_operatingStatisticsShZ_item);
            tv_operatingStatisticsShZ_lelveType = itemView.findViewById(R.id.tv_operatingStatisticsShZ_lelveType);
            tv_operatingStatisticsShZ_name = itemView.findViewById(R.id.tv_operatingStatisticsShZ_name);
            tv_operatingStatisticsShZ_areaInfo = itemView.findViewById(R.id.tv_operatingStatisticsShZ_areaInfo);
            tv_operatingStatisticsShZ_totalSales = itemView.findViewById(R.id.tv_operatingStatisticsShZ_totalSales);
            tv_operatingStatisticsShZ_totalOrders = itemView.findViewById(R.id.tv_operatingStatisticsShZ_totalOrders);
            tv_operatingStatisticsShZ_numberOfProductsSold = itemView.findViewById(R.id.tv_operatingStatisticsShZ_numberOfProductsSold);
            tv_operatingStatisticsShZ_obtainingCommission = itemView.findViewById(R.id.tv_operatingStatisticsShZ_obtainingCommission);
        }
    }
}
