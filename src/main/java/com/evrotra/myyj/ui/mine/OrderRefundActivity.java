/*
 * Lets a buyer file a refund request for one order item. On creation it reads the order id, item
 * id and refund type from the launching intent, then loads the refund form from the server to list
 * the goods and fill in the refund amount and quantity. A photo taken with the camera or picked
 * from the gallery is decoded for preview and handed to UploadUtil. The upload result reaches a
 * main-thread Handler, which stores the server picture path in picUrl1. The submit POST then sends
 * the ids, amount, quantity, typed reason and picUrl1, so submitting before the form load or
 * upload has answered sends the fields' starting values.
 */
package com.evrotra.myyj.ui.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.OrderRefundDetailsListViewAdapter;
import com.evrotra.myyj.bean.OrdersRefundDetailsBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.common.UploadUtil;
import com.evrotra.myyj.custom.MyListView;
import com.evrotra.myyj.ui.utils.Compressor;
import com.evrotra.myyj.ui.utils.Constantsa;
import com.evrotra.myyj.ui.utils.ImageUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buyer 退款申请
 */
public class OrderRefundActivity extends AppCompatActivity {
    /**
     * Application object cast from the application context; every request takes the login key from
     * it.
     */
    private MyShopApplication myApplication;

    private MyListView myLv_orderRefund;
    private TextView tv_orderRefund_refundPrice,tv_orderRefund_submit;
    private ImageView iv_orderRefund_image;
    /**
     * Filled from the launching intent in initView; getStringExtra gives null when the extra is
     * absent, replacing the "" default.
     */
    String order_id;
    String order_goods_id= "";

