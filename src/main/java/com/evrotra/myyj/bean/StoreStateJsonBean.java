/*
 * Holds a parsed response made of an integer code and a nested datas object, which in turn carries
 * a joinin_state string, a JoininDetailBean record and an untyped join_message list. The three
 * classes nest as StoreStateJsonBean, then DatasBean, then JoininDetailBean, and share no state
 * beyond the reference each holder keeps to the level below. Every member is a private field with
 * a plain getter and setter that store and return the reference as given, with no checks, copying
 * or derived values. Unset fields keep Java's defaults (0 for code, null for everything else), so
 * a caller reading a deep value must null-check each level.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * No constructor is declared, so the language supplies a public no-argument one; an instance
 * starts empty and is filled only through the setters.
 */
public class StoreStateJsonBean {

    /**
     * Primitive int, so a response that never sets it reads as 0 rather than null; this field
     * alone cannot tell an absent code from a code of 0.
     */
    private int code;
    /**
     * Stays null until setDatas is called, in which case getDatas().getJoinin_detail() throws
     * NullPointerException, so test it before descending.
     */
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    /**
     * Accepts any int, including negatives; no range is enforced here.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the same DatasBean instance that was stored, so changes made through it are seen by
     * every later caller of getDatas.
     */
    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Static nested class, so it needs no enclosing StoreStateJsonBean instance and can be created
     * and filled on its own; it keeps no link back to the outer object.
     */
    public static class DatasBean {

        /**
         * Independent of JoininDetailBean.joinin_state: the two fields are set separately and
         * nothing here keeps them equal, so code that checks a state must decide which of the two
         * it reads.
         */
        private String joinin_state;
        private JoininDetailBean joinin_detail;
        /**
         * Declared as List<?>, so the element type is unknown at compile time; elements come out
         * as Object and must be type-checked before any cast.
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

        /**
         * Replaces the whole detail object; passing null clears it, and the previous instance is
         * dropped, not merged with the new one.
         */
        public void setJoinin_detail(JoininDetailBean joinin_detail) {
            this.joinin_detail = joinin_detail;
        }

        /**
         * Through the List<?> type a caller can read and remove elements but cannot add any value
         * other than null without an unchecked cast.
         */
        public List<?> getJoin_message() {
            return join_message;
        }

        /**
         * Accepts a list of any element type and keeps that very list, so later changes the caller
         * makes to it show up here too.
         */
        public void setJoin_message(List<?> join_message) {
            this.join_message = join_message;
        }

        /**
         * Flat record whose fields group by name prefix into company, contacts, business licence,
         * tax, bank, settlement and store-class values; all are kept as assigned, mostly as
         * strings, and none are parsed or validated here.
         */
        public static class JoininDetailBean {

            private String certificate_pic;
            private String member_id;
            private String member_name;
            private String company_name;
            private String company_province_id;
            private String company_address;
            private String company_address_detail;
            private String company_phone;
            /**
             * Counts and capital amounts, like paying_amount below, are strings, so arithmetic
             * needs an explicit parse such as Integer.parseInt or new BigDecimal, which throws
             * NumberFormatException on blank or non-numeric text.
             */
            private String company_employee_count;
            private String company_registered_capital;
            private String contacts_name;
            private String contacts_phone;
            private String contacts_email;
            private String business_licence_number;
            /**
             * Fields typed Object, like this one and the licence start, end and sphere below, take
             * whatever runtime value is assigned, including null; callers must check instanceof
             * before casting or a ClassCastException follows.
             */
            private Object business_licence_address;
            private Object business_licence_start;
            private Object business_licence_end;
            private Object business_sphere;
            private String business_licence_number_elc;
            private String organization_code;
            private String organization_code_electronic;
            private Object general_taxpayer;
            private String bank_account_name;
            private String bank_account_number;
            private String bank_name;
            /**
             * bank_code is Object while the neighbouring bank fields are String, so turning it
             * into text needs String.valueOf or a cast, and String.valueOf on null yields the text
             * "null" rather than an empty string.
             */
            private Object bank_code;
            private String bank_address;
            private Object bank_licence_electronic;
            /**
             * is_settlement_account is a String, not a boolean; its accepted values are not
             * checked here, so any test must compare text with equals rather than ==.
             */
            private String is_settlement_account;
            /**
             * All five settlement fields are Object and may be null whatever is_settlement_account
             * holds; nothing ties their presence to that flag.
             */
            private Object settlement_bank_account_name;
            private Object settlement_bank_account_number;
            private Object settlement_bank_name;
            private Object settlement_bank_code;
            private Object settlement_bank_address;
            private Object tax_registration_certificate;
            /**
             * taxpayer_id is Object while organization_code is String, so its getter promises no
             * particular type and callers must inspect it before use.
             */
            private Object taxpayer_id;
            private Object tax_registration_certif_elc;
            private String seller_name;
            private String store_name;
            private String joinin_state;
            private String joinin_message;
            private String joinin_year;
            private String sg_name;
            private String sg_id;
            private Object sg_info;
            private String sc_name;
            private String sc_id;
            private String sc_bail;
            /**
             * A single String even though store_class_ids is a list; any splitting into per-class
             * rates is left to the caller, and no format for it is defined here.
             */
            private String store_class_commis_rates;
            private String paying_money_certificate;
            private String paying_money_certif_exp;
            private String paying_amount;
            private String store_area;
            /**
             * store_class_ids and store_class_names are separate lists; nothing keeps them the
             * same length or in matching order, so pairing them by index needs a size check to
             * avoid IndexOutOfBoundsException.
             */
            private List<Integer> store_class_ids;
            private List<String> store_class_names;

