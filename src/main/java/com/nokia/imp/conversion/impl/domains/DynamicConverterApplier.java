/*
 * Coordinates all domain converters for one conversion pass in each direction.
 * createConvertersForInternal or createConvertersForExternal must run first, because they fill the
 * converter lists that the convertEverything methods and the name lookups iterate; until then
 * those lists are null. Each converter receives this object's lookup method as a callback, so it
 * can resolve a parent name through whichever converter claims the parent's class. A pass hands
 * every updated and removed object to each converter that requires it, then merges the convert()
 * results of all converters in factory order.
 */
package com.nokia.imp.conversion.impl.domains;

import com.google.common.collect.Lists;
import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionInput;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicConverterApplier {
    private static final Logger LOG = LoggerFactory.getLogger(DynamicConverterApplier.class);

    private List<DomainConverterFactory> factories;
    private List<DomainConverterToInternal> converterToInternal;
    private List<DomainConverterToExternal> converterToExternal;

    public DynamicConverterApplier(List<DomainConverterFactory> factories) {
        this.factories = factories;
    }

    /**
     * Replaces any earlier list, so converters and their caches from a previous pass are
     * discarded.
     */
    public void createConvertersForInternal(ConversionDynamicContext context){
        converterToInternal = Lists.newArrayList();
        for (DomainConverterFactory factory : factories){
            // The method reference reads converterToInternal when it is called, not when it is
            // created, so converters added later in this loop are also visible through it.
            DomainConverterToInternal converterIn = factory.createToInternal(this::convertDistNameToInternal, context);
            if (converterIn != null){
                converterToInternal.add(converterIn);
            }
        }
        // Runs after the loop, so the root conversion can resolve names through every converter
        // built above.
        context.convertRootObjectIfNeeded(this::convertDistNameToInternal);
    }

    public void createConvertersForExternal(NeContext neContext){
        converterToExternal = Lists.newArrayList();
        for (DomainConverterFactory factory : factories){
            DomainConverterToExternal converterOut = factory.createToExternal(this::convertDistNameToExternal, neContext);
            if (converterOut != null){
                converterToExternal.add(converterOut);
            }
        }
    }

    public ConversionResult convertEverythingToInternal(ConversionInput input){
        // Every converter whose requiresToInternal accepts the name digests the object, so one
        // object can reach several converters.
        for (Map.Entry<DistName, ManagedObject> object : input.getUpdated().entrySet()){
            for (DomainConverterToInternal converter : converterToInternal){
                if (converter.requiresToInternal(object.getKey())){
                    converter.digestUpdated(object.getKey(),object.getValue());
                }
            }
        }
        // Removals are digested after all updates, but each converter keeps them in a separate
        // collection.
        for (DistName dn : input.getRemoved()){
            for (DomainConverterToInternal converter : converterToInternal){
                if (converter.requiresToInternal(dn)){
                    converter.digestDeleted(dn);
                }
            }
        }
        ConversionResult result = new ConversionResult();
        // Results are merged in factory order, and each converter's convert() is called exactly
        // once per pass.
        for (DomainConverterToInternal converter : converterToInternal){
            result.putAll(converter.convert());
        }
        return result;
    }

    public ConversionResult convertEverythingToExternal(ConversionResult update, Repository meta){
        // The external pass reads the fields of an internal-pass style result directly: updated
        // objects first, then deleted names.
        for (Map.Entry<DistName, ManagedObject> object : update.updated.entrySet()){
            for (DomainConverterToExternal converter : converterToExternal){
                if (converter.requiresToExternal(object.getKey())){
                    converter.digestUpdated(object.getKey(), object.getValue(), meta);
                }
            }
        }
        for (DistName dn : update.deleted){
            for (DomainConverterToExternal converter : converterToExternal){
                if (converter.requiresToExternal(dn)){
                    converter.digestDeleted(dn);
                }
            }
        }
        ConversionResult result = new ConversionResult();
        for (DomainConverterToExternal converter : converterToExternal){
            result.putAll(converter.convert());
        }
        return result;
    }

    /**
     * First match wins: the first converter in factory order whose canConvertToInternal accepts
     * the name decides, even if it returns empty, and later converters are not tried. If none
     * accepts, empty is returned, and callers here then keep the original parent.
     */
    Optional<DistName> convertDistNameToInternal(DistName distName){
        for (DomainConverterToInternal converter : converterToInternal){
            if (converter.canConvertToInternal(distName)){
                return converter.convertDistname(distName);
            }
        }
        LOG.debug("Cannot convert to internal distinguished name: {}. ", distName);
        return Optional.empty();
    }

    /**
     * Same first-match rule as the internal lookup, applied over the external converter list.
     */
    Optional<DistName> convertDistNameToExternal(DistName distName){
        for (DomainConverterToExternal converter : converterToExternal){
            if (converter.canConvertToExternal(distName)){
                return converter.convertDistname(distName);
            }
        }
        LOG.debug("Cannot convert to external distinguished name: {}. ", distName);
        return Optional.empty();
    }
}
