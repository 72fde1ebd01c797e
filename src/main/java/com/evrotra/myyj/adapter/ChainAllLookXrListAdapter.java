/*
 * Shows chain stores (name, address, phone) as RecyclerView rows and lets a logged-in user choose
 * one for self pickup, which opens BuyStep1Activity. The constructor stores the order parameters
 * unchanged, and each row's pickup button forwards that same set, so rows differ only in the store
 * text they show. The click handler casts the context to ChainAllLookActivity to finish it, so the
 * adapter must be built with that activity as its context.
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
import com.evrotra.myyj.bean.LoadChainBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.ui.home.ChainAllLookActivity;
import com.evrotra.myyj.ui.type.BuyStep1Activity;

import java.util.List;

public class ChainAllLookXrListAdapter extends RecyclerView.Adapter<ChainAllLookXrListAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    private List<LoadChainBean.DatasBean> list;
    private MyShopApplication myApplication;
    private String is_fcode;
    private String ifcart;
    private String cart_id;
    private String sell_type;
    private String[] rules;
    private String store_id;
    private String addressInfo;

    public ChainAllLookXrListAdapter(Context context, List<LoadChainBean.DatasBean> list,String is_fcode,String ifcart,String cart_id,String sell_type,String[] rules,String store_id,String addressInfo) {
        this.context = context;
        this.list = list;
        this.is_fcode = is_fcode;
        this.ifcart = ifcart;
        this.cart_id = cart_id;
        this.sell_type = sell_type;
        this.rules = rules;
        this.store_id = store_id;
        this.addressInfo = addressInfo;
        // Fetched once so the pickup handler can read the login key; the cast fails unless the
        // application class is MyShopApplication.
        myApplication = (MyShopApplication) this.context.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建viewHolder视图对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xrelistview_chain_all_look_xrlist_adapter, parent, false);
        // The adapter's own onClick is empty, so a tap on a row outside the pickup area does
        // nothing.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        LoadChainBean.DatasBean item = list.get(position);
        //直接给布局控件赋值
        holder.tv_goodDetails_item_chainName.setText(item.getChain_name());
        // Holders are recycled, so the price view is cleared on every bind and no text from an
        // earlier row can remain.
        holder.tv_goodDetails_item_chainPrice.setText("");
        holder.tv_goodDetails_item_chainAddressInfo.setText(item.getChain_address());
        holder.tv_goodDetails_item_chainPhone.setText(item.getChain_phone());
        // A new listener replaces the previous one on each bind; it reads only adapter fields, not
        // the item, so every row sends identical extras.
        holder.ll_goodsDetail_item_buy_storeSelfPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the login check returns false, the click starts nothing and the page stays
                // open.
                if(ShopHelper.isLogin(context,myApplication.getLoginKey())){
                    Intent intent = new Intent(context, BuyStep1Activity.class);
                    intent.putExtra("is_fcode",is_fcode);
                    intent.putExtra("ifcart",ifcart);
                    intent.putExtra("cart_id",cart_id);
                    intent.putExtra("sell_type",sell_type);
                    // Put as a String array, so the receiver has to read it with
                    // getStringArrayExtra.
                    intent.putExtra("rules",rules);
                    intent.putExtra("store_id",store_id);
                    intent.putExtra("addressInfo",addressInfo);
                    // The next screen is started before this one finishes, so Back from it skips
                    // the store list; any context other than ChainAllLookActivity makes the cast
                    // below throw.
                    context.startActivity(intent);
                    //跳转后，销毁当页
                    ((ChainAllLookActivity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list reference is kept, not copied, so changes the caller makes show only after a
        // notify call, and a null list throws here.
        return list.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Non-static, so each holder keeps a reference to the adapter; views are looked up once per
     * holder, not on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //声明布局控件
        private LinearLayout ll_goodsDetail_item_buy_storeSelfPickup;
        private TextView tv_goodDetails_item_chainName;
        private TextView tv_goodDetails_item_chainPrice;
        private TextView tv_goodDetails_item_chainAddressInfo;
        private TextView tv_goodDetails_item_chainPhone;

        public MyViewHolder(View itemView) {
            super(itemView);
            //绑定布局控件id
            ll_goodsDetail_item_buy_storeSelfPickup = itemView.findViewById(R.id.ll_goodsDetail_item_buy_storeSelfPickup);
            tv_goodDetails_item_chainName = itemView.findViewById(R.id.tv_goodDetails_item_chainName);
            tv_goodDetails_item_chainPrice = itemView.findViewById(R.id.tv_goodDetails_item_chainPrice);
            tv_goodDetails_item_chainAddressInfo = itemView.findViewById(R.id.tv_goodDetails_item_chainAddressInfo);
            tv_goodDetails_item_chainPhone = itemView.findViewById(R.id.tv_goodDetails_item_chainPhone);
        }
    }

}
