/*
 * Shows one product's detail page inside the hosting activity. It reads the goods id from its
 * arguments and fetches the goods detail JSON. From that JSON it fills the image pager, price and
 * type tag, promotions, free-shipping thresholds, freight, store rating, evaluations,
 * recommendations and the spec popup. It also handles favoriting, add-to-cart, buying, chatting,
 * store pickup and several share paths. State is kept in fields: goodsId drives every request, and
 * showGoodsInfo sets goodsPrice, goodsName, is_virtual and specString before the rest of the load
 * reads them. The code casts getActivity() to GoodsDetailsActivity in many places and onAttach
 * requires OnFragmentInteractionListener, so the host must be both.
 */
package com.evrotra.myyj.ui.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.CommendGridViewAdapter;
import com.evrotra.myyj.adapter.GiftListViewAdapter;
import com.evrotra.myyj.adapter.GoodsEvaluateListViewAdapter;
import com.evrotra.myyj.adapter.ImageSwitchPagerAdapter;
import com.evrotra.myyj.adapter.ManSongRuleListViewAdapter;
import com.evrotra.myyj.bean.CityList;
import com.evrotra.myyj.bean.CommendList;
import com.evrotra.myyj.bean.GiftArrayList;
import com.evrotra.myyj.bean.GoodsDetailStoreVoucherInfo;
import com.evrotra.myyj.bean.GoodsDetails;
import com.evrotra.myyj.bean.GoodsEvaluateInfo;
import com.evrotra.myyj.bean.GoodsHairInfo;
import com.evrotra.myyj.bean.GpsInfo;
import com.evrotra.myyj.bean.ManBaoInFo;
import com.evrotra.myyj.bean.ManSongInFo;
import com.evrotra.myyj.bean.ManSongRules;
import com.evrotra.myyj.bean.Person;
import com.evrotra.myyj.bean.PersonMail;
import com.evrotra.myyj.bean.StoreInfo;
import com.evrotra.myyj.bean.StoreO2oAddressInfo;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.custom.MyGridView;
import com.evrotra.myyj.custom.MyListView;
import com.evrotra.myyj.common.MyScrollView;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.custom.NCGoodsSpecPopupWindow;
import com.evrotra.myyj.custom.NCStoreVoucherPopupWindow;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;
import com.evrotra.myyj.ncinterface.INCOnNumModify;
import com.evrotra.myyj.ncinterface.INCOnStringModify;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.home.ChainAllLookActivity;
import com.evrotra.myyj.ui.mine.ShoppingCartActivity;
import com.evrotra.myyj.ui.store.StoreInFoActivity;
import com.evrotra.myyj.ui.utils.HzqUtils;
import com.evrotra.myyj.ui.utils.WeChatShareUtil;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link OnFragmentInteractionListener} interface to handle
 * interaction events. Use the {@link GoodsDetailFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class GoodsDetailFragment extends Fragment implements  View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Host callback, set in onAttach and cleared in onDetach; onButtonPressed forwards only while
     * it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Bundle key shared by newInstance, which writes the id, and onCreate, which reads it back
     * into goodsId.
     */
    private static final String ARG_GOODS_ID = "goods_id";
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    private Context context;
    private String address;
    private String goodsId;
    /**
     * Quantity chosen in the spec popup, starting at 1. It is written by the INCOnNumModify
     * callback in initSpec and read by the label and the "goodsId|goodsNum" cart id, e.g. goods
     * 100 with quantity 2 gives "100|2".
     */
    private int goodsNum = 1;
    /**
     * Purchase cap handed to the spec popup; stays 0 unless initSpec finds a non-empty upper limit
     * on the goods.
     */
    private int goodsLimit = 0;
    private String ifcart = "0";
    /**
     * Filled from store_info once a detail load succeeds; until then the store-name, chain and buy
     * intents carry an empty string.
     */
    private String store_id = "";
    private String specString;
    private String storeName = "";
    /**
     * The next five values come from the launching activity's intent in initViewID. The time
     * strings are parsed as epoch seconds and compared with now/1000 in showStoreDiscount and
     * showRandomDiscount.
     */
    private String store_discount;
    private String start_time;
    private String end_time;
    private String goods_random;
    private String randomtime;
    // 客务电话
    private String dlyp_mobile;
    private String sever_info;
    private String address_info;
    private String sever_area;
    /**
     * Freight texts taken from the freight calculation reply; the freight dialog in showHairInfo
     * chooses what to display from these two and kefu.
     */
    private String diy_f;
    private String home_f;
    // 客服
    private String kefu;
    private int goodsBodyFLag = 0;
    //----------Goods Detail PagerView----------
    private ArrayList<String> imageList;
    private ViewPager vpImage;
    private ViewGroup group;

    //----------Goods Info----------
    private TextView goodsNameID, goodsJingleID, specNameID, extra_info, goodsSalenumID, goodsPriceID, zsInfo;
    private TextView tvGoodsType, tvGoodsMarketPrice, imID, showCartLayoutID, shopping_count;
    private  TextView textZheKouYouHuixq, textRamYouHuixq;
    private Button addCartID, buyStepID, btnHairAreaName, btnSeverStation, btnStoreO2oAllAddress, btnShowGoodsDetail;
    private LinearLayout tvfuwuService;
    private ImageButton btnGoodsFav, btnGoodsShare,btnStoreO2oPhone;

    private VideoView video;

    //----------促销信息布局----------
    private LinearLayout llPromotion, llManSong, llManBao, llPricewl, llPricelx, llPriceshsm;
    private TextView tvPricewl, tvPricelx, tvPriceshsm;
    private MyListView lvManSong;
    private MyListView lvManBao;
    private LinearLayout llGift;
    private MyListView lvGift;
    private LinearLayout llHairInfo;
    private TextView tvHairIfStoreCn, tvHairContent, tvShowService;
    private LinearLayout llStoreO2o;
    private TextView tvStoreO2oName, tvStoreO2oAddress;
    /**
     * storeO2oAddressString holds the raw addr_list JSON passed to StoreO2oAddressActivity;
     * storeO2oPhone is the phone of the first branch in that list.
     */
    String storeO2oAddressString, storeO2oPhone;
    /**
     * Most recently parsed goods_info; the share sheet handlers read it, so it is null until the
     * first detail load has returned.
     */
    GoodsDetails goodsBean;
    /**
     * Created only once in initSpec and then refreshed on each load; onClick treats null as
     * "details not loaded yet".
     */
    private NCGoodsSpecPopupWindow pwSpec;
    private INCOnNumModify incOnNumModify;
    private INCOnStringModify incOnStringModify;
    /**
     * Both default to "0" when the goods lacks them; is_virtual decides between showing shipping
     * info and store pickup.
     */
    private String is_fcode, is_virtual;
    /**
     * Set by the separate loadGoodsState request; as both requests are asynchronous it can still
     * be null when initSpec hands it to the popup.
     */
    private String goods_state;
    /**
     * Store-level free-shipping settings parsed from store_info, read only in the free-shipping
     * block of loadingGoodsDetailsData.
     */
    private  ManBaoInFo manBaoInFo;
    private LinearLayout ll_reminder;
    String store_services;
    //店铺优惠券
    private LinearLayout llStoreVoucher;
    private NCStoreVoucherPopupWindow pwVoucher;
    private LinearLayout llStoreO2oItem;

    private MyShopApplication myApplication;
    private GoodsEvaluateListViewAdapter goodsEvaluateListViewAdapter;
    private CommendGridViewAdapter commendAdapter;
    private String goodsName, goodsPrice, goodsStorage, mobile_body, goods_attr, goodsWapUrl;
    /**
     * Free-shipping thresholds parsed from the store_mail JSON; each non-null one fills its own
     * price row and each null one hides its row.
     */
    String mail1,mail2,mail3;

    private ShopUtil shopUtil;
    private StoreInfo storeInfo;

    private LinearLayout llStoreInfo,ll_goodsDetail_chain,ll_goodsDetail_chainLook,ll_goodDetails_jiequ;
    private LinearLayout llService;
    LinearLayout ll_gridViewCommend;
    private TextView tvService, tvStoreName, tvStoreDescPoint, tvStoreDescText, tvStoreServicePoint, tvStoreServiceText, tvStoreDeliveryPoint, tvStoreDeliveryText;
    private TextView tvEvaluateGoodPercent, tvEvaluateCount;
    private TextView tv_goodDetails_chainPrice, tv_goodDetails_chainAddressInfo, tv_goodDetails_chainPhone, tv_goodDetails_distance, tv_goodDetails_chainName,tv_goodDetails_share;
    private RelativeLayout rlEvaluate;
    private LinearLayout llEvaluateList;
    private MyListView lvEvaluateList;
    private MyGridView gvContract, gridViewCommend;
    private MyScrollView svMain;
    public GridView menuGrid;
    public AlertDialog menuDialog;
    public View menuView;
    /**
     * Menu entries are positional: each ITEM_ constant below is the index of its entry here and in
     * menu_image_array, so all three must be reordered together, e.g. position 5 is "Copy" and
     * ITEM_COPY.
     */
    private String[] menu_name_array = new String[]{"QQ", "QQ空间", "微信", "微信朋友圈","新浪","Copy","短信","复制链接"};
    private final int ITEM_QQ = 0,ITEM_QQSpace =1,ITEM_WEIXIN=2,ITEM_FRIEND=3,ITEM_SINA=4,ITEM_COPY=5,ITEM_DUANXIN=6,ITEM_FUZHI=7;
    private int[] menu_image_array = new int[]{R.mipmap.ssdk_oks_classic_qq, R.mipmap.ssdk_oks_classic_qzone,
            R.mipmap.ssdk_oks_classic_wechat, R.mipmap.ssdk_oks_classic_wechatmoments,R.mipmap.ssdk_oks_classic_sinaweibo,
            R.mipmap.sns_ydnote_icon,R.mipmap.sns_message_icon,R.mipmap.ssdk_zhantie};

    /**
     * One indicator dot per image, rebuilt in initHeadImage and recoloured in setImageBackground.
     */
    private ImageView[] tips;  // 装都点点的ImageView数组

    private ArrayList<ImageView> viewList = new ArrayList<>();  // 存储要滚动的图片LIST

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private LocationClient mLocationClient = null;
    /**
     * Resolved from CityList by matching the displayed area name when the freight text is tapped,
     * then passed on to ChainAllLookActivity.
     */
    private String area_id;
    /**
     * Seller id and name from store_info, used in the chat URL and given to the spec popup when it
     * is first built.
     */
    private String t_id,t_name;   //卖家id，卖家用户名
    WeChatShareUtil weChatShareUtil;
    /**
     * Share thumbnail written by a background download thread and then read in the UI-thread
     * runnable that performs the share.
     */
    Bitmap bitmap=null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param goodsId Parameter 1.
     * @return A new instance of fragment GoodsDetailFragment.
     */
    public static GoodsDetailFragment newInstance(String goodsId) {
        // Packs the id into the arguments bundle so that onCreate can read it back, including when
        // the framework re-creates the fragment through the empty constructor.
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GOODS_ID, goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is already attached here, so registerBroadcastReceiver can use
        // getActivity(); onDestroy undoes the registration.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goodsId = getArguments().getString(ARG_GOODS_ID);
        }
        registerBroadcastReceiver();
        // Cache budget is one eighth of the heap in kilobytes, and sizeOf also reports kilobytes
        // so the units match. With a 256 MB heap: 268435456/1024 = 262144 KB, /8 = 32768 KB; a
        // 1080x1080 ARGB_8888 bitmap counts as 4665600/1024 = 4556 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override //辅助计算缓存中已存入的图像大小的方法
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /*
     * 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会将最少最近使用的图片移除掉。
     */
    private LruCache<String,Bitmap> mMemoryCache;

    /*
     * 将一张图片存储到LruCache中。
     * @param key
     *          LruCache的键，这里传入图片的URL地址。
     * @param bitmap
     *          要缓存的Bitmap对象。
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stores only on a miss, so an existing entry for the same URL is kept rather than
        // replaced; the lookup also refreshes that entry's recency.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
    /*
     * 从LruCache中获取一张图片，如果不存在就返回null。
     * @param key
     *          LruCache的键，这里传入图片的URL地址。
     */
    public Bitmap getBitmapFromMemCache(String key) {
        // Returns null when the URL was never cached or has been evicted.
        return mMemoryCache.get(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be bound before the area label is read and before any async
        // reply writes to them. onResume runs after this and calls loadingGoodsDetailsData again,
        // so the first display issues two detail requests and the later reply repaints the page.
        View view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        myApplication = (MyShopApplication) getActivity().getApplicationContext();
        context = getActivity().getApplicationContext();
        initViewID(view);
        address = (String) btnHairAreaName.getText();
        myApplication.getLoginKey();
        loadGoodsState();
        loadingGoodsDetailsData();
        loadSwitches();//判断 评论栏，店铺入住商开关
        return view;
    }
    //判断 店铺评论，店铺入住商开关
    private void loadSwitches() {
        // Fetches a server switch whose datas value is "open" or "close"; any other value, a
        // non-200 code or a network error leaves the three views as the layout defines them.
        OkHttpUtils.get()
                .url("https://www.shop.example/mp_api/index.php?act=test&op=open")
                .tag(getActivity())
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("开关" + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            int code =result.getInt("code");

                            if (code== 200) {
                                // "close" hides the recommendation grid, the chat button and the
                                // chain-store link together; "open" shows all three.
                                if (result.getString("datas").equals("close")) {
                                    ll_gridViewCommend.setVisibility(View.GONE);
                                    imID.setVisibility(View.GONE);
                                    ll_goodsDetail_chainLook.setVisibility(View.GONE);

                                } else if (result.getString("datas").equals("open")) {
                                    ll_gridViewCommend.setVisibility(View.VISIBLE);
                                    imID.setVisibility(View.VISIBLE);
                                    ll_goodsDetail_chainLook.setVisibility(View.VISIBLE);
                                }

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
     * Binds every view, wires the click listeners and reads the intent extras. It must finish
     * before any load callback runs, since those callbacks write straight into these fields.
     */
    public void initViewID(View view) {
        //--------同店铺组商品-----
        ll_goodsDetail_chain=view.findViewById(R.id.ll_goodsDetail_chain);
        ll_goodDetails_jiequ=view.findViewById(R.id.ll_goodDetails_jiequ); //截屏布局
        tv_goodDetails_chainName=view.findViewById(R.id.tv_goodDetails_chainName);
        tv_goodDetails_chainPrice=view.findViewById(R.id.tv_goodDetails_chainPrice);

        tv_goodDetails_chainAddressInfo=view.findViewById(R.id.tv_goodDetails_chainAddressInfo);
        tv_goodDetails_chainPhone=view.findViewById(R.id.tv_goodDetails_chainPhone);
        ll_goodsDetail_chainLook=view.findViewById(R.id.ll_goodsDetail_chainLook);
        tv_goodDetails_distance=view.findViewById(R.id.tv_goodDetails_distance);
        video = view.findViewById(R.id.video);

        // Captured once; the listeners read sell_type and rulesArray from the activity only when
        // clicked, so they see the values current at that time.
        GoodsDetailsActivity goodDetails =(GoodsDetailsActivity)getActivity();
        ll_goodsDetail_chainLook.setOnClickListener(new View.OnClickListener() {//查看全部连锁店铺
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChainAllLookActivity.class);
                intent.putExtra("is_fcode", is_fcode);
                intent.putExtra("ifcart", ifcart);
                // Cart id format is goods id and quantity joined by a bar, e.g. "100|1".
                intent.putExtra("cart_id", goodsId + "|" + goodsNum);
                intent.putExtra("sell_type",goodDetails.sell_type);
                intent.putExtra("rules",goodDetails.rulesArray);
                intent.putExtra("area_id",area_id);
                intent.putExtra("store_id", store_id);
                startActivity(intent);

            }
        });
        //--------商品分享--------
        tv_goodDetails_share=view.findViewById(R.id.tv_goodDetails_share);
        ll_gridViewCommend =view.findViewById(R.id.ll_gridViewCommend);
        svMain = view.findViewById(R.id.svMain);
        btnShowGoodsDetail = view.findViewById(R.id.btnShowGoodsDetail);
        btnShowGoodsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();
                goodsDetailsActivity.showGoodsBody();
            }
        });

        vpImage = view.findViewById(R.id.vpImage);
        group = view.findViewById(R.id.viewGroup);
        goodsNameID = view.findViewById(R.id.goodsNameID);
        goodsJingleID = view.findViewById(R.id.goodsJingleID);
        goodsSalenumID = view.findViewById(R.id.goodsSalenumID);
        goodsPriceID = view.findViewById(R.id.goodsPriceID);
        zsInfo = view.findViewById(R.id.zs_info);
        tvGoodsMarketPrice = view.findViewById(R.id.tvGoodsMarketPrice);
        tvGoodsType = view.findViewById(R.id.tvGoodsType);
        textZheKouYouHuixq = view.findViewById(R.id.textZheKouYouHuixq);
        textRamYouHuixq = view.findViewById(R.id.textRamYouHuixq);
        // These extras are not used for display here; onResume feeds them into showStoreDiscount
        // and showRandomDiscount.
        store_discount = getActivity().getIntent().getStringExtra("store_discount");
        start_time = getActivity().getIntent().getStringExtra("start_time");
        end_time = getActivity().getIntent().getStringExtra("end_time");
        goods_random = getActivity().getIntent().getStringExtra("goods_random");//1
        randomtime = getActivity().getIntent().getStringExtra("randomtime");

        // Type tag and struck-through market price start hidden; showGoodsInfo reveals them only
        // when the goods has a type or promotion.
        tvGoodsType.setVisibility(View.GONE);
        tvGoodsMarketPrice.setVisibility(View.GONE);
        extra_info = view.findViewById(R.id.extra_info);


        // The share grid layout must exist before initShareDialog runs, because that method looks
        // up the grid inside it.
        menuView = View.inflate(getActivity(), R.layout.gridview_menu, null);
        LinearLayout ll_goodsDetail_buy_storeSelfPickup=view.findViewById(R.id.ll_goodsDetail_buy_storeSelfPickup);
        ll_goodsDetail_buy_storeSelfPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the checkout only when ShopHelper.isLogin reports a login key; otherwise
                // nothing starts from here.
                if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
                    Intent intent = new Intent(getActivity(), BuyStep1Activity.class);
                    intent.putExtra("is_fcode", is_fcode);
                    intent.putExtra("ifcart", ifcart);
                    intent.putExtra("cart_id", goodsId + "|" + goodsNum);
                    intent.putExtra("sell_type",goodDetails.sell_type);
                    intent.putExtra("rules",goodDetails.rulesArray);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);

                }


            }
        });

        initShareDialog();
        btnGoodsShare = view.findViewById(R.id.btnGoodsShare);
        btnGoodsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its content and window attributes are set; the width
                // is then stretched to the display width so the menu spans the bottom edge.
                menuDialog.show();
                Window window = menuDialog.getWindow();
                // 设置显示动画
                window.setContentView(menuView);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogStyle);
                Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = defaultDisplay.getWidth();
                menuDialog.getWindow().setAttributes(wl);
            }
        });


        btnGoodsFav = view.findViewById(R.id.btnGoodsFav);
        btnGoodsFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoodsFavClick(v);
            }
        });
        //  促销信息布局
        llPromotion = view.findViewById(R.id.llPromotion);
        llManSong = view.findViewById(R.id.llManSong);
        llManBao = view.findViewById(R.id.llManBao);
        tvPricewl=view.findViewById(R.id.tvPricewl);
        tvPricelx=view.findViewById(R.id.tvPricelx);
        tvPriceshsm=view.findViewById(R.id.tvPriceshsm);
        llPricewl=view.findViewById(R.id.llPricewl);
        llPricelx=view.findViewById(R.id.llPricelx);
        llPriceshsm=view.findViewById(R.id.llPriceshsm);

        lvManSong = view.findViewById(R.id.lvManSong);

        llGift = view.findViewById(R.id.llGift);
        lvGift = view.findViewById(R.id.lvGift);

        llStoreVoucher = view.findViewById(R.id.llStoreVoucher);

        llHairInfo = view.findViewById(R.id.llHairInfo);
        btnHairAreaName = view.findViewById(R.id.btnHairAreaName);
        btnSeverStation = view.findViewById(R.id.btnSeverStation);
        ll_reminder = view.findViewById(R.id.ll_reminder);
        btnHairAreaName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area picker for freight. Once an area is confirmed, the freight for that area is
                // requested; on success the id and name are saved in the application, so
                // showHairInfo's own request and later pages use the new area.
                NCAddressDialog ncAddressDialog = new NCAddressDialog(getActivity());
                ncAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
                    @Override
                    public void onAddressDialogConfirm(String provinceId, String cityId, final String areaId,
                                                       final String areaInfo) {
                        // 加载运费信息
                        String url = "https://www.shop.example/mp_api/index.php?act=goods&op=calc&goods_id=" + goodsId + "&area_id=" + areaId;
                        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
                            @Override
                            public void dataLoaded(ResponseData data) {
                                final String json = data.getJson();
                                if (data.getCode() == 200) {
                                    GoodsHairInfo goodsHairInfo = GoodsHairInfo.newInstance(json);
                                    // 给示例的页面赋值
                                    diy_f = goodsHairInfo.getDiy_f();
                                    home_f = goodsHairInfo.getHome_f();
                                    kefu = goodsHairInfo.getKefu();
                                    // 把地区编号，地区名称保存到Application
                                    myApplication.setAreaId(areaId);
                                    myApplication.setAreaName(areaInfo);
                                    // 把所有值赋给页面
                                    showHairInfo(goodsHairInfo);
                                    // 客务电话显示
                                    severStation();
                                } else {
                                    ShopHelper.showApiError(getActivity(), json);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAddressDialogConfirma(String areaInfo, String info) {

                    }
                });
                ncAddressDialog.show();
            }
        });


        tvHairIfStoreCn = view.findViewById(R.id.tvHairIfStoreCn);
        tvHairContent = view.findViewById(R.id.tvHairContent);
        tvShowService = view.findViewById(R.id.tvShowService);

        // Renders the prompt as underlined red text, which the click listener below turns into a
        // link.
        tvShowService.setText(Html.fromHtml("<u><font color='red'>" + "请点击" + "</font></u>"));

        tvShowService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the reminder row for the station button and requests station data, which
                // severStation writes into that button.
                ll_reminder.setVisibility(View.GONE);
                btnSeverStation.setVisibility(View.VISIBLE);
                severStation();
            }
        });


        // 到店自提信息
        llStoreO2o = view.findViewById(R.id.llStoreO2o);
        llStoreO2oItem = view.findViewById(R.id.llStoreO2oItem);
        tvStoreO2oName = view.findViewById(R.id.tvStoreO2oName);
        tvStoreO2oAddress = view.findViewById(R.id.tvStoreO2oAddress);
        btnStoreO2oPhone = view.findViewById(R.id.btnStoreO2oPhone);
        btnStoreO2oPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the first pickup branch's phone, set by loadStoreO2oInfo; null if pickup
                // info was never loaded.
                ShopHelper.call(getActivity(), storeO2oPhone);
            }
        });
        btnStoreO2oAllAddress = view.findViewById(R.id.btnStoreO2oAllAddress);
        btnStoreO2oAllAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StoreO2oAddressActivity.class);
                intent.putExtra("address", storeO2oAddressString);
                startActivity(intent);
            }
        });

        //店铺信息
        tvStoreName = view.findViewById(R.id.tvStoreName);
        tvStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for store_id, which stays empty until store_info has been
                // parsed.
                Intent intent = new Intent(getActivity(), StoreInFoActivity.class);
                intent.putExtra("store_id",store_id);
                startActivity(intent);
            }
        });
        llService = view.findViewById(R.id.llService);
        tvfuwuService = view.findViewById(R.id.tvfuwuService);
        tvService = view.findViewById(R.id.tvService);

        gvContract = view.findViewById(R.id.gvContract);

        llStoreInfo = view.findViewById(R.id.llStoreInfo);
        tvStoreDescPoint = view.findViewById(R.id.tvStoreDescPoint);
        tvStoreDescText = view.findViewById(R.id.tvStoreDescText);
        tvStoreServicePoint = view.findViewById(R.id.tvStoreServicePoint);
        tvStoreServiceText = view.findViewById(R.id.tvStoreServiceText);
        tvStoreDeliveryPoint = view.findViewById(R.id.tvStoreDeliveryPoint);
        tvStoreDeliveryText = view.findViewById(R.id.tvStoreDeliveryText);

        //商品评价
        tvEvaluateGoodPercent = view.findViewById(R.id.tvEvaluateGoodPercent);
        tvEvaluateCount = view.findViewById(R.id.tvEvaluateCount);
        rlEvaluate = view.findViewById(R.id.rlEvaluate);
        rlEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();
                goodsDetailsActivity.showGoodsEvaluate();
            }
        });

        llEvaluateList = view.findViewById(R.id.llEvaluateList);
        lvEvaluateList = view.findViewById(R.id.lvEvaluateList);
        // Adapter created once; each detail load only swaps its list and notifies it.
        goodsEvaluateListViewAdapter = new GoodsEvaluateListViewAdapter(getActivity());
        lvEvaluateList.setAdapter(goodsEvaluateListViewAdapter);

        commendAdapter = new CommendGridViewAdapter(getActivity());

        gridViewCommend = view.findViewById(R.id.gridViewCommend);
        gridViewCommend.setAdapter(commendAdapter);
        gridViewCommend.setFocusable(false);

        imID = view.findViewById(R.id.imID);
        showCartLayoutID = view.findViewById(R.id.showCartLayoutID);
        specNameID = view.findViewById(R.id.specNameID);
        addCartID = view.findViewById(R.id.addCartID);
        shopping_count = view.findViewById(R.id.shopping_count);
        buyStepID = view.findViewById(R.id.buyStepID);

        gridViewCommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the page to a recommended goods in place: goodsId is replaced, the tags
                // are reset, details reload and the activity is told through changeGoods so its
                // other pages follow.
                CommendList commendList = (CommendList) gridViewCommend.getItemAtPosition(position);
                if (commendList != null) {
                    goodsId = commendList.getGoods_id();
                    tvGoodsType.setVisibility(View.GONE);
                    tvGoodsMarketPrice.setVisibility(View.GONE);
                    loadingGoodsDetailsData();
                    GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();
                    goodsDetailsActivity.changeGoods(goodsId);
                }
            }
        });

        // These four ids are dispatched by this fragment's onClick switch.
        addCartID.setOnClickListener(this);
        buyStepID.setOnClickListener(this);
        showCartLayoutID.setOnClickListener(this);
        imID.setOnClickListener(this);

        // ShopUtil fills the cart badge; the count is refreshed again on the GOODS_COUNT broadcast
        // and in onResume.
        shopUtil = new ShopUtil(myApplication, getActivity(), shopping_count);
        shopUtil.getGoodsNum();
        //分享
        tv_goodDetails_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareSheet();

            }
        });
    }

