/*
 * Sets RetrofitManager's globalConfigModule field on an object that already exists. injectMembers
 * takes a value from the provider on each call and passes it to the static
 * injectGlobalConfigModule, which the factory also calls directly with its own provider's value.
 */
package com.jalsania.base.manager;

import com.jalsania.base.base.hilt.GlobalConfigModule;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RetrofitManager_MembersInjector implements MembersInjector<RetrofitManager> {
  private final Provider<GlobalConfigModule> globalConfigModuleProvider;

  public RetrofitManager_MembersInjector(Provider<GlobalConfigModule> globalConfigModuleProvider) {
    this.globalConfigModuleProvider = globalConfigModuleProvider;
  }

  public static MembersInjector<RetrofitManager> create(
      Provider<GlobalConfigModule> globalConfigModuleProvider) {
    return new RetrofitManager_MembersInjector(globalConfigModuleProvider);
  }

  @Override
  public void injectMembers(RetrofitManager instance) {
    injectGlobalConfigModule(instance, globalConfigModuleProvider.get());
  }

  // Assigns the field directly, so the field must stay visible to this package, and the field name
  // in this annotation must follow any rename of it.
  @InjectedFieldSignature("com.jalsania.base.manager.RetrofitManager.globalConfigModule")
  public static void injectGlobalConfigModule(RetrofitManager instance,
      GlobalConfigModule globalConfigModule) {
    instance.globalConfigModule = globalConfigModule;
  }
}
