/*
 * Checks how NetworkPlanInfoFactory decides the active plan DN, whether it changed and whether
 * activation is still ongoing, from an update's objects, the cached objects and the previously
 * known plan. plan() and state() differ only in the plan DN or usage state they pass to
 * HostFixture.bts. info() wraps the updated objects in an update for element MRBTS-1 and passes
 * the old plan, so each test varies just these three inputs.
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static com.nokia.imp.conversion.HostFixture.bts;
import static com.nokia.imp.conversion.HostFixture.objects;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NetworkPlanInfoFactoryTest {

    /**
     * JUnit 5 makes a new test instance per test method by default, so each test gets its own
     * factory.
     */
    private final NetworkPlanInfoFactory factory = new NetworkPlanInfoFactory();

    private static ManagedObject plan(String dn) {
        return bts("BTS_CONF", "currentNp", dn);
    }

    private static ManagedObject state(String usageState) {
        return bts("RUNTIME_VIEW", "stateInfo", Map.of("usageState", usageState));
    }

    private NetworkPlanInfo info(Map<DistName, ManagedObject> updated, Map<DistName, ManagedObject> cached, String oldPlan) {
        // Only the updated objects are set, so the update carries no removed DNs.
        InfomodelUpdate update = InfomodelUpdate.newUpdate(UpdateHeader.newHeader("MRBTS-1").build()).updated(updated).build();
        // A null old plan becomes Optional.empty, standing for no previously known plan.
        return factory.createNetworkPlanInfo(update, cached, Optional.ofNullable(oldPlan));
    }

    @Test
    void activationEndingComparesTheNewPlanWithThePreviousOne() {
        Map<DistName, ManagedObject> cached = objects("/RUNTIME_VIEW-1", state("Busy"), "/BTS_CONF-1", plan("/SCF-1/NP-1"));
        Map<DistName, ManagedObject> updated = objects("/RUNTIME_VIEW-1", state("Idle"), "/BTS_CONF-1", plan("/SCF-1/NP-2"));

        NetworkPlanInfo changed = info(updated, cached, "/SCF-1/NP-1");
        assertEquals(Optional.of("/SCF-1/NP-2"), changed.getActivePlanDn());
        assertTrue(changed.isActivePlanChanged());
        assertFalse(changed.isActivationOngoing());

        // The cache still holds NP-1 here, yet no change is reported, because the only input that
        // differs from the call above is the old plan, now equal to NP-2.
        assertFalse(info(updated, cached, "/SCF-1/NP-2").isActivePlanChanged());
    }

    @Test
    void whileEitherSideIsBusyActivationIsOngoingAndNoChangeIsReported() {
        NetworkPlanInfo inUpdate = info(objects("/RUNTIME_VIEW-1", state("Busy"), "/BTS_CONF-1", plan("/SCF-1/NP-2")),
                objects("/BTS_CONF-1", plan("/SCF-1/NP-1")), "/SCF-1/NP-1");
        assertTrue(inUpdate.isActivationOngoing());
        assertFalse(inUpdate.isActivePlanChanged());

        // With an empty update and no old plan, a Busy state found only in the cache is still
        // enough to report activation as ongoing.
        assertTrue(info(objects(), objects("/RUNTIME_VIEW-1", state("Busy")), null).isActivationOngoing());
    }

    @Test
    void withoutAUsageStateOnlyAPlanNamedInTheUpdateThatDiffersFromTheCacheIsAChange() {
        Map<DistName, ManagedObject> cached = objects("/BTS_CONF-1", plan("/SCF-1/NP-1"));

        NetworkPlanInfo named = info(objects("/BTS_CONF-1", plan("/SCF-1/NP-2")), cached, "/SCF-1/NP-1");
        assertEquals(Optional.of("/SCF-1/NP-2"), named.getActivePlanDn());
        assertTrue(named.isActivePlanChanged());

        // An empty update falls back to the cached NP-1 as active plan and reports no change, even
        // without an old plan.
        NetworkPlanInfo fromCache = info(objects(), cached, null);
        assertEquals(Optional.of("/SCF-1/NP-1"), fromCache.getActivePlanDn());
        assertFalse(fromCache.isActivePlanChanged());
    }
}
