/*
 * Shows the welcome layout, waits one second, then reads the "isFirstRun" flag from the "share"
 * preferences. A returning user goes straight to nextStep. A first-time user gets an agreement
 * dialog with tappable links to the service agreement and privacy policy, shown in
 * WebViewCommonActivity; declining opens a second confirmation dialog, whose decline finishes the
 * activity. nextStep records privacy consent for the map and location SDKs, creates the app cache
 * directory and runs the update check, whose callback clears the first-run flag and, one second
 * later, opens MainFragmentManager through mHandler.
 */
package com.evrotra.myyj;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.LogTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.UpdateManagerTools;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Key read by isFirstEnter from the "my_pref" file; any stored value other than "false" (case
     * ignored) counts as a first entry.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    /**
     * Compared in onActivityResult, where both the granted and the refused outcome rerun
     * showNextScreen.
     */
    private static final int REQUEST_CODE_DRAW_OVERLAY = 101;
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    MyShopApplication myApplication = null;
    private static final int SWITCH_GUIDACTIVITY = 1001;
    /**
     * The only message code mHandler acts on: it opens the main screen and closes this one.
     */
    private static final int SWITCH_MAINACTIVITY = 1000;


    /**
     * Kept as fields so the button listeners can dismiss their own dialog. The buttons can only be
     * clicked after the dialog is shown, so the field is set by then.
     */
    private AlertDialog agreementDialog,confirmDialog;
    private Button btn_ok,btn_ok1;
    private Button btn_cancel,btn_cancel1;
    private TextView agreement_content,agreement_content1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_view);
        // Posting on mHandler rather than a new Handler lets onDestroy's
        // removeCallbacksAndMessages(null) cancel this delay as well.
        mHandler.postDelayed(this::showNextScreen, 1000);
    }

    /**
     * 显示下一个界面
     */
    private void showNextScreen() {
        //如果是第一次登录
        SharedPreferences sp=getSharedPreferences("share",MODE_PRIVATE);
        // Defaults to true, so a missing key (fresh install or cleared data) counts as a first
        // run. Only enterSystem writes false, so a user who quits from the confirmation dialog
        // sees the agreement again on the next launch.
        boolean isFirst=sp.getBoolean("isFirstRun",true);
        Log.e("判读是否第一次登录：",isFirst+"");
        if(!isFirst) { //非首次登录
            nextStep(); //下一步
            return;
        }

        LinearLayout inflate_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_in_agreement, null);
        agreement_content = inflate_layout.findViewById(R.id.agreement_content);
        btn_ok=inflate_layout.findViewById(R.id.btn_ok);
        btn_cancel=inflate_layout.findViewById(R.id.btn_cancel);
        // The final text is built in order: this intro, the service-agreement link, "和", the
        // privacy-policy link, then the closing sentence.
        agreement_content.setText("     你可阅读");

        SpannableString serviceAgreement = new SpannableString("《服务协议》");
        // The span runs from 0 to the string's full length, so a tap anywhere on the bracketed
        // title opens the page.
        serviceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogTools.printErrorLog("点击");
                Intent intent=new Intent(WelcomeActivity.this, WebViewCommonActivity.class);
                intent.putExtra("url","https://www.shop.example/m/tmpl/member/document.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primary_color));
                ds.setUnderlineText(false);

            }
        }, 0, serviceAgreement.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement_content.append(serviceAgreement);
        agreement_content.append("和");

        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogTools.printErrorLog("点击");
                Intent intent=new Intent(WelcomeActivity.this, WebViewCommonActivity.class);
                intent.putExtra("url","https://www.shop.example/m/tmpl/member/privacy_policy.html");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primary_color));
                ds.setUnderlineText(false);

            }
        }, 0, privacyPolicy.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement_content.append(privacyPolicy);
        agreement_content.append("了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans and
        // the links would do nothing.
        agreement_content.setMovementMethod(LinkMovementMethod.getInstance());

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.dismiss();
                // Below API 23, checkPermission always returns true. On API 23 and up, a missing
                // permission leads to request code 100, and onRequestPermissionsResult then calls
                // nextStep whatever the user chose.
                if (checkPermission()) {
                    nextStep();//下一步
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 100);
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消按钮处理
                agreementDialog.dismiss();
                // Declining does not quit at once; the user gets a second dialog that warns the
                // app will close.
                dialog_confirm();


            }
        });

        // The returned dialog is stored so the OK and cancel listeners above can dismiss it.
        agreementDialog =DialogTools.showDiyDialogWithReturn(this, inflate_layout, 1.2);
    }

    private void dialog_confirm(){

        // Same layout pattern as the first dialog, using a separate layout and ids suffixed with
        // 1.
        LinearLayout inflate_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_in_agreement_confirm, null);
        agreement_content1 = inflate_layout.findViewById(R.id.agreement_content1);
        btn_ok1=inflate_layout.findViewById(R.id.btn_ok1);
        btn_cancel1=inflate_layout.findViewById(R.id.btn_cancel1);
        agreement_content1.setText("     进入应用前，你需先同意 ");


        SpannableString serviceAgreement = new SpannableString("《服务协议》");
        serviceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogTools.printErrorLog("点击");
                Intent intent=new Intent(WelcomeActivity.this, WebViewCommonActivity.class);
                intent.putExtra("url","https://www.shop.example/m/tmpl/member/document.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primary_color));
                ds.setUnderlineText(false);

            }
        }, 0, serviceAgreement.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement_content1.append(serviceAgreement);
        agreement_content1.append("和");

        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogTools.printErrorLog("点击");
                Intent intent=new Intent(WelcomeActivity.this, WebViewCommonActivity.class);
                intent.putExtra("url","https://www.shop.example/m/tmpl/member/privacy_policy.html");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primary_color));
                ds.setUnderlineText(false);

            }
        }, 0, privacyPolicy.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement_content1.append(privacyPolicy);
        agreement_content1.append("，否则将退出应用。");

        agreement_content1.setMovementMethod(LinkMovementMethod.getInstance());

        btn_ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
               // Accepting here goes straight to nextStep and skips the permission check that the
               // first dialog's OK button performs.
               nextStep(); //下一步
            }
        });
        btn_cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消按钮处理
                confirmDialog.dismiss();
               // Only this activity finishes. isFirstRun stays true, so the agreement flow repeats
               // on the next launch.
               finish();


            }
        });
        confirmDialog = DialogTools.showDiyDialogWithReturn(this, inflate_layout, 1.2);
    }

    private void nextStep(){


        // Consent is registered before initialize, and the coordinate type BD09LL is set after it;
        // the location client's consent is set separately below.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // 百度定位
        LocationClient.setAgreePrivacy(true);


        // The cast throws ClassCastException unless the manifest's application class is
        // MyShopApplication.
        myApplication = (MyShopApplication) getApplicationContext();
        myApplication.createCacheDir();
        // enterSystem runs only when the update tool calls nextAction; until it does, the user
        // stays on the welcome screen.
        new UpdateManagerTools(this).checkUpdate(new UpdateManagerTools.callBack() {
            @Override
            public void nextAction() {
                enterSystem();
            }
        });
    }

    private void enterSystem(){
        SharedPreferences sp=getSharedPreferences("share",MODE_PRIVATE);
        boolean isFirst=sp.getBoolean("isFirstRun",true);
        Log.e("判读是否第一次登录：",""+isFirst);
        SharedPreferences.Editor ed=sp.edit();
        // commit writes synchronously, so the flag is saved before the main screen is scheduled
        // and a quick restart will not show the agreement again.
        if(isFirst){  //第一次登录
            ed.putBoolean("isFirstRun",false);
            ed.commit();
        }
        // A second one-second pause: a returning user waits about two seconds in total, plus
        // however long the update check takes.
        mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY,1000);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, here the
     * main thread, so handleMessage can start activities.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, MainFragmentManager.class);
                    // An empty JPUSH extra is always passed to MainFragmentManager from this path.
                    intent.putExtra("JPUSH","");
                    startActivity(intent);
                    // Finishing here removes the welcome screen from the back stack, so Back from
                    // the main screen does not return to it.
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Left before the next screen was decided or opened: neither comes.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns false for a null context or a null or empty class name. Otherwise a missing key
     * reads as "" and gives true; only a stored "false" gives false.
     */
    private boolean isFirstEnter(Context context, String className) {
        if (context == null || className == null
                || "".equalsIgnoreCase(className))
            return false;
        String guideValue = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
        return !guideValue.equalsIgnoreCase("false");

    }

    /**
     * 动态权限（6.0以上）
     **/
    private static String[] permissions = new String[]{
            Manifest.permission.INTERNET,
    };

    /**
     * Starts at true, so below API 23, or with an empty array, the result is true. The loop stops
     * at the first permission that is not granted.
     */
    private boolean checkPermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                }
                if (!granted) {
                    break;
                }
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The OK button's request uses code 100, which lands in the else branch below.
        LogTools.printErrorLog("权限申请回调：" + requestCode);
        // This branch handles the install-packages request code defined in UpdateManagerTools;
        // each refused result shows its own toast.
        if (requestCode == UpdateManagerTools.INSTALL_PACKAGES_REQUESTCODE) {
            for (int i : grantResults) {
                LogTools.printErrorLog("权限：" + i);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在权限页面中 设置允许安装未知应用权限", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "需要相关权限才能正常使用", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Runs for both request codes and after a refusal too, so a denial only produces toasts
        // and never stops the flow.
        nextStep();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches restart showNextScreen; the overlay result only decides whether the
        // failure toast appears. Below API 23, nothing happens.
        if (requestCode == REQUEST_CODE_DRAW_OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
                    showNextScreen();
                } else {
                    showNextScreen();
                }
            }
        }
    }
}
