package com.evrotra.myyj.bean;

import java.util.List;

/**
 * The member's invoices (member_invoice/invoice_list), read with Gson. invoice_list is null when
 * the reply has none.
 */
public class InvoicesBean {

    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<InvoiceListBean> invoice_list;

        public List<InvoiceListBean> getInvoice_list() {
            return invoice_list;
        }

        /** One invoice: "person" or "company", its title and content. */
        public static class InvoiceListBean {
            private String inv_id;
            private String inv_title_select;
            private String inv_title;
            private String inv_content;

            public String getInv_id() {
                return inv_id;
            }

            public String getInv_title_select() {
                return inv_title_select;
            }

            public String getInv_title() {
                return inv_title;
            }

            public String getInv_content() {
                return inv_content;
            }
        }
    }
}
