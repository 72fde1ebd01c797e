package com.evrotra.myyj.bean;

/**
 * The answer of member_invoice/invoice_add, read with Gson: only its code (200 when it succeeded).
 */
public class InvoiceAddBean {

    private int code;

    public int getCode() {
        return code;
    }
}
