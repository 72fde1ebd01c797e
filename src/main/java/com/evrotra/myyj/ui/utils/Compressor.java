package com.evrotra.myyj.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo: decodes it at most MAX_SIZE px on its longer side and writes it in the chosen
 * format (JPEG unless set) to the destination folder (the app cache unless set), under the same
 * name with the format's extension.
 */
public class Compressor {
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /** The compressed copy of the image at imagePath; IOException when it cannot be read or written. */
    public File compressToFile(String imagePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片：" + imagePath);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片：" + imagePath);
        }
        File dir = new File(destinationDirectoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + destinationDirectoryPath);
        }
        String name = new File(imagePath).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "." + extension());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(compressFormat, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private String extension() {
        return compressFormat == Bitmap.CompressFormat.PNG ? "png"
                : compressFormat == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
    }
}
