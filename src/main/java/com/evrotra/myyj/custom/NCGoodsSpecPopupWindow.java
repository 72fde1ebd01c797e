/*
 * Builds and runs a full-screen popup where a shopper picks spec values and a quantity for one
 * product, then buys it or adds it to the cart. The constructor inflates the views and wires the
 * buy, cart, chat and cart-view buttons. setGoodsInfo then fills in the product data and installs
 * the quantity watcher, and setSpecInfo builds the spec buttons; both must run before
 * showPopupWindow and before any button is pressed. Quantity changes go out through
 * INCOnNumModify. When a spec combination resolves to a goods id, that id replaces goodsId and
 * goes out through INCOnStringModify.
 */
package com.evrotra.myyj.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.evrotra.myyj.MainFragmentManager;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.Spec;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.ncinterface.INCOnNumModify;
import com.evrotra.myyj.ncinterface.INCOnStringModify;
import com.evrotra.myyj.ui.type.BuyStep1Activity;
import com.evrotra.myyj.ui.type.VBuyStep1Activity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格窗口
 */
public class NCGoodsSpecPopupWindow {

	private Context context;
	private PopupWindow mPopupWindow;
	private View popupView;

	private ImageView ivGoodsImage;
	private TextView tvGoodsName, tvGoodsPrice, tvGoodsStorage, extra_info;
	private LinearLayout llGoodsSpec;

	/**
	 * goodsId starts as the value given to setGoodsInfo and is replaced whenever a spec click
	 * resolves to another goods id.
	 */
	private String goodsId, ifCart, isFcode, isVirtual;
	/**
	 * goodsCount is the quantity in use, kept in step with the count field by the watcher and by
	 * changeCount.
	 */
	private int goodsCount, goodsLimit;

	private INCOnNumModify incOnNumModify;// 接口
	private INCOnStringModify incOnStringModify;

	/**
	 * Sorted chosen value ids, rebuilt on each spec click and joined with "|" to form the lookup
	 * key into specListString.
	 */
	private int[] specListSort;
	/**
	 * Every spec value button across all spec groups, keyed by its value id, so a click can reset
	 * and re-highlight all of them.
	 */
	private HashMap<String, View> specValueButtons = new HashMap<String, View>();
	/**
	 * Spec group id to chosen value id. Keying by group keeps at most one chosen value per group,
	 * because a new click in a group overwrites the old one.
	 */
	private HashMap<String, Integer> chosenValues = new HashMap<String, Integer>();
	private Button addCartID, buyStepID;

	// 增减商品数量自定义组件
	private Button btnAppCommonAdd, btnAppCommonMinus;
	private EditText tvAppCommonCount;

	private TextView shopping_count, showCartLayoutID, imID; // 购物车的数量
	private ShopUtil shopUtil;
	/**
	 * True while the count field last held text. It lets the empty-text branch of the watcher act
	 * once, so it ignores its own setText("").
	 */
	private boolean isInput = true;
	private TextWatcher countWatcher; // 数量监听器, one at a time
	public Integer storageCount;
	private int canBuyMaxNum;
	private MyShopApplication myApplication; // 定义全局对象
	private String storeMemberId;// 店铺Id
	private String storeMemberName;
	private String sell_type;
	private String goods_state;
	/**
	 * Only index 1 is read. It is parsed as the price multiplier when sell_type is "2".
	 */
	private String[] rulesArray;

	private String store_id;

