package com.evrotra.myyj.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GoodsDetailStoreVoucherInfo;

import java.util.ArrayList;

/**
 * 店铺代金券窗口: the store's vouchers (value, spend limit, end date); a tap on the shade closes it.
 */
public class NCStoreVoucherPopupWindow {
	private final Context context;
	private final PopupWindow mPopupWindow;
	private final View popupView;
	private final TextView tvStoreName;
	private final LinearLayout llVoucherList;

	public NCStoreVoucherPopupWindow(Context context) {
		this.context = context;
		popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_store_voucher_view, null);
		mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupView.findViewById(R.id.flBack).setOnClickListener(v -> mPopupWindow.dismiss());
		tvStoreName = popupView.findViewById(R.id.tvStoreName);
		llVoucherList = popupView.findViewById(R.id.llVoucherList);
	}

	public void setStoreName(String storeName) {
		tvStoreName.setText(storeName + " 代金券");
	}

	public void setVoucherList(ArrayList<GoodsDetailStoreVoucherInfo> voucherList) {
		llVoucherList.removeAllViews();
		for (GoodsDetailStoreVoucherInfo voucher : voucherList) {
			TextView row = new TextView(context);
			row.setPadding(20, 16, 20, 16);
			row.setText("￥" + voucher.getVoucher_t_price() + "  满" + voucher.getVoucher_t_limit() + "元可用  有效期至"
					+ voucher.getVoucher_t_end_date());
			llVoucherList.addView(row);
		}
	}

	public void showPopupWindow() {
		mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
}
