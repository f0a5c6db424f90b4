/*
 * Checks how Mappings builds its lookups from mapping-file collections, feeding it in-memory maps
 * instead of parsed files. The load helper hands Mappings.create a reader that returns the next
 * supplied map on each call, so the argument order is the read order. Each test then queries the
 * resulting Mappings to see which entries survived loading.
 */
package com.nokia.imp.conversion.impl;

import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MappingsTest {

    /**
     * Mappings whose first file (mapping.xml) and second file (mapping_constants.xml) read as given.
     */
    @SafeVarargs
    private static Mappings load(Map<String, HashBiMap<String, String>>... files) {
        // The iterator is shared by every call of the reader below, so each read advances to the
        // next map; List.of also refuses a null map.
        Iterator<Map<String, HashBiMap<String, String>>> next = List.of(files).iterator();
        // The stream argument is ignored; if Mappings asks for more files than were passed, next()
        // throws NoSuchElementException.
        return Mappings.create(stream -> next.next());
    }

    /**
     * Takes alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at i + 1, and a value repeated under another key, as in
     * entries("a", "x", "b", "x"), makes HashBiMap.put throw IllegalArgumentException.
     */
    private static HashBiMap<String, String> entries(String... keysAndValues) {
        HashBiMap<String, String> entries = HashBiMap.create();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            entries.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return entries;
    }

    @Test
    void aFileWithAnUnknownCollectionNameIsRejectedWholeAndTheNextFileStillLoads() {
        Mappings mappings = load(
                ImmutableMap.of("distnameMappingA", entries("LNBTS_A", "LNBTS"), "unknownCollection", entries("X", "X")),
                ImmutableMap.of("bannedParameters", entries("debugInfo", "debugInfo")));

        assertFalse(mappings.isInMappingA("LNBTS_A"));
        assertTrue(mappings.isBannedParameter("debugInfo"));
    }

    @Test
    void rMappingsLoadedEarlierPruneAAndRToAEntries() {
        Mappings mappings = load(
                ImmutableMap.of("distnameMappingR", entries("LNCEL_R", "LNCEL")),
                ImmutableMap.of(
                        "distnameMappingA", entries("LNCEL_A", "LNCEL", "LNBTS_A", "LNBTS"),
                        "distnameMappingAwithR", entries("LNCEL_A", "LNCEL"),
                        "distnameMappingRtoA", entries("LNCEL_R", "LNCEL_A", "MRBTS_R", "MRBTS_A")));

        assertFalse(mappings.isInMappingA("LNCEL_A"));
        assertFalse(mappings.isInMappingAwithR("LNCEL_A"));
        assertFalse(mappings.isInMappingRtoA("LNCEL_R"));
        assertTrue(mappings.isInMappingA("LNBTS_A"));
        assertTrue(mappings.isInMappingRtoA("MRBTS_R"));
        assertTrue(mappings.isInMappingR("LNCEL_R"));
    }
}
