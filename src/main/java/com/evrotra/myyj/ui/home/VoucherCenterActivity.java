/*
 * Runs a recharge screen. On creation it fetches a list of recharge amounts into a grid and the
 * user's recharge history into a list, each posted with the login key from the application object.
 * Tapping an amount shows it in the text field and opens a bottom sheet to pick WeChat or Alipay;
 * LoadRechargePay then asks the server to create an order. A WeChat reply becomes a PayReq sent
 * through the WeChat SDK. An Alipay order string is paid on a worker thread by payRunnable, whose
 * result comes back to the main thread through mHandler as an SDK_PAY_FLAG message.
 */
package com.evrotra.myyj.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.VoucherCenterGridViewAdapter;
import com.evrotra.myyj.adapter.VoucherCenterPriceGridViewAdapter;
import com.evrotra.myyj.bean.VoucherCenterBean;
import com.evrotra.myyj.bean.VoucherCenterPriceBean;
import com.evrotra.myyj.bean.WxPayBean;
import com.evrotra.myyj.common.Constants;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.MyListView;
import com.evrotra.myyj.ui.mine.PayResult;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherCenterActivity extends AppCompatActivity {
    private MyListView Mylv_voucherCenter;
    private GridView gv_voucherCenter;
    private TextView et_voucherCenter;
    private ImageView iv_voucherCenter_back;
    private MyShopApplication myApplication;
    /**
     * Starts as "wxpay", but each payment button in the dialog sets it before calling
     * LoadRechargePay, so the default is only read if LoadRechargePay is reached some other way.
     */
    String type = "wxpay";
    /**
     * Runs on a worker thread started by LoadRechargePay, because PayTask.pay blocks until the
     * Alipay flow ends; it reads payInfo, which is assigned before the thread starts.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(VoucherCenterActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo, true);
            // The result is not shown here: it is posted to mHandler so the toasts and broadcast
            // happen on the thread that created the handler.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar is drawn transparent over the content; on KitKat
        // only the translucent-status flag is available; below KitKat neither branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
        // Runs on every version after the branch above, and setSystemUiVisibility replaces the
        // whole value, so on Lollipop and later the LAYOUT_STABLE flag set earlier is replaced by
        // these two flags.
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 状态栏深色字体，内容延伸到状态栏下
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        // The layout must be set before initView looks up views, and initView must run before the
        // two loads, because their parameters and callbacks use myApplication and the views it
        // fills; the two requests run independently, so their replies may arrive in either order.
        setContentView(R.layout.layout_voucher_center_view);
        initView();
        LoadVoucherPrice();
        LoadVoucher();
    }

    private void initView() {
        myApplication = (MyShopApplication) getApplicationContext();
        gv_voucherCenter = findViewById(R.id.gv_voucherCenter);
        Mylv_voucherCenter = findViewById(R.id.Mylv_voucherCenter);
        et_voucherCenter = findViewById(R.id.et_voucherCenter);
        iv_voucherCenter_back=findViewById(R.id.iv_voucherCenter_back);
        iv_voucherCenter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //充值中心列表
    private void LoadVoucherPrice() {
        OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member_bank&op=rec_money_list")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String str) {
                LogUtils.e("充值中心列表===" + str);
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    // The code is checked on the raw JSON first, so an error reply can be reported
                    // from datas.error without mapping it to the bean; if such a reply has no
                    // datas object or error string, the JSONException is caught and only printed.
                    if (jsonObj.getInt("code") == 200) {
                        VoucherCenterPriceBean bean = new Gson().fromJson(str, VoucherCenterPriceBean.class);
                        if (bean.getCode() == 200) {
                            VoucherCenterPriceGridViewAdapter adapter = new VoucherCenterPriceGridViewAdapter(VoucherCenterActivity.this, bean.getDatas());
                            gv_voucherCenter.setAdapter(adapter);
                            // -1 matches no position, so no amount starts out as the current one
                            // until the user taps.
                            adapter.setCurrentItem(-1);
                            adapter.setOnItemClickListener(new VoucherCenterPriceGridViewAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Each tap marks and redraws the tapped cell, shows the amount
                                    // with the yuan suffix (an amount of 100 shows as "100元") and
                                    // opens a new payment dialog for that amount.
                                    adapter.setCurrentItem(position);
                                    adapter.notifyDataSetChanged();
                                    et_voucherCenter.setText(bean.getDatas().get(position) + "元");
                                    LoadPay(bean.getDatas().get(position));
                                }
                            });
                        }
                    } else {
                        Toast.makeText(VoucherCenterActivity.this, "" + jsonObj.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //支付方式对话框
    private void LoadPay(final Integer amount) {
        // A new dialog is built on each call; the amount is captured as final so both payment
        // buttons send the same value.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(VoucherCenterActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_bottom_view, null, false);
        bottomSheetDialog.setContentView(view);
        LinearLayout ll_pay_wechatFriends = view.findViewById(R.id.ll_pay_wechatFriends);
        LinearLayout ll_pay_zhifubao = view.findViewById(R.id.ll_pay_zhifubao);
        TextView tv_posterGeneratePoster_close = view.findViewById(R.id.tv_posterGeneratePoster_close);
        // Clearing the background of the sheet container leaves only the inflated layout's own
        // background visible.
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.show();
        //关闭按钮
        tv_posterGeneratePoster_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        //微信方式
        ll_pay_wechatFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type must be assigned before LoadRechargePay, which reads it when it builds the
                // request parameters.
                type = "wxpay";
                LoadRechargePay(amount);
                bottomSheetDialog.dismiss();
            }
        });
        //支付宝方式
        ll_pay_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "alipay";
                LoadRechargePay(amount);
                bottomSheetDialog.dismiss();

            }
        });


    }

    /**
     * Each call creates one new order on the server; the amount is sent as text, so 50 is posted
     * as "50".
     */
    private void LoadRechargePay(final Integer amount) {
        // The reply is read as the way asked for here, even if the other way is picked meanwhile.
        final String type = this.type;
        OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member_payment&op=recharge_add")
                .addParams("key", myApplication.getLoginKey())
                .addParams("pdr_amount", "" + amount)
                .addParams("type", type)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("充值中心支付===" + e.getMessage());
            }

            @Override
            public void onResponse(String str) {
                LogUtils.e("充值中心支付===" + str);
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    // A reply with any other code is ignored without a message; any exception
                    // while parsing, including a Gson mapping failure, ends in the "支付失败" toast
                    // below.
                    if (jsonObj.getInt("code") == 200) {
                        Log.e("充值中心支付TAG", "str===>>>" + "进来" + type);

                        Log.e("充值中心支付TAG", "str===>>>" + jsonObj.getString("datas"));

                        // The type asked for selects how "datas" is parsed. For wxpay it is a JSON
                        // object mapped to WxPayBean. For alipay it is an order string passed to
                        // PayTask unchanged.
                        if (type.equals("wxpay")) {
                            startWechatPay(new Gson().fromJson(jsonObj.getString("datas"), WxPayBean.class));
                        } else if (type.equals("alipay")) {
                            // payInfo is a field shared with payRunnable; assigning it before
                            // Thread.start guarantees the worker thread sees this value.
                            payInfo = jsonObj.getString("datas");
                            Log.e("充值中心支付TAG", "payInfo===>>>" + payInfo);
                            // 必须异步调用
                            new Thread(payRunnable).start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(VoucherCenterActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //调用微信支付方法
    private void startWechatPay(WxPayBean wxPayBean) {
        // The app id comes from the server reply and is registered before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(VoucherCenterActivity.this, wxPayBean.getAppid());
        api.registerApp(wxPayBean.getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayBean.getAppid();
        request.partnerId = wxPayBean.getPartnerid();
        request.prepayId = wxPayBean.getPrepayid();
        // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments, and the
        // timestamp is turned into a string because PayReq holds all fields as strings.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayBean.getNoncestr();
        request.timeStamp = "" + wxPayBean.getTimestamp();
        request.sign = wxPayBean.getSign();
        // Set before sendReq, so the value is already in place when the WeChat app answers.
        Constants.wxPaySource = 2;
        api.sendReq(request);
    }
    /**
     * The only message code mHandler acts on; any other code falls through to default and is
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Written by LoadRechargePay on the main thread and read by payRunnable on the worker thread.
     */
    String payInfo;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into the fields read
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    Log.e("支付宝支付", "payResult===" + payResult);
                    Log.e("支付宝支付", "resultInfo===" + payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付", "resultStatus===" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(VoucherCenterActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Sent only for status "9000"; the pending and failure cases only show a
                        // toast.
                        sendBroadcast(new Intent("7"));
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(VoucherCenterActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(VoucherCenterActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
//充值中心明细
    private void LoadVoucher() {
        // Asks for page 1 with a page size of 1500, so the history is fetched in one request
        // without paging; the type is sent as the literal "7".
        OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member_bank&op=my_asset_list")
                .addParams("key", myApplication.getLoginKey())
                .addParams("type", "7")
                .addParams("pageNow", "1")
                .addParams("pageSize", "1500")
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String str) {
                LogUtils.e("充值中心明细列表===" + str);
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    // Same two-step check as the amount list: a non-200 code shows datas.error,
                    // and malformed JSON is only printed.
                    if (jsonObj.getInt("code") == 200) {
                        VoucherCenterBean bean = new Gson().fromJson(str, VoucherCenterBean.class);
                        if (bean.getCode() == 200) {
                            // The rows come from datas.data in the reply; the adapter is replaced
                            // as a whole, since the history is loaded only once, from onCreate.
                            Mylv_voucherCenter.setAdapter(new VoucherCenterGridViewAdapter(VoucherCenterActivity.this, bean.getDatas().getData()));
                        }
                    } else {
                        Toast.makeText(VoucherCenterActivity.this, "" + jsonObj.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
