// Stand-in for the host's information-model library (not served by any registry): the definition of a class.
package com.nsn.infomodel.library.data.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ManagedObjectDefinition {

    private final String className;
    private final Map<String, Definition> parameterDefinitions;

    /**
     * The parameters keep the order they are given in.
     */
    public ManagedObjectDefinition(String className, Map<String, Definition> parameterDefinitions) {
        this.className = className;
        this.parameterDefinitions = new LinkedHashMap<>(parameterDefinitions);
    }

    public String getClassName() {
        return className;
    }

    public List<String> getParameterNames() {
        return new ArrayList<>(parameterDefinitions.keySet());
    }

    /**
     * Null when the class has no such parameter.
     */
    public Definition getParameterDefinition(String name) {
        return parameterDefinitions.get(name);
    }

    public boolean hasParameter(String name) {
        return parameterDefinitions.containsKey(name);
    }
}
