/*
 * Builds the member-center screen: it inflates one layout, binds its views, and wires tap handlers
 * that either start a native activity or open CommonWebActivity with a title and URL, most of them
 * only after ShopHelper.isLogin approves. Member data takes one path: onResume calls setLoginInfo,
 * which switches between the logged-out and logged-in panels and, when a key exists, calls
 * loadMemberInfo to fill the asset text views. Pull-to-refresh and a broadcast with action "2"
 * also reach loadMemberInfo, and the shared isRefresh flag links a pull to the reply that ends it.
 * LoadOpen reads a server switch that hides or shows seven entries. That switch only works because
 * the init helpers assign those fields earlier in onCreateView. LoadCode, LoadToAuthenticate and
 * LoadStoreType each post the login key and choose a dialog or destination screen from the reply.
 */
package com.evrotra.myyj.ui.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.AuthStepBean;
import com.evrotra.myyj.bean.Mine;
import com.evrotra.myyj.bean.StoreStateBean;
import com.evrotra.myyj.bracode.ui.CaptureActivity;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.ImageTools;
import com.evrotra.myyj.common.MyScrollView;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshScrollView;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.home.MerchantSettlementActivity;
import com.evrotra.myyj.ui.home.MerchantSettlementContractSigningActivity;
import com.evrotra.myyj.ui.home.MerchantSettlementStoreOpeningActivity;
import com.evrotra.myyj.ui.home.MyExtendCardActivity;
import com.evrotra.myyj.ui.type.AddressListActivity;
import com.evrotra.myyj.ui.type.GoodsBrowseActivity;
import com.evrotra.myyj.ui.utils.ImageUtils;
import com.evrotra.myyj.ui.utils.Permission;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are assigned in onCreateView and its init helpers, then read by network callbacks,
 * so those callbacks assume the view has already been created.
 */
public class NewMineFragment extends Fragment {
	/**
	 * Both ends of a refresh meet here: onRefresh starts a load, and onRefreshComplete runs either
	 * at once when logged out or later in the loadMemberInfo callback.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Source of the login key. Handlers call getLoginKey() at click time, so each tap sees the
	 * current key rather than one captured when the view was built.
	 */
	private MyShopApplication myApplication;
	private LinearLayout ll_dianjidenglu, mine_top_data_panel;
	private LinearLayout llMemberInfo;
	private ImageView iv_newMine_setting, ivMemberAvatar;
	/**
	 * Filled by loadMemberInfo, where each value falls back to a default text (mostly "0") when
	 * the member data leaves it empty.
	 */
	private TextView tvMemberName, tv_MemberName, money_jifen, money_gouwuquan, money_hongbao, money_bonus, money_extend,
			tv_newMine_love, money_balance, member_level, money_points;
	private LinearLayout ll_btn_icon_settingAccount, btn_video_list, ll_my_mini;
	/**
	 * ll_newMine_merchantSettlement, ll_newMine_paymentCode, btn_icon_scan and
	 * ll_my_toAuthenticate are kept as fields so LoadOpen can change their visibility after the
	 * init helpers assign them.
	 */
	LinearLayout ll_newMine_merchantSettlement, ll_newMine_paymentCode, btn_icon_scan, ll_my_toAuthenticate,
			ll_newMine_daifukuan, ll_my_withdrawal;
	LinearLayout btn_icon_service;
	/**
	 * True only between a pull-triggered loadMemberInfo and its reply. It stops a second pull from
	 * sending another request, and it tells the reply whether to end the refresh animation.
	 */
	private boolean isRefresh = false;

