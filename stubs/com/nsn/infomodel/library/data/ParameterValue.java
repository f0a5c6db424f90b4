// Stand-in for the host's information-model library (not served by any registry): a parameter's value, or none.
package com.nsn.infomodel.library.data;

public final class ParameterValue {

    private static final ParameterValue NONE = new ParameterValue(null);

    private final Object value;

    private ParameterValue(Object value) {
        this.value = value;
    }

    static ParameterValue of(Object value) {
        return value == null ? NONE : new ParameterValue(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * Throws IllegalStateException when there is no value.
     */
    public Object get() {
        if (value == null) {
            throw new IllegalStateException("The parameter has no value");
        }
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
