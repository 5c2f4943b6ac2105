package com.rennenex.sdk.util;

public class PathUtils {

	/**
	 * dir and name with one "/" between them: "a/b" or "a/b/" with "c.png" give "a/b/c.png".
	 */
	public static String joinPath(String dir, String name) {
		return convPathFormat(dir) + name;
	}

	/**
	 * The path with "/" for "\" and a "/" at its end, so a file name can be appended.
	 */
	public static String convPathFormat(String path) {
		String ret = path.replace('\\', '/');
		return ret.endsWith("/") ? ret : ret + "/";
	}
}
