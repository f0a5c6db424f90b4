/*
 * Fluent builder for one CHANGE_CONTEXT managed object. newBuilder creates an editable object from
 * the repository's CHANGE_CONTEXT definition, the with-methods set referenceDN and append
 * removedDNs entries, and build saves the result. Setters may throw ValidationException, which
 * callers propagate.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.ManagedObjects;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.List;

public class ChangeContextMoBuilder {

    private EditableManagedObject editableMo;

    private ChangeContextMoBuilder(EditableManagedObject editableMo) {
        this.editableMo = editableMo;
    }

    public static ChangeContextMoBuilder newBuilder(Repository meta) {
        ManagedObjectDefinition changeContextDefinitions = meta.getManagedObjectDefinition("CHANGE_CONTEXT");
        return new ChangeContextMoBuilder(ManagedObjects.newEditable(changeContextDefinitions));
    }

    public ChangeContextMoBuilder withReferenceDn(String value) throws ValidationException {
        // Because of addIfAbsent, a repeated call overwrites the same parameter instead of adding
        // a second one.
        editableMo.addIfAbsent("referenceDN").setParameterValue(value);
        return this;
    }

    public ChangeContextMoBuilder withRemovedDns(List<String> removedDns) throws ValidationException {
        // Entries are appended in list order; an empty list still creates an empty removedDNs
        // parameter.
        EditableParameter parameter = editableMo.addIfAbsent("removedDNs");
        for (String dn : removedDns) {
            parameter.addParameter().setParameterValue(dn);
        }
        return this;
    }

    public ManagedObject build() {
        return editableMo.save();
    }
}
