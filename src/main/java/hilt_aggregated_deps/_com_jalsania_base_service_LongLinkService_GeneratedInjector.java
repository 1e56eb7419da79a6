package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * This class should only be referenced by generated code! This class aggregates Hilt artifacts
 * to be discovered in downstream compilations.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ServiceComponent",
    entryPoints = "com.jalsania.base.service.LongLinkService_GeneratedInjector"
)
public class _com_jalsania_base_service_LongLinkService_GeneratedInjector {
}
