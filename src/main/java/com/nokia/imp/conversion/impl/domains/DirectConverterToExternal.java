/*
 * Converts directly mapped objects from internal to external form. digestUpdated copies each
 * object through the object factory against its class definition, and digestDeleted records names.
 * convert then rewrites each updated DN by converting only its parent, fixes parameters where the
 * mappings ask, and passes deleted names through unconverted. CHANGE_CONTEXT is accepted here but
 * not required.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class DirectConverterToExternal implements DomainConverterToExternal {
    private final Function<DistName, Optional<DistName>> distNameConverter;
    /**
     * Accumulates digested objects until convert runs; convert reads it but does not clear it.
     */
    private final IntermediateConversionResult result = new IntermediateConversionResult();
    private final ConversionStaticContext staticContext;

    public DirectConverterToExternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionStaticContext staticContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
    }

    @Override
    public boolean canConvertToExternal(DistName distName) {
        // CHANGE_CONTEXT objects can be handled here even when the mappings do not list their
        // class as direct.
        return staticContext.getMappings().isDirect(distName.getClassName())
            || "CHANGE_CONTEXT".equals(distName.getClassName());
    }

    @Override
    public boolean requiresToExternal(DistName distName) {
        return staticContext.getMappings().isDirect(distName.getClassName());
    }

    @Override
    public void digestUpdated(DistName dn, ManagedObject mo, Repository meta) {
        // The definition comes from the repository passed in; when copyInternal yields nothing,
        // the object is dropped.
        ManagedObjectDefinition moDef = meta.getManagedObjectDefinition(dn.getClassName());
        staticContext.getObjectFactory().copyInternal(mo, moDef).ifPresent(copiedObject ->
        result.updated.put(dn, copiedObject)
        );

    }

    @Override
    public void digestDeleted(DistName dn) {
        result.deleted.add(dn);
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        // Only the parent is converted and the last name is kept; a parent with no mapping stays
        // as it is. Example: /A-1/B-2 with /A-1 mapped to /X-1 gives /X-1/B-2. A top-level name is
        // returned unchanged, so the result is never empty.
        if (distName.hasParent()) {
            String name = distName.getLastName();
            DistName parent = distName.getParent().get();
            DistName parentAfterConversion = distNameConverter.apply(parent).orElse(parent);
            return Optional.of(DistName.distName(parentAfterConversion.asString() + "/" + name));
        }
        return Optional.of(distName);
    }

    @Override
    public ConversionResult convert() {
        IntermediateConversionResult output = new IntermediateConversionResult();
        // Deleted DNs are not passed through convertDistname.
        output.deleted = result.deleted;
        for (Map.Entry<DistName, EditableManagedObject> e : result.updated.entrySet()) {
            // The fixing decision uses the unconverted class name, which convertDistname leaves
            // unchanged because it only rewrites the parent.
            if (staticContext.getMappings().needsParameterFixing(e.getKey().getClassName())){
                convertDistname(e.getKey()).ifPresent(convertedDistName -> output.updated.put(convertedDistName, staticContext.getParameterFixer().fixParametersToExternal(e.getValue(), distNameConverter)));
            } else {
                convertDistname(e.getKey()).ifPresent(convertedDistName -> output.updated.put(convertedDistName, e.getValue()));
            }
        }
        return output.save();
    }

}
