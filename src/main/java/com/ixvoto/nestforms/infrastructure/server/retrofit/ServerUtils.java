/*
 * Helpers for server responses: one pulls the error body text out of a failed Retrofit response,
 * and one decides whether a status code counts as success.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit;

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ServerUtils {
    public static <T> String getErrorMessage(Response<T> response) {
        // A null or successful response has no error, so only failures produce a message.
        if (response == null || response.isSuccessful()) {
            return null;
        } else {
            String message = null;
            try {
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // string() consumes the body. A failed read is logged, and the method then
                    // falls back to the placeholder below.
                    message = errorBody.string();
                }
            } catch (IOException ex) {
                AnalyticsEvent.logException(ex);
            }

            if (message == null || message.length() == 0) {
                message = "no message";
            }

            return message;
        }
    }

    static boolean isCodeOk(int code) {
        return code >= 200 && code < 300;
    }
}
