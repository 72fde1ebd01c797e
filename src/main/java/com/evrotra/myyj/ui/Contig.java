/*
 * Global static strings, each initialised to empty, that are read and written directly without
 * creating an instance.
 */
package com.evrotra.myyj.ui;

/**
 * 联系人信息
 */

public class Contig {
    public static String consignee = "";// 联系人
    public static String phone = "";// 联系手机
    public static String address = "";// 地址
    public static String addressInfo = "";
    public static String area_id = "";
    public static String chain_id = "";// 连锁id
    public static String chain_name = "";// 连锁经销商名称
    public static String chain_address = "";// 连锁地址
}