//权限管理
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                int permission = grantResults[0];
                break;
        }
    }
    //分享商家
    private void showShareSheet() {

        // Bottom sheet offering three targets: chat friends, moments (both with the product web
        // link) and a mini-program card built from a snapshot of the page.
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_poster_generate_poster_view, null,false);
        dialog.setContentView(sheetView);
        LinearLayout llPosterGeneratePoster_wechatFriends = sheetView.findViewById(R.id.ll_posterGeneratePoster_wechatFriends);
        LinearLayout llPosterGeneratePoster_sharingCircleFriends = sheetView.findViewById(R.id.ll_posterGeneratePoster_sharingCircleFriends);
        LinearLayout ll_posterGeneratePoster_sharingXcx = sheetView.findViewById(R.id.ll_posterGeneratePoster_sharingXcx);
        TextView dialogClose = sheetView.findViewById(R.id.tv_posterGeneratePoster_close);

        // 通过Dialog获取原始弹出布局的代理，设为透明背景
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        dialog.show();
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        weChatShareUtil = WeChatShareUtil.getInstance(getActivity());
        llPosterGeneratePoster_wechatFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                if (weChatShareUtil.isSupportWX() ) {
                    // 分别是分享标题 分享图标和 分享描述信息
                    final long oldTime = System.currentTimeMillis();
                    final String url = "https://www.shop.example/m/tmpl/product_detail.html?goods_id="+goodsBean.getGoods_id() +"&code=" +myApplication.getMemberID() +"_" + oldTime;
                    final String title = goodsBean.getGoods_name() == null ? "" : goodsBean.getGoods_name();
                    //图片
                    Log.e("分享","=="+imageList.get(0));

                    // The image is downloaded on a worker thread because Android forbids network
                    // I/O on the main thread; the share itself is posted back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            URL myFileUrl = null;
                            try {
                                myFileUrl = new URL(imageList.get(0));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            if (myFileUrl != null) try { // no picture to fetch: shared without one
                                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                                conn.setDoInput(true); //设置接受图片
                                conn.connect();
                                InputStream is = conn.getInputStream(); //获取输入流
                                bitmap = BitmapFactory.decodeStream(is);
                                is.close(); // 关闭输入流
                                Log.e("分享","bitmap=="+bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                                   // Runs even after a failed download, so the share proceeds with
                                   // whatever the bitmap field then holds. The final argument, 0
                                   // here and 1 in the moments handler, selects the target.
                                   ThreadUtils.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           weChatShareUtil.shareUrl(url,title,bitmap," ",0);
                                           dialog.dismiss();
                                       }
                                   });


                        }
                    }).start();




                } else {
                    Toast.makeText(getActivity(), "手机上微信版本不支持分享到朋友圈", Toast.LENGTH_SHORT).show();
                }

            }
        });
        llPosterGeneratePoster_sharingCircleFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                if (weChatShareUtil.isSupportWX() ) {
                    // 分别是分享标题 分享图标和 分享描述信息
                    final long oldTime = System.currentTimeMillis();
                    final String url = "https://www.shop.example/m/tmpl/product_detail.html?goods_id="+goodsBean.getGoods_id() +"&code=" +myApplication.getMemberID() +"_" + oldTime;
                    final String title = goodsBean.getGoods_name() == null ? "" : goodsBean.getGoods_name();
                    //将图片转为bitmap.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                         URL myFileUrl = null;
                        try {
                              myFileUrl = new URL(imageList.get(0));
                        } catch (MalformedURLException e) {
                               e.printStackTrace();
                         }
                      // Unlike the friends handler, the UI post sits inside the try, so a
                      // malformed URL or an IOException means nothing is shared and the sheet
                      // stays open.
                      if (myFileUrl != null) try {
                              HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                               conn.setDoInput(true); //设置接受图片
                               conn.connect();
                               InputStream is = conn.getInputStream(); //获取输入流
                               bitmap = BitmapFactory.decodeStream(is);
                              is.close(); // 关闭输入流
                               Log.e("分享","bitmap=="+bitmap);
                          ThreadUtils.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                    weChatShareUtil.shareUrl(url,title,bitmap," ",1);
                                   dialog.dismiss();
                                    }
                          });
                          } catch (IOException e) {
                               e.printStackTrace();
                        }
                        }
                    }).start();

                } else {
                    Toast.makeText(getActivity(), "手机上微信版本不支持分享到朋友圈", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_posterGeneratePoster_sharingXcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created and the app id registered on every click, before the
                // request is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                final long oldTime = System.currentTimeMillis();
                // 低版本微信兼容
                miniProgramObject.webpageUrl ="https://www.shop.example/m/tmpl/product_detail.html?goods_id="+goodsBean.getGoods_id() +"&code=" +myApplication.getMemberID() +"_" + oldTime;

                miniProgramObject.miniprogramType = 0; // 正式版:0，测试版:1，体验版:2
                miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                miniProgramObject.path = "pages/index/details?id=" +goodsId;            //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                msg.title = goodsBean.getGoods_name() == null ? "" : goodsBean.getGoods_name();//小程序消息title
                msg.description = " "; //小程序消息desc
                // Snapshots the page section; createBitmap throws IllegalArgumentException if that
                // view has not been laid out yet and its width or height is still 0.
                Bitmap bitmap = viewToBitmap(ll_goodDetails_jiequ);
                // 2.调用   bmpToByteArray
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                bitmap.recycle();
                msg.thumbData = HzqUtils.bmpToByteArray(thumb); // 小程序消息封面图片，小于128k
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession; // 分享给好友
                api.sendReq(req);
            }
        });

    }
    /**
     * Fills with white before drawing so that transparent areas of the view come out white in the
     * bitmap instead of transparent.
     */
    public Bitmap viewToBitmap(View view) {        //将控件转化为bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
    //分享
    private void initShareDialog() {
        // Builds the bottom share menu from the two arrays; goodsWapUrl is rebuilt from the
        // current goodsId on every tap, so shares follow a goods switched in place.
        menuDialog = new AlertDialog.Builder(getActivity()).create();
        //----------实例化控件-----------
        menuGrid = menuView.findViewById(R.id.gridview);
        //主要是适配器
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsWapUrl = " https://www.shop.example/m/tmpl/product_detail.html?goods_id=" + goodsId + " ";
                menuDialog.dismiss();
                switch (position) {
                    case ITEM_QQ:
                        onClickShare();
                        break;
                    case ITEM_QQSpace:
                        shareToQzone();
                        break;
                    case ITEM_WEIXIN:
                        wechatShare(0);
                        break;
                    case ITEM_FRIEND:
                        wechatShare(1);
                        break;
                    case ITEM_SINA:                                   //微博
                        GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();

                       // Weibo share is delegated to the activity with the first image, the goods
                       // name and the link.
                       Log.e("tag",imageList.get(0)+"新浪imageList.get(0)");
                        goodsDetailsActivity.reqMsg(imageList.get(0), goodsName, goodsWapUrl);


                        break;
                    case ITEM_FUZHI:
                        // 复制链接
                        ClipboardManager linkClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        linkClipboard.setText(goodsWapUrl);
                        break;
                    case ITEM_COPY:
                        // 内容复制到剪贴板
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies name, link and app name as one trimmed string, e.g. "Tea" + link
                        // + "(AppName)".
                        cmb.setText((goodsName + goodsWapUrl+"("+getString(R.string.app_name)+")").trim());
                        Toast.makeText(getActivity(), "复制到剪贴板", Toast.LENGTH_SHORT).show();
                        break;
                    case ITEM_DUANXIN:
                        // The smsto: scheme with an sms_body extra opens the messaging app with
                        // the text prefilled and no recipient.
                        Uri uri = Uri.parse("smsto:");
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        smsIntent.putExtra("sms_body", (goodsName + goodsWapUrl+"("+getString(R.string.app_name)+")"));
                        getActivity().startActivity(smsIntent);
                        break;
                    default:
                        break;
                }
            }

            // 选择qq分享
            private void onClickShare() {
            }
            //分享QQ空间
            private void shareToQzone() {
            }
            /**
             * 启动微信分享
             */
            private void wechatShare(final int flag) {
            }
        });
    }

    /**
     * Listens for the app-wide GOODS_COUNT action so the cart badge updates when other screens
     * change the cart.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GOODS_COUNT");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action reaching this receiver is ignored.
            if (action.equals("GOODS_COUNT")) {
                shopUtil.getGoodsNum();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and releases the video player.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        video.stopPlayback();
    }

    //主要是适配器
    private SimpleAdapter getMenuAdapter(String[] menuNameArray,
                                         int[] imageResourceArray) {
        // Builds one row map per menu name; the image array is indexed by the same position, so it
        // must be at least as long as the name array.
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }

        return new SimpleAdapter(getActivity(), data,
                R.layout.item_menu, new String[]{"itemImage", "itemText"},
                new int[]{R.id.item_image, R.id.item_text});
    }

    /**
     * Encodes the bitmap as PNG; the quality value is ignored because PNG is lossless. Recycling,
     * when requested, happens only after compression has copied the pixels into the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Produces an id from the type plus current milliseconds, e.g. "webpage" and 12345 give
     * "webpage12345"; a null type gives the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    //全场折扣
    private void showStoreDiscount() {
        Date date = new Date();
        long time = date.getTime() / 1000; //现在时间
        // Since && binds tighter than ||, each pair is tested together: both null, both "null", or
        // both empty hides the label.
        if (start_time == null && end_time == null || start_time.equals("null") && end_time.equals("null") || start_time.isEmpty() && end_time.isEmpty()) {
            textZheKouYouHuixq.setVisibility(View.GONE);
        } else {
            Long start = Long.parseLong(start_time);//开始时间
            Long end = Long.parseLong(end_time);//结束时间
            if (Integer.parseInt(store_discount) == 100) {
                textZheKouYouHuixq.setVisibility(View.GONE);
            } else {
                if (time > start && time < end) {
                    textZheKouYouHuixq.setVisibility(View.VISIBLE);
                    textZheKouYouHuixq.setText((double) Integer.parseInt(store_discount) / 10 + "折优惠");
                } else {
                    textZheKouYouHuixq.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * Random-discount label, driven by the randomtime JSON holding start_time and end_time in
     * epoch seconds.
     */
    private void showRandomDiscount(){
        if (randomtime == null) {
            textRamYouHuixq.setVisibility(View.GONE);
        }else {
            Person person = new Person();
                try {
                    JSONObject jsonObject = new JSONObject(randomtime);
                    person.setStart_time(jsonObject.getString("start_time"));
                    person.setEnd_time(jsonObject.getString("end_time"));
                } catch (JSONException e) {
                }

                if (person.getStart_time() == null && person.getEnd_time() == null || person.getStart_time().equals("null") && person.getEnd_time().equals("null")) {
                    textRamYouHuixq.setVisibility(View.GONE);
                }//满足条件则要显示图片和文字
                else {
                    Long timestart = Long.parseLong(person.getStart_time());
                    Long timeend = Long.parseLong(person.getEnd_time());

                    Date date = new Date();
                    long time = date.getTime() / 1000; //现在时间
                    // Shown only when goods_random is "1" and the current second lies strictly
                    // between the two times.
                    if (goods_random .equals("1")&& time > timestart && time < timeend) {
                        textRamYouHuixq.setVisibility(View.VISIBLE);
                    } else {
                        textRamYouHuixq.setVisibility(View.GONE);
                    }
                }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page refreshes the cart count, resumes the video, re-checks both
        // discount windows against the current time and reloads the details so favorite state and
        // price are current.
        shopUtil.getGoodsNum();
        tvGoodsType.setVisibility(View.GONE);
        tvGoodsMarketPrice.setVisibility(View.GONE);
        video.resume();
        showStoreDiscount();
        showRandomDiscount();
        loadingGoodsDetailsData();
    }

    /**
     * Separate request without the login key, used only to read goods_state for the spec popup.
     */
    public void loadGoodsState() {

        String url = "https://www.shop.example/mp_api/index.php?act=goods&op=goods_detail&goods_id=" + goodsId;
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                viewList.clear();
                final String json = data.getJson();
                if (data.getCode() == 200) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONObject goodsinfo = object.optJSONObject("goods_info");
                        goods_state =goodsinfo.optString("goods_state");

                    } catch (JSONException e) {
                        DialogTools.showRequestFailedDialog("请求商品详情数据错误", getContext(), url + ":" + json, e);
                    }
                }
            }
        });

    }


    /**
     * Main loader. It requests the detail with the login key and fills every section in order. A
     * JSONException from any getString skips all later sections, which keep what the previous load
     * showed.
     */
    public void loadingGoodsDetailsData() {
        String url = "https://www.shop.example/mp_api/index.php?act=goods&op=goods_detail&goods_id=" + goodsId + "&key=" + myApplication.getLoginKey();
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                viewList.clear();
                final String json = data.getJson();
                LogUtils.e("详情==" + json);
                if (data.getCode() == 200) {
                    try {
                        // 获取商品JSON数据
                        JSONObject object = new JSONObject(json);

                        // Runs first because it sets goodsPrice, goodsName, is_virtual and
                        // specString, which the spec popup and the pickup check further down
                        // depend on.
                        String goodsInfo = object.getString("goods_info");
                        goodsBean = GoodsDetails.newInstanceList(goodsInfo);
                        showGoodsInfo(goodsBean);

                        // 图片信息
                        String goodsImage = object.getString("goods_image");
                        // Comma split yields one pager page and one dot per URL, e.g.
                        // "a.jpg,b.jpg" gives two of each.
                        imageList = new ArrayList<String>(Arrays.asList(goodsImage.split(",")));
                        initHeadImage();

                        // 是否收藏该商品
                        if (object.optString("is_favorate").equals("true")) {
                            btnGoodsFav.setSelected(true);
                        } else {
                            btnGoodsFav.setSelected(false);
                        }

                        // 促销
                        String mansongInfo = object.getString("mansong_info");
                        String giftArray = object.getString("gift_array");
                        showPromotion(mansongInfo, giftArray);

                        // 代金劵信息
                        String voucher = object.optString("voucher");
                        // The voucher section is built only for non-blank data; otherwise its
                        // visibility stays as it was.
                        if (!CommonTools.isNullOrBlank(voucher)) {
                            initStoreVoucher(voucher);
                        }

                        // 物流信息
                        GoodsHairInfo goodshairinfo = GoodsHairInfo.newInstance(object.getString("goods_hair_info"));
                        showHairInfo(goodshairinfo);

                        // 店铺信息
                        String storeInfoString = object.getString("store_info");
                        PersonMail personMail = new PersonMail();
                        manBaoInFo= ManBaoInFo.newInstanceList(storeInfoString);
                        store_services = manBaoInFo.getStore_services();
                        Log.e("tag", "store_services服务保障" + store_services);
                        //满包邮时间判断
                        if(manBaoInFo.getStore_mail().equals("false")|| manBaoInFo.getStore_if_mail().equals("null")||
                                (manBaoInFo.getMail_start_time().equals("null") && manBaoInFo.getMail_end_time().equals("null"))||
                                (manBaoInFo.getMail_start_time().equals("") && manBaoInFo.getMail_end_time().equals(""))){
                            llManBao.setVisibility(View.GONE);
                        }else {
                            long timeseconds = (new Date()).getTime() / 1000;//当前时间
                            Long mail_start_time = Long.parseLong(manBaoInFo.getMail_start_time());//开始时间
                            Long mail_end_time = Long.parseLong(manBaoInFo.getMail_end_time());//结束时间
                            Log.e("tag", "开始时间" + manBaoInFo.getMail_start_time() + "结束时间" + manBaoInFo.getMail_end_time() + "价格" + manBaoInFo.getStore_mail());
                            personMail = new Gson().fromJson(manBaoInFo.getStore_mail(), PersonMail.class);
                            mail1   =personMail.getMail1();
                            mail2   =personMail.getMail2();
                            mail3   =personMail.getMail3();
                            if( manBaoInFo != null && !manBaoInFo.equals("")&&!manBaoInFo.equals("[]")&&!manBaoInFo.equals("null")) {
                                // Free shipping shows only when store_if_mail is "1" and now is
                                // strictly inside the mail window. Every other path keeps the
                                // promotion block visible but hides the free-shipping rows.
                                if (manBaoInFo.getStore_if_mail().equals("1")) {   //设置了满包邮时间和价格，状态开时进行时间判断
                                    if (timeseconds > mail_start_time && timeseconds < mail_end_time) {
                                        llPromotion.setVisibility(View.VISIBLE);
                                        llManBao.setVisibility(View.VISIBLE);
                                        // Each non-null threshold fills its row and each null one
                                        // hides its row. For example, mail1 "99", mail2 null and
                                        // mail3 "199" fill the first and third rows and hide the
                                        // middle one; all three null hides the whole section.
                                        if (mail1 == null && mail2 == null && mail3 != null) {
                                            tvPriceshsm.setText(mail3);
                                            llPricewl.setVisibility(View.GONE);
                                            llPricelx.setVisibility(View.GONE);
                                        }else if(mail2 == null &&  mail3 == null&&mail1!=null){
                                            tvPricewl.setText(mail1);
                                            llPricelx.setVisibility(View.GONE);
                                            llPriceshsm.setVisibility(View.GONE);
                                        }else if(mail1==null && mail3 == null&& mail2!=null){
                                            llPricewl.setVisibility(View.GONE);
                                            tvPricelx.setText(mail2);
                                            llPriceshsm.setVisibility(View.GONE);
                                        }else if(mail1==null && mail3!=null && mail2!=null){
                                            tvPricelx.setText(mail2);
                                            tvPriceshsm.setText(mail3);
                                            llPricewl.setVisibility(View.GONE);
                                        }else if(mail2==null && mail1!=null && mail3!=null){
                                            tvPricewl.setText(mail1);
                                            tvPriceshsm.setText(mail3);
                                            llPricelx.setVisibility(View.GONE);

                                        }else if(mail3==null && mail2!=null && mail1!=null){
                                            tvPricewl.setText(mail1);
                                            tvPricelx.setText(mail2);
                                            llPriceshsm.setVisibility(View.GONE);

                                        }else if(mail1!=null&&mail2!=null&&mail3!=null){
                                            tvPricewl.setText(mail1);
                                            tvPricelx.setText(mail2);
                                            tvPriceshsm.setText(mail3);

                                        }else {
                                            llPromotion.setVisibility(View.VISIBLE);
                                            llManBao.setVisibility(View.GONE);
                                        }
                                    }else {
                                        llPromotion.setVisibility(View.VISIBLE);
                                        llManBao.setVisibility(View.GONE);

                                    }

                                }else {
                                    llPromotion.setVisibility(View.VISIBLE);
                                    llManBao.setVisibility(View.GONE);
                                }

                            }else {
                                llPromotion.setVisibility(View.VISIBLE);
                                llManBao.setVisibility(View.GONE);
                            }

                        }

                        // Own-shop goods hide the store card; other stores show their name and
                        // three rating rows. store_id is taken in both branches.
                        storeInfo = StoreInfo.newInstanceList(storeInfoString);
                        tvService.setText("由“" + storeInfo.getStoreName() + "”销售和发货，并享受售后服务");
                        if ((storeInfo.getIsOwnShop().equals("1"))) {
                            llStoreInfo.setVisibility(View.GONE);
                            store_id = storeInfo.getStoreId();
                        } else {
                            tvStoreName.setText(storeInfo.getStoreName());


                            store_id = storeInfo.getStoreId();
                            storeName = storeInfo.getStoreName();

                            // 店铺评分
                            JSONObject creditObject = new JSONObject(storeInfo.getStoreCredit());

                            String storeCredit = creditObject.getString("store_desccredit");
                            JSONObject storeCreditDesc = new JSONObject(storeCredit);
                            setStoreCredit(storeCreditDesc.getString("credit"), storeCreditDesc.getString("percent_class"), tvStoreDescPoint, tvStoreDescText);

                            storeCredit = creditObject.getString("store_servicecredit");
                            storeCreditDesc = new JSONObject(storeCredit);
                            setStoreCredit(storeCreditDesc.getString("credit"), storeCreditDesc.getString("percent_class"), tvStoreServicePoint, tvStoreServiceText);

                            storeCredit = creditObject.getString("store_deliverycredit");
                            storeCreditDesc = new JSONObject(storeCredit);
                            setStoreCredit(storeCreditDesc.getString("credit"), storeCreditDesc.getString("percent_class"), tvStoreDeliveryPoint, tvStoreDeliveryText);
                            llStoreInfo.setVisibility(View.VISIBLE);
                        }
                        // Taken before initSpec runs, so a newly built spec popup receives this
                        // seller; a reused popup keeps the values it was created with.
                        t_id = storeInfo.getMemberId();  //卖家id
                        t_name = storeInfo.getMemberName();  //卖家用户名
                        // 商品评价内容
                        String evaluateString = object.getString("goods_evaluate_info");
                        JSONObject evaluateObject = new JSONObject(evaluateString);
                        // good_percent is shown as given, e.g. "98" gives "好评率 98%", and all gives
                        // the reviewer count.
                        tvEvaluateGoodPercent.setText("好评率 " + evaluateObject.getString("good_percent") + "%");
                        tvEvaluateCount.setText("(" + evaluateObject.getString("all") + "人评价)");

                        String evaluateListString = object.getString("goods_eval_list");
                        LogTools.printErrorLog("商品详情页，评价数据：" + evaluateListString);

                        ArrayList<GoodsEvaluateInfo> goodsEvaluateInfoList = GoodsEvaluateInfo.newInstanceList(evaluateListString);
                        if (goodsEvaluateInfoList.size() > 0) {
                            llEvaluateList.setVisibility(View.VISIBLE);
                            goodsEvaluateListViewAdapter.setList(goodsEvaluateInfoList);
                            goodsEvaluateListViewAdapter.notifyDataSetChanged();
                        } else {
                            llEvaluateList.setVisibility(View.GONE);
                        }

                        // 同类商品推荐
                        String commendListString = object.getString("goods_commend_list");
                        ArrayList<CommendList> commendLists = CommendList.newInstanceList(commendListString);
                        commendAdapter.setCommendLists(commendLists);
                        commendAdapter.notifyDataSetChanged();


                        // 加载到店自提信息
                        if (is_virtual.equals("1")) {
                            llHairInfo.setVisibility(View.GONE);
                            loadStoreO2oInfo();
                        } else {
                            llStoreO2o.setVisibility(View.GONE);
                        }

                        // 初始化商品规格说明
                        initSpec(goodsBean, object.getString("spec_list"));


                        // Scrolls back to the top so that a goods switched in place starts at its
                        // images.
                        svMain.smoothScrollTo(0, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-200 reply shows "goods not found" and then the API error.
                    Toast.makeText(getActivity(), "商品不存在", Toast.LENGTH_SHORT).show();
                    ShopHelper.showApiError(getActivity(), json);
                }
            }
        });
    }

    /**
     * Wires the spec popup. A quantity change updates goodsNum and the label; a spec change
     * carries another goods id, which reloads this page and moves the activity to that goods.
     */
    private void initSpec(final GoodsDetails goodsBean, String specListString) {
        // 初始化商品规格信息弹出窗口
        incOnNumModify = new INCOnNumModify() {
            @Override
            public void onModify(int num) {
                goodsNum = num;
                setSpecString();
            }
        };

        incOnStringModify = new INCOnStringModify() {
            @Override
            public void onModify(String goodsId) {
                GoodsDetailFragment.this.goodsId = goodsId;
                loadingGoodsDetailsData();
                GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();
                goodsDetailsActivity.changeGoods(GoodsDetailFragment.this.goodsId);
            }
        };
        // Upper limit is parsed when present, e.g. "5" gives goodsLimit 5; otherwise the previous
        // value is kept.
        if (goodsBean.getUpper_limit() != null && !goodsBean.getUpper_limit().equals("")) {
            goodsLimit = Integer.parseInt(goodsBean.getUpper_limit() == null ? "0" : goodsBean.getUpper_limit() != "" ? goodsBean.getUpper_limit() : "0");
        }
        // Popup built once and reused; setGoodsInfo and setSpecInfo refresh its data on each load.
        if (pwSpec == null) {
            pwSpec = new NCGoodsSpecPopupWindow(getActivity(), incOnNumModify, incOnStringModify,t_id,t_name);
        }
        GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();
        pwSpec.setGoodsInfo(store_id, goodsName, imageList.get(0), goodsPrice, goodsStorage, goodsId, ifcart, goodsNum, goodsLimit, is_fcode, is_virtual, goods_state, goodsDetailsActivity.canBuyMaxCount, goodsDetailsActivity.rulesArray, goodsDetailsActivity.sell_type);
        pwSpec.setSpecInfo(specListString, goodsBean.getSpec_name(), goodsBean.getSpec_value(), goodsBean.getGoods_spec());

        specNameID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwSpec.showPopupWindow();
            }
        });
    }

    /**
     * Rule price is goodsPrice times rulesArray[1], rounded half-up to 2 places, e.g. 19.99 × 0.9
     * = 17.991 gives 17.99; it needs goodsPrice set beforehand.
     */
    private BigDecimal getNewGoodsPrice() {
        double singleRule = Double.valueOf(((GoodsDetailsActivity)getActivity()).rulesArray[1]);
        return new BigDecimal(goodsPrice).multiply(new BigDecimal(singleRule)).setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * Sell type "2" only: the difference between list price and rule price is shown as a voucher,
     * e.g. 100.00 − 85.00 gives "+15.00优惠券".
     */
    private void setWholesalePrice() {
        GoodsDetailsActivity activity=(GoodsDetailsActivity)getActivity();
        if(activity.sell_type.equals("2")){// 提示原价与折后价差额的优惠券
            extra_info.setVisibility(View.VISIBLE);
            extra_info.setText("+"+new BigDecimal(goodsPrice).subtract(getNewGoodsPrice()).setScale(2,RoundingMode.HALF_UP).toString()+"优惠券");
        }

    }

    /**
     * The popup is built on the first click with the store name and list of that moment, then
     * reused; later clicks only show it.
     */
    private void initStoreVoucher(String voucher) {
        final ArrayList<GoodsDetailStoreVoucherInfo> storeVoucherList = GoodsDetailStoreVoucherInfo.newInstanceList(voucher);
        if (storeVoucherList.size() > 0) {
            llStoreVoucher.setVisibility(View.VISIBLE);
            llStoreVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pwVoucher == null) {
                        pwVoucher = new NCStoreVoucherPopupWindow(getActivity());
                        pwVoucher.setStoreName(storeName);
                        pwVoucher.setVoucherList(storeVoucherList);
                    }
                    pwVoucher.showPopupWindow();
                }
            });
        } else {
            llStoreVoucher.setVisibility(View.GONE);
        }
    }

    // 初始化图片信息
    public void initHeadImage() {

        // 轮播图片点点的初始化，先清空掉
        group.removeAllViews();
        // 动态生成点点
        tips = new ImageView[imageList.size()];
        for (int i = 0; i < tips.length; i++) {
            try {
                ImageView imageView = new ImageView(getActivity());
                // 设置点点的宽高
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
                imageView.setLayoutParams(lp);
                tips[i] = imageView;

                // 正在被显示页面，设置实心的点
                if (i == 0) {
                    tips[i].setBackgroundResource(R.mipmap.nc_page_on);
                    // 默认空心的点
                } else {
                    tips[i].setBackgroundResource(R.mipmap.nc_page_off);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));  // 点点之间的间隙
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                // 添加到ViewPaper的布局中
                group.addView(imageView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vpImage.setAdapter(new ImageSwitchPagerAdapter(getActivity(), imageList));
        vpImage.setOnPageChangeListener(this);
    }

    /**
     * 当前选择的选项，设值
     *
     * @param index 传当前在第几页
     */
    private void setImageBackground(int index) {
        for (int i = 0; i < tips.length; i++) {
            if (i == index) {
                tips[i].setBackgroundResource(R.mipmap.nc_page_on);
            } else {
                tips[i].setBackgroundResource(R.mipmap.nc_page_off);
            }
        }
    }

    /**
     * Colours a rating: "low" is green with 低, "equal" red with 平, "high" red with 高; any other
     * class only sets the number.
     */
    private void setStoreCredit(String credit, String percentClass, TextView tvPoint, TextView tvText) {
        tvPoint.setText(credit);
        if (percentClass.equals("low")) {
            tvPoint.setTextColor(getResources().getColor(R.color.nc_green));

            tvText.setText("低");
            tvText.setBackgroundColor(getResources().getColor(R.color.nc_green));
        }
        if (percentClass.equals("equal")) {
            tvPoint.setTextColor(getResources().getColor(R.color.nc_red));
            tvText.setText("平");
            tvText.setBackgroundColor(getResources().getColor(R.color.nc_red));
        }
        if (percentClass.equals("high")) {
            tvPoint.setTextColor(getResources().getColor(R.color.nc_red));
            tvText.setText("高");
            tvText.setBackgroundColor(getResources().getColor(R.color.nc_red));
        }
    }

    /**
     * Starts a freight request for the area saved in the application, and meanwhile shows the info
     * passed in. diy_f, home_f and kefu hold the passed values until that reply overwrites them.
     */
    private void showHairInfo(final GoodsHairInfo goodshairinfo) {

        String url = "https://www.shop.example/mp_api/index.php?act=goods&op=calc&goods_id=" + goodsId + "&area_id=" + myApplication.getAreaId();
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                final String json = data.getJson();
                if (data.getCode() == 200) {
                    GoodsHairInfo goodsHairInfo = GoodsHairInfo.newInstance(json);
                    // 给示例的页面赋值
                    diy_f = goodsHairInfo.getDiy_f();
                    home_f = goodsHairInfo.getHome_f();
                    kefu = goodsHairInfo.getKefu();

                } else {
                    ShopHelper.showApiError(getActivity(), json);
                }

            }
        });

        diy_f = goodshairinfo.getDiy_f();
        home_f = goodshairinfo.getHome_f();
        kefu = goodshairinfo.getKefu();
        // 如果地区如果有，设置地区内容
        if (!myApplication.getAreaName().equals("") && !myApplication.getAreaName().equals(null) && !myApplication.getAreaName().equals("null")) {
            btnHairAreaName.setText(myApplication.getAreaName());
        }
        btnSeverStation.setText(myApplication.getServiceInfo());
        address = myApplication.getAreaName();

        if (goodshairinfo.getIfStoreCn().equals("有货")) {
            tvHairIfStoreCn.setTextColor(Color.RED);
        }
        tvHairIfStoreCn.setText(goodshairinfo.getIfStoreCn());
        tvHairContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NCAddressDialog ncAddressDialog = new NCAddressDialog(getActivity());
                ncAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
                    @Override
                    public void onAddressDialogConfirm(String provinceId, String cityId, final String areaId,
                                                       final String areaInfo) {
                        // 加载运费信息
                        String url = "https://www.shop.example/mp_api/index.php?act=goods&op=calc&goods_id=" + goodsId + "&area_id=" + areaId;
                        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
                            @Override
                            public void dataLoaded(ResponseData data) {
                                final String json = data.getJson();
                                if (data.getCode() == 200) {
                                    GoodsHairInfo goodsHairInfo = GoodsHairInfo.newInstance(json);
                                    // 给示例的页面赋值
                                    diy_f = goodsHairInfo.getDiy_f();
                                    home_f = goodsHairInfo.getHome_f();
                                    kefu = goodsHairInfo.getKefu();
                                    // 把地区编号，地区名称保存到Application
                                    myApplication.setAreaId(areaId);
                                    myApplication.setAreaName(areaInfo);
                                    // 把所有值赋给页面
                                    showHairInfo(goodsHairInfo);
                                    // 客务电话显示
                                    severStation();
                                } else {
                                    ShopHelper.showApiError(getActivity(), json);
                                }

                            }
                        });

                    }

                    @Override
                    public void onAddressDialogConfirma(String areaInfo, String info) {

                    }
                });
                // 获取省city的list
                ArrayList<CityList> cityLists = CityList.newInitData();
                // Maps the displayed area name to its id with the first matching CityList entry;
                // with no match area_id keeps its last value.
                if (cityLists != null) {
                    for (int i = 0; i < cityLists.size(); i++) {
                        if (cityLists.get(i).getArea_name().equals(address)) {
                            area_id = cityLists.get(i).getArea_id();
                            break;
                        }
                    }
                }

                // The default label means no area has been chosen, so a toast is shown in place of
                // the freight dialog.
                if (btnHairAreaName.getText().toString().equals("请选择地区")) {
                    Toast.makeText(myApplication, "请选择送货地址", Toast.LENGTH_LONG).show();
                }else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.wyfzxkfppopu, null);
                    TextView tvmianyf = view.findViewById(R.id.tvmianyf);
                    // 店铺发货
                    LinearLayout llwlsh = view.findViewById(R.id.llwlsh);
                    TextView tvWLzt = view.findViewById(R.id.tvWLzt);
                    TextView tvSHsm = view.findViewById(R.id.tvSHsm);
                    TextView tvpone = view.findViewById(R.id.tvpone);
                    String kefuinfo = "运费咨询客服";
                    // If any of the freight texts is present, kefu decides: empty shows the two
                    // freight rows, otherwise kefu is shown alone. Without them the goods' own
                    // content is shown. In both single-text cases "免运费" is replaced by "运费咨询客服".
                    if ((!diy_f.equals("") && diy_f != null) ||
                            (!home_f.equals("") && home_f != null) ||
                            (!kefu.equals("") && kefu != null)) {
                        if (kefu.equals("") || kefu == null || kefu.equals(null)) {
                            tvWLzt.setText(diy_f);
                            tvSHsm.setText(home_f);
                            tvmianyf.setVisibility(View.GONE);

                        } else {
                            if (kefu.equals("免运费")) {
                                kefu = kefuinfo;
                            }
                            tvmianyf.setText(kefu);
                            llwlsh.setVisibility(View.GONE);

                        }
                    } else {
                        String hairInfo = goodshairinfo.getContent();
                        if (hairInfo.equals("免运费")) {
                            hairInfo = kefuinfo;
                        }
                        tvmianyf.setText(hairInfo);
                        llwlsh.setVisibility(View.GONE);
                    }


                    tvpone.setText("400-000-0000");
                    builder.setTitle("提示");
                    builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 拨打电话
                            Intent intent = new Intent();
                            // ACTION_CALL dials without user confirmation and requires the
                            // CALL_PHONE permission; without it startActivity throws
                            // SecurityException.
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:4000000000"));
                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setView(view);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });
    }

    /**
     * Scans stations for the chosen area. Whitespace is stripped and the area is the text after
     * the first "市", e.g. "广东省广州市天河区" gives "天河区". A match writes that station and returns; an
     * empty area or a mismatch writes the national line and continues.
     */
    public void severStation() {
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods&op=server_info", new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    final String json = data.getJson();
                    try {
                        JSONArray array = new JSONArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            sever_info = jsonObject.getString("dlyp_area_info").replaceAll("\\s*", "");
                            int cityEnd = sever_info.indexOf("市");
                            // With no "市", indexOf gives -1 and the substring starts at 0, so the
                            // whole string is compared.
                            sever_area = (String) sever_info.subSequence(cityEnd + 1, sever_info.length());
                            address_info = btnHairAreaName.getText().toString().replaceAll("\\s*", "");
                            dlyp_mobile = jsonObject.getString("dlyp_mobile");
                            if (sever_area.equals("")) {
                                btnSeverStation.setText("全国VIP 电话: 02000000001 , 02000000002");
                                myApplication.setServiceInfo("全国VIP 电话: 02000000001 , 02000000002");
                            } else {
                                if (sever_area.equals(address_info) || sever_info.equals(address_info)) {
                                    String address = jsonObject.getString("dlyp_address") + "电话：" + dlyp_mobile + " " + jsonObject.getString("dlyp_telephony");
                                    btnSeverStation.setText(address);
                                    // Saved in the application so showHairInfo can restore the
                                    // station text on later loads.
                                    myApplication.setServiceInfo(address);
                                    return;
                                } else {
                                    btnSeverStation.setText("全国VIP 电话: 02000000001 , 02000000002");
                                    myApplication.setServiceInfo("全国VIP 电话: 02000000001 , 02000000002");
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Fills the header: video, name, slogan, type tag, price, shopping voucher, sales count and
     * spec label, and sets the fields later load steps rely on.
     */
    private void showGoodsInfo(GoodsDetails goods) throws JSONException {
        if (goods.getPath_video() != null && !goods.getPath_video().equals("null") && !goods.getPath_video().equals("")) {
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(Uri.parse("https://www.shop.example" + goods.getPath_video()));
            MediaController controller = new MediaController(getActivity());
            controller.setAnchorView(video);
            video.setMediaController(controller);
            // Video autoplays once prepared; returning false from the error listener lets
            // VideoView run its default error handling.
            video.setOnPreparedListener(mp -> {
                video.start();
            });
            video.setOnErrorListener((mp, what, extra) -> {
                return false;
            });
        } else {
            video.setVisibility(View.GONE);
        }
        // 设置商品ITEM信息
        goodsName = goods.getGoods_name();
        goodsStorage = goods.getGoods_storage();
        mobile_body = goods.getMobile_body();
        goods_attr = goods.getGoods_attr();

        goodsNameID.setText(goods.getGoods_name() == null ? "" : goods.getGoods_name());

        if(goods.getGoods_jingle()!=null && !goods.getGoods_jingle().equals("")&& !goods.getGoods_jingle().equals("null")) {
            goodsJingleID.setVisibility(View.VISIBLE);
            goodsJingleID.setText(Html.fromHtml(goods.getGoods_jingle() == null ? "" : goods.getGoods_jingle()));
        }else {
            goodsJingleID.setVisibility(View.GONE);
        }

        // 商品类型标签：预约、F码、预售、虚拟，按此顺序只显示一个
        if (goods.getIs_appoint().equals("1")) {
            tvGoodsType.setText(R.string.text_appoint);
            tvGoodsType.setVisibility(View.VISIBLE);
            tvGoodsType.setBackgroundResource(R.color.text_yuyue);

        } else if (goods.getIs_fcode().equals("1")) {
            tvGoodsType.setText(R.string.text_fcode);
            tvGoodsType.setVisibility(View.VISIBLE);
            tvGoodsType.setBackgroundResource(R.color.text_Fcode);

        } else if (goods.getIs_presell().equals("1")) {
            tvGoodsType.setText(R.string.text_presell);
            tvGoodsType.setVisibility(View.VISIBLE);
            tvGoodsType.setBackgroundResource(R.color.text_yushou);

        } else if (goods.getIs_virtual().equals("1")) {
            tvGoodsType.setText(R.string.text_virtual);
            tvGoodsType.setVisibility(View.VISIBLE);
            tvGoodsType.setBackgroundResource(R.color.text_xuni);
        }
        GoodsDetailsActivity goodsDetailsActivity = (GoodsDetailsActivity) getActivity();
        LogTools.printErrorLog("初始化商品价格：" + goodsDetailsActivity.sell_type);
        // Sell type "2" shows the rule-adjusted price and skips promotion prices; goodsPrice still
        // holds the list price so later maths starts from it.
        if (goodsDetailsActivity.sell_type.equals("2")) {
            goodsPrice = goods.getGoods_price();
            goodsPriceID.setText("￥" + getNewGoodsPrice().toString());
            setWholesalePrice();
        } else {
            // 商品的价格
            if (goods.getPromotion_price() != null && !goods.getPromotion_price().equals("") && !goods.getPromotion_price().equals("null")) {
                tvGoodsMarketPrice.setVisibility(View.VISIBLE);
                goodsPrice = goods.getPromotion_price();
                goodsPriceID.setText("￥" + (goods.getPromotion_price() == null ? "" : goods.getPromotion_price()));
                tvGoodsMarketPrice.setText("￥" + (goods.getGoods_price() == null ? "" : goods.getGoods_price()));
                tvGoodsMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // 普通商品被抢购/限时折扣显示促销类型
                if (goods.getPromotion_type().equals("sole")) {
                    tvGoodsType.setText("");
                    tvGoodsType.setVisibility(View.VISIBLE);
                    tvGoodsType.setBackgroundResource(R.mipmap.nc_icon_mobile_price);
                } else if (goods.getPromotion_type().equals("groupbuy")) {
                    tvGoodsType.setText(R.string.text_groupbuy);
                    tvGoodsType.setVisibility(View.VISIBLE);
                    tvGoodsType.setBackgroundResource(R.color.text_tuangou);

                } else if (goods.getPromotion_type().equals("xianshi")) {
                    tvGoodsType.setText(R.string.text_xianshi);
                    tvGoodsType.setVisibility(View.VISIBLE);
                    tvGoodsType.setBackgroundResource(R.color.text_xianshi);
                }
            } else {
                goodsPrice = goods.getGoods_price();
                goodsPriceID.setText("￥" + (goods.getGoods_price() == null ? "0" : goods.getGoods_price()));
            }
        }
        // Shows a shopping voucher worth 20% of the price, half-up to 2 places, e.g. 59.90 gives
        // "赠11.98元购物券". Only the exact string "0" hides it.
        if (goodsPrice.equals("0")) {
            zsInfo.setVisibility(View.GONE);
        } else {
            zsInfo.setVisibility(View.VISIBLE);
            BigDecimal voucher = new BigDecimal(goodsPrice).multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP);
            zsInfo.setText("赠" + voucher + "元购物券");
        }
        // A null sales count shows "0" without the unit; otherwise the count is followed by "件".
        goodsSalenumID.setText((goods.getGoods_salenum() == null ? "0" : goods.getGoods_salenum() + "件"));
        is_fcode = goods.getIs_fcode() == null ? "0" : goods.getIs_fcode();
        is_virtual = goods.getIs_virtual() == null ? "0" : goods.getIs_virtual();

        // Joins the values of the goods_spec JSON object with commas and drops the leading comma,
        // e.g. {"1":"红","2":"XL"} gives "红,XL", in the object's key iteration order.
        if (goods.getGoods_spec() != null && !goods.getGoods_spec().equals("") && !goods.getGoods_spec().equals("null")) {
            JSONObject json = new JSONObject(goods.getGoods_spec());
            Iterator<?> iterator = json.keys();
            String specs = "";
            while (iterator.hasNext()) {

                specs = specs + ("," + json.getString(iterator.next().toString()));

            }
            specString = specs.replaceFirst(",", "");
        } else {
            specString = "";
        }
        setSpecString();
    }

    /**
     * Requests pickup branches near the device's GPS position, shows the first branch with a count
     * of all branches, and opens a map at that branch when tapped.
     */
    private void loadStoreO2oInfo() {
        GpsInfo gpsInfo = ShopHelper.getGpsInfo(getActivity());
        String url = "https://www.shop.example/mp_api/index.php?act=goods&op=store_o2o_addr&store_id=" + store_id + "&lng=" + gpsInfo.getLng() + "&lat=" + gpsInfo.getLat();
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                final String json = data.getJson();
                if (data.getCode() == 200) {
                    try {
                        JSONObject object = new JSONObject(json);
                        storeO2oAddressString = object.optString("addr_list");
                        final ArrayList<StoreO2oAddressInfo> list = StoreO2oAddressInfo.newInstanceList(storeO2oAddressString);
                        // An empty branch list leaves the pickup block in its previous visibility.
                        if (list.size() > 0) {
                            final StoreO2oAddressInfo storeO2oAddressInfo = list.get(0);
                            llStoreO2oItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                                    ArrayList<GpsInfo> gpsInfoList = new ArrayList<>();
                                    double lng = Double.valueOf(storeO2oAddressInfo.getLng());
                                    double lat = Double.valueOf(storeO2oAddressInfo.getLat());
                                    gpsInfoList.add(new GpsInfo(lng, lat));
                                    intent.putParcelableArrayListExtra("gps_list", gpsInfoList);
                                    startActivity(intent);
                                }
                            });
                            tvStoreO2oName.setText(storeO2oAddressInfo.getName());
                            tvStoreO2oAddress.setText(storeO2oAddressInfo.getAddress());
                            btnStoreO2oAllAddress.setText("查看全部" + list.size() + "家分店地址");
                            storeO2oPhone = storeO2oAddressInfo.getPhone();
                            llStoreO2o.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Label is the spec text plus quantity, e.g. "红,XL x2"; without specs it reads "默认 x1".
     */
    private void setSpecString() {
        if (specString.equals("")) {
            specNameID.setText("默认 x" + goodsNum);
        } else {
            specNameID.setText(specString + " x" + goodsNum);
        }
    }

    /**
     * Each promotion kind shows only when its string is not null, empty, "[]" or "null", and the
     * promotion block shows if either does. The later free-shipping step can still set the block
     * visible.
     */
    private void showPromotion(String mansongInfoString, String giftArrayString) {
        boolean hasPromotion = false;

        //----------满即送----------
        if (mansongInfoString == null || mansongInfoString.equals("") || mansongInfoString.equals("[]") || mansongInfoString.equals("null")) {
            llManSong.setVisibility(View.GONE);
        } else {
            hasPromotion = true;
            llManSong.setVisibility(View.VISIBLE);
            ManSongInFo manSongInfo = ManSongInFo.newInstanceList(mansongInfoString);
            ArrayList<ManSongRules> list = ManSongRules.newInstanceList(manSongInfo.getRules());
            ManSongRuleListViewAdapter manSongRuleListViewAdapter = new ManSongRuleListViewAdapter(getActivity());
            manSongRuleListViewAdapter.setList(list);
            lvManSong.setAdapter(manSongRuleListViewAdapter);
        }

        //----------赠品----------
        if (giftArrayString == null || giftArrayString.equals("") || giftArrayString.equals("[]") || giftArrayString.equals("null")) {
            llGift.setVisibility(View.GONE);
        } else {
            hasPromotion = true;
            llGift.setVisibility(View.VISIBLE);
            ArrayList<GiftArrayList> list = GiftArrayList.newInstanceList(giftArrayString);
            final GiftListViewAdapter giftListViewAdapter = new GiftListViewAdapter(getActivity());
            giftListViewAdapter.setList(list);
            lvGift.setAdapter(giftListViewAdapter);
            lvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens a separate detail screen for the gift's goods id.
                    GiftArrayList giftArrayList = (GiftArrayList) giftListViewAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", giftArrayList.getGift_goodsid());
                    startActivity(intent);
                }
            });
        }

        if (hasPromotion) {
            llPromotion.setVisibility(View.VISIBLE);
        } else {
            llPromotion.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles by the button's selected state; it is set from is_favorate on load and changed only
     * after a successful reply.
     */
    public void btnGoodsFavClick(View view) {
        if (btnGoodsFav.isSelected()) {
            setGoodsFav("https://www.shop.example/mp_api/index.php?act=member_favorites&op=favorites_del", false);
        } else {
            setGoodsFav("https://www.shop.example/mp_api/index.php?act=member_favorites&op=favorites_add", true);
        }
    }

    /**
     * Add sends goods_id and delete sends fav_id, both carrying goodsId, plus the login key; on
     * 200 the button takes the requested state.
     */
    private void setGoodsFav(String url, final Boolean btnState) {
        HashMap<String, Object> params = new HashMap<>();
        if (btnState) {
            params.put("goods_id", goodsId);
        } else {
            params.put("fav_id", goodsId);
        }
        params.put("key", myApplication.getLoginKey());
        RemoteDataHandler.asyncLoginPostDataString(url, params, myApplication, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                final String json = data.getJson();
                if (data.getCode() == 200) {
                    btnGoodsFav.setSelected(btnState);
                } else {
                    ShopHelper.showApiError(getActivity(), json);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // 商品详情加载完成前还没有规格弹出框
        if (pwSpec == null && (view.getId() == R.id.addCartID || view.getId() == R.id.buyStepID)) {
            return;
        }
        switch (view.getId()) {
            case R.id.addCartID:
                if (ShopHelper.isLogin(getActivity(), myApplication.getLoginKey())) {
                    // Adds the current quantity through ShopHelper, then opens the popup so specs
                    // can still be adjusted.
                    ShopHelper.addCart(getActivity(), myApplication, goodsId, goodsNum);
                    pwSpec.showPopupWindow();
                }
                break;
            case R.id.buyStepID:
                pwSpec.showPopupWindow();
                break;
            case R.id.imID:

                Intent chatIntent = new Intent(getActivity(), CommonWebActivity.class);  //与卖家联系
                // Chat page URL carries the goods id, the seller id from store_info and the login
                // key.
                chatIntent.putExtra("url", "https://www.shop.example/m//tmpl/member/chat_info.html?goods_id=" + goodsId + "&t_id=" + t_id + "&key=" + myApplication.getLoginKey());
                startActivity(chatIntent);
                break;
            case R.id.showCartLayoutID:
                Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast with a ClassCastException naming the activity when the host lacks the listener
     * interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the page index onto a dot, e.g. page 7 with 3 images selects dot 1.
        setImageBackground(position % imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with video.resume() in onResume so playback stops while the page is hidden.
        video.pause();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a Uri from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
