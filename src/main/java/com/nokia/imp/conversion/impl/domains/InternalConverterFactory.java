package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class InternalConverterFactory implements DomainConverterFactory {
    private final ConversionStaticContext staticContext;

    public InternalConverterFactory(ConversionStaticContext staticContext) {
        this.staticContext = staticContext;
    }

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameTransformerToInternal, ConversionDynamicContext dynamicContext) {
        return new InternalConverterToInternal(distNameTransformerToInternal, staticContext, dynamicContext);
    }

    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameTransformerToExternal, NeContext neContext) {
        return new InternalConverterToExternal(distNameTransformerToExternal, staticContext, neContext);
    }
}
