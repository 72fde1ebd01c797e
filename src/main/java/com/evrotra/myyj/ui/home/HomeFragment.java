/*
 * Builds the shop home screen from two parts. The first is a fixed header of search, scan, message
 * and shortcut entries. The second is a body that loadUIData empties and rebuilds from the index
 * endpoint. onCreateView calls initViewID, which wires the header, starts the nav-icon, hot-word
 * and body loads, and sets up pull-to-refresh: pulling down reloads the body, and pulling up
 * fetches the next page of the class goods grid. Each body element goes to one show method that
 * inflates a section and appends it to homeView, while the advert element instead refills the
 * ViewFlipper carousel, which mHandler advances every 3.8 s and flings move by hand. The paged
 * grid shares classID, classPageNow and isMoreData, the carousel shares currentPage and dotList,
 * and advertItem is passed on by later click handlers, while LoadOpen refetches an open/close
 * switch on load, refresh and touch events and hides or shows several entries.
 */
package com.evrotra.myyj.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.Home5HhuaMoudleAdapter;
import com.evrotra.myyj.adapter.HomeActivityMyGridViewListAdapter;
import com.evrotra.myyj.adapter.HomeClassGoodsMyGridViewListAdapter;
import com.evrotra.myyj.adapter.HomeGoodsMyGridViewListAdapter;
import com.evrotra.myyj.adapter.ImageTitleAdapter;
import com.evrotra.myyj.bean.AdvertList;
import com.evrotra.myyj.bean.DataBean;
import com.evrotra.myyj.bean.Home1Data;
import com.evrotra.myyj.bean.Home2Data;
import com.evrotra.myyj.bean.Home3Data;
import com.evrotra.myyj.bean.HomeGoodsList;
import com.evrotra.myyj.bean.HomeNavButBean;
import com.evrotra.myyj.bean.OneType;
import com.evrotra.myyj.bracode.ui.CaptureActivity;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.ImageTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyScrollView;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.common.ui.StatusBarTools;
import com.evrotra.myyj.custom.MyGridView;
import com.evrotra.myyj.custom.ViewFlipperScrollView;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshScrollView;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.mine.IMFriendsListActivity;
import com.evrotra.myyj.ui.type.GoodsDetailsActivity;
import com.evrotra.myyj.ui.type.GoodsListFragmentManager;
import com.evrotra.myyj.ui.utils.Permission;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture listener and touch listener for the carousel: onTouch feeds each event
 * to mGestureDetector, and of the gesture callbacks only onFling changes anything, turning
 * horizontal flings into page steps.
 */
