/*
 * Entry point installed in the Hilt service component, which implements injectLongLinkService to
 * fill the injected fields of a LongLinkService.
 */
package com.jalsania.base.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LongLinkService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface LongLinkService_GeneratedInjector {
  void injectLongLinkService(LongLinkService longLinkService);
}
