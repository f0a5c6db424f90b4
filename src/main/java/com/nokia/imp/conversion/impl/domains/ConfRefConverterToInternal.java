/*
 * Collects CONF_REF updates and deletions and returns them as they are from convert, while also
 * answering reference lookups for other converters. A lookup appends /CONF_REF-1 to the owner DN
 * and prefers an object digested in this run, otherwise falling back to the NE's stored CONF_REF
 * objects; it then reads that object's distName parameter. Registering itself in the constructor
 * is what lets AlarmConverterToInternal resolve configurationObjectDN.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Converter handling CONF_REF objects and resolving the references they hold.
 */
public class ConfRefConverterToInternal implements DomainConverterToInternal, ConfRefsHolder {

    /**
     * Only a CONF_REF with this exact suffix is found; for example, owner /A-1/B-2 is read from
     * /A-1/B-2/CONF_REF-1.
     */
    private static final String CONF_REF_DIST_NAME = "/CONF_REF-1";

    private final Function<DistName, Optional<DistName>> distNameConverter;

    /**
     * convert returns this same object, so its entries are not converted, and later digests would
     * still change it.
     */
    private final ConversionResult confRefsCache = new ConversionResult();

    private final ConversionDynamicContext dynamicContext;

    /**
     * Filled on the first fallback lookup and kept for the converter's lifetime; stored objects
     * that change afterwards are not reread.
     */
    private Map<DistName, ManagedObject> cacheReaderResult;

    public ConfRefConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionDynamicContext dynamicContext) {
        this.distNameConverter = distNameConverter;
        dynamicContext.setConfRefsHolder(this);
        this.dynamicContext = dynamicContext;
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        // Matches the class name exactly; objects of all other classes are left to other
        // converters.
        return distName.getClassName().equals("CONF_REF");
    }

    @Override
    public void digestUpdated(DistName distName, ManagedObject managedObject) {
        confRefsCache.updated.put(distName, managedObject);
    }

    @Override
    public void digestDeleted(DistName distName) {
       // Lookups consult only updated entries and the stored objects, not this deleted set.
       confRefsCache.deleted.add(distName);
    }

    @Override
    public ConversionResult convert() {
        return confRefsCache;
    }

    @Override
    public Optional<DistName> getConfRefReference(DistName ownerDistName) {
        return getConfRefObject(ownerDistName)
                .flatMap(confRefObject -> confRefObject.findParameter("distName"))
                .flatMap(this::mapValue);
    }

    @Override
    public Optional<DistName> getAndConvertConfRefReference(DistName ownerDistName) {
        // Empty when no reference exists or when the converter cannot map it.
        return getConfRefReference(ownerDistName)
                .map(distNameConverter)
                .orElse(Optional.empty());
    }

    private Optional<ManagedObject> getConfRefObject(DistName distName) {
        ManagedObject confRef;
        DistName expectedConfRef = DistName.distName(distName.asString() + CONF_REF_DIST_NAME);
        // An update digested in this run takes precedence over the stored copy.
        if (confRefsCache.updated.containsKey(expectedConfRef)) {
            confRef = confRefsCache.updated.get(expectedConfRef);
        } else {
            confRef = readFromCache(expectedConfRef);
        }

        return Optional.ofNullable(confRef);
    }

    private ManagedObject readFromCache(DistName distName) {
        if (cacheReaderResult == null) {
            //reads all CONF_REFs of the NE once
            cacheReaderResult = dynamicContext.getCacheReader().getNeObjects(dynamicContext.getBtsId(), entry -> entry.getKey().getClassName().equals("CONF_REF"));
        }
        return cacheReaderResult.get(distName);
    }

    private Optional<DistName> mapValue(Parameter confRefParameter) {
        // A missing or empty distName value yields empty; a non-String value would throw
        // ClassCastException.
        if (!confRefParameter.getValue().isPresent() || ((String) confRefParameter.getValue().get()).isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(DistName.distName((String) confRefParameter.getValue().get()));
    }
}
