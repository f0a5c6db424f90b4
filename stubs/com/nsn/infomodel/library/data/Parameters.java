// Stand-in for the host's information-model library (not served by any registry): makes loose parameters.
package com.nsn.infomodel.library.data;

public final class Parameters {

    private Parameters() {
    }

    /**
     * A new unset parameter without a definition.
     */
    public static EditableParameter newEditable(String name) {
        return new EditableParameter(name, null);
    }
}
