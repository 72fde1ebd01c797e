/*
 * Lists the branches parsed from the address extra and opens BaiduMapActivity with their
 * positions: one branch for a row tap, or all of them from the map button. showMap is the only way
 * to the map; it turns each branch's coordinates into a GpsInfo and passes the list as the
 * gps_list extra.
 */
package com.evrotra.myyj.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GpsInfo;
import com.evrotra.myyj.bean.StoreO2oAddressInfo;
import com.evrotra.myyj.common.ShopHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分店: the store's branches of extra "address" (the addr_list JSON); a tap shows the branch on
 * the map, the phone button calls it, the bottom button shows all of them on the map.
 */
public class StoreO2oAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_o2o_address);
        setCommonHeader("全部分店");
        final ArrayList<StoreO2oAddressInfo> list = StoreO2oAddressInfo.newInstanceList(getIntent().getStringExtra("address"));
        ListView lvStoreO2o = findViewById(R.id.lvStoreO2oAddress);
        lvStoreO2o.setAdapter(new ArrayAdapter<StoreO2oAddressInfo>(this, R.layout.listview_store_o2o_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when possible. The listeners below are set again on each bind,
                // so a reused row acts on the branch it now shows.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.listview_store_o2o_item, parent, false);
                final StoreO2oAddressInfo info = list.get(position);
                ((TextView) view.findViewById(R.id.tvO2oName)).setText(info.getName() + "  " + info.getDistance());
                ((TextView) view.findViewById(R.id.tvO2oAddress)).setText(info.getAddress());
                view.findViewById(R.id.btnO2oPhone).setOnClickListener(v -> ShopHelper.call(StoreO2oAddressActivity.this, info.getPhone()));
                // subList gives a one-branch list, so the map shows only this branch.
                view.setOnClickListener(v -> showMap(list.subList(position, position + 1)));
                return view;
            }
        });
        findViewById(R.id.btnO2oMap).setOnClickListener(v -> showMap(list));
    }

    private void showMap(List<StoreO2oAddressInfo> branches) {
        ArrayList<GpsInfo> gpsList = new ArrayList<>();
        for (StoreO2oAddressInfo info : branches) {
            // The coordinates are parsed from text, so a value that is not a number throws
            // NumberFormatException.
            gpsList.add(new GpsInfo(Double.valueOf(info.getLng()), Double.valueOf(info.getLat())));
        }
        Intent intent = new Intent(this, BaiduMapActivity.class);
        intent.putParcelableArrayListExtra("gps_list", gpsList);
        startActivity(intent);
    }
}
