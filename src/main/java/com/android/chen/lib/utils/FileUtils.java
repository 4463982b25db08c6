/*
 * Small file helpers over java.io.File: delete a path, create folders or an empty file along with
 * its parents, and copy one file into another by streaming. Each one returns or throws the
 * underlying result and does not retry.
 */
package com.android.chen.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean createFolder(File dir) {
		return dir.mkdirs();
	}

	// 文件不存在时创建，连同缺少的上级目录
	public static boolean createFile(File file) {
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// createNewFile returns false when the file already exists, so false here can mean an
			// existing file as well as a failure.
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
