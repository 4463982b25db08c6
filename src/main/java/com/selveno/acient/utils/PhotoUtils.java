/*
 * Three launchers for system image intents. Each casts context to Activity and starts the intent
 * for a result with the caller's requestCode, which the caller matches in onActivityResult. The
 * camera and crop launchers write their image into a uri the caller supplies.
 */
package com.selveno.acient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.selveno.acient.model.CropParams;

import java.io.File;

/**
 * 调用系统相机、相册、裁剪，结果回到 context（须为 Activity）的 onActivityResult
 */
public class PhotoUtils {

	/** 拍照，照片写到 output */
	public static void invokeSystemCamera(Context context, int requestCode, Uri output) {
		// GSBK/data may not exist yet, and the camera app does not create it
		new File(output.getPath()).getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera saves the full image to this uri instead of returning
		// a thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** 从相册选图，结果的 getData() 可查 MediaStore.Images.Media.DATA */
	public static void invokeSystemGallery(Context context, int requestCode) {
		// Picks from the shared external image collection; the result's data is a content uri into
		// that collection.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** 系统裁剪，裁剪结果写回 params.uri */
	public static void invokeSystemCrop(Context context, int requestCode, CropParams params) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.uri, "image/*");
		intent.putExtra("crop", "true");
		// Input and output are the same uri, so the cropped image replaces the source file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
