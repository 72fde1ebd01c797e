/*
 * Collects an applicant's details (name, phone, province/city/area, street address, front and back
 * ID-card pictures and a chosen superior) and posts them to the server as one application. On
 * creation it wires the views, builds the picture-source popup and asks the server for any
 * existing record, which fills the form when its level matches the one this screen submits. The
 * address dialog sets the three area ids, and the superior lookup sends those ids and lists the
 * results in a popup whose pick sets parent_id. Camera or gallery pictures are shown at once and
 * uploaded; a Handler stores each returned server path in picUrl1 or picUrl2, and the submit sends
 * them along with the typed fields.
 */
package com.evrotra.myyj.ui.mine;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evrotra.myyj.adapter.ChiefOfTheStaffQZListViewAdapter;
import com.evrotra.myyj.adapter.StoreSelfPickupListViewAdapter;
import com.evrotra.myyj.bean.AuthStepBean;
import com.evrotra.myyj.bean.GetGroupLinkBean;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in fields written by callbacks at different times: area ids by the dialog or
 * prefill, parent_id by the list popup or prefill, picture paths by the upload handler. The submit
 * then reads all of them together.
 */
public class ChiefOfTheStaffActivity extends AppCompatActivity {
    private ImageView iv_chiefOfTheStaff_back;
    private TextView tv_chiefOfTheStaff_selectQZ;
    private View view_chiefOfTheStaff_line;
    private LinearLayout ll_chiefOfTheStaff_qz;
    private TextView tv_chiefOfTheStaff_QzName;
    private TextView tv_chiefOfTheStaff_QzPhone;
    private EditText et_chiefOfTheStaff_name;
    private EditText et_chiefOfTheStaff_phone;
    private TextView tv_chiefOfTheStaff_province;
    private EditText et_chiefOfTheStaff_street;
    private ImageView iv_chiefOfTheStaff_identityCardAvatar;
    private ImageView iv_chiefOfTheStaff_identityCardAvatarFan;

    /**
     * "-1" marks an area not yet chosen. It is sent as-is by both the superior lookup and the
     * submit until the address dialog or the prefill replaces it.
     */
    private String province_id = "-1";//省
    private String city_id = "-1";//市
    private String area_id = "-1";//区
    private NCAddressDialog myAddressDialog;

    /**
     * Created by LoadPopup at the end of initView and shared by both ID-card images. It is
     * non-null by the time any click can arrive, because clicks only come after onCreate returns.
     */
    private PopupWindow pop = null;
    /**
     * Which ID-card side the next picture is for: 1 is the front, 2 the back. Set by the two image
     * clicks and read again when the picture's upload starts.
     */
    int flag = 1;
    private MyShopApplication myApplication;

    /**
     * Stays empty until a row is picked in the superior list or the existing record supplies it.
     * It is posted as parent_id on submit.
     */
    private String parent_id = "";

