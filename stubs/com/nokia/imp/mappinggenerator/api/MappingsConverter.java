// Stand-in for the host's mapping-file reader (not served by any registry): reads a mappings file.
package com.nokia.imp.mappinggenerator.api;

import com.google.common.collect.HashBiMap;

import java.io.InputStream;
import java.util.Map;

public interface MappingsConverter {

    /**
     * Collection name to its entries; a set's entries map each key to itself.
     */
    Map<String, HashBiMap<String, String>> createMappingsFromStream(InputStream stream);
}
