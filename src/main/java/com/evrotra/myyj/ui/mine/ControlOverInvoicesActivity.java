/*
 * Shows the user's invoices in a paged pull-to-refresh XRecyclerView, deletes an invoice when its
 * item is clicked, and opens ControlOverInvoicesAddActivity to add one. LoadControlOverInvoices
 * runs from initView, from every onResume, on pull-refresh (mode 0) and on load-more (mode 1).
 * page tracks the last page asked for, and start is the curpage actually sent. invoicesBean and
 * adapter are shared: page-1 replies replace both, later pages append to invoicesBean's list, and
 * LoadDel removes a row from that list by position. Because onResume also runs after onCreate, the
 * first open sends two page-1 requests, and coming back from the add screen reloads the list.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.ControlOverInvoicesXrListAdapter;
import com.evrotra.myyj.bean.InvoiceDeleteBean;
import com.evrotra.myyj.bean.InvoicesBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

//发票管理

public class ControlOverInvoicesActivity extends AppCompatActivity {
    private XRecyclerView XRecyclerView_controlOverInvoices;
    private MyShopApplication myApplication;
    private TextView tv_controlOverInvoices_add;
    /**
     * Last page requested. Pull-refresh resets it to 1 and load-more adds 1. onResume passes it
     * with mode 0, so it does not affect that request.
     */
    int page=1;
    /**
     * Value sent as "curpage". It is set from mode and page at the start of every load.
     */
    int start=1;
    /**
     * Rebuilt on every page-1 reply, which also re-registers the item click listener. Load-more
     * only notifies this adapter.
     */
    ControlOverInvoicesXrListAdapter adapter;
    /**
     * Holds the list that the adapter shows and that item positions index into.
     */
    InvoicesBean invoicesBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_control_over_invoices_view);
        initView();

    }

    private void initView() {
        myApplication=  (MyShopApplication) getApplicationContext();
        XRecyclerView_controlOverInvoices=findViewById(R.id.XRecyclerView_controlOverInvoices);

        tv_controlOverInvoices_add=findViewById(R.id.tv_controlOverInvoices_add);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        XRecyclerView_controlOverInvoices.setLayoutManager(linearLayoutManager);
        XRecyclerView_controlOverInvoices.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        XRecyclerView_controlOverInvoices.getDefaultFootView().setLoadingHint("加载中...");
        XRecyclerView_controlOverInvoices.getDefaultFootView().setNoMoreHint("加载完毕");

        XRecyclerView_controlOverInvoices.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);

        XRecyclerView_controlOverInvoices.setPullRefreshEnabled(true);
        XRecyclerView_controlOverInvoices.setLoadingMoreEnabled(true);



        // First page-1 load; onResume, which follows onCreate, sends another.
        LoadControlOverInvoices(0,page);//获取发票列表


        XRecyclerView_controlOverInvoices.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Resetting page here makes the next load-more ask for page 2.
                page = 1;
                LoadControlOverInvoices(0,page);//发票列表
                XRecyclerView_controlOverInvoices.refreshComplete();
            }

            @Override
            public void onLoadMore() {

                // For example, after a refresh page is 1, so the first load-more sends curpage 2
                // and the next sends 3. onResume does not reset page. After two load-mores (page
                // 3), a resume reloads page 1 and the next load-more still asks for 4.
                page = page + 1;

                LoadControlOverInvoices(1,page);
                XRecyclerView_controlOverInvoices.refreshComplete();
            }
        });


        //添加发票
        tv_controlOverInvoices_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ControlOverInvoicesActivity.this,ControlOverInvoicesAddActivity.class);
                startActivity(intent);


            }
        });



        ImageView iv_controlOverInvoices_back=findViewById(R.id.iv_controlOverInvoices_back);
        iv_controlOverInvoices_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadControlOverInvoices(0,page);//发票列表

    }

    /**
     * mode 0 sets start to 1, and 1 sets start to pages. Any other value leaves
     * start unchanged.
     */
    private void LoadControlOverInvoices( int mode, int pages) {
        if (mode == 0) { //0 刷新
            start = 1;
        } else if (mode == 1) { //上啦加载更多
            start = pages;
        }

        // POST with the login key and curpage, set from start.
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=member_invoice&op=invoice_list")
                .addParams("key", myApplication.getLoginKey())
                .addParams("curpage", String.valueOf(start))
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {

                        LogUtils.e("发票管理列表","=="+response);
                        // A further page (mode 1) joins the rows shown; page 1 replaces invoicesBean, and a
                        // new adapter is built from it.
                        InvoicesBean bean = new Gson().fromJson(response, InvoicesBean.class);
                        // A mode-1 reply whose code is not 200, or whose invoice list is null,
                        // does not append. It falls through to the page-1 path and replaces
                        // invoicesBean.
                        if (mode == 1 && bean.getCode() == 200 && bean.getDatas().getInvoice_list() != null) {
                            invoicesBean.getDatas().getInvoice_list().addAll(bean.getDatas().getInvoice_list());
                            // Asks the existing adapter to redraw after new rows are appended to
                            // invoicesBean's list.
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        invoicesBean = bean;
                        if(invoicesBean.getCode()==200){

                            // A new adapter is built over the freshly parsed list and set on the
                            // view, which drops any rows appended earlier.
                            adapter = new ControlOverInvoicesXrListAdapter(ControlOverInvoicesActivity.this, invoicesBean.getDatas().getInvoice_list());

                            XRecyclerView_controlOverInvoices.setAdapter(adapter);
                            adapter.setOnItemClickListener(new ControlOverInvoicesXrListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // position indexes invoicesBean's current list. LoadDel later removes
                                    // that same index, so the list must not change between the
                                    // click and the delete reply.
                                    LoadDel(invoicesBean.getDatas().getInvoice_list().get(position).getInv_id(),position);

                                }
                            });

                        }


                    }

                    // Request failures are ignored, so the current list stays on screen.
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }

    //删除
    private void LoadDel(String inv_id, int position) {

        // Sends only the invoice id. position is carried into the callback so that the matching
        // row can be removed locally without reloading.
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=member_invoice&op=invoice_del")
                .addParams("key", myApplication.getLoginKey())
                .addParams("inv_id",inv_id)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {

                        LogUtils.e("发票管理删除=="+response);
                        InvoiceDeleteBean bean = new Gson().fromJson(response, InvoiceDeleteBean.class);
                        // Only a 200 reply removes the row and shows the Toast. Any other code, or
                        // a failed request, leaves the list unchanged and shows nothing.
                        if(bean.getCode()==200){
                            //刷新列表
                                invoicesBean.getDatas().getInvoice_list().remove(position);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(ControlOverInvoicesActivity.this,"删除成功",Toast.LENGTH_SHORT).show();


                        }


                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }
}
