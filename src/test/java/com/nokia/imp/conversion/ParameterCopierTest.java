/*
 * Tests the three parameter copiers on small hand-built definitions, so each test decides which
 * parameters exist on the source and on the destination side. ParameterCopierToExternal and
 * ParameterCopierToInternalWithDefinition copy against a given destination definition, while
 * ParameterCopierToInternal copies by class name and relies on the mappings. One Mappings
 * instance, read through XmlMappingsConverter, and the ParameterFixer built on it are shared by
 * all tests.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.Mappings;
import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.Definition;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;

import host.HostObjects;
import host.XmlMappingsConverter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.nokia.imp.conversion.HostFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class ParameterCopierTest {

    private static final Mappings MAPPINGS = Mappings.create(new XmlMappingsConverter());
    private static final ParameterFixer FIXER = new ParameterFixer(MAPPINGS);

    /**
     * Only the type is set; the other arguments stay false, null or empty, and the helpers below
     * fill the enum map, the item definition or the field map.
     */
    private static Definition simple(Definition.Type type) {
        return new Definition(type, false, false, null, Map.of(), null, Map.of());
    }

    private static Definition enumOf(String off, String on) {
        // The enum values map to codes, off to 0 and on to 1, so two enums with different names
        // can be matched by code.
        return new Definition(Definition.Type.ENUM, false, false, null, Map.of(off, 0, on, 1), null, Map.of());
    }

    private static Definition structure(String... fields) {
        Map<String, Definition> definitions = new LinkedHashMap<>();
        for (String field : fields) {
            definitions.put(field, simple(Definition.Type.STRING));
        }
        return new Definition(Definition.Type.COMPLEX, false, false, null, Map.of(), null, definitions);
    }

    private static Definition listOf(Definition item) {
        return new Definition(Definition.Type.ARRAY, false, false, null, Map.of(), item, Map.of());
    }

    private static Repository repository(ManagedObjectDefinition definition) {
        // A repository holding just the one definition; any other class name gives null, and
        // values are not internally encoded.
        return new Repository() {
            @Override
            public Iterable<String> getClassNames() {
                return List.of(definition.getClassName());
            }

            @Override
            public boolean usesInternalValuesEncoding() {
                return false;
            }

            @Override
            public ManagedObjectDefinition getManagedObjectDefinition(String className) {
                return definition.getClassName().equals(className) ? definition : null;
            }
        };
    }

    @Test
    void toExternalTranslatesEnumsByCodeAndDropsParametersTheDestinationLacks() {
        ManagedObject source = HostObjects.object(repository(new ManagedObjectDefinition("LNBTS",
                Map.of("mode", enumOf("off", "on"), "extra", simple(Definition.Type.STRING)))), "LNBTS", "mode", "on", "extra", "x");
        ManagedObjectDefinition destination = new ManagedObjectDefinition("LNBTS_A", Map.of("mode", enumOf("OFF", "ON")));

        // Source "on" has code 1, and the destination's name for code 1 is "ON", which is what the
        // copy must hold.
        ManagedObject copy = new ParameterCopierToExternal(FIXER).copyManagedObjects(source, destination).get().save();

        assertEquals("ON", value(copy, "mode"));
        assertFalse(copy.findParameter("extra").isPresent());
    }

    @Test
    void withDefinitionCopiesListEntriesExistingStructureFieldsAndNumbersAsLong() {
        Definition sourcePlmn = structure("mcc", "mnc", "spare");
        ManagedObject source = HostObjects.object(repository(new ManagedObjectDefinition("LNBTS_A", Map.of(
                        "plmnList", listOf(sourcePlmn), "txPower", simple(Definition.Type.FLOAT), "extra", simple(Definition.Type.STRING)))),
                "LNBTS_A", "plmnList", List.of(Map.of("mcc", "244", "spare", "s"), Map.of("mnc", "05")), "txPower", 2.7, "extra", "x");
        ManagedObjectDefinition destination = new ManagedObjectDefinition("LNBTS", Map.of(
                "plmnList", listOf(structure("mcc", "mnc")), "txPower", simple(Definition.Type.FLOAT)));

        ManagedObject copy = new ParameterCopierToInternalWithDefinition(FIXER).copyManagedObjects(source, destination).get().save();

        // Entries are copied field by field: spare is dropped, the first entry's missing mnc stays
        // unset, and index 1 keeps its own "05".
        assertEquals("244", value(copy, "plmnList", "[0]", "mcc"));
        assertNull(value(copy, "plmnList", "[0]", "spare"));
        assertEquals("05", value(copy, "plmnList", "[1]", "mnc"));
        // 2.7 becomes 2, so the fractional part is cut off rather than rounded.
        assertEquals(2L, value(copy, "txPower"));
        assertFalse(copy.findParameter("extra").isPresent());
    }

    @Test
    void withoutDefinitionDropsBannedParametersAtEveryLevelAndCopiesOnlyDefinedValues() {
        ManagedObject source = HostObjects.object(repository(new ManagedObjectDefinition("LNCEL_A", Map.of(
                        "config", structure("power", "debugInfo"), "debugInfo", simple(Definition.Type.STRING)))),
                "LNCEL_A", "config", Map.of("power", "high", "debugInfo", "x"), "debugInfo", "y", "loose", "z");

        // Copies by target class name without a destination definition, so what gets dropped is
        // decided by the mappings alone.
        ManagedObject copy = new ParameterCopierToInternal(MAPPINGS, FIXER).copyManagedObjects(source, "LNCEL").get().save();

        // debugInfo goes both at the top level and inside config, while the undefined "loose"
        // keeps its name, and names stay in source order.
        assertEquals(List.of("config", "loose"), copy.getParameterNames());
        assertEquals(List.of("power"), copy.findParameter("config").get().getParameterNames());
        assertEquals("high", value(copy, "config", "power"));
        // loose has no definition in the source repository, so its name is copied but not its
        // value.
        assertNull(value(copy, "loose"));
    }
}
