/*
 * Builds one domain's converters for each direction, receiving the applier's name-lookup
 * callbacks. A factory may return null for a direction it does not handle, and the applier skips
 * that null.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public interface DomainConverterFactory {
    DomainConverterToInternal createToInternal(Function<DistName, Optional<DistName>> distNameTransformerToInternal, ConversionDynamicContext dynamicContext);

    DomainConverterToExternal createToExternal(Function<DistName, Optional<DistName>> distNameTransformerToExternal, NeContext neContext);
}
