package com.evrotra.myyj.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 通用工具
 */
public class CommonTools {

	/** The whole screen's metrics, system bars included. */
	public static DisplayMetrics getRealScreenRelatedInformation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		return metrics;
	}

	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** The value, or the default when it is null or blank. */
	public static String opGetString(String value, String defaultValue) {
		return isNullOrBlank(value) ? defaultValue : value;
	}

	/** Dark status-bar text on a light bar when dark is true, light text otherwise. */
	public static void setStatusTheme(Activity activity, boolean dark) {
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
