/*
 * Supplies WebSocketManager objects, which take no dependencies: get() calls the constructor on
 * each call, and create() returns one shared factory.
 */
package com.jalsania.base.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WebSocketManager_Factory implements Factory<WebSocketManager> {
  @Override
  public WebSocketManager get() {
    return newInstance();
  }

  public static WebSocketManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WebSocketManager newInstance() {
    return new WebSocketManager();
  }

  // The JVM initializes this holder class only when INSTANCE is first read, so the shared factory
  // is created once, on first use, without explicit locking.
  private static final class InstanceHolder {
    private static final WebSocketManager_Factory INSTANCE = new WebSocketManager_Factory();
  }
}
