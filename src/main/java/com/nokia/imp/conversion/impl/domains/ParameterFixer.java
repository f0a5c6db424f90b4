/*
 * Rewrites distinguished-name values inside managed object parameters in both directions and fills
 * absent mandatory parameters with their defined defaults. A parameter is treated as DN-valued
 * when the mappings list its name as a special DN parameter or its name ends with DN, DNs or
 * DNList. Complex and array parameters are walked recursively, so nested DN values are reached
 * too. A value that matches the DN pattern is parsed, passed through the caller's converter
 * function and written back, with the leading slash removed going internal and added going
 * external. Helpers also coerce loosely typed values to numbers or booleans.
 */
package com.nokia.imp.conversion.impl.domains;

import com.google.common.collect.ImmutableList;
import com.nokia.imp.conversion.impl.IntermediateConversionResult;
import com.nokia.imp.conversion.impl.Mappings;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ParameterValue;
import com.nsn.infomodel.library.data.meta.Definition;
import com.nsn.infomodel.library.data.meta.SimpleDefinition;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import infomodel.DistNameConstants;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fixes parameter values that refer to distinguished names and fills missing mandatory parameters.
 */
public class ParameterFixer implements DistNameConstants {

    private static final Logger LOG = LoggerFactory.getLogger(ParameterFixer.class);

    /**
     * Matched with a case-sensitive endsWith, so "neighbourDNList" matches through "DNList" and
     * "targetDN" through "DN", while "targetDn" matches none.
     */
    private static final List<String> DISTNAME_PARAM_SUFFIXES = ImmutableList.of("DN", "DNs", "DNList");

    /**
     * Used only to ask whether a parameter name is a special DN parameter.
     */
    private final Mappings mappings;

    /**
     * Ordered strategies where the first matching predicate wins: a Number is returned as is, a
     * string containing a dot is parsed as a double, and any other string is parsed as a long, so
     * "2.5" gives 2.5 and "42" gives 42L. The dot check must stay ahead of the plain string case,
     * or "2.5" would reach Long.parseLong and fail.
     */
    private static final List<Pair<Predicate<Object>, Function<Object, Number>>> numberExtractorStrategies = ImmutableList
            .of(Pair.of(value -> value instanceof Number, value -> (Number) value),
                    Pair.of(value -> (value instanceof String) && ((String) value).contains("."),
                            value -> Double.parseDouble((String) value)),
                    Pair.of(value -> value instanceof String, value -> Long.parseLong((String) value)));

    /**
     * A Boolean passes through and any string goes to Boolean.parseBoolean, which gives true only
     * for "true" in any letter case, so "yes" yields false rather than an empty result.
     */
    private static final List<Pair<Predicate<Object>, Function<Object, Boolean>>> booleanExtractorStrategies =
            ImmutableList.of(Pair.of(value -> value instanceof Boolean, value -> (Boolean) value),
                    Pair.of(value -> value instanceof String, value -> Boolean.parseBoolean(value.toString())));

    public ParameterFixer(Mappings mappings) {
        this.mappings = mappings;
    }

