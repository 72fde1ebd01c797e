/*
 * Collects a new invoice and posts it to the server. Two ImageViews act as a pair of choices that
 * set inv_title_select to "person" or "company", and two EditTexts supply the title and content.
 * Save copies both fields into inv_title and inv_content and stops with a Toast if either is
 * empty. Then LoadSave posts the three values with the login key, and on code 200 it shows a Toast
 * and finishes, returning to the list screen that opened it.
 */
package com.evrotra.myyj.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.InvoiceAddBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

//发票管理-添加

public class ControlOverInvoicesAddActivity extends AppCompatActivity {
    private ImageView iv_controlOverInvoicesAdd_geren;
    private ImageView iv_controlOverInvoicesAdd_gongsi;
    /**
     * Sent as inv_title_select. It stays "person" until a choice is tapped, and only "person" or
     * "company" are ever assigned.
     */
    String inv_title_select="person";
    /**
     * inv_title and inv_content are copied from the EditTexts when save is tapped. LoadSave reads
     * these fields, so they must be set before it runs.
     */
    String inv_title="";
    String inv_content="";
    private MyShopApplication myApplication;
    EditText et_controlOverInvoices_invTitle;
    private EditText et_controlOverInvoices_invContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_control_over_invoices_add_view);
        initView();

    }

    private void initView() {
        myApplication=  (MyShopApplication) getApplicationContext();
        ImageView iv_controlOverInvoicesAdd_back=findViewById(R.id.iv_controlOverInvoicesAdd_back);
        iv_controlOverInvoicesAdd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        iv_controlOverInvoicesAdd_geren=findViewById(R.id.iv_controlOverInvoicesAdd_geren);
        iv_controlOverInvoicesAdd_gongsi=findViewById(R.id.iv_controlOverInvoicesAdd_gongsi);
        et_controlOverInvoices_invTitle =findViewById(R.id.et_controlOverInvoices_invTitle);
        et_controlOverInvoices_invContent=findViewById(R.id.et_controlOverInvoices_invContent);
        TextView tv_controlOverInvoices_save=findViewById(R.id.tv_controlOverInvoices_save);

        //个人
        iv_controlOverInvoicesAdd_geren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the two icons so that only the tapped choice shows the selected image.
                iv_controlOverInvoicesAdd_geren.setImageResource(R.mipmap.ic_shangjiaruzhu_xuanzhong);
                iv_controlOverInvoicesAdd_gongsi.setImageResource(R.mipmap.nc_check_off);

                inv_title_select="person";

            }
        });

        //公司
        iv_controlOverInvoicesAdd_gongsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_controlOverInvoicesAdd_geren.setImageResource(R.mipmap.nc_check_off);
                iv_controlOverInvoicesAdd_gongsi.setImageResource(R.mipmap.ic_shangjiaruzhu_xuanzhong);

                inv_title_select="company";

            }
        });


        //保存
        tv_controlOverInvoices_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read on every tap, so edits made after a failed check are picked
                // up on the next try.
                inv_title=et_controlOverInvoices_invTitle.getText().toString();
                inv_content=et_controlOverInvoices_invContent.getText().toString();
                // TextUtils.isEmpty is true only for null or a zero-length string. A title of only
                // spaces, such as "  ", passes this check and is sent.
                if (TextUtils.isEmpty(inv_title)) {
                    Toast.makeText(ControlOverInvoicesAddActivity.this,"发票抬头不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(inv_content)) {
                    Toast.makeText(ControlOverInvoicesAddActivity.this,"发票内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                LoadSave();//保存

            }
        });

    }

    //保存
    private void LoadSave() {
        // Posts the login key with the choice, title and content.
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=member_invoice&op=invoice_add")
                .addParams("key", myApplication.getLoginKey())
                .addParams("inv_title_select",inv_title_select)
                .addParams("inv_title",inv_title)
                .addParams("inv_content",inv_content)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {

                        LogUtils.e("发票管理添加=="+response);
                        InvoiceAddBean bean = new Gson().fromJson(response, InvoiceAddBean.class);
                        // A reply whose code is not 200, or a failed request, leaves the form open
                        // without any message.
                        if(bean.getCode()==200){
                            Toast.makeText(ControlOverInvoicesAddActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            // finish() returns to ControlOverInvoicesActivity, whose onResume
                            // reloads the list and shows the new invoice.
                            finish();//刷新列表
                        }


                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }
}
