/*
 * Builds the alarm converter for the external-to-internal direction. It hands that converter the
 * static context captured at construction, together with the name converter and dynamic context
 * supplied on each call.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

/**
 * Factory creating converters handling alarms.
 */
public class AlarmConverterFactory implements DomainConverterFactory {
    /**
     * Shared by every converter this factory creates; the same instance is passed to each
     * AlarmConverterToInternal.
     */
    private final ConversionStaticContext staticContext;

    public AlarmConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionDynamicContext dynamicContext) {
        // Each call returns a new converter instance.
        return new AlarmConverterToInternal(distNameConverter, staticContext, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter, NeContext neContext) {
        return null;
    }

}
