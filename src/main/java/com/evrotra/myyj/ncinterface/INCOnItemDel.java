/*
 * Listener whose onDel receives a string id plus an int position.
 */
package com.evrotra.myyj.ncinterface;

public interface INCOnItemDel {
    void onDel(String id, final int position);
}
