/*
 * Plain holders for one page of the member's orders. The page holds a list of orders, and each
 * order holds its store, its state texts, its amount, two action flags and a list of goods lines.
 * The fields have only getters and carry the reply's own snake_case key names.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * One page of member_order/order_list (the "datas" part): the member's orders with their goods,
 * the state text and what the buyer may do next (evaluate, follow up an evaluation).
 */
public class OrderListBean {
    /**
     * Null, not empty, when nothing has set it, so callers test for null before iterating.
     */
    private List<OrderBean> order_list;

    public List<OrderBean> getOrder_list() {
        return order_list;
    }

    public static class OrderBean {
        private String order_id;
        private String store_name;
        private String order_state;
        private String state_desc;
        private String refund_state_desc;
        /**
         * Money and counts stay as the text that was sent; parse them before any arithmetic or
         * comparison.
         */
        private String order_amount;
        private String chain_code;
        private String love;
        private String is_own_shop;
        /**
         * Primitive flags default to false when never set, so a missing flag reads the same as an
         * action that is not allowed.
         */
        private boolean if_evaluation;
        private boolean if_evaluation_again;
        private List<GoodsBean> goods;

        public String getOrder_id() {
            return order_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getOrder_state() {
            return order_state;
        }

        public String getState_desc() {
            return state_desc;
        }

        public String getRefund_state_desc() {
            return refund_state_desc;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getChain_code() {
            return chain_code;
        }

        public String getLove() {
            return love;
        }

        public String getIs_own_shop() {
            return is_own_shop;
        }

        public boolean isIf_evaluation() {
            return if_evaluation;
        }

        public boolean isIf_evaluation_again() {
            return if_evaluation_again;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }
    }

    public static class GoodsBean {
        private String goods_name;
        private String goods_num;
        private String goods_price;
        private String goods_image_url;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_image_url() {
            return goods_image_url;
        }
    }
}
