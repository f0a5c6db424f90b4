/*
 * Converts alarm objects from external to internal form, reusing the digest cache and name
 * conversion inherited from the direct converter. Both acceptance checks depend only on whether
 * the mappings classify the class name as an alarm. convert() walks the cached updates; for each
 * one it first adds a configurationObjectDN resolved from alarmingResourceDN through the dynamic
 * context's CONF_REF holder, then renames the object and fixes its parameters when needed. That
 * lookup relies on ConfRefConverterToInternal, which registers itself on the dynamic context in
 * its constructor.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionDynamicContext;
import com.nokia.imp.conversion.impl.ConversionResult;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter that handles updates (insert, modification) for
 * alarms (in external to internal direction).
 */
public class AlarmConverterToInternal extends DirectConverterToInternal {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmConverterToInternal.class);

    public AlarmConverterToInternal(Function<DistName, Optional<DistName>> distNameConverter, ConversionStaticContext staticContext, ConversionDynamicContext dynamicContext) {
        super(distNameConverter, staticContext, dynamicContext);
    }

    @Override
    public boolean canConvertToInternal(DistName distName) {
        return staticContext.getMappings().isAlarm(distName.getClassName());
    }

    @Override
    public boolean requiresToInternal(DistName distName) {
        return staticContext.getMappings().isAlarm(distName.getClassName());
    }

    @Override
    public ConversionResult convert() {
        IntermediateConversionResult result = new IntermediateConversionResult();
        // Deleted names are handed over as the same collection and are not converted; only updated
        // names are renamed below.
        result.deleted = cache.deleted;

        for (Map.Entry<DistName, EditableManagedObject> e : cache.updated.entrySet()) {
            // Runs before the parameter fixer, so the added configurationObjectDN is part of the
            // object that gets fixed or stored.
            setConfigObjectDn(e.getValue());
            // get() requires the name conversion to succeed for every cached alarm; an empty
            // result throws NoSuchElementException.
            final DistName newDn = convertDistname(e.getKey()).get();
            // The fixing decision uses the converted class name, not the original one.
            if (staticContext.getMappings().needsParameterFixing(newDn.getClassName())){
                result.updated.put(newDn, staticContext.getParameterFixer().fixParametersToInternal(e.getValue(), distNameConverter));
            } else {
                result.updated.put(newDn, e.getValue());
            }
        }
        return result.save();
    }


    /**
     * Only when alarmingResourceDN holds a well-formed DistName string does this ask the CONF_REF
     * holder for that resource's referenced DN. If one is found, its string form is written to
     * configurationObjectDN, which is created when absent. A validation failure is logged and
     * leaves the object without the new value, and any missing step skips the update silently.
     */
    private void setConfigObjectDn(EditableManagedObject managedObject) {
        managedObject
            .findParameter("alarmingResourceDN")
            .filter(this::hasDistNameValue)
            .ifPresent(param -> dynamicContext.getConfRefsHolder()
            .getConfRefReference(DistName.distName(param.getValue().get().toString()))
            .ifPresent(confRefDnOptional -> {
                try {
                    managedObject.addIfAbsent("configurationObjectDN").setParameterValue(confRefDnOptional.asString());
                } catch (ValidationException e) {
                    LOG.warn("Could not save configurationObjectDN: {}", confRefDnOptional, e);
                }
            }));
    }


    /**
     * True only for a non-null parameter whose value is present, is a String, and fully matches
     * DistName.PATTERN; a value of any other type gives false.
     */
    private boolean hasDistNameValue(EditableParameter parameter) {
        return Optional.ofNullable(parameter).filter(p -> p.getValue().isPresent())
                .map(p-> p.getValue().get())
                .filter(v -> v instanceof String && DistName.PATTERN.matcher((String)v).matches())
                .isPresent();
    }
}
