package com.evrotra.myyj.adapter;

import android.content.Context;

import com.evrotra.myyj.bean.GetGroupLinkBean;

import java.util.List;

/**
 * Lists the 区长 a 社长 can apply under (name and phone): the 团长 form's contact list, with "区长："
 * before each name and the listener type that the 社长 form hands in.
 */
public class ChiefOfTheStaffQZListViewAdapter extends RefimentalCommanderTZListViewAdapter {

	public ChiefOfTheStaffQZListViewAdapter(Context context, List<GetGroupLinkBean.DatasBean> list) {
		super(context, list);
	}

	@Override
	protected String roleName() {
		return "区长：";
	}

	public void setOnItemClickListener(StoreSelfPickupListViewAdapter.OnItemClickListener onItemClickListener) {
		super.setOnItemClickListener(onItemClickListener::onItemClick);
	}
}
