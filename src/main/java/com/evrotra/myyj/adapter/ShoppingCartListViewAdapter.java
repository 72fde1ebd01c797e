/*
 * Renders cart goods straight from a JSONArray and hands the -, + and delete taps back through
 * OnCartChange, keyed by cart_id. The adapter never changes the array or the shown counts itself.
 * A row changes only when a new array is set and the list is drawn again. Views are looked up with
 * findViewById on each bind, since there is no holder.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.common.ShopHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车列表: store, image, name, spec, price and quantity of each cart goods, with -/+ and delete
 * handed to the screen.
 */
public class ShoppingCartListViewAdapter extends BaseAdapter {
    /**
     * Carries only the cart id and the requested new quantity; applying the change is up to the
     * implementer.
     */
    public interface OnCartChange {
        void onQuantity(String cartId, int quantity);

        void onDelete(String cartId);
    }

    private final LayoutInflater inflater;
    private final OnCartChange onCartChange;
    /**
     * Starts as an empty array, so getCount returns 0 before setCartList is first called.
     */
    private JSONArray cartList = new JSONArray();

    public ShoppingCartListViewAdapter(Context context, OnCartChange onCartChange) {
        inflater = LayoutInflater.from(context);
        this.onCartChange = onCartChange;
    }

    public void setCartList(JSONArray cartList) {
        this.cartList = cartList;
    }

    @Override
    public int getCount() {
        return cartList.length();
    }

    @Override
    public Object getItem(int position) {
        return cartList.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listview_cart_item, parent, false);
        final JSONObject goods = cartList.optJSONObject(position);
        final String cartId = goods.optString("cart_id");
        // opt getters give "" or 0 for missing keys, so a row without goods_num shows 0.
        final int num = goods.optInt("goods_num");
        ((TextView) view.findViewById(R.id.tvCartStoreName)).setText(goods.optString("store_name"));
        ShopHelper.loadImage(view.findViewById(R.id.ivCartGoodsImage), goods.optString("goods_image_url"));
        ((TextView) view.findViewById(R.id.tvCartGoodsName)).setText(goods.optString("goods_name"));
        ((TextView) view.findViewById(R.id.tvCartGoodsSpec)).setText(goods.optString("goods_spec"));
        ((TextView) view.findViewById(R.id.tvCartGoodsPrice)).setText("￥" + goods.optString("goods_price"));
        ((TextView) view.findViewById(R.id.tvCartNum)).setText(String.valueOf(num));
        // The minus button calls back only while the quantity is above 1. At 3 it requests 2; at 1
        // nothing happens, so removing the goods is left to the delete button.
        view.findViewById(R.id.btnCartMinus).setOnClickListener(v -> {
            if (num > 1) {
                onCartChange.onQuantity(cartId, num - 1);
            }
        });
        // No upper limit is checked here; at 5 the request is 6.
        view.findViewById(R.id.btnCartAdd).setOnClickListener(v -> onCartChange.onQuantity(cartId, num + 1));
        view.findViewById(R.id.btnCartDel).setOnClickListener(v -> onCartChange.onDelete(cartId));
        return view;
    }
}
