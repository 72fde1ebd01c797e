/*
 * Holds a list response: an int code and a list of DatasBean records whose accessors only store
 * and return values. Compared with GetGroupLinkBean.DatasBean, add_info, parent_name and chain_id
 * are declared String here, so they can be used as text without a cast. sfz_code, xs_sum, dd_sum,
 * xs_money and love stay untyped Object.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * Defaults are code 0 and datas null, so callers that iterate datas must check for null first.
 */
public class GetTZListBean {

    private int code;
    /**
     * No defensive copy is taken: the list given to setDatas is the one getDatas returns, so
     * mutating it after setting changes this object's contents.
     */
    private List<DatasBean> datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * Null and empty lists are accepted without complaint.
     */
    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Static nested type with no link to an outer instance. All reference fields default to null
     * and no constructor sets them, so values arrive only through the setters unless something
     * writes the fields directly.
     */
    public static class DatasBean {

        private String sq_id;
        /**
         * Untyped, so the getter yields the value exactly as set. A caller must check its runtime
         * type before casting, or a ClassCastException follows.
         */
        private Object sfz_code;
        private String sfz_front;
        private String sfz_back;
        private String sh_status;
        private String member_id;
        private String area_lelve;
        /**
         * Timestamps stay as unparsed strings. Ordering them needs a parse, since string order
         * matches time order only for a fixed, zero-padded format.
         */
        private String created_at;
        private String updated_at;
        private String member_provinceid;
        private String member_areaid;
        private String member_cityid;
        /**
         * String here, so whatever sets it must convert a non-text value first.
         */
        private String add_info;
        private String mark;
        private String t_name;
        private String phone;
        private String parent_id;
        private String parent_name;
        /**
         * The *_money fields are strings. Any sum or comparison needs the caller to parse them and
         * to handle null or text that is not a number.
         */
        private String q_yj_money;
        private String s_yj_money;
        private String t_yj_money;
        private String ax_money;
        /**
         * xs_sum, dd_sum and xs_money are untyped and may be null, so numeric use needs a type
         * check first.
         */
        private Object xs_sum;
        private Object dd_sum;
        private Object xs_money;
        /**
         * Text here, unlike the Object-typed chain_id in GetGroupLinkBean.DatasBean.
         */
        private String chain_id;
        private Object love;

        public String getSq_id() {
            return sq_id;
        }

        public void setSq_id(String sq_id) {
            this.sq_id = sq_id;
        }

        public Object getSfz_code() {
            return sfz_code;
        }

        public void setSfz_code(Object sfz_code) {
            this.sfz_code = sfz_code;
        }

        public String getSfz_front() {
            return sfz_front;
        }

        public void setSfz_front(String sfz_front) {
            this.sfz_front = sfz_front;
        }

        public String getSfz_back() {
            return sfz_back;
        }

        public void setSfz_back(String sfz_back) {
            this.sfz_back = sfz_back;
        }

        public String getSh_status() {
            return sh_status;
        }

        public void setSh_status(String sh_status) {
            this.sh_status = sh_status;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getArea_lelve() {
            return area_lelve;
        }

        public void setArea_lelve(String area_lelve) {
            this.area_lelve = area_lelve;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getMember_provinceid() {
            return member_provinceid;
        }

        public void setMember_provinceid(String member_provinceid) {
            this.member_provinceid = member_provinceid;
        }

        public String getMember_areaid() {
            return member_areaid;
        }

        public void setMember_areaid(String member_areaid) {
            this.member_areaid = member_areaid;
        }

        public String getMember_cityid() {
            return member_cityid;
        }

        public void setMember_cityid(String member_cityid) {
            this.member_cityid = member_cityid;
        }

        public String getAdd_info() {
            return add_info;
        }

        public void setAdd_info(String add_info) {
            this.add_info = add_info;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getT_name() {
            return t_name;
        }

        public void setT_name(String t_name) {
            this.t_name = t_name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getParent_name() {
            return parent_name;
        }

        public void setParent_name(String parent_name) {
            this.parent_name = parent_name;
        }

        public String getQ_yj_money() {
            return q_yj_money;
        }

        public void setQ_yj_money(String q_yj_money) {
            this.q_yj_money = q_yj_money;
        }

        public String getS_yj_money() {
            return s_yj_money;
        }

        public void setS_yj_money(String s_yj_money) {
            this.s_yj_money = s_yj_money;
        }

        public String getT_yj_money() {
            return t_yj_money;
        }

        public void setT_yj_money(String t_yj_money) {
            this.t_yj_money = t_yj_money;
        }

        public String getAx_money() {
            return ax_money;
        }

        public void setAx_money(String ax_money) {
            this.ax_money = ax_money;
        }

        public Object getXs_sum() {
            return xs_sum;
        }

        public void setXs_sum(Object xs_sum) {
            this.xs_sum = xs_sum;
        }

        public Object getDd_sum() {
            return dd_sum;
        }

        public void setDd_sum(Object dd_sum) {
            this.dd_sum = dd_sum;
        }

        public Object getXs_money() {
            return xs_money;
        }

        public void setXs_money(Object xs_money) {
            this.xs_money = xs_money;
        }

        public String getChain_id() {
            return chain_id;
        }

        /**
         * Stores the value as given, with no empty or null check.
         */
        public void setChain_id(String chain_id) {
            this.chain_id = chain_id;
        }

        public Object getLove() {
            return love;
        }

        public void setLove(Object love) {
            this.love = love;
        }
    }
}
