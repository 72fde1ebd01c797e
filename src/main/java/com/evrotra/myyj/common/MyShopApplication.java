package com.evrotra.myyj.common;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: keeps the member's login across starts (in the "config" cache, where the
 * login-lapse handling clears it) and sets up the image loader.
 */
public class MyShopApplication extends Application {
	/** Folder under the cache dir where downloads (the app update) are saved. */
	public static final String DOWNLOAD_DIR = "download";

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void createCacheDir() {
		File dir = new File(getCacheDir(), DOWNLOAD_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			LogTools.printErrorLog("创建缓存目录失败：" + dir);
		}
	}

	public String getLoginKey() {
		return CacheTools.getAppCacheByKey(this, "token");
	}

	public void setLoginKey(String loginKey) {
		CacheTools.setAppCache(this, "token", loginKey);
	}

	public String getMemberID() {
		return CacheTools.getAppCacheByKey(this, "id");
	}

	public void setMemberID(String memberID) {
		CacheTools.setAppCache(this, "id", memberID);
	}

	public String getUserName() {
		return CacheTools.getAppCacheByKey(this, "username");
	}

	public void setUserName(String userName) {
		CacheTools.setAppCache(this, "username", userName);
	}
}
