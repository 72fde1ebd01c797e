package com.evrotra.myyj.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of the image loader (UIL) shared by the screens and adapters.
 */
public class SystemHelper {

	/** Memory and disk cache, EXIF orientation, RGB_565 to save memory. */
	public static DisplayImageOptions getDisplayImageOptions() {
		return builder().build();
	}

	/** The same options, drawn with rounded corners of cornerPx (avatars, cards). */
	public static DisplayImageOptions getRoundedBitmapDisplayImageOptions(int cornerPx) {
		return builder().displayer(new RoundedBitmapDisplayer(cornerPx)).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
