/*
 * Address management. onCreate sets up the list, the area dialog and the add button, and loads the
 * addresses only when ShopHelper.isLogin passes. loadAddresses keeps the reply's address_list
 * array in addressList and gives it to the adapter. add, and the adapter's delete callback, post
 * their change and go through changed, which reloads the list. With addressFlag "1" a tap returns
 * the tapped row's fields as the result; otherwise taps do nothing. Confirming the dialog stores
 * the chosen city and area ids for the next add.
 */
package com.evrotra.myyj.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.adapter.AddressListViewAdapter;
import com.evrotra.myyj.common.CommonTools;
import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.common.ShopHelper;
import com.evrotra.myyj.custom.NCAddressDialog;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.evrotra.myyj.http.ResponseData;
import com.evrotra.myyj.ncinterface.INCOnAddressDialogConfirm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 收货地址管理: the member's addresses; add (area from the address dialog) and delete. With
 * addressFlag "1" a tap picks the address and returns it (address_id, true_name, mob_phone,
 * area_info, address).
 */
public class AddressListActivity extends BaseActivity {
    /**
     * Action prefix; each call appends its op, e.g. "address_add".
     */
    private static final String URL = "https://www.shop.example/mp_api/index.php?act=member_address&op=";
    private MyShopApplication myApplication;
    private AddressListViewAdapter adapter;
    /**
     * Latest rows from the server, indexed by list position on tap; empty until the first reply.
     */
    private JSONArray addressList = new JSONArray();
    /**
     * Set by the address dialog. Both stay empty until an area is picked, and add refuses an empty
     * areaId.
     */
    private String cityId = "", areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setCommonHeader("收货地址管理");
        myApplication = (MyShopApplication) getApplicationContext();
        ListView lvAddress = findViewById(R.id.lvAddress);
        lvAddress.setEmptyView(findViewById(R.id.tvAddressEmpty));
        // The adapter calls delete with a row's address id.
        adapter = new AddressListViewAdapter(this, this::delete);
        lvAddress.setAdapter(adapter);
        lvAddress.setOnItemClickListener((parent, view, position, id) -> {
            // Checked on each tap, so outside pick mode taps are ignored.
            if ("1".equals(getIntent().getStringExtra("addressFlag"))) {
                // The position matches the array index, because the adapter is given this same
                // array.
                JSONObject address = addressList.optJSONObject(position);
                Intent result = new Intent();
                for (String field : new String[] { "address_id", "true_name", "mob_phone", "area_info", "address" }) {
                    result.putExtra(field, address.optString(field));
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
        final TextView tvAddArea = findViewById(R.id.tvAddArea);
        final NCAddressDialog addressDialog = new NCAddressDialog(this);
        addressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirm(String provinceId, String cityId, String areaId, String areaInfo) {
                // Only the city and area ids are kept; the province id is not sent.
                AddressListActivity.this.cityId = cityId;
                AddressListActivity.this.areaId = areaId;
                tvAddArea.setText(areaInfo);
            }

            @Override
            public void onAddressDialogConfirma(String areaInfo, String info) {
            }
        });
        // Tapping the area text opens the dialog.
        tvAddArea.setOnClickListener(v -> addressDialog.show());
        findViewById(R.id.btnAddAddress).setOnClickListener(v -> add(tvAddArea.getText().toString()));
        // When not logged in, no request is made and the list stays empty.
        if (ShopHelper.isLogin(this, myApplication.getLoginKey())) {
            loadAddresses();
        }
    }

    private void loadAddresses() {
        RemoteDataHandler.asyncLoginPostDataString(URL + "address_list", new HashMap<String, Object>(), myApplication, data -> {
            if (data.getCode() != 200) {
                ShopHelper.showApiError(this, data.getJson());
                return;
            }
            try {
                // On a parse failure, addressList keeps its old rows and is still set on the
                // adapter.
                addressList = new JSONObject(data.getJson()).getJSONArray("address_list");
            } catch (Exception e) {
                ShopHelper.showApiError(this, data.getJson());
            }
            adapter.setAddressList(addressList);
            adapter.notifyDataSetChanged();
        });
    }

    private void add(String areaInfo) {
        String name = ((EditText) findViewById(R.id.etAddName)).getText().toString().trim();
        String phone = ((EditText) findViewById(R.id.etAddPhone)).getText().toString().trim();
        String address = ((EditText) findViewById(R.id.etAddAddress)).getText().toString().trim();
        // The area check uses areaId, so text in the area field alone is not enough.
        if (CommonTools.isNullOrBlank(name) || CommonTools.isNullOrBlank(phone) || CommonTools.isNullOrBlank(address)
                || CommonTools.isNullOrBlank(areaId)) {
            ShopHelper.showMessage(this, "请填写完整的收货信息");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("true_name", name);
        params.put("mob_phone", phone);
        params.put("city_id", cityId);
        params.put("area_id", areaId);
        // areaInfo is the text shown in the area field, as set by the dialog's confirm.
        params.put("area_info", areaInfo);
        params.put("address", address);
        // A member's first address becomes the default, e.g. an empty list gives "1" and later
        // adds give "0". This is judged from the list as last loaded.
        params.put("is_default", addressList.length() == 0 ? "1" : "0");
        RemoteDataHandler.asyncLoginPostDataString(URL + "address_add", params, myApplication, this::changed);
    }

    private void delete(String addressId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("address_id", addressId);
        RemoteDataHandler.asyncLoginPostDataString(URL + "address_del", params, myApplication, this::changed);
    }

    private void changed(ResponseData data) {
        // Errors are shown, yet the list is reloaded either way to match the server.
        if (data.getCode() != 200) {
            ShopHelper.showApiError(this, data.getJson());
        }
        loadAddresses();
    }
}
