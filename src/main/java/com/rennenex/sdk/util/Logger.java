/*
 * Gates android.util.Log output by tag: each method asks isLoggable first and returns Log's
 * result, or 0 when the tag is not loggable.
 */
package com.rennenex.sdk.util;

import android.util.Log;

public class Logger {
    
    public static boolean isLoggable(String tag){
        // This always returns false, so every method returns 0 without writing; it is the one
        // switch for enabling output.
        return false;
    }
    
    public static int logVerbose(String tag, String message){
        if(isLoggable(tag)){
            return Log.v(tag, message);
        }
        return 0;
    }
    
    public static int logDebug(String tag, String message){
        if(isLoggable(tag)){
            return Log.d(tag, message);
        }
        return 0;
    }
    
    public static int logInfo(String tag, String message){
        if(isLoggable(tag)){
            return Log.i(tag, message);
        }
        return 0;
    }
    
    public static int logWarn(String tag, String message){
        if(isLoggable(tag)){
            return Log.w(tag, message);
        }
        return 0;
    }
    
    public static int logError(String tag, String message){
        if(isLoggable(tag)){
            return Log.e(tag, message);
        }
        return 0;
    }

}
