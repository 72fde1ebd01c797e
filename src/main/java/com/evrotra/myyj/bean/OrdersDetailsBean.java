/*
 * Mirrors the order-details reply in three nested levels: the outer object holds datas, datas
 * holds order_info, and order_info holds the receiver, payment and timing texts plus a list of
 * goods lines. A screen walks getDatas().getOrder_info() and then its goods_list, and each level
 * may be null if it was never set, so check each one before stepping down. Every value stays a
 * String as sent.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * The reply of member_order/order_info: the order with its goods lines, as the details screen shows it.
 */
public class OrdersDetailsBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private OrderInfoBean order_info;

        public OrderInfoBean getOrder_info() {
            return order_info;
        }

        public static class OrderInfoBean {
            private String state_desc;
            private String reciver_name;
            private String reciver_phone;
            private String reciver_addr;
            private String payment_name;
            private String order_sn;
            /**
             * add_time and payment_time are returned as the raw text received; nothing here parses
             * them.
             */
            private String add_time;
            private String order_amount;
            private String payment_time;
            /**
             * Null when never set; an empty list here is only what the reply itself carried.
             */
            private List<GoodsListBean> goods_list;

            public String getState_desc() {
                return state_desc;
            }

            public String getReciver_name() {
                return reciver_name;
            }

            public String getReciver_phone() {
                return reciver_phone;
            }

            public String getReciver_addr() {
                return reciver_addr;
            }

            public String getPayment_name() {
                return payment_name;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getPayment_time() {
                return payment_time;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            /**
             * One goods line. Price and quantity are separate strings, so a line total means
             * parsing both: "12.50" and "2" give 25.00.
             */
            public static class GoodsListBean {
                private String image_url;
                private String goods_name;
                private String goods_spec;
                private String goods_price;
                private String goods_num;
                private String rec_id;

                public String getImage_url() {
                    return image_url;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_spec() {
                    return goods_spec;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public String getRec_id() {
                    return rec_id;
                }
            }
        }
    }
}
