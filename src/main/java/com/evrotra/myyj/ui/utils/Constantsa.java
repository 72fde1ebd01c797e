package com.evrotra.myyj.ui.utils;

import android.content.Context;

import java.io.File;

/**
 * Constants of the photo screens.
 */
public class Constantsa {

    /** Where the app keeps its photos on shared storage. */
    public static class SDCardConstants {

        /** The app's own pictures folder on external storage (no permission needed; covered by the
         *  FileProvider's external-files path), created when missing. */
        public static String getDir(Context context) {
            File dir = context.getExternalFilesDir("images");
            if (dir == null) {
                dir = new File(context.getFilesDir(), "images");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
    }
}