	/**
	 * ImageLoader.getInstance() returns the library's shared loader, which displays the member
	 * avatar in loadMemberInfo.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options from SystemHelper, applied to every avatar load together with
	 * animateFirstListener.
	 */
	private DisplayImageOptions options = SystemHelper.getRoundedBitmapDisplayImageOptions(100);
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.main_new_mine_view, container, false);
		mPullRefreshScrollView = view.findViewById(R.id.pull_refresh_scrollview);
		member_level = view.findViewById(R.id.member_level);
		// getActivity() is non-null during onCreateView. The cast requires the application class
		// to be MyShopApplication.
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		iv_newMine_setting = view.findViewById(R.id.iv_newMine_setting);
		tv_newMine_love = view.findViewById(R.id.tv_newMine_love);
		money_jifen = view.findViewById(R.id.money_jifen);
		money_gouwuquan = view.findViewById(R.id.money_gouwuquan);
		money_hongbao = view.findViewById(R.id.money_hongbao);
		money_bonus = view.findViewById(R.id.money_bonus);
		money_extend = view.findViewById(R.id.money_extend);
		money_points = view.findViewById(R.id.money_points);
		// Must be found before the click listener below is set on it.
		ll_dianjidenglu = view.findViewById(R.id.ll_dianjidenglu);


		
		// iv_newMine_setting is found above because initSettingButton sets its listener. All three
		// helpers must run before LoadOpen, whose callback uses fields they assign.
		initSettingButton(view);
		initOrderButton(view);

		initAssetButton(view);
		ll_dianjidenglu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		// A pull while logged out ends at once so the spinner does not hang. A pull while a load
		// is pending does nothing, because that load's reply will end the refresh.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<MyScrollView> scrollView) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					if (!isRefresh) {
						isRefresh = true;
						loadMemberInfo();
					}
				} else {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		});
		// Returns false for every event, so the pull-to-refresh view still gets the whole gesture
		// and handles scrolling and pulling itself.
		mPullRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 手指按下
					event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 手指移动
					event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// 手指抬起
					int sy[] = new int[2];
					if (sy[1] >= 0 && mPullRefreshScrollView.getState() != PullToRefreshBase.State.REFRESHING) {
						if (mPullRefreshScrollView.getState() != PullToRefreshBase.State.RELEASE_TO_REFRESH) {
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Runs once per view creation and asynchronously. Until the reply arrives, the entries
		// keep the visibility set in the layout.
		LoadOpen();
		return view;
	}

//根据开关显示或隐藏部分功能入口
	private void LoadOpen() {
		// The switch endpoint takes no login key, so it runs whether or not the user is logged in.
		OkHttpUtils.get().url("https://www.shop.example/mp_api/index.php?act=test&op=open").tag(getActivity())
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("开关"+response);
						try {
							JSONObject object=new JSONObject(response);
							// Only code 200 changes anything. "close" hides all seven entries and
							// "open" shows them again, while any other datas value leaves them as
							// they are. A missing key throws JSONException, which is only printed.
							if (object.getInt("code")==200){
								if (object.getString("datas").equals("close")){
									btn_icon_service.setVisibility(View.GONE);
									ll_newMine_paymentCode.setVisibility(View.GONE);
									btn_icon_scan.setVisibility(View.GONE);
									ll_newMine_merchantSettlement.setVisibility(View.GONE);
									ll_btn_icon_settingAccount.setVisibility(View.GONE);
									ll_my_toAuthenticate.setVisibility(View.GONE);
									btn_video_list.setVisibility(View.GONE);
								}

								else if (object.getString("datas").equals("open")){
									btn_icon_service.setVisibility(View.VISIBLE);
									ll_newMine_paymentCode.setVisibility(View.VISIBLE);
									btn_icon_scan.setVisibility(View.VISIBLE);
									ll_newMine_merchantSettlement.setVisibility(View.VISIBLE);
									ll_btn_icon_settingAccount.setVisibility(View.VISIBLE);
									ll_my_toAuthenticate.setVisibility(View.VISIBLE);
									btn_video_list.setVisibility(View.VISIBLE);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network errors are ignored, so the entries keep their current visibility.
					@Override
					public void onError(Request request, Exception e) {

					}
				});
	}
	
	/**
	 * Assigns llMemberInfo, ll_btn_icon_settingAccount, ivMemberAvatar, mine_top_data_panel,
	 * tvMemberName and tv_MemberName. setLoginInfo and loadMemberInfo rely on all of these later.
	 */
	private void initSettingButton(View viewLayout) {
		// 设置
		llMemberInfo = viewLayout.findViewById(R.id.llMemberInfo);
		llMemberInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check tests the key with isNullOrBlank instead of ShopHelper.isLogin.
				// Without a key it opens LoginActivity, otherwise SettingActivity.
				if (CommonTools.isNullOrBlank(myApplication.getLoginKey())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
			}
		});
		iv_newMine_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonTools.isNullOrBlank(myApplication.getLoginKey())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
			}
		});
		ll_btn_icon_settingAccount = viewLayout.findViewById(R.id.ll_btn_icon_settingAccount);
		ll_btn_icon_settingAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonTools.isNullOrBlank(myApplication.getLoginKey())) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), AccountManagementActivity.class);
					startActivity(intent);
				}
			}
		});
		// This entry opens MyExtendCardActivity without any login check.
		LinearLayout ll_btn_icn_yaoqinghaoyou = viewLayout
				.findViewById(R.id.ll_btn_icn_yaoqinghaoyou);
		// 邀请好友
		ll_btn_icn_yaoqinghaoyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyExtendCardActivity.class);
				startActivity(intent);
			}
		});

		ivMemberAvatar = viewLayout.findViewById(R.id.ivMemberAvatar);
		mine_top_data_panel = viewLayout.findViewById(R.id.mine_top_data_panel);
		tvMemberName = viewLayout.findViewById(R.id.tvMemberName);
		tv_MemberName = viewLayout.findViewById(R.id.tv_MemberName);

		// No login check here, but setLoginInfo shows this panel only when a login key exists.
		mine_top_data_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				// route_url is false for this page. Among the pages in this fragment, only the
				// btn_icon_name entry passes true.
				intent.putExtra("route_url", false);
				intent.putExtra("title", "我的资产");
				intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_asset_info.html");
				startActivity(intent);
				
			}
		});
	}



	/**
	 * Each entry here starts its activity only when ShopHelper.isLogin returns true. Otherwise the
	 * tap does nothing in this fragment.
	 */
	private void initMemberButton(View viewLayout) {

		// 收藏的商品
		LinearLayout llFavGoods = viewLayout.findViewById(R.id.llFavGoods);
		llFavGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), FavGoodsListActivity.class);
					startActivity(intent);
				}
			}
		});
		// 收藏的店铺
		LinearLayout llFavStore = viewLayout.findViewById(R.id.llFavStore);
		llFavStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), FavStoreListActivity.class);
					startActivity(intent);
				}
			}
		});

		// 足迹
		LinearLayout llZuji = viewLayout.findViewById(R.id.llZuji);
		llZuji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), GoodsBrowseActivity.class);
					startActivity(intent);
				}
			}
		});

		// 收货地址
		RelativeLayout rlAddress = viewLayout.findViewById(R.id.rlAddress);
		rlAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), AddressListActivity.class);
					// The address list gets addressFlag "0" here and again from btn_icon_address
					// in initAssetButton.
					intent.putExtra("addressFlag", "0");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Besides setting listeners, this assigns the ll_newMine_daifukuan and ll_newMine_paymentCode
	 * fields. LoadOpen later toggles ll_newMine_paymentCode.
	 */
	private void initOrderButton(View viewLayout) {
		LinearLayout btn_icon_retail = viewLayout.findViewById(R.id.btn_icon_retail);
		btn_icon_retail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this entry and ll_newMine_allOrder open OrderListActivity without a
				// state_type extra.
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					startActivity(intent);
				}
			}
		});
		LinearLayout ll_newMine_allOrder = viewLayout.findViewById(R.id.ll_newMine_allOrder);
		ll_newMine_allOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					startActivity(intent);
				}
			}
		});
		// 待付款
		ll_newMine_daifukuan = viewLayout.findViewById(R.id.ll_newMine_daifukuan);
		ll_newMine_daifukuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					// state_type tells OrderListActivity which list to open; these entries pass
					// "state_new", "state_pay", "state_send" and "state_noeval".
					intent.putExtra("state_type", "state_new");
					startActivity(intent);
				}
			}
		});

		LinearLayout ll_newMine_daifahuo = viewLayout.findViewById(R.id.ll_newMine_daifahuo);
		ll_newMine_daifahuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("state_type", "state_pay");
					startActivity(intent);
				}
			}
		});

		LinearLayout ll_newMine_daishouhuo = viewLayout.findViewById(R.id.ll_newMine_daishouhuo);
		ll_newMine_daishouhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("state_type", "state_send");
					startActivity(intent);
				}
			}
		});
		LinearLayout ll_newMine_daipingjia = viewLayout.findViewById(R.id.ll_newMine_daipingjia);
		ll_newMine_daipingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("state_type", "state_noeval");
					startActivity(intent);
				}
			}
		});
		LinearLayout ll_newMine_tuikuanorshouhou = viewLayout
				.findViewById(R.id.ll_newMine_tuikuanorshouhou);
		ll_newMine_tuikuanorshouhou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					// An empty state_type is passed here, unlike the named states used by the
					// entries above.
					intent.putExtra("state_type", "");
					startActivity(intent);
				}
			}
		});
		// 批发区订单
		LinearLayout btn_icon_wholesale = viewLayout.findViewById(R.id.btn_icon_wholesale);
		// The three web order pages below open without a login check.
		btn_icon_wholesale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "批发区订单");
				intent.putExtra("url", "https://www.shop.example/m/myyj/user/order_wholesale.html");
				startActivity(intent);
				
			}
		});
		// 个人商城订单
		LinearLayout btn_icon_shop = viewLayout.findViewById(R.id.btn_icon_shop);
		btn_icon_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "个人商城订单");
				intent.putExtra("url", "https://www.shop.example/m/myyj/user/order_list_self.html");
				startActivity(intent);
				
			}
		});
		// 自购订单
		LinearLayout btn_icon_self = viewLayout.findViewById(R.id.btn_icon_self);
		btn_icon_self.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "自购订单");
				intent.putExtra("url", "https://www.shop.example/m/myyj/user/order_list.html");
				startActivity(intent);
				
			}
		});

