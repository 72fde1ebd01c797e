/*
 * Shows a paged list from the getTSQ endpoint below a header of four totals, with pull-to-refresh
 * and load-more. onCreate wires the views, sends the first request and installs the loading
 * listener. Every fetch goes through LoadOperatingStatisitics, whose downorup flag chooses whether
 * the reply replaces the list (0) or is appended to it (1). The fields page, start, list and
 * adapter are shared by the listener, the loader and its callbacks. Only a replacing load creates
 * list and adapter, so an appending load depends on a replacing one having succeeded first.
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

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.OperatingStatisticsQZXrListAdapter;
import com.evrotra.myyj.bean.MemberExtendGeTSQBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingStatisticsQZActivity extends AppCompatActivity {

    private MyShopApplication myApplication;
    private ImageView iv_operatingStatisticsQz_back;
    private TextView tv_top_operatingStatisticsQz_NumberPresidents,tv_top_operatingStatisticsQz_NumberTeamLeaders,tv_top_operatingStatisticsQz_TotalCommissionAmount,tv_top_operatingStatisticsQz_TotalLove;
    private XRecyclerView XRecyclerView_operatingStatisticsQZ;
    OperatingStatisticsQZXrListAdapter adapter;
    /**
     * Rows held by the adapter. Appending loads add to this same instance and then notify the
     * adapter, so it must stay the list the adapter was built with.
     */
    List<MemberExtendGeTSQBean.DatasBean.ListBean> list;
    /**
     * Page last asked for: set back to 1 on refresh, raised by one before each load-more, and
     * lowered again if that load-more fails.
     */
    int page = 1;
    /**
     * Page actually sent to the server: 1 for a replacing load, otherwise the page passed in.
     */
    int start = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_operating_statistics_qz_view);

        // The cast needs the application class to be MyShopApplication, which supplies the login
        // key sent with every request.
        myApplication = (MyShopApplication) getApplicationContext();

        XRecyclerView_operatingStatisticsQZ=findViewById(R.id.XRecyclerView_operatingStatisticsQZ);

        iv_operatingStatisticsQz_back = findViewById(R.id.iv_operatingStatisticsQz_back);
        //后退
        iv_operatingStatisticsQz_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        XRecyclerView_operatingStatisticsQZ.setLayoutManager(layoutManager);
        // The totals header is inflated without a parent and is added to the list only at the end
        // of onCreate. Its TextViews are looked up now so that the loader's reply can fill them.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_top_operating_statistics_qz_view, null);
        tv_top_operatingStatisticsQz_NumberPresidents = headView.findViewById(R.id.tv_top_operatingStatisticsQz_NumberPresidents);
        tv_top_operatingStatisticsQz_NumberTeamLeaders = headView.findViewById(R.id.tv_top_operatingStatisticsQz_NumberTeamLeaders);
        tv_top_operatingStatisticsQz_TotalCommissionAmount = headView.findViewById(R.id.tv_top_operatingStatisticsQz_TotalCommissionAmount);
        tv_top_operatingStatisticsQz_TotalLove = headView.findViewById(R.id.tv_top_operatingStatisticsQz_TotalLove);
        // Footer texts shown while a further page loads and once setNoMore(true) has been called.
        XRecyclerView_operatingStatisticsQZ.getDefaultFootView().setLoadingHint("加载中...");

        XRecyclerView_operatingStatisticsQZ.getDefaultFootView().setNoMoreHint("- 到底了 -");

        XRecyclerView_operatingStatisticsQZ.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        XRecyclerView_operatingStatisticsQZ.setPullRefreshEnabled(true); //是否有下拉刷新
        XRecyclerView_operatingStatisticsQZ.setLoadingMoreEnabled(true);

        // The first load asks for page 1 in replace mode. It is sent before the listener and the
        // header are attached, and its reply arrives asynchronously.
        LoadOperatingStatisitics(0,page);


        XRecyclerView_operatingStatisticsQZ.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 2000 ms, then resets page to 1 and reloads. refreshComplete runs
                // right after the request is sent, so the spinner stops before the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        LoadOperatingStatisitics(0,page);
                        XRecyclerView_operatingStatisticsQZ.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // A load-more first raises page, for example from 1 to 2, then asks for that page
                // in append mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        LoadOperatingStatisitics(1,page);
                        XRecyclerView_operatingStatisticsQZ.refreshComplete();

                    }
                }, 2000);
            }
        });
        XRecyclerView_operatingStatisticsQZ.addHeaderView(headView);
    }


    /**
     * The parameter page shadows the field of the same name, so the callbacks reach the field
     * through the outer class name. downorup 0 always sends page 1; downorup 1 sends the page
     * given.
     */
    private void LoadOperatingStatisitics(int downorup,int page) {
        if(downorup==0){
            start =1;
        }else if(downorup==1){
            start = page;
        }

        // Logs the request as a URL with the page appended; the page goes in the POST body, not in
        // the query string.
        Log.e("区长区社团列表url","==https://www.shop-portal.example/mp_api/index.php?act=member_extend&op=getTSQ"+"&page="+start);

        // Posts the login key, the page and a fixed limit of 10 rows per page. The request is
        // tagged with this activity.
        OkHttpUtils
                .post()
                .url("https://www.shop-portal.example/mp_api/index.php?act=member_extend&op=getTSQ")
                .addParams("key", myApplication.getLoginKey())
                .addParams("page", start+"")
                .addParams("limit", "10")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged. The header and the list keep their old
                        // contents, and a further page that failed is asked again next time.
                        LogUtils.e("区长区社团列表e=="+e);
                        // For example, with page at 3 a failed load-more sets it back to 2, so the
                        // next load-more asks for page 3 again.
                        if (downorup == 1) {
                            OperatingStatisticsQZActivity.this.page--;
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("区长区社团列表=="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply whose code is 200 is parsed. Any other code leaves the
                            // screen unchanged, and a missing code or malformed JSON ends in the
                            // catch below.
                            if(jsonObject.getInt("code") == 200){

                                MemberExtendGeTSQBean bean = new Gson().fromJson(response, MemberExtendGeTSQBean.class);

                                // Each total is set only when its text is not empty; otherwise the
                                // header keeps its previous value.
                                if(!TextUtils.isEmpty(""+bean.getDatas().getSz_p_sum())){
                                    tv_top_operatingStatisticsQz_NumberPresidents.setText(""+bean.getDatas().getSz_p_sum());
                                }
                                if(!TextUtils.isEmpty(""+bean.getDatas().getTz_p_sum())){
                                    tv_top_operatingStatisticsQz_NumberTeamLeaders.setText(""+bean.getDatas().getTz_p_sum());

                                }
                                if(!TextUtils.isEmpty(""+bean.getDatas().getYj_sum())){
                                    tv_top_operatingStatisticsQz_TotalCommissionAmount.setText(""+bean.getDatas().getYj_sum());

                                }

                                // P_love is already a string, so a null or empty value leaves the
                                // old text in place.
                                if(!TextUtils.isEmpty(bean.getDatas().getP_love())){
                                    tv_top_operatingStatisticsQz_TotalLove.setText(""+bean.getDatas().getP_love());
                                }
                                // A replacing load builds a new adapter over the received rows and
                                // sets it, which drops any rows appended earlier. Both branches do
                                // the same thing whether the page has rows or not.
                                if (downorup == 0) {

                                    list=bean.getDatas().getList();

                                    if(list.size()>0){

                                        adapter = new OperatingStatisticsQZXrListAdapter(OperatingStatisticsQZActivity.this, list);

                                        XRecyclerView_operatingStatisticsQZ.setAdapter(adapter);

                                    }else {
                                        adapter = new OperatingStatisticsQZXrListAdapter(OperatingStatisticsQZActivity.this, bean.getDatas().getList());
                                        XRecyclerView_operatingStatisticsQZ.setAdapter(adapter);
                                    }

                                } else if (downorup == 1) {

                                    // New rows are added only when the current list already has
                                    // some, and then the whole adapter is redrawn.
                                    if(list.size()>0){
                                        list.addAll(bean.getDatas().getList());
                                        if(list.size()==0){
                                            XRecyclerView_operatingStatisticsQZ.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    // An empty page is past the last one: no more to load.
                                    if (bean.getDatas().getList().isEmpty()) {
                                        XRecyclerView_operatingStatisticsQZ.setNoMore(true);
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed; the list and the header keep their
                            // contents.
                            e.printStackTrace();
                        }

                    }

                });

    }
}
