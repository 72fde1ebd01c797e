/*
 * Binds a JSON array of address objects to list rows, reading each field by name with optString. A
 * row's delete tap goes to the INCOnDel given at construction, carrying that address's address_id.
 * setAddressList only replaces the array reference, so the list changes on screen after the caller
 * notifies the adapter.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.ncinterface.INCOnDel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表: name, phone, area and address of each address (the default marked); delete is
 * handed to the screen.
 */
public class AddressListViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final INCOnDel onDel;
    /**
     * Starts empty so getCount returns 0 before the first setAddressList.
     */
    private JSONArray addressList = new JSONArray();

    public AddressListViewAdapter(Context context, INCOnDel onDel) {
        inflater = LayoutInflater.from(context);
        this.onDel = onDel;
    }

    public void setAddressList(JSONArray addressList) {
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList.length();
    }

    @Override
    public Object getItem(int position) {
        return addressList.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both texts and the delete listener are set again below,
        // so nothing from its former address stays.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listview_address_item, parent, false);
        final JSONObject address = addressList.optJSONObject(position);
        // Only an is_default of exactly "1" adds the prefix; any other value or a missing key adds
        // none.
        String isDefault = "1".equals(address.optString("is_default")) ? "[默认] " : "";
        ((TextView) view.findViewById(R.id.tvAddressItemName)).setText(isDefault + address.optString("true_name") + " " + address.optString("mob_phone"));
        ((TextView) view.findViewById(R.id.tvAddressItemInfo)).setText(address.optString("area_info") + " " + address.optString("address"));
        // The lambda captures this position's object, so each bind replaces a recycled row's
        // listener with the current address_id.
        view.findViewById(R.id.btnAddressItemDel).setOnClickListener(v -> onDel.onDel(address.optString("address_id")));
        return view;
    }
}
