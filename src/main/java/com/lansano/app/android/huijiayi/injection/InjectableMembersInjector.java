/*
 * Members injector that writes a HuijiayiApi and a Gson, taken from two providers, into the
 * package-private fields of an InjectableBase.
 */
package com.lansano.app.android.huijiayi.injection;

import com.google.gson.Gson;

import dagger.MembersInjector;
import com.lansano.app.android.huijiayi.api.HuijiayiApi;

import javax.inject.Provider;

public final class InjectableMembersInjector implements MembersInjector<InjectableBase> {
    private final Provider<HuijiayiApi> apiServiceProvider;

    private final Provider<Gson> gsonProvider;

  public InjectableMembersInjector(
      Provider<HuijiayiApi> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    // assert checks only when assertions are enabled, which is off by default, so a null provider
    // usually surfaces later at get().
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<InjectableBase> create(
      Provider<HuijiayiApi> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    return new InjectableMembersInjector(apiServiceProvider, gsonProvider);
  }

  /**
   * Each call asks both providers afresh, so whether instances share one service depends on the
   * providers' scope; a null target fails fast.
   */
  @Override
  public void injectMembers(InjectableBase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.service = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }

  /**
   * Sets only the service field and, unlike injectMembers, does no null check on the instance.
   */
  public static void injectApiService(InjectableBase instance, Provider<HuijiayiApi> apiServiceProvider) {
    instance.service = apiServiceProvider.get();
  }

    public static void injectGson(InjectableBase instance, Provider<Gson> gsonProvider) {
        instance.gson = gsonProvider.get();
    }
}
