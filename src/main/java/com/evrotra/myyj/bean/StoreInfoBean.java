package com.evrotra.myyj.bean;

/**
 * Reply of store_joinin step4 (store information). datas is the server's message: a text, or an
 * object such as {"error":"..."}, so it is kept as it comes.
 */
public class StoreInfoBean {
    private int code;
    private Object datas;

    public int getCode() {
        return code;
    }

    public Object getDatas() {
        return datas;
    }
}
