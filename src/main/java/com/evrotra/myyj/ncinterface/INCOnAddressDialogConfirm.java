package com.evrotra.myyj.ncinterface;

/**
 * Receives an address picked in a dialog, either as four separate parts or as two.
 */
public interface INCOnAddressDialogConfirm {
    /**
     * @param province 省编号
     * @param city     市编号
     * @param district 区、县编号
     * @param detail   详细地址
     */
    void onAddressDialogConfirm(String province, String city, String district, String detail);

    void onAddressDialogConfirma(String area_id, String areainfo);
}
