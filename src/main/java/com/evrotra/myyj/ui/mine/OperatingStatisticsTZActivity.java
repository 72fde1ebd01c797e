/*
 * Shows a paged list of statistics rows beneath a header with an order count, a commission amount
 * and a third total, all filled from one paged POST request. onCreate sets the layout and fetches
 * the application, and initView finds the back button and recycler view, which initData then sets
 * up with a header, hint texts and refresh and load-more listeners. Each listener waits two
 * seconds, then calls LoadOperatingStatisitics, whose callback fills the header and either builds
 * a fresh adapter or appends to the shared list. The page counter is moved by the listeners and
 * rolled back in the error callback, so the fields are shared between the UI and network
 * callbacks.
 */
package com.evrotra.myyj.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.OperatingStatisticsTZXrListAdapter;
import com.evrotra.myyj.bean.MemberExtendGeTBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//运营统计___团长
public class OperatingStatisticsTZActivity extends AppCompatActivity {
    /**
     * Recycler view with pull-to-refresh and load-more support; initData gives it a header and a
     * vertical layout.
     */
    private XRecyclerView XRecyclerView_operatingStatisticsQZ;
    private ImageView iv_operatingStatisticsTZ_back;
    OperatingStatisticsTZXrListAdapter adapter;
    /**
     * Rows shown by the adapter; replaced on refresh and appended to on load-more, followed by
     * notifyDataSetChanged.
     */
    List<MemberExtendGeTBean.DatasBean.ListBean> list;
    private TextView tv_top_operatingStatisticsTZ_orderNum;
    private TextView tv_top_operatingStatisticsTZ_yjAmount;
    private TextView tv_top_operatingStatisticsTZ_TotalLove;
    /**
     * Source of the login key added to every request.
     */
    private MyShopApplication myApplication;
       /**
        * Page last asked for, counting from 1; load-more raises it first and onError lowers it
        * again if the request fails.
        */
       int page=1;
        /**
         * Page actually posted to the server, chosen from the mode in LoadOperatingStatisitics.
         */
        int start=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_operating_statistics_tz_view);
        myApplication=(MyShopApplication)OperatingStatisticsTZActivity.this.getApplicationContext();
        // initData relies on the recycler view found in initView, so the order matters.
        initView();
        initData();
    }
    private void initView() {
        iv_operatingStatisticsTZ_back = findViewById(R.id.iv_operatingStatisticsTZ_back);
        iv_operatingStatisticsTZ_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        XRecyclerView_operatingStatisticsQZ = findViewById(R.id.XRecyclerView_operatingStatisticsQZ);
    }
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(OperatingStatisticsTZActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        XRecyclerView_operatingStatisticsQZ.setLayoutManager(layoutManager);
        // Inflated with a null parent; the three header TextViews are kept so the response
        // callback can write the totals.
        final View headerView = LayoutInflater.from(OperatingStatisticsTZActivity.this).inflate(R.layout.layout_top_operating_statistics_tz_view, null);
        tv_top_operatingStatisticsTZ_orderNum = headerView.findViewById(R.id.tv_top_operatingStatisticsTZ_orderNum);
        tv_top_operatingStatisticsTZ_yjAmount = headerView.findViewById(R.id.tv_top_operatingStatisticsTZ_yjAmount);
        tv_top_operatingStatisticsTZ_TotalLove = headerView.findViewById(R.id.tv_top_operatingStatisticsTZ_TotalLove);
        XRecyclerView_operatingStatisticsQZ.getDefaultFootView().setLoadingHint("加载中...");
        XRecyclerView_operatingStatisticsQZ.getDefaultFootView().setNoMoreHint("- 到底了 -");
        XRecyclerView_operatingStatisticsQZ.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        XRecyclerView_operatingStatisticsQZ.setPullRefreshEnabled(true);
        XRecyclerView_operatingStatisticsQZ.setLoadingMoreEnabled(true);
        // Initial request in mode 0, which creates and sets the adapter once the response arrives.
        LoadOperatingStatisitics(0,page);

        //下拉刷新、加载更多
        XRecyclerView_operatingStatisticsQZ.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A new Handler posts the reload after 2000 ms on the current thread's looper,
                // keeping the pull indicator visible for that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back to page 1 so later load-more calls start again from page 2.
                        page=1;
                        LoadOperatingStatisitics(0,page);
                        XRecyclerView_operatingStatisticsQZ.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a refresh page is 1, so this sends page 2; if that fails,
                        // onError sets it back to 1.
                        page++;
                        LoadOperatingStatisitics(1,page);
                        XRecyclerView_operatingStatisticsQZ.refreshComplete();
                    }
                }, 2000);
            }
        });
        // The first request's callback is asynchronous, so this header is in place before any
        // response is handled.
        XRecyclerView_operatingStatisticsQZ.addHeaderView(headerView);
    }
    //请求社区列表
    private void LoadOperatingStatisitics(final int downorup, final int pages) {
        if(downorup==0){
            start=1;
        }else if(downorup==1){
            start=pages;
        }
        Log.e("团长区社团列表url","==https://www.shop-api.example/mp_api/index.php?act=member_extend&op=getTSQ"+"&page="+start);
        OkHttpUtils
                .post()
                .url("https://www.shop-api.example/mp_api/index.php?act=member_extend&op=getTSQ")
                .addParams("key", myApplication.getLoginKey())
                .addParams("page",""+start)
                .addParams("limit","10")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("团长区社团列表e=="+e);
                        // The parameter here is named pages, so page refers to the field and the
                        // load-more step is undone directly.
                        if(downorup==1)page--;
                    }
                    @Override
                    public void onResponse(String json) {
                        LogUtils.e("团长区社团列表=="+json);
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            // A missing code throws JSONException, caught below; any code other
                            // than 200 leaves the screen as it was.
                            int code=jsonObject.getInt("code");
                            if(code==200){
                                MemberExtendGeTBean bean =new Gson().fromJson(json, MemberExtendGeTBean.class);

                                // The order count is shown as returned, while the commission total
                                // is made into text by appending an empty string before the empty
                                // check.
                                if(!TextUtils.isEmpty(bean.getDatas().getOr_sum()))
                                    tv_top_operatingStatisticsTZ_orderNum.setText(bean.getDatas().getOr_sum());
                                if(!TextUtils.isEmpty(bean.getDatas().getYj_sum()+""))
                                    tv_top_operatingStatisticsTZ_yjAmount.setText(bean.getDatas().getYj_sum()+"");
                                if(!TextUtils.isEmpty(bean.getDatas().getP_love()))
                                    tv_top_operatingStatisticsTZ_TotalLove.setText(bean.getDatas().getP_love()+"");

                                // A refresh sets a new adapter even when the page is empty,
                                // clearing rows from earlier pages.
                                if(downorup==0){
                                    list=bean.getDatas().getList();
                                    if(list.size()>0){
                                        adapter = new OperatingStatisticsTZXrListAdapter(OperatingStatisticsTZActivity.this, list);
                                        XRecyclerView_operatingStatisticsQZ.setAdapter(adapter);
                                    }else {
                                        adapter = new OperatingStatisticsTZXrListAdapter(OperatingStatisticsTZActivity.this, bean.getDatas().getList());
                                        XRecyclerView_operatingStatisticsQZ.setAdapter(adapter); }
                                }else if(downorup==1){
                                    // New rows are added only when the list already has rows, and
                                    // the adapter is then told to redraw.
                                    if(list.size()>0){
                                        list.addAll(bean.getDatas().getList());
                                        if(list.size()==0)XRecyclerView_operatingStatisticsQZ.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();}
                                    // When the server returns an empty page the footer shows its
                                    // no-more hint.
                                    if(bean.getDatas().getList().isEmpty())XRecyclerView_operatingStatisticsQZ.setNoMore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
