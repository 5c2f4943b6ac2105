/*
 * Lazily creates one shared holder that reads the external storage mount state and path once, when
 * it is first requested, and caches the app's private files path only after getPGPath(Context) is
 * called.
 */
package com.rennenex.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.PathUtils;

public class FileEnv {

    private boolean mHasSD;
    private String mSDPath;
    /**
     * Null until getPGPath(Context) runs, so the no-argument getPGPath returns null before then.
     */
    private String mPGPath;

    private static FileEnv s_instance ;
	
	public static synchronized FileEnv getInstance(){
		if (s_instance == null){
			s_instance = new FileEnv();
		}
		return s_instance;
	}
	
	private FileEnv(){

        // Read only at construction, so later mounting or unmounting is not reflected.
        mHasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        mSDPath = PathUtils.convPathFormat(Environment.getExternalStorageDirectory().getPath());
	}


    public boolean hasSD(){
        return mHasSD;
    }

    public String getSDPath(){
        return mSDPath;
    }

    public String getPGPath(){
        return mPGPath;
    }

	/**
	 * Recomputes and overwrites the cached path on each call, and logs the path as it was before
	 * convPathFormat.
	 */
	public String getPGPath(Context aContext){
		mPGPath = PathUtils.convPathFormat(aContext.getFilesDir().getAbsolutePath());
        Logger.logError(getClass().getSimpleName(), ">>>>" + aContext.getFilesDir().getAbsolutePath());
		return mPGPath;
	}
}
