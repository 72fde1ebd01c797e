package com.evrotra.myyj.bean;

import java.util.List;

/**
 * Reply of member_extend getTzOrderList: a page of one chain's (a 团长's store) orders with their
 * goods, commission and love.
 */
public class GetTZOrderListBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /** Unix seconds. */
            private String payment_time;
            private String order_amount;
            private String t_yj_money;
            private String love;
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
