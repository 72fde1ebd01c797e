/*
 * Fetches the signed-in user's certification status from the server and either shows one of three
 * status panels or sends the user to another screen. onCreate runs initView before
 * LoadToAuthenticate, because the request reads myApplication for the login key and its callback
 * writes to the view fields. The reply is parsed twice: first as a JSONObject to check "code",
 * then with Gson into an AuthStepBean. The bean's Sh_status picks the visible panel or redirects,
 * and Area_lelve picks which activity the retry and detail buttons open. A non-200 code shows the
 * server's datas.error text in a Toast.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.AuthStepBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

//认证审核

public class CertificationAuditActivity extends AppCompatActivity {
    private ImageView iv_certificationAudit_back;
    /**
     * Application object cast from getApplicationContext(); its getLoginKey() value is sent as the
     * "key" parameter.
     */
    private MyShopApplication myApplication;
    /**
     * Gets a click listener only when Sh_status is "2"; in any other state, tapping it does
     * nothing.
     */
    private TextView tv_certificateAudit_rzShiBai_ChongXinSubmit;
    TextView tv_certificationAudit_title;
    TextView tv_certificateAudit_rzChengGong_content;
    /**
     * These three panels take turns: Sh_status "1", "2" and "3" each make exactly one of them
     * VISIBLE and hide the other two. Any other status leaves the visibility set by the layout.
     */
    LinearLayout ll_certificateAudit_rzShenHe;
    LinearLayout ll_certificateAudit_rzShiBai;
    LinearLayout ll_certificateAudit_rzChengGong;
    /**
     * Gets a click listener only when Sh_status is "3".
     */
    TextView tv_certificationAudit_lookDetail;//查看详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView calls findViewById, or every lookup returns
        // null.
        setContentView(R.layout.layout_certification_audit_view);
        initView();
        // Must come after initView, since the async callback uses the views and myApplication that
        // initView assigns.
        LoadToAuthenticate();//初始化认证审核信息

    }



    private void initView() {
        // The cast works only if the app's Application class is MyShopApplication; otherwise it
        // throws ClassCastException.
        myApplication=  (MyShopApplication) getApplicationContext();
        iv_certificationAudit_back=findViewById(R.id.iv_certificationAudit_back);
        iv_certificationAudit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_certificateAudit_rzShiBai_ChongXinSubmit=findViewById(R.id.tv_certificateAudit_rzShiBai_ChongXinSubmit);
        tv_certificationAudit_title=findViewById(R.id.tv_certificationAudit_title);
        tv_certificateAudit_rzChengGong_content=findViewById(R.id.tv_certificateAudit_rzChengGong_content);
        ll_certificateAudit_rzShenHe=findViewById(R.id.ll_certificateAudit_rzShenHe);
        ll_certificateAudit_rzShiBai =findViewById(R.id.ll_certificateAudit_rzShiBai);
        ll_certificateAudit_rzChengGong =findViewById(R.id.ll_certificateAudit_rzChengGong);
        tv_certificationAudit_lookDetail=findViewById(R.id.tv_certificationAudit_lookDetail);
    }

    //初始化认证审核信息
    private void LoadToAuthenticate() {
        Log.e("认证审核url","==https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup");

        // POST whose only parameter is the login key. tag(this) registers the request under this
        // activity as its tag.
        OkHttpUtils
                .post()
                .url("https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged, so the panels keep the visibility defined in
                        // the layout.
                        LogUtils.e("认证审核e=="+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("认证审核=="+response);
                            // The raw JSON is checked first so that an error reply can be read
                            // without Gson. A missing or non-numeric "code" throws JSONException,
                            // which the catch below absorbs.
                            JSONObject jsonObject =null;
                            try {
                                jsonObject=new JSONObject(response);
                                if(jsonObject.getInt("code")==200) {
                                    // Declared final so the click listeners below can capture it.
                                    // They read Area_lelve from this same bean when clicked, not
                                    // when they were attached.
                                    final AuthStepBean bean = new Gson().fromJson(response, AuthStepBean.class);
                                    if(bean.getCode()==200){
                                            // Title and success text both come from Area_lelve.
                                            // For example, "区长" makes the title "认证区长".
                                            tv_certificationAudit_title.setText("认证"+bean.getDatas().getArea_lelve());//认证区长
                                            tv_certificateAudit_rzChengGong_content.setText("恭喜您已经成功认证为"+bean.getDatas().getArea_lelve());

                                            // Status "0" replaces this screen.
                                            // ToAuthenticateActivity starts and finish() removes
                                            // this activity, so pressing back does not return
                                            // here.
                                            if(bean.getDatas().getSh_status().equals("0")) {  //未认证 跳转到认证
                                                Intent intent=new Intent(CertificationAuditActivity.this,ToAuthenticateActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else if(bean.getDatas().getSh_status().equals("1")){ //审核中
                                                // Status "1": only ll_certificateAudit_rzShenHe is
                                                // shown.
                                                ll_certificateAudit_rzShenHe.setVisibility(View.VISIBLE);
                                                ll_certificateAudit_rzShiBai.setVisibility(View.GONE);
                                                ll_certificateAudit_rzChengGong.setVisibility(View.GONE);
                                            }else if(bean.getDatas().getSh_status().equals("2")){ //失败

                                                // Status "2": only ll_certificateAudit_rzShiBai is
                                                // shown, and the resubmit button is wired below.
                                                ll_certificateAudit_rzShenHe.setVisibility(View.GONE);
                                                ll_certificateAudit_rzShiBai.setVisibility(View.VISIBLE);
                                                ll_certificateAudit_rzChengGong.setVisibility(View.GONE);

                                                //重新认证
                                                tv_certificateAudit_rzShiBai_ChongXinSubmit.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Maps Area_lelve to a form activity: "区长", "社长" and
                                                        // "团长" each open their own screen, and any other
                                                        // value does nothing. This activity stays open
                                                        // underneath.
                                                        if(bean.getDatas().getArea_lelve().equals("区长")){
                                                            Intent intent=new Intent(CertificationAuditActivity.this,HeadOfADistrictActivity.class);
                                                            startActivity(intent);

                                                        }else if(bean.getDatas().getArea_lelve().equals("社长")){

                                                            Intent intent=new Intent(CertificationAuditActivity.this,ChiefOfTheStaffActivity.class);
                                                            startActivity(intent);
                                                        }else if(bean.getDatas().getArea_lelve().equals("团长")){

                                                            Intent intent=new Intent(CertificationAuditActivity.this,RefimentalCommanderActivity.class);
                                                            startActivity(intent);
                                                        }


                                                    }
                                                });

                                            }else if(bean.getDatas().getSh_status().equals("3")){ //成功
                                                // Status "3": only ll_certificateAudit_rzChengGong
                                                // is shown, and the detail link is wired below.
                                                ll_certificateAudit_rzShenHe.setVisibility(View.GONE);
                                                ll_certificateAudit_rzShiBai.setVisibility(View.GONE);
                                                ll_certificateAudit_rzChengGong.setVisibility(View.VISIBLE);

                                                //查看详情
                                                tv_certificationAudit_lookDetail.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        // Uses the same three Area_lelve values as the
                                                        // resubmit branch, each mapped to its own
                                                        // OperatingStatistics screen. Other values do
                                                        // nothing.
                                                        if(bean.getDatas().getArea_lelve().equals("区长")) {
                                                            Intent intent=new Intent(CertificationAuditActivity.this,OperatingStatisticsQZActivity.class);
                                                            startActivity(intent);
                                                        }else if(bean.getDatas().getArea_lelve().equals("社长")){
                                                            Intent intent=new Intent(CertificationAuditActivity.this,OperatingStatisticsShZActivity.class);
                                                            startActivity(intent);
                                                        }else if(bean.getDatas().getArea_lelve().equals("团长")){
                                                            Intent intent=new Intent(CertificationAuditActivity.this,OperatingStatisticsTZActivity.class);
                                                            startActivity(intent);

                                                        }

                                                    }
                                                });
                                            }
                                    }
                                }else {
                                    // On a non-200 reply, "datas" is read as a string and parsed
                                    // again as an object holding "error". If either key is
                                    // missing, a JSONException is thrown and caught below.
                                    JSONObject datas =new JSONObject(jsonObject.getString("datas"));
                                    Toast.makeText(CertificationAuditActivity.this,datas.getString("error"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A parse failure only prints the stack trace, so the screen stays
                                // as the layout left it.
                                e.printStackTrace();
                            }

                    }
                });
    }
}
