package com.lansano.app.android.huijiayi.injection;

import a.f_2;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;

import javax.inject.Provider;

public final class InjectableMembersInjector implements f_2<InjectableBase> {
    private final Provider<HuijiayiApi> apiServiceProvider;

    private final Provider<com.e.a.f_2> httpClientProvider;

  public InjectableMembersInjector(
      Provider<HuijiayiApi> apiServiceProvider,
      Provider<com.e.a.f_2> httpClientProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static f_2<InjectableBase> create(
      Provider<HuijiayiApi> apiServiceProvider,
      Provider<com.e.a.f_2> httpClientProvider) {
    return new InjectableMembersInjector(apiServiceProvider, httpClientProvider);
  }

  @Override
  public void a(InjectableBase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.service = apiServiceProvider.b();
    instance.httpClient = httpClientProvider.b();
  }

  public static void injectApiService(InjectableBase instance, Provider<HuijiayiApi> apiServiceProvider) {
    instance.service = apiServiceProvider.b();
  }

    public static void injectHttpClient(InjectableBase instance, Provider<com.e.a.f_2> httpClientProvider) {
        instance.httpClient = httpClientProvider.b();
    }
}