//付款码
		ll_newMine_paymentCode = viewLayout.findViewById(R.id.ll_newMine_paymentCode);
		// This handler does no login check, so LoadCode sends whatever key the application
		// currently holds.
		ll_newMine_paymentCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadCode();
			}
		});
		LinearLayout ll_newMine_shoppingCart=viewLayout.findViewById(R.id.ll_newMine_shoppingCart);
		ll_newMine_shoppingCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart opens without a login check.
				Intent intent=new Intent(getActivity(),ShoppingCartActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Posts the key, and on code 200 shows a dialog with the add_qr_code_dialog layout before
	 * loading datas.qr_url into its image. The dialog appears before datas is parsed. If that
	 * parse throws, the dialog stays open with no image, and the exception is only printed.
	 */
	private void LoadCode() {
		Log.e("付款码url==","https://www.shop.example/mp_api/index.php?act=member&op=show_storeQr");
		OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member&op=show_storeQr&")
				.addParams("key", myApplication.getLoginKey())
				.tag(getActivity())
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("付款码=="+response);
				try {
					JSONObject object=new JSONObject(response);
					if (object.getInt("code")==200){
						final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
						LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.add_qr_code_dialog, null);
						ImageView iv_addQRCode_image = root.findViewById(R.id.iv_addQRCode_image);
						dialog.setContentView(root);
						Window dialogWindow = dialog.getWindow();
						dialogWindow.setGravity(Gravity.CENTER);
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						// With CENTER gravity, zero x and y offsets keep the dialog exactly
						// centered.
						lp.x = 0;
						lp.y = 0;
						// The width is the full screen width in pixels.
						lp.width = getResources().getDisplayMetrics().widthPixels;
						// A MeasureSpec of 0 means UNSPECIFIED, so the layout is measured at its
						// natural size. That measured height becomes the window height.
						root.measure(0, 0);
						lp.height = root.getMeasuredHeight();
						lp.alpha = 9f;
						dialogWindow.setAttributes(lp);
						dialog.show();
						// JSONObject.getString returns a nested object as its JSON text, so this
						// parse works whether datas is sent as an object or as a JSON string.
						JSONObject datas=new JSONObject(object.getString("datas"));
						ImageUtils.glideCircle(getActivity(),datas.getString("qr_url"),iv_addQRCode_image);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		});
	}

	/**
	 * Assigns btn_icon_service, btn_icon_scan, ll_newMine_merchantSettlement, btn_video_list and
	 * ll_my_toAuthenticate, all of which LoadOpen toggles.
	 */
	private void initAssetButton(View viewLayout) {
		LinearLayout btn_icon_address = viewLayout.findViewById(R.id.btn_icon_address);
		btn_icon_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), AddressListActivity.class);
					intent.putExtra("addressFlag", "0");
					startActivity(intent);
				}
			}
		});
		LinearLayout btn_icon_security = viewLayout.findViewById(R.id.btn_icon_security);
		btn_icon_security.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
			}
		});
		
		LinearLayout btn_icon_name = viewLayout.findViewById(R.id.btn_icon_name);
		btn_icon_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					// This is the one web entry that sets route_url to true.
					intent.putExtra("route_url", true);
					intent.putExtra("title", "实名认证");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_certification.html");
					startActivity(intent);
				}
			}
		});
		LinearLayout btn_icon_bank = viewLayout.findViewById(R.id.btn_icon_bank);
		btn_icon_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "银行卡");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_bank.html");
					startActivity(intent);
				}
			}
		});
		LinearLayout btn_icon_operate = viewLayout.findViewById(R.id.btn_icon_operate);
		btn_icon_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "运营中心");
					intent.putExtra("url", "https://www.shop.example/m/myyj/operate_center.html");
					startActivity(intent);
				}
			}

		});
		LinearLayout btn_icon_sale = viewLayout.findViewById(R.id.btn_icon_sale);
		btn_icon_sale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "我的销售");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_sale.html");
					startActivity(intent);
				}
			}
		});

		ll_newMine_merchantSettlement = viewLayout.findViewById(R.id.ll_newMine_merchantSettlement);
