/*
 * Shows a special-topic page with three parts: a banner of image URLs and a title from the
 * launching intent, a horizontal strip of goods categories fetched from the shop API, and a paged
 * grid of goods. The grid is filtered by the chosen category plus the intent's spec_id and is_good
 * extras. Tapping a category stores its id in classID and reloads the grid from page one; pulling
 * down resets the grid and pulling up appends the next page. classPageNow, classID and isMoreData
 * are shared between the request builder and its callback, which drops answers that no longer
 * match them.
 */
package com.evrotra.myyj.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.HomeClassGoodsMyGridViewListAdapter;
import com.evrotra.myyj.bean.HomeGoodsList;
import com.evrotra.myyj.bean.OneType;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyScrollView;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.custom.MyGridView;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase;
import com.evrotra.myyj.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecilTypeActivity extends AppCompatActivity {
    private LinearLayout llGoodsClassRoot;
    private HorizontalScrollView svGoodsClassRoot;
    /**
     * The strip item now highlighted. The click handler un-highlights it before marking the tapped
     * item, so one item at a time appears selected.
     */
    private View currentGoodsClassView;

    // 下拉刷新
    private PullToRefreshScrollView mPullRefreshScrollView;
    private View contentView; // 记录的原始位置

    HomeClassGoodsMyGridViewListAdapter classAdapter; // 产品分类
    private ArrayList<HomeGoodsList> classGoodsList = new ArrayList<HomeGoodsList>();
    /**
     * Cleared once the server reports no further pages; loadClassData then sends no request until
     * a reset sets it back to true.
     */
    private boolean isMoreData = true;
    /**
     * classPageNow is the next page to ask for and advances only after a page has been parsed and
     * appended. classPageSize is sent as the page parameter.
     */
    private int classPageNow = 1, classPageSize = 10;
    /**
     * "0" matches the id of the 全部 entry that loadGoodsClassRoot puts first in the strip.
     */
    private String classID = "0"; // 商品分类，默认获取全部数据
    private MyShopApplication myApplication;
    private TextView tv_specialType_title;
    private Banner banner_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_special_type_view);
        myApplication=(MyShopApplication)getApplicationContext();
        llGoodsClassRoot = findViewById(R.id.llGoodsClassRoot);
        svGoodsClassRoot = findViewById(R.id.svGoodsClassRoot);
        tv_specialType_title=findViewById(R.id.tv_specialType_title);
        banner_type=findViewById(R.id.banner_type);
        ImageView iv_specialType_back = findViewById(R.id.iv_specialType_back);
        iv_specialType_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        ArrayList<String> listImage = intent.getStringArrayListExtra("listImage");

        // Each banner page loads its URL with Glide, showing the bundled default picture as a
        // thumbnail until the full image arrives. The loaded image is clipped to rounded corners
        // of radius 30 pixels.
        banner_type.setAdapter(new BannerImageAdapter<String>(listImage) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // 图片加载自己实现
                Glide.with(holder.imageView)
                        .load(data)
                        .thumbnail(Glide.with(holder.itemView).load(R.drawable.sina_web_default))//设置缩略图，缩略图是最最最底层的，它与加载相比，相当于加载更底层的图像
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        });
        banner_type.setIndicator(new CircleIndicator(this));
        //标题
        tv_specialType_title.setText(""+title);
        mPullRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
        if (contentView == null) {
            contentView = mPullRefreshScrollView.getChildAt(0);
        }
        // The strip is requested before the grid is set up. The first grid request also uses
        // category "0", matching the entry the strip highlights.
        loadGoodsClassRoot();
        MyGridView gridview =  findViewById(R.id.gridview);
        gridview.setFocusable(false);
        classAdapter = new HomeClassGoodsMyGridViewListAdapter(this);
        classAdapter.setHomeGoodsList( classGoodsList);
        gridview.setAdapter(classAdapter);
        classAdapter.notifyDataSetChanged();
        // First load: with classPageSize 10 and classID "0", the URL carries
        // page=10&curpage=1&gc_id=0.
        loadClassData(true);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // 下拉刷新
                LogTools.printErrorLog("页面滑动：下拉刷新");
                classPageNow = 1;
                loadClassData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<MyScrollView> refreshView) {
                LogTools.printErrorLog("页面滑动：上拉刷新");
                loadClassData(false);
            }
        });

    }


    /**
     * 加载产品分类
     */
        public void loadClassData(boolean isReset) {
            // A reset empties the grid at once and rewinds paging, so the request that follows
            // asks for curpage=1 even after the end of the data was reached.
            if (isReset) {
                classGoodsList.clear();
                classAdapter.notifyDataSetChanged();
                isMoreData = true;
                classPageNow = 1;
            }



            if (classAdapter == null) {
                mPullRefreshScrollView.onRefreshComplete();
                return;
            }
            // After the last page, a pull-up only closes the refresh indicator and sends no
            // request.
            if (isMoreData == false) {
                mPullRefreshScrollView.onRefreshComplete();
                return;
            }

           int isGood= getIntent().getIntExtra("is_good",0);
            String special_id = getIntent().getStringExtra("spec_id");
            // The answer is used only while the grid still waits for this page of this category.
            final int pageNow = classPageNow;
            final String classNow = classID;
            Log.e("加载分类数据","=="+"https://www.shop.example/mp_api/index.php?act=goods_do&op=goods_list" + "&page="+classPageSize+"&curpage="+ classPageNow +"&gc_id="+classID+"&spec_id="+special_id+"&is_good="+isGood);

            RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods_do&op=goods_list" + "&page="+classPageSize+"&curpage="+ classPageNow +"&gc_id="+classID+"&spec_id="+special_id+"&is_good="+isGood,new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    // classPageNow advances only in this callback, so two pull-ups sent before an
                    // answer both carry page 2. The first answer to arrive is appended and moves
                    // classPageNow to 3; the second then fails this check and is dropped.
                    if (pageNow != classPageNow || !classNow.equals(classID)) {
                        return;
                    }
                    mPullRefreshScrollView.onRefreshComplete();
                    if (data.getCode() == 200) {
                        try {
                            // The end flag is read before parsing, so this last page is still
                            // appended while later pull-ups stop.
                            if(data.isHasMore() == false){
                                isMoreData = false; // 没有更多数据了
                            }
                            String strJson = data.getJson();

                            Log.e("加载分类数据",""+strJson);

                            JSONObject json = new JSONObject(strJson);
                            // getString throws when the item key is missing, which lands in the
                            // catch below. The page number then stays put, and the next pull-up
                            // asks for the same page again.
                            String arrStr = json.getString("item");
                            ArrayList<HomeGoodsList> arrGroup = HomeGoodsList.newInstanceList2(arrStr);
                            classGoodsList.addAll(arrGroup);
                            classAdapter.notifyDataSetChanged();
                            classPageNow++;
                            Log.e("加载分类数据","size="+classGoodsList.size()+":cur_size="+arrGroup.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // An error code leaves the list and the page number unchanged, so a retry
                        // repeats the same request.
                        Toast.makeText(SpecilTypeActivity.this,R.string.load_error,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

   /**
     * 加载商品分类
     */
    public void loadGoodsClassRoot(){
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mp_api/index.php?act=goods_class",  new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String strJson = data.getJson();
                    try {
                        JSONObject json = new JSONObject(strJson);
                        String arrStr = json.getString("class_list");
                        ArrayList<OneType> itemGroup = OneType.newInstanceList(arrStr);
                        // A synthetic entry with id "0" is put in front; being index 0, it is the
                        // one item the loop below highlights.
                        itemGroup.add(0, new OneType("0","全部", "https://www.shop.example/m/images/degault.png" , ""));
                        LogTools.printErrorLog("一级分类数量："+itemGroup.size());
                        OneType item;
                        boolean isOn;
                        for(int i=0;i<itemGroup.size();i++) {
                            item = itemGroup.get(i);
                            isOn = (i == 0);
                            addGoodsClass(item, isOn);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(SpecilTypeActivity.this,R.string.load_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 添加商品分类
     * @param item
     * @param isOn true=为默认高亮
     */
    private void addGoodsClass(final OneType item, final boolean isOn) {
        // The class id is written into a text view of the item so the click handler can read it
        // back from the view. The image view serves only as a selection marker: it is shown or
        // hidden but never given the category's image here.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View thisView = inflater.inflate(R.layout.listivew_type_item_home_classaa, null);
        ImageView ivGoodsClassImage = thisView.findViewById(R.id.ivGoodsClassImage);
        TextView tvGoodsClassId = thisView.findViewById(R.id.tvGoodsClassId);
        TextView tvGoodsClassName = thisView.findViewById(R.id.tvGoodsClassName);
        tvGoodsClassId.setText(item.getGc_id());
        tvGoodsClassName.setText(item.getGc_name());
        LogTools.printErrorLog("一级分类："+item.getGc_name()+":"+item.getImage());

        ivGoodsClassImage.setVisibility(View.GONE); // 暂时隐藏
        // 设置当前项
        if(isOn){
            currentGoodsClassView = thisView;
            setCurrentGoodsClass(thisView);
        } else{
            resetCurrentGoodsClass(thisView);
        }

        // 设置监听事件
        thisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 恢复并设置当前项
                resetCurrentGoodsClass(currentGoodsClassView);
                setCurrentGoodsClass(view);
                currentGoodsClassView = view;
                // Scrolls the strip horizontally to the tapped item's left edge.
                svGoodsClassRoot.smoothScrollTo(view.getLeft(), 0);

                TextView tvGoodsClassId = view.findViewById(R.id.tvGoodsClassId);
                classID = tvGoodsClassId.getText().toString();
                // classID changes before the reload, so any answer still pending for the old
                // category fails the callback's check.
                loadClassData(true);
            }
        });

        // 添加
        llGoodsClassRoot.addView(thisView);
    }

    /**
     * 商品分类：设置选择
     * @param thisView
     */
    private void setCurrentGoodsClass(View thisView){
        // Selected look: black1 text and a visible marker image; resetCurrentGoodsClass undoes
        // both.
        ImageView ivGoodsClassImage = thisView.findViewById(R.id.ivGoodsClassImage);
        TextView tvGoodsClassName = thisView.findViewById(R.id.tvGoodsClassName);
        tvGoodsClassName.setTextColor(getResources().getColor(R.color.black1));
        ivGoodsClassImage.setVisibility(View.VISIBLE);
    }

    /**
     * 商品分类：取消当前选择
     * @param lastSelectView
     */
    private void resetCurrentGoodsClass(View lastSelectView){
        // Unselected look: add_title_text_color text with the marker hidden. Every item but the
        // first gets this look when it is created.
        ImageView ivGoodsClassImage = lastSelectView.findViewById(R.id.ivGoodsClassImage);
        TextView tvGoodsClassName = lastSelectView.findViewById(R.id.tvGoodsClassName);
        tvGoodsClassName.setTextColor(getResources().getColor(R.color.add_title_text_color));
        ivGoodsClassImage.setVisibility(View.GONE); // 暂时隐藏
    }
}
