// Stand-in for the host's information-model library (not served by any registry): a managed object being built.
package com.nsn.infomodel.library.data;

import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A new parameter takes its definition from the object's definition when that names it.
 */
public final class EditableManagedObject {

    private final String className;
    private final ManagedObjectDefinition definition;
    private final List<EditableParameter> parameters = new ArrayList<>();

    EditableManagedObject(String className, ManagedObjectDefinition definition) {
        this.className = className;
        this.definition = definition;
    }

    public String getClassName() {
        return className;
    }

    public Optional<ManagedObjectDefinition> getDefinition() {
        return Optional.ofNullable(definition);
    }

    public List<EditableParameter> getParameters() {
        return Collections.unmodifiableList(parameters);
    }

    public Optional<EditableParameter> findParameter(String name) {
        return parameters.stream().filter(parameter -> parameter.getName().equals(name)).findFirst();
    }

    public EditableParameter addIfAbsent(String name) {
        return findParameter(name).orElseGet(() -> addParameter(name));
    }

    public EditableParameter addParameter(String name) {
        return addParameter(new EditableParameter(name, definition == null ? null : definition.getParameterDefinition(name)));
    }

    public EditableParameter addParameter(EditableParameter parameter) {
        parameters.add(parameter);
        return parameter;
    }

    public ManagedObject save() {
        return new ManagedObject(className, getDefinition(),
                parameters.stream().map(SavedParameter::new).collect(Collectors.toUnmodifiableList()));
    }
}
