/*
 * Holds a three-level nested record: the outer object carries an integer code and one DatasBean.
 * The DatasBean carries a state string, one JoininDetailBean and an untyped message list. The
 * JoininDetailBean carries a flat set of member, company, licence, bank, tax and store values.
 * Each type has only the implicit no-argument constructor and plain getter and setter pairs, so an
 * instance is filled field by field and read back the same way, with nothing checked, converted or
 * copied. Values never set keep the Java defaults: null for references, 0 for the int and false
 * for the two booleans.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * The outer type only pairs a numeric result code with one payload object. Reading anything deeper
 * means walking getDatas() and then getJoinin_detail(), and either step returns null if nothing
 * was set there.
 */
public class StoreStateJsonNew3Bean {

    /**
     * Primitive int, so an instance whose code was never set reports 0, which cannot be told apart
     * from an explicit 0.
     */
    private int code;
    /**
     * Null until setDatas is called; nothing in this class creates a DatasBean on demand.
     */
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned DatasBean are seen
     * by every holder of this outer object.
     */
    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Because it is a static nested class, it can be built on its own as new
     * StoreStateJsonNew3Bean.DatasBean() without an outer instance. The same DatasBean can also be
     * attached to several outer objects at once.
     */
    public static class DatasBean {

        /**
         * This state string is separate from the joinin_state field inside JoininDetailBean.
         * Setting one leaves the other unchanged, so code that needs both to agree must set both.
         */
        private String joinin_state;
        private JoininDetailBean joinin_detail;
        /**
         * Declared with a wildcard element type, so elements read back only as Object, and nothing
         * but null can be added to the list through this reference.
         */
        private List<?> join_message;

        public String getJoinin_state() {
            return joinin_state;
        }

        public void setJoinin_state(String joinin_state) {
            this.joinin_state = joinin_state;
        }

        public JoininDetailBean getJoinin_detail() {
            return joinin_detail;
        }

        public void setJoinin_detail(JoininDetailBean joinin_detail) {
            this.joinin_detail = joinin_detail;
        }

        public List<?> getJoin_message() {
            return join_message;
        }

        /**
         * Stores the caller's list as is, without a copy, so later changes the caller makes to
         * that list show up through getJoin_message.
         */
        public void setJoin_message(List<?> join_message) {
            this.join_message = join_message;
        }

        /**
         * Flat holder of the fields grouped by the prefixes member_, company_, contacts_,
         * business_, bank_, settlement_, tax_, store_, sg_, sc_ and paying_. Apart from two
         * booleans, each is a String or an Object, and the Object ones carry no type guarantee. A
         * reader must test them with instanceof before casting or risk a ClassCastException.
         */
        public static class JoininDetailBean {