public class HomeFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Minimum horizontal travel, in event coordinates, for onFling to count a swipe; the velocity
	 * limit of 0 means any fling whose absolute x velocity is above zero passes that part of the
	 * test.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private GestureDetector mGestureDetector;	// 手势识别
	private MyScrollView scrollView;
	private LinearLayout llIm;
	private TextView tvSearch;
	private ViewFlipper viewflipper;
	private Button btnCamera;
	private PullToRefreshScrollView mPullRefreshScrollView;//下拉刷新容器
	private ImageView top_image;
	private Animation left_in, left_out, right_in, right_out;//轮播图滑动动画显示
	private LinearLayout dotsLayout;
	private RelativeLayout rlIndicator;// 指示器
	/**
	 * Short bar inside rlIndicator that the module strip's scroll listener slides sideways to
	 * mirror the strip's scroll position.
	 */
	private View mainLine;// 底部短线
	//设置商品分类数据变量
	private ArrayList<HomeGoodsList> classGoodsList = new ArrayList<HomeGoodsList>();
	/**
	 * Stays null until showGoodsListWithAllClass builds the class section; without a reset,
	 * loadClassData only ends the refresh while it is null.
	 */
	private HomeClassGoodsMyGridViewListAdapter classAdapter;
	private HorizontalScrollView svGoodsClassRoot;
	/**
	 * Row holding one tab per goods class; a non-null value marks the class section as already
	 * built, and showGoods sets it back to null just before asking for a rebuild.
	 */
	private LinearLayout llGoodsClassRoot;
	/**
	 * The tab currently drawn as selected; a tab click resets this one before marking itself and
	 * taking its place.
	 */
	private View currentGoodsClassView;
	//首页模块图标
	private RecyclerView recyclerView_top_homepage;
	private MyShopApplication myApplication;
	
	/**
	 * Next page number to request for the class grid. It starts at 1, goes up by one after each
	 * page is added, and goes back to 1 on a reset; together with classID it identifies which
	 * answer the grid is waiting for.
	 */
	private int classPageNow = 1;
	private int classPageSize = 10;
	/**
	 * gc_id sent with each class request; "0" matches the all-goods tab that loadGoodsClassRoot
	 * puts first.
	 */
	private String classID = "0";
	/**
	 * Cleared once a reply reports no further pages, after which pull-ups only end the refresh
	 * without a request; a reset in loadClassData sets it back to true.
	 */
	private boolean isMoreData = true;

	// 每隔3.8秒切换次
	private boolean showNext = true;
	/**
	 * Index of the carousel page on show, kept in step with the flipper's displayed child and used
	 * to pick the matching entry in dotList.
	 */
	private int currentPage = 0;
	/**
	 * what code of the carousel's self-rescheduling Handler message.
	 */
	private final int SHOW_NEXT = 9;
	private View contentView;// 每页要显示的内容       
	private LinearLayout search_ll;
	private LinearLayout search_left;
	private LinearLayout homeView;

	/**
	 * One dot per carousel image, at the same index as the matching flipper child.
	 */
	private ArrayList<ImageView> dotList = new ArrayList<ImageView>();

	/**
	 * Height of the carousel area, measured once after the first layout; the scroll listener
	 * compares the scroll offset with it.
	 */
	private int height;
	private LinearLayout llHomeFavGoods;
	private LinearLayout llHomeMyOrder;
	private LinearLayout llHomeMyAsset;
	/**
	 * Raw item string from the latest adv_list element, passed as the "item" extra on every
	 * SubjectWebActivity launch; it stays null until an adv_list element has been processed.
	 */
	private String advertItem;
	/**
	 * goodsView and goodsViewzx hold the carousel section and the three-column section so
	 * LoadOpen's close branch can take them out of homeView.
	 */
	View goodsView;
	View goodsViewzx;
	private LinearLayout llHomeSignin;
	/**
	 * Image loader, options and first-display listener shared by the home1, home2 and home4
	 * sections; each displayImage call passes the same options and listener.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Wrapper around the carousel; its height sets the back-to-top threshold, and initHeadImage
	 * hands it the gesture detector.
	 */
	private ViewFlipperScrollView myScrollView;

	private int scrollY = 0;

	private LinearLayout ll_mainHome_moudle;
	private LinearLayout nav_group_buy;
	private LinearLayout nav_store_offline;
	private LinearLayout nav_short_video;
	private LinearLayout nav_new_guide;
	private LinearLayout nav_recharge_center;
	ImageView iv_saoyisao;

	/**
	 * Six parallel lists in which the same index describes one nav button; LoadProName fills them,
	 * and they go together to Home5HhuaMoudleAdapter.
	 */
	private List<String> proName = new ArrayList<>();
	private List<String> proNameIcn = new ArrayList<>();
	private List<String> proUrl = new ArrayList<>();
	private List<String> proType = new ArrayList<>();
	private List<Integer> proIs_good = new ArrayList<>();
	private List<HomeNavButBean.DatasBean.DatassBean> proData = new ArrayList<>();

	/** 创建View */
	@SuppressLint("MissingInflatedId")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.main_home_view, container, false);

		initViewID(view);

		// Called after initViewID because the callback touches llIm, ll_mainHome_moudle, homeView
		// and iv_saoyisao.
		LoadOpen();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel's self-rescheduling messages would keep animating the old view.
		mHandler.removeMessages(SHOW_NEXT);
	}

	// 商品分类与消息的开关
	private void LoadOpen() {
		// Errors are ignored, so a failed request leaves every entry as it was. A 200 reply with
		// datas "close" hides the message entry, the module strip and the scan icon and removes
		// the two stored goods sections. A 200 reply with "open" shows the three entries again but
		// adds nothing back to homeView, and any other datas value changes nothing.
		OkHttpUtils.get().url("https://www.shop.example/mp_api/index.php?act=test&op=open").tag(getActivity()).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				LogUtils.e("开关" +  response);
				JSONObject jObj = null;
				try {
					jObj = new JSONObject(response);
					int code = jObj.getInt("code");
					// Only code 200 is acted on; other codes and a JSONException leave visibility
					// unchanged.
					if (code == 200) {
						String datas = jObj.getString("datas");
						if (datas.equals("close")) {
							llIm.setVisibility(View.GONE);
							//产品分类
							ll_mainHome_moudle.setVisibility(View.GONE);
							homeView.removeView(goodsView);
							homeView.removeView(goodsViewzx);
                            iv_saoyisao.setVisibility(View.GONE);
						} else if (datas.equals("open")) {
							llIm.setVisibility(View.VISIBLE);
							//产品分类
							ll_mainHome_moudle.setVisibility(View.VISIBLE);
                            iv_saoyisao.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Finds and wires every header view, then starts the first loads; homeView, viewflipper,
	 * dotsLayout and myScrollView are assigned before loadUIData is started, and its callbacks
	 * later add sections and carousel pages to them.
	 */
	public void initViewID(View view) {
		// Dark status-bar icons for this screen; myApplication supplies the login key that the
		// scan, message and shortcut handlers check.
		StatusBarTools.setStatusBarDarkTheme(getActivity(), true);
		myApplication = (MyShopApplication) getActivity().getApplicationContext();
		search_ll = view.findViewById(R.id.search_ll);
		tvSearch = view.findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(new OnClickListener() { // 搜索
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), SearchActivity.class));
					}
				});
		// 扫码进商品详情
		search_left = view.findViewById(R.id.search_left);
		// Both scan entries need a login. checkPermission runs first; if the permission is then
		// granted the scanner opens, otherwise checkPermission is called again and this tap opens
		// nothing.
		search_left.setOnClickListener(new OnClickListener() { // 扫码
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {

					//检查权限
					Permission.checkPermission(getActivity());

					if (Permission.isPermissionGranted(getActivity())) {
						Log.i("PERMISSION", "请求权限成功");
	                    //已有权限
	                    startActivity(new Intent(getActivity(), CaptureActivity.class));

					} else {
						//请求权限
						Permission.checkPermission(getActivity());
					}


				}
			}
		});
		// Second scan entry with the same login and permission flow; LoadOpen hides or shows this
		// icon.
		iv_saoyisao = view.findViewById(R.id.iv_saoyisao);
		iv_saoyisao.setOnClickListener(new OnClickListener() { // 扫码
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {

					//检查权限
					Permission.checkPermission(getActivity());

					if (Permission.isPermissionGranted(getActivity())) {
						Log.i("PERMISSION", "请求权限成功");
						//已有权限
						startActivity(new Intent(getActivity(), CaptureActivity.class));

					} else {
						//请求权限
						Permission.checkPermission(getActivity());
					}


				}
			}
		});

		// 消息
		llIm = view.findViewById(R.id.llIm);

		// Opens the friend list only when ShopHelper.isLogin returns true; LoadOpen controls
		// whether this entry is visible at all.
		llIm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
					startActivity(new Intent(getActivity(), IMFriendsListActivity.class));
				}
			}
		});

		recyclerView_top_homepage = view.findViewById(R.id.recyclerView_top_homepage);

		ll_mainHome_moudle = view.findViewById(R.id.ll_mainHome_moudle);
		rlIndicator = view.findViewById(R.id.rl_indicator);
		mainLine = view.findViewById(R.id.main_line);

		//首页模块图标
		recyclerView_top_homepage.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 计算滑动比例
				int totalScrollRange = recyclerView_top_homepage.computeHorizontalScrollRange();
				if (totalScrollRange <= 0) {
					totalScrollRange = 0;
				}
				int currentOffset = recyclerView_top_homepage.computeHorizontalScrollOffset();
				int scrollExtent = recyclerView_top_homepage.computeHorizontalScrollExtent();
				int scrollRange = totalScrollRange - scrollExtent;
				double scrollRatio = scrollRange > 0 ? (double) currentOffset / scrollRange : 0;
				int scrollableDistance = rlIndicator.getWidth() - mainLine.getWidth();
				float lineOffset = scrollableDistance * (float) scrollRatio;

				mainLine.setTranslationX(lineOffset);
			}
		});
		// Starts the nav-button request; the strip gets its adapter only when that request answers
		// with code 200.
		LoadProName();

		// The three shortcut tiles each open SubjectWebActivity for a fixed special page (118, 117
		// and 116) after a login check, passing the API address as data, the mobile page as url
		// and the current advertItem.
		llHomeFavGoods = view.findViewById(R.id.llHomeFavGoods);
		llHomeFavGoods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {

					Intent intent = new Intent(getActivity(), SubjectWebActivity.class);

					intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=118&type=html");
					intent.putExtra("item", advertItem);
					intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=118");

					startActivity(intent);

				}
			}
		});

		llHomeMyOrder = view.findViewById(R.id.llHomeMyOrder);
		ImageView iv_wholesale = view.findViewById(R.id.ntj_home_wholesale);
		ImageTools.roundBitmap(getActivity(), R.drawable.ntj_home_wholesale, iv_wholesale, 2);
		llHomeMyOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {

					Intent intent = new Intent(getActivity(), SubjectWebActivity.class);

					intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=117&type=html");
					intent.putExtra("item", advertItem);
					intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=117");

					startActivity(intent);


				}
			}
		});

		llHomeMyAsset = view.findViewById(R.id.llHomeMyAsset);
		llHomeMyAsset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {

					Intent intent = new Intent(getActivity(), SubjectWebActivity.class);

					intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=116&type=html");
					intent.putExtra("item", advertItem);
					intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=116");


					startActivity(intent);

				}
			}
		});

		// These five nav entries open CommonWebActivity without a login check. The first appends
		// the stored login key to its url, and the other four pass route_url false and a title
		// together with a fixed page.
		nav_group_buy = view.findViewById(R.id.nav_group_buy);
		nav_group_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", "https://www.shop.example/m//myyj/operate_center.html?key=" + myApplication.getLoginKey());
				startActivity(intent);
			}
		});
		nav_store_offline = view.findViewById(R.id.nav_store_offline);
		nav_store_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "全屏dark");
				intent.putExtra("url", "https://www.shop.example/m/myyj/store/store_list.html");
				startActivity(intent);
			}
		});
		nav_short_video = view.findViewById(R.id.nav_short_video);
		nav_short_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "短视频");
				intent.putExtra("url", "https://www.shop.example/m/myyj/video_list.html");
				startActivity(intent);
			}
		});
		nav_new_guide = view.findViewById(R.id.nav_new_guide);
		nav_new_guide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "新手指南");
				intent.putExtra("url", "https://www.shop.example/m/myyj/novice_guide.html");
				startActivity(intent);
			}
		});
		nav_recharge_center = view.findViewById(R.id.nav_recharge_center);
		nav_recharge_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("route_url", false);
				intent.putExtra("title", "全屏dark");
				intent.putExtra("url", "https://www.shop.example/m/myyj/store/recharge_center.html");
				startActivity(intent);
			}
		});

		mPullRefreshScrollView = view.findViewById(R.id.pull_refresh_scrollview);
		// contentView is captured only on the first call, from the container's first child, and
		// kept through later calls.
		if (contentView == null) {
			contentView = mPullRefreshScrollView.getChildAt(0);
		}
		top_image = view.findViewById(R.id.top_image);
		// Back-to-top button. The scroll is posted, so it runs on a later pass of the main loop
		// after this click. The button then hides and the search bar is shown.
		top_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.post(new Runnable() {
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
					}
				});
				top_image.setVisibility(View.GONE);
				search_ll.setVisibility(View.VISIBLE);

			}
		});

		viewflipper = view.findViewById(R.id.viewflipper);
		dotsLayout = view.findViewById(R.id.dian);
		myScrollView = view.findViewById(R.id.viewFlipperScrollViewID);
		homeView = view.findViewById(R.id.homeViewID);
		// Left animations drive forward steps and right animations backward ones; showNextView and
		// showPreviousView set the pair before each flip.
		left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
		left_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
		right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
		// First body load; loadUIData also refetches the open/close switch.
		loadUIData();
		
		// BOTH enables pull-down, which reloads the whole body, and pull-up, which fetches the
		// next class page; both also refetch the open/close switch.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
					//下拉刷新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
						LogTools.printErrorLog("页面滑动：下拉刷新");
						loadUIData();
						LoadOpen();
					}
					//上拉刷新
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
						LogTools.printErrorLog("页面滑动：上拉刷新");
						loadClassData(false);
						LoadOpen();
					}
		});

		//加载主页滚动事件
		mPullRefreshScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {


				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:

						LoadOpen();

						break;
					case MotionEvent.ACTION_MOVE:

						int lastY = (int) event.getRawY();
						int downNumY = 0;
						if ((lastY - downNumY) > 0) {
							int downView = myScrollView.getTop();

						}

						LoadOpen();

						break;

					case MotionEvent.ACTION_UP:



						int[] location = new int[2];
						myScrollView.getLocationOnScreen(location);
						if (location[1] >= 0
								&& mPullRefreshScrollView.getState() != PullToRefreshBase.State.REFRESHING) {

							PullToRefreshBase.State state = mPullRefreshScrollView.getState();
							if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {

							}
						}
						LoadOpen();
						break;
					default:
						break;
				}

				return false;


			}
		});


		// Both fill search data on the application object and the search hint, independently of
		// the body load.
		getSearchHot(); // 获取热词信息
		getSearchKeyList(); // 获取热词列表，
		
		// The MyScrollView inside the pull container; the back-to-top button and the scroll
		// listener below use it.
		scrollView = mPullRefreshScrollView.getRefreshableView();

		// 此处是为了获取轮播区域的高度，滑动超过后显示回到顶部按钮
		ViewTreeObserver observer = myScrollView.getViewTreeObserver();
		// Waits for a layout pass so myScrollView has a real height, then removes itself so the
		// measuring and listener setup run once per initViewID call.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 当布局结束后记得将监听器remove掉
				myScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				//获取轮播区域的高度
				height = myScrollView.getHeight();

				// Hides the back-to-top button while the offset is within the carousel height and
				// shows it only beyond 1600, leaving it unchanged in between. Example with height
				// 500: y 300 hides it, y 1000 changes nothing, y 1700 shows it.
				scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

					@Override
					public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY) {
						if (y <= height) {

							top_image.setVisibility(View.GONE);


						}
						
						if (y > height) {
							if(y>1600){
								top_image.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
		});
		// 禁用滚动后的亮光显示解决scrollview顶部底部拉出背景色的问题
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		
	}

	private void LoadProName() {
		// Gson parses the reply; when its code is not 200 the strip gets no adapter and the six
		// lists are left as they were.
		OkHttpUtils.post()
				.url("https://www.shop.example/mp_api/index.php?act=index&op=homeNavBut")
				.addParams("", "")
				.tag(getActivity())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						LogUtils.e("首页模块数据==" + response);
						HomeNavButBean bean = new Gson().fromJson(response,
								HomeNavButBean.class);
						if (bean.getCode() == 200) {
							// Reorders the buttons by pairing item i with item i + half. With 6
							// items the lists receive 0,3,1,4,2,5. With an odd count the integer
							// half is used and the last item follows the pairs, so 5 items give
							// 0,2,1,3,4. An empty list takes the even branch and produces an empty
							// strip.
							if (bean.getDatas().size() % 2 == 0) {
								for (int i = 0; i < bean.getDatas().size() / 2; i++) {
									proName.add(bean.getDatas().get(i).getTitle());
									proName.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getTitle());
									proNameIcn.add(bean.getDatas().get(i).getPic_path());
									proNameIcn.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getPic_path());
									proUrl.add(bean.getDatas().get(i).getUrl());
									proUrl.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getUrl());
									proType.add(bean.getDatas().get(i).getType());
									proType.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getType());
									proIs_good.add(bean.getDatas().get(i).getIs_good());
									proIs_good.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getIs_good());
									proData.add(bean.getDatas().get(i).getDatas());
									proData.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getDatas());
								}
							} else if (bean.getDatas().size() % 2 == 1) {
								for (int i = 0; i < (int) Math.rint(bean.getDatas().size() / 2); i++) {
									proName.add(bean.getDatas().get(i).getTitle());
									proName.add(bean.getDatas().get(i + (int) Math.rint(bean.getDatas().size() / 2)).getTitle());
									proNameIcn.add(bean.getDatas().get(i).getPic_path());
									proNameIcn.add(bean.getDatas().get(i + (int) Math.rint(bean.getDatas().size() / 2)).getPic_path());
									proUrl.add(bean.getDatas().get(i).getUrl());
									proUrl.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getUrl());
									proType.add(bean.getDatas().get(i).getType());
									proType.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getType());
									proIs_good.add(bean.getDatas().get(i).getIs_good());
									proIs_good.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getIs_good());
									proData.add(bean.getDatas().get(i).getDatas());
									proData.add(bean.getDatas().get(i + (bean.getDatas().size() / 2)).getDatas());
								}
								proName.add(bean.getDatas().get(bean.getDatas().size() - 1).getTitle());
								proNameIcn.add(bean.getDatas().get(bean.getDatas().size() - 1).getPic_path());
								proUrl.add(bean.getDatas().get(bean.getDatas().size() - 1).getUrl());
								proType.add(bean.getDatas().get(bean.getDatas().size() - 1).getType());
								proIs_good.add(bean.getDatas().get(bean.getDatas().size() - 1).getIs_good());
								proData.add(bean.getDatas().get(bean.getDatas().size() - 1).getDatas());
							}
							// All six lists go to the adapter in the same index order built above.
							recyclerView_top_homepage.setAdapter(new Home5HhuaMoudleAdapter(getActivity(), proName, proNameIcn, proUrl, proType, proIs_good, proData));

						}
					}
				});
	}

	/** 加载首页数据 */
	public void loadUIData() {
		LoadOpen();
		// Completes the refresh before checking the code, so the pull spinner stops on success and
		// on failure alike. On 200, homeView is emptied and rebuilt in server order. Each element
		// is dispatched by the first non-null key in the fixed priority home1, home2, home4,
		// home3, adv_list, goods. An element with none of these keys adds nothing. A JSONException
		// stops the loop, keeping only the sections already added.
		RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=index&op=index", new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData ret) {
				if (getActivity() == null) { // the screen has gone
					return;
				}
				mPullRefreshScrollView.onRefreshComplete();
				search_ll.setVisibility(View.VISIBLE);
								
				if (ret.getCode() == 200) {
					// Emptying first keeps a reload from stacking a second copy of every section.
					homeView.removeAllViews();
										
					try {
						String json=ret.getJson();
						Log.e("加载首页数据",""+json);
						JSONArray jData = new JSONArray(json);						
						int size=jData.length();
										
						for(int i = 0;i < size;i++) {
							// Each element is parsed again from its string form; each show method
							// reads only the key that selected it.
							JSONObject each=new JSONObject(jData.getJSONObject(i).toString());														
							Log.e("加载首页数据 each-> ",""+each);
																
							if(! each.isNull("home1")) { 
								showHome1(each);
							}
							else if(! each.isNull("home2")) {
								showHome2(each);
							}
							else if(! each.isNull("home4")) {
								showHome4(each);
							}
							else if(! each.isNull("home3")) {
								showHome3(each);
							}
							else if(! each.isNull("adv_list")) {
								showAdvList(each);
							}
							else if(! each.isNull("goods")) {
								showGoods(each);  
							}
							
        				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	/** 展示商品分类商品列表 */
	public void loadClassData(boolean isResetView) {	
		// A reset empties the grid at once and restarts paging at page 1 of the current classID
		// before any request; without a reset the call continues with the next page.
		if(isResetView) {
			classGoodsList.clear();
			classAdapter.notifyDataSetChanged();
			isMoreData = true;
			classPageNow = 1;
		}
		// With no class section yet, or no further pages, the pull-up spinner is stopped and no
		// request is made.
		if(classAdapter == null) {
			mPullRefreshScrollView.onRefreshComplete();
			return;
		}
		if(! isMoreData) {
			mPullRefreshScrollView.onRefreshComplete();
			return;
		}
		
		Log.e("加载分类数据","==https://www.shop.example/mp_api/index.php?act=goods_do&op=goods_list&page=" + classPageSize + "&curpage=" + classPageNow + "&gc_id=" + classID + "&is_good=0");
		
		// page carries the page size (10), curpage the page number, and gc_id the selected class,
		// where "0" is the prepended all-goods entry. The answer is used only while the grid still
		// waits for this page of this class.
		final int pageNow = classPageNow;
		final String classNow = classID;
		RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods_do&op=goods_list&page=" + classPageSize + "&curpage=" + classPageNow + "&gc_id=" + classID, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData ret) {
				// Example: page 2 of class "0" is pending when the user picks class 5. The click
				// resets classPageNow to 1 and classID to 5, so the late answer fails this check
				// and is dropped instead of mixing class 0 goods into class 5's list.
				if (pageNow != classPageNow || !classNow.equals(classID)) {
					return;
				}
				mPullRefreshScrollView.onRefreshComplete();				

				if (ret.getCode() == 200) {

					try {
						// isHasMore comes from the response wrapper; once it is false, later
						// pull-ups stop at the isMoreData check, but this last page is still
						// appended below.
						if(! ret.isHasMore()) {
							isMoreData = false;
						}
						
						String json = ret.getJson();
						Log.e("加载分类数据",""+json);
						JSONObject jObj = new JSONObject(json);
						String item = jObj.getString("item");
						
						ArrayList<HomeGoodsList>  data = HomeGoodsList.newInstanceList2(item);
						classGoodsList.addAll(data);
						classAdapter.notifyDataSetChanged();
						// The page number advances only after a page has been added, so a non-200
						// reply or a JSONException leaves the same page to be requested on the
						// next pull-up.
						classPageNow++;
						Log.e("加载分类数据", "size=" + classGoodsList.size() + ":cur_size=" + data.size());						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				} else {
					Toast.makeText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
				}

			}

		});
	}
	
	/** 显示商品分类的商品列表 */
	private void showGoodsListWithAllClass(final JSONObject jsonObj) throws JSONException {
		// Builds the class section at most once while llGoodsClassRoot is set; showGoods nulls it
		// right before calling, so each rebuilt body gets a fresh section.
		if(llGoodsClassRoot != null) {
			return;
			
		}
		String goods=jsonObj.getString("goods");
		LogTools.printErrorLog("首页数据_showGoodsListWithAllClass："+goods);
		
		JSONObject jObjectGrid = new JSONObject(goods);		
		String item=jObjectGrid.getString("item");		
		String title=jObjectGrid.getString("title");
		
		// When item is the empty array "[]" the whole section, title included, is skipped.
		// Otherwise the grid is filled by loadClassData, not from this element's item list.
		if (! item.equals("[]")) {		
			// This local goodsView shadows the field of the same name, so this section is not
			// among those LoadOpen's close branch removes.
			View goodsView = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_goods_class, null);
			llGoodsClassRoot = goodsView.findViewById(R.id.llGoodsClassRoot);
			svGoodsClassRoot = goodsView.findViewById(R.id.svGoodsClassRoot);
			
			// Started before classAdapter exists; the tabs are added to llGoodsClassRoot whenever
			// the class list arrives, independently of the page-1 load started below.
			loadGoodsClassRoot();//更新商品分类数据 
			
			TextView TextViewTitle = goodsView.findViewById(R.id.TextViewTitle);
			//加载商品分类
			MyGridView gridview = goodsView.findViewById(R.id.gridview);
			gridview.setFocusable(false);
			
			// classAdapter is created before the loadClassData call below, which needs it to be
			// non-null in order to request a page.
			classAdapter = new HomeClassGoodsMyGridViewListAdapter(getActivity());	
			classAdapter.setHomeGoodsList(classGoodsList);
			gridview.setAdapter(classAdapter);
			
			classAdapter.notifyDataSetChanged();

			if (title.equals("") || title.equals("null") || title == null) {
				TextViewTitle.setVisibility(View.GONE);

			} else {
				TextViewTitle.setVisibility(View.VISIBLE);
				TextViewTitle.setText(title);
			}



			homeView.addView(goodsView);
			
			// Resets paging and loads page 1 for classID, which showGoods has set to "0".
			loadClassData(true);//加载第一个分类的商品
			
		}
	}
	
	/** 加载商品分类树状菜单 */
	public void loadGoodsClassRoot() {
		// Adds one tab per first-level class after a synthetic all-goods entry with id "0" at
		// index 0, which starts selected to match classID "0". A non-200 reply shows the load
		// error toast and adds no tabs.
		RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods_class", new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData ret) {
				if (getActivity() == null) { // the screen has gone
					return;
				}
				if (ret.getCode() == 200) {
					
					String json = ret.getJson();

					try {
						JSONObject jObj = new JSONObject(json);
						String class_list = jObj.getString("class_list");						
						ArrayList<OneType> data = OneType.newInstanceList(class_list);
						data.add(0, new OneType("0", "全部", "https://www.shop.example/m/images/degault.png", ""));
						
						LogTools.printErrorLog("一级分类数量："+data.size());
						
						for(int i=0; i < data.size(); i++) {
							
							final OneType type=data.get(i);
							
							// 第一个设置为默认
							boolean isOn=false;
							if(i == 0) {
								isOn = true;
							}
							
							addGoodsClass(type, isOn);
						}
																		
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
				}

			}

		});
		
		
	}
	
	/**
	 * Stores the class id as the text of tvGoodsClassId; the click handler reads it back from
	 * there as the new classID.
	 */
	private void addGoodsClass(OneType classItem, boolean isOn) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View homeItem = inflater.inflate(R.layout.listivew_type_item_home_class, null);

		ImageView ivGoodsClassImage = homeItem.findViewById(R.id.ivGoodsClassImage);
		TextView tvGoodsClassId = homeItem.findViewById(R.id.tvGoodsClassId);
		TextView tvGoodsClassName = homeItem.findViewById(R.id.tvGoodsClassName);

		tvGoodsClassId.setText(classItem.getGc_id());
		tvGoodsClassName.setText(classItem.getGc_name());
		
		LogTools.printErrorLog("一级分类：" + classItem.getGc_name() + ":" + classItem.getImage());

		// The image starts hidden, and setCurrentGoodsClass shows it for the selected tab.
		ivGoodsClassImage.setVisibility(View.GONE);
		//默认选择的分类，反之不选
		if(isOn) {
			currentGoodsClassView = homeItem;
			setCurrentGoodsClass(currentGoodsClassView);			
		}
		else {
			resetCurrentGoodsClass(homeItem);
		}
		//分类添加点击事件
		homeItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//恢复上一个的状态
				resetCurrentGoodsClass(currentGoodsClassView);
				//设置本次的状态
				setCurrentGoodsClass(v);
				
				currentGoodsClassView=v;
				svGoodsClassRoot.smoothScrollTo(v.getLeft(), 0);
				classID=((TextView) v.findViewById(R.id.tvGoodsClassId)).getText().toString();
				loadClassData(true);				
			}
		});

		llGoodsClassRoot.addView(homeItem);
	}
	
	/**
	 * Selected look is black1 text and a visible image; resetCurrentGoodsClass undoes both with
	 * add_title_text_color and a hidden image.
	 */
	private void setCurrentGoodsClass(View homeItem) {
		ImageView ivGoodsClassImage = homeItem.findViewById(R.id.ivGoodsClassImage);
		TextView tvGoodsClassName = homeItem.findViewById(R.id.tvGoodsClassName);

		tvGoodsClassName.setTextColor(getActivity().getResources().getColor(R.color.black1));
		ivGoodsClassImage.setVisibility(View.VISIBLE);
	}
	private void resetCurrentGoodsClass(View homeItem) {
		ImageView ivGoodsClassImage = homeItem.findViewById(R.id.ivGoodsClassImage);
		TextView tvGoodsClassName = homeItem.findViewById(R.id.tvGoodsClassName);

		tvGoodsClassName.setTextColor(getActivity().getResources().getColor(R.color.add_title_text_color));

		ivGoodsClassImage.setVisibility(View.GONE);
	}
	
	/** 显示商品列表 样式3 */
	private void showGoodsList3(final JSONObject jsonObj) throws JSONException {
		String goods=jsonObj.getString("goods");
		Log.e("首页数据_showGoodsList3：",goods);
		
		JSONObject jObjectGrid = new JSONObject(goods);
		String item=jObjectGrid.getString("item");
		
		String title=jObjectGrid.getString("title");
		if (! item.equals("[]")) {
			final ArrayList<HomeGoodsList> data= HomeGoodsList.newInstanceList(item);
			
			// Kept in goodsViewzx so LoadOpen's close branch can take it out of homeView.
			goodsViewzx = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_goods_col3, null);
			TextView TextViewTitle = goodsViewzx.findViewById(R.id.TextViewTitle);

			ImageView image1 = goodsViewzx.findViewById(R.id.image1);
			ImageView image2 = goodsViewzx.findViewById(R.id.image2);
			ImageView image3 = goodsViewzx.findViewById(R.id.image3);
			LinearLayout btn_more = goodsViewzx.findViewById(R.id.btn_more);
			TextView goods_price1 = goodsViewzx.findViewById(R.id.goods_price1);
			TextView goods_price2 = goodsViewzx.findViewById(R.id.goods_price2);
			TextView goods_price3 = goodsViewzx.findViewById(R.id.goods_price3);

			// The more button opens special page 118, the same page as the first shortcut tile.
			btn_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SubjectWebActivity.class);

					intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=118&type=html");
					intent.putExtra("item", advertItem);
					intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=118");

					startActivity(intent);
				}
			});
			// Fills the three fixed slots with the first three goods in order and ignores the
			// rest; with fewer than three goods, the unused slots keep their layout defaults. Each
			// filled image opens that goods' details page.
			for (int i = 0; i < data.size(); i++) {
				final HomeGoodsList homeGoodsList = data.get(i);
				if (i == 3) {
					break;
				} else if (i == 0) {
					Glide.with(getActivity()).load(homeGoodsList.getGoods_image())
							.transform(new RoundedCornersTransformation(10, 5, RoundedCornersTransformation.CornerType.ALL ))
							.into(image1);
					goods_price1.setText(homeGoodsList.getGoods_price());
					image1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
							intent.putExtra("goods_id", homeGoodsList.getGoods_id());
							getActivity().startActivity(intent);
						}
					});
				} else if (i == 1) {
					Glide.with(getActivity()).load(homeGoodsList.getGoods_image())
							.transform(new RoundedCornersTransformation(10, 5, RoundedCornersTransformation.CornerType.ALL ))
							.into(image2);
					goods_price2.setText(homeGoodsList.getGoods_price());
					image2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
							intent.putExtra("goods_id", homeGoodsList.getGoods_id());
							getActivity().startActivity(intent);
						}
					});
				} else {
					Glide.with(getActivity()).load(homeGoodsList.getGoods_image())
							.transform(new RoundedCornersTransformation(10, 5, RoundedCornersTransformation.CornerType.ALL ))
							.into(image3);
					goods_price3.setText(homeGoodsList.getGoods_price());
					image3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
							intent.putExtra("goods_id", homeGoodsList.getGoods_id());
							getActivity().startActivity(intent);
						}
					});
				}
			}



			// An empty or "null" title leaves the layout's own title text in place instead of
			// hiding the view.
			if (title.equals("") || title.equals("null") || title == null) {

			} else {
				TextViewTitle.setText(title);
			}

			homeView.addView(goodsViewzx);
		}
	}
	
	/** 显示商品列表 样式2 ==展示产品上新模块*/
	private void showGoodsCarousel(final JSONObject jsonObj) throws JSONException {
		String goods=jsonObj.getString("goods");
		Log.e("首页数据_showGoodsCarousel：",goods);
		
		JSONObject jObjectGrid = new JSONObject(goods);
		String item=jObjectGrid.getString("item");
		
		String title=jObjectGrid.getString("title");
		if (! item.equals("[]")) {
			final ArrayList<HomeGoodsList>  data= HomeGoodsList.newInstanceList(item);
			
			// Stored in the goodsView field, which LoadOpen's close branch removes.
			goodsView = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_goods_carousel, null);
			TextView TextViewTitle = goodsView.findViewById(R.id.TextViewTitle);
			TextView btn_more = goodsView.findViewById(R.id.btn_more);

			Banner  banner =goodsView.findViewById(R.id.banner);
			btn_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SubjectWebActivity.class);

					intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=118&type=html");
					intent.putExtra("item", advertItem);
					intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=118");

					startActivity(intent);
				}
			});
			// DataBean.getGoodsData wraps each goods entry, and the click handler casts the banner
			// item back to DataBean to read its goods id.
			ImageTitleAdapter adapter=new ImageTitleAdapter(DataBean. getGoodsData(data));
			CircleIndicator circleIndicator = goodsView.findViewById(R.id.circleIndicator);
			// addBannerLifecycleObserver(this) ties the banner to this fragment's lifecycle.
			banner.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(circleIndicator,false).setOnBannerListener((bannerItem, position) -> {
				Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
				intent.putExtra("goods_id", ((DataBean)bannerItem).homeGoodsList.getGoods_id());
				getActivity().startActivity(intent);
			});



			if (title.equals("") || title.equals("null") || title == null) {

			} else {
				TextViewTitle.setText(title);
			}

			homeView.addView(goodsView);
		}
	}
	
	/** 显示商品列表 样式1 */
	private void showGoods(final JSONObject jsonObj) throws JSONException {
		
		String goods=jsonObj.getString("goods");
		
		 LogTools.printErrorLog("首页数据_showGoods："+goods);		
		JSONObject jObjectGrid = new JSONObject(goods);		
		String item=jObjectGrid.getString("item");		
		String title=jObjectGrid.getString("title");

		//产品上新模块
		if(title.equals("产品上新")){
			showGoodsCarousel( jsonObj) ;
			return;
		}else if(title.equals("新会员专享")){  //新会员专享
			showGoodsList3( jsonObj) ;
			return;
		}else if(title.equals("爆品推荐")) {
			// classID goes back to "0" and llGoodsClassRoot to null, so showGoodsListWithAllClass
			// rebuilds the section starting from the all-goods tab.
			classID = "0";//重置首页样式为初始化
			llGoodsClassRoot = null;
			showGoodsListWithAllClass(jsonObj);
			return;
		}else if (! item.equals("[]")) {
			ArrayList<HomeGoodsList> data = HomeGoodsList.newInstanceList(item);
			
			// A local view, not the goodsView field, so LoadOpen does not remove this grid.
			View goodsView = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_goods, null);
			TextView TextViewTitle = goodsView.findViewById(R.id.TextViewTitle);
			
			MyGridView gridview = goodsView.findViewById(R.id.gridview);
			gridview.setFocusable(false);
			
			HomeGoodsMyGridViewListAdapter adapter = new HomeGoodsMyGridViewListAdapter(getActivity());
			adapter.setHomeGoodsList(data);
			gridview.setAdapter(adapter);
			
			adapter.notifyDataSetChanged();

			if (title.equals("") || title.equals("null") || title == null) {
				TextViewTitle.setVisibility(View.GONE);

			} else {
				TextViewTitle.setVisibility(View.VISIBLE);
				TextViewTitle.setText(title);
			}

			homeView.addView(goodsView);			

		}
		
		
	}

	/** 显示公告轮播图 */
	private void showAdvList(final JSONObject jsonObj) throws JSONException {
		// advertItem is updated even when item is "[]", so later special-page launches then pass
		// the empty array; a non-empty list replaces the carousel contents through initHeadImage.
		String advList=jsonObj.getString("adv_list");
		Log.e("首页数据_showAdvList：",advList);
		
		JSONObject jAdvList = new JSONObject(advList);
		String item=jAdvList.getString("item");
		advertItem=item;
		if (! item.equals("[]")) {
			final ArrayList<AdvertList> advertList = AdvertList.newInstanceList(item);

			if (advertList.size() > 0 && advertList != null) {
				initHeadImage(advertList);
			}
		}
	}

	/** 显示幻灯图组 */
	private void showHome3(final JSONObject jsonObj) throws JSONException {
		String home3=jsonObj.getString("home3");
		Log.e("首页数据_showHome3：",home3);
		
		// The element's item list becomes the grid's rows; unlike showHome1, this section is added
		// even when that list is empty.
		Home3Data data=Home3Data.newInstanceDetelis(home3);			
		ArrayList<Home3Data> home3Data=Home3Data.newInstanceList(data.getItem());
		
		
		View home3View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home3, null);
		TextView TextViewTitle = home3View.findViewById(R.id.TextViewTitle);
		MyGridView gridview = home3View.findViewById(R.id.gridview);
		gridview.setFocusable(false);
		
		HomeActivityMyGridViewListAdapter adapter= new HomeActivityMyGridViewListAdapter(getActivity());
		adapter.setHome3Datas(home3Data);
		gridview.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		
		if (data.getTitle().equals("") || data.getTitle().equals("null") || data.getTitle() == null) {
			TextViewTitle.setVisibility(View.GONE);
		} else {
			TextViewTitle.setVisibility(View.VISIBLE);
			TextViewTitle.setText(data.getTitle());
		}

		homeView.addView(home3View);		
	}

	/** 显示品牌区 */
	private void showHome4(JSONObject jsonObj) throws JSONException {
		// home4 and home2 share the Home2Data shape of one square and two rectangle images, each
		// with its own click type and data; they differ only in layout, rehit here and left in
		// showHome2.
		String home4=jsonObj.getString("home4");
		Log.e("首页数据_showHome4：",home4);
		Home2Data data=Home2Data.newInstanceDetelis(home4);		
		
		
		View home2View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home2_rehit, null);
		TextView TextViewTitle = home2View.findViewById(R.id.TextViewTitle);
		ImageView ImageViewSquare = home2View.findViewById(R.id.ImageViewSquare);
		ImageView ImageViewRectangle1 = home2View.findViewById(R.id.ImageViewRectangle1);
		ImageView ImageViewRectangle2 = home2View.findViewById(R.id.ImageViewRectangle2);
		
		// Each image loads with the shared options and first-display listener, and
		// OnImageViewClick then binds that image's type and data.
		imageLoader.displayImage(data.getSquare_image(), ImageViewSquare, options, animateFirstListener);
		imageLoader.displayImage(data.getRectangle1_image(), ImageViewRectangle1, options, animateFirstListener);
		imageLoader.displayImage(data.getRectangle2_image(), ImageViewRectangle2, options, animateFirstListener);

		OnImageViewClick(ImageViewSquare, data.getSquare_type(), data.getSquare_data());
		OnImageViewClick(ImageViewRectangle1, data.getRectangle1_type(), data.getRectangle1_data());
		OnImageViewClick(ImageViewRectangle2, data.getRectangle2_type(), data.getRectangle2_data());

		if (data.getTitle().equals("") || data.getTitle().equals("null") || data.getTitle() == null) {
			TextViewTitle.setVisibility(View.GONE);
		} else {
			TextViewTitle.setVisibility(View.VISIBLE);
			TextViewTitle.setText(data.getTitle());
		}

		homeView.addView(home2View);
		
	}

	/** 显示资产专区 */
	private void showHome2(final JSONObject jsonObj) throws JSONException {
		// Same steps as showHome4, with the home2 key and the left layout.
		String home2=jsonObj.getString("home2");
		Log.e("首页数据_showHome2：",home2);
		Home2Data data=Home2Data.newInstanceDetelis(home2);		
		
		
		View home2View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home2_left, null);
		TextView TextViewTitle = home2View.findViewById(R.id.TextViewTitle);
		ImageView ImageViewSquare = home2View.findViewById(R.id.ImageViewSquare);
		ImageView ImageViewRectangle1 = home2View.findViewById(R.id.ImageViewRectangle1);
		ImageView ImageViewRectangle2 = home2View.findViewById(R.id.ImageViewRectangle2);
		
		imageLoader.displayImage(data.getSquare_image(), ImageViewSquare, options, animateFirstListener);
		imageLoader.displayImage(data.getRectangle1_image(), ImageViewRectangle1, options, animateFirstListener);
		imageLoader.displayImage(data.getRectangle2_image(), ImageViewRectangle2, options, animateFirstListener);

		OnImageViewClick(ImageViewSquare, data.getSquare_type(), data.getSquare_data());
		OnImageViewClick(ImageViewRectangle1, data.getRectangle1_type(), data.getRectangle1_data());
		OnImageViewClick(ImageViewRectangle2, data.getRectangle2_type(), data.getRectangle2_data());

		if (data.getTitle().equals("") || data.getTitle().equals("null") || data.getTitle() == null) {
			TextViewTitle.setVisibility(View.GONE);
		} else {
			TextViewTitle.setVisibility(View.VISIBLE);
			TextViewTitle.setText(data.getTitle());
		}

		homeView.addView(home2View);
		
	}

	private void showHome1(final JSONObject jsonObj) throws JSONException {		
		String home1=jsonObj.getString("home1");
		Log.e("首页数据_showHome1：",home1);

		// The section is appended only when the element has a non-empty image, so a title alone
		// adds nothing; the image also gets the click binding.
		Home1Data data=Home1Data.newInstanceList(home1);
		
		View home1View = getActivity().getLayoutInflater().inflate(R.layout.tab_home_item_home1, null);
		TextView TextViewHome1Title01 = home1View.findViewById(R.id.TextViewHome1Title01);
		ImageView ImageViewHome1Imagepic01 = home1View.findViewById(R.id.ImageViewHome1Imagepic01);
				
		if (data.getTitle().equals("") || data.getTitle().equals("null") || data.getTitle() == null) {
			TextViewHome1Title01.setVisibility(View.GONE);
		} else {
			TextViewHome1Title01.setVisibility(View.VISIBLE);
			TextViewHome1Title01.setText(data.getTitle());
		}

		if(data.getImage() != null && ! data.getImage().equals("")) {
			imageLoader.displayImage(data.getImage(), ImageViewHome1Imagepic01, options, animateFirstListener);
			//图片点击监听
			OnImageViewClick(ImageViewHome1Imagepic01, data.getType(), data.getData());
			homeView.addView(home1View);
		}		
		
	}

	// 初始化图片
	@SuppressLint("InflateParams")
	public void initHeadImage(final ArrayList<AdvertList> advertList) {
		// Cancels any pending auto-advance before rebuilding, so a reload never leaves two timers
		// running. Flipper children, dots and dotList are cleared together, and the flipper starts
		// again at its first child. Dot i in dotList must stay at the same index as flipper child i.
		mHandler.removeMessages(SHOW_NEXT);
		viewflipper.removeAllViews();
		dotsLayout.removeAllViews();
		dotList.clear();
		currentPage = 0;
		for (int i = 0; i < advertList.size(); i++) {
			final AdvertList advert = advertList.get(i);
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(params);

			// Corners are rounded through ImageTools with the values 10 and 20, and each image
			// gets the click binding for its own type and data.
			ImageTools.loadAndRoundCornerImageByGlide(getActivity(), advert.getImage(), 10, 20, iv);
			viewflipper.addView(iv);
			
			//添加点击事件
			OnImageViewClick(iv, advert.getType(), advert.getData());
			
			ImageView dot = new ImageView(getActivity());
			// Each dot has weight 1, width WRAP_CONTENT and a fixed height of 3 pixels, so the
			// dots share the row; selectDot and unselectDot toggle each dot's selected state.
			LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 3, 1);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setLayoutParams(dotParams);
			dot.setBackgroundResource(R.drawable.dian_select);
			dotsLayout.addView(dot);
			dotList.add(dot);
			
		}
		// A new detector is made on every call. The flipper's touch listener is this fragment's
		// onTouch, which forwards to it, and myScrollView receives it as well.
		mGestureDetector = new GestureDetector(getActivity(), this); // 手势识别
		viewflipper.setOnTouchListener(this);
		myScrollView.setGestureDetector(mGestureDetector);

		// 是否启动动画
		if (dotList.size() > 1) {
			selectDot(currentPage);
			mHandler.sendEmptyMessageDelayed(SHOW_NEXT, 3800);
		}

	}

	/**
	 * Counts a touch as a tap only when the up event's x equals the down event's x exactly, so any
	 * horizontal movement, such as a swipe across the carousel, opens nothing. keyword opens the
	 * goods list with data as keyword and class name, special opens that special page, goods opens
	 * the details page and url opens the web page; any other type does nothing.
	 */
	public void OnImageViewClick(View imageView, final String type, final String data) {
		imageView.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// downX is one field shared by every bound image, so a new down on any image
					// overwrites it.
					downX = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (downX == event.getX()) {
						if (type.equals("keyword")) {
							Intent intent = new Intent(getActivity(), GoodsListFragmentManager.class);
							intent.putExtra("keyword", data);
							intent.putExtra("gc_name", data);
							startActivity(intent);
						} else if (type.equals("special")) {
							Log.e("TAG", "url===" + "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=" + data + "&type=html");
							Intent intent = new Intent(getActivity(), SubjectWebActivity.class);
							intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=" + data + "&type=html");

							intent.putExtra("item", advertItem);
							intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=" + data);
							startActivity(intent);
						} else if (type.equals("goods")) {
							Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
							intent.putExtra("goods_id", data);
							startActivity(intent);
						} else if (type.equals("url")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);

							intent.putExtra("url", data);
							startActivity(intent);
						}
					}
				}
				// Returning true for every event, the down included, keeps the following move and
				// up events coming to this listener.
				return true;
			}
		});
	}

	/**
	 * Advances one page with the left animations and moves the dot highlight. The flipper wraps
	 * from its last child to its first, and currentPage follows. Example with 3 pages: from page 2
	 * the count reaches 3, so dot 2 is cleared and page and dot wrap to 0; otherwise the new dot
	 * is set and the previous one cleared.
	 */
	private void showNextView() {
		viewflipper.setInAnimation(left_in);
		viewflipper.setOutAnimation(left_out);
		viewflipper.showNext();
		currentPage++;
		if (currentPage == viewflipper.getChildCount()) {
			unselectDot(currentPage - 1);
			currentPage = 0;
			selectDot(currentPage);
		} else {
			selectDot(currentPage);
			unselectDot(currentPage - 1);
		}
	}

	/**
	 * Mirror of showNextView with the right animations. Example with 3 pages: from page 0 the
	 * count falls to -1, so dot 0 is cleared and page and dot wrap to 2. The current dot is
	 * selected once more first, and both branches then clear it.
	 */
	private void showPreviousView() {
		selectDot(currentPage);
		viewflipper.setInAnimation(right_in);
		viewflipper.setOutAnimation(right_out);
		viewflipper.showPrevious();
		currentPage--;
		if (currentPage == -1) {
			unselectDot(0);
			currentPage = viewflipper.getChildCount() - 1;
			selectDot(currentPage);
		} else {
			selectDot(currentPage);
			unselectDot(currentPage + 1);
		}
	}

	/**
	 * dotList needs an entry at index; callers pass currentPage, which the wrap logic keeps
	 * between 0 and the child count minus one.
	 */
	private void selectDot(int index) {
		dotList.get(index).setSelected(true);
	}

	private void unselectDot(int index) {
		dotList.get(index).setSelected(false);
	}

	private void getSearchHot() {
		// A hot_info of "[]" means there is no hot word: the application values stay as they were
		// and the hint falls back to default_search_text. Otherwise the name becomes the hint, and
		// name and value are stored in MyShopApplication. A non-200 reply changes nothing.
		RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=index&op=search_hot_info", new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData ret) {
				if (ret.getCode() == 200) { // 获取热词成功
					String json = ret.getJson();

					try {
						JSONObject jObj = new JSONObject(json);
						String hot_info = jObj.getString("hot_info");
						String hotName = "";
						if (!hot_info.equals("[]")) { // 存在热词
							jObj = new JSONObject(hot_info);
							hotName = jObj.getString("name");
							myApplication.setSearchHotName(hotName);
							myApplication.setSearchHotValue(jObj.getString("value"));

						}
						if (hotName != null && !hotName.equals("")) { // 有热词
							tvSearch.setHint(hotName);
						} else { // 无热词，显示默认热词
							tvSearch.setHint(R.string.default_search_text);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void getSearchKeyList() {
		// On every 200 reply the list is passed to MyShopApplication, as an empty list when list
		// is "[]"; other codes leave the application untouched.
		RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=index&op=search_key_list", new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData ret) {
				if (ret.getCode() == 200) { // 获取热词列表成功
					String json = ret.getJson();
					try {
						ArrayList<String> keyList = new ArrayList<String>();
						JSONObject jObj = new JSONObject(json);
						String list = jObj.getString("list");
						if (!list.equals("[]")) { // 存在热词列表
							JSONArray arr = new JSONArray(list);
							int length = arr.length();
							for (int i = 0; i < length; i++) {
								keyList.add(arr.getString(i));
							}
						}
						myApplication.setSearchKeyList(keyList);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Compares start and end x: a move of more than 50 to the left shows the next image and more
	 * than 50 to the right the previous one, provided there are at least two images. Example: a
	 * down at 300 and an up at 200 is 100 leftward, so the next image shows. showNext is set to
	 * true after either swipe, and the method returns false in every case.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		LogTools.printErrorLog("轮播图滑动监听，onFling");
		
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (dotList.size() > 1) {
				showNextView();
				showNext = true;
			}

		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (dotList.size() > 1) {
				showPreviousView();
				showNext = true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// mGestureDetector is created in initHeadImage, the same call that makes this fragment the
		// flipper's touch listener.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * The remaining gesture callbacks do nothing and return false; only onFling acts.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Each SHOW_NEXT message schedules the next one 3800 ms later. The chain keeps running until
	 * initHeadImage or onDestroyView removes pending SHOW_NEXT messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Steps in the direction given by showNext; a message with any other what is only
			// passed on to the base Handler.
			if (msg.what == SHOW_NEXT) {
				if (showNext) {
					showNextView();
				} else {
					showPreviousView();
				}
				mHandler.sendEmptyMessageDelayed(SHOW_NEXT, 3800);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * x of the last ACTION_DOWN on any image bound by OnImageViewClick, compared with the x of the
	 * next up event.
	 */
	private float downX;
}
