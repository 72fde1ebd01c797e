/*
 * Shows a topic page from a URL extra in a WebView built in code, and turns the page's links and
 * script calls into in-app navigation. Link clicks go through parseURL and script calls through
 * the bridge registered as "android"; both dispatch on a type string to a keyword search, another
 * topic page loaded in place, goods details, or a redpacket request for a logged-in user.
 * Loadspecial fetches the topic description into special_desc, which sets the title and is read
 * later for the goods sell_type and the share text. A header button opens a popup of shortcuts,
 * one of which opens a bottom share grid, and onStart refreshes the cached system rules each time
 * the screen becomes visible.
 */
package com.evrotra.myyj.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.Special;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.RequestCallBackWithLoginValidate;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.custom.RoundProgressBar;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.net.OKHttpHelper;
import com.evrotra.myyj.net.base.StatusResult;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshScrollView;
import com.evrotra.myyj.ui.mine.IMFriendsListActivity;
import com.evrotra.myyj.ui.type.GoodsDetailsActivity;
import com.evrotra.myyj.ui.type.GoodsListFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and for every entry of the shortcut popup, so
 * onClick switches on the view id of each of them.
 */
public class SubjectWebActivity extends Activity implements android.view.View.OnClickListener {
    /**
     * Grid layout shown inside menuDialog; it is inflated in onCreate before initShareDialog runs,
     * because initShareDialog looks the grid up in it.
     */
    private View menuView;
    private GridView menuGrid;
    private AlertDialog menuDialog;
    /**
     * Set to true while a finger is moving over the page and cleared on lift, so
     * shouldOverrideUrlLoading can ignore navigations fired during a drag.
     */
    private boolean isScroll = false;
    /**
     * Cleared by the first onPageFinished call and never set back to true in this class.
     */
    private boolean isRefresh = true;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Raw "data" extra: Loadspecial trims it into the topic request address, and the share items
     * copy or send it as the link.
     */
    private String data;
    private String url;
    private MyShopApplication myApplication;
    private String goodsWapUrl;
    private String image;
    private String list;
    /**
     * Topic description from Loadspecial; it stays null until that request returns with code 200,
     * so every reader compares it with the literal on the left to avoid a null dereference.
     */
    private String special_desc;
    private RoundProgressBar roundProgressBar;
    private TextView textGoodsTabTitleName;
    /**
     * Touch-down coordinates and the distance moved since then, kept between touch events by the
     * WebView's touch listener.
     */
    private float startx;
    private float starty;
    private float offsetx;
    private float offsety;
    private ImageButton btnGoodsShares;
    private LinearLayout webViewContainer;
    /**
     * Created in code and added to webViewContainer rather than declared in the layout; onDestroy
     * detaches it and sets the field to null.
     */
    private WebView webView;

