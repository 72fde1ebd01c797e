package com.evrotra.myyj.ui.utils;

/**
 * Clipboard access; the work is utilcode's ClipboardUtils (it finds the application itself).
 */
public class ClipboardUtils {

    public static void copyText(CharSequence text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }
}
