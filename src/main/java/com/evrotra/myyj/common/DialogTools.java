/*
 * Shows a loading spinner, system alert dialogs, custom-layout dialogs and toasts, and uploads
 * error reports to a backend log endpoint. Each instance holds one progress dialog, built in the
 * constructor. showLoadingDialog and closeLoadingDialog both act on that dialog, so a close only
 * affects a spinner opened through the same instance. Failure and success messages pass through
 * getShowText, which cuts them to text_max_length characters before the long toast. Some failure
 * overloads then call uploadErrorLogToServer, which posts a form of type, platform, content, url
 * and status through OKHttpHelper and only logs the outcome.
 */
package com.evrotra.myyj.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evrotra.myyj.R;
import com.evrotra.myyj.net.OKHttpHelper;
import com.evrotra.myyj.net.SimpleCallback;
import com.evrotra.myyj.net.base.StatusResult;

import java.util.HashMap;

import org.json.JSONObject;

public class DialogTools {
	/**
	 * Context used to build the spinner and to resolve resources and toasts for the instance
	 * methods.
	 */
	Context context;
	Class callerClass;
	/**
	 * The single progress dialog of this instance; every show and close call on the instance
	 * reuses it.
	 */
	SweetAlertDialog sweetAlertDialog = null;
	
	/** 
	 * 错误描述文字的最大长度，超过该长度将会被截取
	 */
	public static final int text_max_length = 100;

	/**
	 * The progress dialog is created here but not shown; showLoadingDialog shows it later.
	 */
	public DialogTools(Context context, Class callerClass) {
		this.callerClass = callerClass;
		this.context = context;
		sweetAlertDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
	}

