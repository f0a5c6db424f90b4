// Stand-in for the host's information-model library (not served by any registry): the header of a BTS-side update.
package com.nsn.infomodel.library;

public final class UpdateHeader {

    public final String elementId;

    private UpdateHeader(String elementId) {
        this.elementId = elementId;
    }

    public static Builder newHeader(String elementId) {
        return new Builder(elementId);
    }

    public static final class Builder {

        private final String elementId;

        private Builder(String elementId) {
            this.elementId = elementId;
        }

        public UpdateHeader build() {
            return new UpdateHeader(elementId);
        }
    }
}
