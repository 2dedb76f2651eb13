package com.lansano.app.android.huijiayi.injection;

import com.e.a.f_2;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;
import com.lansano.app.android.huijiayi.injection.component.PlaylistComponent;

import javax.inject.Inject;

public class InjectableBase {

    @Inject
    f_2 httpClient;
    @Inject
    HuijiayiApi service;

    public InjectableBase() {
        PlaylistComponent.PlaylistComponentHolder.getInstance().inject(this);
    }

    public HuijiayiApi getApiService() {
        return service;
    }

    public f_2 getHttpClient() {
        return httpClient;
    }
}
