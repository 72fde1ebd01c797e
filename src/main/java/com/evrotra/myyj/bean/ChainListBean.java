package com.evrotra.myyj.bean;

import java.util.List;

/**
 * 全部门店 (index chainList, read with Gson): pickup stores with their position and distance.
 */
public class ChainListBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String chain_id, chain_name, chain_address, chain_phone, area_info, distance, unit, market_lat, market_lng;

        public String getChain_name() { return chain_name; }
        public String getChain_address() { return chain_address; }
        public String getChain_phone() { return chain_phone; }
        public String getArea_info() { return area_info; }
        public String getDistance() { return distance; }
        public String getUnit() { return unit; }
        public String getMarket_lat() { return market_lat; }
        public String getMarket_lng() { return market_lng; }
    }
}
