// Stand-in for the host's API (not served by any registry): the header of a NIDD-side update.
package com.nokia.imp.harmonization.api.hmodel;

public final class GenericUpdateHeader {

    public final String neId;
    public final long sequenceId;

    private GenericUpdateHeader(String neId, long sequenceId) {
        this.neId = neId;
        this.sequenceId = sequenceId;
    }

    public static Builder newHeader(String neId) {
        return new Builder(neId);
    }

    public static final class Builder {

        private final String neId;
        private long sequenceId;

        private Builder(String neId) {
            this.neId = neId;
        }

        public Builder sequenceId(long sequenceId) {
            this.sequenceId = sequenceId;
            return this;
        }

        public GenericUpdateHeader build() {
            return new GenericUpdateHeader(neId, sequenceId);
        }
    }
}
