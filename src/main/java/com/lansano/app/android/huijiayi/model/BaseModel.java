package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Fields shared by every response. errorCode and error are matched by their own names; token is
 * mapped explicitly.
 */
public class BaseModel {
    public int errorCode;
    public String error;
    @c_2(a = "token")
    public String mToken;
}
