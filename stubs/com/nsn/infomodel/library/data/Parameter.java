// Stand-in for the host's information-model library (not served by any registry): a parameter of a managed object.
package com.nsn.infomodel.library.data;

import com.nsn.infomodel.library.data.meta.Definition;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A value, or children: list entries named [0], [1], … or structure fields named after the fields.
 */
public interface Parameter {

    String getName();

    ParameterValue getValue();

    Optional<Definition> getDefinition();

    List<? extends Parameter> getParameters();

    default Optional<Parameter> findParameter(String name) {
        return getParameters().stream().filter(child -> child.getName().equals(name)).map(Parameter.class::cast).findFirst();
    }

    default List<String> getParameterNames() {
        return getParameters().stream().map(Parameter::getName).collect(Collectors.toList());
    }

    /**
     * The value, or the children as [a, b] for a list and {field=a} for a structure.
     */
    static String describe(Parameter parameter) {
        if (parameter.getValue().isPresent() || parameter.getParameters().isEmpty()) {
            return parameter.getValue().toString();
        }
        boolean list = parameter.findParameter("[0]").isPresent();
        return parameter.getParameters().stream()
                .map(child -> list ? describe(child) : child.getName() + "=" + describe(child))
                .collect(Collectors.joining(", ", list ? "[" : "{", list ? "]" : "}"));
    }
}
