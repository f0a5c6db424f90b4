// Stand-in host: the host's cache, per element the BTS-side objects it received and the NIDD objects
// the converter returned.
package host;

import com.nokia.imp.harmonization.api.hcache.CacheReader;
import com.nokia.imp.harmonization.api.hmodel.GenericInfomodelUpdate;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryCache implements CacheReader {

    private final Map<String, Map<DistName, ManagedObject>> objectsByElement = new ConcurrentHashMap<>();

    @Override
    public Map<DistName, ManagedObject> getObjectsOf(String neId) {
        return new HashMap<>(objectsOf(neId));
    }

    @Override
    public Map<DistName, ManagedObject> getNeObjects(String neId, Predicate<Map.Entry<DistName, ManagedObject>> filter) {
        return objectsOf(neId).entrySet().stream()
                .filter(filter)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Applies a BTS-side update the host received, once it has been converted.
     */
    public void apply(InfomodelUpdate update) {
        Map<DistName, ManagedObject> objects = objectsOf(update.header.elementId);
        objects.putAll(update.updated);
        update.removed.forEach(objects::remove);
    }

    /**
     * Applies what the converter returned for a BTS-side update.
     */
    public void apply(GenericInfomodelUpdate update) {
        Map<DistName, ManagedObject> objects = objectsOf(update.header.neId);
        objects.putAll(update.created);
        objects.putAll(update.updated);
        update.removed.keySet().forEach(objects::remove);
    }

    private Map<DistName, ManagedObject> objectsOf(String neId) {
        return objectsByElement.computeIfAbsent(neId, id -> new ConcurrentHashMap<>());
    }
}
