package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * This class should only be referenced by generated code! This class aggregates Hilt artifacts
 * to be discovered in downstream compilations.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.jalsania.base.base.hilt.AppModule"
)
public class _com_jalsania_base_base_hilt_AppModule {
}
