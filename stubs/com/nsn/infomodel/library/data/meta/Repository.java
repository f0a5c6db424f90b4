// Stand-in for the host's information-model library (not served by any registry): a set of class definitions.
package com.nsn.infomodel.library.data.meta;

public interface Repository {

    Iterable<String> getClassNames();

    boolean usesInternalValuesEncoding();

    /**
     * Null for an unknown class.
     */
    ManagedObjectDefinition getManagedObjectDefinition(String className);
}
