// Stand-in for the host's information-model library (not served by any registry): a parameter of a saved object.
package com.nsn.infomodel.library.data;

import com.nsn.infomodel.library.data.meta.Definition;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * An unchangeable copy of an editable parameter and its children.
 */
final class SavedParameter implements Parameter {

    private final String name;
    private final ParameterValue value;
    private final Optional<Definition> definition;
    private final List<Parameter> children;

    SavedParameter(EditableParameter source) {
        this.name = source.getName();
        this.value = source.getValue();
        this.definition = source.getDefinition();
        this.children = source.getParameters().stream().map(SavedParameter::new).collect(Collectors.toUnmodifiableList());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ParameterValue getValue() {
        return value;
    }

    @Override
    public Optional<Definition> getDefinition() {
        return definition;
    }

    @Override
    public List<Parameter> getParameters() {
        return children;
    }

    @Override
    public String toString() {
        return Parameter.describe(this);
    }
}