            /**
             * Identifiers such as member_id are kept as text, so two of them must be compared with
             * equals rather than ==. Turning one into a number needs parsing, which throws
             * NumberFormatException on non-numeric text.
             */
            private String member_id;
            private String member_name;
            private String company_name;
            private String company_province_id;
            private String company_address;
            private String company_address_detail;
            private String company_phone;
            /**
             * Counts and amounts such as company_employee_count and company_registered_capital are
             * Strings too, so arithmetic needs an explicit parse. For example,
             * Integer.parseInt("25") gives 25, while text such as "25 people" makes the parse
             * fail.
             */
            private String company_employee_count;
            private String company_registered_capital;
            private String contacts_name;
            private String contacts_phone;
            private String contacts_email;
            private String business_licence_number;
            /**
             * From here several fields are typed Object rather than String. Whatever value is set
             * is stored without conversion, so the runtime class of, say, business_licence_start
             * depends entirely on what the caller passed in.
             */
            private Object business_licence_address;
            private Object business_licence_start;
            private Object business_licence_end;
            private Object business_sphere;
            private String business_licence_number_elc;
            private String organization_code;
            private String organization_code_electronic;
            private Object general_taxpayer;
            /**
             * Here bank_account_name, bank_account_number, bank_name and bank_address are String,
             * while bank_code and bank_licence_electronic beside them are Object. The first group
             * can be used as text directly; the second needs a type check first.
             */
            private String bank_account_name;
            private String bank_account_number;
            private String bank_name;
            private Object bank_code;
            private String bank_address;
            private Object bank_licence_electronic;
            /**
             * A String rather than a boolean, so a yes/no test has to compare text. Because the
             * default is null, call equals on a known constant rather than on this value.
             */
            private String is_settlement_account;
            private Object settlement_bank_account_name;
            private Object settlement_bank_account_number;
            private Object settlement_bank_name;
            private Object settlement_bank_code;
            private Object settlement_bank_address;
            private Object tax_registration_certificate;
            private Object taxpayer_id;
            private Object tax_registration_certif_elc;
            private Object seller_name;
            private Object store_name;
            /**
             * Primitive booleans, unlike the neighbouring Object fields: an unset value reads
             * false rather than null, and nothing other than true or false can be held.
             */
            private boolean store_class_ids;
            private boolean store_class_names;
            private String joinin_state;
            private Object joinin_message;
            /**
             * The year is text, so sorting these values as strings compares them character by
             * character. Values of equal length sort as their numbers would, but values of mixed
             * length may not.
             */
            private String joinin_year;
            private Object sg_name;
            private Object sg_id;
            private Object sg_info;
            private Object sc_name;
            private Object sc_id;
            /**
             * sc_bail and paying_amount are amount-named but stored as text. A value with a
             * decimal point such as "1000.50" parses with new BigDecimal(...), but makes
             * Integer.parseInt throw NumberFormatException.
             */
            private String sc_bail;
            private Object store_class_commis_rates;
            private Object paying_money_certificate;
            private Object paying_money_certif_exp;
            private String paying_amount;
            private String store_area;

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getMember_name() {
                return member_name;
            }

            public void setMember_name(String member_name) {
                this.member_name = member_name;
            }

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }

            public String getCompany_province_id() {
                return company_province_id;
            }

            public void setCompany_province_id(String company_province_id) {
                this.company_province_id = company_province_id;
            }

            public String getCompany_address() {
                return company_address;
            }

            public void setCompany_address(String company_address) {
                this.company_address = company_address;
            }

            public String getCompany_address_detail() {
                return company_address_detail;
            }

            public void setCompany_address_detail(String company_address_detail) {
                this.company_address_detail = company_address_detail;
            }

            public String getCompany_phone() {
                return company_phone;
            }

            public void setCompany_phone(String company_phone) {
                this.company_phone = company_phone;
            }

            public String getCompany_employee_count() {
                return company_employee_count;
            }

            public void setCompany_employee_count(String company_employee_count) {
                this.company_employee_count = company_employee_count;
            }

            public String getCompany_registered_capital() {
                return company_registered_capital;
            }

            public void setCompany_registered_capital(String company_registered_capital) {
                this.company_registered_capital = company_registered_capital;
            }

            public String getContacts_name() {
                return contacts_name;
            }

            public void setContacts_name(String contacts_name) {
                this.contacts_name = contacts_name;
            }

            public String getContacts_phone() {
                return contacts_phone;
            }

            public void setContacts_phone(String contacts_phone) {
                this.contacts_phone = contacts_phone;
            }

            public String getContacts_email() {
                return contacts_email;
            }

            public void setContacts_email(String contacts_email) {
                this.contacts_email = contacts_email;
            }

            public String getBusiness_licence_number() {
                return business_licence_number;
            }

            public void setBusiness_licence_number(String business_licence_number) {
                this.business_licence_number = business_licence_number;
            }

            /**
             * Returns the Object exactly as stored. If a Double was set, for instance, casting the
             * result to String throws ClassCastException, so check its type with instanceof first.
             */
            public Object getBusiness_licence_address() {
                return business_licence_address;
            }

            public void setBusiness_licence_address(Object business_licence_address) {
                this.business_licence_address = business_licence_address;
            }

            public Object getBusiness_licence_start() {
                return business_licence_start;
            }

