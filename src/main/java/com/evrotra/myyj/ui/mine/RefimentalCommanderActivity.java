/*
 * Collects a group-leader application (name, phone, region, street address, front and back ID-card
 * photos and a chosen superior) and posts it to the authstep1 endpoint, then opens
 * CertificationAuditActivity on success. onCreate calls initView, which wires the listeners,
 * builds the photo popup and asks getGroup for an earlier application so the form can be
 * prefilled. An ID-card tap sets flag and opens the photo popup; the camera or gallery result
 * comes back through onActivityResult, is shown in the matching image view and goes to
 * toUploadFile, whose upload result reaches the handler, which stores the server path in picUrl1
 * or picUrl2. Picking a superior posts the current region ids to getGroupLink and lists the
 * results in a popup; the chosen member id becomes parent_id. The region ids, picture paths and
 * parent_id are shared fields that the submit request reads at tap time.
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
import com.evrotra.myyj.adapter.RefimentalCommanderTZListViewAdapter;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团长认证
 */
public class RefimentalCommanderActivity extends AppCompatActivity {
    private ImageView iv_refimentalCommander_back;
    private EditText et_refimentalCommander_name;
    private EditText et_refimentalCommander_phone;
    private TextView tv_refimentalCommander_province;
    private EditText et_refimentalCommander_street;
    private ImageView iv_refimentalCommander_identityCardAvatar;
    private ImageView iv_refimentalCommander_identityCardAvatarFan;
    private NCAddressDialog myAddressDialog;
    private MyShopApplication myApplication;
    /**
     * Region ids start as "-1" and are sent as they stand by both getGroupLink and authstep1 until
     * the address dialog or the getGroup prefill replaces them.
     */
    private String province_id="-1";
    private String city_id="-1";
    private String area_id="-1";
    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Request code for the camera capture; the camera permission request in LoadPopup reuses the
     * same value.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Built by LoadPopup, which initView calls after wiring the image listeners; those listeners
     * only run on a later tap, so pop is set by then.
     */
    private PopupWindow pop = null;
    /**
     * Tells which ID-card side the current pick is for: 1 for the front, 2 for the reverse. It is
     * set by the image click listeners and read again in onActivityResult and when the upload
     * starts; the upload handler gets it with the result.
     */
    int flag = 1;
    /**
     * Opens the superior list on tap; it then shows the chosen superior as "name    phone", or the
     * level string when the getGroup prefill fills it.
     */
    private TextView tv_refimentalCommander_selectShZ;
    /**
     * Member id of the chosen superior, sent as parent_id on submit; it stays empty until a list
     * item is picked or the prefill supplies it.
     */
    private String parent_id="";
    /**
     * These three are copied from the edit texts only when submit is tapped, just before
     * LoadShenHe builds its request.
     */
    private String t_name="";
    private String phone="";
    private String add_info="";
    private String area_lelve = "";
    /**
     * Content or file URI handed to the camera as EXTRA_OUTPUT; the result branch only logs it and
     * reads currentPath instead.
     */
    private Uri photoUri = null;
    /**
     * Absolute path of the file made by createPhotoFile; the TAKE_PICTURE branch compresses this
     * path, so it must be set before the camera returns.
     */
    private String currentPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refimental_commander_view);
        initView();
    }

    /**
     * Finds every form view, attaches the click handlers for back, superior, submit, region and
     * the two ID-card images, then builds the photo popup and starts the prefill request.
     */
    private void initView() {
        // The application object supplies the login key that every request in this class sends.
        myApplication=(MyShopApplication) getApplicationContext();
        //返回键
        iv_refimentalCommander_back=findViewById(R.id.iv_refimentalCommander_back);
        iv_refimentalCommander_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //姓名
        et_refimentalCommander_name=findViewById(R.id.et_refimentalCommander_name);
        //电话
        et_refimentalCommander_phone=findViewById(R.id.et_refimentalCommander_phone);
        //所属省市区
        tv_refimentalCommander_province=findViewById(R.id.tv_refimentalCommander_province);
        //详细地址
        et_refimentalCommander_street=findViewById(R.id.et_refimentalCommander_street);
        //身份证正面
        iv_refimentalCommander_identityCardAvatar=findViewById(R.id.iv_refimentalCommander_identityCardAvatar);
        //身份证反面
        iv_refimentalCommander_identityCardAvatarFan=findViewById(R.id.iv_refimentalCommander_identityCardAvatarFan);
        //选择所属社长
        tv_refimentalCommander_selectShZ=findViewById(R.id.tv_refimentalCommander_selectShZ);
        tv_refimentalCommander_selectShZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever region ids are set at tap time, so picking the region first
                // narrows the superior list to that region.
                LoadGetGroupLink();

            }
        });

        //提交申请
        TextView tv_refimentalCommander_toExamine_submit=findViewById(R.id.tv_refimentalCommander_toExamine_submit);
        tv_refimentalCommander_toExamine_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交审核
                t_name=et_refimentalCommander_name.getText().toString();
                phone=et_refimentalCommander_phone.getText().toString();
                add_info=et_refimentalCommander_street.getText().toString();
                // LoadShenHe also sends the picture paths, region ids and parent_id, which are
                // read from fields at this moment.
                LoadShenHe();
            }
        });

        //所属省市区
        myAddressDialog=new NCAddressDialog(this);
        tv_refimentalCommander_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.show();
            }
        });
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirm(String provinceid, String cityId, String areaId, String areaInfo) {
                // These ids replace the "-1" defaults and are what getGroupLink and authstep1
                // send.
                province_id = provinceid;
                city_id = cityId;
                area_id = areaId;
                tv_refimentalCommander_province.setText(areaInfo);
            }
            @Override
            public void onAddressDialogConfirma(String info, String areaInfo) {
            }
        });

        //上传身份证正面
        iv_refimentalCommander_identityCardAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag must be set before the popup opens, because onActivityResult and
                // toUploadFile read it later to choose the front or back slot.
                flag = 1;
                pop.showAtLocation(iv_refimentalCommander_identityCardAvatar, Gravity.BOTTOM, 0, 0);
            }
        });
        //上传身份证反面
        iv_refimentalCommander_identityCardAvatarFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                pop.showAtLocation(iv_refimentalCommander_identityCardAvatarFan, Gravity.BOTTOM, 0, 0);
            }
        });
        // LoadPopup must run in initView because both image listeners dereference pop;
        // LoadToAuthenticate runs asynchronously and may fill the form after it is shown.
        LoadPopup();
        LoadToAuthenticate();



    }

    //获取社长
    private void LoadGetGroupLink() {

        // Logs the endpoint with the parameters in query-string form for reading only; the real
        // request sends them as POST parameters.
        Log.e("认证社长url", "==https://www.app.example/mp_api/index.php?act=member_extend&op=getGroupLink"
                +"&member_provinceid="
                +province_id+"&member_areaid="
                +area_id+"&member_cityid="
                +city_id+"&area_lelve=社长");

        // Posts the login key, the three region ids and the fixed level 社长 to getGroupLink.
        OkHttpUtils
                .post()
                .url("https://www.app.example/mp_api/index.php?act=member_extend&op=getGroupLink")
                .addParams("key", myApplication.getLoginKey())
                .addParams("member_provinceid",province_id)
                .addParams("member_areaid",area_id)
                .addParams("member_cityid",city_id)
                .addParams("area_lelve","社长")
                .tag(this).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("认证社长e==" +e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("认证社长==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code=jsonObject.getInt("code");
                            // The list popup opens only when code is 200 and datas holds at least
                            // one entry; any other reply or a network error shows nothing and is
                            // only logged.
                            if (code==200){
                                GetGroupLinkBean bean = new Gson().fromJson(response, GetGroupLinkBean.class);
                                if (bean.getDatas().size()>0){
                                    LoadpopQz(bean.getDatas());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Level-choice popup from LoadPopSel; its dismiss listener and closePopupWindow both reset it
     * to null.
     */
    PopupWindow popupWindow;
    /**
     * Superior-list popup from LoadpopQz; it is null whenever no list is showing, which the touch
     * listener checks before dismissing.
     */
    PopupWindow groupPopupWindow;


    /**
     * Builds a full-screen, half-transparent popup under the superior view and fills its ListView
     * with the given members through RefimentalCommanderTZListViewAdapter. A new popup is made on
     * every call.
     */
    private void LoadpopQz(final List<GetGroupLinkBean.DatasBean> datasBeans) {
        View popView = View.inflate(this, R.layout.layout_chief_of_the_staff_pop_view, null);
        ListView lv = popView.findViewById(R.id.lv_chiefOfTheStaff_pop);
        // The same full height is used in LoadPopSel. The popup is focusable, so a touch
        // outside it or Back dismisses it.
        groupPopupWindow= new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //设置背景
        groupPopupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        int [] location = new int[2];
        tv_refimentalCommander_selectShZ.getLocationOnScreen(location);
        //弹出的位置
        groupPopupWindow.setAnimationStyle(R.style.style_pop_animation);
        // Anchors the popup directly below the superior view, so the list starts under it rather
        // than at the top of the screen.
        groupPopupWindow.showAsDropDown(tv_refimentalCommander_selectShZ);
        groupPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            // Clearing the field lets the touch listener and the item click tell whether this list
            // is still open.
            groupPopupWindow = null;
            }
        });
         // Any touch on the popup's own view dismisses this list. The touch is not consumed, so
         // it still reaches the list items.
         popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if (groupPopupWindow != null) groupPopupWindow.dismiss();
                return false;
            }
        });

        // The adapter gets the same list the click handler indexes, so position maps directly to
        // datasBeans.
        final RefimentalCommanderTZListViewAdapter adapter = new RefimentalCommanderTZListViewAdapter(this, datasBeans);
        lv.setAdapter(adapter);
        adapter.setOnItemClickListener(new RefimentalCommanderTZListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped row as current and redraws so the adapter can show which row is
                // selected.
                adapter.setCurrentItem(position);//自己点击的item
                adapter.notifyDataSetChanged();
                // Shows, for example, "Li    138..." as name, four spaces and phone.
                tv_refimentalCommander_selectShZ.setText(datasBeans.get(position).getT_name()+"    "+datasBeans.get(position).getPhone());
                // Only the member id is kept for submit; the shown text is not sent.
                parent_id=datasBeans.get(position).getMember_id();
                groupPopupWindow.dismiss();

            }
        });


    }


    //选择区长/社长
    private void LoadPopSel() {
        View popView = View.inflate(this, R.layout.layout_refimental_commander_pop_view, null);
        //区长
        TextView popQz = popView.findViewById(R.id.tv_refimentalCommander_pop_qz);
        //社长
        TextView popShz = popView.findViewById(R.id.tv_refimentalCommander_pop_shz);
        //团长
        TextView popTz = popView.findViewById(R.id.tv_refimentalCommander_pop_tz);

         popupWindow= new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        int [] location = new int[2];
        tv_refimentalCommander_selectShZ.getLocationOnScreen(location);
        //弹出的位置
        popupWindow.setAnimationStyle(R.style.style_pop_animation);
        popupWindow.showAsDropDown(tv_refimentalCommander_selectShZ);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        // A touch anywhere on the popup's view closes it through closePopupWindow; returning false
        // lets the option clicks still fire.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                closePopupWindow();
                return false;
            }
        });
        // With the view showing "社长", only the middle option turns red and the other two use the
        // dark colour; any other text leaves all three as the layout colours them.
        if (tv_refimentalCommander_selectShZ.getText().toString().equals("区长")){
            popQz.setTextColor(ContextCompat.getColor(this,R.color.red_FF4D41));
            popShz.setTextColor(ContextCompat.getColor(this,R.color.black_03050F));
            popTz.setTextColor(ContextCompat.getColor(this,R.color.black_03050F));
        }else if (tv_refimentalCommander_selectShZ.getText().toString().equals("社长")){
            popQz.setTextColor(ContextCompat.getColor(this,R.color.black_03050F));
            popShz.setTextColor(ContextCompat.getColor(this,R.color.red_FF4D41));
            popTz.setTextColor(ContextCompat.getColor(this,R.color.black_03050F));
        }else if (tv_refimentalCommander_selectShZ.getText().toString().equals("团长")){
            popQz.setTextColor(ContextCompat.getColor(this,R.color.black_03050F));
            popShz.setTextColor(ContextCompat.getColor(this,R.color.black_03050F));
            popTz.setTextColor(ContextCompat.getColor(this,R.color.red_FF4D41));
        }

        //区长
        popQz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_refimentalCommander_selectShZ.setText("区长");
                // popupWindow is still set here because the dismiss listener clears it only after
                // this dismiss.
                popupWindow.dismiss();
            }
        });
        //社长
        popShz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_refimentalCommander_selectShZ.setText("社长");
                popupWindow.dismiss();
            }
        });

        //团长
        popTz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_refimentalCommander_selectShZ.setText("团长");
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Closes the level popup only if it is showing, clears the field and sets the window alpha
     * back to fully opaque.
     */
    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp= getWindow().getAttributes();
            lp.alpha=1f;
            getWindow().setAttributes(lp);
        }
    }
    //认证资料初始化
    private void LoadToAuthenticate() {

        Log.e("认证审核url", "==https://www.app.example/mp_api/index.php?act=member_extend&op=getGroup");

        OkHttpUtils
                .post()
                .url("https://www.app.example/mp_api/index.php?act=member_extend&op=getGroup")
                .addParams("key", myApplication.getLoginKey())
                .tag(this).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("认证审核e==" +e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("认证审核==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code=jsonObject.getInt("code");
                            // A 200 code is checked on the raw JSON and again on the parsed bean
                            // before anything is prefilled.
                            if (code==200){
                                AuthStepBean bean = new Gson().fromJson(response, AuthStepBean.class);
                            if (bean.getCode()==200){
                                // Records at any other level leave the form empty.
                                if (bean.getDatas().getArea_lelve().equals("团长")){
                                    et_refimentalCommander_name.setText(bean.getDatas().getT_name());
                                    et_refimentalCommander_phone.setText(bean.getDatas().getPhone());
                                    province_id=bean.getDatas().getMember_provinceid();
                                    city_id=bean.getDatas().getMember_cityid();
                                    area_id=bean.getDatas().getMember_areaid();
                                    // The region text joins province, city and area names with
                                    // single spaces, while the ids go to the fields that the
                                    // requests send.
                                    tv_refimentalCommander_province.setText(bean.getDatas().getMember_provincename()+" "+bean.getDatas().getMember_cityname()+" "+bean.getDatas().getMember_areaname());
                                    // The superior view shows the level string here, not a
                                    // superior's name and phone as after a list pick.
                                    tv_refimentalCommander_selectShZ.setText(bean.getDatas().getArea_lelve());
                                    et_refimentalCommander_street.setText(bean.getDatas().getAdd_info());
                                    if (!TextUtils.isEmpty(bean.getDatas().getSfz_front())){
                                        // Stored image paths are relative to the server, so the
                                        // host is prefixed before Glide loads them.
                                        ImageUtils.glide(RefimentalCommanderActivity.this, "https://www.app.example"+bean.getDatas().getSfz_front(), iv_refimentalCommander_identityCardAvatar);
                                    }
                                    if (!TextUtils.isEmpty(bean.getDatas().getSfz_back())){
                                        ImageUtils.glide(RefimentalCommanderActivity.this, "https://www.app.example"+bean.getDatas().getSfz_back(), iv_refimentalCommander_identityCardAvatarFan);
                                    }
                                    // Stored relative, the same form the upload handler keeps and
                                    // LoadShenHe sends.
                                    picUrl1=bean.getDatas().getSfz_front();
                                    picUrl2=bean.getDatas().getSfz_back();
                                    parent_id=bean.getDatas().getParent_id();
                                }
                            }
                            }else {
                                // Any non-200 reply is expected to hold datas.error, shown as a
                                // toast; a missing field raises JSONException, which is only
                                // printed.
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(RefimentalCommanderActivity.this,datas.getString("error"),Toast.LENGTH_SHORT).show();
                            }
                            } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Builds the bottom photo popup with camera, album and cancel buttons; both ID-card images
     * reuse this one popup.
     */
    private void LoadPopup() {
        pop = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button btnCamera = view.findViewById(R.id.item_popupwindows_camera);
        Button btnPhoto = view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = view.findViewById(R.id.item_popupwindows_cancel);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus outside-touchable lets taps outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // Tapping the root layout, the area around the buttons, also closes the popup.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // 拍照
        btnCamera.setOnClickListener(new View.OnClickListener() {

            // When camera permission is missing this tap only requests it, and startCamera runs
            // only when permission was already granted.
            @Override
            public void onClick(View v) {
                // Android6.0后全部权限手动赋予
                if (ContextCompat.checkSelfPermission(RefimentalCommanderActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    ActivityCompat.requestPermissions(RefimentalCommanderActivity.this, new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);
                } else {
                    // Permission has already been granted
                    startCamera();
                }

                // The popup closes in both cases, including while the permission prompt is up.
                pop.dismiss();
            }
        });
        // 选择
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // From API 23 the gallery opens only once the storage permission is granted.
                String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // From API 23 on, a missing storage permission triggers a request with code 101
                // and an early return, leaving the popup open; only a granted permission leads to
                // the gallery intent.
                for (int i = 0; i < permission.length; i++) {
                    // 如果没有授予该权限，就去提示用户请求
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RefimentalCommanderActivity.this.checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                        RefimentalCommanderActivity.this.requestPermissions(permission, 101);
                        return;
                    } else {
                        Intent intent;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, CHOOSE_PICTURE);
                        pop.dismiss();
                    }
                }


            }
        });

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }
    //团长资料提交
    private void LoadShenHe() {
        Log.e("认证审核url", "==https://www.app.example/mp_api/index.php?act=member_extend&op=authstep1"
                +"&t_name="+ t_name +"&phone="+phone+"&member_provinceid="
                +province_id+"&member_areaid="
                +area_id+"&member_cityid="
                +city_id+"&sfz_front="
                +picUrl1+"&sfz_back="
                +picUrl2);

        OkHttpUtils
                .post()
                .url("https://www.app.example/mp_api/index.php?act=member_extend&op=authstep1")
                .addParams("key", myApplication.getLoginKey())
                .addParams("sfz_front",picUrl1)
                .addParams("sfz_back",picUrl2)
                .addParams("t_name",t_name)
                .addParams("phone",phone)
                .addParams("member_provinceid",province_id)
                .addParams("member_areaid",area_id)
                .addParams("member_cityid",city_id)
                .addParams("area_lelve","团长")
                .addParams("add_info",add_info)
                .addParams("mark","")
                .addParams("parent_id",parent_id)
                .tag(this).build()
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
                            int code=jsonObject.getInt("code");
                            // On 200 it shows datas.msg, opens CertificationAuditActivity and
                            // finishes, so Back does not return to this form.
                            if (code==200){
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(RefimentalCommanderActivity.this,datas.getString("msg"),Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RefimentalCommanderActivity.this, CertificationAuditActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                // Other codes show datas.error as a toast and keep the form open
                                // for editing.
                                JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                Toast.makeText(RefimentalCommanderActivity.this,datas.getString("error"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    // 开启相机
    private void startCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 要启动相机，必须确认是否存在能够处理此意图(一般是相机应用)
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createPhotoFile();
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.evrotra.myyj.provider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                // Grants the camera app write access to the content URI so it can save the
                // full-size photo there.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        }
    }

    /**
     * 获取保存图片的目录 但不适用于安卓7.0
     */
    private Uri getDestinationUri() {
        String fileName = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName));
    }

    /**
     * 在应用的外部图片目录中创建存放拍照图片的文件
     */
    private File createPhotoFile() {
        File fileDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
        File file = null;
        try {
            file = new File(fileDir + "/" + fileName);
            // Two captures within the same second get the same name; createNewFile then leaves the
            // existing file, and the camera overwrites it.
            file.createNewFile();
            // Set only when createNewFile did not throw, so a failure leaves the previous path in
            // currentPath.
            currentPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture returns here, leaving the images and uploads as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_PICTURE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    Uri uri = ShopUtil.geturi(data,RefimentalCommanderActivity.this);
                    if (uri!=null){
                        Log.e("TAG", "selectedImage====" + uri);
                    }
                    // Resolves the picked item to a file path through the MediaStore DATA column;
                    // a null URI, an empty cursor or a null path gives the "not found" toast.
                    Cursor cursor = uri == null ? null : managedQuery(uri,
                            new String[] { MediaStore.Images.Media.DATA }, null,
                            null, null);
                    if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
                        Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 选择图片的返回路径
                    String picPath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    try {
                        // Below Ice Cream Sandwich the managed cursor is closed here.
                        int currentapiVersion = Integer
                                .parseInt(android.os.Build.VERSION.SDK);
                        if (currentapiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "error:" + e);
                    }
                    try (FileInputStream fis = new FileInputStream(picPath)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 4 decodes a quarter of each side, so a 4000x3000 photo
                        // becomes 1000x750 before being passed to zoomBitmap with 500 by 500.
                        options.inTempStorage = new byte[100 * 1024];
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inSampleSize = 4;
                        options.inInputShareable = true;
                        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
                        bitmap = ImageTools.zoomBitmap(bitmap, 500, 500);
                        // The upload sends the original file at picPath, not the shrunk preview
                        // bitmap.
                        toUploadFile(picPath);
                        // flag still holds the side tapped before the popup, 1 for the front view
                        // and 2 for the back view.
                        if (flag == 1) {
                            iv_refimentalCommander_identityCardAvatar.setImageBitmap(bitmap);
                            iv_refimentalCommander_identityCardAvatar.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            iv_refimentalCommander_identityCardAvatarFan.setImageBitmap(bitmap);
                            iv_refimentalCommander_identityCardAvatarFan.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TAKE_PICTURE:
                Log.e("商家入驻照相路径","返回=="+photoUri);
                try {
                    String photoPath = null;
                    String realFile = null;
                    File newFile = null;
                    // From Android 11 the compressed JPEG goes to the directory from
                    // getDownloadPath; below that, to the public Pictures directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        newFile = new Compressor(this)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(
                                        getDownloadPath(this)
                                )
                                .compressToFile(currentPath);

                    } else {
                        newFile = new Compressor(this)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                .compressToFile(currentPath);
                    }
                        photoPath = newFile.getAbsolutePath();
                         realFile = newFile.getPath();
                        // The compressed file is decoded in full for the preview, with no
                        // sampling.
                        Bitmap bitmap = BitmapFactory.decodeFile(realFile);
                    Log.e("商家入驻照相路径SAA",realFile+"==="+photoPath);
                    // Only an existing compressed file is shown and uploaded; otherwise a "not
                    // found" toast appears.
                    if (newFile.exists()) {
                        if (flag == 1) {
                            iv_refimentalCommander_identityCardAvatar.setImageBitmap(bitmap);
                            iv_refimentalCommander_identityCardAvatar.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            iv_refimentalCommander_identityCardAvatarFan.setImageBitmap(bitmap);
                            iv_refimentalCommander_identityCardAvatarFan.setVisibility(View.VISIBLE);
                        }
                        toUploadFile(realFile);
                    } else {
                        Toast.makeText(this,
                                "找不到照片", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;


            default:
                break;
        }
    }

    /**
     * Returns the directory used for compressed photos, ending in a separator: the Constantsa
     * directory from Android 11 on, else a "winetalk" folder under external storage.
     */
    public static String getDownloadPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Constantsa.SDCardConstants.getDir(context) + File.separator;
        } else {
            return Environment.getExternalStorageDirectory()+"/winetalk/";
        }
    }

    /**
     * Uploads the file at picPath as the "image" field, with the login key in the URL, and reports
     * the result to the handler.
     */
    private void toUploadFile(String picPath) {
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // flag is copied now so the result lands in the slot chosen for this file even if the
        // other image is tapped during the upload.
        final int slot = flag;
        uploadUtil
                .setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

                    @Override
                    public void onUploadProcess(int uploadSize) {
                    }

                    @Override
                    public void initUpload(int fileSize) {
                    }

                    @Override
                    public void onUploadDone(int responseCode, String message) {
                        // The result goes through the handler, created on the main thread with the
                        // activity, so the view and field updates in handleMessage run there
                        // whatever thread calls onUploadDone.
                        Message msg = Message.obtain();
                        msg.what = UPLOAD_FILE_DONE;
                        msg.arg1 = responseCode;
                        msg.arg2 = slot;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                });
        // No extra form fields are sent besides the file.
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil
                .uploadFile(
                        picPath,
                        "image",
                        "https://www.app.example/mp_api/index.php?act=store_joinin&op=ajax_upload_image&key="
                                + myApplication.getLoginKey(), params, this);
    }

    /**
     * Server-relative paths of the front and back ID images, set by the upload handler or the
     * prefill and sent by LoadShenHe.
     */
    String picUrl1 = "";
    String picUrl2 = "";
    /**
     * Holds the pic_name of the first successful upload only; later uploads leave it unchanged.
     */
    private ArrayList<String> picList = new ArrayList<String>();

    /**
     * what value of the upload-result message; handleMessage ignores any other value.
     */
    protected static final int UPLOAD_FILE_DONE = 2; // 上传处理完成
    /**
     * Turns the UploadUtil result into UI updates: on result code 1 it reads pic_name and pic_url
     * from the JSON and stores the URL for the slot in arg2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:
                    String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj + "耗时："
                            + UploadUtil.getRequestTime() + "秒";
                    String resultInfo = (String) msg.obj;
                    Log.e("TAG", msg.arg1 + "resultInfo==" + resultInfo);
                    // A result code of 1 counts as success; any other code shows an upload-failed
                    // toast and keeps the previous path.
                    if (msg.arg1 == 1) {
                        try {
                            JSONObject object = new JSONObject(resultInfo);
                            String picName = object.getString("pic_name");
                            // The slot is arg2, flag as it was when the upload started, so a tap
                            // on the other card before this message arrives does not move it.
                            if (msg.arg2 == 1) {
                                picUrl1 = object.getString("pic_url");
                                // Reloads the image from the server copy, replacing the local
                                // preview with what was actually stored.
                                ImageUtils.glide(RefimentalCommanderActivity.this, "https://www.app.example" + picUrl1, iv_refimentalCommander_identityCardAvatar);
                            } else if (msg.arg2 == 2) {
                                picUrl2 = object.getString("pic_url");
                                ImageUtils.glide(RefimentalCommanderActivity.this, "https://www.app.example" + picUrl2, iv_refimentalCommander_identityCardAvatarFan);
                            }
                            Log.e("TAG", "picUrl1==" + picUrl1 + "picUrl2==" + picUrl2);

                            // Only the first successful upload's name is added.
                            if (picList.isEmpty()) {
                                picList.add(picName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(RefimentalCommanderActivity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Passed on to the base handler after the case is handled.
            super.handleMessage(msg);
        }
    };
}
