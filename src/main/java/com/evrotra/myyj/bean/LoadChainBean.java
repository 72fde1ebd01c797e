package com.evrotra.myyj.bean;

import java.util.List;

/**
 * 自提门店 (member_buy load_chain, read with Gson): the store's pickup stores in an area.
 */
public class LoadChainBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String chain_id, chain_name, chain_address, area_info, chain_phone;

        public String getChain_id() { return chain_id; }
        public String getChain_name() { return chain_name; }
        public String getChain_address() { return chain_address; }
        public String getArea_info() { return area_info; }
        public String getChain_phone() { return chain_phone; }
    }
}