    /**
     * These three are copied from their edit texts only when submit is tapped, just before
     * LoadShenHe reads them.
     */
    private String t_name = "";
    private String phone = "";
    private String add_info = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chief_of_the_staff_view);
        initView();
    }

    private void initView() {
        // The cast needs the manifest's application class to be MyShopApplication. It supplies the
        // login key that every request here sends.
        myApplication = (MyShopApplication) getApplicationContext();
        iv_chiefOfTheStaff_back = findViewById(R.id.iv_chiefOfTheStaff_back);
        iv_chiefOfTheStaff_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_chiefOfTheStaff_selectQZ = findViewById(R.id.tv_chiefOfTheStaff_selectQZ);
        view_chiefOfTheStaff_line = findViewById(R.id.view_chiefOfTheStaff_line);
        ll_chiefOfTheStaff_qz = findViewById(R.id.ll_chiefOfTheStaff_qz);
        tv_chiefOfTheStaff_QzName = findViewById(R.id.tv_chiefOfTheStaff_QzName);
        tv_chiefOfTheStaff_QzPhone = findViewById(R.id.tv_chiefOfTheStaff_QzPhone);
        et_chiefOfTheStaff_name = findViewById(R.id.et_chiefOfTheStaff_name);
        et_chiefOfTheStaff_phone = findViewById(R.id.et_chiefOfTheStaff_phone);
        tv_chiefOfTheStaff_province = findViewById(R.id.tv_chiefOfTheStaff_province);
        et_chiefOfTheStaff_street = findViewById(R.id.et_chiefOfTheStaff_street);
        iv_chiefOfTheStaff_identityCardAvatar = findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatar);
        iv_chiefOfTheStaff_identityCardAvatarFan = findViewById(R.id.iv_chiefOfTheStaff_identityCardAvatarFan);
        TextView tv_chiefOfTheStaff_toExamine_submit = findViewById(R.id.tv_chiefOfTheStaff_toExamine_submit);

        tv_chiefOfTheStaff_toExamine_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoadShenHe reads fields, not views, so the current texts must be copied first.
                t_name = et_chiefOfTheStaff_name.getText().toString();
                phone = et_chiefOfTheStaff_phone.getText().toString();
                add_info = et_chiefOfTheStaff_street.getText().toString();
                LoadShenHe();
            }
        });

        //选择省、市、区
        myAddressDialog = new NCAddressDialog(ChiefOfTheStaffActivity.this);
        // One dialog instance is created once and reused on every tap.
        tv_chiefOfTheStaff_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.show();
            }
        });
        //获取省ID回调
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirm(String provinceid, String cityId, String areaId, String areaInfo) {
                // A confirm replaces all three ids at once and shows the dialog's text for the
                // chosen area.
                province_id = provinceid;
                //取得市ID
                city_id = cityId;
                //区ID
                area_id = areaId;
                tv_chiefOfTheStaff_province.setText(areaInfo);
            }

            @Override
            public void onAddressDialogConfirma(String info, String areaInfo) {

            }
        });

        //点击选择区长弹框
        tv_chiefOfTheStaff_selectQZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap queries the server again with the current area ids, so changing the
                // area changes the list offered.
                LoadGetGroupLink();
            }
        });



        iv_chiefOfTheStaff_identityCardAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is set before the popup opens so the later picture result and upload know
                // which side it belongs to.
                flag = 1;
                pop.showAtLocation(iv_chiefOfTheStaff_identityCardAvatar, Gravity.BOTTOM, 0, 0);
            }
        });

        iv_chiefOfTheStaff_identityCardAvatarFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                pop.showAtLocation(iv_chiefOfTheStaff_identityCardAvatarFan, Gravity.BOTTOM, 0, 0);
            }
        });

        // Builds the shared camera/gallery/cancel popup that both image clicks show.
        LoadPopup();//加载上传图片弹框

        // The answer arrives asynchronously. When it matches, it overwrites the form fields,
        // including anything typed before it arrived.
        LoadToAuthenticate();


    }

    /**
     * 请求商家当前所属区长接口
     */
    private void LoadGetGroupLink() {
        Log.e("认证社长url", "==https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroupLink?key=***"
                + "&member_provinceid=" + province_id + "&member_areaid=" + area_id + "&member_cityid=" + city_id + "&area_lelve=" + "社长");
        // Posts the login key, the three current area ids and a fixed area_lelve. tag(this)
        // associates the request with this activity.
        OkHttpUtils.post()
                .url("https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroupLink")
                .addParams("key", myApplication.getLoginKey())
                .addParams("member_provinceid", province_id)
                .addParams("member_areaid", area_id)
                .addParams("member_cityid", city_id)
                .addParams("area_lelve", "区长")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("认证社长e==" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("认证社长==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // The popup opens only for code 200 with a non-empty datas list. Any
                            // other code, an empty list or a body that is not JSON leaves the
                            // screen unchanged and only writes a log.
                            if (code == 200) {
                                GetGroupLinkBean bean = new Gson().fromJson(response, GetGroupLinkBean.class);
                                if (bean.getDatas().size() > 0) {
                                    LoadpopQz(bean.getDatas());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    PopupWindow popupWindow;

    /**
     * 弹出区长列表
     */
    private void LoadpopQz(final List<GetGroupLinkBean.DatasBean> datasBeans) {
        // A fresh popup is inflated on every call. It is full screen and focusable, over a
        // translucent dark background.
        View contentView = View.inflate(this, R.layout.layout_chief_of_the_staff_pop_view, null);
        ListView lv_chiefOfTheStaff_pop = contentView.findViewById(R.id.lv_chiefOfTheStaff_pop);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // 设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));

        int[] location = new int[2];
        view_chiefOfTheStaff_line.getLocationOnScreen(location);
//       设置PopupWindow 动画
        popupWindow.setAnimationStyle(R.style.style_pop_animation);
        // Anchored as a drop-down below the divider line, so the list appears under the selector
        // row.
        popupWindow.showAsDropDown(view_chiefOfTheStaff_line);
        // Clearing the field on dismiss makes closePopupWindow's null check see no open popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        // Touches that reach the root layout rather than the list close the popup. Returning false
        // lets the event continue.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return false;
            }
        });

        final ChiefOfTheStaffQZListViewAdapter adapter = new ChiefOfTheStaffQZListViewAdapter(this,datasBeans);
        lv_chiefOfTheStaff_pop.setAdapter(adapter);
        // The listener type comes from StoreSelfPickupListViewAdapter's interface, and the adapter
        // here accepts it.
        adapter.setOnItemClickListener(new StoreSelfPickupListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setCurrentItem(position);
                adapter.notifyDataSetChanged();
                // The picked member's id becomes parent_id. Name and phone are shown separated by
                // four spaces, and the dismiss then nulls popupWindow through the listener above.
                parent_id =  datasBeans.get(position).getMember_id();
                tv_chiefOfTheStaff_selectQZ.setText(datasBeans.get(position).getT_name()+"    "+datasBeans.get(position).getPhone());//点击之后赋值区长信息
                popupWindow.dismiss();
            }
        });
    }


    private void closePopupWindow() {
        // Acts only while a popup is showing. It also restores full window opacity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 商家认证审核接口
     */
    private void LoadToAuthenticate() {
        Log.e("认证审核url", "==https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup?key=***");
        // Fetches the current user's existing application with only the login key.
        OkHttpUtils.post()
                .url("https://www.shop.example/mp_api/index.php?act=member_extend&op=getGroup")
                .addParams("key", myApplication.getLoginKey())
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("认证审核e==" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("认证审核==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                AuthStepBean bean = new Gson().fromJson(response, AuthStepBean.class);
                                if (bean.getCode() == 200) {
                                    // The form is filled only when code is 200 and the record's
                                    // area_lelve equals the level string LoadShenHe submits.
                                    // Records of other levels leave the form blank.
                                    if (bean.getDatas().getArea_lelve().equals("社长")) {
                                        et_chiefOfTheStaff_name.setText(bean.getDatas().getT_name());//商户真名
                                        et_chiefOfTheStaff_phone.setText(bean.getDatas().getPhone());//商户电话
                                        province_id = bean.getDatas().getMember_provinceid();
                                        city_id = bean.getDatas().getMember_cityid();
                                        area_id = bean.getDatas().getMember_areaid();//地区赋值ID
                                        tv_chiefOfTheStaff_province.setText(bean.getDatas().getMember_provincename() + " " + bean.getDatas().getMember_cityname() + " " + bean.getDatas().getMember_areaname());//地区
                                        et_chiefOfTheStaff_street.setText(bean.getDatas().getAdd_info());//商户详细地址
                                        if (!TextUtils.isEmpty(bean.getDatas().getSfz_front())) {
                                            // Picture paths from the server are relative, so the
                                            // host is prefixed for display.
                                            ImageUtils.glide(ChiefOfTheStaffActivity.this, "https://www.shop.example" + bean.getDatas().getSfz_front(), iv_chiefOfTheStaff_identityCardAvatar);//正面
                                        }
                                        if (!TextUtils.isEmpty(bean.getDatas().getSfz_back())) {
                                            ImageUtils.glide(ChiefOfTheStaffActivity.this, "https://www.shop.example" + bean.getDatas().getSfz_back(), iv_chiefOfTheStaff_identityCardAvatarFan);//反面
                                        }
                                        // The relative paths are kept so a resubmit without new
                                        // uploads still sends the earlier pictures.
                                        picUrl1 = bean.getDatas().getSfz_front();
                                        picUrl2 = bean.getDatas().getSfz_back();
                                        parent_id = bean.getDatas().getParent_id();//上级ID
                                    }


                                }
                            } else {
                                // On a non-200 code, datas is parsed as an object and its error
                                // text is shown. A missing key throws JSONException, which is only
                                // printed.
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(ChiefOfTheStaffActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载上传图片弹框
     */
    private void LoadPopup() {
        // Full width, content height. The background drawable together with outside-touchable lets
        // a tap outside the popup dismiss it.
        pop = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
        pop.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        pop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // A tap on the popup's outer container also closes it.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without camera permission only the request (code 0) is made and the popup
                // closes. The camera opens on a later tap, once the permission is held.
                if (ContextCompat.checkSelfPermission(ChiefOfTheStaffActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChiefOfTheStaffActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            0);
                } else {
                    //开启相机
                    startCamera();
                }
                pop.dismiss();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From API 23 the picker opens only once write storage permission is held; the
                // loop covers the single permission in the array.
                int requestCode = 101;
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                //验证是否许可权限
                for (String permission : permissions) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        requestPermissions(permissions, requestCode);
                        return;
                    } else {
                        //这里就是权限打开之后自己要操作的逻辑
                        Intent intent = null;
                        // Below KitKat it uses GET_CONTENT filtered to images, otherwise
                        // ACTION_PICK over external media-store images. Both return through
                        // onActivityResult with CHOOSE_PICTURE.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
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
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * 社长 审核申请
     */
    private void LoadShenHe() {
        Log.e("认证审核url", "==https://www.shop.example/mp_api/index.php?act=member_extend&op=authstep1?key=***"
                + "&t_name=" + t_name + "&phone=" + phone + "&member_provinceid=" + province_id + "&member_areaid=" + area_id + "&member_cityid=" + city_id + "&sfz_front=" + picUrl1 + "&sfz_back=" + picUrl2 + "&parent_id=" + parent_id);
        // picUrl1 and picUrl2 are server paths from an upload or the prefill, or empty strings if
        // neither happened. mark is always sent empty.
        OkHttpUtils.post()
                .url("https://www.shop.example/mp_api/index.php?act=member_extend&op=authstep1")
                .addParams("key", myApplication.getLoginKey())
                .addParams("sfz_front", picUrl1)
                .addParams("sfz_back", picUrl2)
                .addParams("t_name", t_name)
                .addParams("phone", phone)
                .addParams("member_provinceid", province_id)
                .addParams("member_areaid", area_id)
                .addParams("member_cityid", city_id)
                .addParams("area_lelve", "社长")
                .addParams("add_info", add_info)
                .addParams("mark", "")
                .addParams("parent_id", parent_id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("认证审核e==" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("认证审核==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // On 200 it shows datas.msg, opens CertificationAuditActivity and
                            // finishes, so back does not return to the form. Otherwise it shows
                            // datas.error.
                            if (code == 200) {
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(ChiefOfTheStaffActivity.this, datas.getString("msg"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ChiefOfTheStaffActivity.this, CertificationAuditActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(ChiefOfTheStaffActivity.this, datas.getString("error"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Request codes for onActivityResult. The camera permission request also uses 0, but
     * permission results arrive through a different callback.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    /**
     * photoUri is handed to the camera as EXTRA_OUTPUT. currentPath holds the same file's absolute
     * path, which is what the compressor later reads.
     */
    private Uri photoUri = null;//相机大图路径
    private String currentPath = null; //当前路径
    /**
     * Holds at most one name, because the upload handler adds only while the list is empty.
     */
    private ArrayList<String> picList = new ArrayList<>();

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, resolveActivity returns null and nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createPhotoFile();//创建文件，为了放图片
            if (null != photoFile) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.evrotra.myyj.provider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }

                // Grants the camera app write access to the URI so it can store the full-size
                // photo there.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//临时写入权限
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//指定输出文件目录
                startActivityForResult(intent, TAKE_PICTURE);
            }
        }
    }

    private Uri getDestinationUri() {
        String fileName = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName));
    }

    private File createPhotoFile() {
        //所有照片路径
        File dir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        //照相需要创建的文件
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        String name = timeStamp + ".jpg";
        File picture = null;
        try {
            picture = new File(dir + "/" + name);
            picture.createNewFile();
            currentPath = picture.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picture;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and flag keeps the side from the last tap.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case TAKE_PICTURE:
                    Log.e("商家入驻照相路径", "返回==" + photoUri);
                    File file = null;
                    try {
                        // The camera file at currentPath is compressed to JPEG. From Android R the
                        // copy goes to getDownloadPath's directory, before that to the public
                        // Pictures directory.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            file = new Compressor(this).setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(getDownloadPath(this))
                                    .compressToFile(currentPath);//取压缩文件路径
                        } else {
                            file = new Compressor(this).setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                    .compressToFile(currentPath);//取压缩文件路径
                        }

                        String absolutePath = file.getAbsolutePath();
                        String path = file.getPath();
                        // The compressed copy is decoded for display in the view chosen by flag (1
                        // front, 2 back). That copy, not the original, is what gets uploaded.
                        bitmap = BitmapFactory.decodeFile(path);
                        Log.e("商家入驻照相路径SAA", path + "===" + absolutePath);
                        if (file.exists()) {
                            if (flag == 1) {
                                iv_chiefOfTheStaff_identityCardAvatar.setImageBitmap(bitmap);//显示
                                iv_chiefOfTheStaff_identityCardAvatar.setVisibility(View.VISIBLE);
                            } else if (flag == 2) {
                                iv_chiefOfTheStaff_identityCardAvatarFan.setImageBitmap(bitmap);//显示
                                iv_chiefOfTheStaff_identityCardAvatarFan.setVisibility(View.VISIBLE);
                            }
                            toUploadFile(path);
                        } else {
                            Toast.makeText(ChiefOfTheStaffActivity.this, "找不到照片", Toast.LENGTH_SHORT).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case CHOOSE_PICTURE:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // The image URI comes from ShopUtil.geturi and is resolved to a file path
                        // through the DATA column. A null URI, an empty cursor or a null path
                        // shows a toast and leaves the switch.
                        Uri uri = ShopUtil.geturi(data, this);
                        if (uri != null) {
                            Log.e("TAG", "selectedImage====" + uri);
                        }
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = uri == null ? null : managedQuery(uri, filePathColumn, null, null, null);
                        if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(filePathColumn[0]))) {
                            Toast.makeText(ChiefOfTheStaffActivity.this, "找不到照片", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        try {
                            // Before Ice Cream Sandwich the cursor is closed here. Later,
                            // managedQuery's cursor is managed by the activity.
                            if (Integer.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            Log.e("TAG", "error:" + e);
                        }
                        // Try-with-resources closes the stream. inSampleSize 4 quarters each side
                        // (for example 4000×3000 decodes to 1000×750), and RGB_565 uses 2 bytes
                        // per pixel. This only affects the preview; the original picturePath is
                        // uploaded.
                        try (FileInputStream fis = new FileInputStream(picturePath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inTempStorage = new byte[100 * 1024];
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inPurgeable = true;
                            options.inSampleSize = 4;
                            options.inInputShareable = true;
                            Bitmap sampled = BitmapFactory.decodeStream(fis, null, options);
                            bitmap = ImageTools.zoomBitmap(sampled, 500, 500);
                            toUploadFile(picturePath);
                            if (flag == 1) {
                                iv_chiefOfTheStaff_identityCardAvatar.setImageBitmap(bitmap);
                                iv_chiefOfTheStaff_identityCardAvatar.setVisibility(View.VISIBLE);
                            } else if (flag == 2) {
                                iv_chiefOfTheStaff_identityCardAvatarFan.setImageBitmap(bitmap);
                                iv_chiefOfTheStaff_identityCardAvatarFan.setVisibility(View.VISIBLE);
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
     * Both branches end with a separator. From Android R it is the directory given by
     * Constantsa.SDCardConstants.getDir, otherwise "winetalk/" under the external storage root.
     */
    public static String getDownloadPath(Context context) {
        String desPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            desPath = Constantsa.SDCardConstants.getDir(context) + File.separator;

        } else {
            desPath = Environment.getExternalStorageDirectory() + "/winetalk/";
        }
        return desPath;
    }

    /**
     * picUrl1 and picUrl2 hold each side's server-relative path. They are empty until an upload or
     * the prefill sets them, and LoadShenHe posts them as sfz_front and sfz_back.
     */
    protected static final int UPLOAD_FILE_DONE = 2;//上传文件完成状态
    String picUrl1 = "";
    String picUrl2 = "";
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, here
     * the main thread. Upload results are therefore posted through it to update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //上传图片之后解析数据
            if (msg.what == UPLOAD_FILE_DONE) {
                String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj + "耗时：" + UploadUtil.getRequestTime() + "秒";
                String resultInfo = (String) msg.obj;
                Log.e("TAG", msg.arg1 + "resultInfo==" + resultInfo);

                // Only arg1 == 1 counts as success, and anything else shows the failure toast. A
                // reply without pic_name or pic_url throws JSONException, which is printed, and
                // neither slot changes.
                if (msg.arg1 == 1) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(resultInfo);
                        String picName = jsonObject.getString("pic_name");
                        // The upload result goes to the slot (arg2) named by flag when the upload
                        // started, even if the other side was tapped since.
                        if (msg.arg2 == 1) {
                            picUrl1 = jsonObject.getString("pic_url");
                            ImageUtils.glide(ChiefOfTheStaffActivity.this, "https://www.shop.example" + picUrl1, iv_chiefOfTheStaff_identityCardAvatar);
                        } else if (msg.arg2 == 2) {
                            picUrl2 = jsonObject.getString("pic_url");
                            ImageUtils.glide(ChiefOfTheStaffActivity.this, "https://www.shop.example" + picUrl2, iv_chiefOfTheStaff_identityCardAvatarFan);
                        }

                        Log.e("TAG", "picUrl1==" + picUrl1 + "picUrl2==" + picUrl2);
                        if (picList.isEmpty()) {
                            picList.add(picName);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ChiefOfTheStaffActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 上传图片
     */
    private void toUploadFile(String pathImage) {
        final UploadUtil uploadUtil = UploadUtil.getInstance();
        // The side is captured now because the listener may run after flag has been changed by
        // another tap.
        final int slot = flag;
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                // arg1 carries the response code, arg2 the captured side and obj the reply body.
                // Sending through handler makes the handling run on the handler's thread.
                Message msg = Message.obtain();
                msg.what = UPLOAD_FILE_DONE;
                msg.arg1 = responseCode;
                msg.arg2 = slot;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void initUpload(int fileSize) {
            }
        });

        // The login key travels as a query parameter, and the file is sent under the field name
        // "image" with no extra form parameters.
        final String requestURL = "https://www.shop.example/mp_api/index.php?act=store_joinin&op=ajax_upload_image&key=" + myApplication.getLoginKey();
        uploadUtil.uploadFile(pathImage, "image", requestURL, new HashMap<String, String>(), ChiefOfTheStaffActivity.this);
    }
}
