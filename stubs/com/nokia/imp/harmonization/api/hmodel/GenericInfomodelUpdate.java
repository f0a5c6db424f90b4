// Stand-in for the host's API (not served by any registry): an update of the NIDD-side model.
package com.nokia.imp.harmonization.api.hmodel;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Created, updated and removed objects by DN; collections that were never set are empty.
 */
public final class GenericInfomodelUpdate {

    public final GenericUpdateHeader header;
    public final Map<DistName, ManagedObject> created;
    public final Map<DistName, ManagedObject> updated;
    public final Map<DistName, ManagedObject> removed;

    private GenericInfomodelUpdate(Builder builder) {
        this.header = builder.header;
        this.created = Collections.unmodifiableMap(builder.created);
        this.updated = Collections.unmodifiableMap(builder.updated);
        this.removed = Collections.unmodifiableMap(builder.removed);
    }

    public static Builder newUpdate(GenericUpdateHeader header) {
        return new Builder(header);
    }

    public static final class Builder {

        private final GenericUpdateHeader header;
        private Map<DistName, ManagedObject> created = new LinkedHashMap<>();
        private Map<DistName, ManagedObject> updated = new LinkedHashMap<>();
        private Map<DistName, ManagedObject> removed = new LinkedHashMap<>();

        private Builder(GenericUpdateHeader header) {
            this.header = header;
        }

        public Builder created(Map<DistName, ManagedObject> created) {
            this.created = new LinkedHashMap<>(created);
            return this;
        }

        public Builder updated(Map<DistName, ManagedObject> updated) {
            this.updated = new LinkedHashMap<>(updated);
            return this;
        }

        public Builder removed(Map<DistName, ManagedObject> removed) {
            this.removed = new LinkedHashMap<>(removed);
            return this;
        }

        public GenericInfomodelUpdate build() {
            return new GenericInfomodelUpdate(this);
        }
    }
}
