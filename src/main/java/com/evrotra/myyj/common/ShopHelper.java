package com.evrotra.myyj.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotra.myyj.bean.Login;
import com.evrotra.myyj.ui.mine.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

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
}
