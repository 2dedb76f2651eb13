/*
 * Base class that fills its Gson and HuijiayiApi fields from the component in
 * PlaylistComponentHolder during construction, so subclasses can use both through the getters.
 */
package com.lansano.app.android.huijiayi.injection;

import com.google.gson.Gson;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;
import com.lansano.app.android.huijiayi.injection.component.PlaylistComponent;

import javax.inject.Inject;

public class InjectableBase {

    @Inject
    Gson gson;
    @Inject
    HuijiayiApi service;

    public InjectableBase() {
        PlaylistComponent.PlaylistComponentHolder.getInstance().inject(this);
    }

    public HuijiayiApi getApiService() {
        return service;
    }

    public Gson getGson() {
        return gson;
    }
}
