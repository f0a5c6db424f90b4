/*
 * Turns internal objects whose class passes isInMappingI into external objects: it renames the
 * class with mapI and attaches each object under its converted parent or under the session name.
 * Names are converted at digest time, and objects whose new class has no definition in the
 * supplied meta repository are dropped. convert() then fixes parameters in place on the cached
 * copies and returns the saved cache.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalConverterToExternal implements DomainConverterToExternal {
    private static final Logger LOG = LoggerFactory.getLogger(InternalConverterToExternal.class);
    /**
     * Fallback parent used when the network-element context carries no session name.
     */
    private static final String DEFAULT_SESSION_DN = "/MRBTS-1/RAT-1/URI-1/SESSION-1";
    private final Function<DistName, Optional<DistName>> distNameConverter;
    /**
     * Holds names that are already converted; convert() edits these entries in place, and nothing
     * here clears the cache.
     */
    private final IntermediateConversionResult cache = new IntermediateConversionResult();
    private final ConversionStaticContext staticContext;
    private final NeContext neContext;

    public InternalConverterToExternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionStaticContext staticContext, NeContext neContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.neContext = neContext;
    }

    @Override
    public boolean canConvertToExternal(DistName distName){
        return staticContext.getMappings().isInMappingI(distName.getClassName());
    }

    @Override
    public boolean requiresToExternal(DistName distName) {
        return staticContext.getMappings().isInMappingI(distName.getClassName());
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject,Repository meta) {
        convertDistname(distName).ifPresent(newDistName -> {
            // An object whose converted class is unknown to meta is dropped with only a debug log,
            // so it is left out of the external result.
            if (meta.getManagedObjectDefinition(newDistName.getClassName()) != null) {
                cache.updated.put(
                        newDistName,
                        staticContext.getObjectFactory().copyInternal(managedObject,meta.getManagedObjectDefinition(newDistName.getClassName()))
                                .get());
            } else {
                LOG.debug("Missing definitions for object {} - dropping", newDistName);
            }
        });
    }

    @Override
    public void digestDeleted(DistName distName) {
        // convertDistname always returns a value, so every deletion is recorded under its
        // converted name.
        convertDistname(distName).ifPresent(convertedDistName -> cache.deleted.add(convertedDistName));
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName){
        // String.replace swaps every occurrence of the class name in the last element; for
        // example, ABC-1 with ABC mapped to XY becomes XY-1.
        String convertedName = distName.getLastName().replace(distName.getClassName(),staticContext.getMappings().mapI(distName.getClassName()));
        // With no parent, or a parent of class MRBTS, the object goes under the session name;
        // other parents go through the shared lookup and are kept unchanged if that lookup cannot
        // map them. Example: /MRBTS-1/ABC-1 with no session name becomes
        // /MRBTS-1/RAT-1/URI-1/SESSION-1/XY-1.
        if (distName.hasParent() && !distName.getParent().get().getClassName().equals("MRBTS")){
            DistName parent = distName.getParent().get();
            Optional<DistName> optionalDn = distNameConverter.apply(parent);
            if (optionalDn.isPresent()) {
                return Optional.of(DistName.distName(optionalDn.get().asString() + "/" + convertedName));
            } else {
                return Optional.of(DistName.distName(parent.asString() + "/" + convertedName));
            }
        }
        return Optional.of(DistName.distName(generateUriSessionParent() + convertedName));
    }

    private String generateUriSessionParent() {
        // Returns the name with a trailing slash so the caller can append the converted last
        // element directly.
        if (neContext.sessionDn == null) {
            LOG.warn("Missing sessionDn. Using default one: {}", DEFAULT_SESSION_DN);
            return DEFAULT_SESSION_DN + "/";
        }
        return neContext.sessionDn + "/";
    }

    @Override
    public ConversionResult convert(){
        for (Map.Entry<DistName, EditableManagedObject> emo : cache.updated.entrySet()){
            // The check uses the already converted external class name, and the fixer edits the
            // cached object in place.
            if (staticContext.getMappings().needsParameterFixing(emo.getKey().getClassName())){
                staticContext.getParameterFixer().fixParametersToExternal(emo.getValue(), distNameConverter);
            }
        }
        return cache.save();
    }
}
