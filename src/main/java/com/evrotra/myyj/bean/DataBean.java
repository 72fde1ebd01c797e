/*
 * Wraps each home goods in a slide object. getGoodsData maps the list one to one and keeps its
 * order, so an empty list gives no slides.
 */
package com.evrotra.myyj.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A slide of the goods banner: one goods.
 */
public class DataBean {
    public HomeGoodsList homeGoodsList;

    public DataBean(HomeGoodsList homeGoodsList) {
        this.homeGoodsList = homeGoodsList;
    }

    public static List<DataBean> getGoodsData(ArrayList<HomeGoodsList> goods) {
        List<DataBean> slides = new ArrayList<>();
        for (HomeGoodsList item : goods) {
            slides.add(new DataBean(item));
        }
        return slides;
    }
}
