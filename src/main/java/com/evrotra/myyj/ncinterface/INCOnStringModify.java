/*
 * Single-method listener whose onModify receives one text string.
 */
package com.evrotra.myyj.ncinterface;

public interface INCOnStringModify {
    void onModify(String text);
}
