/*
 * Fields shared by the response wrappers that extend it: an error code, an error message and a
 * token.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class BaseModel {
    public int errorCode;
    public String error;
    @SerializedName("token")
    public String mToken;
}
