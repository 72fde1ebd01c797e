/*
 * Binds a list of goods from a refund's details to list rows, each showing the product image,
 * name, spec, unit price and quantity. getView inflates a row only when the list view has no
 * recycled one, caches its child views in a ViewHolder kept in the row's tag, and refills every
 * field on each call. All rows share one image loader, one set of display options and one
 * first-display listener.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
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
import com.evrotra.myyj.bean.OrdersRefundDetailsBean;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.SystemHelper;

import java.util.List;

public class OrderRefundDetailsListViewAdapter extends BaseAdapter {
	private List<OrdersRefundDetailsBean.DatasBean.GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Shared by every row; the options and listener below are also single instances, built once
	 * per adapter.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public OrderRefundDetailsListViewAdapter(Context context, List<OrdersRefundDetailsBean.DatasBean.GoodsBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows and getItem and getView
		// never index into it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids are not stable if the list changes.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A null view means nothing can be recycled, so the row is inflated and its children are
		// looked up once.
		if (view == null) {
			view = inflater.inflate(R.layout.listview_order_refund_details_goods_item, null);
			holder = new ViewHolder();
			holder.iv_orderRefund_goodsImage = view.findViewById(R.id.iv_orderRefund_goodsImage);
			holder.tv_orderRefund_goodsName = view.findViewById(R.id.tv_orderRefund_goodsName);
			holder.tv_orderRefund_goodsPrice = view.findViewById(R.id.tv_orderRefund_goodsPrice);
			holder.tv_orderRefund_goodsSpecil = view.findViewById(R.id.tv_orderRefund_goodsSpecil);
			holder.tv_orderRefund_goodsNum = view.findViewById(R.id.tv_orderRefund_goodsNum);
			// The holder is kept in the tag so a recycled row can skip the findViewById calls.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		OrdersRefundDetailsBean.DatasBean.GoodsBean dataBean = list.get(position);
		// The image is requested on every bind, even for recycled rows, so the view is pointed at
		// this row's URL instead of keeping the previous row's picture.
		imageLoader.displayImage(dataBean.getGoods_img_360(), holder.iv_orderRefund_goodsImage, options, animateFirstListener);//显示网络图片
		holder.tv_orderRefund_goodsName.setText(dataBean.getGoods_name());
		holder.tv_orderRefund_goodsSpecil.setText(dataBean.getGoods_spec());
		// A goods price of 12.50 is shown as "¥12.50".
		holder.tv_orderRefund_goodsPrice.setText("¥" + dataBean.getGoods_price());
		// A quantity of 3 is shown as "x3".
		holder.tv_orderRefund_goodsNum.setText("x" + dataBean.getGoods_num());
		return view;
	}

	class ViewHolder {
		private ImageView iv_orderRefund_goodsImage;//商品图片
		private TextView tv_orderRefund_goodsName;//商品名
		private TextView tv_orderRefund_goodsPrice;//商品的单价
		private TextView tv_orderRefund_goodsSpecil;//商品的规格
		private TextView tv_orderRefund_goodsNum;//商品的数量
	}
}
