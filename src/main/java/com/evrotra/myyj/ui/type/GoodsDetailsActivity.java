/*
 * Shows one goods on three pages: the goods fragment, its description web page and its evaluation
 * list, of which showPage keeps exactly one visible. The fragment is added once and calls back
 * through changeGoods and reqMsg. changeGoods only updates goodsId, so the description and
 * evaluations fetched on the next tab tap belong to the new goods. The public fields sell_type,
 * rulesArray and canBuyMaxCount hold state set up here from the extras and the cache, and a
 * separate request warns when the goods is off the shelf or banned.
 */
package com.evrotra.myyj.ui.type;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.GoodsEvaluateListViewAdapter;
import com.evrotra.myyj.bean.GoodsDetailsEvalState;
import com.evrotra.myyj.bean.GoodsEvaluateInfo;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品详情: the goods (GoodsDetailFragment), its description page and its evaluations, switched by
 * the tabs at the top. Extras: goods_id; sell_type ("2" 批发专区 with the price rules of the system
 * config, "3" 精选区, else "1").
 */
public class GoodsDetailsActivity extends BaseActivity implements GoodsDetailFragment.OnFragmentInteractionListener {
    /**
     * Stays "1" when the sell_type extra is missing.
     */
    public String sell_type = "1";
    /** The system rules (cache "rules"); [1] is the wholesale price factor. */
    public String[] rulesArray;
    /** How many a member may buy; no reservation limit for ordinary goods. */
    public int canBuyMaxCount = Integer.MAX_VALUE;

    private String goodsId;
    private View goodsView;
    private WebView bodyView;
    private ListView evaluateView;
    private GoodsEvaluateListViewAdapter evaluateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        goodsId = getIntent().getStringExtra("goods_id");
        if (getIntent().getStringExtra("sell_type") != null) {
            sell_type = getIntent().getStringExtra("sell_type");
        }
        // The cached rules text becomes an array by dropping brackets, quotes and whitespace and
        // then splitting on commas; for example ["a", "b"] becomes {"a", "b"}.
        rulesArray = CacheTools.getAppCacheByKey(this, "rules").replaceAll("[\\[\\]\"\\s]", "").split(",");
        goodsView = findViewById(R.id.goods_detail_content);
        bodyView = findViewById(R.id.goods_body_web);
        evaluateView = findViewById(R.id.lvGoodsEvaluate);
        evaluateView.setEmptyView(findViewById(R.id.tvGoodsEvaluateEmpty));
        evaluateAdapter = new GoodsEvaluateListViewAdapter(this);
        evaluateView.setAdapter(evaluateAdapter);
        findViewById(R.id.goods_detail_back).setOnClickListener(v -> finish());
        findViewById(R.id.tab_goods).setOnClickListener(v -> showPage(goodsView));
        findViewById(R.id.tab_body).setOnClickListener(v -> showGoodsBody());
        findViewById(R.id.tab_evaluate).setOnClickListener(v -> showGoodsEvaluate());
        // After a recreation the fragment manager restores the fragment itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.goods_detail_content, GoodsDetailFragment.newInstance(goodsId)).commit();
        }
        checkGoodsState();
    }

    /** Tells the member when the goods is off the shelf or banned. */
    private void checkGoodsState() {
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods&op=goods_state&goods_id=" + goodsId, data -> {
            // A failed state check stays silent and the page still shows.
            if (data.getCode() != 200) {
                return;
            }
            ArrayList<GoodsDetailsEvalState> states = GoodsDetailsEvalState.newInstanceListS(data.getJson());
            // Only the first state entry is checked: "0" is reported as off the shelf, "10" as
            // banned, and any other value shows nothing.
            if (!states.isEmpty() && "0".equals(states.get(0).getGoods_state())) {
                ShopHelper.showMessage(this, "商品已下架");
            } else if (!states.isEmpty() && "10".equals(states.get(0).getGoods_state())) {
                ShopHelper.showMessage(this, "商品违规禁售");
            }
        });
    }

    private void showPage(View page) {
        goodsView.setVisibility(page == goodsView ? View.VISIBLE : View.GONE);
        bodyView.setVisibility(page == bodyView ? View.VISIBLE : View.GONE);
        // The evaluation list sits in the llGoodsEvaluate container together with its empty view,
        // so the container is what gets shown or hidden.
        findViewById(R.id.llGoodsEvaluate).setVisibility(page == evaluateView ? View.VISIBLE : View.GONE);
    }

    /** 图文详情: the goods' description page. */
    public void showGoodsBody() {
        // The page is reloaded on each tap, so it follows the current goodsId.
        bodyView.loadUrl("https://www.shop.example/mp_api/index.php?act=goods&op=goods_body&goods_id=" + goodsId);
        showPage(bodyView);
    }

    /** 商品评价: all evaluations of the goods. */
    public void showGoodsEvaluate() {
        showPage(evaluateView);
        // Only the first page, of at most 50 evaluations, is requested.
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods&op=goods_evaluate&goods_id=" + goodsId + "&curpage=1&page=50", data -> {
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            // If parsing fails, the empty list still replaces the adapter's list, so the old
            // evaluations are cleared.
            ArrayList<GoodsEvaluateInfo> list = new ArrayList<>();
            try {
                list = GoodsEvaluateInfo.newInstanceList(new JSONObject(data.getJson()).optString("goods_eval_list"));
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
            evaluateAdapter.setList(list);
            evaluateAdapter.notifyDataSetChanged();
        });
    }

    /** The fragment switched to another goods (spec or recommendation): the pages follow it. */
    public void changeGoods(String goodsId) {
        this.goodsId = goodsId;
    }

    /** Shares the goods link (with its title) through the apps that take text. */
    public void reqMsg(String imageUrl, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The shared text is the title followed directly by the trimmed link, with no separator.
        intent.putExtra(Intent.EXTRA_TEXT, title + url.trim());
        startActivity(Intent.createChooser(intent, "分享"));
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
