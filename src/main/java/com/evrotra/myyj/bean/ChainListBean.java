package com.evrotra.myyj.bean;

import java.util.List;

/**
 * 全部门店 (index chainList, read with Gson): pickup stores with their position and distance.
 */
public class ChainListBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    /** A pickup store (as load_chain lists it) with its distance and position. */
    public static class DatasBean extends LoadChainBean.DatasBean {
        private String distance, unit, market_lat, market_lng;

        public String getDistance() { return distance; }
        public String getUnit() { return unit; }
        public String getMarket_lat() { return market_lat; }
        public String getMarket_lng() { return market_lng; }
    }
}
