/*
 * Shows red packets from a list the screen supplies through setList, using a ViewHolder kept in
 * each row's tag. Price, minimum order and end date are wrapped in fixed currency and Chinese
 * text.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.RedpacketInfo;

import java.util.ArrayList;

/**
 * Lists the member's red packets: value, title, the order amount each needs and its last day.
 */
public class RedpacketListViewAdapter extends BaseAdapter {
	private ArrayList<RedpacketInfo> list;
	private LayoutInflater inflater;

	public RedpacketListViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; this does not call notifyDataSetChanged, so rows change only
	 * after the caller does.
	 */
	public void setList(ArrayList<RedpacketInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is null until setList is called, and a null list counts as zero rows.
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			// The row is inflated against the parent with attachToRoot false, so the row layout's
			// own parameters apply while the ListView adds the row itself.
			view = inflater.inflate(R.layout.listview_redpacket_item, viewGroup, false);
			holder = new ViewHolder();
			holder.tv_redpacket_price = view.findViewById(R.id.tv_redpacket_price);
			holder.tv_redpacket_title = view.findViewById(R.id.tv_redpacket_title);
			holder.tv_redpacket_limit = view.findViewById(R.id.tv_redpacket_limit);
			holder.tv_redpacket_end_date = view.findViewById(R.id.tv_redpacket_end_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RedpacketInfo info = list.get(position);
		holder.tv_redpacket_price.setText("￥" + info.getRpacket_price());
		holder.tv_redpacket_title.setText(info.getRpacket_title());
		// A limit of 100 reads "满100元可用".
		holder.tv_redpacket_limit.setText("满" + info.getRpacket_limit() + "元可用");
		holder.tv_redpacket_end_date.setText("有效期至" + info.getRpacket_end_date_text());
		return view;
	}

	class ViewHolder {
		TextView tv_redpacket_price;
		TextView tv_redpacket_title;
		TextView tv_redpacket_limit;
		TextView tv_redpacket_end_date;
	}
}
