/*
 * Collects a name, ID card number and phone number from a form and posts them, with the user's
 * login key, to register a receipt account. Submission stops at the first empty field with a
 * toast. The server's reply either closes the screen when its code is 1 or shows the server's
 * message.
 */
package com.evrotra.myyj.ui.mine;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.http.RemoteDataHandler;

import java.util.HashMap;

/**
 * 收款账户
 */
public class ReceiptActivity extends BaseActivity {

    /**
     * Set once in onCreate before the click listener exists, so bindReceipt can always read the
     * login key from it.
     */
    private MyShopApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        setCommonHeader("收款账户");

        myApplication = (MyShopApplication) getApplicationContext();

        EditText nameEdit = findViewById(R.id.et_name);
        EditText idCardEdit = findViewById(R.id.et_id_card);
        EditText phoneEdit = findViewById(R.id.et_phone);
        findViewById(R.id.bt_submit).setOnClickListener(v -> {
            String name = nameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            String phone = phoneEdit.getText().toString();

            // Checks run in the order name, ID card, phone, so only the first empty field is
            // reported; whitespace-only input passes because isEmpty does not trim.
            if (name.isEmpty()) {
                Toast.makeText(ReceiptActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if (idCard.isEmpty()) {
                Toast.makeText(ReceiptActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (phone.isEmpty()) {
                Toast.makeText(ReceiptActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            bindReceipt(name, idCard, phone);
        });
    }

    /**
     * 绑定收款账号
     */
    private void bindReceipt(String name, String idCard, String phone) {
        // Field text is sent unchanged; cert_type "00" and user_type 0 are the same in every
        // request.
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", myApplication.getLoginKey());
        map.put("phone", phone);
        map.put("user_name", name);
        map.put("cert_id", idCard);
        map.put("cert_type", "00");
        map.put("user_type", 0);
        RemoteDataHandler.asyncLoginPostDataString("https://mall-server.example/api/mall/sonRegister", map, myApplication,
                data -> {
                    // Only code 1 counts as success; any other code shows the server's message and
                    // leaves the form filled so the user can retry.
                    if (data.getCode() == 1) {
                        Toast.makeText(ReceiptActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ReceiptActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
