/*
 * Builds internal objects by merging two kinds of external input: objects of classes in
 * isInMappingAwithR supply the base, and objects of classes in isInMappingRtoA have their
 * system-set parameters appended onto a base found through a configuration-reference lookup.
 * digestUpdated and digestDeleted only sort input into cacheA and cacheR; convert() does the work
 * in order, as collectRequirements pairs the two kinds by base name, mergeObjects converts each
 * pair into output, and convertDeleted adds the renamed deletions. Where a side is missing, the
 * previously converted object for the BTS from the cache reader stands in.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScfMergerConverterToInternal implements DomainConverterToInternal {

    private static final Logger LOG = LoggerFactory
        .getLogger(ScfMergerConverterToInternal.class);
    private static final String SCF_PATTERN = "/SCF-";

    private ConversionResult cacheA = new ConversionResult();
    /**
     * Appended-side objects, keyed by their own external name until collectRequirements re-keys
     * them by configuration reference.
     */
    private ConversionResult cacheR = new ConversionResult();
    /**
     * Base and appended object pairs, keyed by the external name of the base.
     */
    private Map<DistName, Requirements> cache = new HashMap<>();

    private IntermediateConversionResult intermediateOutput = new IntermediateConversionResult();
    private ConversionResult output = new ConversionResult();

    private final Function<DistName, Optional<DistName>> distNameConverter;
    private final ConversionStaticContext staticContext;
    private final ConversionDynamicContext dynamicContext;

    public ScfMergerConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter,
        ConversionStaticContext staticContext, ConversionDynamicContext dynamicContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.dynamicContext = dynamicContext;
    }

    @Override
    public boolean canConvertToInternal(DistName distName) {
        return staticContext.getMappings().isInMappingRtoA(distName.getClassName()) &&
            !staticContext.getMappings().shouldOmitObject(distName) &&
            !staticContext.getMappings().isInMappingR(distName.getClassName());
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        // Precedence matters: the /SCF- check binds only to the isInMappingAwithR branch, so
        // isInMappingRtoA objects are required wherever they sit.
        return (staticContext.getMappings().isInMappingRtoA(distName.getClassName()) ||
            staticContext.getMappings().isInMappingAwithR(distName.getClassName()) &&
                distName.asString().contains(SCF_PATTERN)) &&
            !staticContext.getMappings().shouldOmitObject(distName) &&
            !staticContext.getMappings().isInMappingR(distName.getClassName());
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject) {
        // isInMappingRtoA wins when a class is in both mappings; classes in neither are ignored.
        if (staticContext.getMappings().isInMappingRtoA(distName.getClassName())) {
            cacheR.updated.put(distName, managedObject);
        } else if (staticContext.getMappings().isInMappingAwithR(distName.getClassName())) {
            cacheA.updated.put(distName, managedObject);
        }
    }

    @Override
    public void digestDeleted(DistName distName) {
        // Only base-side deletions are kept; deleting an appended-side object produces nothing.
        if (staticContext.getMappings().isInMappingAwithR(distName.getClassName())) {
            cacheA.deleted.add(distName);
        }
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        // MRBTS_R names resolve to the root MRBTS from the dynamic context; all others go through
        // the configuration-reference holder.
        if (distName.getClassName().equals("MRBTS_R")) {
            return dynamicContext.getRootMrbts();
        }
        return dynamicContext.getConfRefsHolder().getAndConvertConfRefReference(distName);
    }

    @Override
    public ConversionResult convert() {
        // Requirements must exist before merging, and deletions are added to output after the
        // merged updates.
        collectRequirements();
        mergeObjects();
        convertDeleted();
        output.putAll(intermediateOutput.save());
        return output;
    }

    private void convertDeleted() {
        cacheA.deleted.forEach(distName -> {
            distNameConverter
                .apply(distName)
                .ifPresent(convertedDistName -> output.deleted.add(convertedDistName));
        });
    }

    private void mergeObjects() {
        for (Map.Entry<DistName, Requirements> req : cache.entrySet()) {
            Optional<DistName> optionalDn = distNameConverter.apply(req.getKey());
            if (optionalDn.isPresent()) {
                DistName dn = optionalDn.get();
                if (req.getValue().convertedObject == null) {
                    // An entry built only from an appended object has no base, so the object
                    // previously converted for this BTS under the converted name is used; if there
                    // is none the entry is skipped.
                    req.getValue().convertedObject = dynamicContext.getCacheReader().getObjectsOf(dynamicContext.getBtsId()).get(dn);
                    if (req.getValue().convertedObject == null) {
                        LOG.debug("Could not find appropriate object to merge {}", req.getKey());
                        continue;
                    }
                }

                EditableManagedObject merged;
                // With both sides present the appended parameters go onto the base; with only a
                // base, the previously converted object plays the appended role, and without that
                // a plain copy is made.
                if (req.getValue().appendedObject != null) {
                    LOG.debug("Merging object from update: " + req.getValue().appendedObject.getClassName());
                    merged = mergeParameters(dn.getClassName(), req.getValue().convertedObject, req.getValue().appendedObject);
                } else {
                    ManagedObject oldConvertedObject = dynamicContext.getCacheReader().getObjectsOf(dynamicContext.getBtsId()).get(dn);
                    if (oldConvertedObject != null) {
                        LOG.debug("Merging object from HCache: " + oldConvertedObject.getClassName());
                        merged = mergeParameters(dn.getClassName(), req.getValue().convertedObject, oldConvertedObject);
                    } else {
                        merged = staticContext.getObjectFactory().copyExternal(req.getValue().convertedObject, dn.getClassName()).get();
                    }
                }
                if (staticContext.getMappings().needsParameterFixing(merged.getClassName())) {
                    staticContext.getParameterFixer().fixParametersToInternal(merged, distNameConverter);
                }
                output.updated.put(dn, merged.save());
            }
        }
    }

    private EditableManagedObject mergeParameters(String className, ManagedObject convertedObject,
        ManagedObject appendedObject) {
        // The base is copied into the target class, and each appended value that passes the filter
        // is then written onto this copy.
        EditableManagedObject emo = staticContext.getObjectFactory().copyExternal(convertedObject, className).get();
        LOG.debug("{} has definition: {}", emo.getClassName(), emo.getDefinition().isPresent());
        appendedObject.getParameters().forEach(p ->
            emo.getDefinition()
                .filter(moDef -> filterParameterToMerge(p, moDef))
                .ifPresent(moDef -> copyParameterAndValue(emo, p, className)));
        return emo;
    }

    private boolean filterParameterToMerge(Parameter param, ManagedObjectDefinition moDefinition) {
        // A parameter is merged only if the target definition knows its name, marks it as set by
        // the system, and it is not banned; if the copy has no definition nothing is merged.
        return Optional.ofNullable(moDefinition.getParameterDefinition(param.getName()))
            .filter(def -> def.isValueSetBySystem() && !staticContext.getMappings().isBannedParameter(param.getName()))
            .isPresent();
    }

    private void copyParameterAndValue(EditableManagedObject mergedObject, Parameter param,
        String className) {
        try {
            LOG.debug("Copying param: {} with value: {}", param.getName(), param.getValue());
            mergedObject.addIfAbsent(param.getName()).setParameterValue(param.getValue());
        } catch (ValidationException e) {
            LOG.warn("Can't assign value: {} to parameter: {} when merging object for object {}",
                param.getValue(), param.getName(), className);
        }
    }

    private void collectRequirements() {
        // Base objects go in first, so an appended object whose reference names the same base
        // joins that entry instead of creating a new one.
        cacheA.updated.forEach((distName, managedObject) -> {
            Requirements req = new Requirements();
            req.convertedObject = managedObject;
            cache.put(distName, req);
        });
        cacheR.updated.forEach((distName, managedObject) -> {
            dynamicContext.getConfRefsHolder().getConfRefReference(distName)
                .ifPresent(distNameFromConfRef -> {
                    if (!staticContext.getMappings().shouldOmitObject(distNameFromConfRef)) {
                        // Appended objects with no reference, or whose referenced name is omitted,
                        // are dropped; if several point at one name, the last iterated replaces
                        // the others.
                        cache.computeIfAbsent(distNameFromConfRef, k -> new Requirements()).appendedObject = managedObject;
                    }
                });
        });
    }

    /**
     * One merge task; either field may be null until mergeObjects fills or skips it.
     */
    private static class Requirements {

        ManagedObject convertedObject = null;
        ManagedObject appendedObject = null;
    }
}
