/*
 * Copies a managed object into a new one identified only by class name, with no definition. Every
 * parameter that the mappings ban by name is dropped, both at top level and at each nesting level.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.Mappings;
import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.ManagedObjects;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.Parameters;

import java.util.Optional;

public class ParameterCopierToInternal extends ParameterCopier {
    private final Mappings mappings;

    public ParameterCopierToInternal(Mappings mappings, ParameterFixer parameterFixer) {
        super(parameterFixer);
        this.mappings = mappings;
    }

    /**
     * The base checkDefinitionAndCopyParam is kept, so a value whose source parameter has no
     * definition is logged and not copied.
     */
    public Optional<EditableManagedObject> copyManagedObjects(ManagedObject source, String newClassName) {
        EditableManagedObject destination = ManagedObjects.newEditable(newClassName);
        copyMoParameters(source, destination);
        return Optional.of(destination);
    }

    @Override
    protected Optional<EditableParameter> addMoParametersIfNecessary(Parameter sourceParam, EditableManagedObject destinationManagedObject) {
        // A new parameter is added with addParameter instead of addIfAbsent, so each allowed
        // source parameter gets its own destination parameter.
        if (!mappings.isBannedParameter(sourceParam.getName())) {
            EditableParameter editableParameter = Parameters.newEditable(sourceParam.getName());
            destinationManagedObject.addParameter(editableParameter);
            return Optional.of(editableParameter);
        }
        return Optional.empty();
    }

    @Override
    protected void addChildParametersIfNecessary(Parameter sourceParam, EditableParameter destinationParam) {
        // Children are created under the source names, so copyNestedParameters finds the
        // same-named source child for each one; banned children are never created and therefore
        // never copied.
        sourceParam.getParameterNames().forEach(sourceChildParamName -> {
            if (!mappings.isBannedParameter(sourceChildParamName)) {
                destinationParam.addParameter(Parameters.newEditable(sourceChildParamName));
            }
        });
    }

}
