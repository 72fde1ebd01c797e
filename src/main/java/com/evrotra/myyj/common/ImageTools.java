package com.evrotra.myyj.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Static helpers to load, round and save images.
 */
public class ImageTools {
	/**获取imageview内的图片，并转换成Bitmap
	 * 
	 * @return
	 */
	public static Bitmap getBitmapByImageView(ImageView imageView) {
		// The drawing cache is enabled only around the capture and turned off again afterwards.
		imageView.setDrawingCacheEnabled(true);
		Bitmap bitmap =Bitmap.createBitmap(imageView.getDrawingCache());
		imageView.setDrawingCacheEnabled(false);
		return bitmap;
	}
	/**
	 * 通过Glide加载图片并且实现四个角为圆弧的样式
	 * @param context 上下文
	 * @param url 图片的地址
	 * @param corners 圆角的弧度
	 * @param margin 边框的大小
	 * @param imageView 加载图片的容器
	 **/
	public static  void loadAndRoundCornerImageByGlide(
			Context context,
			String url,
			int corners,
			int margin,
			ImageView imageView
	) {
		// The Glide request follows the context's lifecycle. corners and margin are passed
		// straight to RoundedCornersTransformation for all four corners.
		Glide.with(context)
				.load(url)
				.transform(
						new RoundedCornersTransformation(
								corners,
								margin,
								RoundedCornersTransformation.CornerType.ALL
						)
				)
				.into(imageView);
	}

	/**
	 * 将Bitmap保存到本地相册里，结果以提示文字显示
	 * @param context 上下文
	 * @param bitmap
	 * @return 始终返回false
	 */
	public static boolean saveImage29(Context context, Bitmap bitmap) {
		Log.e("我的名片保存","=="+bitmap);
		// The empty ContentValues leave name and type to the media store. insert can return null.
		Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		try {
			OutputStream outputStream = context.getContentResolver().openOutputStream(imageUri,"rw");
			// The outcome is reported only by toast. The method returns false on success too, so
			// callers cannot use the result.
			boolean isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.close();
			if (isOk) {
				DialogTools.showRequestFailedDialog("保存成功！", context);
			} else {
				DialogTools.showRequestFailedDialog("保存失败！", context);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A failure to open or write the entry is uploaded with type "1".
			DialogTools.showRequestFailedDialog("保存失败！", context, "保存图片到本地相册失败：" + e.getMessage(), e);
		}

		return false;
	}

	/**
	 * 保存Bitmap到本地相册
	 * @param context
	 * @param bmp
	 * @return
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
		File appDir = new File(storePath);
		if (!appDir.exists()) {
			// mkdir creates only this last directory level.
			appDir.mkdir();
		}
		// The file name is the current time in milliseconds. Two saves in the same millisecond
		// write to the same file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			//通过io流的方式来压缩保存图片
			boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();

			//保存图片后发送广播通知更新数据库
			Uri uri = Uri.fromFile(file);
			// The scan broadcast is sent even when compress returned false.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			return isSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			DialogTools.showRequestFailedDialog("保存失败！", context, "保存图片到本地相册失败：" + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 通过RoundedBitmapDrawable 设置圆角，后期还可以修改为描边、背景色等
	 * @param context 上下文，我这里是Activity
	 * @param id  加载的图片
	 * @param imageView 显示控件
	 * @param radius 圆角度数
	 */
	public static void rectRoundBitmap(Activity context, int id, ImageView imageView, float radius){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),id);
		//第一步：讲Bitmap转换为RoundedBitmapDrawable
		RoundedBitmapDrawable drawable =
				RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
		//第二步：设置是否抗锯齿使效果更好看
		drawable.setAntiAlias(true);
		//第三步：设置圆角的角度
		drawable.setCornerRadius(radius);
		//第四步：将RoundedBitmapDrawable 设置给ImageView
		imageView.setImageDrawable(drawable);
	}

	/**
	 * 直接设置圆形Bitmap
	 * @param context 上下文，我这里是Activity
	 * @param id  加载的图片
	 * @param imageView 显示控件
	 * @param ratio 用于计算裁剪偏移和圆角半径的除数
	 */
	public static void roundBitmap(Activity context, int id, ImageView imageView, double ratio) {
		// ratio divides both the crop offset and the corner radius. A square image is used whole,
		// because its offset is 0.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),id);
		LogTools.printErrorLog("图片长："+bitmap.getWidth()+":"+bitmap.getHeight());

		Bitmap square;
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			square=Bitmap.createBitmap(bitmap,(int)((bitmap.getWidth()/ratio-bitmap.getHeight()/ratio)),0,bitmap.getHeight(),bitmap.getHeight());
		} else {
			// Crops a width×width square starting at y=(h−w)/ratio. Example: 200×300 with ratio 2
			// gives y=50, rows 50–249. Images wider than tall take the branch above, a height×height
			// square starting at x=(w−h)/ratio.
			square=Bitmap.createBitmap(bitmap,0,(int)((bitmap.getHeight()/ratio-bitmap.getWidth()/ratio)),bitmap.getWidth(),bitmap.getWidth());
		}

		//第一步：讲Bitmap转换为RoundedBitmapDrawable
		RoundedBitmapDrawable drawable =
				RoundedBitmapDrawableFactory.create(context.getResources(), square);

		//第二步：设置圆角的角度
		drawable.setCornerRadius((int) (square.getWidth()/ratio));

		//第三步：设置是否抗锯齿使效果更好看
		drawable.setAntiAlias(true);

		//第四步：将RoundedBitmapDrawable 设置给ImageView
		imageView.setImageDrawable(drawable);

	}

}
