// Stand-in for the host's API (not served by any registry): read access to the host's cache of each element's objects.
package com.nokia.imp.harmonization.api.hcache;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Map;
import java.util.function.Predicate;

public interface CacheReader {

    Map<DistName, ManagedObject> getObjectsOf(String neId);

    /**
     * The entries of the element that match the filter.
     */
    Map<DistName, ManagedObject> getNeObjects(String neId, Predicate<Map.Entry<DistName, ManagedObject>> filter);
}
