/*
 * Carries the one uri that PhotoUtils.invokeSystemCrop reads and overwrites.
 */
package com.selveno.acient.model;

import android.net.Uri;

/**
 * 功能描述：系统裁剪参数，裁剪 uri 所指的图片并写回原处
 */
public class CropParams {

	public Uri uri;

	public CropParams(Uri uri) {
		this.uri = uri;
	}
}
