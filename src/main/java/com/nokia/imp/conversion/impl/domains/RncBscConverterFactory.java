/*
 * Supplies the RNC/BSC to-internal converter, which needs neither the name converter nor the
 * context; the to-external direction has no converter.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class RncBscConverterFactory implements DomainConverterFactory {

    @Override
    public DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameConverter,
                                                      ConversionDynamicContext context) {
        // A fresh, stateless converter is built on each call, and both arguments are ignored.
        return new RncBscConverterToInternal();
    }

    /**
     * Returns null, so callers must check for a missing converter before using it.
     */
    @Override
    public DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameConverter,
                                                      NeContext neContext) {
        // not supported
        return null;
    }
}
