/*
 * Shows the member's unused red packets in a pull-to-refresh list that pages through a remote list
 * endpoint. onCreate wires the adapter and list listener, then loads page 1. loadingListData posts
 * the login key and, on a 200 response, replaces the entries for page 1 or appends them for later
 * pages, then turns pull-to-load on or off from the server's has-more flag. onRefresh and
 * onLoadMore each wait one second, then reset or advance the shared curpage before loading again.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.RedpacketListViewAdapter;
import com.evrotra.myyj.bean.RedpacketInfo;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.XListView;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//我的红包
public class RedpacketListActivity extends BaseActivity implements XListView.IXListViewListener {

    private MyShopApplication myApplication;
    private ArrayList<RedpacketInfo> hongbaoLists;
    private XListView listViewID;
    private Handler mXLHandler;
    /**
     * Page number starting at 1, shared by the refresh and load-more callbacks; the value 1 tells
     * the response handler to clear the list before appending.
     */
    public int curpage = 1;
    private RedpacketListViewAdapter adapter;
    /**
     * Has-more flag from the last successful response; onLoadMore advances curpage only while it
     * is true.
     */
    boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_list);
        setCommonHeader("");
        setTabButton();
        myApplication = (MyShopApplication) getApplicationContext();
        hongbaoLists = new ArrayList<RedpacketInfo>();
        listViewID = findViewById(R.id.listViewID);
        adapter = new RedpacketListViewAdapter(this);
        mXLHandler = new Handler();
        listViewID.setAdapter(adapter);
        listViewID.setXListViewListener(this);
        // Paging stays off until a response reports more pages, so the load-more footer cannot
        // trigger before the first page arrives.
        listViewID.setPullLoadEnable(false);

        loadingListData();
    }

    private void setTabButton() {
        Button btnRedpacketList = findViewById(R.id.btnRedpacketList);
        Button btnAddRedpacketPassword = findViewById(R.id.btnRedpacketPasswordAdd);
        // Marks this screen's tab as active; the other tab starts the password-add screen and
        // finishes this one instead of stacking on it.
        btnRedpacketList.setActivated(true);
        btnAddRedpacketPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedpacketListActivity.this, RedpacketPasswordAddActivity.class));
                finish();
            }
        });
    }

    public void loadingListData() {
        // curpage is read when the URL is built, so callers must set it before calling.
        String url = "https://www.shop.example/mp_api/index.php?act=member_redpacket&op=redpacket_list&page=10&curpage=" + curpage + "&rp_state=unused";
        HashMap<String, Object> params = new HashMap();
        params.put("key", myApplication.getLoginKey());
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        listViewID.setRefreshTime(sdf.format(nowTime));
        RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // The refresh indicator is stopped for every response code, including failures.
                listViewID.stopRefresh();
                Log.e("TAG", "data==" + data);
                if (data.getCode() == 200) {
                    hasMore = data.isHasMore();
                    if (!data.isHasMore()) {
                        listViewID.setPullLoadEnable(false);
                    } else {
                        listViewID.setPullLoadEnable(true);
                    }
                    // Page 1 means a first load or a refresh, so old entries are cleared to avoid
                    // duplicates; later pages append, so after pages 1 and 2 the list holds the
                    // entries of both.
                    if (curpage == 1) {
                        hongbaoLists.clear();
                    }
                    String jsonString = data.getJson();
                    Log.e("tag", jsonString + "红包");
                    try {
                        hongbaoLists.addAll(RedpacketInfo.newInstanceList(new JSONObject(jsonString).getString("redpacket_list")));
                        // The adapter receives the same list object on every call and is then told
                        // to redraw.
                        adapter.setList(hongbaoLists);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-200 code keeps the existing entries and only shows a short toast.
                    Toast.makeText(RedpacketListActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The Handler was created in onCreate on the main thread, so curpage and the list are
        // changed on that thread after the one-second delay.
        mXLHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // a refresh starts again from the first page
                curpage = 1;
                loadingListData();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mXLHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This check stops a pull after the last page from requesting a page beyond the
                // end.
                if (hasMore) {
                    curpage++;
                    loadingListData();
                }
            }
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_redpacket_list, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
