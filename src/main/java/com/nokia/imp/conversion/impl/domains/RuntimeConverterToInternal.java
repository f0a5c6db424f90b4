/*
 * Collects updated and deleted runtime-view objects and then emits them under internal DNs.
 * digestUpdated and digestDeleted fill a cache of class-mapped copies, and convert must be called
 * afterwards; it produces output only when the dynamic context holds a root MRBTS. EQM_R paths and
 * CARRIERGROUPC_R objects are re-parented under their converted parent, while other objects go
 * under a conf-ref target if one exists, otherwise under the converted parent, and then have the
 * class in their last name mapped. Updated objects also get DN parameter fixing and, where
 * defined, a configDN value.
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

import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuntimeConverterToInternal implements DomainConverterToInternal {

    private static final Logger LOG = LoggerFactory.getLogger(RuntimeConverterToInternal.class);

    /**
     * Keyed by the original external DN. convert reads it but does not clear it.
     */
    private IntermediateConversionResult cache = new IntermediateConversionResult();

    private final Function<DistName, Optional<DistName>> distNameConverter;

    private final ConversionStaticContext staticContext;
    private final ConversionDynamicContext dynamicContext;

    public RuntimeConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter,
                                      ConversionStaticContext staticContext,
                                      ConversionDynamicContext dynamicContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.dynamicContext = dynamicContext;
    }

    @Override
    public boolean canConvertToInternal(DistName distName) {
        // Both conditions must hold: the DN has a RUNTIME_VIEW ancestor, and its class is listed
        // in the R mapping.
        return staticContext.getMappings().hasParentOfClass("RUNTIME_VIEW", distName) &&
                staticContext.getMappings().isInMappingR(distName.getClassName());
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        // Every convertible DN is also reported as required.
        return canConvertToInternal(distName);
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject) {
        // Objects whose parameters refer to a PHYANT are skipped entirely and never reach the
        // cache, so they are absent from the result.
        if (PhyantRelatedObjectLeaver.containsParametersReferringToPhyant(distName, managedObject)) {
            return;
        }

        // copyExternal must yield a value, because get is called without a presence check.
        final String newClassName = staticContext.getMappings().mapR(managedObject.getClassName());
        cache.updated.put(distName, staticContext.getObjectFactory().copyExternal(managedObject, newClassName).get());
    }

    @Override
    public void digestDeleted(DistName distName) {
        cache.deleted.add(distName);
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        // Without a root MRBTS every conversion yields empty, so all cached objects would be
        // dropped.
        if (!dynamicContext.getRootMrbts().isPresent()) {
            LOG.warn("Missing MRBTS_A root object (update&cache) for conversion of {}",
                    distName.asString());
            return Optional.empty();
        }

        // These cases keep their last name unchanged, with no class mapping applied.
        if (hasEqmRInPath(distName) || isCarrierGroupR(distName)) {
            return moveUnderConvertedParent(distName);
        }

        // A conf-ref target takes precedence over the converted parent. In both cases the last
        // name then has its class mapped; for example, if mapR turns "FOO_R" into "FOO", a last
        // name of "FOO_R-3" becomes "FOO-3".
        final Optional<DistName> confRef = convertConfRefReference(distName);
        return convertMapRLastName(confRef.isPresent() ? confRef : moveUnderConvertedParent(distName));
    }

    private boolean isCarrierGroupR(DistName distName) {
        return distName.getClassName().equals("CARRIERGROUPC_R");
    }

    private boolean hasEqmRInPath(DistName distName) {
        return distName.asString().contains("/EQM_R-");
    }

    private Optional<DistName> convertConfRefReference(DistName distName) {
        // The converted conf-ref target becomes the new parent, and the original last name is
        // kept.
        return dynamicContext.getConfRefsHolder().getAndConvertConfRefReference(distName)
                .map(referenceDn -> DistName.distName(referenceDn.asString() + "/" + distName.getLastName()));
    }

    /**
     * Empty when the DN has no parent or the shared converter cannot convert that parent, which
     * drops the object from the result.
     */
    private Optional<DistName> moveUnderConvertedParent(DistName distName) {
        return distName.getParent()
                .flatMap(distNameConverter)
                .map(convertedParent -> DistName.distName(convertedParent.asString() + "/" + distName.getLastName()));
    }

    @Override
    public ConversionResult convert() {
        // Returns an empty result before the root check, so nothing is logged when there is
        // nothing to convert.
        if (cache.isEmpty()) {
            return new ConversionResult();
        }

        if (!dynamicContext.getRootMrbts().isPresent()) {
            LOG.warn("No MRBTS root object present, dropping runtime objects");
            return new ConversionResult();
        }

        return applyConversion().save();
    }

    /**
     * The conf-ref lookup uses the original DN, not the converted one. It runs for every updated
     * object; objects whose definition lacks configDN are skipped in fillConfigDnParameter.
     */
    private EditableManagedObject applyConfRefToEqmR(DistName distName, EditableManagedObject value) {
        dynamicContext.getConfRefsHolder().getAndConvertConfRefReference(distName)
                .ifPresent(configDn -> fillConfigDnParameter(value, configDn));

        return value;
    }

    private void fillConfigDnParameter(EditableManagedObject value, DistName reference) {
        final String confDnName = "configDN";

        // Skips objects with no definition, or with a definition that does not declare configDN.
        if (!value.getDefinition().filter(def -> def.hasParameter(confDnName)).isPresent()) {
            LOG.debug("Object {} does not have parameter {}. Ignoring it.", value.getClassName(), confDnName);
            return;
        }

        try {
            // addIfAbsent reuses an existing configDN parameter. The reference is stored in NIDD
            // form without its leading slash, and any exception is logged rather than propagated.
            value.addIfAbsent(confDnName).setParameterValue(ParameterFixer.fromMetaDnToNiddString(reference));
        } catch (Exception e) {
            LOG.warn("Could not update parameter {} in object {}.", confDnName, value.getClassName(), e);
        }
    }

    private IntermediateConversionResult applyConversion() {
        IntermediateConversionResult result = new IntermediateConversionResult();
        // Objects whose DN cannot be converted are dropped without a message. Whether parameters
        // are fixed depends on the converted class name, not the original one.
        cache.updated.forEach((dn, mo) -> convertDistname(dn).ifPresent(newDn -> {
            if (staticContext.getMappings().needsParameterFixing(newDn.getClassName())) {
                staticContext.getParameterFixer().fixParametersToInternal(mo, distNameConverter);
            }
            result.updated.put(newDn, applyConfRefToEqmR(dn, mo));
        }));
        // Deleted DNs go through the same conversion, so unconvertible ones are also dropped.
        cache.deleted.forEach(dn -> convertDistname(dn).ifPresent(newDn -> result.deleted.add(newDn)));
        return result;
    }

    private Optional<DistName> convertMapRLastName(Optional<DistName> distName) {
        // Replaces every occurrence of the class name within the last name with its mapped class.
        // An empty input, or a DN without a parent, yields empty.
        return distName.flatMap(dn -> dn.getParent()
                .map(parent -> DistName.distName(parent.asString() + "/" +
                        dn.getLastName().replace(dn.getClassName(), staticContext.getMappings().mapR(dn.getClassName())))));
    }
}
