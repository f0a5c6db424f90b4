/*
 * Checks that ChangeContextApplicator turns objects found under a download-plan task into numbered
 * CHANGE_CONTEXT objects under that task, adding a last context for the removal context. All DNs
 * pass through the converter given to the constructor. The test then reads both outputs: the
 * contexts keyed by converted DN and the moved objects keyed by unconverted DN.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.HostFixture;
import com.nokia.imp.conversion.impl.utils.TreeBuilder;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.nokia.imp.conversion.HostFixture.bts;
import static com.nokia.imp.conversion.HostFixture.dn;
import static com.nokia.imp.conversion.HostFixture.objects;
import static com.nokia.imp.conversion.HostFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ChangeContextApplicatorTest {

    /**
     * Every input object lies below this DN, and the expected references are the objects' paths
     * with this prefix taken off.
     */
    private static final String TASK = "/MRBTS-1/DOWNLOAD_PLAN_TASK_I-1";

    @Test
    void numbersContextsInCreationOrderWithTheRemovalContextLastAndReferencesRelativeToTheTask() {
        ManagedObject lnbts = bts("LNBTS_A");
        ManagedObject lncel = bts("LNCEL_A");
        // The converter leaves DNs containing LNBTS-9 unknown and prefixes every other DN with /X,
        // e.g. /MRBTS-1/LNBTS-5 becomes /X/MRBTS-1/LNBTS-5.
        ChangeContextApplicator applicator = new ChangeContextApplicator(new TreeBuilder(),
                dn -> dn.asString().contains("LNBTS-9") ? Optional.empty() : Optional.of(DistName.distName("/X" + dn.asString())),
                HostFixture.BTS, objects(
                        TASK + "/MRBTS-1/LNBTS-1", lnbts,
                        TASK + "/MRBTS-1/LNBTS-2/LNCEL-3", lncel,
                        TASK + "/REMOVE_CONTEXT_I-1", bts("REMOVE_CONTEXT_I", "removedDNs", List.of("MRBTS-1/LNBTS-9", "MRBTS-1/LNBTS-5"))));

        // The test runs this before reading either result map.
        applicator.addChangeContexts();

        // Two contexts are expected for the two objects and a third for the removal context, all
        // keyed by converted DNs.
        assertEquals(Set.of(dn("/X" + TASK + "/CHANGE_CONTEXT-1"), dn("/X" + TASK + "/CHANGE_CONTEXT-2"),
                dn("/X" + TASK + "/CHANGE_CONTEXT-3")), applicator.getChangeContextMos().keySet());
        assertEquals("/X/MRBTS-1", value(applicator.getChangeContextMos().get(dn("/X" + TASK + "/CHANGE_CONTEXT-1")), "referenceDN"));
        // For the cell, TASK/MRBTS-1/LNBTS-2/LNCEL-3 loses the task prefix, giving
        // /MRBTS-1/LNBTS-2/LNCEL-3, whose parent /MRBTS-1/LNBTS-2 converts to /X/MRBTS-1/LNBTS-2.
        assertEquals("/X/MRBTS-1/LNBTS-2", value(applicator.getChangeContextMos().get(dn("/X" + TASK + "/CHANGE_CONTEXT-2")), "referenceDN"));
        ManagedObject removal = applicator.getChangeContextMos().get(dn("/X" + TASK + "/CHANGE_CONTEXT-3"));
        // The removal context is expected to carry an empty reference.
        assertEquals("", value(removal, "referenceDN"));
        // Removed DNs arrive without a leading slash; MRBTS-1/LNBTS-9 has no conversion and is
        // expected to be dropped, so only LNBTS-5 remains, at index 0.
        assertEquals("/X/MRBTS-1/LNBTS-5", value(removal, "removedDNs", "[0]"));
        assertNull(value(removal, "removedDNs", "[1]"));
        // The moved objects keep their last name under their context and are keyed by unconverted
        // DNs, unlike the contexts.
        assertEquals(lnbts, applicator.getScfMos().get(dn(TASK + "/CHANGE_CONTEXT-1/LNBTS-1")));
        assertEquals(lncel, applicator.getScfMos().get(dn(TASK + "/CHANGE_CONTEXT-2/LNCEL-3")));
    }
}