    private EditText et_orderRefund_rease ;
    /**
     * The "1" default is overwritten by the intent extra in initView, so it is what the submit
     * sends.
     */
    String refund_type = "1";
    List<OrdersRefundDetailsBean.DatasBean.GoodsBean> goodsList = new ArrayList<>();
    /**
     * refund_amount and goods_num keep these defaults until LoadOrderDetails succeeds, and the
     * submit sends whatever they hold at that moment.
     */
    String refund_amount="",goods_num="1",reason_id = "";
    private PopupWindow pop = null;
    /**
     * TAKE_PICTURE serves both as the camera activity-result code and as the camera permission
     * request code; CHOOSE_PICTURE is the gallery result code.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    int flag = 1;
    /**
     * photoUri and currentPath are set by startCamera and createPhotoFile before the camera opens
     * and are read back in onActivityResult, because the camera writes to the given file instead
     * of returning the image.
     */
    private Uri photoUri = null;
    private String currentPath = null;
    /**
     * Holds at most one picture name, because the upload handler adds only while the list is
     * empty.
     */
    private ArrayList < String > picList = new ArrayList < > ();
    /**
     * picUrl1 holds the server-relative path of the last uploaded picture and is sent as
     * refund_pic.
     */
    String picUrl1="",picUrl2="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_refund_view);
        // initView must run first: LoadOrderDetails reads order_id, order_goods_id and
        // myApplication, which initView assigns.
        initView();
        LoadOrderDetails();
    }

    private void initView() {
        //保存全局变量值
        myApplication=(MyShopApplication) getApplicationContext();
        order_goods_id = getIntent().getStringExtra("order_goods_id");
        order_id  =  getIntent().getStringExtra("order_id");
        refund_type = getIntent().getStringExtra("refund_type");

        myLv_orderRefund =  findViewById(R.id.myLv_orderRefund);
        tv_orderRefund_refundPrice = findViewById(R.id.tv_orderRefund_refundPrice);
        iv_orderRefund_image = findViewById(R.id.iv_orderRefund_image);
        tv_orderRefund_submit = findViewById(R.id.tv_orderRefund_submit);
        et_orderRefund_rease  = findViewById(R.id.et_orderRefund_rease);


        // pop is created by LoadPopup a few lines below, before the user can tap, so it is never
        // null here.
        iv_orderRefund_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.showAtLocation(iv_orderRefund_image, Gravity.BOTTOM, 0, 0);
            }
        });
        LoadPopup();
        tv_orderRefund_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadOrderRefundSubmit();
            }
        });
    }

    //提交申请退款

    private void LoadOrderRefundSubmit() {
        // Refund-submit endpoint; the action and operation are part of the URL.
        String postUrl = "https://www.shop.example/mp_api/index" +
                ".php?act=member_refund&op=refund_post";
        String key = myApplication.getLoginKey();
        String buyer_message = et_orderRefund_rease.getText().toString();

        // Logs the request with the login key masked as ***.
        Log.e("退款提交url","=="+postUrl+"&key=***"+"&order_id="+order_id+"&order_goods_id" +
                "="+order_goods_id+"&refund_amount="+refund_amount+"&goods_num="+goods_num+"&reason_id" +
                "=0"+"&buyer_message="+buyer_message+"&refund_type=1"+"&refund_pic="+picUrl1);
        // Form-encoded POST; reason_id is always sent as "0", and refund_pic is empty unless an
        // upload has finished.
        OkHttpUtils
                .post()
                .url(postUrl)
                .addParams("key",  key)
                .addParams("order_id",  order_id)
                .addParams("order_goods_id",  order_goods_id)
                .addParams("refund_amount",  refund_amount)
                .addParams("goods_num",  goods_num)
                .addParams("reason_id",  "0")
                .addParams("buyer_message",  buyer_message)
                .addParams("refund_type", refund_type )
                .addParams("refund_pic",  picUrl1)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    // Only code 200 shows the success toast and closes the screen; any other code,
                    // or a body that is not JSON, leaves the form open with no message.
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("退款提交=="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code==200){
                                Toast.makeText(OrderRefundActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    };
                });
    }

    private void LoadOrderDetails() {
        // Refund-form endpoint; the key and ids are appended to it as a query string below.
        String url = "https://www.shop.example/mp_api/index" +
                ".php?act=member_refund&op=refund_form";
        String key = myApplication.getLoginKey();
        Log.e("订单退款详情url==","=" + url+"&key=***"+"&order_id="+order_id+"&order_goods_id"+"="+order_goods_id);
        OkHttpUtils
                .get()
                .url(url+"&key="+key+"&order_id="+order_id+"&order_goods_id"+"="+order_goods_id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("订单退款详情===" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code==200){
                                // The same body is parsed again with Gson into the typed bean once
                                // the code check passes.
                                OrdersRefundDetailsBean bean = new Gson().fromJson(response, OrdersRefundDetailsBean.class);
                                // The server returns one goods object, which is wrapped in the
                                // list so the adapter shows a single row; each successful load
                                // appends another.
                                goodsList.add(bean.getDatas().getGoods());

                                myLv_orderRefund.setAdapter(new OrderRefundDetailsListViewAdapter(OrderRefundActivity.this,goodsList));
                                // The refund amount shown and later submitted is the order's
                                // order_amount, and goods_num becomes the quantity submitted.
                                tv_orderRefund_refundPrice.setText(bean.getDatas().getOrder().getOrder_amount());
                                refund_amount = bean.getDatas().getOrder().getOrder_amount();
                                goods_num = bean.getDatas().getGoods().getGoods_num();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    };
                });
    }

    private void LoadPopup() {
        // Builds the camera/gallery/cancel popup once; the click listener in initView only shows
        // it.
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus focusable and outside-touchable settings let a tap outside
        // the popup or the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // Tapping the popup's root area also dismisses it.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission this tap only asks for it under code TAKE_PICTURE; the
                // camera opens only when permission is already granted.
                if (ContextCompat.checkSelfPermission(OrderRefundActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OrderRefundActivity.this, new String[] {
                            Manifest.permission.CAMERA
                    }, TAKE_PICTURE);
                } else {
                    startCamera();
                }
                // The popup closes whichever branch ran.
                pop.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                // Loops over one permission; below Android M, or when it is already granted, the
                // gallery opens, otherwise the request is made and the click returns with the
                // popup still showing.
                for (String p: permissions) {
                    int requestCode = 101;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, requestCode);
                        return;
                    } else {
                        // 跳转到系统的图库获取图片的
                        Intent intent;
                        // Before KitKat the generic image content picker is used; from KitKat on,
                        // ACTION_PICK on the external images table.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, CHOOSE_PICTURE);
                        pop.dismiss();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }


    /**
     * Opens the camera with the output aimed at a new file; nothing happens if no app handles
     * ACTION_IMAGE_CAPTURE.
     */
    private void startCamera() {

        //创建拍照跳转

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //跳转之前必须判断是否有系统响应这个图片意图的程序


        if (intent.resolveActivity(getPackageManager()) != null) {

            //创建file文件保存相片

            File photoFile = createPhotoFile();


            if(photoFile!=null) {

                //android 7.0文件保存方式改变

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    //参数二必须跟清单文件保持一致

                    photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.evrotra.myyj.provider", photoFile);
                } else {

                    photoUri = Uri.fromFile(photoFile);
                }

                //授予相机程序对该 Uri 的写入权限

                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                // With EXTRA_OUTPUT set, the camera writes the full image to photoUri, so
                // onActivityResult works from currentPath and ignores the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);


                startActivityForResult(intent, TAKE_PICTURE);

            }

        }
    }

    private Uri getDestinationUri() {
        // Builds a URI for a millisecond-timestamped JPEG in the app's private Pictures directory.
        String fileName = String.format("winetalk_%s.jpg", System.currentTimeMillis());

        return Uri.fromFile(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName));

    }
    private File createPhotoFile() {

        File file = null;

        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // The name has one-second resolution, so two captures in the same second share a file
        // name; createNewFile leaves an existing file in place rather than failing.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");

        String timeStamp = sf.format(new Date(System.currentTimeMillis()));

        String imageName = timeStamp + ".jpg";

        try {

            file = new File(storageDir + "/" + imageName);

            file.createNewFile();

            // Recorded so that onActivityResult can compress the photo after the camera returns.
            currentPath = file.getAbsolutePath();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return file;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //然后等到你的onActivityResult里，如果用户选择图片后，进行如下操作
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    Log.e("商家入驻照相路径","返回=="+photoUri);
                    try {
                        File file;
                        // From Android R the compressed copy goes to the directory from
                        // getDownloadPath; below R it goes to the public Pictures directory.
                        // compressToFile's IOException is caught below and simply logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Compresses the file at currentPath, which createPhotoFile set before
                            // the camera started.
                            file = new Compressor(OrderRefundActivity.this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(getDownloadPath(OrderRefundActivity.this))
                                    .compressToFile(currentPath);
                        }else {
                            file = new Compressor(OrderRefundActivity.this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(
                                            Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                    .compressToFile(currentPath);
                        }
                        String path = file.getAbsolutePath();

                        String fileRealPath = file.getPath();
                        // The compressed file is decoded at full size for the preview, then its
                        // path is uploaded.
                        Bitmap bitmap = BitmapFactory.decodeFile(fileRealPath);

                        Log.e("商家入驻照相路径SAA", fileRealPath + "===" + path);

                        if (file.exists()) {
                            iv_orderRefund_image.setImageBitmap(bitmap);
                            iv_orderRefund_image.setVisibility(View.VISIBLE);

                            toUploadFile(fileRealPath);

                        } else {
                            Toast.makeText(OrderRefundActivity.this, "找不到照片", Toast.LENGTH_SHORT).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case CHOOSE_PICTURE:

                    // A gallery result without an intent returns early with no message.
                    if (data == null) {
                        return;
                    }

                    data.getData();
                    // The picked image URI comes from ShopUtil.geturi and may be null.
                    Uri imageUri = ShopUtil.geturi(data, this);

                    if (imageUri != null) {
                        Log.e("TAG", "selectedImage====" + imageUri);
                    }

                    // 用managedQuery()来获取Content URI 会与托管在 Activity 的生命周期
                    String[] projection = new String[] { MediaStore.Images.Media.DATA };
                    // The DATA column gives a file-system path for the picked image; a null URI, a
                    // null or empty cursor, or a null path all end in the "photo not found" toast.
                    Cursor cursor = imageUri == null ? null : managedQuery(imageUri, projection, null, null, null);
                    if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
                        Toast.makeText(OrderRefundActivity.this, "找不到照片", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));


                    try {
                        // Build.VERSION.SDK is the API level as a string; on Ice Cream Sandwich
                        // and later the managed cursor is left for the activity to close.
                        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "error:" + e);
                    }

                    // Decodes a reduced preview: inSampleSize 4 divides each side by 4, so a
                    // 4000×3000 photo becomes 1000×750, and RGB_565 uses two bytes a pixel, about
                    // 1.5 MB.
                    try (FileInputStream fis = new FileInputStream(path)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inTempStorage = new byte[100 * 1024];
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inSampleSize = 4;
                        options.inInputShareable = true;
                        Bitmap sampled = BitmapFactory.decodeStream(fis, null, options);
                        Bitmap preview = ImageTools.zoomBitmap(sampled, 500, 500);
                        // The original file at path is uploaded, not the reduced bitmap; the
                        // preview is shown after the upload call returns.
                        toUploadFile(path);

                        iv_orderRefund_image.setImageBitmap(preview);
                        iv_orderRefund_image.setVisibility(View.VISIBLE);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    break;

                default:

                    break;
            }


        }
    }

    /**
     * Below Android R this gives a folder under the external storage root; from R on, a directory
     * from Constantsa.SDCardConstants. Both results end in a separator.
     */
    public static String getDownloadPath(Context context) {
        String downloadPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            downloadPath = Constantsa.SDCardConstants.getDir(context) + File.separator;
        } else {
            downloadPath = Environment.getExternalStorageDirectory() + "/winetalk/";
        }
        return downloadPath;
    }
    /* 上传文件至Server的方法 */
    private void toUploadFile(String path) {
        // UploadUtil is used as a single shared instance, and each upload replaces its listener
        // with a new one.
        UploadUtil uploadUtil = UploadUtil.getInstance();

        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // The result is packed into a Message (what = UPLOAD_FILE_DONE, arg1 = response
                // code, obj = response text) and posted to handler, so the UI work runs on that
                // handler's thread.
                Message doneMessage = Message.obtain();
                doneMessage.what = UPLOAD_FILE_DONE;
                doneMessage.arg1 = responseCode;
                doneMessage.obj = message;
                handler.sendMessage(doneMessage);
            }

        });

        Map<String, String> params = new HashMap<String, String>();

        // Sends the file as form field "image" with no other parameters; the login key travels in
        // the URL's query string.
        uploadUtil.uploadFile(path, "image", "https://www.shop.example/mp_api/index.php?act=store_joinin&op=ajax_upload_image&key="+myApplication.getLoginKey(), params,OrderRefundActivity.this);
    }

    /**
     * Created during field initialisation on the thread that builds the activity, so it handles
     * messages on that thread's Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_FILE_DONE) {
                String str = "响应码：" + msg.arg1 + "响应信息：" + msg.obj + "耗时：" + UploadUtil.getRequestTime() + "秒";
                String resultInfo = (String) msg.obj;
                Log.e("TAG",msg.arg1+"resultInfo=="+resultInfo);
                // arg1 equal to 1 marks a successful upload; any other code shows the "image send
                // failed" toast.
                if (msg.arg1 == 1) {
                    try {
                        JSONObject json = new JSONObject(resultInfo);
                        // The response must carry pic_name and pic_url; if either is missing a
                        // JSONException is logged, and picUrl1 keeps its old value when pic_url is
                        // the one missing.
                        String pic_name = json.getString("pic_name");
                        // Each new upload overwrites picUrl1, so only the latest picture is
                        // submitted; the host is prefixed below so Glide can load the server copy
                        // over the local preview.
                        picUrl1 = json.getString("pic_url");
                        //glide 加载图片
                        ImageUtils.glide(OrderRefundActivity.this,"https://www.shop.example"+picUrl1,iv_orderRefund_image);
                        Log.e("TAG","picUrl1=="+picUrl1+"picUrl2=="+picUrl2);
                        if (picList.isEmpty()) {
                            picList.add(pic_name);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    Toast.makeText(OrderRefundActivity.this,"图片发送失败",Toast.LENGTH_SHORT).show();
                }

            }

            super.handleMessage(msg);
        }
    };
    /**
     * Shared message code between the upload listener and handleMessage; both must use this value
     * for the result to be handled.
     */
    protected static final int UPLOAD_FILE_DONE = 2;
}
