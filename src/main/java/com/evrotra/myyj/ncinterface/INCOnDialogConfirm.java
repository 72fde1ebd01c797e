/*
 * Listener with one no-argument method, onDialogConfirm, carrying no data.
 */
package com.evrotra.myyj.ncinterface;

public interface INCOnDialogConfirm {
    void onDialogConfirm();
}
