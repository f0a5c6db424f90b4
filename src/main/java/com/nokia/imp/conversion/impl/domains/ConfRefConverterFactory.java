/*
 * Creates the CONF_REF converter for the external-to-internal direction; each call builds a new
 * converter that registers itself on the given dynamic context.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

/**
 * Factory creating converters handling CONF_REF objects.
 */
public class ConfRefConverterFactory implements DomainConverterFactory {

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionDynamicContext dynamicContext) {
        // Constructing the converter sets it as the dynamic context's CONF_REF holder, a side
        // effect that other converters rely on.
        return new ConfRefConverterToInternal(distNameConverter, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter, NeContext neContext) {
        return null;
    }

}
