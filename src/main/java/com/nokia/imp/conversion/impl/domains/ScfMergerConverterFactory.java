/*
 * Supplies the merging converter for the to-internal direction, sharing the factory's static
 * context with each instance; the to-external request returns null, so no converter is built for
 * that direction.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class ScfMergerConverterFactory implements DomainConverterFactory {

    private final ConversionStaticContext staticContext;

    public ScfMergerConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter,
        ConversionDynamicContext dynamicContext) {
        // A new instance per call, so each conversion gets its own caches.
        return new ScfMergerConverterToInternal(distNameConverter, staticContext, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter,
        NeContext neContext) {
        return null;
    }
}
