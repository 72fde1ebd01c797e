/*
 * Store page. onCreate sends the store_info request, whose reply fills the title, name,
 * description line and avatar. It also calls loadGoods for the first page. loadGoods appends each
 * page of goods to the list shared with the adapter and advances curpage. The "加载更多" footer calls
 * loadGoods again and shows only while the reply says there are more. The two requests are
 * independent and may answer in either order.
 */
package com.evrotra.myyj.ui.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.GoodsListViewAdapter;
import com.evrotra.myyj.bean.GoodsList;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 店铺: the store of extra store_id (name, description, credit, goods count) and its goods, 20 a
 * page ("加载更多" while there are more), in the cells of the goods list.
 */
public class StoreInFoActivity extends BaseActivity {
    private String storeId;
    /**
     * Next page to request; advanced after each successful reply.
     */
    private int curpage = 1;
    /**
     * Shared with the adapter through setGoodsLists, so appending to it and notifying updates the
     * list.
     */
    private final ArrayList<GoodsList> goodsLists = new ArrayList<>();
    private GoodsListViewAdapter adapter;
    private TextView tvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info);
        setCommonHeader("店铺");
        storeId = getIntent().getStringExtra("store_id");
        ListView lvStoreGoods = findViewById(R.id.lvStoreGoods);
        // The footer is added before setAdapter, which older platform versions require.
        tvMore = (TextView) getLayoutInflater().inflate(R.layout.listview_more_footer, lvStoreGoods, false);
        tvMore.setOnClickListener(v -> loadGoods());
        lvStoreGoods.addFooterView(tvMore);
        adapter = new GoodsListViewAdapter(this, "list");
        adapter.setGoodsLists(goodsLists);
        lvStoreGoods.setAdapter(adapter);
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=store&op=store_info&store_id=" + storeId, data -> {
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                JSONObject store = new JSONObject(data.getJson()).getJSONObject("store_info");
                // The store's name replaces the title "店铺" once it is known.
                setCommonHeader(store.optString("store_name"));
                ((TextView) findViewById(R.id.tvStoreInfoName)).setText(store.optString("store_name"));
                ((TextView) findViewById(R.id.tvStoreInfoDesc)).setText(store.optString("store_description") + "\n描述相符 "
                        + store.optString("store_desccredit") + "  共" + store.optString("goods_count") + "件商品  "
                        + store.optString("store_collect") + "人收藏");
                ShopHelper.loadImage(findViewById(R.id.ivStoreInfoAvatar), store.optString("store_avatar"));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
        });
        loadGoods();
    }

    private void loadGoods() {
        // Page size 20; curpage chooses the page.
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods&op=goods_list&store_id=" + storeId + "&curpage=" + curpage + "&page=20", data -> {
            // On error, curpage and the footer stay as they were, so the footer asks for the same
            // page again.
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                // Each page is appended and nothing clears the list, so it only grows while the
                // screen lives.
                goodsLists.addAll(GoodsList.newInstanceList(new JSONObject(data.getJson()).optString("goods_list")));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
            curpage++;
            // The footer is hidden once a reply reports no further pages.
            tvMore.setVisibility(data.isHasMore() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
    }
}
