/*
 * Shows the goods of one order in a ListView, with image, name, spec, price and quantity for each
 * item. Depending on the order state, it also shows refund buttons that open OrderRefundActivity.
 * The order id and state are fixed for the whole adapter, and each row adds its own goods record
 * id to the refund intent. Images are loaded through the shared ImageLoader with the display
 * options from SystemHelper. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.OrdersDetailsBean;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.ui.mine.OrderRefundActivity;

import java.util.List;

public class OrderDetailsListViewAdapter extends BaseAdapter {
    private List<OrdersDetailsBean.DatasBean.OrderInfoBean.GoodsListBean> list;
    private LayoutInflater inflater;
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The options and the fade listener are created once per adapter and reused by every row's
     * image load.
     */
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The order id and state apply to every row, because all rows belong to one order.
     */
    private String order_id;
    private String order_state;

    /**
     * order_state must be non-null, since getView calls equals on it for every row.
     */
    public OrderDetailsListViewAdapter(Context context, List<OrdersDetailsBean.DatasBean.OrderInfoBean.GoodsListBean> list, String order_id, String order_state) {
        this.context = context;
        this.list = list;
        this.order_id = order_id;
        this.order_state = order_state;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null goods list results in no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Both refund buttons are found when the view is inflated, so every reused view has
            // them in its holder.
            convertView = inflater.inflate(R.layout.listview_order_details_goods_item, null);
            holder = new ViewHolder();
            holder.iv_orderDetails_goodsImage = convertView.findViewById(R.id.iv_orderDetails_goodsImage);
            holder.tv_orderDetails_goodsName = convertView.findViewById(R.id.tv_orderDetails_goodsName);
            holder.tv_orderDetails_goodsSpecil = convertView.findViewById(R.id.tv_orderDetails_goodsSpecil);
            holder.tv_orderDetails_goodsPrice = convertView.findViewById(R.id.tv_orderDetails_goodsPrice);
            holder.tv_orderDetails_goodsNum = convertView.findViewById(R.id.tv_orderDetails_goodsNum);
            holder.tv_orderDetails_orderRefund = convertView.findViewById(R.id.tv_orderDetails_orderRefund);

            holder.tv_orderDetails_orderRefund_th = convertView.findViewById(R.id.tv_orderDetails_orderRefund_th);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is final so the refund click listeners can capture this row's goods record.
        final OrdersDetailsBean.DatasBean.OrderInfoBean.GoodsListBean goodsListBean = list.get(position);
        //商品图片
        // Every bind starts a load with the shared SystemHelper options and one listener instance
        // that all rows share.
        imageLoader.displayImage(goodsListBean.getImage_url(), holder.iv_orderDetails_goodsImage, options, animateFirstListener);
        //商品名称
        holder.tv_orderDetails_goodsName.setText(goodsListBean.getGoods_name());
        //商品规格
        holder.tv_orderDetails_goodsSpecil.setText(goodsListBean.getGoods_spec());
        //商品价格
        holder.tv_orderDetails_goodsPrice.setText("¥" + goodsListBean.getGoods_price());
        //商品数量
        holder.tv_orderDetails_goodsNum.setText("x" + goodsListBean.getGoods_num());

        //订单状态
        if (order_state.equals("30")) {
            // In state "30", only the first refund button is made visible, and it launches the
            // refund screen with refund_type "1".
            holder.tv_orderDetails_orderRefund.setVisibility(View.VISIBLE);

            holder.tv_orderDetails_orderRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderRefundActivity.class);
                    intent.putExtra("order_id", order_id);
                    // The rec id tells the refund screen which goods line of the order is being
                    // refunded.
                    intent.putExtra("order_goods_id", goodsListBean.getRec_id());
                    intent.putExtra("refund_type", "1");
                    context.startActivity(intent);
                }
            });
        } else if (order_state.equals("40")) {
            // In state "40", both buttons are shown: the first sends refund_type "1", and the
            // second sends refund_type "2".
            holder.tv_orderDetails_orderRefund.setVisibility(View.VISIBLE);
            holder.tv_orderDetails_orderRefund_th.setVisibility(View.VISIBLE);
            holder.tv_orderDetails_orderRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderRefundActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("order_goods_id", goodsListBean.getRec_id());
                    intent.putExtra("refund_type", "1");
                    context.startActivity(intent);
                }
            });
            holder.tv_orderDetails_orderRefund_th.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderRefundActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("order_goods_id", goodsListBean.getRec_id());
                    // refund_type "2" is the only value that separates this button's intent from
                    // the first one.
                    intent.putExtra("refund_type", "2");
                    context.startActivity(intent);
                }
            });
        } else {
            // Any other state, such as "20", hides both buttons, and GONE frees their space in the
            // row.
            holder.tv_orderDetails_orderRefund.setVisibility(View.GONE);
            holder.tv_orderDetails_orderRefund_th.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the six views of one goods row so that findViewById runs only when a view is inflated.
     */
    class ViewHolder {
        private ImageView iv_orderDetails_goodsImage;
        private TextView tv_orderDetails_goodsName;
        private TextView tv_orderDetails_goodsSpecil;
        private TextView tv_orderDetails_goodsPrice;
        private TextView tv_orderDetails_goodsNum;
        private TextView tv_orderDetails_orderRefund;

        private TextView tv_orderDetails_orderRefund_th;
    }
}
