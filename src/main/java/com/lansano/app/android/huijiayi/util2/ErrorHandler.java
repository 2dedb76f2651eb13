package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.e.a.v;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.exception.SessionExpiredException;

import e.h;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class ErrorHandler {

    public static void handleError(Object err, Context activity) {
        if (err instanceof SocketTimeoutException) {
            showToast(activity.getResources().getString(R.string.timeout_error));
        } else if (err instanceof com.e.a.d.e_2 || err instanceof v){
            showToast(activity.getResources().getString(R.string.parse_error));
        } else {
            if (err instanceof IllegalArgumentException) {

            }
            if (err instanceof h) {
                showToast(getErrorMessage(err,activity));
            } else if (err instanceof SessionExpiredException) {
                showToast("签名验证失败，请重新登录");
            } else {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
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
        h httpError = (h) err;
        int status = httpError.a();
        String toastContent;
        switch (status) {
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case 422:
                try {
                    toastContent = httpError.c().g().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    toastContent = activity.getResources().getString(R.string.server_down);
                }
                break;
            case 503:
                toastContent = activity.getResources().getString(R.string.request_too_frequently);
                break;
            default:
                toastContent = activity.getResources().getString(R.string.server_error);

        }
        return toastContent;
    }


}
