/*
 * Reads the action query parameter from a deep link and, for "invitation", shows a dialog naming
 * the user parameter; links with no action or any other action are ignored.
 */
package com.melnebex.utils;

import android.net.UrlQuerySanitizer;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class DeepLinkAnalyser {

    public static void parseDeepLink(String link, BaseActivity activity) {
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        // No parameters are registered, so without this every lookup would return null.
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.parseUrl(link);
        String action = sanitizer.getValue("action");
        if (action == null) {
            return;
        }
        switch (action) {
            case "invitation":
                String user = sanitizer.getValue("user");
                activity.showAlertDialog(activity.getString(R.string.invitation), String.format(activity.getString(R.string.user_invitation), user));
                break;
        }
    }
}
