/*
 * Bridges JavaScript in a WebView to native Android actions: opening screens by class name,
 * starting payment, map navigation, phone calls, reading a cached location and clearing history.
 * Every @JavascriptInterface method except getLocation posts its work with runOnUiThread, because
 * the bridge calls these methods off the main thread while the WebView and dialogs must be used on
 * it. openNewActivityV2 and the one-argument openNewActivity first check shopPage against the
 * WebView's current URL. Most methods catch exceptions inside the posted work and report them
 * through DialogTools instead of returning them to the page.
 */
package com.evrotra.myyj.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MapNaviUtils;
import com.evrotra.myyj.common.ShopHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class H5Interface {
    /**
     * Both fields are set once by the constructor; mActivity hosts every started screen and
     * dialog, while mWebView is read by shopPage and cleared by clearHistory.
     */
    private Activity mActivity;
    private WebView mWebView;
    public H5Interface ( Activity activity,WebView view){
        mActivity=activity;
        mWebView=view;
    }

    /**
     * 跳转到新页面
     * @param activityName
     * @param data
     */
    @JavascriptInterface
    public void openNewActivity(final String activityName,final HashMap<String,String>data){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    LogTools.printErrorLog("js调用原生android方法:"+activityName+":com.evrotra.myyj.ui.home."+activityName);
                    // The page sends a simple name that is resolved under
                    // com.evrotra.myyj.ui.home, so "X" becomes com.evrotra.myyj.ui.home.X; an
                    // unknown name throws ClassNotFoundException and ends in the catch below.
                    Intent intent=new Intent(mActivity,Class.forName("com.evrotra.myyj.ui.home."+activityName));
                    // HashMap is Serializable, so the whole map travels as one extra under the key
                    // "data".
                    intent.putExtra("data", data);
                    mActivity.startActivity(intent);
                }catch(Exception e){
                    Log.e("JS", "js调用原生android方法", e);
                    DialogTools.showDoFailedDialog("系统错误，请重试！", mActivity, "js调用android方法错误："+e.getMessage(),activityName);
                }
            }
        });

    }

    /**
     * 跳转到新页面
     * @param activityName
     * @param para
     */
    @JavascriptInterface
    public void openNewActivityV2(final String activityName,final String para){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check sits inside run because getUrl must be called on the UI thread; a
                // failed check returns without any message to the page.
                if (!shopPage()) {
                    return;
                }
                try{
                    LogTools.printErrorLog("js调用原生android方法:"+activityName+":"+activityName);
                    // Unlike the HashMap overload, this one expects a fully qualified class name.
                    Intent intent=new Intent(mActivity,Class.forName(activityName));
                    if(para!=null){
                        // para is a JSON array of name/value objects, e.g.
                        // [{"name":"id","value":"7"}] adds the String extra id = "7"; a duplicate
                        // name keeps the last value.
                        JSONArray array=new JSONArray(para);
                        for(int k=0;k<array.length();k++){
                            // A non-object element yields null here, the next call throws, and the
                            // catch shows the failure dialog.
                            JSONObject singleObject=array.optJSONObject(k);
                            intent.putExtra(singleObject.optString("name"), singleObject.optString("value"));
                            LogTools.printErrorLog("js调用原生android方法:"
                                    +singleObject.optString("name")+"="+singleObject.optString("value"));
                        }
                    }
                    mActivity.startActivity(intent);
                }catch(Exception e){
                    Log.e("JS", "js调用原生android方法", e);
                    DialogTools.showDoFailedDialog("系统错误，请重试！", mActivity, "js调用android方法错误："+e.getMessage(),activityName);
                }
            }
        });

    }


    /**
     * 微信支付
     * @param money
     * @param pay_sn
     */
    @JavascriptInterface
    public void callWechatPay(final String money,final String pay_sn){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    LogTools.printErrorLog("js调用原生android方法:callWechatPay:"+money+":"+pay_sn);
                    // Money and pay_sn pass through unchecked as strings; any exception from
                    // jumptowx is shown with both values attached to the dialog.
                    CommonTools.jumptowx(mActivity,money,pay_sn);
                }catch(Exception e){
                    Log.e("JS", "js调用原生android方法", e);
                    DialogTools.showDoFailedDialog("系统错误，请重试！", mActivity, "js调用android方法:callWechatPay,错误："+e.getMessage(),money+":"+pay_sn);
                }
            }
        });

    }


    /**
     * 跳转到新页面
     * @param activityName
     */

    @JavascriptInterface
    public void openNewActivity(final String activityName){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!shopPage()) {
                    return;
                }
                try{
                    LogTools.printErrorLog("js调用原生android方法:"+activityName+":"+activityName);
                    // The screen starts with no extras.
                    Intent intent=new Intent(mActivity,Class.forName(activityName));
                    mActivity.startActivity(intent);
                }catch(Exception e){
                    Log.e("JS", "js调用原生android方法", e);
                    DialogTools.showDoFailedDialog("系统错误，请重试！", mActivity, "js调用android方法错误："+e.getMessage(),activityName);
                }
            }
        });

    }


    /**
     * 测试js调用方法
     * @param data
     */
    @JavascriptInterface
    public void test(final String data){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogTools.printErrorLog("js调用原生android方法:"+data);
            }
        });
    }

    @JavascriptInterface
    public void clearHistory(final String data){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogTools.printErrorLog("js调用原生android方法:clearHistory,para="+data);
                // Only the exact string "1" clears the back history; any other value just logs.
                if(data.equals("1")){
                    mWebView.clearHistory();
                }
            }
        });

    }


    /**
     * 打开地图导航（优先高德地图，其次百度地图）
     * @param addressInfo
     * @param lat_str
     * @param longitude_str
     */
    @JavascriptInterface
    public void openNavigation(final String addressInfo,final String lat_str,final String longitude_str){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Double lat, longitude;
                try {
                    // Both values must parse; for a null or non-numeric string the dialog appears
                    // and the method returns before logging or opening any map.
                    lat=Double.parseDouble(lat_str); longitude=Double.parseDouble(longitude_str);
                } catch (Exception e) {
                    DialogTools.showDoFailedDialog("系统错误，请重试！", mActivity);
                    return;
                }
                LogTools.printErrorLog("js调用原生android方法:openNavigation,para="+addressInfo+":"+lat+":"+longitude);
                // The openGaoDeNavi app is preferred when either detection reports it; otherwise
                // openBaiDuNavi is tried by the same two checks.
                if(!MapNaviUtils.isGdMapInstalled()&&!MapNaviUtils.hasPackage(mActivity, "com.autonavi.minimap")){
                    if(MapNaviUtils.isBaiduMapInstalled()){
                        MapNaviUtils.openBaiDuNavi(mActivity,0,0,null, lat, longitude,addressInfo);
                    }else if(MapNaviUtils.hasPackage(mActivity, "com.baidu.BaiduMap")){
                        MapNaviUtils.openBaiDuNavi(mActivity,0,0,null, lat, longitude,addressInfo);
                    }else{
                        DialogTools.showDoFailedDialog("您还未安装百度地图！", mActivity);
                        // When neither app is found, a second dialog follows the failure message,
                        // and its download button opens a web page through ACTION_VIEW.
                        new AlertDialog.Builder(mActivity).setMessage("下载百度地图？").setNegativeButton("取消", null).setPositiveButton("下载",	new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    android.content.DialogInterface dialog,
                                    int which) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://map.baidu.com/zt/client/index/")));
                            }
                        }).show();
                    }
                }else{
                    // Reached when either check for the preferred app succeeds.
                    MapNaviUtils.openGaoDeNavi(mActivity,0,0,null, lat, longitude,addressInfo);
                }
            }
        });


    }



    /**
     * 获取手机定位位置
     */
    @JavascriptInterface
    public String getLocation(){
        // Runs synchronously on the bridge thread and returns straight to JavaScript, reading four
        // values the app cached earlier.
        String province=CacheTools.getAppCacheByKey(mActivity, "location_province");
        String city=CacheTools.getAppCacheByKey(mActivity, "location_city");
        String district=CacheTools.getAppCacheByKey(mActivity, "location_district");
        String address=CacheTools.getAppCacheByKey(mActivity, "location_address");
        LogTools.printErrorLog("定位获取："+province);
        // An empty province means no location, so the page receives ""; otherwise the parts are
        // joined with "::", e.g. "P::C::D::A", and an empty city still keeps its separators.
        if(province.equals("")){
            return "";
        }
        return province+"::"+city+"::"+district+"::"+address;
    }


    /** The page shown is the shop's own; pages of other sites may not start the app's screens. */
    private boolean shopPage() {
        Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
        return "https".equals(page.getScheme()) && "www.shop.example".equals(page.getHost());
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void callTo(final String phone){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the call has its message appended to the failure text
                    // shown to the user.
                    ShopHelper.call(mActivity, phone);
                } catch (Exception e) {
                    DialogTools.showDoFailedDialog("拨打失败："+e.getMessage(), mActivity);
                }
            }
        });

    }

}
