/*
 * Checks ParameterFixer's coercion of values to numbers and booleans and its rewriting of
 * DN-valued parameters between two forms. toInternal writes DNs without a leading slash,
 * converting them when it can. toExternal accepts either form and writes a leading slash. The
 * object() and value() helpers build an editable object of class X from string parameters and read
 * single values back.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.Mappings;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObjects;
import com.nsn.infomodel.library.data.Parameters;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import host.XmlMappingsConverter;

import java.util.Optional;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ParameterFixerTest {

    /**
     * Unlike MappingsTest, the mappings here are read through XmlMappingsConverter rather than
     * built from in-memory maps.
     */
    private final ParameterFixer fixer = new ParameterFixer(Mappings.create(new XmlMappingsConverter()));

    /**
     * Converts DNs under /A-1 to /B-1 and knows no other DN.
     */
    private final Function<DistName, Optional<DistName>> converter = dn -> dn.asString().startsWith("/A-1")
            ? Optional.of(DistName.distName(dn.asString().replace("/A-1", "/B-1"))) : Optional.empty();

    /**
     * Takes alternating names and values; an odd count throws ArrayIndexOutOfBoundsException, and
     * setParameterValue may throw ValidationException.
     */
    private static EditableManagedObject object(String... namesAndValues) throws ValidationException {
        EditableManagedObject object = ManagedObjects.newEditable("X");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addParameter(Parameters.newEditable(namesAndValues[i])).setParameterValue(namesAndValues[i + 1]);
        }
        return object;
    }

    private static Object value(EditableManagedObject object, String name) {
        // The Optional get() throws NoSuchElementException when no parameter has that name.
        return object.findParameter(name).get().getValue().get();
    }

    @Test
    void extractsNumbersAndBooleansByTheFirstMatchingStrategy() {
        assertEquals(Optional.of(7), fixer.convertToNumberIfPossible(7));
        assertEquals(Optional.of(1.5), fixer.convertToNumberIfPossible("1.5"));
        assertEquals(Optional.of(42L), fixer.convertToNumberIfPossible("42"));
        assertEquals(Optional.empty(), fixer.convertToNumberIfPossible(null));
        // Boolean parsing is expected to ignore case, to give false rather than empty for other
        // text such as "yes", and to give empty for a non-string such as 1.
        assertEquals(Optional.of(true), fixer.convertToBooleanIfPossible("TRUE"));
        assertEquals(Optional.of(false), fixer.convertToBooleanIfPossible("yes"));
        assertEquals(Optional.empty(), fixer.convertToBooleanIfPossible(1));
    }

    @Test
    void toInternalRewritesParametersNamedAsDnsOrSpeciallyIntoNiddFormEvenWhenUnconverted() throws ValidationException {
        EditableManagedObject object = fixer.fixParametersToInternal(object(
                "targetDN", "/A-1/C-2", "cellDNs", "/A-1", "nbrDNList", "/Z-9/C-1", "targetCell", "/A-1/C-3",
                "name", "/A-1/C-4", "otherDN", "not a dn", "emptyDN", ""), converter);

        assertEquals("B-1/C-2", value(object, "targetDN"));
        assertEquals("B-1", value(object, "cellDNs"));
        assertEquals("Z-9/C-1", value(object, "nbrDNList"));
        assertEquals("B-1/C-3", value(object, "targetCell"));
        // A DN in name keeps its slash, text that is not a DN stays as it is, and an empty value
        // stays empty.
        assertEquals("/A-1/C-4", value(object, "name"));
        assertEquals("not a dn", value(object, "otherDN"));
        assertEquals("", value(object, "emptyDN"));
    }

    @Test
    void toExternalReadsNiddOrMetaFormAndWritesMetaForm() throws ValidationException {
        EditableManagedObject object = fixer.fixParametersToExternal(object(
                "targetDN", "A-1/C-2", "cellDN", "/A-1/C-3", "nbrDN", "Z-9", "otherDN", "not a dn"), converter);

        assertEquals("/B-1/C-2", value(object, "targetDN"));
        assertEquals("/B-1/C-3", value(object, "cellDN"));
        assertEquals("/Z-9", value(object, "nbrDN"));
        assertEquals("not a dn", value(object, "otherDN"));
    }
}
