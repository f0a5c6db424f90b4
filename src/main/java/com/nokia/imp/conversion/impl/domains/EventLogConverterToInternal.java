/*
 * Handles objects of class EVENT on their way to the internal model. Each one is re-rooted under
 * the first path element of the current root MRBTS, and only the last two elements of its own path
 * are kept. It reuses the digest methods and cache of DirectConverterToInternal but replaces name
 * matching and name conversion, and unlike that parent class it also converts the names of
 * deletions.
 */
package com.nokia.imp.conversion.impl.domains;

import com.google.common.base.Joiner;
import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class EventLogConverterToInternal extends DirectConverterToInternal {
    private static final String EVENT_CLASS_NAME = "EVENT";

    public EventLogConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionStaticContext staticContext,
                                       ConversionDynamicContext dynamicContext) {
        super(distNameConverter, staticContext, dynamicContext);
    }

    /**
     * Read at conversion time: the root is converted only after every converter has been built.
     */
    private String getConversionContextRoot() {
        // Example: a root whose path starts with MRBTS-5 gives "/MRBTS-5", and a root with an
        // empty path gives "". A missing root gives null, which leaves names unchanged.
        return dynamicContext
                .getRootMrbts()
                .map(rootMrbts -> rootMrbts.getPath().stream().findFirst().map(first -> String.format("/%s", first)).orElse(""))
                .orElse(null);
    }

    @Override
    public boolean canConvertToInternal(DistName distName) {
        // Matches on class name alone, so it does not depend on the direct mappings used by the
        // parent class.
        return distName.getClassName().equals(EVENT_CLASS_NAME);
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        return distName.getClassName().equals(EVENT_CLASS_NAME);
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        String conversionContextRoot = getConversionContextRoot();
        if (conversionContextRoot!=null) {
            // Example: with root "/MRBTS-5", the event /MRBTS-1/LOG-1/EVENT-3 keeps LOG-1 and
            // EVENT-3 and becomes /MRBTS-5/LOG-1/EVENT-3. With root "" it becomes /LOG-1/EVENT-3.
            return Optional.of(DistName.distName(String.format("%s/%s", conversionContextRoot, Joiner.on("/").join(getLastTwoElementsFromList(distName.getPath())))));
        }
        return Optional.of(distName);
    }

    @Override
    public ConversionResult convert() {
        IntermediateConversionResult result = new IntermediateConversionResult();

        // Deletions are renamed the same way as updates, so both refer to the same internal names.
        cache.deleted.forEach(distName -> result.deleted.add(convertDistname(distName).get()));

        for (Map.Entry<DistName, EditableManagedObject> entry : cache.updated.entrySet()) {
            DistName newDn = convertDistname(entry.getKey()).get();
            // Parameter fixing is chosen by the converted class name, which stays EVENT because
            // only the path prefix changes.
            if (staticContext.getMappings().needsParameterFixing(newDn.getClassName())) {
                result.updated.put(newDn,
                        staticContext.getParameterFixer().fixParametersToInternal(entry.getValue(), distNameConverter));
            } else {
                result.updated.put(convertDistname(entry.getKey()).get(), entry.getValue());
            }
        }
        return result.save();
    }

    private List<String> getLastTwoElementsFromList(List<String> list) {
        // Requires at least two path elements; a shorter path makes subList throw
        // IndexOutOfBoundsException. The returned list is a view backed by the given list.
        return list.subList(list.size() - 2, list.size());
    }
}
