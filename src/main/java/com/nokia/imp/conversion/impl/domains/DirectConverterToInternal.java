/*
 * Converts objects whose class the static mappings mark as direct into the internal model, keeping
 * their own last name element and only re-rooting them under their converted parent. Updates and
 * deletions are first collected into a cache by the digest methods, and convert() later builds the
 * result from that cache, so all digest calls must come before convert(). Parent names are
 * resolved through the injected distNameConverter, which lets this converter ask the other
 * converters how a parent is renamed. Subclasses reuse the cache and both contexts through the
 * protected fields.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class DirectConverterToInternal implements DomainConverterToInternal {
    /**
     * Shared name lookup across all converters; when it returns empty, the methods here keep the
     * original parent name.
     */
    protected final Function<DistName, Optional<DistName>> distNameConverter;
    protected final ConversionStaticContext staticContext;
    protected final ConversionDynamicContext dynamicContext;
    /**
     * Accumulates digested updates and deletions until convert(); nothing here clears it, so a
     * second convert() sees the same entries again.
     */
    protected IntermediateConversionResult cache = new IntermediateConversionResult();

    public DirectConverterToInternal(Function<DistName,Optional<DistName>> distNameConverter, ConversionStaticContext staticContext, ConversionDynamicContext dynamicContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.dynamicContext = dynamicContext;
    }

    @Override
    public boolean canConvertToInternal(DistName distName) {
        return staticContext.getMappings().isDirect(distName.getClassName());
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        return staticContext.getMappings().isDirect(distName.getClassName());
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject) {
        // The object is copied at digest time under its unchanged class name, and the Optional
        // from copyExternal is unwrapped with get(), so an empty copy throws
        // NoSuchElementException.
        cache.updated.put(
                distName,
                staticContext.getObjectFactory().copyExternal(managedObject,distName.getClassName()).get());
    }

    @Override
    public void digestDeleted(DistName distName) {
        cache.deleted.add(distName);
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        // Example: /A-1/B-2, with parent /A-1 mapped to /X-9, becomes /X-9/B-2; an unmappable
        // parent is kept, giving /A-1/B-2. A name with no parent is returned unchanged.
        if (distName.hasParent()) {
            String name = distName.getLastName();
            DistName parent = distName.getParent().get();
            DistName parentAfterConversion = distNameConverter.apply(parent).orElse(parent);
            return Optional
                    .of(DistName.distName(parentAfterConversion.asString() + "/" + name));
        } else {
            return Optional.of(distName);
        }
    }

    @Override
    public ConversionResult convert() {
        IntermediateConversionResult result = new IntermediateConversionResult();
        // Deletions keep their original names instead of being re-rooted like updates, and the
        // result shares the cache's deleted collection.
        result.deleted = cache.deleted;

        for (Map.Entry<DistName, EditableManagedObject> entry : cache.updated.entrySet()) {
            DistName newDn = convertDistname(entry.getKey()).get();
            // The class name is the same before and after conversion, because only the parent part
            // of the name changes.
            if (staticContext.getMappings().needsParameterFixing(newDn.getClassName())) {
                result.updated.put(newDn,
                        staticContext.getParameterFixer().fixParametersToInternal(entry.getValue(), distNameConverter));
            } else {
                result.updated.put(newDn, entry.getValue());
            }
        }
        return result.save();
    }
}
