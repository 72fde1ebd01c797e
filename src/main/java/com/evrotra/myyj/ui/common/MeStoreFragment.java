/*
 * Shows a store owner's profile card and shortcut rows, and opens web pages for wholesale, orders,
 * the store and goods tracking. onCreateView inflates the layout and wires each row, and onResume
 * then fills in the name and avatar through setLoginInfo. With a login key present, loadMemberInfo
 * posts it to the member endpoint and writes the reply into the name and avatar views. A broadcast
 * with action "2" also triggers loadMemberInfo, so the card can refresh while the fragment is on
 * screen. Every row except the login row opens a page only after ShopHelper.isLogin returns true
 * for the current key.
 */
package com.evrotra.myyj.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.Mine;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.ImageTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ui.home.SubjectWebActivity;
import com.evrotra.myyj.ui.mine.LoginActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeStoreFragment extends Fragment {

	private LinearLayout llLogin;
	private LinearLayout llMemberInfo;

	private TextView tvMemberName;
	private TextView tvFavGoodsCount;
	private TextView tvFavStoreCount;

	/**
	 * Set in onCreateView and read at click time, on resume and in network callbacks for the
	 * current login key, so it must be assigned before any of those run.
	 */
	private MyShopApplication myApplication;

	private ImageView ivMemberAvatar;
	private ImageView ivFavStore;
	private ImageView ivFavGoods;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Rounded display options built with 100, passed to every avatar load from the server.
	 */
	private DisplayImageOptions options = SystemHelper
			.getRoundedBitmapDisplayImageOptions(100);

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public static String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_me_store_view, container,
				false);
		// Assigned before the init methods and before onResume, because setLoginInfo and each
		// click listener read the login key from it.
		this.myApplication = (MyShopApplication) this.getActivity()
				.getApplicationContext();
		initSettingButton(view);
		initOrderButton(view);
		initAssetButton(view);
		return view;
	}

	private void initSettingButton(View viewLayout) {
		this.llLogin = viewLayout.findViewById(R.id.llLogin);

		llLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt opens only when the key is null or blank; once logged in, tapping the
				// card does nothing.
				if (CommonTools.isNullOrBlank(myApplication.getLoginKey())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		this.ivMemberAvatar = viewLayout
				.findViewById(R.id.ivMemberAvatar);
		this.tvMemberName = viewLayout
				.findViewById(R.id.tvMemberName);
		// Shows the bundled logo as a placeholder avatar until member data arrives.
		ImageTools.roundBitmap(getActivity(), R.drawable.myyj_logo,
				this.ivMemberAvatar, 2.0);
	}

	/**
	 * 订单
	 *
	 * @param viewLayout
	 */
	private void initOrderButton(View viewLayout) {
		LinearLayout llOrderNew = viewLayout
				.findViewById(R.id.llOrderNew);
		llOrderNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wholesale page is shown in SubjectWebActivity with separate data and url
				// extras, while the other rows use CommonWebActivity with route_url set.
				if (ShopHelper.isLogin(getActivity(),
						MeStoreFragment.this.myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(),
							SubjectWebActivity.class);
					intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=117&type=html");
					intent.putExtra("title", "我要批发");
					intent.putExtra("url", "https://www.shop.example/m/special.html?special_id=117");
					startActivity(intent);
				}
			}

		});
		LinearLayout llOrderNotakes = viewLayout
				.findViewById(R.id.llOrderNotakes);
		llOrderNotakes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(),
						MeStoreFragment.this.myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(),
							CommonWebActivity.class);
					intent.putExtra("route_url", true);
					intent.putExtra("title", "批发订单");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/order_wholesale.html");
					startActivity(intent);
				}
			}
		});
	}

	private void initAssetButton(View viewLayout) {
		LinearLayout llPredeposit = viewLayout
				.findViewById(R.id.llPredeposit);
		llPredeposit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(),
						MeStoreFragment.this.myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(),
							CommonWebActivity.class);
					intent.putExtra("route_url", true);
					intent.putExtra("title", "我的店铺");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_store.html");
					startActivity(intent);
				}
			}
		});
		LinearLayout llRechargeCard = viewLayout
				.findViewById(R.id.llRechargeCard);
		llRechargeCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(),
						MeStoreFragment.this.myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(),
							CommonWebActivity.class);
					intent.putExtra("route_url", true);
					intent.putExtra("title", "商品去向");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/order_list_self.html");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the card is reloaded after returning from LoginActivity or any
		// opened page.
		setLoginInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration happens in onStart, but the matching unregister is in onDestroy, so the two
		// calls are not paired by lifecycle stage.
		registerBroadcastReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver); // 取消注册
	}

	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("2");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only action "2" is registered in registerBroadcastReceiver, so this check just
			// matches that filter.
			if (action.equals("2")) {
				loadMemberInfo();
			}
		}
	};

	public void setLoginInfo() {
		String loginKey = myApplication.getLoginKey();
		// A null or empty key resets the card to the login prompt and default logo instead of
		// requesting member data with no key.
		if (loginKey == null || loginKey.equals("")) {
			tvMemberName.setText("请登录");
			ImageTools.roundBitmap(getActivity(), R.drawable.myyj_logo,
					this.ivMemberAvatar, 2.0);
		} else {
			loadMemberInfo();

		}
	}

	public void loadMemberInfo() {
		final String url = "https://www.shop.example/mp_api/index.php?act=member_index";

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", myApplication.getLoginKey());

		// Sends the login key as the "key" parameter and delivers the reply to the callback, which
		// updates the views directly.
		RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						String jsonStr = data.getJson();
						// Only code 200 is parsed; any other code passes the raw reply body to
						// ShopHelper.showApiError.
						if (data.getCode() == 200) {
							try {
								JSONObject jsonRoot = new JSONObject(jsonStr);
								// member_info is read as a string and handed to
								// Mine.newInstanceList; a missing key throws JSONException, which
								// the catch below logs and otherwise ignores.
								Mine mine = Mine.newInstanceList(jsonRoot
										.getString("member_info"));
								if (mine != null) {

									// A null name leaves the label empty; otherwise the store
									// suffix is added, so "Ann" is shown as "Ann的店铺".
									tvMemberName
											.setText(mine.getMemberName() == null ? ""
													: mine.getMemberName() + "的店铺");

									// Replaces the placeholder logo with the member's avatar URL,
									// using the rounded options and the first-display animation
									// listener.
									imageLoader
											.displayImage(
													mine.getMemberAvatar(),
													ivMemberAvatar, options,
													animateFirstListener);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							ShopHelper.showApiError(getActivity(), jsonStr);
						}
					}
				});
	}
}
