/*
 * Holds the recharge-record reply: a numeric code beside datas, which wraps the list of records.
 * Each record has a member name, a description, an amount and a time, all as text.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * 充值明细 (Gson): the member's recharge records.
 */
public class VoucherCenterBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Reached as getDatas().getData(); either step is null when the reply leaves that level
         * out, so check both.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String lg_member_name;
            private String lg_desc;
            private String lg_av_amount;
            private String lg_add_time;

            public String getLg_member_name() {
                return lg_member_name;
            }

            public String getLg_desc() {
                return lg_desc;
            }

            public String getLg_av_amount() {
                return lg_av_amount;
            }

            public String getLg_add_time() {
                return lg_add_time;
            }
        }
    }
}
