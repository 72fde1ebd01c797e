/*
 * Single-method listener whose onDel receives one string id.
 */
package com.evrotra.myyj.ncinterface;

public interface INCOnDel {
    void onDel(String id);
}
