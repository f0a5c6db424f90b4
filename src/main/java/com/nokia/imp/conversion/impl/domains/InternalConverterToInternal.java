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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The inverse direction: maps classes back through mapReverseI and moves children of SESSION, or
 * parentless objects, under the root.
 */
public class InternalConverterToInternal implements DomainConverterToInternal {
    private static final Logger LOG = LoggerFactory.getLogger(InternalConverterToInternal.class);

    private final Function<DistName, Optional<DistName>> distNameConverter;
    private final IntermediateConversionResult cache = new IntermediateConversionResult();
    private final ConversionStaticContext staticContext;
    private final ConversionDynamicContext dynamicContext;

    public InternalConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionStaticContext staticContext, ConversionDynamicContext dynamicContext) {
        this.distNameConverter = distNameConverter;
        this.staticContext = staticContext;
        this.dynamicContext = dynamicContext;
    }

    @Override
    public boolean canConvertToInternal(DistName distName){
        return staticContext.getMappings().isInReverseMappingI(distName.getClassName());
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        return staticContext.getMappings().isInReverseMappingI(distName.getClassName());
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject) {
        DistName resultDistName = convertDistname(distName).orElse(distName);
        // Objects without a definition are logged and dropped, whereas deletions are always
        // recorded.
        if(managedObject.getDefinition().isPresent()) {
            cache.updated.put(
                    resultDistName,
                    staticContext.getObjectFactory().copyExternal(managedObject, resultDistName.getClassName()).get());
        } else {
            LOG.warn("Missing definitions for object {}, dropping", resultDistName.asString());
        }
    }

    @Override
    public void digestDeleted(DistName distName) {
        cache.deleted.add(convertDistname(distName).orElse(distName));
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        // Only the class part of the last name changes, e.g. if mapReverseI gives X, Y-3 becomes
        //
        String newName = convertLastNameClass(distName);
        // A non-SESSION parent is kept, converted by the shared converter when it can be. SESSION
        // children and names without a parent go under the root.
        if (hasNonSessionParent(distName)) {
            return distName.getParent()
                    .map(parent -> convertDistNameForNonSessionParent(parent, newName));
        } else {
            // e.g. root /R-1 and X-3 give /R-1/X-3.
            return Optional.of(DistName.distName(getRootDn() + "/" + newName));
        }
    }

    @Override
    public ConversionResult convert(){
        // Fixing edits the cached copies in place before the cache is saved.
        for (Map.Entry<DistName, EditableManagedObject> emo : cache.updated.entrySet()){
            if (staticContext.getMappings().needsParameterFixing(emo.getKey().getClassName())){
                staticContext.getParameterFixer().fixParametersToInternal(emo.getValue(), distNameConverter);
            }
        }
        return cache.save();
    }

    private String convertLastNameClass(DistName distName) {
        return distName.getLastName().replace(distName.getClassName(),staticContext.getMappings().mapReverseI(distName.getClassName()));
    }

    private boolean hasNonSessionParent(DistName distName) {
        return distName.getParent().filter(parent -> !parent.getClassName().equals("SESSION")).isPresent();
    }

    private DistName convertDistNameForNonSessionParent(DistName parent, String newName) {
        return DistName.distName(distNameConverter.apply(parent).orElse(parent).asString() + "/" + newName);
    }

    private String getRootDn() {
        // Without a root MRBTS, the root is "/" plus the upper-cased BTS id, so getBtsId must not
        // be null.
        return dynamicContext.getRootMrbts()
                .map(DistName::asString)
                .orElseGet(() -> "/" + dynamicContext.getBtsId().toUpperCase());
    }
}
