/*
 * Holds the reply's code and message. The fields have only getters, so whatever deserializes the
 * reply must set them.
 */
package com.evrotra.myyj.bean;

/**
 * Reply of store_joinin step2 (company information): {"code":200,"datas":{"msg":"..."}}.
 */
public class CompanyInfoBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
