/*
 * Single-method listener whose onModify receives one int value.
 */
package com.evrotra.myyj.ncinterface;

public interface INCOnNumModify {
    void onModify(int num);
}