//商家入驻绑定
		ll_newMine_merchantSettlement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					// The destination is chosen only after LoadStoreType's reply arrives. If the
					// request fails, the tap does nothing.
					LoadStoreType();
				}
			}

		});
		LinearLayout btn_icon_temp = viewLayout.findViewById(R.id.btn_icon_temp);
		btn_icon_temp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "临时额度");
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/my_consume_quota.html");
					startActivity(intent);
				}
			}
		});
		LinearLayout ll_btn_icn_controlOverInvoices = viewLayout
				.findViewById(R.id.ll_btn_icn_controlOverInvoices);
		// 开票管理
		ll_btn_icn_controlOverInvoices.setOnClickListener(new View.OnClickListener() {
			// Invoice management opens without a login check.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ControlOverInvoicesActivity.class);
				startActivity(intent);

			}
		});
		btn_icon_scan = viewLayout.findViewById(R.id.btn_icon_scan);
		btn_icon_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera opens only if isPermissionGranted reports true right after
				// checkPermission. Otherwise checkPermission is called again and no activity
				// starts on this tap.
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Permission.checkPermission(getActivity());
					if (Permission.isPermissionGranted(getActivity())) {
						Log.i("PERMISSION", "请求权限成功");
						Intent intentOpenCamera = new Intent(getActivity(), CaptureActivity.class);
						startActivity(intentOpenCamera);
					} else {
						Permission.checkPermission(getActivity());
					}
				}
			}
		});
		LinearLayout btn_icon_stock = viewLayout.findViewById(R.id.btn_icon_stock);
		btn_icon_stock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "积分商城");
					intent.putExtra("url", "https://www.shop.example/m/myyj/points_goods_list.html");
					startActivity(intent);
				}
			}
		});
		LinearLayout ll_my_pointsOrder = viewLayout.findViewById(R.id.ll_my_pointsOrder);
		ll_my_pointsOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "积分商城订单");
					// The login key is concatenated into the query string without encoding.
					intent.putExtra("url", "https://www.shop.example/m/myyj/user/order_list_points_goods.html?key="+myApplication.getLoginKey());
					startActivity(intent);
				}
			}
		});
		btn_icon_service =viewLayout.findViewById(R.id.btn_icon_service);
		btn_icon_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "联系客服");
					// As with the points orders page, the key goes straight into the URL. goods_id
					// is left empty and t_id is fixed at 1.
					intent.putExtra("url", "https://www.shop.example/m//tmpl/member/chat_info.html?goods_id=&t_id=1&key="+myApplication.getLoginKey());
					startActivity(intent);
				}
			}
		});
		// The novice guide page opens without a login check.
		LinearLayout btn_novice_guide = viewLayout.findViewById(R.id.btn_novice_guide);
		btn_novice_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "新手指南");
				intent.putExtra("url", "https://www.shop.example/m/myyj/novice_guide.html");
				startActivity(intent);
			}
		});
		LinearLayout btn_sign = viewLayout.findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "用户签到");
					intent.putExtra("url", "https://www.shop.example/m/myyj/member_sign.html");
					startActivity(intent);
				}
			}
		});
		btn_video_list = viewLayout.findViewById(R.id.btn_video_list);
		btn_video_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("route_url", false);
					intent.putExtra("title", "短视频");
					intent.putExtra("url", "https://www.shop.example/m/myyj/video_list.html");
					startActivity(intent);
				}
			}
		});
