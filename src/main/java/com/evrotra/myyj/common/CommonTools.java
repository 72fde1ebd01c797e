/*
 * Static helpers for screen metrics, blank-string checks, status-bar text colour and starting a
 * WeChat payment for an order. jumptowx first asks the server for the prepay parameters, then
 * hands a pay request to the WeChat SDK. Both steps are driven by callbacks on the given activity.
 */
package com.evrotra.myyj.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

/**
 * 通用工具
 */
public class CommonTools {

	/** The whole screen's metrics, system bars included. */
	public static DisplayMetrics getRealScreenRelatedInformation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics measures the full display, so the result is larger than the app window
		// whenever system bars are shown.
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		return metrics;
	}

	public static boolean isNullOrBlank(String value) {
		// trim makes whitespace-only text count as blank: "  " gives true and "a " gives false.
		return value == null || value.trim().isEmpty();
	}

	/** The value, or the default when it is null or blank. */
	public static String opGetString(String value, String defaultValue) {
		return isNullOrBlank(value) ? defaultValue : value;
	}

	/** Dark status-bar text on a light bar when dark is true, light text otherwise. */
	public static void setStatusTheme(Activity activity, boolean dark) {
		View decor = activity.getWindow().getDecorView();
		// Read-modify-write keeps every other system UI flag as it was; only the light status bar
		// bit changes.
		int flags = decor.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	/**
	 * Pays an order's payment serial (pay_sn) by WeChat: the server gives the prepay order, WeChat
	 * is handed the request (the result comes back to WeChat's own result screen, not here).
	 */
	public static void jumptowx(final Activity activity, String money, final String pay_sn) {
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		// Checked before any network call, so no prepay order is requested when WeChat is not
		// installed.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		final String url = "https://www.shop.example/mp_api/index.php?act=member_payment&op=wx_app_pay";
		LogTools.printErrorLog("微信支付：" + money + ":" + pay_sn);
		OkHttpUtils.post().url(url)
				.addParams("key", ((MyShopApplication) activity.getApplicationContext()).getLoginKey())
				.addParams("pay_sn", pay_sn)
				.tag(activity)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						DialogTools.showRequestFailedDialog("网络连接失败，请稍后重试", activity, url);
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Any code other than 200 shows the datas text as the error and stops
							// before the SDK is touched.
							if (json.optInt("code") != 200) {
								ShopHelper.showApiError(activity, json.optString("datas"));
								return;
							}
							// getString throws when a field is missing. That lands in the catch
							// below, which shows the failure dialog instead of sending an
							// incomplete request.
							JSONObject datas = json.getJSONObject("datas");
							PayReq request = new PayReq();
							request.appId = datas.getString("appid");
							request.partnerId = datas.getString("partnerid");
							request.prepayId = datas.getString("prepayid");
							// A fixed package value that WeChat app payment expects alongside the
							// signed fields.
							request.packageValue = "Sign=WXPay";
							request.nonceStr = datas.getString("noncestr");
							request.timeStamp = datas.getString("timestamp");
							request.sign = datas.getString("sign");
							api.registerApp(request.appId);
							// Set before sendReq so that WeChat's result screen can tell this
							// payment came from an order.
							Constants.wxPaySource = 1;
							api.sendReq(request);
						} catch (Exception e) {
							DialogTools.showDoFailedDialog("支付信息有误，请重试！", activity, url, response);
						}
					}
				});
	}
}
