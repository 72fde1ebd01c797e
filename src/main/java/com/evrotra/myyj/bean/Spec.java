package com.evrotra.myyj.bean;

/**
 * 规格值: a spec value (id, name).
 */
public class Spec {
    private String specID;
    private String specName;

    public void setSpecID(String specID) { this.specID = specID; }
    public void setSpecName(String specName) { this.specName = specName; }
}
