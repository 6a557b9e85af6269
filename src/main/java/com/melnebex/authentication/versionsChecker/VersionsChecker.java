/*
 * Fetches version information for the current technical name and passes the parsed reply, or an
 * error code, to the listener given at construction. check builds the URL and queues a GetRequest
 * on the VolleyManager queue for the context. A failure is logged under the versions identifier,
 * then mapped by manageError before it reaches the listener. Each call to check sends a new
 * request, and every one of them reports to the same listener.
 */
package com.melnebex.authentication.versionsChecker;

import android.content.Context;

import com.melnebex.authentication.Constant;
import com.melnebex.config.TechnicalName;
import com.melnebex.networking.Constants;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.util.Locale;

public class VersionsChecker {

    public interface Listener {
        void success(VersionsCheckerResponse response);
        void error(int error);
    }

    private final Listener listener;

    public VersionsChecker(Listener listener) {
        this.listener = listener;
    }

    public void check(Context context) {
        // The enum name is lower-cased with Locale.ROOT, so the URL does not change with the
        // device language.
        String url = String.format(Constant.VERSIONS_CHECKER, TechnicalName.getCurrent().name().toLowerCase(Locale.ROOT));
        GetRequest<VersionsCheckerResponse> request = new GetRequest<>(Constants.versionsIdentifier,
                url,
                VersionsCheckerResponse.class,
                listener::success,
                error -> {
                    ConstantsKt.writeErrorLog(Constants.versionsIdentifier, error);
                    listener.error(NetworkingErrorManager.manageError(error));
                },
                null, null);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
