/*
 * Holds one saved search keyword, set only in the constructor and never changed.
 */
package com.evrotra.myyj.bean;

/**
 * 搜索记录: one saved search keyword.
 */
public class Search {
    private String searchKeyWord;

    public Search(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    public String getSearchKeyWord() {
        return searchKeyWord;
    }
}
