/*
 * Converts internal-model managed objects and deletions into external-model ones under new
 * distinguished names, buffering everything until convert() runs. digestUpdated and digestDeleted
 * collect the input: most objects are renamed and copied at once, into cache or, when their class
 * needs parameter fixing, into toBeFixed, while objects under a DOWNLOAD_PLAN_TASK_I name are held
 * back for a ChangeContextApplicator. convert() runs the applicator, converts the objects it
 * returns, fixes parameters, applies special cases and mandatory defaults to every pending update,
 * and saves the cache. The repository used throughout is the one passed to the latest
 * digestUpdated call.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nokia.imp.conversion.impl.specialcases.SpecialCasesParameterFixer;
import com.nokia.imp.conversion.impl.utils.TreeBuilder;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class ScfConverterToExternal implements DomainConverterToExternal {

    private final IntermediateConversionResult cache = new IntermediateConversionResult();
    private final Map<DistName, EditableManagedObject> toBeFixed = new HashMap<>();
    /**
     * Converts a parent distinguished name to its external form; an empty result makes the child
     * unconvertible as well.
     */
    private final Function<DistName, Optional<DistName>> distNameConverter;
    /**
     * Objects deferred until convert(), keyed by their internal name, because they go to
     * ChangeContextApplicator instead of being renamed directly.
     */
    private final Map<DistName, ManagedObject> needsChangeContextMos = new HashMap<>();
    /**
     * Overwritten on each digestUpdated call; convert() uses whichever repository arrived last.
     */
    private Repository meta;
    private final ConversionStaticContext staticContext;
    private final NeContext neContext;

    public ScfConverterToExternal(Function<DistName, Optional<DistName>> distNameConverter,
        ConversionStaticContext staticContext, NeContext neContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.neContext = neContext;
    }

    @Override
    public boolean canConvertToExternal(DistName distName) {
        return staticContext.getMappings().isInReverseMappingA(distName.getClassName());
    }

    @Override
    public boolean requiresToExternal(DistName distName) {
        // Also claims REMOVE_CONTEXT_I objects, which canConvertToExternal alone would reject.
        return canConvertToExternal(distName) || "REMOVE_CONTEXT_I".equals(distName.getClassName());
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject, Repository meta) {
        this.meta = meta;
        if (requireChangeContext(distName)) {
            needsChangeContextMos.put(distName, managedObject);
        } else {
            prepareToConversion(distName, managedObject, meta);
        }
    }

    @Override
    public ConversionResult convert() {
        ChangeContextApplicator changeContextApplicator = new ChangeContextApplicator(new TreeBuilder(),
            distNameConverter, meta, needsChangeContextMos);
        // Change contexts are added before getScfMos is read, and those objects then take the
        // normal rename path; the applicator's own change-context objects are merged in only after
        // cache.save(), so they skip all three fixing passes.
        changeContextApplicator.addChangeContexts();
        changeContextApplicator.getScfMos()
            .forEach((distName, managedObject) -> prepareToConversion(distName, managedObject, meta));
        // fixParameters must run first because it moves the fixed objects into cache.updated,
        // which is what the special-case and mandatory-parameter passes iterate over.
        fixParameters();
        fixParametersSpecialCases();
        fillMissingParameters();
        ConversionResult conversionResult = cache.save();
        conversionResult.updated.putAll(changeContextApplicator.getChangeContextMos());
        return conversionResult;
    }

    @Override
    public void digestDeleted(DistName distName) {
        // Deletions are only renamed; a name whose parent cannot be converted is dropped silently.
        convertScfDistName(distName).ifPresent(convertedDistName -> cache.deleted.add(convertedDistName));
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        return convertScfDistName(distName);
    }

    private void prepareToConversion(DistName distName, ManagedObject managedObject, Repository meta) {
        convertScfDistName(distName).ifPresent(resultingDn -> {
            // The definition is looked up by the external class name, since the copy must match
            // the target model.
            ManagedObjectDefinition moDef = meta.getManagedObjectDefinition(resultingDn.getClassName());
            EditableManagedObject resultingObject = staticContext.getObjectFactory()
                .copyInternal(managedObject, moDef).get();
            // The mapping is queried with the internal class name here, not the renamed one.
            if (staticContext.getMappings().needsParameterFixing(distName.getClassName())) {
                toBeFixed.put(resultingDn, resultingObject);
            } else {
                cache.updated.put(resultingDn, resultingObject);
            }
        });
    }

    private boolean requireChangeContext(DistName distName) {
        // A substring match on the whole name, so any object below a DOWNLOAD_PLAN_TASK_I ancestor
        // is deferred too.
        return distName.asString().contains("DOWNLOAD_PLAN_TASK_I");
    }

    private Optional<DistName> convertScfDistName(DistName distName) {
        // A child name is the converted parent plus the last segment with every occurrence of the
        // class name suffixed by _A; a parent converting to P-1 and a last segment X-2 of class X
        // give P-1/X_A-2.
        if (distName.getParent().isPresent()) {
            Optional<DistName> parentDn = distNameConverter.apply(distName.getParent().get());
            if (parentDn.isPresent()) {
                return Optional.of(
                    DistName.distName(parentDn.get().asString() + "/" + distName.getLastName()
                        .replace(distName.getClassName(), distName.getClassName() + "_A")));
            }
            return Optional.empty();
        }
        // A root name gets _A inserted before every hyphen in the whole string, so X-1 becomes
        // X_A-1.
        return Optional.of(DistName.distName(distName.asString().replace("-", "_A-")));
    }

    private void fixParameters() {
        for (Map.Entry<DistName, EditableManagedObject> entry : toBeFixed.entrySet()) {
            // Fixed objects enter cache.updated only here, under the external name chosen in
            // prepareToConversion.
            staticContext.getParameterFixer().fixParametersToExternal(entry.getValue(), distNameConverter);
            cache.updated.put(entry.getKey(), entry.getValue());
        }
    }

    private void fixParametersSpecialCases() {
        for (Map.Entry<DistName, EditableManagedObject> entry : cache.updated.entrySet()) {
            // Runs on every pending update, both the directly cached and the fixed ones.
            SpecialCasesParameterFixer.fixSpecialCasesParameter(neContext, entry.getValue());
        }
    }

    private void fillMissingParameters() {
        for (Map.Entry<DistName, EditableManagedObject> entry : cache.updated.entrySet()) {
            staticContext.getParameterFixer().fillMissingMandatoryParameters(entry.getValue());
        }
    }


}