    /**
     * Attempts to convert the given value into a number (integer or float depending on the value's contents).
     *
     * @param value the value to be converted
     * @return optional containing the result of the first matching strategy, empty if none matches or the
     *         value is not a number
     */
    public Optional<Number> convertToNumberIfPossible(Object value) {
        // The stream is lazy, so findFirst applies only the first matching converter, and a
        // NumberFormatException thrown inside map escapes the terminal operation and is caught
        // below. "abc" therefore yields empty, and so does a value that is neither a Number nor a
        // String, because no predicate matches it.
        try {
            return numberExtractorStrategies.stream()
                    .filter(functionPair -> functionPair.getLeft().test(value))
                    .map(functionPair -> functionPair.getRight().apply(value))
                    .findFirst();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * No try block is needed here because Boolean.parseBoolean does not throw; a value that is
     * neither a Boolean nor a String matches no strategy and gives empty.
     */
    public Optional<Boolean> convertToBooleanIfPossible(Object value) {
        return booleanExtractorStrategies.stream()
                .filter(functionPair -> functionPair.getLeft().test(value))
                .map(functionPair -> functionPair.getRight().apply(value))
                .findFirst();
    }

    public boolean isNumber(Definition definition) {
        return definition.isInteger() || definition.isFloatingPoint();
    }

    /**
     * Each object is fixed in place and stored in cache.updated under its original key, replacing
     * any earlier entry for that key.
     */
    public void fixAllParametersToInternal(Map<DistName, EditableManagedObject> toBeFixed,
            Function<DistName, Optional<DistName>> distNameConverter,
            IntermediateConversionResult cache) {
        for (Map.Entry<DistName, EditableManagedObject> entry : toBeFixed.entrySet()) {
            cache.updated.put(entry.getKey(), fixParametersToInternal(entry.getValue(), distNameConverter));
        }
    }

    /**
     * Mutates mo in place and returns the same instance. A top-level parameter holding a non-empty
     * DN value is rewritten directly; otherwise, if its definition is complex or array, its
     * children are walked. A DN-named parameter whose value is an empty string is therefore left
     * alone.
     */
    public EditableManagedObject fixParametersToInternal(EditableManagedObject mo,
            Function<DistName, Optional<DistName>> distNameConverter) {
        mo.getParameters().forEach(parameter -> {
            if (hasDistNameValue(parameter)) {
                fixDistNameParameterToInternal(parameter, mo.getClassName(), distNameConverter);
            } else if (isComplexOrArray(parameter)) {
                fixParameterChildrenToInternal(parameter, mo.getClassName(), distNameConverter);
            }
        });

        return mo;
    }

    /**
     * Mirror of fixParametersToInternal for the external direction, with the same selection rules.
     */
    public EditableManagedObject fixParametersToExternal(EditableManagedObject mo,
            Function<DistName, Optional<DistName>> distNameConverter) {
        mo.getParameters().forEach(parameter -> {
            if (hasDistNameValue(parameter)) {
                fixDistNameParameterToExternal(parameter, mo.getClassName(), distNameConverter);
            } else if (isComplexOrArray(parameter)) {
                fixParameterChildrenToExternal(parameter, mo.getClassName(), distNameConverter);
            }
        });

        return mo;
    }

    /**
     * Does nothing when the object has no definition. For each mandatory parameter the object
     * lacks, it logs an error and tries to add the default; parameters already present are never
     * touched.
     */
    public void fillMissingMandatoryParameters(EditableManagedObject mo) {
        mo.getDefinition().ifPresent(managedObjectDefinition ->
                managedObjectDefinition.getParameterNames().forEach(parameterName -> {
                    final Definition parameterDefinition = managedObjectDefinition.getParameterDefinition(parameterName);
                    if (parameterDefinition.isMandatory() && !mo.findParameter(parameterName).isPresent()) {
                        LOG.error("Mandatory parameter {} is missing", parameterName);
                        setParameterToDefault(mo, parameterDefinition, parameterName);
                    }
                }));
    }

    /**
     * Only simple definitions carry a default here, so a missing complex parameter is logged and
     * stays absent.
     */
    private void setParameterToDefault(EditableManagedObject mo, Definition parameterDefinition, String parameterName) {
        if (parameterDefinition.isSimple()) {
            setSimpleParameterToDefault(mo, parameterDefinition.getAsSimple(), parameterName);
        } else {
            LOG.error("Parameter {} is complex - filling with default dropped.", parameterName);
        }
    }

    /**
     * The parameter is added only when a default exists; a ValidationException is logged and not
     * rethrown, so the remaining mandatory parameters are still processed.
     */
    private void setSimpleParameterToDefault(EditableManagedObject mo, SimpleDefinition parameterSimpleDefinition,
            String parameterName) {
        if (parameterSimpleDefinition.hasDefaultValue()) {
            try {
                mo.addParameter(parameterName).setParameterValue((Object) parameterSimpleDefinition.getDefaultValue());
            } catch (ValidationException e) {
                LOG.error("Unable to set default parameter value {}", parameterName, e);
            }
        } else {
            LOG.error("Parameter {} definition doesn't contain default value.", parameterName);
        }
    }

    /**
     * Recurses through nested complex or array children. A leaf is fixed when its own name is
     * DN-named with a non-empty value, or when the enclosing parameter's name is DN-named and the
     * leaf has any value, which covers list items whose names carry no DN suffix. An empty value
     * reached through the second route is not filtered here and goes on to the pattern check. The
     * className argument is only used for logging.
     */
    private void fixParameterChildrenToInternal(EditableParameter parameter, String className,
            Function<DistName, Optional<DistName>> distNameConverter) {
        parameter.getParameters().forEach(childParam -> {
            if (isComplexOrArray(childParam)) {
                fixParameterChildrenToInternal(childParam, className, distNameConverter);
            } else if (hasDistNameValue(childParam) || (isDistNameParameter(parameter.getName()) && childParam.getValue().isPresent())) {
                fixDistNameParameterToInternal(childParam, className, distNameConverter);
            }
        });
    }

    /**
     * Same traversal as fixParameterChildrenToInternal, dispatching leaves to the external
     * rewrite.
     */
    private void fixParameterChildrenToExternal(EditableParameter parameter, String className,
            Function<DistName, Optional<DistName>> distNameConverter) {
        parameter.getParameters().forEach(childParam -> {
            if (isComplexOrArray(childParam)) {
                fixParameterChildrenToExternal(childParam, className, distNameConverter);
            } else if (hasDistNameValue(childParam) || (isDistNameParameter(parameter.getName()) && childParam.getValue().isPresent())) {
                fixDistNameParameterToExternal(childParam, className, distNameConverter);
            }
        });
    }

    /**
     * Requires a present String value, which the callers' presence checks and the cast rely on. A
     * matching value is parsed, converted, and written without its leading slash; if the converter
     * returns empty, the original DN is kept but still stripped. For example, if the converter
     * maps the value to "/MRBTS-1/LNBTS-2", the stored value becomes "MRBTS-1/LNBTS-2". Values not
     * matching PATTERN are left unchanged.
     */
    private void fixDistNameParameterToInternal(EditableParameter param, String className,
            Function<DistName, Optional<DistName>> distNameConverter) {
        final String originalDnString = (String) param.getValue().get();

        if (PATTERN.matcher(originalDnString).matches()) {
            DistName originalDn = DistName.distName(originalDnString);
            final Optional<DistName> optionalDn = distNameConverter.apply(originalDn);
            final DistName resultDn;

            if (optionalDn.isPresent()) {
                resultDn = optionalDn.get();
            } else {
                resultDn = originalDn;
                LOG.debug("BTS->NIDD For className: {}, cannot fix value of parameterDn: {}", className, param.getName());
            }

            setParameterValue(param, fromMetaDnToNiddString(resultDn), className);
        } else {
            LOG.debug("BTS->NIDD The '{}' does not match DistName pattern", originalDnString);
        }
    }


    /**
     * Reverse of fixDistNameParameterToInternal: a leading slash is added before validation, so
     * "MRBTS-1/LNBTS-2" is checked as "/MRBTS-1/LNBTS-2", then converted and stored in full form
     * with the slash. A value failing the pattern returns early and keeps its original text.
     */
    private void fixDistNameParameterToExternal(EditableParameter param, String className,
            Function<DistName, Optional<DistName>> distNameConverter) {
        final String dnValue = (String) param.getValue().get();
        final String metaDnValue = fromNiddStringToMetaDn(dnValue);

        if (!DistName.PATTERN.matcher(metaDnValue).matches()) {
            LOG.warn("Can't convert value {} to distname for parameter {} in object {}, leave it with the original value", dnValue, param.getName(), className);
            return;
        }

        DistName originalDn = DistName.distName(metaDnValue);
        final Optional<DistName> optionalDn = distNameConverter.apply(originalDn);
        final DistName resultDn;
        if (optionalDn.isPresent()) {
            resultDn = optionalDn.get();
        } else {
            resultDn = originalDn;
            LOG.debug("NIDD->BTS For className: {}, cannot fix value of parameterDn: {}", className, param.getName());
        }

        setParameterValue(param, resultDn.asString(), className);
    }

    /**
     * Validation failures are logged and not rethrown, so one rejected value does not stop the
     * remaining parameters from being processed.
     */
    private static void setParameterValue(EditableParameter param, Object value, String className) {
        try {
            param.setParameterValue(value);
        } catch (ValidationException e) {
            LOG.error("For className: {}, cannot assign value {} to parameterDn: {}", className, value, param.getName(), e);
        }
    }

    /**
     * isPresent is checked before isEmpty because isEmpty calls get on the value.
     */
    private boolean hasDistNameValue(EditableParameter param) {
        return isDistNameParameter(param.getName()) && param.getValue().isPresent() && !isEmpty(param.getValue());
    }

    /**
     * Casts the value to String, relying on callers having already confirmed that the value is
     * present.
     */
    private boolean isEmpty(ParameterValue value) {
        return ((String) value.get()).isEmpty();
    }

    private boolean isDistNameParameter(String paramName) {
        return mappings.isSpecialDnParam(paramName) || DISTNAME_PARAM_SUFFIXES.stream().anyMatch(paramName::endsWith);
    }

    private boolean isComplexOrArray(EditableParameter param) {
        return param.getDefinition().isPresent()
                && (param.getDefinition().get().isComplex() || param.getDefinition().get().isArray());
    }

    /**
     * Adds the leading slash expected by the DN parser, so "MRBTS-1" becomes "/MRBTS-1"; input
     * already starting with a slash is returned unchanged and logged as not converted.
     */
    static String fromNiddStringToMetaDn(String niddDn) {
        if (niddDn.startsWith("/")) {
            LOG.debug("Converting DN: '{}' NIDD->BTS failed, returning as is.", niddDn);
            return niddDn;
        }
        return '/' + niddDn;
    }

    /**
     * Inverse of fromNiddStringToMetaDn: "/MRBTS-1" becomes "MRBTS-1", and a string without a
     * leading slash is returned unchanged with a warning. RuntimeConverterToInternal also uses it
     * to format configDN values.
     */
    static String fromMetaDnToNiddString(DistName metaDn) {
        final String metaDnString = metaDn.asString();
        if (metaDn.asString().startsWith("/")) {
            return metaDn.asString().substring(1);
        }
        LOG.warn("Converting DN: '{}' from Meta to NIDD format failed, returning as is.", metaDnString);
        return metaDn.asString();
    }
}
