// Stand-in for the host's information-model library (not served by any registry): an update of the BTS-side model.
package com.nsn.infomodel.library;

import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Updated objects by DN and removed DNs; collections that were never set are empty.
 */
public final class InfomodelUpdate {

    public final UpdateHeader header;
    public final Map<DistName, ManagedObject> updated;
    public final Set<DistName> removed;
    public final long sequenceId;

    private InfomodelUpdate(Builder builder) {
        this.header = builder.header;
        this.updated = Collections.unmodifiableMap(builder.updated);
        this.removed = Collections.unmodifiableSet(builder.removed);
        this.sequenceId = builder.sequenceId;
    }

    public static Builder newUpdate(UpdateHeader header) {
        return new Builder(header);
    }

    public static final class Builder {

        private final UpdateHeader header;
        private Map<DistName, ManagedObject> updated = new LinkedHashMap<>();
        private Set<DistName> removed = new LinkedHashSet<>();
        private long sequenceId;

        private Builder(UpdateHeader header) {
            this.header = header;
        }

        public Builder updated(Map<DistName, ManagedObject> updated) {
            this.updated = new LinkedHashMap<>(updated);
            return this;
        }

        public Builder removed(Set<DistName> removed) {
            this.removed = new LinkedHashSet<>(removed);
            return this;
        }

        public Builder sequenceId(long sequenceId) {
            this.sequenceId = sequenceId;
            return this;
        }

        public InfomodelUpdate build() {
            return new InfomodelUpdate(this);
        }
    }
}
