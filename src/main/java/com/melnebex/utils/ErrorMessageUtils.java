/*
 * Turns server errors into user-facing text, either from a backend error key or from an HTTP
 * status code.
 */
package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melnebex.R;
import com.melnebex.model.enums.ResourceType;
import com.melnebex.networking.ErrorResponse;

public class ErrorMessageUtils {

    /**
     * Prefers a string resource whose name equals the error key, then the raw description, then
     * null; a key with no matching resource falls through to the description.
     */
    @Nullable
    public static String getErrorResponseMessage(Context context, ErrorResponse errorResponse) {

        if (errorResponse == null) {
            return null;
        }

        int errorKeyId = 0;
        if (!TextUtils.isEmpty(errorResponse.getErrorKey())) {
            errorKeyId = ResourceUtils.getResourceIdByName(context, errorResponse.getErrorKey(), ResourceType.STRING);
        }
        if (errorKeyId != 0) {
            return context.getString(errorKeyId);
        }
        if (!TextUtils.isEmpty(errorResponse.getErrorDescription())) {
            return errorResponse.getErrorDescription();
        } else {
            return null;
        }
    }

    /**
     * Maps the listed HTTP statuses to field-edit messages; any other code, including 0, gets the
     * network-unavailable text.
     */
    public static int getMessageResIdByErrorCode(int code) {
        switch (code) {
            case 401:
                return R.string.field_edit_error_401;
            case 422:
                return R.string.field_edit_error_422;
            case 403:
                return R.string.field_edit_error_403;
            case 500:
                return R.string.field_edit_error_500;
            case 404:
                return R.string.field_edit_error_404;
            default:
                return R.string.network_unavailable;
        }
    }

}
