/*
 * Requests a password reset by username, using one of two endpoints. The general endpoint takes
 * the customer id in the body; the team endpoint takes the customer name in a Customer-Name
 * header. Both methods build a LostPasswordRequest, queue a POST and translate the result into a
 * LostPasswordErrorCode for the listener. A true reply status gives SUCCESS, a false status gives
 * the enum matching the server's errorCode, and a failed request gives NETWORK_ERROR.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;

public class LostPassword {

    /**
     * Codes 1 to 4 are matched from the server's errorCode by getEnum. The callbacks below set -1
     * and 0 directly, and -2 is getEnum's fallback.
     */
    public enum LostPasswordErrorCode {
        UNHANDLED_ERROR(-2),
        NETWORK_ERROR(-1),
        SUCCESS(0),
        UNKNOWN_ID(1),
        INVALID_CUSTOMER_ID(2),
        SERVICE_ERROR(3),
        CLIENT_SERVICE_ERROR(4);

        public final int value;
        LostPasswordErrorCode(int value) {
            this.value = value;
        }

        /**
         * Linear scan over values(). For example, getEnum(2) returns INVALID_CUSTOMER_ID, while an
         * unlisted code such as 7 matches nothing and returns UNHANDLED_ERROR.
         */
        public static LostPasswordErrorCode getEnum(int value) {
            LostPasswordErrorCode enumResponse = UNHANDLED_ERROR;
            for (LostPasswordErrorCode lostPasswordErrorCode : LostPasswordErrorCode.values()) {
                if (lostPasswordErrorCode.value == value) {
                    enumResponse = lostPasswordErrorCode;
                    break;
                }
            }
            return enumResponse;
        }
    }

    public void lostPassword(String username, String customerName, Context context, final LostPasswordListener listener) {

        LostPasswordRequest request = new LostPasswordRequest();
        request.setUsername(username);
        // The customerName argument is stored as the request's customerId.
        request.setCustomerId(customerName);

        // Headers are null here, so this endpoint learns the customer only from the body.
        PostRequest<LostPasswordRequest, LostPasswordResponse> postRequest = new PostRequest<>(
                "dq-post-lost-password",
                Constant.LOST_PASSWORD,
                LostPasswordResponse.class,
                response -> {
                    // A true status yields SUCCESS regardless of any errorCode in the reply.
                    if (response.isStatus()) {
                        listener.lostPassword(true, LostPasswordErrorCode.SUCCESS);
                    } else {
                        listener.lostPassword(false, LostPasswordErrorCode.getEnum(response.getErrorCode()));
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-lost-password", error);
                    listener.lostPassword(false, LostPasswordErrorCode.NETWORK_ERROR); // networking issue
                },
                request,
                null
        );

        VolleyManager.getInstance(context).addToRequestQueue(postRequest);
    }

    public void teamLostPassword(String username, final String customerName, final Context context, final LostPasswordListener listener) {

        // Only the username goes in the body here, because the customer is named by header
        // instead.
        LostPasswordRequest request = new LostPasswordRequest();
        request.setUsername(username);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Customer-Name", customerName);

        PostRequest<LostPasswordRequest, LostPasswordResponse> postRequest = new PostRequest<>(
                "dq-post-lost-password-team",
                Constant.TEAM_LOST_PASSWORD,
                LostPasswordResponse.class,
                response -> {
                    if (response.isStatus()) {
                        listener.lostPassword(true, LostPasswordErrorCode.SUCCESS);
                    } else {
                        listener.lostPassword(false, LostPasswordErrorCode.getEnum(response.getErrorCode()));
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-lost-password-team", error);
                    listener.lostPassword(false, LostPasswordErrorCode.NETWORK_ERROR); // networking issue
                },
                request,
                headers
        );

        VolleyManager.getInstance(context).addToRequestQueue(postRequest);
    }

}
