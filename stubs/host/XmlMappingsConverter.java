// Stand-in host: reads a mappings file of named collections.
package host;

import com.google.common.collect.HashBiMap;
import com.nokia.imp.mappinggenerator.api.MappingsConverter;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads {@code <mappings><collection name><entry key value/></collection></mappings>}; an entry
 * without a value is a set entry and maps its key to itself.
 */
public class XmlMappingsConverter implements MappingsConverter {

    @Override
    public Map<String, HashBiMap<String, String>> createMappingsFromStream(InputStream stream) {
        Element root;
        try {
            root = Xml.parse(stream);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read mappings", e);
        }
        Map<String, HashBiMap<String, String>> collections = new LinkedHashMap<>();
        for (Element collection : Xml.children(root, "collection")) {
            HashBiMap<String, String> entries = collections.computeIfAbsent(collection.getAttribute("name"), name -> HashBiMap.create());
            for (Element entry : Xml.children(collection, "entry")) {
                String key = entry.getAttribute("key");
                entries.put(key, entry.hasAttribute("value") ? entry.getAttribute("value") : key);
            }
        }
        return collections;
    }
}
