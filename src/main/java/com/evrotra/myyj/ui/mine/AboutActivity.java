/*
 * Displays the app's about page: onCreate loads the layout, sets the header title and writes into
 * the version label the string from getVerName, which reads the version name from the package
 * manager.
 */
package com.evrotra.myyj.ui.mine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.LogTools;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	private TextView txt_version;//版本号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		setCommonHeader("关于我们");
		txt_version=findViewById(R.id.txt_version);
		txt_version.setText(getVerName(this));	
	}
	/**
	 * @Description:获取当前软件的版本名称
	 */
	public static String getVerName(Context context) {
		String verName ="";
		try {
			// Looks up the package by a fixed name rather than the context's own; flag 0 requests
			// no extra package details.
			verName = context.getPackageManager().getPackageInfo("com.evrotra.myyj", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogTools.printErrorLog("获取版本名称错误：" + e.getMessage(), e);
		}
		return verName;
	}
	
}
