package com.melnebex.tripmanager.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the route files kept in the app's files directory; other files are left in place.
     */
    public static void cleanRouteFiles(Context context) {
        File[] routeFiles = context.getFilesDir().listFiles((dir, name) -> name.startsWith("route"));
        if (routeFiles != null) {
            for (File file : routeFiles) {
                file.delete();
            }
        }
    }
}
