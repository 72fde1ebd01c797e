package com.evrotra.myyj.bean;

import java.util.List;

/**
 * 充值金额列表 (Gson): the amounts of the recharge centre, in yuan.
 */
public class VoucherCenterPriceBean {
    private int code;
    private List<Integer> datas;

    public int getCode() {
        return code;
    }

    public List<Integer> getDatas() {
        return datas;
    }
}
