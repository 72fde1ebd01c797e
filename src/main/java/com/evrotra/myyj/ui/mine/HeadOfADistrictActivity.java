/*
 * Collects an application for the district-head level (area_lelve "区长"): name, phone,
 * province/city/area ids and front and back ID-card images, which are posted to the authstep1
 * endpoint. On start it loads the member's earlier application from getGroup and fills in the form
 * when that record's level is 区长. Tapping either card image sets flag to 1 or 2 and opens a popup
 * that offers the camera or the gallery. The chosen picture is previewed and uploaded through
 * UploadUtil, and the upload result comes back through the handler, which stores the returned
 * pic_url in picUrl1 or picUrl2. Submit reads the two text fields and sends whatever ids and
 * picture paths are held at that moment.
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
import android.text.TextUtils;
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
import com.evrotra.myyj.bean.AuthStepBean;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopUtil;
import com.evrotra.myyj.common.UploadUtil;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//区长
public class HeadOfADistrictActivity extends AppCompatActivity {
    private ImageView iv_headOfADistrict_back;
    private MyShopApplication myApplication;
    private EditText et_headOfADistrict_name,et_headOfADistrict_phone;
    private TextView tv_headOfADistrict_province;
    /**
     * Region ids start as "-1" and are replaced by the address dialog or by the getGroup prefill;
     * submit sends them unchanged, so the server receives "-1" when neither has happened.
     */
    private String province_id = "-1";
    private String city_id = "-1";
    private String area_id = "-1";
    private NCAddressDialog myAddressDialog;
    private ImageView iv_headOfADistrict_identityCardAvatar,iv_headOfADistrict_identityCardAvatarFan;
    /**
     * Built in LoadPopup, which initView calls after registering the image click listeners; those
     * listeners only use pop when clicked, so it exists by then.
     */
    private PopupWindow pop = null;
    /**
     * Which card the next picture belongs to: 1 is the front (sfz_front), 2 the back (sfz_back);
     * set by the image clicks, read in onActivityResult and captured per upload in toUploadFile.
     */
    int flag=1;
    /**
     * Read from the EditTexts only when submit is pressed, so edits made after that are not sent.
     */
    private String t_name="",phone="";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they share
     * no namespace with the handler's message code below.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Content Uri on API 24 and up, file Uri below; handed to the camera as EXTRA_OUTPUT.
     */
    private Uri photoUri = null;
    /**
     * Absolute path of the empty file made before the camera starts; the TAKE_PICTURE result reads
     * it back as the compression source.
     */
    private String currentPath = null;
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * Server-relative image paths: prefixed with the host only for display, sent raw as sfz_front
     * and sfz_back.
     */
    String picUrl1="",picUrl2="";
    /**
     * Used as Message.what between the upload listener and the handler.
     */
    protected static final int UPLOAD_FILE_DONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_head_of_a_district_view);
        initView();
    }

    /**
     * Finds the views and wires the listeners, then builds the popup and finally starts the
     * asynchronous prefill request.
     */
    private void initView() {
        myApplication = (MyShopApplication) getApplicationContext();
        iv_headOfADistrict_back = findViewById(R.id.iv_headOfADistrict_back);
        iv_headOfADistrict_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_headOfADistrict_name = findViewById(R.id.et_headOfADistrict_name);
        et_headOfADistrict_phone = findViewById(R.id.et_headOfADistrict_phone);
        tv_headOfADistrict_province = findViewById(R.id.tv_headOfADistrict_province);
        iv_headOfADistrict_identityCardAvatar =findViewById(R.id.iv_headOfADistrict_identityCardAvatar);
        iv_headOfADistrict_identityCardAvatarFan = findViewById(R.id.iv_headOfADistrict_identityCardAvatarFan);
        findViewById(R.id.tv_headOfADistrict_toExamine_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is captured here, just before the request is built, so LoadShenHe always
                // sends the latest field values.
                t_name = et_headOfADistrict_name.getText().toString();
                phone = et_headOfADistrict_phone.getText().toString();
                LoadShenHe();
            }
        });
        //省市县弹窗布局
        myAddressDialog = new NCAddressDialog(HeadOfADistrictActivity.this);
        //省市县弹窗
        tv_headOfADistrict_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.show();
            }
        });
        //省市县确认地址
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {

            @Override
            public void onAddressDialogConfirm(String provinceid, String cityId, String areaId, String info) {
                // These replace any ids filled in from the saved application, so the submitted ids
                // follow the last choice made in the dialog.
                province_id = provinceid;
                city_id = cityId;
                area_id = areaId;
                tv_headOfADistrict_province.setText(info);
            }

            @Override
            public void onAddressDialogConfirma(String provinceid, String info) {

            }
        });

        //第一张
        iv_headOfADistrict_identityCardAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag is set before the popup opens so the picture result lands on this card.
                flag=1;
                pop.showAtLocation(iv_headOfADistrict_identityCardAvatar, Gravity.BOTTOM, 0, 0);
            }
        });
        //第二张
        iv_headOfADistrict_identityCardAvatarFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag=2;
                pop.showAtLocation(iv_headOfADistrict_identityCardAvatarFan, Gravity.BOTTOM, 0, 0);
            }
        });
        LoadPopup();
        // The reply arrives later; if it matches the 区长 level it overwrites whatever the user has
        // typed by then.
        LoadToAuthenticate();
    }

    //认证审核
    private void LoadToAuthenticate() {
        // Asks the server for the member's saved application using the login key; on code 200 the
        // body is parsed into AuthStepBean, otherwise datas is read as a JSON object and its error
        // text is shown.
        Log.e("认证审核url", "==https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup");
        OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup")
                .addParams("key", myApplication.getLoginKey())
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("认证审核e==" + e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e("认证审核==" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    //提交状态
                    int status = object.getInt("code");
                    if (status == 200) {
                        AuthStepBean bean = new Gson().fromJson(response, AuthStepBean.class);
                        if (bean.getCode() == 200) {
                            // Only a record of the 区长 level fills this form; a record of any other
                            // level leaves the defaults in place.
                            if(bean.getDatas().getArea_lelve().equals("区长")){
                                et_headOfADistrict_name.setText(bean.getDatas().getT_name());
                                et_headOfADistrict_phone.setText(bean.getDatas().getPhone());
                                province_id = bean.getDatas().getMember_provinceid();
                                city_id = bean.getDatas().getMember_cityid();
                                area_id = bean.getDatas().getMember_areaid();
                                tv_headOfADistrict_province.setText(bean.getDatas().getMember_provincename()+" "+bean.getDatas().getMember_cityname()+" "+bean.getDatas().getMember_areaname());
                                // Each image is loaded only when its saved path is non-empty,
                                // while picUrl1 and picUrl2 below are assigned either way, so an
                                // empty saved path stays empty.
                                if (!TextUtils.isEmpty(bean.getDatas().getSfz_front())) {
                                    ImageUtils.glide(HeadOfADistrictActivity.this, "https://www.shop.example" + bean.getDatas().getSfz_front(), iv_headOfADistrict_identityCardAvatar);
                                }
                                if (!TextUtils.isEmpty(bean.getDatas().getSfz_back())) {
                                    ImageUtils.glide(HeadOfADistrictActivity.this, "https://www.shop.example" + bean.getDatas().getSfz_back(), iv_headOfADistrict_identityCardAvatarFan);
                                }
                                // Keeping the saved paths lets a resubmit without new photos send
                                // the images already on the server.
                                picUrl1 = bean.getDatas().getSfz_front();
                                picUrl2 = bean.getDatas().getSfz_back();
                            }
                        }
                    } else {
                        JSONObject datas = new JSONObject(object.getString("datas"));
                        Toast.makeText(HeadOfADistrictActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //身份证为处理pop
    private void LoadPopup() {
        // The popup is created once and reused for both cards; flag tells the result which card it
        // was for.
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set together with focusable and outside-touchable so a touch outside the
        // window or the back key closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // A tap on the content's root area closes the popup as well.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera permission is missing, this tap only requests it with code 0 and
                // closes the popup; startCamera runs only on a tap made while the permission is
                // held.
                if (ContextCompat.checkSelfPermission(HeadOfADistrictActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HeadOfADistrictActivity.this, new String[]{
                            Manifest.permission.CAMERA}, 0);
                } else {
                    startCamera();
                }
                pop.dismiss();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop covers one permission: the first one not granted on API 23 and up is
                // requested with code 101 and the method returns with the popup still open; below
                // API 23 the check is skipped.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                for (String permission : permissions) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && HeadOfADistrictActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        HeadOfADistrictActivity.this.requestPermissions(permissions, 101);
                        return;
                    } else {
                        //已经有权限
                        Intent intent;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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


    private void LoadShenHe() {
        // Logs the request parameters as a query string, while the call below sends them as form
        // fields.
        Log.e("认证审核url", "==https://www.shop.example/mp_api/index.php?act=member_extend&op=authstep1" + "?t_name=" + t_name+"&phone="+phone+
                "&member_provinceid="+province_id  + "&member_areaid=" + area_id
                + "&member_cityid=" + city_id  + "&sfz_front=" + picUrl1 + "&sfz_back=" + picUrl2);
        // Sends the form as it stands with area_lelve fixed to 区长 and add_info, mark and parent_id
        // empty; checking the values is left to the server, whose error text is shown as a toast.
        OkHttpUtils.post().url("https://www.shop.example/mp_api/index.php?act=member_extend&op=authstep1")
                .addParams("key", myApplication.getLoginKey())
                .addParams("sfz_front", picUrl1)
                .addParams("sfz_back", picUrl2)
                .addParams("t_name", t_name)
                .addParams("phone", phone)
                .addParams("member_provinceid", province_id)
                .addParams("member_areaid", area_id)
                .addParams("member_cityid", city_id)
                .addParams("area_lelve", "区长")
                .addParams("add_info", "")
                .addParams("mark", "")
                .addParams("parent_id", "")
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("认证审核e==" + e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e("认证审核==" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    //提交状态
                    int status = object.getInt("code");
                    // On success the msg is shown, the audit screen opens and this activity
                    // finishes, so back does not return to the form.
                    if (status == 200) {
                        JSONObject datas = new JSONObject(object.getString("datas"));
                        Toast.makeText(HeadOfADistrictActivity.this, datas.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(HeadOfADistrictActivity.this, CertificationAuditActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        JSONObject datas = new JSONObject(object.getString("datas"));
                        Toast.makeText(HeadOfADistrictActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Does nothing if no app handles the capture intent or the photo file could not be made;
     * otherwise the camera writes its full-size image into that file.
     */
    private void startCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createPhotoFile();
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // This authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.evrotra.myyj.provider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                // Grants the camera app write access to the content Uri so it can store the
                // picture there.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(captureIntent, TAKE_PICTURE);
            }
        }
    }

    /**
     * Builds a file Uri in the app's pictures directory named winetalk_ followed by the current
     * milliseconds and .jpg.
     */
    private Uri getDestinationUri() {
        String fileName = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName));
    }

    /**
     * Names the file with a 14-digit second-resolution timestamp plus .jpg, so two captures within
     * the same second reuse one file. If createNewFile throws, the File is still returned but
     * currentPath keeps its previous value.
     */
    private File createPhotoFile() {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = timeStampFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
        File photoFile = null;
        try {
            photoFile = new File(storageDir + "/" + filename);
            photoFile.createNewFile();
            currentPath = photoFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or picker leaves the previews and picture
        // paths as they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    Log.e("商家入驻照相路径", "返回==" + photoUri);
                    try {
                        File file = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // The compressed copy, not the original at currentPath, is previewed
                            // and uploaded. Compression reads currentPath, which createPhotoFile set
                            // before the camera was launched.
                            file = new Compressor(this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(getDownloadPath(this)).compressToFile(currentPath);

                        } else {
                            // Below API 30 the compressed copy goes to the public Pictures
                            // directory instead of getDownloadPath.
                            file = new Compressor(this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(Environment
                                            .getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES)
                                            .getAbsolutePath())
                                    .compressToFile(currentPath);
                        }
                        String absolutePath = file.getAbsolutePath();
                        String filePath = file.getPath();
                        // The preview bitmap is decoded from the compressed copy, not from the
                        // original capture.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        Log.e("商家入驻照相路径SAA", filePath + "===" + absolutePath);
                        if (file.exists()) {
                            if (flag==1) {
                                iv_headOfADistrict_identityCardAvatar.setImageBitmap(bitmap);
                                iv_headOfADistrict_identityCardAvatar.setVisibility(View.VISIBLE);
                            } else if(flag==2) {
                                iv_headOfADistrict_identityCardAvatarFan.setImageBitmap(bitmap);
                                iv_headOfADistrict_identityCardAvatarFan.setVisibility(View.VISIBLE);
                            }
                            // The upload runs asynchronously; picUrl1 or picUrl2 changes only when
                            // the handler receives a success result.
                            toUploadFile(filePath);
                        } else {
                            Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case CHOOSE_PICTURE:
                    // Null data means the picker returned nothing, and nothing changes.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // ShopUtil.geturi's result replaces the Uri read on the line above, so
                        // only that result is queried.
                        selectedImage = ShopUtil.geturi(data, this);
                        if (selectedImage != null) {
                            Log.e("TAG", "selectedImage====" + selectedImage);
                        }
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Reads the file path from the DATA column; a missing cursor, an empty
                        // result or a null path all end in the 找不到照片 toast.
                        Cursor cursor = selectedImage == null ? null : managedQuery(selectedImage, filePathColumn, null, null, null);
                        if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(filePathColumn[0]))) {
                            Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imagePath = cursor.getString(columnIndex);
                        try {
                            // The cursor is closed here only below ICE_CREAM_SANDWICH; from that
                            // level on, a cursor from managedQuery is left to the activity to
                            // manage.
                            if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            Log.e("TAG", "error:" + e);
                        }
                        // The stream is closed by try-with-resources, and an IOException while
                        // opening or decoding skips both the preview and the upload.
                        try (FileInputStream fis = new FileInputStream(imagePath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inTempStorage = new byte[100 * 1024];
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inPurgeable = true;
                            // inSampleSize 4 shrinks each side to a quarter, e.g. 4000x3000
                            // decodes to 1000x750, and RGB_565 uses 2 bytes per pixel, before the
                            // bitmap is zoomed to 500x500 for the preview.
                            options.inSampleSize = 4;
                            options.inInputShareable = true;

                            Bitmap bm = BitmapFactory.decodeStream(fis, null, options);
                            bm = ImageTools.zoomBitmap(bm, 500, 500);
                            // The original gallery file at imagePath is uploaded, not the reduced
                            // preview bitmap.
                            toUploadFile(imagePath);
                            if (flag==1) {
                                iv_headOfADistrict_identityCardAvatar.setImageBitmap(bm);
                                iv_headOfADistrict_identityCardAvatar.setVisibility(View.VISIBLE);
                            } else if(flag==2) {
                                iv_headOfADistrict_identityCardAvatarFan.setImageBitmap(bm);
                                iv_headOfADistrict_identityCardAvatarFan.setVisibility(View.VISIBLE);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * From API 30 the directory comes from Constantsa.SDCardConstants with a trailing separator;
     * below that it is the winetalk folder at the external storage root.
     */
    public static String getDownloadPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Constantsa.SDCardConstants.getDir(context) + File.separator;
        } else {
            return Environment.getExternalStorageDirectory() + "/winetalk/";
        }
    }

    //图片上传
    private void toUploadFile(String picPath) {
        // A new listener is set on each call, and it posts the result to the handler rather than
        // touching views from the upload callback.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Capturing flag here keeps the result tied to this card even if the other card is tapped
        // before the upload ends; e.g. a front upload still posts arg2 1 after flag becomes 2.
        final int slot = flag;
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

            @Override
            public void onUploadDone(int responseCode, String message) {
                Message msg = Message.obtain();
                msg.what = UPLOAD_FILE_DONE;
                msg.arg1 = responseCode;
                msg.arg2 = slot;
                msg.obj = message;
                // The handler was created with the activity, so its handleMessage runs on the main
                // thread, where the views may be updated.
                handler.sendMessage(msg);
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }
        });

        Map<String, String> params = new HashMap<String, String>();
        // Sends the file as form field "image" to the upload endpoint, with the login key in the
        // query and no extra parameters.
        uploadUtil.uploadFile(picPath, "image", "https://www.shop.example/mp_api/index.php?act=store_joinin&op=ajax_upload_image&key=" + myApplication.getLoginKey(), params, HeadOfADistrictActivity.this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:
                    String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj +
                            "耗时：" + UploadUtil.getRequestTime() + "秒";
                    String resultInfo = (String) msg.obj;
                    Log.e("TAG", msg.arg1 + "resultInfo==" + resultInfo);
                    // arg1 of 1 is taken as success, and the body must be JSON with pic_name and
                    // pic_url; any other code shows the failure toast.
                    if (msg.arg1 == 1) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultInfo);
                            String picName = jsonObj.getString("pic_name");
                            // arg2 is flag as it was when the upload started, so the returned
                            // pic_url goes to the card the picture was taken for.
                            if (msg.arg2==1) {
                                picUrl1 = jsonObj.getString("pic_url");
                                ImageUtils.glide(HeadOfADistrictActivity.this, "https://www.shop.example" + picUrl1, iv_headOfADistrict_identityCardAvatar);
                            } else if(msg.arg2==2) {
                                picUrl2 = jsonObj.getString("pic_url");
                                ImageUtils.glide(HeadOfADistrictActivity.this, "https://www.shop.example" + picUrl2, iv_headOfADistrict_identityCardAvatarFan);
                            }
                            Log.e("TAG", "picUrl1==" + picUrl1 + "picUrl2==" + picUrl2);
                            // Only the first pic_name ever received is kept, so a second upload
                            // does not add to the list.
                            if (picList.isEmpty()) {
                                picList.add(picName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the previous picUrl stays, so a submit afterwards sends the
                        // earlier image path or an empty one.
                        Toast.makeText(HeadOfADistrictActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
