package com.evrotra.myyj.bean;

import java.util.ArrayList;

/**
 * 城市: an area id and name. The app keeps no city list of its own: the areas come from the
 * server (act=area, the address dialog), so there is no local data to start from.
 */
public class CityList {
    private String area_id;
    private String area_name;

    /** The local city list: none is kept, so null (callers then leave the area as it is). */
    public static ArrayList<CityList> newInitData() {
        return null;
    }

    public String getArea_id() { return area_id; }
    public String getArea_name() { return area_name; }
}
