package com.evrotra.myyj.bean;

import java.util.List;

/**
 * 首页模块 (Gson): the module strip's entries: a web page (type url) or a goods page of a special
 * (type special: its spec_id, banner pictures and whether only recommended goods show).
 */
public class HomeNavButBean {
    private int code;
    private List<DatasBean> datas;

    public int getCode() {
        return code;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String title;
        private String pic_path;
        private String url;
        private String type;
        private int is_good;
        private DatassBean datas;

        public String getTitle() {
            return title;
        }

        public String getPic_path() {
            return pic_path;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public int getIs_good() {
            return is_good;
        }

        public DatassBean getDatas() {
            return datas;
        }

        public static class DatassBean {
            private String spec_id;
            private List<String> list_image;

            public String getSpec_id() {
                return spec_id;
            }

            public List<String> getList_image() {
                return list_image;
            }
        }
    }
}
