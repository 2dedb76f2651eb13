/*
 * Turns a failure from a network call into a toast, checked in order: socket timeout, JSON parse
 * error, HTTP error status, expired session, and finally no usable network. Any other error while
 * a network is available shows nothing.
 */
package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.exception.SessionExpiredException;

import retrofit2.HttpException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class ErrorHandler {

    public static void handleError(Object err, Context activity) {
        if (err instanceof SocketTimeoutException) {
            showToast(activity.getResources().getString(R.string.timeout_error));
        } else if (err instanceof MalformedJsonException || err instanceof JsonSyntaxException){
            showToast(activity.getResources().getString(R.string.parse_error));
        } else {
            if (err instanceof IllegalArgumentException) {

            }
            if (err instanceof HttpException) {
                showToast(getErrorMessage(err,activity));
            } else if (err instanceof SessionExpiredException) {
                showToast("签名验证失败，请重新登录");
            } else {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, which counts
                // as offline here just like an unavailable one.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    showToast(activity.getResources().getString(R.string.no_internet));
                }
            }
        }
    }
    private static void showToast(String res) {
        HuiJiaYiApplication.showToast(res);
    }



    private static String getErrorMessage(Object err, Context activity) {
        HttpException httpError = (HttpException) err;
        int status = httpError.code();
        String toastContent;
        // For 404, 401 and 422 the server's error body is shown as text, e.g. a 422 whose body is
        // a message shows that message; failing to read it falls back to server_down. 503 gives
        // request_too_frequently and any other code server_error.
        switch (status) {
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case 422:
                try {
                    // string() consumes the response body, so the error body cannot be read again
                    // by code that handles the same exception later.
                    toastContent = httpError.response().errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    toastContent = activity.getResources().getString(R.string.server_down);
                }
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                toastContent = activity.getResources().getString(R.string.request_too_frequently);
                break;
            default:
                toastContent = activity.getResources().getString(R.string.server_error);

        }
        return toastContent;
    }


}
