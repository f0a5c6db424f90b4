/*
 * Base of the parameter copiers: it copies the parameters of a managed object into an editable one
 * and leaves the choice of which parameters and children to create to subclass hooks.
 * copyMoParameters walks the source parameters and asks addMoParametersIfNecessary for a matching
 * destination parameter. A source value is copied according to its type. A parameter without a
 * value is treated as a container: addChildParametersIfNecessary creates its children, which are
 * then filled recursively. Numbers and booleans are converted through the shared ParameterFixer.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.meta.Definition;
import com.nsn.infomodel.library.data.meta.validator.ErrorHandler;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class ParameterCopier {

    private static final Logger LOG = LoggerFactory.getLogger(ParameterCopier.class);

    /**
     * A single handler per copier is reused for every value set; its synchronized methods always
     * report no error, so validation problems are not reported through it.
     */
    private final EmptyErrorHandler emptyErrorHandler = new EmptyErrorHandler();
    protected final ParameterFixer parameterFixer;

    protected ParameterCopier(ParameterFixer parameterFixer) {
        this.parameterFixer = parameterFixer;
    }

    // error handler that never reports errors
    private static final class EmptyErrorHandler extends ErrorHandler {
        @Override
        public synchronized boolean errorOccurred() {
            return false;
        }

        @Override
        public synchronized void throwIfErrorOccurred() throws ValidationException {
            // Do nothing
        }

    }

    protected void copyMoParameters(ManagedObject sourceManagedObject, EditableManagedObject destinationManagedObject) {
        // When the hook returns empty, the source parameter is skipped completely, including its
        // children.
        sourceManagedObject.getParameters()
            .forEach(sourceParam ->
                addMoParametersIfNecessary(sourceParam, destinationManagedObject)
                .ifPresent(destinationParam -> copyParamValueOrGoDeeper(sourceParam, destinationParam))
            );
    }

    protected abstract Optional<EditableParameter> addMoParametersIfNecessary(Parameter sourceParam, EditableManagedObject destinationManagedObject);

    protected void copyParamValueOrGoDeeper(Parameter sourceParam, EditableParameter destinationParam) {
        if (sourceParam.getValue().isPresent()) {
            checkDefinitionAndCopyParam(sourceParam, destinationParam);
        } else {
            // A missing value means a structure or list, and its children are copied one level at
            // a time through the recursion.
            copyNestedParameters(sourceParam, destinationParam);
        }
    }

    protected void copyNestedParameters(Parameter sourceParam, EditableParameter destinationParam) {
        // Children are created first because the loop below walks the destination's children, not
        // the source's; a source child with no same-named destination child is not copied.
        addChildParametersIfNecessary(sourceParam, destinationParam);
        destinationParam.getParameters().forEach(
                destinationChildParam -> sourceParam.findParameter(destinationChildParam.getName()).ifPresent(
                        sourceChildParameter -> copyParamValueOrGoDeeper(sourceChildParameter, destinationChildParam)
                )
        );
    }

    protected abstract void addChildParametersIfNecessary(Parameter sourceParam, EditableParameter destinationParam);

    protected void checkDefinitionAndCopyParam(Parameter sourceParam, EditableParameter destinationParam) {
        // The source definition decides the value type here; ParameterCopierToExternal overrides
        // this method to use the destination's definition.
        if (sourceParam.getDefinition().isPresent()) {
            copyParameterValue(sourceParam, destinationParam, sourceParam.getDefinition().get());
        } else {
            LOG.error("There is no definition for {}, copying of parameter omitted", sourceParam.getName());
        }
    }

    protected void copyParameterValue(Parameter sourceParam, EditableParameter destinationParam, Definition definition) {
        // The fixer makes the numeric check, and it runs before the definition's own type checks;
        // only the first matching branch runs, and any other type is logged and skipped, leaving
        // the destination without a value.
        if (parameterFixer.isNumber(definition)) {
            copyNumericalValue(sourceParam, destinationParam);
        } else if (definition.isString()) {
            copyStringValue(sourceParam, destinationParam);
        } else if (definition.isEnum()) {
            copyEnumValue(sourceParam, destinationParam, definition);
        } else if (definition.isBoolean()) {
            copyBooleanValue(sourceParam, destinationParam);
        } else {
            LOG.error("Definition type {} is not supported yet, copying of parameter omitted", definition);
        }
    }

    protected void copyNumericalValue(Parameter source, EditableParameter destination) {
        // If the fixer cannot convert the value, the Optional is empty and nothing is set; the
        // boolean copy below works the same way.
        parameterFixer.convertToNumberIfPossible(source.getValue().get()).ifPresent(value -> setParameterValue(destination, value));
    }

    protected void copyStringValue(Parameter source, EditableParameter destination) {
        setParameterValue(destination, source.getValue().get());
    }

    protected void copyEnumValue(Parameter source, EditableParameter destination, Definition destinationDef) {
        // Copies the raw value; destinationDef is unused here, and only ParameterCopierToExternal
        // maps enum values through codes.
        setParameterValue(destination, source.getValue().get());
    }

    protected void copyBooleanValue(Parameter source, EditableParameter destination) {
        parameterFixer.convertToBooleanIfPossible(source.getValue().get()).ifPresent(booleanValue -> setParameterValue(destination, booleanValue));
    }

    protected void setParameterValue(EditableParameter param, Object value) {
        param.setParameterValue(value, emptyErrorHandler);
    }
}
