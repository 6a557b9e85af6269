/*
 * Holds current and minimum app version numbers for Android and iOS. Only the Android values have
 * getters and appear in toString.
 */
package com.melnebex.authentication.versionsChecker;

public class VersionsCheckerResponse {

    private int currentAndroidVersion;

    private int currentIosVersion;

    private int minAndroidVersion;

    private int minIosVersion;

    public VersionsCheckerResponse() {

    }

    public int getCurrentAndroidVersion() {
        return currentAndroidVersion;
    }

    public int getMinAndroidVersion() {
        return minAndroidVersion;
    }

    @Override
    public String toString() {
        return "VersionsChecker \ncurrentAndroidVersion : "+currentAndroidVersion+"\nminAndroidVersion : "+minAndroidVersion+"\n";
    }
}
