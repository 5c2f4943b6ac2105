package com.rennenex.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * Writes data as the whole file, creating missing directories.
	 */
	public static void writeBytes(String path, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(createFile(path));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * The file of path, with its parent directories created.
	 */
	public static File createFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/**
	 * Deletes everything inside dir and keeps dir itself.
	 */
	public static void clearDirectory(String dir, Context context) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file.getPath(), context);
			}
			file.delete();
		}
	}
}
