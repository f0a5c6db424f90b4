/*
 * Checks how ConversionMoSelector, given the active plan DN "/SCF-1/NP-1", splits one BTS update
 * into objects to convert and objects to cache. The shared update mixes an object outside any
 * plan, objects in NP-1 and in NP-12, whose DN starts with the same text, and runtime objects with
 * a CONF_REF.
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;

import host.XmlMappingsConverter;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.nokia.imp.conversion.HostFixture.bts;
import static com.nokia.imp.conversion.HostFixture.dn;
import static com.nokia.imp.conversion.HostFixture.objects;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ConversionMoSelectorTest {

    private final ConversionMoSelector selector = new ConversionMoSelector(Mappings.create(new XmlMappingsConverter()));

    private final InfomodelUpdate update = InfomodelUpdate.newUpdate(UpdateHeader.newHeader("MRBTS-1").build())
            .updated(objects(
                    "/SCF-1/MRBTS_A-1", bts("MRBTS_A"),
                    "/SCF-1/NP-1/MRBTS_A-1/LNBTS_A-1", bts("LNBTS_A"),
                    "/SCF-1/NP-12/MRBTS_A-1/LNBTS_A-2", bts("LNBTS_A"),
                    "/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1", bts("EQM_R"),
                    "/RUNTIME_VIEW-1/MRBTS_R-1/CONF_REF-1", bts("CONF_REF")))
            .removed(Set.of(dn("/SCF-1/NP-12/DELTA-1"), dn("/SCF-1/NP-12/MRBTS_A-1/LNBTS_A-3"), dn("/SCF-1/NP-1/MRBTS_A-1/LNBTS_A-4")))
            .build();

    @Test
    void convertsTheActivePlanAndLiveObjectsButNotAPlanWhoseNameOnlyStartsTheSame() {
        // LNBTS_A-2 is left out although "/SCF-1/NP-12" starts with "/SCF-1/NP-1", so plan
        // membership is matched by whole DN parts; the NP-12 DELTA removal is converted, while
        // NP-12's LNBTS_A-3 removal is not.
        ConversionInput input = selector.getMoToConversion("/SCF-1/NP-1", update);

        assertEquals(Set.of(dn("/SCF-1/MRBTS_A-1"), dn("/SCF-1/NP-1/MRBTS_A-1/LNBTS_A-1"),
                dn("/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1"), dn("/RUNTIME_VIEW-1/MRBTS_R-1/CONF_REF-1")), input.getUpdated().keySet());
        assertEquals(Set.of(dn("/SCF-1/NP-12/DELTA-1"), dn("/SCF-1/NP-1/MRBTS_A-1/LNBTS_A-4")), input.getRemoved());
    }

    @Test
    void cachesInactivePlansRuntimeAndReferenceObjects() {
        // Runtime and CONF_REF objects land in both sets, while the root and NP-1's objects are
        // only converted; only NP-12's removals are cached.
        ConversionInput cached = selector.getMoToCache("/SCF-1/NP-1", update);

        assertEquals(Set.of(dn("/SCF-1/NP-12/MRBTS_A-1/LNBTS_A-2"), dn("/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1"),
                dn("/RUNTIME_VIEW-1/MRBTS_R-1/CONF_REF-1")), cached.getUpdated().keySet());
        assertEquals(Set.of(dn("/SCF-1/NP-12/DELTA-1"), dn("/SCF-1/NP-12/MRBTS_A-1/LNBTS_A-3")), cached.getRemoved());
    }
}
