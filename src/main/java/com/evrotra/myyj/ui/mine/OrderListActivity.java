/*
 * Shows the member's orders page by page in an XListView. onResume calls onRefresh, which resets
 * curpage to 1 and calls loadOrders; onLoadMore advances curpage while the last reply reported
 * more pages. loadOrders builds the query from curpage and state_type. Its callback clears the
 * shared orders list only for page 1, then appends and notifies the adapter. Pull-to-load stays
 * off until a reply reports more pages.
 */
package com.evrotra.myyj.ui.mine;

import android.os.Bundle;

import com.google.gson.Gson;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.OrderListViewAdapter;
import com.evrotra.myyj.bean.OrderListBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.custom.XListView;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单: the member's orders of the state the mine tab asks for (extra state_type: state_new 待付款,
 * state_pay 待发货, state_send 待收货, state_noeval 待评价, "" 退款/售后, none all orders), ten a page.
 * It reloads when shown again, so a refund asked for or an evaluation saved shows at once.
 */
public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener {
    private MyShopApplication myApplication;
    private XListView lv_orderList;
    private OrderListViewAdapter adapter;
    /**
     * Backing list shared with the adapter; it changes only in the load callback.
     */
    private final ArrayList<OrderListBean.OrderBean> orders = new ArrayList<>();
    private String state_type;
    /**
     * Page to request next; reset to 1 on every refresh.
     */
    public int curpage = 1;
    /**
     * Taken from the latest successful reply; onLoadMore does nothing while it is false.
     */
    boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list_view);
        myApplication = (MyShopApplication) getApplicationContext();
        state_type = getIntent().getStringExtra("state_type");
        setCommonHeader(title(state_type));
        lv_orderList = findViewById(R.id.lv_orderList);
        lv_orderList.setEmptyView(findViewById(R.id.tv_orderList_empty));
        adapter = new OrderListViewAdapter(this, orders);
        lv_orderList.setAdapter(adapter);
        lv_orderList.setXListViewListener(this);
        // Off until the first reply says more pages exist.
        lv_orderList.setPullLoadEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen shows, including the first time after onCreate.
        onRefresh();
    }

    private static String title(String state_type) {
        // A missing extra means all orders; an empty string is a separate state.
        if (state_type == null) return "全部订单";
        switch (state_type) {
            case "state_new": return "待付款";
            case "state_pay": return "待发货";
            case "state_send": return "待收货";
            case "state_noeval": return "待评价";
            // An empty state_type is still sent in the query, as "&state_type=".
            case "": return "退款/售后";
            default: return "我的订单";
        }
    }

    private void loadOrders() {
        // page=10 is the page size. state_type is left out of the query when the extra is absent.
        String url = "https://www.shop.example/mp_api/index.php?act=member_order&op=order_list&page=10&curpage=" + curpage
                + (state_type == null ? "" : "&state_type=" + state_type);
        HashMap<String, Object> params = new HashMap<>();
        // Captures the page this request asked for, because curpage can change before the reply;
        // e.g. a refresh resets it to 1 while page 2 is still pending.
        final int page = curpage;
        RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Stops the refresh spinner whatever the result.
                lv_orderList.stopRefresh();
                if (data.getCode() == 200) {
                    hasMore = data.isHasMore();
                    lv_orderList.setPullLoadEnable(hasMore);
                    // Only the first page replaces the list; later pages append to it.
                    if (page == 1) {
                        orders.clear();
                    }
                    orders.addAll(new Gson().fromJson(data.getJson(), OrderListBean.class).getOrder_list());
                    adapter.notifyDataSetChanged();
                } else {
                    ShopHelper.showApiError(OrderListActivity.this, data.getJson());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            curpage++;
            loadOrders();
        }
    }
}
