/*
 * Holds a response's code, message and payload. isSuccess accepts code 200 or 0, and isLogin is
 * true only for code 403.
 */
package com.evrotra.myyj.net.base;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResult {
    private Object datas;
    private int code;
    private String msg;

    private JSONObject json;

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        if (this.msg != null) {
            return this.msg;
        }
        // Without an explicit msg, the payload's text is parsed as JSON and its "error" field is
        // returned, which is empty when absent; for example, datas {"error":"x"} yields x.
        if (datas != null) {
            try {
                json = new JSONObject(datas.toString());
                return json.optString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when datas is null or its text is not valid JSON.
        return "服务器未知错误！";
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return (code == 200 || code == 0);
    }

    public boolean isLogin(){
        return (code == 403);
    }

    @Override
    public String toString() {
        return "StatusResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", datas=" + datas +
                '}';
    }
}
