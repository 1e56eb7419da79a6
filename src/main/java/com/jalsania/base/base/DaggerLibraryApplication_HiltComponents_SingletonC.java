/*
 * Holds the GlobalConfigModule passed to the constructor and one lazily created WebSocketManager,
 * and hands out both. The config goes to BaseApplication through injectLibraryApplication. The
 * manager goes to each LongLinkService through a service component: Hilt's ServiceComponentManager
 * reaches serviceComponentBuilder through the entry point interface and builds a ServiceCImpl,
 * which the service casts to its injector.
 */
package com.jalsania.base.base;

import android.app.Service;
import com.jalsania.base.base.hilt.GlobalConfigModule;
import com.jalsania.base.manager.WebSocketManager;
import com.jalsania.base.manager.WebSocketManager_Factory;
import com.jalsania.base.service.LongLinkService;
import com.jalsania.base.service.LongLinkService_GeneratedInjector;
import com.jalsania.base.service.LongLinkService_MembersInjector;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * Written by hand in the form of the singleton component that Hilt generates for an application
 * (no annotation processor runs here), with only the bindings that the library's start and its
 * LongLinkService use.
 */
public final class DaggerLibraryApplication_HiltComponents_SingletonC
    implements ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
  /**
   * Set once by the constructor; every application injected by this component receives this same
   * instance.
   */
  private final GlobalConfigModule globalConfigModule;

  /**
   * DoubleCheck lets the factory run at most once, so every LongLinkService injected from this
   * component shares one WebSocketManager.
   */
  private final Provider<WebSocketManager> webSocketManagerProvider =
      DoubleCheck.provider(WebSocketManager_Factory.create());

  public DaggerLibraryApplication_HiltComponents_SingletonC(GlobalConfigModule globalConfigModule) {
    this.globalConfigModule = globalConfigModule;
  }

  /**
   * Must run before BaseApplication reads globalConfigModule; LibraryApplication calls it ahead of
   * super.onCreate.
   */
  public void injectLibraryApplication(BaseApplication application) {
    application.globalConfigModule = globalConfigModule;
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  private final class ServiceCBuilder implements ServiceComponentBuilder {
    @Override
    public ServiceCBuilder service(Service service) {
      // The service is ignored because ServiceCImpl keeps no per-service state.
      return this;
    }

    @Override
    public ServiceComponent build() {
      // Each build makes a new ServiceCImpl, but all of them read the outer
      // webSocketManagerProvider.
      return new ServiceCImpl();
    }
  }

  private final class ServiceCImpl implements ServiceComponent, LongLinkService_GeneratedInjector, GeneratedComponent {
    @Override
    public void injectLongLinkService(LongLinkService longLinkService) {
      // Writes the shared manager into the service's mWebSocketManager field.
      LongLinkService_MembersInjector.injectMWebSocketManager(
          longLinkService, webSocketManagerProvider.get());
    }
  }
}
