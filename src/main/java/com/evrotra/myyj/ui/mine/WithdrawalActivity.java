/*
 * Lets the user withdraw from their balance: it fetches the withdrawable, frozen and
 * already-withdrawn amounts, checks an entered amount against the withdrawable one and posts the
 * request. onCreate wires the buttons and calls withdrawalFind; onClick validates the amount
 * before calling withdrawal, whose success calls withdrawalFind again. The field sumMoney carries
 * the last withdrawable amount from withdrawalFind to the "all" button and to the check in
 * onClick.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.http.RemoteDataHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private MyShopApplication myApplication;
    /**
     * Withdrawable amount as text; stays "0.00" until withdrawalFind succeeds, so before that any
     * positive amount is refused.
     */
    private String sumMoney = "0.00";
    private TextView tvWithdrawalMoney, tvDjMoney, tvAlreadyMoney;
    private EditText etWithdrawalMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        setCommonHeader("提现");

        myApplication = (MyShopApplication) getApplicationContext();

        TextView tvWithdrawalRecord = findViewById(R.id.tv_withdrawal_record);
        // Underlines the record link by setting the paint's flags to the underline flag.
        tvWithdrawalRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvWithdrawalMoney = findViewById(R.id.tv_withdrawal_money);
        etWithdrawalMoney = findViewById(R.id.et_withdrawal_money);
        // Focuses the amount field so typing can start at once.
        etWithdrawalMoney.setFocusable(true);
        etWithdrawalMoney.setFocusableInTouchMode(true);
        etWithdrawalMoney.requestFocus();
        tvDjMoney = findViewById(R.id.tv_dj_money);
        tvAlreadyMoney = findViewById(R.id.tv_already_withdrawal);
        tvWithdrawalRecord.setOnClickListener(this);
        findViewById(R.id.tv_bind_bank).setOnClickListener(this);
        findViewById(R.id.tv_all_money).setOnClickListener(this);
        findViewById(R.id.bt_withdrawal).setOnClickListener(this);
        withdrawalFind();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_all_money){
            etWithdrawalMoney.setText(sumMoney);
            // Puts the cursor after the filled-in amount.
            etWithdrawalMoney.setSelection(etWithdrawalMoney.getText().length());
        }else if(v.getId()==R.id.tv_bind_bank){
            startActivity(new Intent(WithdrawalActivity.this,BindBankCardActivity.class));
        }else if(v.getId()==R.id.tv_withdrawal_record){
            startActivity(new Intent(WithdrawalActivity.this,WiithdrawalRecordActivity.class));
        }else if(v.getId()==R.id.bt_withdrawal){
            // An empty field is caught here, before parsing, with its own message.
            if(etWithdrawalMoney.getText().toString().isEmpty()){
                Toast.makeText(WithdrawalActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
                return;
            }
            // Both sides compare as doubles, so "100" against a balance of "100.00" passes while
            // "100.01" is refused; a text that is no number (a lone ".") is refused as well.
            double amount;
            try {
                amount = Double.parseDouble(etWithdrawalMoney.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(WithdrawalActivity.this,"请输入正确的提现金额",Toast.LENGTH_SHORT).show();
                return;
            }
            if(amount>Double.parseDouble(sumMoney)){
                Toast.makeText(WithdrawalActivity.this,"不得大于可提现金额",Toast.LENGTH_SHORT).show();
                return;
            }
            // The request sends the field text as typed, not the parsed double.
            withdrawal();
        }
    }

    public void withdrawalFind() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", myApplication.getLoginKey());
        RemoteDataHandler.asyncLoginPostDataString("https://shop.example/api/mall/withdrawFind", params, myApplication, responseData -> {
            if (responseData.getCode() == 1) {
                try {
                    JSONObject balances = new JSONObject(responseData.getJson());
                    // sumMoney is stored before the other two keys are read, so a reply lacking
                    // d_sumMoney or y_sumMoney still updates the limit used in onClick while
                    // leaving all three texts unchanged.
                    sumMoney = balances.getString("sumMoney");
                    String dsumMoney = balances.getString("d_sumMoney");
                    String ysumMoney = balances.getString("y_sumMoney");

                    tvWithdrawalMoney.setText(sumMoney);
                    // A tab character separates each amount from its label.
                    tvDjMoney.setText(dsumMoney+"\t冻结金额");
                    tvAlreadyMoney.setText(ysumMoney+"\t已提现金额");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On a refused reply the balances and sumMoney keep their previous values and the
                // server's message is shown.
                Toast.makeText(this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void withdrawal() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", myApplication.getLoginKey());
        params.put("amount", etWithdrawalMoney.getText().toString());
        RemoteDataHandler.asyncLoginPostDataString("https://shop.example/api/mall/withdraw", params, myApplication, responseData -> {
            if (responseData.getCode() == 1) {
                Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show();
                // Reloads the balances so sumMoney and the texts reflect the withdrawal; the field
                // is cleared right away, without waiting for that reply.
                withdrawalFind();
                etWithdrawalMoney.getText().clear();
            } else {
                Toast.makeText(this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
