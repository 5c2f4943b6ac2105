/*
 * Stand-in (stubs/android) for the project's missing com.talreto.msd.onekeyshare classes (see
 * README "Stand-ins"): ShareBuilder's name for ShareContentCustomizeCallback.
 */
package com.talreto.msd.onekeyshare;

public interface ShareParamsCallback extends ShareContentCustomizeCallback {
}
