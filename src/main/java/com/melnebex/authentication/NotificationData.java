/*
 * Holds a notification id, a version code and a platform flag, all written through setters only.
 * When unset, the code reads 0 and the flag reads false.
 */
package com.melnebex.authentication;

public class NotificationData {

    private String notificationId;
    private int versionCode;
    private boolean android;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }
}
