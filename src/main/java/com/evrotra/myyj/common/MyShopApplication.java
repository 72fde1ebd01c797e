package com.evrotra.myyj.common;

import android.app.Application;

import com.evrotra.myyj.http.RemoteDataHandler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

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

	/** Loads the logged-in member's info and keeps the name the server knows them by. */
	public void loadingUserInfo(String key, String userId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("key", key);
		RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_index", params,
				this, data -> {
					if (data.getCode() != 200) {
						LogTools.printErrorLog("会员信息加载失败：" + data.getMsg());
						return;
					}
					try {
						JSONObject info = new JSONObject(data.getJson()).getJSONObject("member_info");
						setUserName(info.optString("user_name", getUserName()));
					} catch (Exception e) {
						LogTools.printErrorLog("会员信息解析失败：" + data.getJson(), e);
					}
				});
	}

	/** The delivery area picked on a goods detail (id, name) and its service station text; "" until picked. */
	private String areaId = "", areaName = "", serviceInfo = "";

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	/** The search hot word (shown name, searched value) and key list, as the home tab last loaded them. */
	private String searchHotName = "", searchHotValue = "";
	private ArrayList<String> searchKeyList = new ArrayList<>();

	public String getSearchHotName() {
		return searchHotName;
	}

	public void setSearchHotName(String searchHotName) {
		this.searchHotName = searchHotName;
	}

	public String getSearchHotValue() {
		return searchHotValue;
	}

	public void setSearchHotValue(String searchHotValue) {
		this.searchHotValue = searchHotValue;
	}

	public ArrayList<String> getSearchKeyList() {
		return searchKeyList;
	}

	public void setSearchKeyList(ArrayList<String> searchKeyList) {
		this.searchKeyList = searchKeyList;
	}

	private final ChatSocket mSocket = new ChatSocket();

	public ChatSocket getmSocket() {
		return mSocket;
	}

	/** Tells the chat connection which member is now logged in. */
	public void UpDateUser() {
		mSocket.setUser(getMemberID(), getUserName());
	}

	/**
	 * Plain stand-in for the chat (IM) socket that the app connects after a login: the app holds no
	 * IM library and no chat server exists, so it only keeps its state and logs; it sends nothing.
	 */
	public static class ChatSocket {
		private boolean connected;

		public void connect() {
			connected = true;
			LogTools.printErrorLog("聊天连接：已连接（无聊天服务）");
		}

		void setUser(String memberId, String userName) {
			LogTools.printErrorLog("聊天用户：" + memberId + " " + userName + (connected ? "" : "（未连接）"));
		}
	}
}
