/*
 * Shows one picture full screen, fetched from the URL passed in the "PIC_PATH" intent extra.
 * onCreate starts a background thread that downloads and decodes the image and then hands the
 * bitmap to the UI thread to display. onDestroy detaches and recycles that same bitmap, and any
 * touch on the screen closes the activity.
 */
package com.evrotra.myyj.ui.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.common.LogTools;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片展示
 */
public class ShowPicActivity extends Activity {
    /**
     * Written by the download thread and read on the UI thread and in onDestroy; it stays null
     * until decoding succeeds.
     */
    Bitmap bitmap = null;
    ImageView imageView = null;
    float scaleWidth;
    float scaleHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        final Display display = getWindowManager().getDefaultDisplay();
        final String pic_path = getIntent().getStringExtra("PIC_PATH");
        LogTools.printErrorLog("IM 加载图片地址:" + pic_path);
        imageView = findViewById(R.id.iv_pic_show);

        new Thread(new Runnable() {
            public void run() {
                // The network read runs off the main thread, and try-with-resources closes the
                // stream even when decoding throws; a null result from decodeStream fails at
                // getWidth and lands in the catch, so no picture is shown.
                try (InputStream in = new URL(pic_path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int newWidth = display.getWidth();
                    int newHeight = display.getHeight();
                    // 计算缩放比例
                    scaleWidth = ((float) newWidth) / width;
                    scaleHeight = ((float) newHeight) / height;

                    // The ImageView may only be changed on the UI thread, so the bitmap is handed
                    // over there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        LogTools.printErrorLog("图片回收---------------");
        // Skipped when the download failed or has not finished yet.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Activity退出时，ImageView不再绘制图片，并释放图片占用的内存
            imageView.setImageBitmap(null);
            bitmap.recycle();
            System.gc();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch anywhere closes the viewer and consumes the event.
        finish();
        return true;
    }

}
