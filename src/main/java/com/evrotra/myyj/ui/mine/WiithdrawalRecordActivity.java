/*
 * Shows the user's withdrawal records in a list filtered by status, loading them page by page from
 * the shop server. onCreate wires the list and four filter tabs, then starts the first load. A
 * pull-to-refresh, a load-more or a tab click sets page and status and calls loadPage. Its
 * callback parses the returned array with jsonToArrayList and either replaces or extends the
 * shared list the adapter draws from. The fields status and page are the request state read by
 * every load, so they must be set before loadPage runs.
 */
package com.evrotra.myyj.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.WithdrawalRecordAdapter;
import com.evrotra.myyj.bean.WithdrawalRecordBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WiithdrawalRecordActivity extends BaseActivity implements View.OnClickListener {
    private MyShopApplication myApplication;
    /**
     * Status filter sent with each request; empty for the all tab, otherwise "0", "1" or "2" as
     * set in onClick.
     */
    private String status="";
    /**
     * Page number starting at 1; reset to 1 by refresh and tab clicks, raised by load-more, and
     * stepped back when a further page fails.
     */
    private int page=1;
    private View viewAll,viewWait,viewSuccess,viewFail;
    private XRecyclerView rlv;
    /**
     * The one list handed to the adapter in onCreate; every load changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<WithdrawalRecordBean.DataDTO> list;
    private WithdrawalRecordAdapter withdrawalRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        setCommonHeader("提现记录");

        myApplication = (MyShopApplication) getApplicationContext();

        rlv = findViewById(R.id.xrlv);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        // Load-more stays off until a full page of 10 records has arrived, so a short first page
        // shows no load-more footer.
        rlv.setLoadingMoreEnabled(false);
        list = new ArrayList<>();
        withdrawalRecordAdapter = new WithdrawalRecordAdapter(this,list);
        rlv.setAdapter(withdrawalRecordAdapter);
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage();
            }
            @Override
            public void onLoadMore() {
                page++;
                loadPage();
            }
        });

        viewAll = findViewById(R.id.view_all);
        viewWait = findViewById(R.id.view_wait);
        viewSuccess = findViewById(R.id.view_success);
        viewFail = findViewById(R.id.view_fail);
        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.rl_wait).setOnClickListener(this);
        findViewById(R.id.rl_success).setOnClickListener(this);
        findViewById(R.id.rl_fail).setOnClickListener(this);

        // Triggers onRefresh on the listener set above, which makes the first request with page 1
        // and the empty status.
        rlv.refresh();
    }

    public void loadPage() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", myApplication.getLoginKey());
        params.put("status", status);
        params.put("page", page);
        RemoteDataHandler.asyncLoginPostDataString("https://shop.example/api/mall/withdrawlist", params, myApplication, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData responseData) {
                if (responseData.getCode() == 1) {
                    // Page 1 replaces the list: old rows, possibly from another tab, are cleared
                    // before the new ones are added; later pages append.
                    if (page == 1) {
                        rlv.refreshComplete();
                        list.clear();
                    } else {
                        rlv.loadMoreComplete();
                    }
                    ArrayList<WithdrawalRecordBean.DataDTO> lsAdd = jsonToArrayList(responseData.getJson());
                    // A page counts as full at exactly 10 records: 10 turns load-more on, while a
                    // shorter page beyond the first (say 4 records on page 3) marks the end. A
                    // short first page changes neither setting.
                    if (lsAdd.size() == 10) {
                        rlv.setLoadingMoreEnabled(true);
                    } else if (page>1) {
                        rlv.setNoMore(true);
                    }
                    list.addAll(lsAdd);
                    withdrawalRecordAdapter.notifyDataSetChanged();
                }else{
                    // A refused or failed load ends its spinner too; a further page is asked again
                    // at the next load-more.
                    if (page == 1) {
                        rlv.refreshComplete();
                    } else {
                        rlv.loadMoreComplete();
                        page--;
                    }
                    Toast.makeText(WiithdrawalRecordActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns a JSON array text into records, reading six fields from each element. A text that is
     * not an array gives an empty list; an element missing any field or holding a non-integer
     * status stops the loop, keeping only the records before it.
     */
    public ArrayList<WithdrawalRecordBean.DataDTO> jsonToArrayList(String json){
        // Local list shadowing the field; the caller adds its contents to the field.
        ArrayList<WithdrawalRecordBean.DataDTO> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject record;
            WithdrawalRecordBean.DataDTO dataDTO;
            int jsonArraySize = jsonArray.length();
            for (int i = 0; i < jsonArraySize; i++) {
                record = jsonArray.getJSONObject(i);
                dataDTO = new WithdrawalRecordBean.DataDTO();
                dataDTO.setMerOrderId(record.getString("merOrderId"));
                dataDTO.setBankAcctNo(record.getString("bankAcctNo"));
                dataDTO.setAmount(record.getString("amount"));
                dataDTO.setStartTime(record.getString("startTime"));
                dataDTO.setStatus(record.getInt("status"));
                dataDTO.setTxt(record.getString("txt"));
                list.add(dataDTO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each tab shows only its own indicator view, sets its status filter and loads page 1.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_all) {
            viewAll.setVisibility(View.VISIBLE);
            viewWait.setVisibility(View.GONE);
            viewSuccess.setVisibility(View.GONE);
            viewFail.setVisibility(View.GONE);

            status = "";
            page = 1;
            loadPage();
        } else if (v.getId() == R.id.rl_wait) {
            viewAll.setVisibility(View.GONE);
            viewWait.setVisibility(View.VISIBLE);
            viewSuccess.setVisibility(View.GONE);
            viewFail.setVisibility(View.GONE);

            status = "0";
            page = 1;
            loadPage();
        } else if (v.getId() == R.id.rl_success) {
            viewAll.setVisibility(View.GONE);
            viewWait.setVisibility(View.GONE);
            viewSuccess.setVisibility(View.VISIBLE);
            viewFail.setVisibility(View.GONE);

            status = "1";
            page = 1;
            loadPage();
        } else if (v.getId() == R.id.rl_fail) {
            viewAll.setVisibility(View.GONE);
            viewWait.setVisibility(View.GONE);
            viewSuccess.setVisibility(View.GONE);
            viewFail.setVisibility(View.VISIBLE);

            status = "2";
            page = 1;
            loadPage();
        }
    }
}
