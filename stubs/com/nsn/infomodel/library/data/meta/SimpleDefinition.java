// Stand-in for the host's information-model library (not served by any registry): a simple parameter's default.
package com.nsn.infomodel.library.data.meta;

public interface SimpleDefinition {

    boolean hasDefaultValue();

    /**
     * Typed by the definition: Long, Double, Boolean or String.
     */
    Object getDefaultValue();
}
