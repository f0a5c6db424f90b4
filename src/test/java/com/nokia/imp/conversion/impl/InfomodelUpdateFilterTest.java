/*
 * Tests InfomodelUpdateFilter, which learns the BTS's roots from the updates it sees and drops
 * objects and removals outside them. Each test builds a fresh filter and may call it more than
 * once, so roots learned in one call apply to the next; every update has element "MRBTS-1" and
 * sequence id 42.
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.nokia.imp.conversion.HostFixture.bts;
import static com.nokia.imp.conversion.HostFixture.dn;
import static com.nokia.imp.conversion.HostFixture.objects;
import static org.junit.jupiter.api.Assertions.assertEquals;

class InfomodelUpdateFilterTest {

    private final InfomodelUpdateFilter filter = new InfomodelUpdateFilter();

    private static InfomodelUpdate update(Map<DistName, ManagedObject> updated, DistName... removed) {
        return InfomodelUpdate.newUpdate(UpdateHeader.newHeader("MRBTS-1").build())
                .updated(updated).removed(Set.of(removed)).sequenceId(42).build();
    }

    @Test
    void dropsConfigurationObjectsUnderAnotherBtsLRootAndKeepsTheSequenceId() {
        // This first call only teaches the filter the BTS_L root below "/SCF-1/MRBTS_A-1".
        filter.filterUpdate(update(objects("/SCF-1/MRBTS_A-1/BTS_CONF-1/BTS_L-1", bts("BTS_L"))));

        // The MRBTS_A-12 object and removal are dropped even though their DNs start with
        // "/SCF-1/MRBTS_A-1".
        InfomodelUpdate filtered = filter.filterUpdate(update(objects(
                "/SCF-1/MRBTS_A-1/BTS_CONF-1/BTS_L-1/LNBTS_A-1", bts("LNBTS_A"),
                "/SCF-1/MRBTS_A-12/BTS_CONF-1/BTS_L-1/LNBTS_A-1", bts("LNBTS_A")),
                dn("/SCF-1/MRBTS_A-12/BTS_CONF-1/BTS_L-1/LNBTS_A-2")));

        assertEquals(Set.of(dn("/SCF-1/MRBTS_A-1/BTS_CONF-1/BTS_L-1/LNBTS_A-1")), filtered.updated.keySet());
        assertEquals(Set.of(), filtered.removed);
        // The filtered update keeps the incoming sequence id.
        assertEquals(42, filtered.sequenceId);
    }

    @Test
    void learnsTheRuntimeViewRootFromTheMrbtsRWithThisBtsIdAndDropsOtherRuntimeViews() {
        // Both roots arrive in one update; the MRBTS_R with mrbtsId 1 matches "MRBTS-1", so
        // RUNTIME_VIEW-1 is kept and RUNTIME_VIEW-2 is dropped even though it comes first.
        InfomodelUpdate filtered = filter.filterUpdate(update(objects(
                "/RUNTIME_VIEW-2/MRBTS_R-2", bts("MRBTS_R", "mrbtsId", 2L),
                "/RUNTIME_VIEW-1/MRBTS_R-1", bts("MRBTS_R", "mrbtsId", 1L)),
                dn("/RUNTIME_VIEW-2/MRBTS_R-2/EQM_R-1"), dn("/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1")));

        assertEquals(Set.of(dn("/RUNTIME_VIEW-1/MRBTS_R-1")), filtered.updated.keySet());
        assertEquals(Set.of(dn("/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1")), filtered.removed);
    }

    @Test
    void keepsARemovedFriAlarmOnlyUnderAnFriRootLearnedFromAnEarlierAlarm() {
        // The alarm's resource lies in this BTS's runtime view, so FRI-1 is learned as this BTS's
        // FRI root.
        filter.filterUpdate(update(objects(
                "/RUNTIME_VIEW-1/MRBTS_R-1", bts("MRBTS_R", "mrbtsId", 1L),
                "/RUNTIME_VIEW-1/FRI-1/ALARM-1", bts("ALARM", "alarmingResourceDN", "/RUNTIME_VIEW-1/MRBTS_R-1"))));

        // The FRI-3 alarm has no resource and no root learned for it, so nothing is kept from it;
        // of the two removals only the one under the learned FRI-1 remains.
        InfomodelUpdate filtered = filter.filterUpdate(update(objects(
                "/RUNTIME_VIEW-1/FRI-3/ALARM-1", bts("ALARM")),
                dn("/RUNTIME_VIEW-1/FRI-1/ALARM-1"), dn("/RUNTIME_VIEW-1/FRI-2/ALARM-1")));

        assertEquals(Set.of(), filtered.updated.keySet());
        assertEquals(Set.of(dn("/RUNTIME_VIEW-1/FRI-1/ALARM-1")), filtered.removed);
    }
}
