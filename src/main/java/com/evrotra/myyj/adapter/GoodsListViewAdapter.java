/*
 * Binds a list of GoodsList records to rows of a list or a grid, chosen once by the listType given
 * to the constructor, and opens goods or store screens when a row is tapped. setGoodsLists
 * supplies the data and getView reads it by position. Before calling RamYouHui, getView stores the
 * current record and view holder in the bean and holder fields, which RamYouHui then reads.
 * Discount and random-offer labels appear only while the current epoch second lies strictly
 * between a start and end time. The store button fills a credit panel from an asynchronous request
 * and opens a dialog.
 */
package com.evrotra.myyj.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GoodsList;
import com.evrotra.myyj.bean.Person;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ui.store.StoreInFoActivity;
import com.evrotra.myyj.ui.type.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListViewAdapter extends BaseAdapter {

    private ArrayList<GoodsList> goodsLists;
    private LayoutInflater inflater;
    /**
     * Record being bound by the latest getView call; RamYouHui reads it, so its value only fits
     * the row while that call is running.
     */
    GoodsList bean;
    private Context context;
    private String listType;
    /**
     * Holder of the row being bound by the latest getView call, shared with RamYouHui in the same
     * way as bean.
     */
    ViewHolder holder;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Reused scratch object for the random-offer start and end times; RamYouHui overwrites both on
     * every path that reads them, so nothing carries over from one row to the next.
     */
    Person randomPeriod = new Person();

    public GoodsListViewAdapter(Context context, String listType) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the adapter can be attached before any
        // data arrives.
        return goodsLists == null ? 0 : goodsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever a new list is set.
        return position;
    }

    public ArrayList<GoodsList> getGoodsLists() {
        return goodsLists;
    }

    public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
        // Only the reference is stored; the adapter does not refresh itself here, so the caller
        // has to notify it after setting a new list.
        this.goodsLists = goodsLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        bean = goodsLists.get(position);
        // A fresh holder is filled only when a new row is inflated; for a recycled row it is
        // replaced by the holder kept in that row's tag.
        holder = new ViewHolder();
        final String goodsId = bean.getGoods_id();
        final String storeId = bean.getStore_id();
        final String store_discount = bean.getStore_discount();//折扣代码
        final String start_time = bean.getStart_time();
        final String end_time = bean.getEnd_time();
        final String goods_random = bean.getGoods_random();//是否参加拼手气代码
        final String randomtime = bean.getRandomtime();
        if (convertView == null) {
            // listType is fixed at construction, so every recycled convertView has the layout this
            // adapter inflates; any value other than "list" selects the grid layout.
            if (this.listType.equals("list")) {
                view = inflater.inflate(R.layout.listivew_goods_item, null);
            } else {
                view = inflater.inflate(R.layout.gridview_goods_item, null);
            }
            holder.imageGoodsPic = view.findViewById(R.id.imageGoodsPic);
            holder.llGoodsItem = view.findViewById(R.id.llGoodsItem);
            holder.textGoodsName = view.findViewById(R.id.textGoodsName);
            holder.textGoodsJingle = view.findViewById(R.id.textGoodsJingle);
            holder.textGoodsPrice = view.findViewById(R.id.textGoodsPrice);
            holder.textGoodsType = view.findViewById(R.id.textGoodsType);
            holder.textZengPin = view.findViewById(R.id.textZengPin);
            holder.tvGoodsSalenum = view.findViewById(R.id.tvGoodsSalenum);
            holder.tvOwnShop = view.findViewById(R.id.tvOwnShop);
            holder.btnStoreName = view.findViewById(R.id.btnStoreName);
            holder.llStoreInfo = view.findViewById(R.id.llStoreInfo);
            holder.tvStoreName = view.findViewById(R.id.tvStoreName);
            holder.llStoreEval = view.findViewById(R.id.llStoreEval);
            holder.tvStoreDescPoint = view.findViewById(R.id.tvStoreDescPoint);
            holder.tvStoreDescText = view.findViewById(R.id.tvStoreDescText);
            holder.tvStoreServicePoint = view.findViewById(R.id.tvStoreServicePoint);
            holder.tvStoreServiceText = view.findViewById(R.id.tvStoreServiceText);
            holder.tvStoreDeliveryPoint = view.findViewById(R.id.tvStoreDeliveryPoint);
            holder.tvStoreDeliveryText = view.findViewById(R.id.tvStoreDeliveryText);
            holder.textZheKouYouHui = view.findViewById(R.id.textZheKouYouHui);//折扣优惠
            holder.textRamYouHui = view.findViewById(R.id.textRamYouHui);//拼手气优惠


            // The tag keeps the holder with the view so later binds of this recycled row can skip
            // the lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Row-specific references for the click listeners below
        final GoodsList itemBean = bean;
        final ViewHolder itemHolder = holder;
        this.imageLoader.displayImage(bean.getGoods_image_url(), holder.imageGoodsPic,
                this.options, this.animateFirstListener);
        holder.textGoodsName.setText(bean.getGoods_name());
        holder.textGoodsJingle.setText(bean.getGoods_jingle());
        holder.textGoodsPrice.setText("￥" + bean.getGoods_price());
        holder.tvGoodsSalenum.setText("销量:" + bean.getGoods_salenum());
        holder.llStoreInfo.setVisibility(View.GONE); // a recycled row's panel belongs to other goods


        // Milliseconds divided by 1000 gives epoch seconds, the unit the start and end times are
        // compared in.
        long currentTime = new Date().getTime() / 1000;//当前时间
        // Both times "null" or both empty means there is no discount period. Any other pair,
        // including a mixed one, must parse as longs, otherwise Long.parseLong throws
        // NumberFormatException. The discount value in the next branch must also parse.
        if (bean.getStart_time().equals("null") && bean.getEnd_time().equals("null")
                || bean.getStart_time().equals("") && bean.getEnd_time().equals("")) {//值为null或为空
            holder.textZheKouYouHui.setVisibility(View.GONE);
        } else {
            long startTime = Long.parseLong(bean.getStart_time());
            long endTime = Long.parseLong(bean.getEnd_time());

            // A discount of 100 means full price and gets no label. Otherwise the value is divided
            // by 10, so 85 shows as 8.5折优惠, but only while now lies strictly between start and
            // end.
            if (Integer.parseInt(bean.getStore_discount()) == 100) {
                holder.textZheKouYouHui.setVisibility(View.GONE);
            } else {
                if (currentTime > startTime && currentTime < endTime) {
                    holder.textZheKouYouHui.setVisibility(View.VISIBLE);
                    holder.textZheKouYouHui.setText(Integer.parseInt(bean.getStore_discount()) / 10.0 + "折优惠");
                } else {
                    holder.textZheKouYouHui.setVisibility(View.GONE);
                }
            }
        }

        // Called at this point because bean and holder now refer to this row, and RamYouHui reads
        // both fields.
        RamYouHui();
        // Only the first matching branch sets the badge. Boolean.valueOf is true only for the
        // string "true" in any case, so "1" does not count for the first three flags, while the
        // later flags are compared against "1".
        if (Boolean.valueOf(bean.getSole_flag())) {
            // This badge is an image only, so its text is cleared and the background resource
            // carries the mark.
            holder.textGoodsType.setText("");
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.mipmap.nc_icon_mobile_price);
        } else if (Boolean.valueOf(bean.getGroup_flag())) {
            holder.textGoodsType.setText(context.getString(R.string.text_groupbuy));
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.color.text_tuangou);
        } else if (Boolean.valueOf(bean.getXianshi_flag())) {
            holder.textGoodsType.setText(context.getString(R.string.text_xianshi));
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.color.text_xianshi);
        } else if (bean.getIs_appoint().equals("1")) {
            holder.textGoodsType.setText(context.getString(R.string.text_appoint));
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.color.text_yuyue);
        } else if (bean.getIs_fcode().equals("1")) {
            holder.textGoodsType.setText(context.getString(R.string.text_fcode));
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.color.text_Fcode);
        } else if (bean.getIs_presell().equals("1")) {
            holder.textGoodsType.setText(context.getString(R.string.text_presell));
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.color.text_yushou);
        } else if (bean.getIs_virtual().equals("1")) {
            holder.textGoodsType.setText(context.getString(R.string.text_virtual));
            holder.textGoodsType.setVisibility(View.VISIBLE);
            holder.textGoodsType.setBackgroundResource(R.color.text_xuni);
        } else {
            holder.textGoodsType.setVisibility(View.GONE);
        }

        if (bean.getHave_gift().equals("1")) {
            holder.textZengPin.setVisibility(View.VISIBLE);
        } else {
            holder.textZengPin.setVisibility(View.GONE);
        }

        // Own shops get a fixed label and no store button, so the credit panel and store dialog
        // cannot be opened from such a row.
        if (bean.getIs_own_shop().equals("1")) {
            holder.tvOwnShop.setVisibility(View.VISIBLE);
            holder.btnStoreName.setVisibility(View.GONE);
        } else {
            holder.tvOwnShop.setVisibility(View.GONE);
            holder.btnStoreName.setVisibility(View.VISIBLE);
            holder.btnStoreName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The panel is shown before the request returns; the callback hides it again
                    // if the status is not 200 or the JSON cannot be read.
                    itemHolder.llStoreInfo.setVisibility(View.VISIBLE);//商家信息
                    RemoteDataHandler.asyncDataStringGet("https://www.mall.example/mp_api/index.php?act=store&op=store_credit&store_id=" + storeId, new RemoteDataHandler.Callback() {
                        @Override
                        public void dataLoaded(ResponseData data) {
                            if (data.getCode() == 200) {
                                String jsonData = data.getJson();
                                try {
                                    // Each level is read with getString and then parsed again,
                                    // which works whether the value is a nested object or a string
                                    // holding one. store_credit contains three entries,
                                    // store_desccredit, store_servicecredit and
                                    // store_deliverycredit, and each supplies credit and
                                    // percent_class for one line of the panel.
                                    JSONObject jsonObjectStoreCredit = new JSONObject(jsonData);

                                    //商家信用值
                                    String jsonCredit = jsonObjectStoreCredit.getString("store_credit");
                                    JSONObject jsonObjectCredit = new JSONObject(jsonCredit);
                                    //商家评估信息
                                    String jsonStoreDeseredit = jsonObjectCredit.getString("store_desccredit");
                                    JSONObject jsonObjectStoreDeseredit = new JSONObject(jsonStoreDeseredit);
                                    setStoreCredit(jsonObjectStoreDeseredit.getString("credit"), jsonObjectStoreDeseredit.getString("percent_class"), itemHolder.tvStoreDescPoint, itemHolder.tvStoreDescText);
                                    String jsonStoreServiceCredit = jsonObjectCredit.getString("store_servicecredit");
                                    JSONObject jsonObjectStoreServiceCredit = new JSONObject(jsonStoreServiceCredit);
                                    setStoreCredit(jsonObjectStoreServiceCredit.getString("credit"), jsonObjectStoreServiceCredit.getString("percent_class"), itemHolder.tvStoreServicePoint, itemHolder.tvStoreServiceText);
                                    String jsonStoreDeliveryCredit = jsonObjectCredit.getString("store_deliverycredit");
                                    JSONObject jsonObjectStoreDeliveryCredit = new JSONObject(jsonStoreDeliveryCredit);
                                    setStoreCredit(jsonObjectStoreDeliveryCredit.getString("credit"), jsonObjectStoreDeliveryCredit.getString("percent_class"), itemHolder.tvStoreDeliveryPoint, itemHolder.tvStoreDeliveryText);
                                } catch (JSONException e) {
                                    // A missing key or malformed level hides the whole panel;
                                    // lines already filled by earlier setStoreCredit calls keep
                                    // their values.
                                    e.printStackTrace();
                                    itemHolder.llStoreInfo.setVisibility(View.GONE);
                                }
                            } else {
                                itemHolder.llStoreInfo.setVisibility(View.GONE);
                            }
                        }
                    });
                    // The dialog is built at the same moment the request is sent and does not wait
                    // for its outcome. It shows the store name and this row's goods image.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View storeView = LayoutInflater.from(context).inflate(R.layout.wlistppopu, null);
                    TextView tvStoreNames = storeView.findViewById(R.id.tvStoreNames);
                    ImageView imageGoodsPics = storeView.findViewById(R.id.imageGoodsPics);
                    tvStoreNames.setText(itemBean.getStore_name());
                    imageLoader.displayImage(itemBean.getGoods_image_url(), imageGoodsPics,
                            options, animateFirstListener);
                    builder.setTitle("店铺信息");
                    builder.setView(storeView);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // Tapping the name opens the store page with this row's store_id and cancels
                    // the dialog so it is not still showing on return.
                    tvStoreNames.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent storeIntent = new Intent(context, StoreInFoActivity.class);
                            storeIntent.putExtra("store_id", storeId);
                            context.startActivity(storeIntent);
                            dialog.cancel();
                        }
                    });
                }
            });
        }

        // The store name text and its listener are set on every row, own shop or not, but they sit
        // inside the panel that only the store button reveals.
        holder.tvStoreName.setText(bean.getStore_name());
        holder.tvStoreName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent storeIntent = new Intent(context, StoreInFoActivity.class);
                storeIntent.putExtra("store_id", storeId);
                context.startActivity(storeIntent);
            }
        });
        // Tapping the evaluation area closes the panel again.
        holder.llStoreEval.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                itemHolder.llStoreInfo.setVisibility(View.GONE);
            }
        });
        // The row and its image both open the detail screen with the same extras: the raw strings
        // this row used for its discount and random-offer labels, plus goods_id.
        holder.llGoodsItem.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", goodsId);
                        intent.putExtra("store_discount", store_discount);
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("end_time", end_time);
                        intent.putExtra("goods_random", goods_random);
                        intent.putExtra("randomtime", randomtime);
                        context.startActivity(intent);
                    }
                }
        );

        holder.imageGoodsPic.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", goodsId);
                        intent.putExtra("store_discount", store_discount);
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("end_time", end_time);
                        intent.putExtra("goods_random", goods_random);
                        intent.putExtra("randomtime",randomtime);
                        Log.e("tag", "goodsRamdom2" + goods_random);
                        context.startActivity(intent);

                    }
                }
        );


        return view;
    }

    /**
     * Decides the random-offer label for the row currently held in bean and holder. A randomtime
     * of "false" hides it. Any other value is read as a JSON object with start_time and end_time;
     * a parse error or missing key falls back to empty times.
     */
    public void RamYouHui() {


        if (bean.getRandomtime().equals("false")) { //是否参加过拼手气
            holder.textRamYouHui.setVisibility(View.GONE);
        } else {
            String randomtime = bean.getRandomtime();
            JSONObject randomtimeJson = null;
            try {
                randomtimeJson = new JSONObject(randomtime);
                randomPeriod.setStart_time(randomtimeJson.getString("start_time")); //开始时间
                randomPeriod.setEnd_time(randomtimeJson.getString("end_time")); //结束时间
            } catch (JSONException e) {
                // No times: the previous row's must not stand for this one's.
                randomPeriod.setStart_time("");
                randomPeriod.setEnd_time("");
            }

            // The same rule as the discount applies: both empty or both "null" hides the label,
            // and any other pair must parse as longs.
            if (randomPeriod.getStart_time().equals("") && randomPeriod.getEnd_time().equals("")
                    || randomPeriod.getStart_time().equals("null") && randomPeriod.getEnd_time().equals("null")) { //值为空或为null
                holder.textRamYouHui.setVisibility(View.GONE);
            } else {
                String start_time = randomPeriod.getStart_time();
                String end_time = randomPeriod.getEnd_time();

                Long startTime = Long.parseLong(start_time);
                Long endTime = Long.parseLong(end_time);
                Log.e("tag", "Long型开始时间" + startTime + "Long型结束时间" + endTime);


                long currentTime = new Date().getTime() / 1000;//当前时间

                Log.e("tag", "当前时间" + currentTime);
                // Even inside the period, the label needs goods_random to be "1". For example,
                // with start 100 and end 200, now 150 shows it, while now 200 hides it because
                // both bounds are excluded.
                if (bean.getGoods_random().equals("1")) {
                    if (currentTime > startTime && currentTime < endTime) {
                        holder.textRamYouHui.setVisibility(View.VISIBLE);
                    } else {
                        holder.textRamYouHui.setVisibility(View.GONE);
                    }
                } else {
                    holder.textRamYouHui.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Writes a credit score and colours it by percent_class: low gives green with 低, equal gives
     * red with 平, and high gives red with 高. Any other value leaves the colour and grade label as
     * they were, which on a recycled row may come from another store.
     */
    private void setStoreCredit(String point, String degree, TextView textView, TextView gradeText) {
        textView.setText(point);
        if (degree.equals("low")) {
            textView.setTextColor(context.getResources().getColor(R.color.nc_green));
            gradeText.setText("低");
            gradeText.setBackgroundColor(context.getResources().getColor(R.color.nc_green));
        }
        if (degree.equals("equal")) {
            textView.setTextColor(context.getResources().getColor(R.color.nc_red));
            gradeText.setText("平");
            gradeText.setBackgroundColor(context.getResources().getColor(R.color.nc_red));
        }
        if (degree.equals("high")) {
            textView.setTextColor(context.getResources().getColor(R.color.nc_red));
            gradeText.setText("高");
            gradeText.setBackgroundColor(context.getResources().getColor(R.color.nc_red));
        }
    }

    /**
     * Caches a row's child views inside the row's tag, so rebinding a recycled row needs no
     * findViewById calls.
     */
    static class ViewHolder {
        ImageView imageGoodsPic;
        LinearLayout llGoodsItem;
        TextView textGoodsName;
        TextView textGoodsJingle;
        TextView textGoodsPrice;
        TextView textGoodsType;
        TextView textZengPin;
        TextView tvGoodsSalenum;
        TextView tvOwnShop;
        Button btnStoreName;
        LinearLayout llStoreInfo;
        TextView tvStoreName;
        LinearLayout llStoreEval;
        TextView tvStoreDescPoint;
        TextView tvStoreDescText;
        TextView tvStoreServicePoint;
        TextView tvStoreServiceText;
        TextView tvStoreDeliveryPoint;
        TextView tvStoreDeliveryText;
        TextView textZheKouYouHui;//折扣优惠
        TextView textRamYouHui;//拼手气优惠
        TextView tvStoreNames;
    }
}
