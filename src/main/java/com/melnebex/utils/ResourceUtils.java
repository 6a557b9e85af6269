/*
 * Looks up a resource id by name in the app's own package.
 */
package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnebex.model.enums.ResourceType;

public class ResourceUtils {

    /**
     * Returns 0 for a null or empty name, and getIdentifier also gives 0 when nothing matches;
     * ErrorMessageUtils treats 0 as not found.
     */
    public static int getResourceIdByName(Context context, String name, ResourceType resourceType){
        int id = 0;
        if(!TextUtils.isEmpty(name)){
            id = context.getResources().getIdentifier(name, resourceType.type, context.getPackageName());
        }
        return id;
    }

}
