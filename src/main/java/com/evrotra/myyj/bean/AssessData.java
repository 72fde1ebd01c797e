/*
 * Holds the goods lines of one order together with the store they came from, as plain string
 * fields reached through getters and setters. Each value, including prices, quantities and ids, is
 * kept as text with no checks or conversion, so callers parse what they need. Order_goodsEntity
 * and Store_infoEntity are inner, non-static classes, so creating one in code needs an existing
 * AssessData instance.
 */
package com.evrotra.myyj.bean;

import java.util.List;

public class AssessData {
    /**
     * One entry per goods line; stays null until setOrder_goods is called.
     */
    private List<Order_goodsEntity> order_goods;
    /**
     * The store for all goods lines in this object; null until set.
     */
    private Store_infoEntity store_info;
    public void setOrder_goods(List<Order_goodsEntity> order_goods) {
        this.order_goods = order_goods;
    }
    public void setStore_info(Store_infoEntity store_info) {
        this.store_info = store_info;
    }
    public List<Order_goodsEntity> getOrder_goods() {
        return order_goods;
    }
    public Store_infoEntity getStore_info() {
        return store_info;
    }

    /**
     * One goods line, with ids, prices, counts and image references all held as strings.
     */
    public class Order_goodsEntity {
        /**
         * Paid amount as text; it must be parsed before any arithmetic, and nothing here relates
         * it to goods_price.
         */
        private String goods_pay_price;
        private String buyer_id;
        private String gc_id;
        private String promotions_id;
        private String commis_rate;
        /**
         * Quantity as a string, so a count such as "2" needs parsing before use as a number.
         */
        private String goods_num;
        private String store_discount;
        /**
         * Kept apart from goods_image; neither field is built from the other here.
         */
        private String goods_image_url;
        private String goods_name;
        private String store_id;
        private String order_id;
        private String goods_image;
        private String goods_price;
        private String goods_id;
        private String goods_type;
        /**
         * Free text, stored and returned unchanged.
         */
        private String goods_spec;
        private String goods_contractid;
        /**
         * Read and written only through its getter and setter, like every field here.
         */
        private String rec_id;
        public void setGoods_pay_price(String goods_pay_price) {
            this.goods_pay_price = goods_pay_price;
        }
        public void setBuyer_id(String buyer_id) {
            this.buyer_id = buyer_id;
        }
        public void setGc_id(String gc_id) {
            this.gc_id = gc_id;
        }
        public void setPromotions_id(String promotions_id) {
            this.promotions_id = promotions_id;
        }
        public void setCommis_rate(String commis_rate) {
            this.commis_rate = commis_rate;
        }
        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }
        public void setStore_discount(String store_discount) {
            this.store_discount = store_discount;
        }
        public void setGoods_image_url(String goods_image_url) {
            this.goods_image_url = goods_image_url;
        }
        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }
        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }
        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }
        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }
        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }
        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }
        public void setGoods_contractid(String goods_contractid) {
            this.goods_contractid = goods_contractid;
        }
        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }
        /**
         * Returns the stored string as is, or null if it was never set.
         */
        public String getGoods_pay_price() {
            return goods_pay_price;
        }
        public String getBuyer_id() {
            return buyer_id;
        }
        public String getGc_id() {
            return gc_id;
        }
        public String getPromotions_id() {
            return promotions_id;
        }
        public String getCommis_rate() {
            return commis_rate;
        }
        /**
         * Returns text; callers comparing quantities must parse it first.
         */
        public String getGoods_num() {
            return goods_num;
        }
        public String getStore_discount() {
            return store_discount;
        }
        public String getGoods_image_url() {
            return goods_image_url;
        }
        public String getGoods_name() {
            return goods_name;
        }
        public String getStore_id() {
            return store_id;
        }
        public String getOrder_id() {
            return order_id;
        }
        public String getGoods_image() {
            return goods_image;
        }
        public String getGoods_price() {
            return goods_price;
        }
        public String getGoods_id() {
            return goods_id;
        }
        public String getGoods_type() {
            return goods_type;
        }
        public String getGoods_spec() {
            return goods_spec;
        }
        public String getGoods_contractid() {
            return goods_contractid;
        }
        /**
         * Last accessor of the goods line; no field is derived from another.
         */
        public String getRec_id() {
            return rec_id;
        }
    }

    /**
     * The store of the order, with a flag, id and name as strings.
     */
    public class Store_infoEntity {
        /**
         * Held as a string, so callers compare the raw text rather than a boolean.
         */
        private String is_own_shop;
        private String store_id;
        private String store_name;
        public void setIs_own_shop(String is_own_shop) {
            this.is_own_shop = is_own_shop;
        }
        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }
        /**
         * Returns the flag text unchanged; any meaning of its values is decided by callers.
         */
        public String getIs_own_shop() {
            return is_own_shop;
        }
        public String getStore_id() {
            return store_id;
        }
        /**
         * Returns the stored name, or null if none was set.
         */
        public String getStore_name() {
            return store_name;
        }
    }
}
