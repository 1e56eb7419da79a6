/*
 * Fills LongLinkService's mWebSocketManager field. injectMembers takes one WebSocketManager from
 * the provider per call and passes it to the static setter, which assigns the field directly.
 */
package com.jalsania.base.service;

import com.jalsania.base.manager.WebSocketManager;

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
public final class LongLinkService_MembersInjector implements MembersInjector<LongLinkService> {
  private final Provider<WebSocketManager> mWebSocketManagerProvider;

  public LongLinkService_MembersInjector(
      Provider<WebSocketManager> mWebSocketManagerProvider) {
    this.mWebSocketManagerProvider = mWebSocketManagerProvider;
  }

  public static MembersInjector<LongLinkService> create(
      Provider<WebSocketManager> mWebSocketManagerProvider) {
    return new LongLinkService_MembersInjector(mWebSocketManagerProvider);
  }

  @Override
  public void injectMembers(LongLinkService instance) {
    // Whether repeated calls share one WebSocketManager depends on the provider;
    // WebSocketManager's factory carries Singleton scope metadata but makes a new object on each
    // get().
    injectMWebSocketManager(instance, mWebSocketManagerProvider.get());
  }

  // Direct assignment means the field cannot be private, and the field name in this annotation
  // must follow any rename of it.
  @InjectedFieldSignature("com.jalsania.base.service.LongLinkService.mWebSocketManager")
  public static void injectMWebSocketManager(LongLinkService instance,
      WebSocketManager mWebSocketManager) {
    instance.mWebSocketManager = mWebSocketManager;
  }
}
