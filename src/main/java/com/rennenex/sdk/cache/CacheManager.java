package com.rennenex.sdk.cache;

import com.rennenex.sdk.util.ContextHolder;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.HttpUtils;
import com.rennenex.sdk.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Cached files under the app's cache directory, one subdirectory per group and one file per key.
 */
public class CacheManager {
	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * The app's cache directory, ending in a separator.
	 */
	public String getCacheDir() {
		return PathUtils.convPathFormat(ContextHolder.getInstance().getContext().getCacheDir().getAbsolutePath());
	}

	private File fileOf(String group, String key) {
		return new File(PathUtils.joinPath(PathUtils.joinPath(getCacheDir(), group), key));
	}

	/**
	 * The stored bytes, or null when there is no such file.
	 */
	public byte[] getBytes(String group, String key) throws IOException {
		File file = fileOf(group, key);
		return file.isFile() ? HttpUtils.readStream(new FileInputStream(file)) : null;
	}

	public void put(String group, String key, byte[] data) throws IOException {
		FileUtils.writeBytes(fileOf(group, key).getPath(), data);
	}

	/**
	 * The path of a stored file, or null when there is none.
	 */
	public String getPath(String group, String key) {
		File file = fileOf(group, key);
		return file.isFile() ? file.getPath() : null;
	}

	/**
	 * The path to write a new file of the group to; its directory exists.
	 */
	public String putPath(String group, String key) {
		return FileUtils.createFile(fileOf(group, key).getPath()).getPath();
	}

	public void clear() {
		FileUtils.clearDirectory(getCacheDir(), ContextHolder.getInstance().getContext());
	}
}
