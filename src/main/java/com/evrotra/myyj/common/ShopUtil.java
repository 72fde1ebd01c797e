package com.evrotra.myyj.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evrotra.myyj.http.RemoteDataHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 商城工具
 */
public class ShopUtil {
	private MyShopApplication myApplication;
	private TextView countView;

	/** Shows the member's cart count in countView. */
	public ShopUtil(MyShopApplication myApplication, Context context, TextView countView) {
		this.myApplication = myApplication;
		this.countView = countView;
	}

	/** Asks the server for the cart count and shows it; hidden when 0 or logged out. */
	public void getGoodsNum() {
		if (CommonTools.isNullOrBlank(myApplication.getLoginKey())) {
			countView.setVisibility(View.GONE);
			return;
		}
		RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_cart&op=cart_count",
				new HashMap<String, Object>(), myApplication, data -> {
					int count = 0;
					try {
						count = data.getCode() == 200 ? new JSONObject(data.getJson()).optInt("cart_count") : 0;
					} catch (Exception e) {
						LogTools.printErrorLog("购物车数量：" + data.getJson());
					}
					countView.setText(String.valueOf(count));
					countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				});
	}

	/**
	 * The picked picture as a MediaStore content Uri, which has the DATA column the callers read: a
	 * file:// result is looked up by its path; a content Uri is returned as it is.
	 */
	public static Uri geturi(Intent data, Context context) {
		Uri uri = data.getData();
		if (uri == null || !"file".equals(uri.getScheme())) {
			return uri;
		}
		try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { uri.getPath() }, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
			}
		}
		return uri;
	}
}
