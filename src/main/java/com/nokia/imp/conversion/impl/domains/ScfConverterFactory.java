/*
 * Creates SCF converters for both directions, each sharing the static context given at
 * construction; unlike the RNC/BSC and runtime factories, this one also supports the external
 * direction.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class ScfConverterFactory implements DomainConverterFactory {

    private final ConversionStaticContext staticContext;

    public ScfConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter,
                                                      ConversionDynamicContext dynamicContext) {
        // A new to-internal converter is built per call with the caller's name converter and
        // dynamic context.
        return new ScfConverterToInternal(distNameConverter, staticContext, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter,
                                                      NeContext neContext) {
        // A new to-external converter is built per call; it takes the network element context
        // instead of a dynamic context.
        return new ScfConverterToExternal(distNameConverter, staticContext, neContext);
    }
}