            public void setBusiness_licence_start(Object business_licence_start) {
                this.business_licence_start = business_licence_start;
            }

            public Object getBusiness_licence_end() {
                return business_licence_end;
            }

            public void setBusiness_licence_end(Object business_licence_end) {
                this.business_licence_end = business_licence_end;
            }

            public Object getBusiness_sphere() {
                return business_sphere;
            }

            public void setBusiness_sphere(Object business_sphere) {
                this.business_sphere = business_sphere;
            }

            public String getBusiness_licence_number_elc() {
                return business_licence_number_elc;
            }

            public void setBusiness_licence_number_elc(String business_licence_number_elc) {
                this.business_licence_number_elc = business_licence_number_elc;
            }

            public String getOrganization_code() {
                return organization_code;
            }

            public void setOrganization_code(String organization_code) {
                this.organization_code = organization_code;
            }

            public String getOrganization_code_electronic() {
                return organization_code_electronic;
            }

            public void setOrganization_code_electronic(String organization_code_electronic) {
                this.organization_code_electronic = organization_code_electronic;
            }

            public Object getGeneral_taxpayer() {
                return general_taxpayer;
            }

            public void setGeneral_taxpayer(Object general_taxpayer) {
                this.general_taxpayer = general_taxpayer;
            }

            public String getBank_account_name() {
                return bank_account_name;
            }

            public void setBank_account_name(String bank_account_name) {
                this.bank_account_name = bank_account_name;
            }

            public String getBank_account_number() {
                return bank_account_number;
            }

            public void setBank_account_number(String bank_account_number) {
                this.bank_account_number = bank_account_number;
            }

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }

            public Object getBank_code() {
                return bank_code;
            }

            public void setBank_code(Object bank_code) {
                this.bank_code = bank_code;
            }

            public String getBank_address() {
                return bank_address;
            }

            public void setBank_address(String bank_address) {
                this.bank_address = bank_address;
            }

            public Object getBank_licence_electronic() {
                return bank_licence_electronic;
            }

            public void setBank_licence_electronic(Object bank_licence_electronic) {
                this.bank_licence_electronic = bank_licence_electronic;
            }

            /**
             * Returns the raw text or null. Calling equals on a known constant rather than on this
             * result avoids a NullPointerException when the value was never set.
             */
            public String getIs_settlement_account() {
                return is_settlement_account;
            }

            public void setIs_settlement_account(String is_settlement_account) {
                this.is_settlement_account = is_settlement_account;
            }

            public Object getSettlement_bank_account_name() {
                return settlement_bank_account_name;
            }

            public void setSettlement_bank_account_name(Object settlement_bank_account_name) {
                this.settlement_bank_account_name = settlement_bank_account_name;
            }

            public Object getSettlement_bank_account_number() {
                return settlement_bank_account_number;
            }

            public void setSettlement_bank_account_number(Object settlement_bank_account_number) {
                this.settlement_bank_account_number = settlement_bank_account_number;
            }

            public Object getSettlement_bank_name() {
                return settlement_bank_name;
            }

            public void setSettlement_bank_name(Object settlement_bank_name) {
                this.settlement_bank_name = settlement_bank_name;
            }

            public Object getSettlement_bank_code() {
                return settlement_bank_code;
            }

            public void setSettlement_bank_code(Object settlement_bank_code) {
                this.settlement_bank_code = settlement_bank_code;
            }

            public Object getSettlement_bank_address() {
                return settlement_bank_address;
            }

            public void setSettlement_bank_address(Object settlement_bank_address) {
                this.settlement_bank_address = settlement_bank_address;
            }

            public Object getTax_registration_certificate() {
                return tax_registration_certificate;
            }

            public void setTax_registration_certificate(Object tax_registration_certificate) {
                this.tax_registration_certificate = tax_registration_certificate;
            }

            public Object getTaxpayer_id() {
                return taxpayer_id;
            }

            public void setTaxpayer_id(Object taxpayer_id) {
                this.taxpayer_id = taxpayer_id;
            }

