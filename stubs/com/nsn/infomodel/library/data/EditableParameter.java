// Stand-in for the host's information-model library (not served by any registry): a parameter being built.
package com.nsn.infomodel.library.data;

import com.nsn.infomodel.library.data.meta.Definition;
import com.nsn.infomodel.library.data.meta.validator.ErrorHandler;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Made from a structure definition it starts with one unset child per field. A value that does not
 * fit the definition is not set and is an error; without a definition any value is taken.
 */
public class EditableParameter implements Parameter {

    private final String name;
    private final Definition definition;
    private final List<EditableParameter> children = new ArrayList<>();
    private Object value;

    EditableParameter(String name, Definition definition) {
        this.name = name;
        this.definition = definition;
        if (definition != null && definition.isComplex()) {
            definition.getFieldNames().forEach(field -> children.add(new EditableParameter(field, definition.getFieldDefinition(field))));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ParameterValue getValue() {
        return ParameterValue.of(value);
    }

    @Override
    public Optional<Definition> getDefinition() {
        return Optional.ofNullable(definition);
    }

    @Override
    public List<EditableParameter> getParameters() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Appends a list entry named [n], n being the number of entries so far, with the list's item
     * definition.
     */
    public EditableParameter addParameter() {
        Definition item = definition != null && definition.isArray() ? definition.getItemDefinition() : null;
        return addParameter(new EditableParameter("[" + children.size() + "]", item));
    }

    public EditableParameter addParameter(EditableParameter child) {
        children.add(child);
        return child;
    }

    public void setParameterValue(Object value) throws ValidationException {
        ErrorHandler errorHandler = new ErrorHandler();
        setParameterValue(value, errorHandler);
        errorHandler.throwIfErrorOccurred();
    }

    public void setParameterValue(ParameterValue value) throws ValidationException {
        setParameterValue(value.isPresent() ? value.get() : null);
    }

    /**
     * Reports a value that does not fit to the handler instead of throwing.
     */
    public void setParameterValue(Object value, ErrorHandler errorHandler) {
        if (value == null || definition == null || definition.accepts(value)) {
            this.value = value;
        } else {
            errorHandler.addError("Value " + value + " does not fit parameter " + name);
        }
    }

    @Override
    public String toString() {
        return Parameter.describe(this);
    }
}