            public String getCertificate_pic() {
                return certificate_pic;
            }

            public void setCertificate_pic(String certificate_pic) {
                this.certificate_pic = certificate_pic;
            }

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

            public String getSeller_name() {
                return seller_name;
            }

            public void setSeller_name(String seller_name) {
                this.seller_name = seller_name;
            }

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

            /**
             * Reads the detail-level state, not DatasBean.getJoinin_state(); a value set through
             * one of the two setters is never visible through the other getter.
             */
            public String getJoinin_state() {
                return joinin_state;
            }

            public void setJoinin_state(String joinin_state) {
                this.joinin_state = joinin_state;
            }

            public String getJoinin_message() {
                return joinin_message;
            }

            public void setJoinin_message(String joinin_message) {
                this.joinin_message = joinin_message;
            }

            public String getJoinin_year() {
                return joinin_year;
            }

            public void setJoinin_year(String joinin_year) {
                this.joinin_year = joinin_year;
            }

            public String getSg_name() {
                return sg_name;
            }

            public void setSg_name(String sg_name) {
                this.sg_name = sg_name;
            }

            public String getSg_id() {
                return sg_id;
            }

            public void setSg_id(String sg_id) {
                this.sg_id = sg_id;
            }

            public Object getSg_info() {
                return sg_info;
            }

            public void setSg_info(Object sg_info) {
                this.sg_info = sg_info;
            }

            public String getSc_name() {
                return sc_name;
            }

            public void setSc_name(String sc_name) {
                this.sc_name = sc_name;
            }

            public String getSc_id() {
                return sc_id;
            }

            public void setSc_id(String sc_id) {
                this.sc_id = sc_id;
            }

            public String getSc_bail() {
                return sc_bail;
            }

            public void setSc_bail(String sc_bail) {
                this.sc_bail = sc_bail;
            }

            public String getStore_class_commis_rates() {
                return store_class_commis_rates;
            }

            public void setStore_class_commis_rates(String store_class_commis_rates) {
                this.store_class_commis_rates = store_class_commis_rates;
            }

            public String getPaying_money_certificate() {
                return paying_money_certificate;
            }

            public void setPaying_money_certificate(String paying_money_certificate) {
                this.paying_money_certificate = paying_money_certificate;
            }

            public String getPaying_money_certif_exp() {
                return paying_money_certif_exp;
            }

            public void setPaying_money_certif_exp(String paying_money_certif_exp) {
                this.paying_money_certif_exp = paying_money_certif_exp;
            }

            public String getPaying_amount() {
                return paying_amount;
            }

            public void setPaying_amount(String paying_amount) {
                this.paying_amount = paying_amount;
            }

            public String getStore_area() {
                return store_area;
            }

            public void setStore_area(String store_area) {
                this.store_area = store_area;
            }

            /**
             * Returns the stored list itself, so a caller that adds or removes elements changes
             * this bean's contents; copy it first if the bean must stay unchanged.
             */
            public List<Integer> getStore_class_ids() {
                return store_class_ids;
            }

            /**
             * Stores the reference as given; passing null makes getStore_class_ids return null, so
             * callers that iterate must check for it first.
             */
            public void setStore_class_ids(List<Integer> store_class_ids) {
                this.store_class_ids = store_class_ids;
            }

            public List<String> getStore_class_names() {
                return store_class_names;
            }

            /**
             * Setting the names without also setting the ids, or the reverse, leaves the two lists
             * out of step; nothing here prevents that.
             */
            public void setStore_class_names(List<String> store_class_names) {
                this.store_class_names = store_class_names;
            }
        }
    }
}
