/*
 * Shows chain stores from ChainListBean in the same row layout and adds each store's distance.
 * Tapping the distance area opens ChainMapActivity with that store's coordinates and a combined
 * address. Unlike the pickup flow, this screen stays open, so Back returns to the list.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.ChainListBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.ui.home.ChainMapActivity;

import java.util.List;

public class ChainAllLookssXrListAdapter extends RecyclerView.Adapter<ChainAllLookssXrListAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    private List<ChainListBean.DatasBean> list;
    private MyShopApplication myApplication;
    private String is_fcode;
    private String ifcart;
    private String cart_id;
    private String sell_type;
    private String[] rules;
    private String store_id;
    private String addressInfo;

    public ChainAllLookssXrListAdapter(Context context, List<ChainListBean.DatasBean> list,String is_fcode,String ifcart,String cart_id,String sell_type,String[] rules,String store_id,String addressInfo) {
        this.context = context;
        this.list = list;
        this.is_fcode = is_fcode;
        this.ifcart = ifcart;
        this.cart_id = cart_id;
        this.sell_type = sell_type;
        this.rules = rules;
        this.store_id = store_id;
        this.addressInfo = addressInfo;
        myApplication = (MyShopApplication) this.context.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建viewHolder视图对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xrelistview_chain_all_look_xrlist_adapter, parent, false);
        // The row-level listener is the empty onClick below, so only the distance area reacts to
        // taps.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Final so the anonymous listener can capture it; each row's listener therefore keeps its
        // own store.
        final ChainListBean.DatasBean datasBean = list.get(position);
        //直接给布局控件赋值
        holder.tv_goodDetails_item_chainName.setText(datasBean.getChain_name());
        // Cleared on every bind so a recycled holder never keeps text from an earlier row.
        holder.tv_goodDetails_item_chainPrice.setText("");
        holder.tv_goodDetails_item_chainAddressInfo.setText(datasBean.getChain_address());
        holder.tv_goodDetails_item_chainPhone.setText(datasBean.getChain_phone());
        //距离
        holder.tv_chainAllLook_distance.setText(datasBean.getDistance()+datasBean.getUnit());
        // A new listener replaces the previous one on each bind, so a recycled row opens the map
        // for its current store.
        holder.ll_chainAllLook_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChainMapActivity.class);
                // Put with whatever types the getters return, so ChainMapActivity must read lat
                // and lng with the matching getter.
                intent.putExtra("lat",datasBean.getMarket_lat());
                intent.putExtra("lng",datasBean.getMarket_lng());
                // Area, street address and store name are concatenated with no separators into one
                // label.
                intent.putExtra("address",datasBean.getArea_info()+datasBean.getChain_address()+datasBean.getChain_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list throws here; because the list is held by reference, the caller must notify
        // after changing it.
        return list.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Non-static, so each holder keeps a reference to the adapter; the two distance views are
     * found once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //声明布局控件
        private LinearLayout ll_goodsDetail_item_buy_storeSelfPickup;
        private TextView tv_goodDetails_item_chainName;
        private TextView tv_goodDetails_item_chainPrice;
        private TextView tv_goodDetails_item_chainAddressInfo;
        private TextView tv_goodDetails_item_chainPhone;
        private TextView tv_chainAllLook_distance;//距离
        private LinearLayout ll_chainAllLook_distance;//距离

        public MyViewHolder(View itemView) {
            super(itemView);
            //绑定布局控件id
            ll_goodsDetail_item_buy_storeSelfPickup = itemView.findViewById(R.id.ll_goodsDetail_item_buy_storeSelfPickup);
            tv_goodDetails_item_chainName = itemView.findViewById(R.id.tv_goodDetails_item_chainName);
            tv_goodDetails_item_chainPrice = itemView.findViewById(R.id.tv_goodDetails_item_chainPrice);
            tv_goodDetails_item_chainAddressInfo = itemView.findViewById(R.id.tv_goodDetails_item_chainAddressInfo);
            tv_goodDetails_item_chainPhone = itemView.findViewById(R.id.tv_goodDetails_item_chainPhone);
            tv_chainAllLook_distance = itemView.findViewById(R.id.tv_chainAllLook_distance);
            ll_chainAllLook_distance = itemView.findViewById(R.id.ll_chainAllLook_distance);
        }
    }

}
