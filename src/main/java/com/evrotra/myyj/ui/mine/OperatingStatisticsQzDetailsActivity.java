/*
 * Shows the rows that the getTzList endpoint returns for the parent_id received in the launching
 * intent, under a title taken from the intent's t_name, with pull-to-refresh and load-more.
 * onCreate reads parent_id and then calls initView, which wires the views, sends the first request
 * and installs the loading listener. Every fetch goes through LoadOperatingStatisiticsDetails,
 * whose downorup flag chooses between replacing the list with page 1 and appending a further page.
 * The fields page, start, list and adapter are shared by the listener, the loader and its
 * callbacks.
 */
package com.evrotra.myyj.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.OperatingStatisticsQzDetailsXrListAdapter;
import com.evrotra.myyj.bean.GetTZListBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingStatisticsQzDetailsActivity extends AppCompatActivity {

    private MyShopApplication myApplication;
    private ImageView tv_operatingStatisticsQZDetails_back;
    private TextView tv_operatingStatisticsQZDetails_title;
    XRecyclerView XRecyclerView_operatingStatisticsQzDetails;
    OperatingStatisticsQzDetailsXrListAdapter adapter;
    /**
     * Rows held by the adapter. Appending loads extend this same instance, so it must stay the
     * list the adapter was built with.
     */
    List<GetTZListBean.DatasBean> list;
    /**
     * Page last asked for: reset to 1 on refresh, raised before each load-more and lowered again
     * when that load-more fails.
     */
    int page = 1;
    /**
     * Sent with every request. It is read in onCreate before initView, so it is set before the
     * first load.
     */
    String parent_id="";
    /**
     * Page actually sent to the server: 1 for a replacing load, otherwise the page passed in.
     */
    int start = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_operating_statistics_qz_details_view);
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        parent_id =getIntent().getStringExtra("parent_id");
        initView();
    }

    private void initView(){

        myApplication = (MyShopApplication) getApplicationContext();

        tv_operatingStatisticsQZDetails_back = findViewById(R.id.tv_operatingStatisticsQZDetails_back);
        tv_operatingStatisticsQZDetails_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String t_name = getIntent().getStringExtra("t_name");

        tv_operatingStatisticsQZDetails_title = findViewById(R.id.tv_operatingStatisticsQZDetails_title);
        // Concatenating with an empty string turns a missing t_name into the text "null".
        tv_operatingStatisticsQZDetails_title.setText(""+t_name);

        XRecyclerView_operatingStatisticsQzDetails=findViewById(R.id.XRecyclerView_operatingStatisticsQzDetails);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        XRecyclerView_operatingStatisticsQzDetails.setLayoutManager(layoutManager);

        XRecyclerView_operatingStatisticsQzDetails.getDefaultFootView().setLoadingHint("加载中...");

        XRecyclerView_operatingStatisticsQzDetails.getDefaultFootView().setNoMoreHint("- 到底了 -");

        XRecyclerView_operatingStatisticsQzDetails.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        XRecyclerView_operatingStatisticsQzDetails.setPullRefreshEnabled(true); //是否有下拉刷新
        XRecyclerView_operatingStatisticsQzDetails.setLoadingMoreEnabled(true);

        // The first load asks for page 1 in replace mode; its reply arrives asynchronously after
        // initView returns.
        LoadOperatingStatisiticsDetails(0,page);

        XRecyclerView_operatingStatisticsQzDetails.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 2000 ms, then resets page to 1 and reloads. refreshComplete runs
                // as soon as the request is sent, before the reply comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        LoadOperatingStatisiticsDetails(0,page);
                        XRecyclerView_operatingStatisticsQzDetails.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // A load-more raises page first, for example from 2 to 3, then asks for page 3 in
                // append mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        LoadOperatingStatisiticsDetails(1,page);
                        XRecyclerView_operatingStatisticsQzDetails.refreshComplete();

                    }
                }, 2000);
            }
        });

    }


    /**
     * The parameter page shadows the field, so onError lowers the field through the outer class
     * name.
     */
    private void LoadOperatingStatisiticsDetails(int downorup,int page) {
        if(downorup==0){
            start =1;
        }else if(downorup==1){
            start = page;
        }

        // Logs the request as a URL, although page and parent_id travel in the POST body.
        Log.e("区长详情url==","https://www.shop-portal.example/mp_api/index.php?act=member_extend&op=getTzList"+"&page="+start+"&parent_id="+parent_id);

        // Posts the login key, the page, a fixed limit of 10 rows and the parent_id; the request
        // is tagged with this activity.
        OkHttpUtils
                .post()
                .url("https://www.shop-portal.example/mp_api/index.php?act=member_extend&op=getTzList")
                .addParams("key", myApplication.getLoginKey())
                .addParams("page", start+"")
                .addParams("limit", "10")
                .addParams("parent_id", parent_id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged. The list keeps its old rows, and a further
                        // page that failed is asked again next time.
                        LogUtils.e("区长详情e=="+e);
                        // For example, if the request for page 3 fails, page falls back to 2, so
                        // the next load-more asks for page 3 again.
                        if (downorup == 1) {
                            OperatingStatisticsQzDetailsActivity.this.page--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("区长详情=="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 is parsed. Other codes leave the list untouched, and a
                            // missing code or malformed JSON ends in the catch below.
                            if(jsonObject.getInt("code") == 200){
                                GetTZListBean bean = new Gson().fromJson(response, GetTZListBean.class);
                                // datas here is the row list itself, with no nested list object. A
                                // replacing load builds a new adapter over it, discarding earlier
                                // rows. Both branches do the same thing for empty and non-empty
                                // pages.
                                if (downorup == 0) {

                                    list = bean.getDatas();

                                    if(list.size()>0){

                                        // The adapter also receives the login key along with the
                                        // rows.
                                        adapter = new OperatingStatisticsQzDetailsXrListAdapter(OperatingStatisticsQzDetailsActivity.this, list,myApplication.getLoginKey());

                                        XRecyclerView_operatingStatisticsQzDetails.setAdapter(adapter);
                                    }else {
                                        adapter = new OperatingStatisticsQzDetailsXrListAdapter(OperatingStatisticsQzDetailsActivity.this, bean.getDatas(),myApplication.getLoginKey());
                                        XRecyclerView_operatingStatisticsQzDetails.setAdapter(adapter);
                                    }


                                } else if (downorup == 1) {
                                    // New rows are added only when the current list already has
                                    // some, and then the whole adapter is redrawn.
                                    if(list.size()>0){
                                        list.addAll(bean.getDatas());
                                        if(list.size()==0){
                                            XRecyclerView_operatingStatisticsQzDetails.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    // An empty page is past the last one: no more to load.
                                    if (bean.getDatas().isEmpty()) {
                                        XRecyclerView_operatingStatisticsQzDetails.setNoMore(true);
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed; the rows already shown stay on
                            // screen.
                            e.printStackTrace();
                        }

                    }

                });

    }
}