            public Object getTax_registration_certif_elc() {
                return tax_registration_certif_elc;
            }

            public void setTax_registration_certif_elc(Object tax_registration_certif_elc) {
                this.tax_registration_certif_elc = tax_registration_certif_elc;
            }

            public Object getSeller_name() {
                return seller_name;
            }

            public void setSeller_name(Object seller_name) {
                this.seller_name = seller_name;
            }

            public Object getStore_name() {
                return store_name;
            }

            public void setStore_name(Object store_name) {
                this.store_name = store_name;
            }

            /**
             * The getter uses the is prefix because the field is a primitive boolean. Under
             * JavaBean naming rules, a property-based reader therefore sees a store_class_ids
             * property without any get method.
             */
            public boolean isStore_class_ids() {
                return store_class_ids;
            }

            public void setStore_class_ids(boolean store_class_ids) {
                this.store_class_ids = store_class_ids;
            }

            public boolean isStore_class_names() {
                return store_class_names;
            }

            public void setStore_class_names(boolean store_class_names) {
                this.store_class_names = store_class_names;
            }

            /**
             * Reads only this detail-level copy and does not fall back to DatasBean's joinin_state
             * when it is null.
             */
            public String getJoinin_state() {
                return joinin_state;
            }

            public void setJoinin_state(String joinin_state) {
                this.joinin_state = joinin_state;
            }

            public Object getJoinin_message() {
                return joinin_message;
            }

            public void setJoinin_message(Object joinin_message) {
                this.joinin_message = joinin_message;
            }

            public String getJoinin_year() {
                return joinin_year;
            }

            public void setJoinin_year(String joinin_year) {
                this.joinin_year = joinin_year;
            }

            public Object getSg_name() {
                return sg_name;
            }

            public void setSg_name(Object sg_name) {
                this.sg_name = sg_name;
            }

            public Object getSg_id() {
                return sg_id;
            }

            public void setSg_id(Object sg_id) {
                this.sg_id = sg_id;
            }

            /**
             * Returned untouched, like the other sg_ and sc_ Object fields. Nothing in this class
             * links sg_id to sg_name or sg_info, so keeping them consistent is up to the code that
             * sets them.
             */
            public Object getSg_info() {
                return sg_info;
            }

            public void setSg_info(Object sg_info) {
                this.sg_info = sg_info;
            }

            public Object getSc_name() {
                return sc_name;
            }

            public void setSc_name(Object sc_name) {
                this.sc_name = sc_name;
            }

            public Object getSc_id() {
                return sc_id;
            }

            public void setSc_id(Object sc_id) {
                this.sc_id = sc_id;
            }

            public String getSc_bail() {
                return sc_bail;
            }

            public void setSc_bail(String sc_bail) {
                this.sc_bail = sc_bail;
            }

            public Object getStore_class_commis_rates() {
                return store_class_commis_rates;
            }

            public void setStore_class_commis_rates(Object store_class_commis_rates) {
                this.store_class_commis_rates = store_class_commis_rates;
            }

            public Object getPaying_money_certificate() {
                return paying_money_certificate;
            }

            public void setPaying_money_certificate(Object paying_money_certificate) {
                this.paying_money_certificate = paying_money_certificate;
            }

            public Object getPaying_money_certif_exp() {
                return paying_money_certif_exp;
            }

            public void setPaying_money_certif_exp(Object paying_money_certif_exp) {
                this.paying_money_certif_exp = paying_money_certif_exp;
            }

            /**
             * Returns the amount as stored text; no rounding or formatting happens here.
             */
            public String getPaying_amount() {
                return paying_amount;
            }

            public void setPaying_amount(String paying_amount) {
                this.paying_amount = paying_amount;
            }

            public String getStore_area() {
                return store_area;
            }

            /**
             * A plain assignment like every setter in this class, with no trimming, validation or
             * null check, so any string, or null, is stored unchanged.
             */
            public void setStore_area(String store_area) {
                this.store_area = store_area;
            }
        }
    }
}
