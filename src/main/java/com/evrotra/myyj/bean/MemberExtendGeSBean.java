/*
 * Holds one response as plain mutable objects: an int code, a DatasBean with totals, and a list of
 * ListBean rows, each row a flat set of member fields. Nothing here reads, checks or computes, so
 * every getter returns the field as last set and every setter overwrites it. Callers walk
 * getDatas, then getList, then a row getter, and each step may yield null if that level was never
 * set.
 */
package com.evrotra.myyj.bean;

import java.util.List;

public class MemberExtendGeSBean {

    /**
     * Stays 0 until setCode runs, so a zero here cannot tell an unset value from a real zero.
     */
    private int code;
    /**
     * Null until set, so calling getDatas().getList() throws NullPointerException when no payload
     * was assigned.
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
     * Totals of the response, held as primitives, next to the row list; it is static nested, so it
     * can be built without an outer instance.
     */
    public static class DatasBean {

        /**
         * count is stored apart from list and nothing here ties it to list.size(), so code that
         * shows both must pick one.
         */
        private int count;
        private int or_sum;
        private String p_love;
        private int sz_p_sum;
        private int tz_p_sum;
        /**
         * yj_sum is the only double in this block, so it keeps fractions; or_sum, sz_p_sum and
         * tz_p_sum are ints and p_love is text.
         */
        private double yj_sum;
        /**
         * Null until setList runs and possibly empty, so a loop over getList() needs a null check
         * first.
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
         * Keeps the caller's list reference without copying it, so adds or removals on that list
         * later show up through getList, and the reverse.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row of the list; every field starts null, and no field is checked for format or for
         * agreement with another.
         */
        public static class ListBean {

            /**
             * sfz_code is typed Object, not String, so it can hold any value type assigned;
             * readers must test with instanceof before casting.
             */
            private Object sfz_code;
            private String sfz_front;
            private String sfz_back;
            /**
             * sh_status is text rather than a number or enum, so comparisons must use equals on
             * the exact string.
             */
            private String sh_status;
            private String member_id;
            private String area_lelve;
            private String created_at;
            private String updated_at;
            /*省*/
            private String member_provinceid;
            /*县*/
            private String member_areaid;
            /*市*/
            private String member_cityid;
            private String add_info;
            private String mark;
            private String t_name;
            private String phone;
            /**
             * parent_id and parent_name are not kept in step; one may be set while the other is
             * still null.
             */
            private String parent_id;
            private String parent_name;
            /**
             * The money and sum fields from here through xs_money are Strings, so arithmetic needs
             * parsing first; Double.parseDouble throws on a null or non-numeric value.
             */
            private String q_yj_money;
            private String s_yj_money;
            private String t_yj_money;
            private String ax_money;
            private String xs_sum;
            private String dd_sum;
            private String xs_money;
            private String chain_id;
            /**
             * love is Object like sfz_code, while DatasBean.p_love is a String, so the two cannot
             * be compared without a type check.
             */
            private Object love;

            /**
             * sq_id stands apart from the block above but has the same plain accessors, and it is
             * null until setSq_id runs.
             */
            private String sq_id;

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

            /**
             * created_at and updated_at are plain Strings, so sorting or date math needs the
             * caller to parse them; nothing here checks their format.
             */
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
