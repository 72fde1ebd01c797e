package com.evrotra.myyj.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息 of a goods detail: name, own-shop flag, credit (JSON text) and the seller member.
 */
public class StoreInfo {
    private String storeId, storeName, isOwnShop, storeCredit, memberId, memberName;

    /** One store; null when str is not a JSON object. */
    public static StoreInfo newInstanceList(String str) {
        try {
            JSONObject json = new JSONObject(str);
            StoreInfo info = new StoreInfo();
            info.storeId = json.optString("store_id");
            info.storeName = json.optString("store_name");
            info.isOwnShop = json.optString("is_own_shop", "0");
            info.storeCredit = json.optString("store_credit", "{}");
            info.memberId = json.optString("member_id");
            info.memberName = json.optString("member_name");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getStoreId() { return storeId; }
    public String getStoreName() { return storeName; }
    public String getIsOwnShop() { return isOwnShop; }
    public String getStoreCredit() { return storeCredit; }
    public String getMemberId() { return memberId; }
    public String getMemberName() { return memberName; }
}
