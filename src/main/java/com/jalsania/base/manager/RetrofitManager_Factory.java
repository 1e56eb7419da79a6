/*
 * Builds RetrofitManager objects: get() calls the no-argument constructor, then sets the
 * globalConfigModule field through the members injector with a value taken from the provider.
 * Because the field is set after construction, RetrofitManager's constructor cannot use it.
 */
package com.jalsania.base.manager;

import com.jalsania.base.base.hilt.GlobalConfigModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RetrofitManager_Factory implements Factory<RetrofitManager> {
  private final Provider<GlobalConfigModule> globalConfigModuleProvider;

  public RetrofitManager_Factory(Provider<GlobalConfigModule> globalConfigModuleProvider) {
    this.globalConfigModuleProvider = globalConfigModuleProvider;
  }

  @Override
  public RetrofitManager get() {
    // Each call makes a new object; the Singleton scope metadata only records the binding's scope,
    // and this method does no caching itself.
    RetrofitManager instance = newInstance();
    RetrofitManager_MembersInjector.injectGlobalConfigModule(instance, globalConfigModuleProvider.get());
    return instance;
  }

  public static RetrofitManager_Factory create(
      Provider<GlobalConfigModule> globalConfigModuleProvider) {
    return new RetrofitManager_Factory(globalConfigModuleProvider);
  }

  public static RetrofitManager newInstance() {
    return new RetrofitManager();
  }
}
