package com.rennenex.sdk.util;

import android.app.Application;
import android.content.Context;

import com.rennenex.sdk.utils.FileEnv;

/**
 * The application, set once at start, for the SDK parts that need a context (the cache
 * directory, FileEnv's program path).
 */
public class ContextHolder {
	private static ContextHolder instance;
	private Context context;

	public static synchronized ContextHolder getInstance() {
		if (instance == null) {
			instance = new ContextHolder();
		}
		return instance;
	}

	public void init(Application app) {
		context = app;
		FileEnv.getInstance().getPGPath(app);
	}

	public Context getContext() {
		return context;
	}
}
