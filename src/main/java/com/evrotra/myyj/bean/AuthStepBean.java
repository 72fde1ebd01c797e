/*
 * Models a response made of an integer code and one DatasBean record for a member: province, city
 * and area names and ids, identity card fields, several money amounts, a review status, a parent
 * link and timestamps. All data is read and written through plain getters and setters with no
 * validation or conversion. Amounts and status are strings, while five fields are typed Object, so
 * their runtime type depends on how the record was filled and must be checked before casting.
 */
package com.evrotra.myyj.bean;

public class AuthStepBean {

    /**
     * Result code as an int; nothing in this class interprets its values.
     */
    private int code;
    /**
     * The member record; null until setDatas is called.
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
     * A static nested class, so a record can be created without an AuthStepBean.
     */
    public static class DatasBean {

        private String member_id;
        private String member_cityname;
        /**
         * The name stands as spelled, and its getter and setter follow the same spelling, so a
         * rename must change all three together.
         */
        private String area_lelve;
        /**
         * Created and updated times are strings, stored unparsed.
         */
        private String created_at;
        private String updated_at;
        private String add_info;
        private String mark;
        /**
         * Stored as given; this class checks neither format nor length.
         */
        private String sfz_code;
        private String sfz_front;
        private String sfz_back;
        /**
         * Money values here and in the three *_yj_money fields are strings, so callers must parse
         * them and handle empty or malformed text.
         */
        private String ax_money;
        /**
         * A status kept as text, so comparisons must be made on the string.
         */
        private String sh_status;
        private String t_name;
        private String t_yj_money;
        private String phone;
        private String parent_id;
        /**
         * Typed Object, as are xs_sum, xs_money, dd_sum and chain_id, so the value may be of any
         * type or null.
         */
        private Object parent_name;
        private String q_yj_money;
        private String s_yj_money;
        private Object xs_sum;
        private Object xs_money;
        private Object dd_sum;
        private Object chain_id;
        /**
         * Province, area and city each have a separate name and id field, and nothing here keeps a
         * name in step with its id.
         */
        private String member_provincename;
        private String member_areaname;
        private String member_provinceid;
        private String member_areaid;
        private String member_cityid;
        /**
         * Has its getter and setter first in the class, apart from the field order.
         */
        private String sq_id;

        public String getSq_id() {
            return sq_id;
        }

        public void setSq_id(String sq_id) {
            this.sq_id = sq_id;
        }

        public String getSfz_code() {
            return sfz_code;
        }

        public void setSfz_code(String sfz_code) {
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

        /**
         * Returns an Object; check its type before casting.
         */
        public Object getParent_name() {
            return parent_name;
        }

        public void setParent_name(Object parent_name) {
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

        /**
         * Whatever type was set comes back unchanged, so a number may arrive as any boxed or
         * string form.
         */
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

        /**
         * Also untyped; callers must not assume a number.
         */
        public Object getChain_id() {
            return chain_id;
        }

        public void setChain_id(Object chain_id) {
            this.chain_id = chain_id;
        }

        /**
         * Province name, independent of member_provinceid.
         */
        public String getMember_provincename() {
            return member_provincename;
        }

        public void setMember_provincename(String member_provincename) {
            this.member_provincename = member_provincename;
        }

        public String getMember_areaname() {
            return member_areaname;
        }

        public void setMember_areaname(String member_areaname) {
            this.member_areaname = member_areaname;
        }

        /**
         * City name; setting it does not change member_cityid.
         */
        public String getMember_cityname() {
            return member_cityname;
        }

        public void setMember_cityname(String member_cityname) {
            this.member_cityname = member_cityname;
        }
    }
}
