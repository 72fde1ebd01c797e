/*
 * Holds a reply code and three lists of id and name pairs. Each pair type is read only through
 * getters. GcListBean adds a client-side gcSelect flag with a setter, so a screen can mark
 * categories on the same objects the reply produced.
 */
package com.evrotra.myyj.bean;

import java.util.List;

/**
 * Reply of store_joinin step3 (only code is read) and store_class_other: the store grades
 * (grade_list1), the store classes (store_class) and the business categories (gc_list) the
 * store-information step picks from.
 */
public class FinancialInfoBean {
    private int code;
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<GradeList1Bean> grade_list1;
        private List<StoreClassBean> store_class;
        private List<GcListBean> gc_list;

        public List<GradeList1Bean> getGrade_list1() {
            return grade_list1;
        }

        public List<StoreClassBean> getStore_class() {
            return store_class;
        }

        public List<GcListBean> getGc_list() {
            return gc_list;
        }

        /**
         * A store grade: its id, and the name shown for picking it.
         */
        public static class GradeList1Bean {
            private String sg_id;
            private String sg_name;

            public String getSg_id() {
                return sg_id;
            }

            public String getSg_name() {
                return sg_name;
            }
        }

        /**
         * A store class: its id, and the name shown for picking it.
         */
        public static class StoreClassBean {
            private String sc_id;
            private String sc_name;

            public String getSc_id() {
                return sc_id;
            }

            public String getSc_name() {
                return sc_name;
            }
        }

        /**
         * A business category. Its id and name come from the reply, while gcSelect starts false
         * and is changed only through setGcSelect.
         */
        public static class GcListBean {
            private String gc_id;
            private String gc_name;
            /** Picked in the category sheet; kept on the client only. */
            private boolean gcSelect;

            public String getGc_id() {
                return gc_id;
            }

            public String getGc_name() {
                return gc_name;
            }

            public boolean isGcSelect() {
                return gcSelect;
            }

            /**
             * This is the only setter in the reply. It changes the shared object, so every holder
             * of the same gc_list sees the new mark.
             */
            public void setGcSelect(boolean gcSelect) {
                this.gcSelect = gcSelect;
            }
        }
    }
}
