/*
 * Lists contacts, each row showing a role prefix and name above a phone number. The row whose
 * position equals currentItem is coloured lan_499BF8 and every other row black_83888D. Because
 * currentItem is an int field, row 0 is highlighted until setCurrentItem is called. Clicks on a
 * row's layout go to the listener set through setOnItemClickListener, which must be set before any
 * row is clicked.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GetGroupLinkBean;

import java.util.List;

public class RefimentalCommanderTZListViewAdapter extends BaseAdapter {
	private List<GetGroupLinkBean.DatasBean> list;
	private Context context;
	private LayoutInflater inflater;
	private int currentItem;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Only stores the position; the colours change when getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public RefimentalCommanderTZListViewAdapter(Context context, List<GetGroupLinkBean.DatasBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields no rows, so getView never reads it.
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

	/**
	 * Read only inside row clicks, so it can be set after the adapter is attached but before the
	 * first click.
	 */
	private OnItemClickListener onItemClickListener;

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflate and look up children only when there is no recycled row to reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.listivew_chief_of_the_staff_qz_item_lv_view, null);
			holder = new ViewHolder();
			holder.ll_chiefOfTheStaff_qz = view.findViewById(R.id.ll_chiefOfTheStaff_qz);
			holder.tv_chiefOfTheStaff_item_QzName = view.findViewById(R.id.tv_chiefOfTheStaff_item_QzName);
			holder.tv_chiefOfTheStaff_item_QzPhone = view.findViewById(R.id.tv_chiefOfTheStaff_item_QzPhone);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		GetGroupLinkBean.DatasBean dataBean = list.get(position);
		// A contact whose t_name is "A" is shown as roleName() followed by "A".
		holder.tv_chiefOfTheStaff_item_QzName.setText(roleName() + dataBean.getT_name());
		holder.tv_chiefOfTheStaff_item_QzPhone.setText(dataBean.getPhone());

		// Both text views are recoloured on every bind, because a recycled row may still carry the
		// highlight from another position.
		if (currentItem == position) {
			holder.tv_chiefOfTheStaff_item_QzName.setTextColor(ContextCompat.getColor(context, R.color.lan_499BF8));
			holder.tv_chiefOfTheStaff_item_QzPhone.setTextColor(ContextCompat.getColor(context, R.color.lan_499BF8));
		} else {
			holder.tv_chiefOfTheStaff_item_QzName.setTextColor(ContextCompat.getColor(context, R.color.black_83888D));
			holder.tv_chiefOfTheStaff_item_QzPhone.setTextColor(ContextCompat.getColor(context, R.color.black_83888D));
		}

		// A new listener is attached on each bind so that it captures this call's position rather
		// than the position the recycled row last showed.
		holder.ll_chiefOfTheStaff_qz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(v, position);
			}
		});

		return view;
	}

	/** The role written before each contact's name. */
	protected String roleName() {
		// Subclasses can override this to change the prefix without touching getView.
		return "社长：";
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	class ViewHolder {
		private LinearLayout ll_chiefOfTheStaff_qz;
		private TextView tv_chiefOfTheStaff_item_QzName;
		private TextView tv_chiefOfTheStaff_item_QzPhone;
	}
}
