/*
 * Lets a signed-in user rate and comment on the goods of one order, either as a first evaluation
 * or as a follow-up to an earlier one, with up to five pictures. onCreate reads the order details
 * from the launching Intent and, by the again flag, fetches either the goods record id and store
 * type or the earlier evaluation's id and text. Each picture slot opens a popup offering camera or
 * gallery; the chosen image is decoded, shown in that slot and uploaded, and a Handler adds the
 * file name from the upload reply to picList. Submitting builds a form map from the star fields,
 * comment text, anonymity flag and picList, posts it, and then closes the screen.
 */
package com.evrotra.myyj.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.common.UploadUtil;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment On Orders
 *
 */
public class AssessActivity extends BaseActivity implements
		View.OnClickListener {

	private MyShopApplication myApplication;

	/**
	 * Passed in through the Intent and shown in the goods header by initViews.
	 */
	String goods_image_url;
	String goods_name;

	String order_id;
	/**
	 * Goods record id taken from the index response; it becomes the key inside every goods[...]
	 * form field of a first evaluation.
	 */
	String rec_id;
	/**
	 * String flags read as "true" or anything else. The Intent extras in onCreate overwrite these
	 * defaults.
	 */
	String if_evaluation = "false";
	String if_evaluation_again = "false";
	String ownshop = "true";
	/**
	 * Earlier evaluation id and text from the again response; geval_id keys the goods[...] fields
	 * of a follow-up.
	 */
	String geval_id;
	String geval_content;
	/**
	 * Store type from the index response. Null or "1" means the store ratings are left out of the
	 * submission.
	 */
	String is_own_shop;
	/**
	 * Picture slot (1 to 5) that the open popup acts for. It is set by the slot click and read
	 * again in onActivityResult, and it also names the camera output file.
	 */
	int flag = 1;
	/**
	 * Anonymity flag sent as goods[id][anony]: "1" when the checkbox is ticked, "0" otherwise.
	 */
	String anony = "0";
	/**
	 * True while the comment is longer than 150 characters; getAssessData refuses to submit while
	 * it is set.
	 */
	boolean isText = false;
	/**
	 * The four ratings start at 5, so a bar the user never touches is submitted as 5 stars.
	 */
	int star = 5;
	int star_desc = 5 ;
	int star_sever = 5;
	int star_delivery = 5;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_dianpu, ll_shop_star,ll_if_anonymity;
	private ImageView iv_shaitu1, iv_shaitu2, iv_shaitu3, iv_shaitu4,
			iv_shaitu5;
	private EditText et_assess;
	private CheckBox cb_anonymity;
	private RatingBar ratingbarId, ratingbarId_desc,ratingbarId_sever,ratingbarId_send;

	/* Picture related parameters */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Server file names of finished uploads, in the order their replies arrive. Each one is sent
	 * as an evaluate_image entry.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Message code that the upload listener uses to hand its result to the handler.
	 */
	protected static final int UPLOAD_FILE_DONE = 2;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemHelper.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageView imageGoodsPic;
	private TextView textGoodsName,tv_geval_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the picture popup is anchored to it with
		// showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_assess, null);
		setContentView(parentView);
		setCommonHeader("评价订单");

		myApplication = (MyShopApplication) getApplicationContext();

		Intent intent = getIntent();
		goods_image_url = intent.getStringExtra("goods_url");
		goods_name = intent.getStringExtra("goods_name");
		order_id = intent.getStringExtra("order_id");
		// These extras decide the screen mode below and which form getAssessData builds.
		if_evaluation = intent.getStringExtra("if_evaluation");
		if_evaluation_again = intent.getStringExtra("if_evaluation_again");
		ownshop = intent.getStringExtra("ownshop");

		initViews();
		
		LogTools.printErrorLog("评价标识："+if_evaluation_again+":"+if_evaluation);
		
		// Follow-up mode: shows the earlier comment and hides the star, store and anonymity rows,
		// because only a comment and pictures are sent again.
		if(if_evaluation_again.equals("true")){
			loadAgainAssessInfo();
			tv_geval_content.setVisibility(View.VISIBLE);
			ll_shop_star.setVisibility(View.GONE);
			ll_dianpu.setVisibility(View.GONE);
			ll_if_anonymity.setVisibility(View.GONE);
		}else{
			loadAssessInfo();
			// Both branches show the goods star row. The store rating row is shown only when the
			// store is not the platform's own.
			if(ownshop.equals("true")){
				ll_shop_star.setVisibility(View.VISIBLE);
				ll_dianpu.setVisibility(View.GONE);
			}else{
				ll_shop_star.setVisibility(View.VISIBLE);
				ll_dianpu.setVisibility(View.VISIBLE);
			}
			ll_if_anonymity.setVisibility(View.VISIBLE);
			tv_geval_content.setVisibility(View.GONE);
		}
		
	}

	// Control initialization
	@SuppressLint("InflateParams")
	private void initViews() {
		// The popup holds the camera, gallery and cancel buttons shared by all five picture slots.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set alongside focusable and outside-touchable so that outside
		// taps and the back key can dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		ll_dianpu = findViewById(R.id.ll_dianpu);
		ll_shop_star = findViewById(R.id.ll_shop_star);
		ll_if_anonymity = findViewById(R.id.ll_if_anonymity);
		iv_shaitu1 = findViewById(R.id.iv_shaitu1);
		iv_shaitu2 = findViewById(R.id.iv_shaitu2);
		iv_shaitu3 = findViewById(R.id.iv_shaitu3);
		iv_shaitu4 = findViewById(R.id.iv_shaitu4);
		iv_shaitu5 = findViewById(R.id.iv_shaitu5);
		et_assess = findViewById(R.id.et_assess);
		ratingbarId= findViewById(R.id.ratingbarId);
		ratingbarId_desc= findViewById(R.id.ratingbarId_desc);
		ratingbarId_sever= findViewById(R.id.ratingbarId_sever);
		ratingbarId_send= findViewById(R.id.ratingbarId_send);
		imageGoodsPic = findViewById(R.id.imageGoodsPic);
		textGoodsName = findViewById(R.id.textGoodsName);
		tv_geval_content = findViewById(R.id.tv_geval_content);
		// The popup's full-size parent view dismisses the popup when tapped, through onClick.
		RelativeLayout parent = view.findViewById(R.id.parent);
		Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
		Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
		Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
		Button btn_submit = findViewById(R.id.btn_submit);
		cb_anonymity = findViewById(R.id.cb_anonymity);
		// Set entry limit
		et_assess.addTextChangedListener(mTextWatcher);

		iv_shaitu1.setOnClickListener(this);
		iv_shaitu2.setOnClickListener(this);
		iv_shaitu3.setOnClickListener(this);
		iv_shaitu4.setOnClickListener(this);
		iv_shaitu5.setOnClickListener(this);
		cb_anonymity.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		parent.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnPhoto.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// Shows the goods picture from the URL passed in the Intent.
		imageLoader.displayImage(goods_image_url, imageGoodsPic, options,
				animateFirstListener);
		textGoodsName.setText(goods_name);
		
		//评论等级设置
		ratingbarId.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
					
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						// The rating is truncated to an int, so 3.5 stores 3. A rating of 0
						// matches no case and star keeps its previous value.
						switch ((int) rating) {
				        case 1:
				            star = 1;
				            break;
				        case 2:
				        	star = 2;
				            break;
				        case 3:
				        	star = 3;
				            break;
				        case 4:
				        	star = 4;
				            break;
				        case 5:
				        	star = 5;
				            break;
				        }
					}
		});
		ratingbarId_desc.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Same mapping as the goods rating, stored in the store description score.
				switch ((int) rating) {
		        case 1:
		        	star_desc = 1;
		            break;
		        case 2:
		        	star_desc = 2;
		            break;
		        case 3:
		        	star_desc = 3;
		            break;
		        case 4:
		        	star_desc = 4;
		            break;
		        case 5:
		        	star_desc = 5;
		            break;
		        }
			}
});
		ratingbarId_sever.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Same mapping, stored in the store service score.
				switch ((int) rating) {
		        case 1:
		        	star_sever = 1;
		            break;
		        case 2:
		        	star_sever = 2;
		            break;
		        case 3:
		        	star_sever = 3;
		            break;
		        case 4:
		        	star_sever = 4;
		            break;
		        case 5:
		        	star_sever = 5;
		            break;
		        }
			}
});
		ratingbarId_send.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Same mapping, stored in the store delivery score.
				switch ((int) rating) {
		        case 1:
		        	star_delivery = 1;
		            break;
		        case 2:
		        	star_delivery = 2;
		            break;
		        case 3:
		        	star_delivery = 3;
		            break;
		        case 4:
		        	star_delivery = 4;
		            break;
		        case 5:
		        	star_delivery = 5;
		            break;
		        }
			}
});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shaitu1:
			// Each slot records its number before opening the popup, so the later camera or
			// gallery result lands in that slot.
			flag = 1;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_shaitu2:
			flag = 2;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_shaitu3:
			flag = 3;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_shaitu4:
			flag = 4;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_shaitu5:
			flag = 5;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_submit:
			getAssessData();
			break;
		case R.id.cb_anonymity:
			// Read after the click, so isChecked already gives the new state.
			if (cb_anonymity.isChecked()) {
				anony = "1";
			} else {
				anony = "0";
			}
			break;
		case R.id.parent:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_camera:
			// photo uses the current flag to name the output file, so each slot writes its own
			// image file.
			photo(flag);
			pop.dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			// Pick a picture from local media(compatible with 4.4)
			Intent intent = null;
			// Before KitKat a generic content chooser filtered to images is used. Later versions
			// pick directly from the external images MediaStore. Both results come back under
			// CHOOSE_PICTURE.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, CHOOSE_PICTURE);
			pop.dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		}
	}

	/**
	 * Fetches the order's evaluation data for a first evaluation and keeps is_own_shop and rec_id
	 * for getAssessData. The callback changes fields only when the reply code is 200 and the JSON
	 * parses.
	 */
	public void loadAssessInfo() {

		String url = "https://www.shop.example/mp_api/index.php?act=member_evaluate&op=index"
				+ "&order_id=" + order_id + "&key=" + myApplication.getLoginKey();

		RemoteDataHandler.asyncDataStringGet(url,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {

						if (data.getCode() == 200) {

							String json = data.getJson();
							JSONObject datas;
							try {
								datas = new JSONObject(json);
								JSONObject store_info=datas.getJSONObject("store_info");
								is_own_shop=store_info.getString("is_own_shop");
								

								Log.e("TAG", "obj=="+datas);
								JSONArray orderGoodsJsonArray = datas
										.getJSONArray("order_goods");

								// rec_id is overwritten on each pass, so with several goods it
								// ends as the last element's rec_id.
								for (int j = 0; j < orderGoodsJsonArray.length(); j++) {
									JSONObject orderGoodObj = orderGoodsJsonArray
											.getJSONObject(j);
									rec_id = orderGoodObj.getString("rec_id");

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}
	/**
	 * Fetches the earlier evaluation for follow-up mode and keeps its id and text. The text is
	 * shown in tv_geval_content.
	 */
	public void loadAgainAssessInfo() {

		String url = "https://www.shop.example/mp_api/index.php?act=member_evaluate&op=again"
				+ "&order_id=" + order_id + "&key=" + myApplication.getLoginKey();
		
		// Logs the URL only up to "&key=", leaving the login key out of the log.
		Log.e("TAG", "url=="+url.substring(0, url.indexOf("&key=")));

		RemoteDataHandler.asyncDataStringGet(url,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						
						
						Log.e("TAG", "data.getCode()=="+data.getCode());
						if (data.getCode() == 200) {

							String json = data.getJson();
							Log.e("TAG", "json=="+json);
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(json);
								JSONArray orderGoodsJsonArray = jsonObj
										.getJSONArray("evaluate_goods");

								for (int j = 0; j < orderGoodsJsonArray.length(); j++) {
									JSONObject orderGoodObj = orderGoodsJsonArray
											.getJSONObject(j);
									// With several entries, each pass overwrites geval_id and the
									// shown text, so the last entry wins.
									geval_id = orderGoodObj.getString("geval_id");
									geval_content = orderGoodObj.getString("geval_content");
									tv_geval_content.setText(geval_content);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	// Flags comments longer than 150 characters
	TextWatcher mTextWatcher = new TextWatcher() {
		// temp is captured before each edit and measured after it; the selection positions are
		// recorded but not used for the check.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			editStart = et_assess.getSelectionStart();
			editEnd = et_assess.getSelectionEnd();

			// Example: 151 characters sets isText, 150 clears it.
			if (temp.length() > 150) {
				isText = true;
			} else {
				isText = false;
			}
		}
	};

	/**
	 * Builds the form for either the first evaluation or a follow-up and posts it. Field names
	 * embed the record id, for example rec_id 88 and star 4 give "goods[88][score]" = "4".
	 */
	private void getAssessData() {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("key", myApplication.getLoginKey());
		param.put("order_id", order_id);
		Log.e("TAG", "1111111");
		Log.e("TAG", "if_evaluation=="+if_evaluation);
		// A first evaluation sends the goods score, comment and anonymity flag, and store scores
		// when the store is not the platform's own. Otherwise the follow-up form sends only the
		// comment and pictures under geval_id.
		if (if_evaluation.equals("true")) {
			Log.e("TAG", "is_own_shop=="+is_own_shop);
			// A missing is_own_shop (the index reply has not arrived or failed) is treated like an
			// own shop, so no store scores are sent.
			if (CommonTools.isNullOrBlank(is_own_shop)||is_own_shop.equals("1")) {
				ll_dianpu.setVisibility(View.GONE);
			} else {
				Log.e("TAG", "333333");
				ll_dianpu.setVisibility(View.VISIBLE);
				param.put("store_desccredit", ""+star_desc);
				param.put("store_servicecredit", ""+star_sever);
				param.put("store_deliverycredit", ""+star_delivery);
			}
			
			// The score is added before the length check. If the check fails, the method returns
			// and nothing is posted.
			param.put("goods[" + rec_id + "][score]", "" + star);
			if (isText) {
				Toast.makeText(AssessActivity.this, "评价内容不要超过150字",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				param.put("goods[" + rec_id + "][comment]", ""
						+ et_assess.getText().toString());
			}
			
			param.put("goods[" + rec_id + "][anony]", anony);
			// Indexes follow picList order: goods[id][evaluate_image][0], [1], and so on. Only
			// uploads whose replies have already arrived are included.
			if (!picList.isEmpty()) {
				for (int i = 0; i < picList.size(); i++) {
					param.put("goods[" + rec_id + "][evaluate_image]["+i+"]", picList.get(i));
				}
			}
			submitAssess("https://www.shop.example/mp_api/index.php?act=member_evaluate&op=save",param);
			
			
		} else {
			// The follow-up path has no length check, so a comment of any length is sent.
			param.put("goods[" + geval_id + "][comment]", ""
					+ et_assess.getText().toString());
			if (!picList.isEmpty()) {
				for (int i = 0; i < picList.size(); i++) {
					param.put("goods[" + geval_id + "][evaluate_image]["+i+"]", picList.get(i));
				}
			}
			Log.e("TAG", "param=="+param.keySet());
			
			submitAssess("https://www.shop.example/mp_api/index.php?act=member_evaluate&op=save_again",param);
		}

		

	}

	 //submit comment
	private void submitAssess(String url, HashMap<String, Object> param) {

		// Posts the form asynchronously. The activity finishes after any reply, and only the toast
		// tells success from failure.
		RemoteDataHandler.asyncPostDataString(url, param,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						Log.e("TAG", "data.getCode()=="+data.getCode());
						if (data.getCode() == 200) {

							// Success is taken from the response's string form containing
							// "json=1"; any other 200 reply counts as a failure.
							if (data.toString().contains("json=1")) {
								Toast.makeText(AssessActivity.this, "谢谢您的评价",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(AssessActivity.this,
										"评价失败,请重新评价", Toast.LENGTH_SHORT).show();
								finish();
							}
						} else {

							Toast.makeText(AssessActivity.this, "评价失败,请重新评价",
									Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				});
	}

	/**
	 * Take photos
	 */
	public void photo(int flag) {
		// 利用系统自带的相机应用:拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full image to image<flag>.jpg in external storage, and
		// onActivityResult reads the same path back for that slot.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "image" + flag
						+ ".jpg")));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns a different result code and changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				if (data != null) {

					Uri uri = data.getData();

					// The raw data URI is replaced by the one ShopUtil.geturi derives from the
					// result Intent.
					uri = ShopUtil.geturi(data, this);

					if (uri != null)
						Log.e("TAG", "selectedImage====" + uri);

					// managedQuery ties the cursor to the activity's lifecycle and asks only for
					// the file path column.
					Cursor cursor = uri == null ? null : managedQuery(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// No cursor, an empty cursor or a null path column gives a "not found" toast
					// and leaves the switch, so nothing is shown or uploaded.
					if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
						Toast.makeText(AssessActivity.this, "找不到照片", Toast.LENGTH_SHORT).show();
						break;
					}
					String picturePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

/**
 * Automatically close Cursor from API version 14
 */
					try {
						// A parse failure is caught and only logged, so the picture still gets
						// decoded.
						if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							cursor.close();
						}
					} catch (Exception e) {
						Log.e("TAG", "error:" + e);
					}

					// try-with-resources closes the stream after decoding, even when decoding
					// throws.
					try (FileInputStream f = new FileInputStream(picturePath)) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 uses 2 bytes per pixel, and inSampleSize 4 keeps a quarter of
						// each dimension, 1/16 of the pixels: a 4000x3000 file decodes to
						// 1000x750.
						options.inTempStorage = new byte[100 * 1024];
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inPurgeable = true;
						options.inSampleSize = 4;
						options.inInputShareable = true;

						Bitmap pickedImage = BitmapFactory.decodeStream(f,
								null, options);
						// Target size is the width divided by how many whole times it exceeds the
						// slot width. Example: decoded width 1000 and slot width 240 give 1000/4 =
						// 250; a width at or below the slot's keeps the divisor at 1.
						pickedImage = ImageTools.zoomBitmap(pickedImage,
								pickedImage.getWidth()
										/ Math.max(1, pickedImage.getWidth() / iv_shaitu1
												.getWidth()),
								pickedImage.getHeight()
										/ Math.max(1, pickedImage.getHeight() / iv_shaitu1
												.getHeight()));

						// The upload reads the original file from disk, not this reduced bitmap.
						toUploadFile(picturePath);

						// The filled slot is made unclickable so its picture cannot be replaced.
						if (flag == 1) {
							iv_shaitu1.setImageBitmap(pickedImage);
							iv_shaitu1.setClickable(false);
						} else if (flag == 2) {
							iv_shaitu2.setImageBitmap(pickedImage);
							iv_shaitu2.setClickable(false);

						} else if (flag == 3) {
							iv_shaitu3.setImageBitmap(pickedImage);
							iv_shaitu3.setClickable(false);

						} else if (flag == 4) {
							iv_shaitu4.setImageBitmap(pickedImage);
							iv_shaitu4.setClickable(false);

						} else if (flag == 5) {
							iv_shaitu5.setImageBitmap(pickedImage);
							iv_shaitu5.setClickable(false);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				break;
			case TAKE_PICTURE:
				try {
					// Same path that photo handed to the camera for this slot.
					String photoPath = Environment.getExternalStorageDirectory()
							.toString() + "/image" + flag + ".jpg";
					FileInputStream f = new FileInputStream(photoPath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTempStorage = new byte[100 * 1024];
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inSampleSize = 4;
					options.inInputShareable = true;
					// Same reduced decode as the gallery case: 2-byte pixels at a quarter of each
					// dimension.
					Bitmap photo = BitmapFactory.decodeStream(f, null, options);
					f.close();
					Bitmap zoomedPhoto = ImageTools.zoomBitmap(
							photo,
							photo.getWidth()
									/ Math.max(1, photo.getWidth() / iv_shaitu1.getWidth()),
							photo.getHeight()
									/ Math.max(1, photo.getHeight() / iv_shaitu1.getHeight()));
					// Stores a copy of the decoded photo, not the zoomed one, under a name from
					// the current time in milliseconds.
					ImageTools.savePhotoToSDCard(photo, Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							String.valueOf(System.currentTimeMillis()));
					
					// The full camera file is uploaded. Its file name reaches picList only when
					// the handler gets the reply.
					toUploadFile(photoPath);

					if (flag == 1) {
						iv_shaitu1.setImageBitmap(zoomedPhoto);
						iv_shaitu1.setClickable(false);
					} else if (flag == 2) {
						iv_shaitu2.setImageBitmap(zoomedPhoto);
						iv_shaitu2.setClickable(false);

					} else if (flag == 3) {
						iv_shaitu3.setImageBitmap(zoomedPhoto);
						iv_shaitu3.setClickable(false);

					} else if (flag == 4) {
						iv_shaitu4.setImageBitmap(zoomedPhoto);
						iv_shaitu4.setClickable(false);

					} else if (flag == 5) {
						iv_shaitu5.setImageBitmap(zoomedPhoto);
						iv_shaitu5.setClickable(false);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * Starts a file upload through the shared UploadUtil instance under the form field "file",
	 * with the login key in the URL. The completion callback is forwarded as a message so the
	 * result is handled by the handler.
	 */
	private void toUploadFile(String uploadFilePath) {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

			@Override
			public void initUpload(int fileSize) {
							}

			@Override
			public void onUploadProcess(int uploadSize) {
						}

			@Override
			public void onUploadDone(int responseCode, String message) {
				// Carries the response code in arg1 and the reply text in obj.
				Message msg = Message.obtain();
				msg.what = UPLOAD_FILE_DONE;
				msg.arg1 = responseCode;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		// No extra form fields go with the file.
		HashMap params = new HashMap();

		uploadUtil.uploadFile(uploadFilePath,
				"file",
				"https://www.shop.example/mp_api/" +
						"index.php?act=sns_album&op=file_upload&key="
						+ myApplication.getLoginKey(), params, this);

	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper. picList is
	 * therefore only changed there, after upload callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case UPLOAD_FILE_DONE: {

				String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj + "耗时："
						+ UploadUtil.getRequestTime() + "秒";

				String resultInfo = (String) msg.obj;
				
				Log.e("TAG", "resultInfo=="+resultInfo);
				// A reply with no "http" in it counts as a failed upload and shows a toast;
				// otherwise it is parsed as JSON.
				if(resultInfo.contains("http")){
					try {
						JSONObject jsonObject = new JSONObject(resultInfo);
						
							// code is compared as a string. A 200 reply must carry
							// datas.file_name, or a JSONException is logged and nothing is added.
							if(jsonObject.getString("code").equals("200")){
								JSONObject jsonObjectDatas =jsonObject.getJSONObject("datas");
								String  picName=jsonObjectDatas.getString("file_name");
								Log.e("TAG", "picName=="+picName);
								// Each returned file name is stored and sent as an evaluate_image
								// entry.
								picList.add(picName);
								
							}
						
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(AssessActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}

			// Passes the message on to the base Handler after the switch.
			super.handleMessage(msg);
		}

	};

}
