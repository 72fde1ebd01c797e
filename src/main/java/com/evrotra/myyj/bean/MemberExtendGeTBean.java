/*
 * Holds the reply as a nested tree: the top level has code and datas, datas has the totals and a
 * list of orders, and each order has its goods. Nothing in these classes assigns a field, so
 * values arrive only by field-name mapping from the reply. Every field name must therefore stay
 * spelled as its key.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * Reply of member_extend getTSQ for a 团长: the order count (or_sum), the commission (yj_sum) and
 * love (p_love) totals, and a page of the chain's orders with their goods.
 */
public class MemberExtendGeTBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * The totals come as strings, not numbers, so any sum or comparison needs parsing first.
         */
        private String or_sum;
        private String yj_sum;
        private String p_love;
        /**
         * The list has no initialiser, so it stays null, not empty, when the reply lacks the key.
         * Check it before iterating.
         */
        private List<ListBean> list;

        public String getOr_sum() {
            return or_sum;
        }

        public String getYj_sum() {
            return yj_sum;
        }

        public String getP_love() {
            return p_love;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /** Unix seconds. */
            private String payment_time;
            private String order_amount;
            private String t_yj_money;
            private String love;
            /**
             * Each order carries its own goods list, which can likewise be null when absent.
             */
            private List<GoodsBean> goods;

            public String getPayment_time() {
                return payment_time;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getT_yj_money() {
                return t_yj_money;
            }

            public String getLove() {
                return love;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public static class GoodsBean {
                private String goods_name;
                private String goods_num;
                private String goods_pay_price;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public String getGoods_pay_price() {
                    return goods_pay_price;
                }
            }
        }
    }
}
