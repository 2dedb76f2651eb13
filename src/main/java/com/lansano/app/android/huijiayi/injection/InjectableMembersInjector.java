package com.lansano.app.android.huijiayi.injection;

import dagger.MembersInjector;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;

import javax.inject.Provider;

public final class InjectableMembersInjector implements MembersInjector<InjectableBase> {
    private final Provider<HuijiayiApi> apiServiceProvider;

    private final Provider<com.google.gson.Gson> httpClientProvider;

  public InjectableMembersInjector(
      Provider<HuijiayiApi> apiServiceProvider,
      Provider<com.google.gson.Gson> httpClientProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<InjectableBase> create(
      Provider<HuijiayiApi> apiServiceProvider,
      Provider<com.google.gson.Gson> httpClientProvider) {
    return new InjectableMembersInjector(apiServiceProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(InjectableBase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.service = apiServiceProvider.get();
    instance.httpClient = httpClientProvider.get();
  }

  public static void injectApiService(InjectableBase instance, Provider<HuijiayiApi> apiServiceProvider) {
    instance.service = apiServiceProvider.get();
  }

    public static void injectHttpClient(InjectableBase instance, Provider<com.google.gson.Gson> httpClientProvider) {
        instance.httpClient = httpClientProvider.get();
    }
}
