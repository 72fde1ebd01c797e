/*
 * Fills the rows of a ListView with the goods of one order, showing each item's name, quantity and
 * paid price. getView reuses a convertView when one is passed. A new view is inflated only when
 * none is available, and its TextViews are cached in a ViewHolder stored as the view's tag.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.MemberExtendGeTBean;

import java.util.List;

public class OperatingStatisticsTZItemListViewAdapter extends BaseAdapter {
    private List<MemberExtendGeTBean.DatasBean.ListBean.GoodsBean> list;
    private LayoutInflater inflater;
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public OperatingStatisticsTZItemListViewAdapter(Context context, List<MemberExtendGeTBean.DatasBean.ListBean.GoodsBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null goods list gives an empty ListView and not an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag set here is read back on reuse, so every view this method returns carries a
        // ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listivew_operating_statistics_tz_item_lv_view, null);
            holder = new ViewHolder();
            holder.tv_operatingStatisticsTZ_goodName = convertView.findViewById(R.id.tv_operatingStatisticsTZ_goodName);
            holder.tv_operatingStatisticsTZ_goodNum = convertView.findViewById(R.id.tv_operatingStatisticsTZ_goodNum);
            holder.tv_operatingStatisticsTZ_goodAmount = convertView.findViewById(R.id.tv_operatingStatisticsTZ_goodAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberExtendGeTBean.DatasBean.ListBean.GoodsBean goodsBean = list.get(position);

        //商品名称
        String goods_name = goodsBean.getGoods_name();
        if (!TextUtils.isEmpty(goods_name)) {
            // An empty name leaves the TextView as it already is.
            holder.tv_operatingStatisticsTZ_goodName.setText(goods_name);
        }
        //商品数量
        String goods_num = goodsBean.getGoods_num();
        if (!TextUtils.isEmpty(goods_num)) {
            // The quantity gets an "x" prefix, so "3" is shown as "x3".
            holder.tv_operatingStatisticsTZ_goodNum.setText("x" + goods_num);
        }
        //商品金额

        String goods_pay_price = goodsBean.getGoods_pay_price();
        if (!TextUtils.isEmpty(goods_pay_price)) {
            // The price gets a yen sign and a space, so "12.50" is shown as "¥ 12.50".
            holder.tv_operatingStatisticsTZ_goodAmount.setText("¥ " + goods_pay_price);
        }

        return convertView;
    }

    /**
     * Caches the three TextViews of one row so lookups happen once per inflated view.
     */
    class ViewHolder {
        /**
         * 商品名称
         */
        private TextView tv_operatingStatisticsTZ_goodName;
        /**
         * 商品数量
         */
        private TextView tv_operatingStatisticsTZ_goodNum;
        /**
         * 商品金额
         */
        private TextView tv_operatingStatisticsTZ_goodAmount;
    }
}
