/*
 * Keeps a JSON copy of the driver's first name, last name and pseudo in DriveKit shared
 * preferences and reads it back for display. synchronize writes the copy only when it differs from
 * the stored one and then asks DriveKit to fetch user info. The getters never return null, and the
 * update methods forward changes to DriveKit, reporting through UpdateInfoListener.
 */
package com.melnebex.drivekit.driverdata.utils.names;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.driver.UserInfo;
import com.google.gson.Gson;

import java.util.Objects;

public class UserInfoManager {
    public interface UpdateInfoListener {
        void onUserInfoUpdated(boolean error);
    }


    /**
     * When nothing is stored yet, or any of the three values differs, the new values are
     * serialised and saved before the DriveKit fetch is triggered. The fetch callback is empty, so
     * its outcome is not seen here.
     */
    public static void synchronize(String firstName, String lastName, String pseudo) {
        UserInfo localInfo = getLocalInfo();
        boolean equalsDriveKitData = localInfo != null && equalsDriveKitData(localInfo, firstName, lastName, pseudo);
        if (!equalsDriveKitData) {
            Gson gson = new Gson();

            UserInfo userInfo = new UserInfo(firstName, lastName, pseudo);
            String value = gson.toJson(userInfo);
            DriveKitSharedPreferencesUtils.INSTANCE.setString("drivekit-user-info", value);
            DriveKit.INSTANCE.getUserInfo((status, userInfo1) -> {

            }, SynchronizationType.DEFAULT);
        }

    }

    /**
     * Gson returns null when the stored string is null, and any parse failure also yields null, so
     * callers must handle a missing copy.
     */
    public static UserInfo getLocalInfo() {
        try {
            Gson gson = new Gson();
            return gson.fromJson(DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-user-info"), UserInfo.class);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Falls back to an empty string when nothing is stored or the field is null; the two getters
     * below follow the same rule.
     */
    public static String getPseudo() {
        UserInfo localInfo = getLocalInfo();
        return localInfo != null && localInfo.getPseudo() != null ? localInfo.getPseudo() : "";
    }

    public static String getFirstname() {
        UserInfo localInfo = getLocalInfo();
        return localInfo != null && localInfo.getFirstname() != null ? localInfo.getFirstname() : "";
    }

    public static String getLastname() {
        UserInfo localInfo = getLocalInfo();
        return localInfo != null && localInfo.getLastname() != null ? localInfo.getLastname() : "";
    }

    /**
     * Only first and last name are sent; the pseudo argument is passed as null. updatePseudo below
     * does the reverse. The listener's boolean is forwarded unchanged as the error flag.
     */
    public static void updateNames(String firstname, String lastname, UpdateInfoListener updateInfoListener) {
        DriveKit.INSTANCE.updateUserInfo(firstname, lastname, null, updateInfoListener::onUserInfoUpdated);
    }

    public static void updatePseudo(String pseudo, UpdateInfoListener updateInfoListener) {
        DriveKit.INSTANCE.updateUserInfo(null, null, pseudo, updateInfoListener::onUserInfoUpdated);
    }


    /**
     * Objects.equals counts two nulls as equal, so a null stored field matches a null argument.
     */
    private static boolean equalsDriveKitData(UserInfo userInfo, String firstName, String lastName, String pseudo) {
        if (userInfo == null) return false;
        String userInfoFirstName = userInfo.getFirstname();
        String userInfoLastName = userInfo.getLastname();
        String userInfoPseudo = userInfo.getPseudo();
        return Objects.equals(userInfoFirstName, firstName) &&
                Objects.equals(userInfoLastName, lastName) &&
                Objects.equals(userInfoPseudo, pseudo);
    }
}
