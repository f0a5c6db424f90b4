/*
 * Copies a managed object into a new one built from a given definition and keeps only the
 * parameters that definition declares. Value types are read from the destination definition. When
 * the source also has an enum definition, enum values are mapped from one enum to the other
 * through their codes.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nokia.imp.harmonization.api.conversion.ConversionException;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.ManagedObjects;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.meta.Definition;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;

import java.util.Optional;

public class ParameterCopierToExternal extends ParameterCopier {


    public ParameterCopierToExternal(ParameterFixer parameterFixer) {
        super(parameterFixer);
    }

    public Optional<EditableManagedObject> copyManagedObjects(ManagedObject source, ManagedObjectDefinition destDef) {
        EditableManagedObject destination = ManagedObjects.newEditable(destDef);
        copyMoParameters(source, destination);
        return Optional.of(destination);
    }

    @Override
    protected Optional<EditableParameter> addMoParametersIfNecessary(Parameter sourceParam, EditableManagedObject destinationManagedObject) {
        // getDefinition().get() is present because copyManagedObjects always builds the
        // destination from a definition; addIfAbsent makes a repeated source name reuse the same
        // parameter.
        if (destinationManagedObject.getDefinition().get().hasParameter(sourceParam.getName())) {
            return Optional.of(destinationManagedObject.addIfAbsent(sourceParam.getName()));
        }
        return Optional.empty();
    }

    @Override
    protected void addChildParametersIfNecessary(Parameter sourceParam, EditableParameter destinationParam) {
        // A child named [0] marks a list: one empty destination child is added per source child,
        // so three for [0], [1] and [2]; for other structures no children are added here.
        if (sourceParam.findParameter("[0]").isPresent()) {
            sourceParam.getParameters().forEach(sourceChildParam ->
                destinationParam.addParameter()
            );
        }
    }

    @Override
    protected void checkDefinitionAndCopyParam(Parameter sourceParam, EditableParameter destinationParam) {
        if (destinationParam.getDefinition().isPresent()) {
            copyParameterValue(sourceParam, destinationParam, destinationParam.getDefinition().get());
        } else {
            // The base class logs and skips a parameter without a definition, but here a missing
            // destination definition stops the conversion.
            throw new ConversionException("Cannot find definitions for parameter: " + destinationParam.getName());
        }
    }

    @Override
    protected void copyEnumValue(Parameter source, EditableParameter destination, Definition destinationDef) {
        // The cast assumes that enum values arrive as strings.
        String sourceValue = (String) source.getValue().get();
        // Example: if the source enum gives the value A the code 2 and the destination enum names
        // code 2 B, then B is set; without an enum definition on the source, the value is copied
        // unchanged.
        final String valueToSet = source
                .getDefinition()
                .filter(Definition::isEnum)
                .map(sourceDef -> destinationDef.getAsEnum().getValueOf(sourceDef.getAsEnum().getCodeOf(sourceValue)))
                .orElse(sourceValue);
        setParameterValue(destination, valueToSet);
    }
}