	public void showLoadingDialog(String loadingText) {
		// Null or empty text falls back to the loading_text string resource.
		if (loadingText == null || loadingText.equals("")) {
			loadingText = context.getResources().getString(R.string.loading_text);
		}
		sweetAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.black));
		// Not cancelable, so the back key won't close it; closeLoadingDialog is how it gets
		// dismissed.
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setTitleText(loadingText).show();
	}

	public void closeLoadingDialog() {
		// The isShowing check makes a repeated close, or a close with no prior show, do nothing.
		if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
			sweetAlertDialog.dismiss();
			LogTools.printErrorLog("关闭对话框");
		}
	}

	/**
	 * 显示一个系统级的普通对话框，标题+文本+2个按钮（确定、关闭）
	 * 
	 * @param context
	 * @param showText
	 * @param positiveListener
	 */
	public static AlertDialog.Builder showSystemNormalDialog(Context context, String title, String showText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Shows the dialog at once and returns the builder, not the dialog; calling show on the
		// returned builder would create a second dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.myyj_logo);
		dialog.setTitle(title);
		dialog.setMessage(showText);
		// Labels are fixed strings rather than resources; a null listener still lets the button
		// dismiss the dialog.
		dialog.setPositiveButton("确定", positiveListener);
		dialog.setNegativeButton("关闭", negativeListener);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示一个系统级的普通对话框，标题+文本+1个按钮（确定）
	 * 
	 * @param context
	 * @param showText
	 * @param positiveListener
	 */
	public static AlertDialog.Builder showSystemNormalDialogWithOkButton(Context context, String title, String showText,
			DialogInterface.OnClickListener positiveListener) {
		// Same as showSystemNormalDialog but with only the confirm button; cancelable is left at
		// its default, so back still closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.myyj_logo);
		dialog.setTitle(title);
		dialog.setMessage(showText);
		dialog.setPositiveButton("确定", positiveListener);
		dialog.show();
		return dialog;
	}

	/**
	 * The instance and static forms differ only in where the context comes from; both show a long
	 * toast of the capped text.
	 */
	public void showDoFailedDialog(String showText) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
	}

	public static void showDoFailedDialog(String showText, Context context) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The toast shows the capped text, but the upload receives the full showText; type "2" maps to
	 * the data-processing label in uploadErrorLogToServer.
	 */
	public static void showDoFailedDialog(String showText, Context context, String errorURL, String errorData) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
		// 上传错误日志到服务器
		uploadErrorLogToServer("2", errorURL, showText, errorData, null, context);
	}

	public void showRequestFailedDialog(String showText) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
	}

	public static void showRequestFailedDialog(String showText, Context context) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
	}
	
	// 显示失败提示，并上传错误日志到后台
	public static void showRequestFailedDialog(String showText, Context context, String errorURL) {
		// Type "1" marks a request error; the uploaded error data is empty.
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
		// 上传错误日志到服务器
		uploadErrorLogToServer("1", errorURL, showText, "", null, context);
	}

	// 显示失败提示，并上传错误日志到后台
	public static void showRequestFailedDialog(String showText, Context context, String errorURL, Exception e) {
		// Same as the three-argument overload, plus the exception's stack trace appended to the
		// uploaded content.
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
		// 上传错误日志到服务器
		uploadErrorLogToServer("1", errorURL, showText, "", e, context);
	}

	/**
	 * 如果字符串超过预定的显示长度，则按预定的长度进行截取
	 * @param showText 显示的文本
	 * @return
	 */
	public static String getShowText(String showText) {
		// Example: a 150-character message returns its first 100 characters; null, or text of 100
		// characters or fewer, is returned unchanged.
		if (showText != null && showText.length() > text_max_length) {
			return showText.substring(0, text_max_length);
		}
		
		return showText;
	}
	
	public static void showFailedDialog(String showText, Context context) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
	}

	public static void showDiyDialog(Context context, LinearLayout linearLayout) {

		// Showing first lets the AlertDialog install its own layout, which window.setContentView
		// then replaces with the given view.
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.show();
		// Back and outside taps are ignored, and this overload returns nothing, so the given
		// layout must offer its own way to close the dialog.
		ad.setCancelable(false);
		Window window = ad.getWindow();
		window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_empty));
		window.setContentView(linearLayout);
	}

	public static AlertDialog showDiyDialogWithReturn(Context context, LinearLayout linearLayout) {
		// Returns the dialog so the caller can dismiss it, since it is not cancelable.
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.show();
		ad.setCancelable(false);
		Window window = ad.getWindow();
		window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_empty));

		WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		// Width is the real screen width divided by 1.3, for example 1080 px gives 830 px; the
		// height wraps the content.
		lp.width = (int) (CommonTools.getRealScreenRelatedInformation(context).widthPixels / 1.3);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		int width = CommonTools.getRealScreenRelatedInformation(context).widthPixels;
		// Logs the full and computed widths, asking CommonTools for the screen information again
		// each time.
		LogTools.printOrderLog(
				"屏幕宽度：" + width + ",实际宽度：" + (int) (CommonTools.getRealScreenRelatedInformation(context).widthPixels / 1.3));
		window.setContentView(linearLayout);
		return ad;
	}

	/**
	 * Same as the two-argument form, but the caller's divisor replaces 1.3.
	 */
	public static AlertDialog showDiyDialogWithReturn(Context context, LinearLayout linearLayout, double widthDivisor) {
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.show();
		ad.setCancelable(false);
		Window window = ad.getWindow();
		window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_empty));

		WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		// widthDivisor divides the screen width. For example, 2.0 on 1080 px gives 540 px. Values
		// below 1 make it wider than the screen, and 0 casts to Integer.MAX_VALUE.
		lp.width = (int) (CommonTools.getRealScreenRelatedInformation(context).widthPixels / widthDivisor);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		int width = CommonTools.getRealScreenRelatedInformation(context).widthPixels;
		LogTools.printOrderLog(
				"屏幕宽度：" + width + ",实际宽度：" + (int) (CommonTools.getRealScreenRelatedInformation(context).widthPixels / widthDivisor));
		window.setContentView(linearLayout);
		return ad;
	}

	/**
	 * Takes any ViewGroup rather than only a LinearLayout; otherwise it matches the overload
	 * above.
	 */
	public static AlertDialog showDiyDialogWithReturn(Context context, ViewGroup content, double widthDivisor) {
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.show();
		ad.setCancelable(false);
		Window window = ad.getWindow();
		window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_empty));

		WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		lp.width = (int) (CommonTools.getRealScreenRelatedInformation(context).widthPixels / widthDivisor);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		int width = CommonTools.getRealScreenRelatedInformation(context).widthPixels;
		LogTools.printOrderLog(
				"屏幕宽度：" + width + ",实际宽度：" + (int) (CommonTools.getRealScreenRelatedInformation(context).widthPixels / widthDivisor));
		window.setContentView(content);
		return ad;
	}

	// view 为自定义布局 cancel 是否点击返回取消对话框, animations 设置进出动画 0 表示无动画
	public static AlertDialog showFullScreenDiyDialog(Context context, View view, boolean cancel, int animations) {
		// Unlike the other custom dialogs, the view goes in through the builder, and cancel
		// decides whether back and outside taps close it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancel).show();
		// Clearing the decor padding, and the background below, lets the view reach the window
		// edges.
		alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

		// View.setBackground exists only from API 16, so older devices keep the default
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			alertDialog.getWindow().getDecorView().setBackground(context.getResources().getDrawable(R.color.transparent));
		}
		// Full screen width with the height wrapping the view; this is set after show, once the
		// window exists.
		alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Zero keeps the default window animation; any other value is passed on as an animation
		// style resource.
		if (animations != 0) {
			alertDialog.getWindow().setWindowAnimations(animations);
		}
		return alertDialog;
	}

	/**
	 * Success uses the same capped long toast as the failure helpers.
	 */
	public static void showRequestSuccessDialog(String showText, Context context) {
		Toast.makeText(context, getShowText(showText), Toast.LENGTH_LONG).show();
	}

	/**
	 * The post runs asynchronously and its result is only logged; nothing is returned to the
	 * caller.
	 */
	public static void uploadErrorLogToServer(String responseType, String url, String responseText, String jsonString,
			Exception catchException, Context context) {
		// 上传错误日志到服务器
		HashMap<String, Object> uploadMap = new HashMap<String, Object>();
		// Content is the message followed by the data in brackets; with an exception, its stack
		// trace is added in a further bracket.
		String errorStr = "错误信息:" + responseText + ",错误数据[" + jsonString + "]";
		if (catchException != null) {
			errorStr += ",错误堆栈:[";
			errorStr += Log.getStackTraceString(catchException);
			errorStr += "]";
		}

		String typeString = responseType;
		// responseType is dereferenced, so it must not be null; "1" and "2" map to labels, and any
		// other value is sent as given.
		if (responseType.equals("1")) {
			typeString = "服务器请求错误";
		} else if (responseType.equals("2")){
			typeString = "数据处理错误";
		}
		
		// 如果需要，追加会员ID
		if (context != null) {
			try {
				// If the cast to MyShopApplication or getMemberID throws, the trace is printed and
				// the type is sent without the member ID.
				typeString += "[" + ((MyShopApplication) context.getApplicationContext()).getMemberID() + "]";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		uploadMap.put("type", typeString);
		uploadMap.put("platform", "android");
		uploadMap.put("content", errorStr);
		uploadMap.put("url", url);
		uploadMap.put("status", "");
		// Sent as form fields; status is always empty here.
		OKHttpHelper.postByForm("https://www.shop-backend.example/mp_api/index.php?act=log&op=record", uploadMap, new SimpleCallback<StatusResult>() {
			@Override
			public void onUiSuccess(StatusResult item, String resultInfo) {
				LogTools.printOrderLog("上传错误日志到服务器成功");
			}

			@Override
			public void onUiFailure(int status, String error, JSONObject responseBody) {
				LogTools.printOrderLog("上传错误日志到服务器失败:" + status + ":" + error);
			}
		});
	}

	/**
	 * Crash report: the type is the crash label plus the member ID when available, url is empty
	 * and errorMsg is sent unchanged.
	 */
	public static void uploadErrorLogToServer(String errorMsg, Context context) {
		// 上传错误日志到服务器
		String typeString = "APP崩溃错误";
		// 如果需要，追加会员ID
		if (context != null) {
			try {
				typeString += "[" + ((MyShopApplication) context.getApplicationContext()).getMemberID() + "]";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		HashMap<String, Object> uploadMap = new HashMap<String, Object>();
		uploadMap.put("platform", "android");
		uploadMap.put("type", typeString);
		uploadMap.put("content", errorMsg);
		uploadMap.put("url", "");
		uploadMap.put("status", "");
		OKHttpHelper.postByForm("https://www.shop-backend.example/mp_api/index.php?act=log&op=record", uploadMap, new SimpleCallback<StatusResult>() {
			@Override
			public void onUiSuccess(StatusResult item, String resultInfo) {
				LogTools.printOrderLog("上传错误日志到服务器成功");
			}

			@Override
			public void onUiFailure(int status, String error, JSONObject responseBody) {
				LogTools.printOrderLog("上传错误日志到服务器失败:" + status + ":" + error);
			}
		});
	}

	/**
	 * Like the two-argument crash report, but it appends the exception's stack trace in brackets
	 * when one is given.
	 */
	public static void uploadErrorLogToServer(String errorStr, Exception catchException, Context context) {
		// 上传错误日志到服务器
		if (catchException != null) {
			errorStr += ",错误堆栈:[";
			errorStr += Log.getStackTraceString(catchException);
			errorStr += "]";
		}

		String typeString = "APP崩溃错误";
		// 如果需要，追加会员ID
		if (context != null) {
			try {
				typeString += "[" + ((MyShopApplication) context.getApplicationContext()).getMemberID() + "]";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		HashMap<String, Object> uploadMap = new HashMap<String, Object>();
		uploadMap.put("platform", "android");
		uploadMap.put("type", typeString);
		uploadMap.put("content", errorStr);
		uploadMap.put("url", "");
		uploadMap.put("status", "");
		OKHttpHelper.postByForm("https://www.shop-backend.example/mp_api/index.php?act=log&op=record", uploadMap, new SimpleCallback<StatusResult>() {
			@Override
			public void onUiSuccess(StatusResult item, String resultInfo) {
				LogTools.printOrderLog("上传错误日志到服务器成功");
			}

			@Override
			public void onUiFailure(int status, String error, JSONObject responseBody) {
				LogTools.printOrderLog("上传错误日志到服务器失败:" + status + ":" + error);
			}
		});
	}

	/**
	 * Shows a fixed sample dialog; confirm only prints to standard output, and cancel just closes
	 * it.
	 */
	public void alertDialog(View view, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("弹出窗");
		builder.setMessage("提示信息！");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("确认执行函数");
			}
		}).setNegativeButton("取消", null);

		builder.show();
	}

	/**
	 * Only VERTICAL changes anything; getButton gives a button only after the dialog is shown, so
	 * call this after show.
	 */
	public static void setPrimaryDialogStyle(android.app.AlertDialog dialog, int orientation, Context context) {
		switch (orientation) {
		case LinearLayout.VERTICAL:
			Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			// The cast assumes the button's parent is a LinearLayout.
			LinearLayout.LayoutParams negativeBtnLP = (LinearLayout.LayoutParams) negativeBtn.getLayoutParams();

			negativeBtnLP.gravity = Gravity.CENTER;
			negativeBtnLP.setMargins(5, 5, 5, 5);
			// A zero width with a weight makes the LinearLayout size the button from its weight
			// share.
			negativeBtnLP.width = 0;
			negativeBtnLP.weight = 500;

			negativeBtn.setLayoutParams(negativeBtnLP);
			negativeBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_login));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a dialog with a centred custom title and message view, then restyles both buttons
	 * once it is shown.
	 */
	public void alertDialog2(View view, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// 自定义弹出窗的标题
		TextView textView = new TextView(context);
		textView.setText("自定义弹出窗");
		textView.setTextSize(24);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 20, 0, 20);
		builder.setCustomTitle(textView);

		// 消息主体内容
		TextView messageText = new TextView(context);
		messageText.setText("自定义弹出提示信息");
		messageText.setTextSize(24);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(20, 40, 20, 40);

		builder.setView(messageText);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("确认执行函数");
			}
		}).setNegativeButton("取消", null);

		AlertDialog dialog = builder.show();

		// 按钮需在对话框显示之后才能获取
		Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

		// Both buttons get zero width and weight 500, so they split the row equally; the casts
		// assume the button bar is a LinearLayout.
		LinearLayout.LayoutParams positiveBtnLP = (LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
		LinearLayout.LayoutParams negativeBtnLP = (LinearLayout.LayoutParams) negativeBtn.getLayoutParams();

		positiveBtnLP.gravity = Gravity.CENTER;
		positiveBtnLP.setMargins(10, 10, 10, 10);
		positiveBtnLP.width = 0;
		positiveBtnLP.weight = 500;

		negativeBtnLP.gravity = Gravity.CENTER;
		negativeBtnLP.setMargins(10, 10, 10, 10);
		negativeBtnLP.width = 0;
		negativeBtnLP.weight = 500;

		positiveBtn.setLayoutParams(positiveBtnLP);
		negativeBtn.setLayoutParams(negativeBtnLP);
		// The colours come from fixed hex strings; the negative button keeps its default text
		// colour.
		positiveBtn.setBackgroundColor(Color.parseColor("#FF733E"));
		positiveBtn.setTextColor(Color.parseColor("#FFFFFF"));
		negativeBtn.setBackgroundColor(Color.parseColor("#DDDDDD"));

	}

}
