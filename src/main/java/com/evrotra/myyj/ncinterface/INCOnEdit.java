/*
 * Single-method listener whose onEdit receives one string id.
 */
package com.evrotra.myyj.ncinterface;

public interface INCOnEdit {
    void onEdit(String id);
}
