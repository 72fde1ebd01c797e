/*
 * Collects bank card details and submits them to the server to bind a card. The submit handler
 * reads the five inputs at click time and stops at the first empty field with a toast. Otherwise
 * it calls bindCard, which sends the values with the login key in an asynchronous POST. The reply
 * decides whether the screen closes.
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

public class BindBankCardActivity extends BaseActivity {
    private MyShopApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        setCommonHeader("绑定银行卡");
        // The cast assumes the application class is MyShopApplication; this instance supplies the
        // login key and is passed to the request.
        myApplication = (MyShopApplication) getApplicationContext();
        EditText nameEdit = findViewById(R.id.et_name);
        EditText idCardEdit = findViewById(R.id.et_id_card);
        EditText cardEdit = findViewById(R.id.et_card);
        EditText bankNameEdit = findViewById(R.id.et_bank_name);
        EditText phoneEdit = findViewById(R.id.et_phone);
        findViewById(R.id.bt_submit).setOnClickListener(v -> {
            String name = nameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            String card = cardEdit.getText().toString();
            String bankName = bankNameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            // Only emptiness is checked, so a value of spaces passes; the checks run in on-screen
            // field order and the first failure returns before any request is sent.
            if (name.isEmpty()) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (idCard.isEmpty()) {
                Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (card.isEmpty()) {
                Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (bankName.isEmpty()) {
                Toast.makeText(this, "请输入银行名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
                return;
            }
            bindCard(name,idCard,card,bankName,phone);
        });

    }
    public void bindCard(String name,String idCard,String card,String bankName,String phone){
        HashMap<String,String> params = new HashMap<>();
        // The login key identifies the user; the remaining keys carry the form values under the
        // names the endpoint expects.
        params.put("key", myApplication.getLoginKey());
        params.put("phone", phone);
        params.put("card_name", name);
        params.put("cert_id", idCard);
        params.put("card_no", card);
        params.put("bank_name", bankName);

        RemoteDataHandler.asyncLoginPostDataString("https://fz.shop.example/api/mall/bindCard", params, myApplication, data -> {
            // A code of 1 means success and closes the screen; any other code leaves the form open
            // and shows the server's message.
            if (data.getCode() == 1) {
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
