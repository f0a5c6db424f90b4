/*
 * Builds direct converters for both directions from the static context captured at construction.
 * The internal converter also takes the dynamic context, while the NE context given for the
 * external direction is not used.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class DirectConverterFactory implements DomainConverterFactory {
    private final ConversionStaticContext staticContext;

    public DirectConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionDynamicContext dynamicContext) {
        return new DirectConverterToInternal(distNameConverter, staticContext, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter, NeContext neContext) {
        // External conversion depends only on the name converter and the static mappings.
        return new DirectConverterToExternal(distNameConverter, staticContext);
    }

}
