package com.evrotra.myyj.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotra.myyj.bean.GpsInfo;
import com.evrotra.myyj.bean.Login;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.mine.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Helpers the screens share: the login check and the login itself, API errors, messages, images,
 * dialling.
 */
public class ShopHelper {

	/** True with a login key; without one the login screen is opened and false returned. */
	public static boolean isLogin(Context context, String loginKey) {
		if (!CommonTools.isNullOrBlank(loginKey)) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/**
	 * Keeps the session of a login answer (its datas: username, userid, key) on the application
	 * (and so in the "token" / "id" cache keys), loads the member, connects the chat and tells the
	 * screens (broadcast "2"). The caller closes its screen.
	 */
	public static void login(Activity activity, MyShopApplication myApplication, String json) {
		Login login = Login.newInstanceList(json);
		myApplication.setUserName(login.getUsername());
		myApplication.setLoginKey(login.getKey());
		myApplication.setMemberID(login.getUserid());
		myApplication.loadingUserInfo(login.getKey(), login.getUserid());
		myApplication.getmSocket().connect();
		myApplication.UpDateUser();
		activity.sendBroadcast(new Intent("2"));
	}

	/** Shows the "error" of a failed mp_api answer's datas (JSON text), or a general message. */
	public static void showApiError(Context context, String json) {
		String error = "";
		try {
			error = new JSONObject(json).optString("error");
		} catch (Exception e) {
			LogTools.printErrorLog("接口错误：" + json);
		}
		showMessage(context, CommonTools.isNullOrBlank(error) ? "服务器未知错误！" : error);
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void loadImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** Opens the dialler with the number. */
	public static void call(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Puts the goods in the member's cart; on success the screens refresh the count (broadcast "GOODS_COUNT"). */
	public static void addCart(final Context context, MyShopApplication myApplication, String goodsId, int num) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("goods_id", goodsId);
		params.put("quantity", num);
		RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_cart&op=cart_add",
				params, myApplication, data -> {
					if (data.getCode() == 200) {
						showMessage(context, "加入购物车成功");
						context.sendBroadcast(new Intent("GOODS_COUNT"));
					} else {
						showApiError(context, data.getJson());
					}
				});
	}

	/** The last position the app kept (longitude, latitude); 0, 0 when none is known. */
	public static GpsInfo getGpsInfo(Context context) {
		return new GpsInfo(toDouble(CacheTools.getCacheLongitude(context)), toDouble(CacheTools.getCacheLatitude(context)));
	}

	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Opens the chat with a seller (the chat web page), after the login check. */
	public static void showIm(Context context, MyShopApplication myApplication, String memberId, String memberName) {
		if (!isLogin(context, myApplication.getLoginKey())) {
			return;
		}
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("url", "https://www.shop.example/m//tmpl/member/chat_info.html?t_id=" + memberId + "&key="
				+ myApplication.getLoginKey());
		intent.putExtra("title", memberName);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