	/**
	 * Inflates the popup and binds its views and click handlers. The buy and cart handlers read
	 * fields that only setGoodsInfo sets, such as storageCount, isVirtual and goods_state, so a
	 * click before that call fails on null.
	 */
	public NCGoodsSpecPopupWindow(final Context context,
			INCOnNumModify incOnNumModify, INCOnStringModify incOnStringModify,
			final String storeMemberId, final String storeMemberName) {
		this.context = context;
		this.incOnNumModify = incOnNumModify;
		this.incOnStringModify = incOnStringModify;
		this.storeMemberId = storeMemberId;
		this.storeMemberName = storeMemberName;
		try {
			myApplication = (MyShopApplication) context.getApplicationContext(); // 获取全局对象

			popupView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_goods_spec_view, null);
			mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setTouchable(true);
			// 控制点击消失
			mPopupWindow.setOutsideTouchable(true);
			// 设置背景框为透明
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context
					.getResources(), (Bitmap) null));

			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {

				}
			});

			// Tapping the flBack frame area closes the popup.
			FrameLayout frameLayout = popupView
					.findViewById(R.id.flBack);
			frameLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		ivGoodsImage = popupView.findViewById(R.id.ivGoodsImage);
		tvGoodsName = popupView.findViewById(R.id.tvGoodsName);
		tvGoodsPrice = popupView.findViewById(R.id.tvGoodsPrice);
		tvGoodsStorage = popupView.findViewById(R.id.tvGoodsStrong);
		extra_info = popupView.findViewById(R.id.extra_info);
		llGoodsSpec = popupView.findViewById(R.id.llGoodsSpec);

		// 购物车数量显示
		shopping_count = popupView.findViewById(R.id.shopping_count);

		btnAppCommonAdd = popupView.findViewById(R.id.btnAppCommonAdd);
		btnAppCommonMinus = popupView
				.findViewById(R.id.btnAppCommonMinus);
		tvAppCommonCount = popupView
				.findViewById(R.id.tvAppCommonCount);
		imID = popupView.findViewById(R.id.imID);
		// Asynchronous. imID keeps its layout visibility until the response arrives, and it
		// changes only if the reply is "open" or "close".
		loadChatSwitch();
		imID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHelper.showIm(context, myApplication, storeMemberId,
						storeMemberName);
			}
		});

		// 购物车数量显示
		shopUtil = new ShopUtil(myApplication, context, shopping_count);
		shopUtil.getGoodsNum();
		showCartLayoutID = popupView
				.findViewById(R.id.showCartLayoutID);
		showCartLayoutID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fires a broadcast with action "3" before opening MainFragmentManager, so any
				// receiver gets it before the new screen starts.
				Intent intent = new Intent(context, MainFragmentManager.class);
				myApplication.sendBroadcast(new Intent("3"));
				context.startActivity(intent);
			}
		});

		buyStepID = popupView.findViewById(R.id.buyStepID);
		buyStepID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order: the reservation limit, then stock, then
				// goods_state "0", then "10". An over-limit count only shows a dialog and leaves
				// the popup open so the quantity can be edited. The other failures toast and close
				// the popup.
				if (goodsCount > canBuyMaxNum) {
					DialogTools.showDoFailedDialog("您的预约购买数量为："
							+ canBuyMaxNum + "，请修改！", myApplication);
					return;
				}
				if (goodsCount > storageCount) {
					Toast.makeText(myApplication, "商品库存不足", Toast.LENGTH_LONG)
							.show();
					mPopupWindow.dismiss();
					return;
				}
				if (goods_state != null
						&& goods_state.equals("0")) {
					Toast.makeText(myApplication, "商品已下架", Toast.LENGTH_LONG)
							.show();
					mPopupWindow.dismiss();
					return;
				}
				if (goods_state != null
						&& goods_state.equals("10")) {
					Toast.makeText(myApplication, "商品违规禁售", Toast.LENGTH_LONG)
							.show();
					mPopupWindow.dismiss();
					return;
				}
				// Nothing opens and the popup stays open when isLogin returns false.
				if (ShopHelper.isLogin(context, myApplication.getLoginKey())) {
					// 虚拟商品走另一种购买流程
					if (isVirtual.equals("1")) {
						Intent intent = new Intent(context,
								VBuyStep1Activity.class);
						intent.putExtra("is_fcode", isFcode);
						intent.putExtra("ifcart", ifCart);
						intent.putExtra("goodscount", goodsCount);
						intent.putExtra("cart_id", goodsId);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								BuyStep1Activity.class);
						intent.putExtra("is_fcode", isFcode);
						intent.putExtra("ifcart", ifCart);
						// For example, goods id 123 with count 2 gives cart_id "123|2".
						intent.putExtra("cart_id", goodsId + "|" + goodsCount);
						intent.putExtra("sell_type", sell_type);
						intent.putExtra("rules", rulesArray);// 传送rules规则过去
						intent.putExtra("store_id", store_id);
						context.startActivity(intent);
					}
					mPopupWindow.dismiss();

				}
			}
		});

		addCartID = popupView.findViewById(R.id.addCartID);
		addCartID.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the buy button, this path does not check canBuyMaxNum. It checks only
				// stock and goods_state before adding.
				if (goodsCount > storageCount) {

					Toast.makeText(myApplication, "商品库存不足", Toast.LENGTH_LONG)
							.show();
					mPopupWindow.dismiss();
					return;
				}
				if (goods_state != null && goods_state.equals("0")) {
					Toast.makeText(myApplication, "商品已下架", Toast.LENGTH_LONG)
							.show();
					mPopupWindow.dismiss();
					return;
				}
				if (goods_state != null && goods_state.equals("10")) {
					Toast.makeText(myApplication, "商品违规禁售", Toast.LENGTH_LONG)
							.show();
					mPopupWindow.dismiss();
					return;
				}
				if (ShopHelper.isLogin(context, myApplication.getLoginKey())) {
					ShopHelper.addCart(context, myApplication, goodsId,
							goodsCount);// 加入到购物车
					// 发出广播
					try {
						// This sleep runs in the click handler and blocks it for 100 ms before the
						// GOODS_COUNT broadcast and the local recount.
						Thread.sleep(100);// 减慢刷新速度

						context.sendBroadcast(new Intent("GOODS_COUNT"));// 当多规格商品加入购物车时，发送消息，并接收

						shopUtil.getGoodsNum(); // 本地购物车数量

					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// Runs in finally, so the popup closes even if the sleep is interrupted.
						mPopupWindow.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Asks the server whether chat is on and sets imID from the reply. Network errors are ignored,
	 * and so are codes other than 200 and JSON that fails to parse.
	 */
	private void loadChatSwitch() {
		OkHttpUtils
				.get()
				.url("https://shop.example/mp_api/index.php?act=test&op=open")
				.tag(context).build().execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("开关" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only code 200 is used. A "datas" value other than "close" or "open"
							// leaves the button as it is.
							if (jsonObject.getInt("code") == 200) {

								if (jsonObject.getString("datas").equals(
										"close")) {
									imID.setVisibility(View.GONE);
								} else if (jsonObject.getString("datas").equals(
										"open")) {
									imID.setVisibility(View.VISIBLE);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Request request, Exception e) {

					}
				});
	}

	/**
	 * Returns the price times rulesArray[1], rounded half-up to 2 decimals. It requires rulesArray
	 * to have at least two entries, with index 1 numeric.
	 */
	private BigDecimal getNewGoodsPrice(String goodsPrice) {
		double factor = Double.valueOf(rulesArray[1]);
		// 最优惠商品优惠力度折扣
		BigDecimal newGoodsPrices = new BigDecimal(goodsPrice);
		// The factor passes through new BigDecimal(double), so it keeps the binary error of the
		// double. For example, 0.85 becomes 0.8499999999…, so 100 × factor is 84.99999…, which
		// rounds half-up to 85.00.
		newGoodsPrices = newGoodsPrices.multiply(new BigDecimal(factor));
		return newGoodsPrices.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * Shows the gap between the list price and the discounted price in extra_info, only when
	 * sell_type is "2". For any other value, extra_info keeps its layout visibility.
	 */
	private void setWholesalePrice(String goodsPrice) {// 批发商品显示优惠券
		if (sell_type.equals("2")) {
			extra_info.setVisibility(View.VISIBLE);
			// For example, a price of "100.00" with factor 0.85 gives 100.00 − 85.00 = 15.00, so
			// the text is "+15.00" followed by the suffix.
			BigDecimal saving = new BigDecimal(goodsPrice).subtract(
					getNewGoodsPrice(goodsPrice)).setScale(2,
					RoundingMode.HALF_UP);
			extra_info.setText("+" + saving.toString() + "优惠卷");
		}
	}

	// 设置商品信息
	public void setGoodsInfo(String store_id, String goodsName,
			String goodsImage, String goodsPrice, final String goodsStorage,
			String goodsId, String ifCart, int goodsNum, int goodsLimit,
			String isFcode, String isVirtual, String goods_state,
			int canBuyMaxNum, String[] rulesArray, String sell_type) {
		// Stores all product state that the buttons and watcher read, and refreshes the header
		// views. goodsStorage must be an integer string and sell_type must be non-null, or parsing
		// or equals throws.
		this.store_id = store_id;
		this.goodsId = goodsId;
		this.ifCart = ifCart;
		goodsCount = goodsNum;
		this.goodsLimit = goodsLimit;
		this.isFcode = isFcode;
		this.isVirtual = isVirtual;
		// Integer.valueOf throws NumberFormatException on a non-numeric stock string.
		this.storageCount = Integer.valueOf(goodsStorage);
		this.goods_state = goods_state; // 商品状态
		this.canBuyMaxNum = canBuyMaxNum;// 预约可以购买的数量
		this.rulesArray = rulesArray;
		this.sell_type = sell_type;
		ShopHelper.loadImage(ivGoodsImage, goodsImage);

		tvGoodsName.setText(goodsName);
		tvGoodsPrice.setText(context.getText(R.string.text_rmb) + goodsPrice);
		// For sell_type "2" the plain price just set is overwritten with the discounted price, and
		// the savings text is shown.
		if (sell_type.equals("2")) {
			tvGoodsPrice.setText(context.getText(R.string.text_rmb)
					+ getNewGoodsPrice(goodsPrice).toString());
			setWholesalePrice(goodsPrice);
		}
		tvGoodsStorage.setText("库存:" + goodsStorage + "件");

		// 设置监听器
		tvAppCommonCount.removeTextChangedListener(countWatcher);
		countWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field sets goodsCount to 0 but does not call onModify. If the
				// setText("") below re-enters the watcher, isInput is false by then and the call
				// returns at once.
				if (s.toString().equals("")) {
					if (!isInput) {
						return;
					} else {
						if (isInput) {
							goodsCount = 0;
							isInput = false;
							tvAppCommonCount.setText("");
						}
					}

				} else {
					isInput = true;
					// This parse assumes the field holds only digits. Text like "abc" throws
					// NumberFormatException.
					int newNum = Integer.valueOf(s.toString());
					if (storageCount < newNum) {
						// Clamps to stock. This setText fires the watcher again with the stock
						// value, and that call then stores it in goodsCount.
						tvAppCommonCount.setText("" + goodsStorage);
						ShopHelper.showMessage(context, "最多购买"
								+ storageCount + "件");
					} else if (newNum > 0) {
						goodsCount = newNum;
						incOnNumModify.onModify(newNum);
						goodsCount = newNum;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		tvAppCommonCount.addTextChangedListener(countWatcher);

		// The add and minus buttons go through changeCount, whose setText goes back through the
		// watcher above for clamping.
		btnAppCommonAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeCount(2);
			}
		});
		btnAppCommonMinus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeCount(1);
			}
		});
	}

	// 1: 减少数量, 2: 增加数量, 3: 刷新当前数量
	public void changeCount(int action) {
		// Action 1 decrements, 2 increments and 3 re-publishes the current count. Any other value
		// does nothing.
		switch (action) {
		case 1:
			if (tvAppCommonCount.getText().toString().equals("")
					|| tvAppCommonCount.getText().toString().equals("0")) {
				return;
			} else {
				// The count never drops below 1 by this button. At 1, or with an empty or "0"
				// field, the press is ignored. The setText then re-enters the watcher, which calls
				// onModify again with the same value.
				if (goodsCount > 1) {
					--goodsCount;
					incOnNumModify.onModify(goodsCount);
					tvAppCommonCount.setText("" + goodsCount);
				}
			}
			break;
		case 2:
			// The increment has no stock check of its own. With storage 5 and count 5, this sets 6
			// and reports onModify(6). The setText("6") then makes the watcher clamp the field to
			// "5", and goodsCount and onModify become 5.
			++goodsCount;
			incOnNumModify.onModify(goodsCount);
			tvAppCommonCount.setText("" + goodsCount);
			break;
		case 3:
			incOnNumModify.onModify(goodsCount);
			tvAppCommonCount.setText("" + goodsCount);
			break;
		}
	}

	// 设置多规格信息
	public void setSpecInfo(final String specListString, String specNameString,
			String specValueString, final String goodsSpecString) {
		// Only the views are removed. specValueButtons and chosenValues keep entries from earlier
		// calls.
		llGoodsSpec.removeAllViews();

		// A literal "null" string for names or values means no specs, and the section stays empty.
		if (specNameString.equals("null") || specValueString.equals("null")) {
			return;
		}

		LogTools.printErrorLog("设置多规格信息");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			JSONObject specNameObject = new JSONObject(specNameString);
			JSONObject specValueObject = new JSONObject(specValueString);

			Iterator<?> specNameKey = specNameObject.keys();
			while (specNameKey.hasNext()) {
				final List<Spec> list = new ArrayList<Spec>();

				// Each key is a spec group id. specValueObject must hold the same key, or
				// getString throws and the catch below stops the build of any groups left.
				final String specID = (String) specNameKey.next();
				String specName = specNameObject.getString(specID);

				String specValue = specValueObject.getString(specID);
				JSONObject specValueJsonObject = new JSONObject(specValue);
				Iterator<?> specValueKey = specValueJsonObject.keys();

				// One inflated block per spec group: a name label plus a container for the rows of
				// value buttons.
				LinearLayout llSpecView = (LinearLayout) inflater.inflate(
						R.layout.goods_spec_list_view, null);
				TextView specNameID = llSpecView
						.findViewById(R.id.specNameID);

				LinearLayout specListID = llSpecView
						.findViewById(R.id.specListID);

				specNameID.setText(specName);

				LogTools.printErrorLog("多规格：" + specName);

				// 规格按钮四个一行
				int num = 1;// 记录规格的个数
				// Buttons go four to a row. num counts the slot the next button takes, and
				// singleNum records whether the last button closed a full row.
				int singleNum = 0;
				LinearLayout specRow = new LinearLayout(context);

				LayoutParams layoutParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = 10;
				layoutParams.setMargins(0, 5, 0, 5);
				specRow.setLayoutParams(layoutParams);

				while (specValueKey.hasNext()) {

					final String specValueId = (String) specValueKey.next();
					String specValueName = specValueJsonObject
							.getString(specValueId);

					Spec spec = new Spec();

					spec.setSpecID(specValueId);
					spec.setSpecName(specValueName);
					list.add(spec);

					LogTools.printErrorLog("多规格 - >：" + specValueName + ":num ="
							+ num);

					LinearLayout specItemView = (LinearLayout) inflater
							.inflate(R.layout.spec_list_item_view, null);

					final Button specValueButton = specItemView
							.findViewById(R.id.specValuesID);

					// 设置button相应参数
					specValueButton.setPadding(10, 10, 10, 10);

					specValueButton.setText(specValueName);

					// For example, with three values num ends at 4 and singleNum at 0. With a
					// fifth value, the fourth value filled and committed the first row, then num
					// went back to 1, and the fifth starts a new row.
					singleNum = 0;
					if (num <= 3) {
						specRow.addView(specItemView);
						num = num + 1;
					} else {
						specRow.addView(specItemView);
						specListID.addView(specRow);
						specRow = new LinearLayout(context);
						LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						rowLayoutParams.setMargins(0, 5, 0, 5);
						specRow
								.setLayoutParams(rowLayoutParams);
						num = 1;
						singleNum = 1;// 正好整除
					}

					// 目的是保存该按钮，然后当选择时设置其他按钮为未选中状态，并且该按钮选中
					specValueButtons.put(specValueId, specValueButton);

					// 当前商品已有的规格默认选中
					if (goodsSpecString != null && !goodsSpecString.equals("")
							&& !goodsSpecString.equals("null")) {
						// The existing spec string is parsed again for each button. Any key equal
						// to this value id marks the button active and records it as the group's
						// choice.
						JSONObject jsonObject = new JSONObject(goodsSpecString);
						Iterator<?> goodsNameKey = jsonObject.keys();
						while (goodsNameKey.hasNext()) {
							String goodsSpecKey = goodsNameKey.next().toString();
							if (goodsSpecKey.equals(specValueId)) {
								specValueButton.setActivated(true);
								// parseInt assumes numeric value ids. A non-numeric id throws
								// NumberFormatException, which JSONException does not catch.
								chosenValues.put(specID, Integer.parseInt(specValueId));
							}
						}
					}

					specValueButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 添加相应的specID到chosenValues中
							chosenValues.put(specID, Integer.parseInt(specValueId));
							// For each button in every group, this clears the highlight, then
							// relights it if its id equals any chosen value. specListSort is
							// rebuilt on every pass, but each pass builds the same array.
							Iterator<?> viewID = specValueButtons.keySet().iterator();
							while (viewID.hasNext()) {

								String viewIDIntegerString = viewID.next()
										.toString();
								Button specValueButton = (Button) specValueButtons
										.get(viewIDIntegerString);

								// 首先让所有按钮都未选中
								specValueButton.setActivated(false);

								// 按顺序重新排列规格id组合
								Iterator<?> hashID = chosenValues.keySet().iterator();
								int i = 0;
								// The array is non-null below, because the loop always visits at
								// least the button just clicked.
								specListSort = new int[chosenValues.size()];
								while (hashID.hasNext()) {
									String specIDString = hashID.next()
											.toString();
									String specValue = chosenValues.get(specIDString)
											.toString();

									specListSort[i] = chosenValues.get(specIDString);
									i = i + 1;

									// Matching is by value id alone, across groups. A button is
									// lit whenever its id is any group's current choice.
									if (viewIDIntegerString.equals(specValue)) {
										specValueButton.setActivated(true);
									}
								}
							}

							// 按顺序重新排列规格id组合
							Arrays.sort(specListSort);

							String spec = "";

							// For example, choices {colour: 12, size: 5} sort to [5, 12]. The loop
							// builds "|5|12", and replaceFirst strips the leading bar to give
							// "5|12".
							for (int i = 0; i < specListSort.length; ++i) {
								spec = spec + "|" + specListSort[i];

							}
							spec = spec.replaceFirst("\\|", "");

							try {
								JSONObject goodsIdJsonObject = new JSONObject(
										specListString);
								// If the combination has no entry, getString throws and the
								// exception is caught. goodsId keeps its old value and
								// INCOnStringModify is not called.
								goodsId = goodsIdJsonObject.getString(spec);

								incOnStringModify.onModify(goodsId);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

				}

				LogTools.printErrorLog("多规格：num=" + num);

				// 处理个数为4的小修改
				if (num % 4 != 0) {
					// This appends the row still being filled. For example, with three values num
					// is 4 and singleNum is 0, so the second branch appends that row of three.
					specListID.addView(specRow);
				} else if (singleNum == 0) {
					specListID.addView(specRow);
				}

				llGoodsSpec.addView(llSpecView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 显示规格窗口
	public void showPopupWindow() {
		// Centres the full-screen popup over its own content view. The popup is modal because it
		// was built with focusable true, and tapping outside it or on flBack closes it.
		mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
}
