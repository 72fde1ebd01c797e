package com.evrotra.myyj.common.ui;

import android.app.Activity;

import com.evrotra.myyj.common.CommonTools;

/**
 * Status-bar helpers of the ui package; the work is CommonTools'.
 */
public class StatusBarTools {

	/** Dark status-bar text when dark is true, light text otherwise (see CommonTools.setStatusTheme). */
	public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
		CommonTools.setStatusTheme(activity, dark);
	}
}
