/*
 * Pages through the goods_list API ten goods at a time and appends each page to the one list that
 * the adapter shows. curpage holds the next page to request. Each load, the first one from
 * onCreate and later ones from the footer, reads keyword and gc_id from the extras again, so every
 * page uses the same query.
 */
package com.evrotra.myyj.ui.type;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
 * 商品列表: the goods of a search (extra keyword) or of a class (extras gc_id, gc_name, the title),
 * a page at a time; "加载更多" fetches the next page while the server has more.
 */
public class GoodsListFragmentManager extends BaseActivity {
    /**
     * The next page to request; it starts at 1 and goes up after each answered load.
     */
    private int curpage = 1;
    private final ArrayList<GoodsList> goodsLists = new ArrayList<>();
    private GoodsListViewAdapter adapter;
    private TextView tvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        String gcName = getIntent().getStringExtra("gc_name");
        setCommonHeader(gcName != null ? gcName : getIntent().getStringExtra("keyword"));
        ListView lvGoods = findViewById(R.id.lvGoodsList);
        // The footer row also serves as the load-more button.
        tvMore = (TextView) getLayoutInflater().inflate(R.layout.listview_more_footer, lvGoods, false);
        tvMore.setOnClickListener(v -> loadGoods());
        lvGoods.addFooterView(tvMore);
        adapter = new GoodsListViewAdapter(this, "list");
        // The adapter gets the same list that the loads append to, so notifyDataSetChanged is
        // enough to show a new page.
        adapter.setGoodsLists(goodsLists);
        lvGoods.setAdapter(adapter);
        loadGoods();
    }

    private void loadGoods() {
        String keyword = getIntent().getStringExtra("keyword"), gcId = getIntent().getStringExtra("gc_id");
        // A missing gc_id is sent as 0 and a missing keyword as an empty string; the keyword is
        // URL-encoded.
        String url = "https://www.shop.example/mp_api/index.php?act=goods_do&op=goods_list&page=10&curpage=" + curpage
                + "&gc_id=" + (gcId == null ? "0" : gcId) + "&keyword=" + Uri.encode(keyword == null ? "" : keyword);
        RemoteDataHandler.asyncDataStringGet(url, data -> {
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                goodsLists.addAll(GoodsList.newInstanceList(new JSONObject(data.getJson()).optString("item")));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
            curpage++;
            // The footer hides once the reply says there are no more pages. The empty view shows
            // only while nothing at all has been loaded.
            tvMore.setVisibility(data.isHasMore() ? View.VISIBLE : View.GONE);
            findViewById(R.id.tvGoodsListEmpty).setVisibility(goodsLists.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
    }
}
