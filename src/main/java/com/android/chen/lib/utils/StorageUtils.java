/*
 * Gives the external storage root, the base for download and cache paths.
 */
package com.android.chen.lib.utils;

import java.io.File;

import android.os.Environment;

public class StorageUtils {

	// 外部存储根目录
	public static File getStorageFile() {
		return Environment.getExternalStorageDirectory();
	}
}
