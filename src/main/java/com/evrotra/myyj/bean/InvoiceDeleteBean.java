package com.evrotra.myyj.bean;

/**
 * The answer of member_invoice/invoice_del, read with Gson: only its code (200 when it succeeded).
 */
public class InvoiceDeleteBean {

    private int code;

    public int getCode() {
        return code;
    }
}
