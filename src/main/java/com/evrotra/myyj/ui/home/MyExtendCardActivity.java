/*
 * Shows the signed-in member's promotion card. On creation it requests the card image URL from the
 * shop API with the member id and the cached token, then draws that URL into the image view
 * through Universal Image Loader. A save button copies the bitmap the image view currently holds
 * into the gallery, choosing the storage route by Android version. Storage permission is checked
 * on creation and asked for again every time the activity restarts. The result callback asks again
 * when a denial still allows a rationale.
 */
package com.evrotra.myyj.ui.home;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.common.AnimateFirstDisplayListener;
import com.evrotra.myyj.common.CacheTools;
import com.evrotra.myyj.common.DialogTools;
import com.evrotra.myyj.common.ImageTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.RequestCallBackWithLoginValidate;
import com.evrotra.myyj.common.SystemHelper;
import com.evrotra.myyj.net.OKHttpHelper;
import com.evrotra.myyj.net.base.StatusResult;
import com.evrotra.myyj.ui.utils.Permission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广名片
 */
public class MyExtendCardActivity extends BaseActivity {

    MyShopApplication myShopApplication = null;
    ImageView imageView;
    Button saveLogin;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = SystemHelper.getRoundedBitmapDisplayImageOptions(100);
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Set in onCreate; loadData builds its own local DialogTools, so its loading dialog is not
     * this instance.
     */
    DialogTools dialogTools = null;
    /**
     * The views and myShopApplication must be assigned before loadData runs, because the request
     * reads the member id from the application and its callback writes into imageView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogTools = new DialogTools(this, MyExtendCardActivity.class);
        setContentView(R.layout.layout_my_extend_card);
        imageView=findViewById(R.id.id_img_my_extend_card);
        saveLogin=findViewById(R.id.saveLogin);
        myShopApplication = (MyShopApplication) getApplicationContext();
        setCommonHeader("我的名片");
        loadData();

       // The card request is already issued by this point, before any permission prompt can
       // appear.
       boolean permission = Permission.isPermissionGranted(MyExtendCardActivity.this);

        if (!permission) {
            Log.i("PERMISSION", "请求权限");
            //第一次申请权限
            Permission.checkPermission(MyExtendCardActivity.this);
        }
        saveLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is read from the view at the moment of the click, so the saved
                // picture is whatever the image loader has drawn by then.
                Log.e("我的名片保存","=="+imageView);
                Log.e("我的名片保存","=="+ImageTools.getBitmapByImageView(imageView));
                // Android 10 及以上不能直接写外部存储，走单独的保存方式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    // A successful save reuses the failure-dialog helper just to show the success
                    // text; when the save method returns false, no message is shown here.
                    if (ImageTools.saveImage29(MyExtendCardActivity.this, ImageTools.getBitmapByImageView(imageView))) {
                        DialogTools.showRequestFailedDialog("保存成功！", MyExtendCardActivity.this);
                    }
                } else{
                    if (ImageTools.saveImageToGallery(MyExtendCardActivity.this, ImageTools.getBitmapByImageView(imageView))) {
                        DialogTools.showRequestFailedDialog("保存成功！", MyExtendCardActivity.this);
                    }
                }
            }
        });

    }

    /**
     * 重新申请权限
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on each return from a stopped state, so a permission still missing then is asked
        // for again.
        Permission.checkPermission(MyExtendCardActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Only results for Permission.REQUEST_CODE are handled; every other code is ignored.
            case Permission.REQUEST_CODE:
                // 有任一权限被拒绝则重新申请，永久拒绝的除外
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.e("Permission", "授权失败！");
                        // A permission denied for good is refused again at once, without a dialog,
                        // so asking for it again would only loop.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MyExtendCardActivity.this, permissions[i])) {
                            Permission.checkPermission(MyExtendCardActivity.this);
                        }
                        // Returning after the first denial means one denial triggers one new
                        // request at most. An empty result array, as when the dialog is dismissed,
                        // skips the loop and asks nothing.
                        return;
                    }
                }
                // Reached only when every entry in grantResults is granted, and nothing further is
                // done then.
                break;
            default:
                break;
        }
    }

    /**
     * Posts the member id and the cached token as a form. On success, the JSON field "datas" is
     * used as the image URL; optString gives an empty string when that field is absent. The
     * loading dialog is closed on both the success path and the failure path.
     */
    public void loadData() {
        DialogTools dialogTools = new DialogTools(this, getClass());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", myShopApplication.getMemberID());
        params.put("token", CacheTools.getAppCacheByKey(this,"token"));
      String url = "https://www.shop.example/mp_api/index.php?act=connect&op=my_qrcode";
        dialogTools.showLoadingDialog("");
        // Kept because inside the anonymous callback, this refers to the callback, while the
        // dialog helpers need the activity.
        MyExtendCardActivity curObj = this;
        OKHttpHelper.postByForm(url, params, new RequestCallBackWithLoginValidate<StatusResult>(this) {

            @Override
            public void onUiSuccess(StatusResult statusResult, String jsonStr) {
                dialogTools.closeLoadingDialog();
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    imageLoader.displayImage(jsonObject.optString("datas"), imageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported together with its URL and raw
                    // text.
                    DialogTools.showDoFailedDialog(e.getMessage(), curObj, url, jsonStr);

                }
            }

            @Override
            public void onUiFailure(int statusCode, String errMsg, JSONObject jsonObject) {
                dialogTools.closeLoadingDialog();
                DialogTools.showRequestFailedDialog(errMsg, curObj, url);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }



}
