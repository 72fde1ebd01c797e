package com.evrotra.myyj.adapter;

import android.view.View;

/**
 * The self-pickup store list's adapter. Only its row-click listener is in the build so far: the
 * 社长 form's 区长 list (ChiefOfTheStaffQZListViewAdapter) reports its rows through it.
 */
public class StoreSelfPickupListViewAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
