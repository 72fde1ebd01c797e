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

        /** An order row: the same fields as the 团长 statistics' rows. */
        public static class ListBean extends MemberExtendGeTBean.DatasBean.ListBean {
        }
    }
}
