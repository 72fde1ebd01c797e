/*
 * Holds the refund form's reply as datas, which contains one order and one goods line. Only
 * order_amount is read from the order; the goods line has its image, name, spec, price and
 * quantity. Both order and goods are reached through getDatas() and are null when the reply leaves
 * them out.
 */
package com.evrotra.myyj.bean;

/**
 * The reply of member_refund/refund_form: the order (its amount is the refund offered) and the one
 * goods line asked about.
 */
public class OrdersRefundDetailsBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private OrderBean order;
        private GoodsBean goods;

        public OrderBean getOrder() {
            return order;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class OrderBean {
            private String order_amount;

            public String getOrder_amount() {
                return order_amount;
            }
        }

        public static class GoodsBean {
            /**
             * The image reference is kept exactly as given; no URL is built here.
             */
            private String goods_img_360;
            private String goods_name;
            private String goods_spec;
            private String goods_price;
            private String goods_num;

            public String getGoods_img_360() {
                return goods_img_360;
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
        }
    }
}
