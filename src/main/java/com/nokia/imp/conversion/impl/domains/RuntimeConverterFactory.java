/*
 * Builds runtime-view to-internal converters that share the static context given at construction
 * and take each call's name converter and dynamic context; the to-external direction is not
 * supported.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class RuntimeConverterFactory implements DomainConverterFactory {

    private final ConversionStaticContext staticContext;

    public RuntimeConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter,
                                                      ConversionDynamicContext dynamicContext) {
        // Each call creates a new converter with its own empty cache, so digested objects are not
        // shared between converters.
        return new RuntimeConverterToInternal(distNameConverter, staticContext, dynamicContext);
    }

    /**
     * Returns null, so callers must handle the absence of an external converter.
     */
    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter,
                                                      NeContext neContext) {
        // not supported
        return null;
    }
}
