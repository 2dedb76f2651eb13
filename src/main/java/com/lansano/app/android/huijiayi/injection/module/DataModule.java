/*
 * Builds the network stack in dependency order. The logging interceptor goes into the
 * OkHttpClient, and Gson goes into the converter factory. The client and the converter factory
 * then go into the Retrofit instance that creates the HuijiayiApi proxy. Within one component,
 * each @Singleton provider gives every consumer the same instance.
 */
package com.lansano.app.android.huijiayi.injection.module;

import android.util.Log;

import com.google.gson.Gson;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;
import com.lansano.app.android.huijiayi.converter.GsonConverterFactory;
import com.lansano.app.android.huijiayi.util2.JsonFormatter;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import javax.inject.Singleton;

/**
 * Supplies the network stack: a logging interceptor, the HTTP client, Gson, the converter factory
 * that turns error codes 101/102 into exceptions, and the Retrofit API.
 */
@Module
public final class DataModule {
    @Provides
    @Singleton
    HttpLoggingInterceptor provideInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Messages that start with "{" are pretty-printed as JSON. Headers, URLs and
                // bodies starting with "[" are logged unchanged.
                Log.d("HttpClient", message.startsWith("{") ? JsonFormatter.format(message) : message);
            }
        });
        // BODY logs full request and response bodies as well as headers.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    @Provides
    @Singleton
    OkHttpClient provideHttpClient(HttpLoggingInterceptor interceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    Converter.Factory provideConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    /**
     * Java evaluates the default argument of getProperty even when api.base.url is set. This
     * method therefore needs the application instance in every case.
     */
    @Provides
    @Singleton
    HuijiayiApi provideHuijiayiApi(OkHttpClient client, Converter.Factory converterFactory) {
        // The server's address is the string resource api_base_url, unless the system property
        // api.base.url names another.
        String baseUrl = System.getProperty("api.base.url",
                HuiJiaYiApplication.getInstance().getString(R.string.api_base_url));
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends in "/".
        // The RxJava adapter lets API methods return Observables.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HuijiayiApi.class);
    }
}
