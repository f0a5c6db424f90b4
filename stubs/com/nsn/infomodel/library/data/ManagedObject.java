// Stand-in for the host's information-model library (not served by any registry): a saved managed object.
package com.nsn.infomodel.library.data;

import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Unchangeable; made by EditableManagedObject.save(). Parameters keep their insertion order.
 */
public final class ManagedObject {

    private final String className;
    private final Optional<ManagedObjectDefinition> definition;
    private final List<Parameter> parameters;

    ManagedObject(String className, Optional<ManagedObjectDefinition> definition, List<Parameter> parameters) {
        this.className = className;
        this.definition = definition;
        this.parameters = parameters;
    }

    public String getClassName() {
        return className;
    }

    public Optional<ManagedObjectDefinition> getDefinition() {
        return definition;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public List<String> getParameterNames() {
        return parameters.stream().map(Parameter::getName).collect(Collectors.toList());
    }

    public Optional<Parameter> findParameter(String name) {
        return parameters.stream().filter(parameter -> parameter.getName().equals(name)).findFirst();
    }

    /**
     * Present when the parameter exists, whether or not it has a value.
     */
    public Optional<ParameterValue> findParameterValue(String name) {
        return findParameter(name).map(Parameter::getValue);
    }

    @Override
    public String toString() {
        return parameters.stream()
                .map(parameter -> parameter.getName() + "=" + Parameter.describe(parameter))
                .collect(Collectors.joining(", ", className + "{", "}"));
    }
}
