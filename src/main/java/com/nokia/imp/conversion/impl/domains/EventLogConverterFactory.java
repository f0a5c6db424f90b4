/*
 * Supplies the event-log domain for the internal direction only. createToInternal builds an
 * EventLogConverterToInternal over the shared static context, while createToExternal returns null,
 * which the applier drops, so no event converter takes part in the external pass.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class EventLogConverterFactory implements DomainConverterFactory {
    private final ConversionStaticContext staticContext;

    public EventLogConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameTransformerToInternal, ConversionDynamicContext dynamicContext) {
        return new EventLogConverterToInternal(distNameTransformerToInternal,staticContext, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameTransformerToExternal, NeContext neContext) {
        return null;
    }
}
