package com.evrotra.myyj.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 商城工具
 */
public class ShopUtil {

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
