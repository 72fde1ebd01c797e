/*
 * Shows the account management menu, where initView binds each row of the layout to a click
 * handler. The back icon closes the screen, the address row opens the address list with an
 * addressFlag extra, and the security row opens settings. Two more rows open CommonWebActivity
 * with a title, a page URL and a route_url flag.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evrotra.myyj.R;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.type.AddressListActivity;

/**
 * 账户管理
 */
public class AccountManagementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_managment_view);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_accountManagment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen, so the user returns to the one beneath it.
                finish();
            }
        });

        // Each row must exist in this layout, since the result of findViewById is used directly to
        // set the listener.
        LinearLayout ll_address = findViewById(R.id.btn_icon_address);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AccountManagementActivity.this, AddressListActivity.class);
                // The flag is passed as the string "0", so the receiving screen must read it as a
                // string extra.
                intent.putExtra("addressFlag","0");
                startActivity(intent);
            }
        });

        LinearLayout ll_security = findViewById(R.id.btn_icon_security);
        ll_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The security entry is handled by SettingActivity in this package.
                startActivity(new Intent(AccountManagementActivity.this, SettingActivity.class));
            }
        });

        LinearLayout ll_name = findViewById(R.id.btn_icon_name); // 实名认证
        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountManagementActivity.this, CommonWebActivity.class);
                // The certification and bank card rows differ only in title, URL and this flag,
                // true here and false below.
                intent.putExtra("route_url",true);
                intent.putExtra("title", "实名认证");
                intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_certification.html");
                startActivity(intent);
            }
        });

        LinearLayout ll_bank = findViewById(R.id.btn_icon_bank); // 银行卡
        ll_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountManagementActivity.this, CommonWebActivity.class);
                intent.putExtra("route_url",false);
                intent.putExtra("title", "银行卡");
                intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_bank.html");
                startActivity(intent);
            }
        });
    }
}
