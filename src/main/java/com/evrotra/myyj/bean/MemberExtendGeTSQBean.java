/*
 * Holds one response as plain mutable objects with the same fields and types as
 * MemberExtendGeSBean, declared in a slightly different order. The two are separate classes, so an
 * instance of one cannot be assigned to the other, and a field added to one does not appear in the
 * other. Data flows from code and datas down to the rows in list. No method checks or derives
 * anything; each accessor reads or replaces a single field.
 */
package com.evrotra.myyj.bean;

import java.util.List;

public class MemberExtendGeTSQBean {

    /**
     * Defaults to 0 before setCode, the same value a real zero code would have.
     */
    private int code;
    /**
     * Null until setDatas runs; chained calls such as getDatas().getCount() throw
     * NullPointerException until then.
     */
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Totals block plus the row list; it is static nested, so MemberExtendGeTSQBean.DatasBean can
     * be created on its own.
     */
    public static class DatasBean {

        /**
         * count is not derived from list, so the two may disagree; nothing here keeps them equal.
         */
        private int count;
        private int or_sum;
        private String p_love;
        private int sz_p_sum;
        private int tz_p_sum;
        /**
         * Only yj_sum is floating point; the other sums are ints, so any fractional part they had
         * is not kept in this type.
         */
        private double yj_sum;
        /**
         * Starts null and may also be set to an empty list; callers must handle both before
         * iterating.
         */
        private List<ListBean> list;

        public String getP_love() {
            return p_love;
        }

        public void setP_love(String p_love) {
            this.p_love = p_love;
        }

        public int getSz_p_sum() {
            return sz_p_sum;
        }

        public void setSz_p_sum(int sz_p_sum) {
            this.sz_p_sum = sz_p_sum;
        }

        public int getTz_p_sum() {
            return tz_p_sum;
        }

        public void setTz_p_sum(int tz_p_sum) {
            this.tz_p_sum = tz_p_sum;
        }

        public int getOr_sum() {
            return or_sum;
        }

        public void setOr_sum(int or_sum) {
            this.or_sum = or_sum;
        }

        public double getYj_sum() {
            return yj_sum;
        }

        public void setYj_sum(double yj_sum) {
            this.yj_sum = yj_sum;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the given reference itself, so the caller and this object share one list and see
         * each other's changes.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row; each field is independent, starts null, and is only ever replaced by its own
         * setter.
         */
        public static class ListBean {

            /**
             * sq_id comes first in this row class, unlike MemberExtendGeSBean where it is declared
             * last; the accessors behave the same in both.
             */
            private String sq_id;
            /**
             * sfz_code and love are typed Object, so their runtime type depends on what was
             * assigned; check it before casting.
             */
            private Object sfz_code;
            private String sfz_front;
            private String sfz_back;
            /**
             * A status held as free text, so tests on it must match the exact string with equals.
             */
            private String sh_status;
            private String member_id;
            private String area_lelve;
            /**
             * Timestamps are kept as raw Strings with no format check; any ordering or arithmetic
             * needs the caller to parse them.
             */
            private String created_at;
            private String updated_at;
            /**
             * Here member_cityid is declared before member_areaid, the reverse of
             * MemberExtendGeSBean; each still has its own getter and setter.
             */
            private String member_provinceid;
            private String member_cityid;
            private String member_areaid;
            private String add_info;
            private String mark;
            private String t_name;
            private String phone;
            /**
             * parent_id and parent_name are set separately, so one can be filled while the other
             * is null.
             */
            private String parent_id;
            private String parent_name;
            /**
             * The money and sum fields through xs_money are Strings; parsing them with
             * Double.parseDouble throws on null or non-numeric text, so guard before doing
             * arithmetic.
             */
            private String q_yj_money;
            private String s_yj_money;
            private String t_yj_money;
            private String ax_money;
            private String xs_sum;
            private String dd_sum;
            private String xs_money;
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

            public String getMember_cityid() {
                return member_cityid;
            }

            public void setMember_cityid(String member_cityid) {
                this.member_cityid = member_cityid;
            }

            public String getMember_areaid() {
                return member_areaid;
            }

            public void setMember_areaid(String member_areaid) {
                this.member_areaid = member_areaid;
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

            public String getXs_sum() {
                return xs_sum;
            }

            public void setXs_sum(String xs_sum) {
                this.xs_sum = xs_sum;
            }

            public String getDd_sum() {
                return dd_sum;
            }

            public void setDd_sum(String dd_sum) {
                this.dd_sum = dd_sum;
            }

            public String getXs_money() {
                return xs_money;
            }

            public void setXs_money(String xs_money) {
                this.xs_money = xs_money;
            }

            public String getChain_id() {
                return chain_id;
            }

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
}
