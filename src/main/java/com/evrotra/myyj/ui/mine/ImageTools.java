package com.evrotra.myyj.ui.mine;

import android.graphics.Bitmap;

import com.evrotra.myyj.common.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers of the photo-picking screens, beside those of common.ImageTools.
 */
public class ImageTools extends com.evrotra.myyj.common.ImageTools {

    /** The bitmap scaled to width × height. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Saves the bitmap as JPEG to dirPath/photoName.jpg, creating the folder when needed. */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String photoName) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            LogTools.printErrorLog("创建目录失败：" + dirPath);
            return;
        }
        File photoFile = new File(dir, photoName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogTools.printErrorLog("保存图片失败：" + photoFile, e);
            photoFile.delete();
        }
    }
}
