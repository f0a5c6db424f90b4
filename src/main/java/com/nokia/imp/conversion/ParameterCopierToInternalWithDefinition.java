/*
 * Copies a managed object into a new one built from a given definition and takes only the
 * parameters whose names appear both in that definition and in the source. It replaces the base
 * copyMoParameters walk with a walk over these shared names, so addMoParametersIfNecessary is
 * never called. Array children are created only when the destination definition marks the
 * parameter as an array. Numbers are stored as long values.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.ManagedObjects;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;

import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class ParameterCopierToInternalWithDefinition extends ParameterCopier {

    public ParameterCopierToInternalWithDefinition(ParameterFixer parameterFixer) {
        super(parameterFixer);
    }

    public Optional<EditableManagedObject> copyManagedObjects(ManagedObject sourceManagedObject, ManagedObjectDefinition managedObjectDefinition) {
        EditableManagedObject destinationEditableManagedObject = ManagedObjects.newEditable(managedObjectDefinition);
        copyMoParameters(sourceManagedObject, destinationEditableManagedObject);
        return Optional.of(destinationEditableManagedObject);
    }

    @Override
    protected void copyMoParameters(ManagedObject sourceManagedObject, EditableManagedObject destinationManagedObject) {
        // Source parameters missing from the definition are dropped, and defined parameters
        // missing from the source are not created.
        obtainCommonParameterNames(sourceManagedObject, destinationManagedObject.getDefinition().get()).forEach(commonParamName ->
                sourceManagedObject.findParameter(commonParamName).ifPresent(sourceParam ->
                        copyParamValueOrGoDeeper(sourceParam, destinationManagedObject.addIfAbsent(commonParamName))));
    }

    @Override
    protected Optional<EditableParameter> addMoParametersIfNecessary(Parameter sourceParam, EditableManagedObject destinationManagedObject) {
        // not used here, copyMoParameters is overridden
        return Optional.empty();
    }

    private Iterable<String> obtainCommonParameterNames(ManagedObject btsModelManagedObject,
                                                        ManagedObjectDefinition niddDefinition) {
        // The source names are collected into a list once, when the method reference is bound, and
        // each definition name is checked against that list; the result keeps the definition's
        // order, and distinct removes repeated names.
        return StreamSupport.stream(niddDefinition.getParameterNames().spliterator(), true)
                .filter(StreamSupport.stream(btsModelManagedObject.getParameterNames().spliterator(), true)
                        .collect(Collectors.toList())::contains).distinct().collect(Collectors.toList());
    }

    @Override
    protected void addChildParametersIfNecessary(Parameter sourceParam, EditableParameter destinationParam) {
        // Children are added only for array definitions, one per source child; for any other
        // parameter nothing is added here.
        if (destinationParam.getDefinition().isPresent() && destinationParam.getDefinition().get().isArray()) {
            sourceParam.getParameters().forEach(sourceChildParam -> destinationParam.addParameter());
        }
    }

    @Override
    protected void copyNumericalValue(Parameter source, EditableParameter destination) {
        // longValue() makes the destination always receive a long; for a number such as 2.7 it
        // gives 2, so the fraction is lost.
        parameterFixer.convertToNumberIfPossible(source.getValue().get()).ifPresent(value -> setParameterValue(destination, value.longValue()));
    }

}
