/*
 * Maps an error object to one of the fixed message strings below by checking its Volley error type
 * in turn: timeout, server error, auth failure and no connection. A server error is split further
 * by its HTTP status code. Anything else, including null or a non-Volley object, yields
 * GENERIC_ERROR.
 */
package cn.welvolio.app.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class HttpError {
    /**
     * Callers get these exact instances back, so they can compare results with equals against the
     * constants.
     */
    public static final String NO_NETWORK = "no network";
    public static final String TIMEOUT_ERROR = "timeout error";
    public static final String JSON_ERROR = "json parser error";
    public static final String CONTENT_NULL = "context is null";
    public static final String GENERIC_ERROR = "generic error";
    public static final String SERVER_ERROR_DEFAULT = "server error other";
    public static final String SERVER_ERROR_404 = "server error 404";
    public static final String SERVER_ERROR_401 = "server error 401";
    public static final String SERVER_ERROR_422 = "server error 422";
    public static final String AUTH_FAILURE_ERROR = "auth failure error";

    /**
     * instanceof is false for null, so a null error falls through to GENERIC_ERROR.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        }
        else if (error instanceof ServerError) {
            return handleServerError(error, context);
        }
        else if (error instanceof AuthFailureError) {
            return AUTH_FAILURE_ERROR;
        }
        else if (error instanceof NoConnectionError) {
            return NO_NETWORK;
        }
        else if (error instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        }
        return GENERIC_ERROR;
    }

    /**
     * Only reached for a ServerError, which is a VolleyError, so the cast holds.
     */
    private static String handleServerError(Object err, Context context) {
        String message;
        VolleyError error = (VolleyError)err;
        NetworkResponse response = error.networkResponse;
        // With no response attached, no status code is available, and the result is GENERIC_ERROR.
        if (response != null) {
            // For example, 404 maps to SERVER_ERROR_404, while 500 has no case and maps to
            // SERVER_ERROR_DEFAULT.
            switch (response.statusCode) {
                case 404:
                    message = SERVER_ERROR_404;
                    break;
                case 422:
                    message = SERVER_ERROR_422;
                    break;
                case 401:
                    message = SERVER_ERROR_401;
                    break;

                default:
                    message = SERVER_ERROR_DEFAULT;
                    break;
            }
        }
        else {
            message = GENERIC_ERROR;
        }
        return message;
    }

}
