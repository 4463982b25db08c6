/*
 * Static bitmap helpers with no shared state: decode a file downsampled by a power of two, read
 * the EXIF orientation as degrees, rotate, and scale. The degree that readPictureDegree returns is
 * in the form rotaingImageView takes.
 */
package com.selveno.acient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片压缩、旋转、缩放
 */
public class PictureUtil {

	/**
	 * 按 2 的幂降采样解码，结果宽高仍不小于 reqWidth、reqHeight；文件不是图片时返回 null
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the bounds: it fills outWidth and outHeight without allocating
		// pixels.
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// The sample size doubles while both halved sides still exceed the request. For example,
		// 4000x3000 asked for 800x600 goes 1, 2, 4 and stops at 4 because 4000/8 = 500, which
		// gives 1000x750.
		while (options.outWidth / (sampleSize * 2) > reqWidth
				&& options.outHeight / (sampleSize * 2) > reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** EXIF 中记录的旋转角度：0、90、180 或 270 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag defaults to normal. That case and every mirrored orientation fall
			// through to 0, as does an unreadable file.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 顺时针旋转 angle 度 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 缩放到 newWidth x newHeight */
	public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
