/*
 * Gives LongLinkService its injected fields. onCreate asks a lazily built ServiceComponentManager
 * for the application's component, casts it to LongLinkService_GeneratedInjector and injects this
 * service. All of this happens before Service.onCreate runs.
 */
package com.jalsania.base.service;

import android.app.Service;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Written by hand in the form Hilt generates for an @AndroidEntryPoint service (no annotation
 * processor runs here): injects LongLinkService through the application's component in onCreate.
 */
public abstract class Hilt_LongLinkService extends Service implements GeneratedComponentManagerHolder {
  /**
   * volatile together with the lock gives double-checked creation: at most one manager per
   * service, even if two threads ask at once.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps a second inject call, for example from a subclass override, from injecting again.
   */
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first so the fields are set by the time control returns to the subclass's
    // onCreate.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((LongLinkService_GeneratedInjector) this.generatedComponent())
          .injectLongLinkService(UnsafeCasts.<LongLinkService>unsafeCast(this));
    }
  }
}
