// Stand-in for the host's information-model library (not served by any registry): the labels and codes of an enum.
package com.nsn.infomodel.library.data.meta;

public interface EnumDefinition {

    /**
     * Null for an unknown label.
     */
    Integer getCodeOf(String label);

    /**
     * Null for an unknown code.
     */
    String getValueOf(Integer code);
}
