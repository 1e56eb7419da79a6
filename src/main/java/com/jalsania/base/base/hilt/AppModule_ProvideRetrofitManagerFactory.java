/*
 * Hands a RetrofitManager to Dagger by calling AppModule.INSTANCE and rejecting null, through one
 * shared factory object.
 */
package com.jalsania.base.base.hilt;

import com.jalsania.base.manager.RetrofitManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideRetrofitManagerFactory implements Factory<RetrofitManager> {
  @Override
  public RetrofitManager get() {
    return provideRetrofitManager();
  }

  public static AppModule_ProvideRetrofitManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The module is called again on every call, so this factory keeps no instance, and a null result
   * throws.
   */
  public static RetrofitManager provideRetrofitManager() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofitManager());
  }

  /**
   * The JVM creates INSTANCE once, when create() first loads this holder class.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideRetrofitManagerFactory INSTANCE = new AppModule_ProvideRetrofitManagerFactory();
  }
}
