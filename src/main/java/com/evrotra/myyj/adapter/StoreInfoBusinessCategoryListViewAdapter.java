/*
 * Shows business categories as tappable rows, each with a name and a check mark. A tap flips the
 * gcSelect flag stored on that category's bean, shows or hides the mark to match, and then reports
 * the position to the registered listener. Because the flag lives on the bean and not on the view,
 * each bind sets the mark from it, so recycled rows show the right state.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.FinancialInfoBean;

import java.util.List;

public class StoreInfoBusinessCategoryListViewAdapter extends BaseAdapter {
	private List<FinancialInfoBean.DatasBean.GcListBean> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set through setCurrentItem but not read by getView.
	 */
	private int currentItem;

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public StoreInfoBusinessCategoryListViewAdapter(Context context, List<FinancialInfoBean.DatasBean.GcListBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never indexes into it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private OnItemClickListener onItemClickListener;

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Declared final so the anonymous click listener can use the holder of this bind.
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_store_info_class_item, null);
			holder = new ViewHolder();
			holder.tv_storeInfo_class_item = view.findViewById(R.id.tv_storeInfo_class_item);
			holder.iv_storeInfo_class_select = view.findViewById(R.id.iv_storeInfo_class_select);
			holder.ll_storeInfo_class_item = view.findViewById(R.id.ll_storeInfo_class_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Final for the same reason; the listener changes this bean, so a selection made by
		// tapping outlives the row view.
		final FinancialInfoBean.DatasBean.GcListBean dataBean = list.get(position);
		holder.tv_storeInfo_class_item.setText(dataBean.getGc_name());
		holder.iv_storeInfo_class_select.setVisibility(View.GONE);
		// A fresh listener on each bind ties the reused layout to this position and bean instead
		// of the ones it last showed.
		holder.ll_storeInfo_class_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle the selection and its check mark
				if (dataBean.isGcSelect()) {
					holder.iv_storeInfo_class_select.setVisibility(View.GONE);
					dataBean.setGcSelect(false);
				} else {
					dataBean.setGcSelect(true);
					holder.iv_storeInfo_class_select.setVisibility(View.VISIBLE);
				}
				Log.e("商家入驻isGcSelect", "==" + dataBean.isGcSelect());


				// Called after the flag has changed, so the listener sees the new state; it must
				// be set before any tap.
				onItemClickListener.onItemClick(v, position);
			}
		});
		Log.e("商家入驻isGcSelectss", "==" + dataBean.isGcSelect());
		// show the check mark from the stored selection
		if (dataBean.isGcSelect()) {
			holder.iv_storeInfo_class_select.setVisibility(View.VISIBLE);
		} else {
			holder.iv_storeInfo_class_select.setVisibility(View.GONE);
		}

		return view;
	}


	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	class ViewHolder {
		private LinearLayout ll_storeInfo_class_item;
		private TextView tv_storeInfo_class_item;
		private ImageView iv_storeInfo_class_select;
	}
}
