// Stand-in for the host's information-model library (not served by any registry): makes editable objects.
package com.nsn.infomodel.library.data;

import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;

/**
 * No parameter is created up front.
 */
public final class ManagedObjects {

    private ManagedObjects() {
    }

    public static EditableManagedObject newEditable(ManagedObjectDefinition definition) {
        return new EditableManagedObject(definition.getClassName(), definition);
    }

    public static EditableManagedObject newEditable(String className) {
        return new EditableManagedObject(className, null);
    }
}
