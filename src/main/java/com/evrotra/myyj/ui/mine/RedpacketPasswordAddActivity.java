/*
 * Lets the member claim a red packet by its card password. The submit button posts pwd_code with
 * the login key; on code 200 it shows a message, opens the red packet list and closes. The list
 * button switches to the list screen the same way, so the two screens replace each other rather
 * than stack.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;

import java.util.HashMap;

//领取红包：输入红包卡密
public class RedpacketPasswordAddActivity extends BaseActivity {

    private MyShopApplication myApplication;
    private EditText editRedpacketPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_password_add);
        setCommonHeader("");
        myApplication = (MyShopApplication) getApplicationContext();
        editRedpacketPassword = findViewById(R.id.editRedpacketPassword);
        Button btnRedpacketList = findViewById(R.id.btnRedpacketList);
        Button btnRedpacketPasswordAdd = findViewById(R.id.btnRedpacketPasswordAdd);
        // Shown as activated, which marks this screen's own button of the pair.
        btnRedpacketPasswordAdd.setActivated(true);
        btnRedpacketList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedpacketPasswordAddActivity.this, RedpacketListActivity.class));
                // finish after starting the list, so going back does not return here.
                finish();
            }
        });
        findViewById(R.id.btnRedpacketSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRedpacket();
            }
        });
    }

    /** The red packet of the typed card password becomes the member's; the list then shows it. */
    private void addRedpacket() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The code is trimmed. An empty code is still sent and left for the server to refuse.
        params.put("pwd_code", editRedpacketPassword.getText().toString().trim());
        RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_redpacket&op=rp_pwex",
                params, myApplication, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        // Any other code shows the server's error and keeps the typed code for
                        // another try.
                        if (data.getCode() == 200) {
                            ShopHelper.showMessage(RedpacketPasswordAddActivity.this, "领取成功");
                            // Opens the list anew so the claimed packet appears in it.
                            startActivity(new Intent(RedpacketPasswordAddActivity.this, RedpacketListActivity.class));
                            finish();
                        } else {
                            ShopHelper.showApiError(RedpacketPasswordAddActivity.this, data.getJson());
                        }
                    }
                });
    }
}