//认证审核
		ll_my_toAuthenticate = viewLayout.findViewById(R.id.ll_my_toAuthenticate);
		// The next screen depends on LoadToAuthenticate's reply, not on local state.
		ll_my_toAuthenticate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					LoadToAuthenticate();
				}
			}
		});
		ll_my_mini = viewLayout.findViewById(R.id.ll_my_mini);
		ll_my_mini.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					// Creates a WeChat API object for the given app id and launches the mini
					// program named by userName. miniprogramType 0 is the release type in the
					// WeChat SDK constants.
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = "YOUR_MINI_PROGRAM_ID";
					req.miniprogramType = 0;
					api.sendReq(req);
				}
			}
		});
		LinearLayout ll_my_sqsh = viewLayout.findViewById(R.id.ll_my_sqsh);
		ll_my_sqsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					// Same launch as ll_my_mini but with a different mini program userName.
					IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = "YOUR_SECOND_MINI_PROGRAM_ID";
					req.miniprogramType = 0;
					api.sendReq(req);
				}
			}
		});
		LinearLayout ll_my_sk = viewLayout.findViewById(R.id.ll_my_sk);
		ll_my_sk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
//					收款二维码
					Intent intent=new Intent(getActivity(), ReceiptActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Routes by the user's review state. Code 200 is parsed with Gson into AuthStepBean. sh_status
	 * "0" opens ToAuthenticateActivity, "1" or "2" opens CertificationAuditActivity, and "3" picks
	 * a statistics screen by area_lelve. Any other status does nothing. Any non-200 code shows
	 * datas.error as a toast and then opens ToAuthenticateActivity.
	 */
	private void LoadToAuthenticate() {
		Log.e("认证审核url","==https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup");
		OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup")
				.addParams("key", myApplication.getLoginKey())
				.tag(getActivity())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtils.e("认证审核e==" + e);
			}
			@Override
			public void onResponse(String response) {
				LogUtils.e("认证审核==" + response);
				try {
					JSONObject object = new JSONObject(response);
					// The raw code is checked first so the non-200 path can read datas.error
					// before Gson parsing. The bean's own code is checked again below.
					if (object.getInt("code")==200){
						AuthStepBean bean=new Gson().fromJson(response,AuthStepBean.class);
						if (bean.getCode()==200){
							if (bean.getDatas().getSh_status().equals("0")){
								Intent intent=new Intent(getActivity(),ToAuthenticateActivity.class);
								startActivity(intent);
							}else if (bean.getDatas().getSh_status().equals("1")||bean.getDatas().getSh_status().equals("2")){
								Intent intent=new Intent(getActivity(),CertificationAuditActivity.class);
								startActivity(intent);
							}else if (bean.getDatas().getSh_status().equals("3")){
								// area_lelve is compared with three fixed strings, each mapped to
								// its own statistics activity. A value that matches none leaves
								// the user on this screen.
								if (bean.getDatas().getArea_lelve().equals("区长")){
									Intent intent=new Intent(getActivity(),OperatingStatisticsQZActivity.class);
									startActivity(intent);
								}else if (bean.getDatas().getArea_lelve().equals("社长")){
									Intent intent=new Intent(getActivity(), OperatingStatisticsShZActivity.class);
									startActivity(intent);
								}else if (bean.getDatas().getArea_lelve().equals("团长")){
									Intent intent=new Intent(getActivity(), OperatingStatisticsTZActivity.class);
									startActivity(intent);
								}
							}								
						}
					}else {
						// On this path datas must contain an "error" string. If it does not,
						// JSONException skips both the toast and the navigation.
						JSONObject datas=new JSONObject(object.getString("datas"));
						Toast.makeText(getActivity(),datas.getString("error"),Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(getActivity(),ToAuthenticateActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Maps joinin_state to a screen. For example, "31" opens
	 * MerchantSettlementContractSigningActivity and "40" opens
	 * MerchantSettlementStoreOpeningActivity. "30" and any value not listed open
	 * MerchantSettlementActivity with flagNew "2", and so does a reply Gson cannot parse. A reply
	 * whose code is not 200 opens nothing.
	 */
	private void LoadStoreType() {
		OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=store_joinin&op=check_joinin_state")
				.addParams("key", myApplication.getLoginKey())
				.tag(getActivity())
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("店铺信息当前状态==="+response);
				try {
					StoreStateBean bean=new Gson().fromJson(response,StoreStateBean.class);
					if (bean.getCode()==200){
						// States "10", "40" and "11" share the store-opening screen, and "20" and
						// "31" share contract signing.
						if (bean.getDatas().getJoinin_state().equals("10")||bean.getDatas().getJoinin_state().equals("40")||bean.getDatas().getJoinin_state().equals("11")){
							Intent intent=new Intent(getActivity(), MerchantSettlementStoreOpeningActivity.class);
							startActivity(intent);
						}else if (bean.getDatas().getJoinin_state().equals("20")||bean.getDatas().getJoinin_state().equals("31")){
							Intent intent=new Intent(getActivity(),MerchantSettlementContractSigningActivity.class);
							startActivity(intent);
						}else if (bean.getDatas().getJoinin_state().equals("30")){
							Intent intent=new Intent(getActivity(),MerchantSettlementActivity.class);
							intent.putExtra("flagNew","2");
							startActivity(intent);
						}else {
							Intent intent=new Intent(getActivity(), MerchantSettlementActivity.class);
							intent.putExtra("flagNew","2");
							startActivity(intent);
						}
					}
				} catch (JsonSyntaxException e) {
					Intent intent=new Intent(getActivity(), MerchantSettlementActivity.class);
					intent.putExtra("flagNew","2");
					startActivity(intent);
				}

			}

			// Network errors are ignored, so the tap has no visible effect.
			@Override
			public void onError(Request request, Exception e) {

			}
		});

	}


	/**
	 * Re-reading the login state on every resume means a login or logout done in another screen
	 * shows here on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setLoginInfo();
	}
	/**
	 * The receiver is registered on the host activity each time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		registerBroadcastReceiver();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only results for Permission.REQUEST_CODE are handled. The first denied permission asks again
		// through Permission and stops the loop, so each result makes at most one new request.
		if (requestCode == Permission.REQUEST_CODE) {
			// grantResults is empty when a request is interrupted. In that case the loop does
			// nothing and no new request is made.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					Log.e("Permission", "授权失败！");
					Permission.checkPermission(getActivity());
					return;
				}
			}
		}
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新会员信息
			String action = intent.getAction();
			// The action "2" must match the one added in registerBroadcastReceiver; a broadcast
			// with that action makes this fragment reload member info.
			if(action.equals("2")) {
				// This path leaves isRefresh alone. If a pull is already pending, whichever reply
				// arrives first clears the flag and ends the animation.
				loadMemberInfo();
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 应该在destory()中关闭广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * The filter holds the single action "2", which is the value mBroadcastReceiver compares
	 * against.
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("2");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * A null or empty key counts as logged out. In that case the login prompt and a rounded app
	 * logo as avatar are shown, and the data panel and member info are hidden. Any other key shows
	 * the logged-in panels and starts loadMemberInfo.
	 */
	public void setLoginInfo() {
		String key = myApplication.getLoginKey();
		if (key == null || key.equals("")) {
			ll_dianjidenglu.setVisibility(View.VISIBLE);
			// The logo drawable is rounded by ImageTools with the factor 2.0 and placed in
			// ivMemberAvatar.
			ImageTools.roundBitmap(getActivity(), R.drawable.myyj_logo,
					ivMemberAvatar, 2.0);
			mine_top_data_panel.setVisibility(View.GONE);
			llMemberInfo.setVisibility(View.GONE);
		} else {
			llMemberInfo.setVisibility(View.VISIBLE);
			ll_dianjidenglu.setVisibility(View.GONE);
			mine_top_data_panel.setVisibility(View.VISIBLE);
			loadMemberInfo();
		}
	}

	/**
	 * Posts the login key to member_index through RemoteDataHandler. On code 200 the reply's
	 * member_info string is parsed by Mine.newInstanceList and copied into the views. A null Mine
	 * leaves them unchanged. Any other code is passed to ShopHelper.showApiError.
	 */
	public void loadMemberInfo() {
		HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("key", myApplication.getLoginKey());
		RemoteDataHandler.asyncLoginPostDataString("https://www.shop.example/mp_api/index.php?act=member_index",
				requestDataMap, myApplication,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// The refresh is ended before the code is checked, so a failed or
						// unparsable reply still stops the spinner.
						if (isRefresh) {
							isRefresh = false;
							mPullRefreshScrollView.onRefreshComplete();
						}
						String responseStr = data.getJson();
						if (data.getCode() == 200) {
							try {
								JSONObject datasJson = new JSONObject(responseStr);
								String memberJson = datasJson.getString("member_info");
								Log.e("个人中心","==="+memberJson);
								Mine mineInfo = Mine.newInstanceList(memberJson);
								if (mineInfo != null) {
									// A null member name shows as empty text instead of the string
									// "null".
									tv_MemberName.setText(mineInfo.getMemberName() == null ? "" : mineInfo.getMemberName());
									imageLoader.displayImage(mineInfo.getMemberAvatar(),
											ivMemberAvatar, options, animateFirstListener);
									// opGetString supplies the second argument as a fallback. For
									// example, a missing points value shows "0", and a missing
									// level shows the fixed default label.
									member_level.setText(CommonTools.opGetString(mineInfo.getLevelName(), "普通会员"));
									money_jifen.setText(CommonTools.opGetString(mineInfo.getMoney_points(), "0"));
									money_gouwuquan.setText(CommonTools.opGetString(mineInfo.getMoney_bonus(), "0"));
									money_hongbao.setText(CommonTools.opGetString(mineInfo.getMoney_bonus(), "0"));
									money_bonus.setText(CommonTools.opGetString(mineInfo.getMoney_bonus(), "0"));
									money_extend.setText(CommonTools.opGetString(mineInfo.getMoney_extend(), "0"));
									money_points.setText(CommonTools.opGetString(mineInfo.getMember_contribution(), "0"));
									tv_newMine_love.setText(CommonTools.opGetString(mineInfo.getLove(), "0"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// The raw response string goes to ShopHelper for display, and the
							// member views keep their previous values.
							ShopHelper.showApiError(getActivity(),responseStr);
						}
					}
				});
	}
}
