/*
 * Converts external-model objects found under an SCF subtree into internal-model objects by
 * trimming their distinguished name to the part starting at /MRBTS_A- and stripping the _A
 * suffixes. Updates are copied into the internal class at once and parked in toBeFixed or cache
 * depending on whether that class needs parameter fixing; convert() hands both maps to the
 * parameter fixer and then saves the cache.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nokia.imp.conversion.impl.specialcases.PhyantRelatedObjectLeaver;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScfConverterToInternal implements DomainConverterToInternal {

    private static final Logger LOG = LoggerFactory.getLogger(ScfConverterToInternal.class);
    /**
     * Marks where the kept part of a name begins; everything before its first occurrence is
     * discarded.
     */
    private static final String MRBTS_A_PATTERN = "/MRBTS_A-";

    private final IntermediateConversionResult cache = new IntermediateConversionResult();
    private final Map<DistName, EditableManagedObject> toBeFixed = new HashMap<>();
    private final Function<DistName, Optional<DistName>> distNameConverter;
    private final ConversionStaticContext staticContext;
    private final ConversionDynamicContext dynamicContext;

    public ScfConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter,
        ConversionStaticContext staticContext, ConversionDynamicContext dynamicContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.dynamicContext = dynamicContext;
    }

    @Override
    public boolean canConvertToInternal(DistName distName) {
        return distName.asString().contains("/SCF-") &&
            staticContext.getMappings().isInMappingA(distName.getClassName()) &&
            !staticContext.getMappings().shouldOmitObject(distName);
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        // Same filter as canConvertToInternal, except that classes in isInMappingAwithR are
        // excluded from what this converter requires.
        return distName.asString().contains("/SCF-") &&
            staticContext.getMappings().isInMappingA(distName.getClassName()) &&
            !staticContext.getMappings().isInMappingAwithR(distName.getClassName()) &&
            !staticContext.getMappings().shouldOmitObject(distName);
    }

    private static Optional<DistName> convertScfDistName(DistName distName) {
        // For X-1/MRBTS_A-5/Y_A-2 the kept substring is /MRBTS_A-5/Y_A-2, which normalizes to
        // /MRBTS-5/Y-2, leading slash included.
        int start = distName.asString().indexOf(MRBTS_A_PATTERN);
        // Names without the pattern cannot be placed, so updates and deletions for them are
        // dropped after a warning.
        if (start < 0) {
            LOG.warn("Cannot find proper scf root object in {}", distName.asString());
            return Optional.empty();
        }
        String shortenedDn = distName.asString().substring(start);
        String normalizedDn = normalizeScfDistName(shortenedDn);
        return Optional.of(DistName.distName(normalizedDn));
    }

    private static String normalizeScfDistName(String distName) {
        // Every _A- occurrence is replaced, not just class suffixes, so an instance value
        // containing _A- changes as well.
        return distName.replace("_A-", "-");
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject) {
        // Objects flagged by PhyantRelatedObjectLeaver produce no update at all.
        if (PhyantRelatedObjectLeaver.containsParametersReferringToPhyant(distName, managedObject)) {
            return;
        } else {
            digestRegularCases(distName, managedObject);
        }
    }

    private void digestRegularCases(DistName distName, ManagedObject managedObject) {
        convertScfDistName(distName).ifPresent(resultingDn -> {
            EditableManagedObject resultingObject = staticContext.getObjectFactory()
                .copyExternal(managedObject, resultingDn.getClassName()).get();
            // Unlike the external direction, fixing is decided by the converted internal class
            // name.
            if (staticContext.getMappings().needsParameterFixing(resultingDn.getClassName())) {
                toBeFixed.put(resultingDn, resultingObject);
            } else {
                cache.updated.put(resultingDn, resultingObject);
            }
        });
    }

    @Override
    public void digestDeleted(DistName distName) {
        convertScfDistName(distName).ifPresent(convertedDistName -> cache.deleted.add(convertedDistName));
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        return convertScfDistName(distName);
    }

    @Override
    public ConversionResult convert() {
        // Objects in toBeFixed reach the result only through this call, since nothing else here
        // moves them into cache.
        staticContext.getParameterFixer().fixAllParametersToInternal(toBeFixed, distNameConverter, cache);
        return cache.save();
    }

}
