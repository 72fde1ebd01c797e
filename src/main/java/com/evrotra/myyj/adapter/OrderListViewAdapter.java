/*
 * Binds each of a member's orders to a recycled row, using a ViewHolder kept in the view's tag.
 * Each row shows the store, the state, an optional refund line, every goods line, a quantity total
 * and the first goods' picture. getView also decides, per row, whether the evaluation button shows
 * and which extras it passes on. Both click listeners capture the order of that position, so they
 * are set again on every bind. The adapter reads the list it was given and never changes it.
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
import com.evrotra.myyj.bean.OrderListBean;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.ui.mine.AssessActivity;
import com.evrotra.myyj.ui.mine.OrderDetailsActivity;

import java.util.List;

/**
 * The member's orders: store, state, goods and total. A tap opens the order's details; an order
 * awaiting its evaluation (or the follow-up one) offers the evaluation screen.
 */
public class OrderListViewAdapter extends BaseAdapter {
    private List<OrderListBean.OrderBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * One image loader, one set of display options and one first-display listener are shared by
     * every row this adapter binds.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public OrderListViewAdapter(Context context, List<OrderListBean.OrderBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows at all.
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
            convertView = inflater.inflate(R.layout.listview_order_list_item, null);
            holder = new ViewHolder();
            holder.tv_orderList_storeName = convertView.findViewById(R.id.tv_orderList_storeName);
            holder.tv_orderList_state = convertView.findViewById(R.id.tv_orderList_state);
            holder.tv_orderList_refund = convertView.findViewById(R.id.tv_orderList_refund);
            holder.iv_orderList_goodsImage = convertView.findViewById(R.id.iv_orderList_goodsImage);
            holder.tv_orderList_goods = convertView.findViewById(R.id.tv_orderList_goods);
            holder.tv_orderList_amount = convertView.findViewById(R.id.tv_orderList_amount);
            holder.tv_orderList_assess = convertView.findViewById(R.id.tv_orderList_assess);
            // The holder is stored in the tag, so a recycled row skips the findViewById calls and
            // only rebinds its data.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderListBean.OrderBean order = list.get(position);
        holder.tv_orderList_storeName.setText(order.getStore_name());
        holder.tv_orderList_state.setText(order.getState_desc());
        // A null or empty refund description hides the label with GONE; the text is still reset to
        // "" so a recycled row never keeps an older order's refund text.
        boolean refund = order.getRefund_state_desc() != null && !order.getRefund_state_desc().isEmpty();
        holder.tv_orderList_refund.setText(refund ? order.getRefund_state_desc() : "");
        holder.tv_orderList_refund.setVisibility(refund ? View.VISIBLE : View.GONE);
        // The goods lines are joined with newlines, with no leading newline on the first one
        // because the builder is still empty. For goods A priced 5 with 2 pieces and B priced 3
        // with 1 piece, the text is "A ¥5 x2\nB ¥3 x1" and count ends at 3.
        StringBuilder goods = new StringBuilder();
        int count = 0;
        for (OrderListBean.GoodsBean g : order.getGoods()) {
            goods.append(goods.length() == 0 ? "" : "\n").append(g.getGoods_name()).append(" ¥").append(g.getGoods_price())
                    .append(" x").append(g.getGoods_num());
            // goods_num is a string; one that is not an integer throws NumberFormatException,
            // which ends this bind.
            count += Integer.parseInt(g.getGoods_num());
        }
        holder.tv_orderList_goods.setText(goods);
        // The total comes from order_amount as the server sent it; it is not summed from the goods
        // prices. The piece count is the sum from the loop above.
        holder.tv_orderList_amount.setText("共" + count + "件商品 合计：¥" + order.getOrder_amount());
        // An order with no goods passes a null image URI instead of calling get(0) on an empty
        // list.
        imageLoader.displayImage(order.getGoods().isEmpty() ? null : order.getGoods().get(0).getGoods_image_url(),
                holder.iv_orderList_goodsImage, options, animateFirstListener);
        // The listener is set again on every bind, so a recycled row opens its current order and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order_id", order.getOrder_id());
                intent.putExtra("chain_code", order.getChain_code());
                intent.putExtra("love", order.getLove());
                intent.putExtra("order_state", order.getOrder_state());
                context.startActivity(intent);
            }
        });
        // The evaluation keys its comment to the order's last goods line, so that line is shown.
        final boolean again = order.isIf_evaluation_again();
        // The button shows when either evaluation flag is set and at least one goods exists. The
        // goods check keeps get(size - 1) from running on an empty list.
        if ((order.isIf_evaluation() || again) && !order.getGoods().isEmpty()) {
            final OrderListBean.GoodsBean last = order.getGoods().get(order.getGoods().size() - 1);
            // When both flags are set, the follow-up label and the follow-up mode win.
            holder.tv_orderList_assess.setText(again ? "追加评价" : "评价订单");
            holder.tv_orderList_assess.setVisibility(View.VISIBLE);
            holder.tv_orderList_assess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AssessActivity.class);
                    intent.putExtra("goods_url", last.getGoods_image_url());
                    intent.putExtra("goods_name", last.getGoods_name());
                    intent.putExtra("order_id", order.getOrder_id());
                    // Exactly one of these two string extras is "true". For example, again = true
                    // sends if_evaluation "false" and if_evaluation_again "true", even if
                    // isIf_evaluation() also holds.
                    intent.putExtra("if_evaluation", String.valueOf(!again));
                    intent.putExtra("if_evaluation_again", String.valueOf(again));
                    // ownshop is "true" only when is_own_shop is exactly "1". Calling equals on
                    // the literal makes a null value give "false".
                    intent.putExtra("ownshop", String.valueOf("1".equals(order.getIs_own_shop())));
                    context.startActivity(intent);
                }
            });
        } else {
            // The button is hidden explicitly, so a recycled row does not keep a button from an
            // order that could be evaluated.
            holder.tv_orderList_assess.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_orderList_storeName;
        private TextView tv_orderList_state;
        private TextView tv_orderList_refund;
        private ImageView iv_orderList_goodsImage;
        private TextView tv_orderList_goods;
        private TextView tv_orderList_amount;
        private TextView tv_orderList_assess;
    }
}
