/*
 * Lists the member's chat contacts. onCreate sets up the list and its tap handler, then
 * loadFriends posts a logged-in request and fills the shared friends list from the reply's "list"
 * array. Each row keeps u_id, u_name, t_msg and time, and the adapter shows the last three. A tap
 * reads u_id from the same row and opens the chat page in CommonWebActivity with the member's
 * login key.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ui.common.CommonWebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息: the member's chat contacts with their latest message; a contact opens the chat page.
 */
public class IMFriendsListActivity extends BaseActivity {
    /**
     * Holds the login key. It is set in onCreate, before any request or tap uses it.
     */
    private MyShopApplication myApplication;
    /**
     * Rows shown by the adapter, one map of string fields per contact; their positions match the
     * list view's rows.
     */
    private final ArrayList<Map<String, String>> friends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_friends_list);
        setCommonHeader("消息");
        myApplication = (MyShopApplication) getApplicationContext();
        ListView listView = findViewById(R.id.lv_im_friends);
        // While there are no contacts, including before the reply arrives, the empty view shows in
        // place of the list.
        listView.setEmptyView(findViewById(R.id.tv_im_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IMFriendsListActivity.this, CommonWebActivity.class);
                // t_id is the tapped contact's u_id, and goods_id is left empty.
                intent.putExtra("url", "https://www.shop.example/m//tmpl/member/chat_info.html?goods_id=&t_id="
                        + friends.get(position).get("u_id") + "&key=" + myApplication.getLoginKey());
                startActivity(intent);
            }
        });
        loadFriends(listView);
    }

    private void loadFriends(final ListView listView) {
        HashMap<String, Object> params = new HashMap<>();
        RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_chat&op=get_user_list",
                params, myApplication, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        // Any code other than 200 shows the server's error and leaves the list as
                        // it was.
                        if (data.getCode() != 200) {
                            ShopHelper.showApiError(IMFriendsListActivity.this, data.getJson());
                            return;
                        }
                        try {
                            JSONArray list = new JSONObject(data.getJson()).getJSONArray("list");
                            // Cleared before filling, so a repeated load does not append duplicate
                            // rows.
                            friends.clear();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject friend = list.getJSONObject(i);
                                Map<String, String> row = new HashMap<>();
                                for (String field : new String[]{"u_id", "u_name", "t_msg", "time"}) {
                                    // optString gives "" for a missing field, so every row has all
                                    // four keys.
                                    row.put(field, friend.optString(field));
                                }
                                friends.add(row);
                            }
                            // A new adapter is set on each load; it binds u_name, t_msg and time
                            // to the three text views in that order.
                            listView.setAdapter(new SimpleAdapter(IMFriendsListActivity.this, friends, R.layout.listview_im_friend_item,
                                    new String[]{"u_name", "t_msg", "time"}, new int[]{R.id.tv_im_name, R.id.tv_im_msg, R.id.tv_im_time}));
                        } catch (JSONException e) {
                            // Malformed JSON shows the generic load error, and the list keeps
                            // whatever was set before.
                            ShopHelper.showMessage(IMFriendsListActivity.this, getString(R.string.load_error));
                        }
                    }
                });
    }
}