    /**
     * Builds the page in this order: read the extras, create and configure the WebView, start
     * loading url, fetch the topic details, register the script bridge, then wire the share dialog
     * and the shortcut popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_view);

        myApplication = (MyShopApplication) getApplicationContext();
        // 获取数据
        data = getIntent().getStringExtra("data");
        // Both extras are used without null checks: url goes straight to loadUrl, and data is cut
        // by Loadspecial, which throws if it is missing.
        url = getIntent().getStringExtra("url");

        webViewContainer = findViewById(R.id.webViewContainer);
        textGoodsTabTitleName = findViewById(R.id.textGoodsTabTitleName);
        // 初始化网页
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is given the application context rather than the activity, and it fills its
        // container through the MATCH_PARENT params set just below.
        webView = new WebView(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("详情webview", "进来了");
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.setLayoutParams(params);
        webViewContainer.addView(webView);

        // 网页进度条
        roundProgressBar = findViewById(R.id.roundProgressBarID);
        // 返回按钮
        ImageView backImageView = findViewById(R.id.imageBack);

        // Decides, per gesture, whether the parent views may take over the touch, and records
        // whether a drag is in progress.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogTools.printErrorLog("action = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录手指按下时的坐标
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        isScroll = false;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        isScroll = true;
                        // 获取滑动时手指的坐标，并计算x,y轴的移动距离
                        offsetx = Math.abs(event.getX() - startx);
                        offsety = Math.abs(event.getY() - starty);
                        LogTools.printErrorLog("offsetx=" + offsetx + ",offsety=" + offsety);

                        // Horizontal movement larger than vertical keeps the parents from
                        // intercepting, so sideways swipes stay with the page; for example, moving
                        // 30 px across and 10 px down disallows interception, while 10 across and
                        // 30 down gives the vertical scroll back to the parents.
                        if (offsetx > offsety) {
                            ((WebView) v).requestDisallowInterceptTouchEvent(true);
                        }
                        else {
                            ((WebView) v).requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles clicks itself.
                return false;
            }
        });

        WebSettings settings = webView.getSettings();
        // 自适应屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置默认缩放的大小
        // 缩放控制
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 设置是否可以与JS交互
        settings.setJavaScriptEnabled(true);
        // 缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
        // Every branch of shouldOverrideUrlLoading returns true, so the WebView itself follows no
        // link; a URL that parseURL does not recognise is simply dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation fired during a drag is swallowed before parseURL runs, so scrolling
                // over a link never starts an in-app action.
                if (isScroll)
                    return true;
                // parseURL performs the navigation itself when it recognises the type; its result
                // only decides which return statement is reached.
                if (parseURL(url))
                    return true;

                // 所有跳转都由应用自己处理
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with MyWebChromeClient, which hides the progress bar again when progress
                // reaches 100.
                roundProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isRefresh) {
                    isRefresh = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with an error page bundled in the app's assets.
                view.loadUrl("file:///android_asset/error.html"); //显示错误页面
            }
        });

        // Runs after loadUrl has been issued, so the page and the topic details load at the same
        // time; the title stays empty until Loadspecial's callback sets it.
        Loadspecial();

        // 加入与JS交互的监听事件
        webView.addJavascriptInterface(new Object() {
            // Called by page scripts as android.mb_special_item_click(type, data) on a thread
            // other than the main one; the type strings mirror those handled in parseURL, except
            // that this version has no "goods_id" alias.
            @JavascriptInterface
            public void mb_special_item_click(String type, final String data) {
                if (type.equals("keyword")) {
                    Intent intent = new Intent(SubjectWebActivity.this, GoodsListFragmentManager.class);
                    intent.putExtra("keyword", data);
                    intent.putExtra("gc_name", data);
                    startActivity(intent);
                }
                else if (type.equals("special")) {
                    // 页面脚本在自己的线程调用，网页控件只能在主线程操作
                    runOnUiThread(() -> webView.loadUrl("https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=" + data + "&type=html"));
                }
                else if (type.equals("goods")) {
                    Intent intent = new Intent(SubjectWebActivity.this, GoodsDetailsActivity.class);
                    Log.e("TAG", "data==" + data);
                    intent.putExtra("goods_id", data);

                    // Maps the topic description to the sell_type extra: the first literal gives
                    // "2", the second gives "3", and anything else gives "1", including a
                    // description that is still null because Loadspecial has not yet returned.
                    if ("批发专区".equals(special_desc)) {
                        intent.putExtra("sell_type", "2");
                    }
                    else if ("精选区".equals(special_desc)) {
                        intent.putExtra("sell_type", "3");
                    }
                    else {
                        intent.putExtra("sell_type", "1");
                    }
                    startActivity(intent);
                }
                else if (type.equals("url")) {
                    // A "url" item whose data contains "tid=" is a redpacket claim and needs a
                    // logged-in user; any other URL is loaded into this WebView.
                    if (data.contains("tid=")) {
                        if (!ShopHelper.isLogin(SubjectWebActivity.this, myApplication.getLoginKey())) {
                            Toast.makeText(SubjectWebActivity.this, "请登录后领取", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Appends everything from "tid=" to the end of data, so a data value of
                        // "p?tid=5&n=2" contributes "tid=5&n=2", followed by the user's login key.
                        String url = "https://www.shop.example//mp_api/index.php?act=redpacket&op=getredpacketsave&" + data.substring(data.indexOf("tid=")) + "&key=" + myApplication.getLoginKey();
                        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
                            @Override
                            public void dataLoaded(ResponseData data) {
                                String json = data.getJson();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.hongbao_dialog, null);
                                final android.app.Dialog dialog = new AlertDialog.Builder(SubjectWebActivity.this).create();
                                // The dialog is shown before its window is changed; the width and
                                // the content view are then set on the live window, so the custom
                                // layout replaces the dialog's default content.
                                dialog.show();
                                Display display = getWindowManager().getDefaultDisplay();
                                android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                // Sets the dialog to 70% of the display width, for example 756 px
                                // on a display 1080 px wide.
                                params.width = (int) (display.getWidth() * 0.7);
                                dialog.getWindow().setAttributes(params);
                                dialog.getWindow().setContentView(layout);
                                TextView tv_hongbao_msg = layout.findViewById(R.id.tv_hongbao_msg);
                                TextView tv_hongbao_see = layout.findViewById(R.id.tv_hongbao_see);
                                Button btn_commit = layout.findViewById(R.id.btn_commit);
                                String msg = null;
                                String status = null;
                                // status stays null when the code is not 200, when the body is
                                // null or the text "null", or when parsing fails, including when
                                // the "msg" or "state" key is missing; the null check below turns
                                // all of these into the failure text.
                                if (data.getCode() == 200) {
                                    try {
                                        if (json != null && !json.equals("null")) {
                                            JSONObject jsonObject = new JSONObject(json);
                                            msg = jsonObject.getString("msg");
                                            status = jsonObject.getString("state");
                                        }
                                        else {
                                            tv_hongbao_msg.setText("红包领取失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // A state of "false" shows the server's message alone; any other
                                // state shows the message plus the hint about where to find the
                                // redpacket.
                                if (status != null) {
                                    if (status.equals("false")) {
                                        tv_hongbao_see.setVisibility(View.GONE);
                                        tv_hongbao_msg.setText(msg);
                                    }
                                    else {
                                        tv_hongbao_msg.setText(msg);
                                        tv_hongbao_see.setVisibility(View.VISIBLE);
                                        tv_hongbao_see.setText("可在\"平台红包\"里查看喔~");
                                    }
                                }
                                else {
                                    tv_hongbao_see.setVisibility(View.GONE);
                                    tv_hongbao_msg.setText("红包领取失败");
                                }
                                btn_commit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                    else {
                        // loadUrl must run on the main thread, while this bridge method is called
                        // on another one.
                        runOnUiThread(() -> webView.loadUrl(data));
                    }
                }
            }
        }, "android");
        // Must come before initShareDialog, which reads the grid from this view.
        menuView = View.inflate(this, R.layout.gridview_menu, null);
        initShareDialog();
        backImageView.setOnClickListener(this);
        btnGoodsShares = findViewById(R.id.btnGoodsShares);

        LayoutInflater mLayoutInflater = getLayoutInflater();
        View contentView = mLayoutInflater.inflate(R.layout.wpopusandian, null);
        TextView shouye = contentView.findViewById(R.id.shouye);
        TextView sousuo = contentView.findViewById(R.id.sousuo);
        TextView gouwuche = contentView.findViewById(R.id.gouwuche);
        TextView shangcheng = contentView.findViewById(R.id.shangcheng);
        TextView xiaoxi = contentView.findViewById(R.id.xiaoxi);
        TextView fenxiang = contentView.findViewById(R.id.fenxiang);
        shouye.setOnClickListener(this);
        sousuo.setOnClickListener(this);
        gouwuche.setOnClickListener(this);
        shangcheng.setOnClickListener(this);
        xiaoxi.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        // The popup is created focusable and accepts outside touches, so tapping outside it closes
        // it; its entries share this activity's onClick.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        // A background drawable, even one wrapping a null bitmap, is set so that outside touches
        // can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        // 设置按钮的点击事件
        btnGoodsShares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.showAsDropDown(v);
            }
        });

    }

    /**
     * Runs sysConfig each time the activity becomes visible, not only after onCreate, so returning
     * from another screen requests the rules again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sysConfig();
    }

    /**
     * Takes the WebView down in this order: detach it from its parent, blank the page, stop
     * loading, turn off scripts, clear history and child views, then destroy it and drop the
     * field; all of this happens before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // 从服务器获取系统配置信息
    public void sysConfig() {
        // Posts the login key as a form and stores the response's "datas" field in the app cache
        // under "rules"; the loading dialog is closed on both the success and the failure path.
        final MyShopApplication myApplication = (MyShopApplication) getApplicationContext();
        final SubjectWebActivity curObj = this;
        final DialogTools dialogTools = new DialogTools(this, getClass());
        // 加载系统配置信息
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("key", myApplication.getLoginKey());
        dialogTools.showLoadingDialog("");
        OKHttpHelper.postByForm("https://www.shop.example/mp_api/index.php?act=log&op=sys_config", bundle, new RequestCallBackWithLoginValidate<StatusResult>(this) {

            @Override
            public void onUiSuccess(StatusResult statusResult, String strResult) {
                dialogTools.closeLoadingDialog();

                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    // optString returns an empty string when "datas" is missing, so an empty rule
                    // set is cached rather than an exception being thrown.
                    String mRuleData = jsonObject.optString("datas");
                    LogTools.printErrorLog("获取系统规则：" + mRuleData);
                    CacheTools.setAppCache(curObj, "rules", mRuleData);
                } catch (JSONException e) {
                    // Only invalid JSON reaches this block; the failure dialog is given the
                    // endpoint and the raw response.
                    e.printStackTrace();
                    DialogTools.showDoFailedDialog(e.getMessage(), curObj, "https://www.shop.example/mp_api/index.php?act=log&op=sys_config", strResult);
                }
            }

            @Override
            public void onUiFailure(int code, String msg, JSONObject result) {
                dialogTools.closeLoadingDialog();
                DialogTools.showRequestFailedDialog(msg, curObj, "https://www.shop.example/mp_api/index.php?act=log&op=sys_config");
            }
        });
    }

    // 此方法为url截取，通过url判断并且跳转到应用内部，
    private boolean parseURL(String urlStr) {
        // Returns true when the URL's type was recognised and handled here, and false otherwise;
        // it is only used by shouldOverrideUrlLoading.
        String[] urlParts = urlStr.split("\\?");
        String[] paramParts = null;
        // Only the text between the first and second "?" is examined; for example,
        // "x?goods_id=100" yields "goods_id=100", while a URL with no "?" yields "" and ends in
        // the false branch.
        String type = urlParts.length > 1 ? urlParts[1] : "";
        if (type.contains("=")) {
            // The limit of -1 keeps a trailing empty part, so "keyword=" splits into ["keyword",
            // ""] and paramParts[1] exists even when the value is empty.
            paramParts = type.split("=", -1);
            // paramParts[0] 就是?后面为参数的前面
            type = paramParts[0];
        }
        // data is the text between the first and second "="; when the query has no "=", the whole
        // query becomes the type and data is "", so "x?special" loads the topic page with an empty
        // id.
        String data = paramParts == null ? "" : paramParts[1];
        LogTools.printErrorLog("解析URL[" + urlStr + "]，type=" + type + ",data=" + data);
        // 判断类型来跳转到相应的地方
        if (type.equals("keyword")) {
            Intent intent = new Intent(SubjectWebActivity.this, GoodsListFragmentManager.class);
            intent.putExtra("keyword", data);
            intent.putExtra("gc_name", data);
            startActivity(intent);
        }
        else if (type.equals("special")) {
            // Opens the other topic inside this same WebView instead of starting a new screen;
            // this runs on the main thread because it comes from shouldOverrideUrlLoading.
            webView.loadUrl("https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=" + data + "&type=html");
        }
        else if ((type.equals("goods")) || (type.equals("goods_id"))) {
            Intent intent = new Intent(SubjectWebActivity.this, GoodsDetailsActivity.class);
            Log.e("TAG", "data==" + data);
            intent.putExtra("goods_id", data);
            // Uses the same sell_type mapping from special_desc as the script bridge's "goods"
            // branch.
            if ("批发专区".equals(special_desc)) {
                intent.putExtra("sell_type", "2");
            }
            else if ("精选区".equals(special_desc)) {
                intent.putExtra("sell_type", "3");
            }
            else {
                intent.putExtra("sell_type", "1");
            }
            startActivity(intent);
        }
        else if (type.equals("url") && data.contains("tid=")) {
            if (!ShopHelper.isLogin(SubjectWebActivity.this, myApplication.getLoginKey())) {
                Toast.makeText(SubjectWebActivity.this, "请登录后领取", Toast.LENGTH_SHORT).show();
                return true;
            }
            String url = "https://www.shop.example//mp_api/index.php?act=redpacket&op=getredpacketsave&" + data.substring(data.indexOf("tid=")) + "&key=" + myApplication.getLoginKey();
            RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    String json = data.getJson();
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.hongbao_dialog, null);
                    final android.app.Dialog dialog = new AlertDialog.Builder(SubjectWebActivity.this).create();
                    dialog.show();
                    Display display = getWindowManager().getDefaultDisplay();
                    android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = (int) (display.getWidth() * 0.7);
                    dialog.getWindow().setAttributes(params);
                    dialog.getWindow().setContentView(layout);
                    TextView tv_hongbao_msg = layout.findViewById(R.id.tv_hongbao_msg);
                    TextView tv_hongbao_see = layout.findViewById(R.id.tv_hongbao_see);
                    Button btn_commit = layout.findViewById(R.id.btn_commit);
                    String msg = null;
                    String status = null;
                    if (data.getCode() == 200) {
                        try {
                            if (json != null && !json.equals("null")) {
                                JSONObject jsonObject = new JSONObject(json);
                                msg = jsonObject.getString("msg");
                                status = jsonObject.getString("state");
                            }
                            else {
                                tv_hongbao_msg.setText("红包领取失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (status != null) {
                        if (status.equals("false")) {
                            tv_hongbao_see.setVisibility(View.GONE);
                            tv_hongbao_msg.setText(msg);
                        }
                        else {
                            tv_hongbao_msg.setText(msg);
                            tv_hongbao_see.setVisibility(View.VISIBLE);
                            tv_hongbao_see.setText("可在\"平台红包\"里查看喔~");
                        }
                    }
                    else {
                        tv_hongbao_see.setVisibility(View.GONE);
                        tv_hongbao_msg.setText("红包领取失败");
                    }
                    btn_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
        else {
            // Unrecognised types return false, although the caller still blocks the navigation.
            return false;
        }
        return true;
    }

    /**
     * Builds one row per menu name and reads the image at the same index, so the image array must
     * be at least as long as the name array or the loop throws.
     */
    private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data, R.layout.item_menu,
                new String[]{"itemImage", "itemText"}, new int[]{R.id.item_image, R.id.item_text});
    }

    // 分享菜单
    private String[] menu_name_array = {"QQ", "QQ空间", "微信", "微信朋友圈", "新浪", "Copy", "短信", "复制链接"};
    /**
     * Each constant equals a grid position, which is the index of its entry in menu_name_array and
     * menu_image_array; the three must be reordered together.
     */
    private final int ITEM_QQ = 0;
    private final int ITEM_QQSpace = 1;
    private final int ITEM_WEIXIN = 2;
    private final int ITEM_FRIEND = 3;
    private final int ITEM_SINA = 4;
    private final int ITEM_COPY = 5;
    private final int ITEM_DUANXIN = 6;
    private final int ITEM_FUZHI = 7;
    /**
     * Field initializers run before onCreate, so both arrays are filled by the time
     * initShareDialog builds the adapter.
     */
    private int[] menu_image_array = {R.mipmap.ssdk_oks_classic_qq, R.mipmap.ssdk_oks_classic_qzone,
            R.mipmap.ssdk_oks_classic_wechat, R.mipmap.ssdk_oks_classic_wechatmoments, R.mipmap.ssdk_oks_classic_sinaweibo,
            R.mipmap.sns_ydnote_icon, R.mipmap.sns_message_icon, R.mipmap.ssdk_zhantie};

    /**
     * Creates the dialog without showing it; onClick shows it and only then sets menuView as its
     * content.
     */
    private void initShareDialog() {
        menuDialog = new AlertDialog.Builder(this).create();
        menuGrid = menuView.findViewById(R.id.gridview);
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));

        // 监听菜单选项
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog is closed before the selected action runs, whichever item was chosen.
                menuDialog.dismiss();
                switch (position) {
                    case ITEM_QQ: {
                        onClickShare();
                        break;
                    }
                    case ITEM_SINA: {
                        reqMsg(image, special_desc, data);
                        break;
                    }
                    case ITEM_QQSpace: {
                        shareToQzone();
                        break;
                    }
                    case ITEM_COPY: {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the description, the data link and the app name, with surrounding
                        // whitespace trimmed; a null description is copied as the text "null".
                        cmb.setText((special_desc + data + "  " + getString(R.string.app_names)).trim());
                        Toast.makeText(SubjectWebActivity.this, "复制到剪贴板", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case ITEM_DUANXIN: {
                        Uri uri = Uri.parse("smsto:");
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        sendIntent.putExtra("sms_body", special_desc + data + "  " + getString(R.string.app_names));
                        startActivity(sendIntent);
                        break;
                    }
                    case ITEM_FUZHI: {
                        // Unlike the item above, this one copies only the raw data link.
                        ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(data);
                        break;
                    }
                    case ITEM_WEIXIN: {
                        wechatShare(0);
                        break;
                    }
                    case ITEM_FRIEND: {
                        wechatShare(1);
                        break;
                    }
                }
            }


            private void onClickShare() {
            }

            private void shareToQzone() {
            }

            private void wechatShare(final int flag) {
            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Feeds loading progress to the round progress bar and hides it at 100; onPageStarted makes it
     * visible again for the next page.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            roundProgressBar.setProgress(newProgress);
            // Only an exact value of 100 hides the bar, so a load that never reports 100 leaves it
            // on screen.
            if (newProgress == 100) {
                roundProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    private void Loadspecial() {
        // 去掉末尾10个字符后作为专题详情的请求地址
        final String specialUrl = data.substring(0, data.length() - 10);

        // The request address is data with its last 10 characters removed, so a 50-character data
        // value yields its first 40; a null data or one shorter than 10 characters throws before
        // any request is made.
        LogTools.printErrorLog("url=" + data);
        // Any response other than code 200 is ignored, leaving special_desc null and the title
        // empty.
        RemoteDataHandler.asyncDataStringGet(specialUrl, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                Log.e("tag", data + "专题");
                String json = data.getJson();
                if (data.getCode() == 200) {
                    Special mSpecial = Special.newInstanceDetails(json);
                    // Both the sell_type mapping and the share text read this value after it is
                    // set.
                    special_desc = mSpecial.getSpecial_desc();
                    textGoodsTabTitleName.setText(special_desc);
                }
            }
        });
    }

    /**
     * Serves the back button and the six popup entries; the popup's share entry opens the bottom
     * share grid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack: // 返回上一层
                finish();
                break;
            case R.id.shouye: // 返回主页面
                MyShopApplication myShopApplication = (MyShopApplication) getApplicationContext();
                Intent intent = new Intent(this, MainFragmentManager.class);
                // Sends a broadcast whose action is the string "9" before starting the main
                // screen; the cart entry below does the same with "3".
                myShopApplication.sendBroadcast(new Intent("9"));
                startActivity(intent);
                break;
            case R.id.sousuo: // 搜索
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.gouwuche:

                MyShopApplication application = (MyShopApplication) getApplicationContext();
                Intent cartIntent = new Intent(this, MainFragmentManager.class);
                application.sendBroadcast(new Intent("3"));
                startActivity(cartIntent);
                break;
            case R.id.xiaoxi: // 消息
                startActivity(new Intent(this, IMFriendsListActivity.class));
                break;


            case R.id.fenxiang: // 分享
                // The dialog is shown before its window is configured; the content, the bottom
                // gravity, the animation and the full display width are then applied to the live
                // window.
                menuDialog.show();
                Window window = menuDialog.getWindow();
                window.setContentView(menuView);
                // 设置显示位置
                window.setGravity(Gravity.BOTTOM);
                // 设置动画
                window.setWindowAnimations(R.style.DialogStyle);
                // 设置对话框大小
                Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                // The width is set to the full display width, for example 1080 px on a display
                // 1080 px wide.
                lp.width = display.getWidth(); // 设置宽度
                menuDialog.getWindow().setAttributes(lp);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void checkSinaVersin(final Context context) {
    }

    /**
     * 分享到新浪微博时，启动客户端分享的请求消息
     */
    public void reqMsg(final String url, final String goodsName, final String goodsWapUrl) {
    }
}
