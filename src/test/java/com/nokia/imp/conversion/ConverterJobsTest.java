/*
 * Runs each conversion job end to end through the engine that ConverterEngineFactoryImpl builds:
 * loading at engine start, BTS-to-NIDD conversion of configuration, runtime, alarm, event and
 * session objects, plan handling, dropping of other BTSes' objects, and NIDD-to-BTS conversion
 * including plan download. Most tests go through a HostFixture whose toInternal applies every
 * update and its result to the fixture's cache, so a later call in the same test sees the state
 * the earlier calls left. Every assertion states what the converter is expected to produce for the
 * given input.
 */
package com.nokia.imp.conversion;

import com.google.common.collect.HashBiMap;
import com.nokia.imp.harmonization.api.conversion.ConverterEngine;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nokia.imp.harmonization.api.conversion.Ports;
import com.nokia.imp.harmonization.api.conversion.RepositoryFactory;
import com.nokia.imp.harmonization.api.hmodel.GenericInfomodelUpdate;
import com.nokia.imp.harmonization.api.hmodel.GenericUpdateHeader;
import com.nokia.imp.mappinggenerator.api.MappingsConverter;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.data.ManagedObject;

import host.XmlMappingsConverter;
import host.XmlRepositoryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.nokia.imp.conversion.HostFixture.bts;
import static com.nokia.imp.conversion.HostFixture.dn;
import static com.nokia.imp.conversion.HostFixture.objects;
import static com.nokia.imp.conversion.HostFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test for each job the converter offers its host, through the engine that
 * ConverterEngineFactoryImpl builds, the shipped data files and the stand-ins.
 */
class ConverterJobsTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so each test gets
     * its own engine and cache and no state leaks between tests.
     */
    private final HostFixture host = new HostFixture();

    @Test
    void engineStartLoadsBothDefinitionsThenBothMappingFilesAndSkipsAnUnreadableOne() {
        // Records, in call order, the trimmed path of each definition file and then the key names
        // of each mappings stream, so the assertions can check both what was loaded and in which
        // order.
        List<String> loaded = new ArrayList<>();
        Ports ports = new Ports() {
            @Override
            public RepositoryFactory createNiddRepositoryFactory() {
                return url -> {
                    // Keeps only what follows the last "classes" in the path, 7 being the length
                    // of that word, so ".../target/classes/NIDD/nidd-sbts.xml" becomes
                    // "/NIDD/nidd-sbts.xml"; this works only when the resources are read from a
                    // classes directory.
                    loaded.add(url.getPath().substring(url.getPath().lastIndexOf("classes") + 7));
                    return new XmlRepositoryFactory().createNiddRepository(url);
                };
            }

            @Override
            public MappingsConverter createXmlMappingsConverter() {
                return stream -> {
                    // Delegates to the real XmlMappingsConverter and records that stream's
                    // top-level keys joined by commas.
                    Map<String, HashBiMap<String, String>> mappings = new XmlMappingsConverter().createMappingsFromStream(stream);
                    loaded.add(String.join(",", mappings.keySet()));
                    // The two definition files fill entries 0 and 1, so the first mappings stream
                    // is entry 2 and makes the size 3; it is recorded and then fails, while the
                    // second stream makes the size 4 and passes.
                    if (loaded.size() == 3) {
                        throw new IllegalStateException("unreadable");
                    }
                    return mappings;
                };
            }
        };

        // The factories are called inside create, so everything the ports saw is already recorded
        // once this returns.
        ConverterEngine engine = new ConverterEngineFactoryImpl().create(ports);

        // Both definition files must load before any mappings file, the NIDD definitions first.
        assertEquals(List.of("/NIDD/nidd-sbts.xml", "/meta/meta_ne.xml"), loaded.subList(0, 2));
        assertTrue(loaded.get(2).contains("distnameMappingA"));
        // Even though the first mappings stream threw, the engine still reads the second one.
        assertEquals("bannedParameters,specialDnParamNames", loaded.get(3));
        // The NIDD definitions stay usable after the failed mappings file.
        assertTrue(engine.getNiddDefinitions().getManagedObjectDefinition("LNBTS").hasParameter("tac"));
    }

    @Test
    void configurationObjectsGoToNiddWithTheirValuesAndComeBackAsUpdatedOrRemoved() {
        // The A-side class names and the "/SCF-1/MRBTS_A-1" prefix are expected to map to the NIDD
        // classes under "/MRBTS-1", for example LNBTS_A-1 to "/MRBTS-1/LNBTS-1".
        GenericInfomodelUpdate first = host.toInternal(objects(
                "/SCF-1/MRBTS_A-1", bts("MRBTS_A", "btsName", "bts 1"),
                "/SCF-1/MRBTS_A-1/LNBTS_A-1", bts("LNBTS_A", "tac", 7L, "txPower", 20.5, "name", "north", "mode", "on",
                        "actFeature", true, "plmnList", List.of(Map.of("mcc", "244", "mnc", "05")),
                        "cellDN", "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1", "nbrDNList", Arrays.asList("/SCF-1/MRBTS_A-1/LNBTS_A-2", null)),
                "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1", bts("LNCEL_A", "cellName", "cell", "debugInfo", "x"),
                "/SCF-1/MRBTS_A-1/CABLINK_A-1", bts("CABLINK_A", "linkedDN", "/SCF-1/MRBTS_A-1/PHYANT-1"),
                "/SCF-1/MRBTS_A-1/CABLINK_A-2", bts("CABLINK_A", "linkedDN", "/SCF-1/MRBTS_A-1/RMOD-1")));

        ManagedObject lnbts = first.created.get(dn("/MRBTS-1/LNBTS-1"));
        assertEquals("LNBTS", lnbts.getClassName());
        assertEquals(7L, value(lnbts, "tac"));
        // The float 20.5 arrives as the long 20; ParameterCopierTest shows 2.7 becoming 2, so the
        // fraction is cut off and not rounded.
        assertEquals(20L, value(lnbts, "txPower"));
        assertEquals("north", value(lnbts, "name"));
        assertEquals("on", value(lnbts, "mode"));
        assertEquals(true, value(lnbts, "actFeature"));
        assertEquals("05", value(lnbts, "plmnList", "[0]", "mnc"));
        // DN-valued parameters are mapped as well and lose their leading slash:
        // "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1" becomes "MRBTS-1/LNBTS-1/LNCEL-1".
        assertEquals("MRBTS-1/LNBTS-1/LNCEL-1", value(lnbts, "cellDN"));
        assertEquals("MRBTS-1/LNBTS-2", value(lnbts, "nbrDNList", "[0]"));
        // A null list entry stays null at the same index rather than being dropped.
        assertNull(value(lnbts, "nbrDNList", "[1]"));
        ManagedObject lncel = first.created.get(dn("/MRBTS-1/LNBTS-1/LNCEL-1"));
        assertEquals("cell", value(lncel, "cellName"));
        // debugInfo is not carried over, matching the banned parameters that ParameterCopierTest
        // shows being removed.
        assertFalse(lncel.findParameter("debugInfo").isPresent());
        // The CABLINK_A linked to a PHYANT is expected to produce no object, while the one linked
        // to an RMOD is created with its linkedDN left unmapped.
        assertFalse(first.created.containsKey(dn("/MRBTS-1/CABLINK-1")));
        assertEquals("/SCF-1/MRBTS_A-1/RMOD-1", value(first.created.get(dn("/MRBTS-1/CABLINK-2")), "linkedDN"));

        // Depends on the cache the first call filled: only tac changes, and the LNCEL_A is given
        // only as a removed DN.
        GenericInfomodelUpdate second = host.toInternal(objects(
                "/SCF-1/MRBTS_A-1/LNBTS_A-1", bts("LNBTS_A", "tac", 8L)), "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1");

        assertTrue(second.created.isEmpty());
        assertEquals(8L, value(second.updated.get(dn("/MRBTS-1/LNBTS-1")), "tac"));
        // The removed NIDD object carries its last known values, here "cell", which can only come
        // from the cache because the second update holds no LNCEL object.
        assertEquals("cell", value(second.removed.get(dn("/MRBTS-1/LNBTS-1/LNCEL-1")), "cellName"));
    }

    @Test
    void runtimeObjectsFollowTheirReferencesAndMergeSystemValuesIntoTheirAObject() {
        GenericInfomodelUpdate result = host.toInternal(objects(
                "/SCF-1/MRBTS_A-1", bts("MRBTS_A", "btsName", "bts 1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1", bts("MRBTS_R", "mrbtsId", 1L, "btsState", "onAir"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/CONF_REF-1", bts("CONF_REF", "distName", "/SCF-1/MRBTS_A-1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1", bts("EQM_R", "serialNumber", "S1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1/CONF_REF-1", bts("CONF_REF", "distName", "/SCF-1/MRBTS_A-1/LNBTS_A-1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/CARRIERGROUPC_R-1", bts("CARRIERGROUPC_R"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1", bts("LNCEL_R", "operState", "enabled"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1/CONF_REF-1", bts("CONF_REF", "distName", "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/LOGLINK_R-1", bts("LOGLINK_R", "linkedDN", "/SCF-1/MRBTS_A-1/PHYANT-1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/LOGLINK_R-2", bts("LOGLINK_R", "linkedDN", "/SCF-1/MRBTS_A-1/RMOD-1")));

        // The MRBTS_R is joined to the A object named by its CONF_REF child, so the one NIDD MRBTS
        // holds btsName from the configuration side and btsState from the runtime side.
        ManagedObject mrbts = result.created.get(dn("/MRBTS-1"));
        assertEquals("bts 1", value(mrbts, "btsName"));
        assertEquals("onAir", value(mrbts, "btsState"));
        // EQM_R keeps its class name under "/MRBTS-1", and its CONF_REF child turns into configDN
        // "MRBTS-1/LNBTS-1", even though no LNBTS_A-1 is in this update.
        ManagedObject eqm = result.created.get(dn("/MRBTS-1/EQM_R-1"));
        assertEquals("S1", value(eqm, "serialNumber"));
        assertEquals("MRBTS-1/LNBTS-1", value(eqm, "configDN"));
        // A runtime object without parameters is still created.
        assertNotNull(result.created.get(dn("/MRBTS-1/CARRIERGROUPC_R-1")));
        // LNCEL_R is expected as LNCEL_RT-1 below the configured cell that its CONF_REF names, not
        // below MRBTS-1.
        assertEquals("enabled", value(result.created.get(dn("/MRBTS-1/LNBTS-1/LNCEL-1/LNCEL_RT-1")), "operState"));
        // Same PHYANT and RMOD split as for CABLINK_A in the configuration test, here for
        // LOGLINK_R.
        assertFalse(result.created.containsKey(dn("/MRBTS-1/LOGLINK_R-1")));
        assertEquals("/SCF-1/MRBTS_A-1/RMOD-1", value(result.created.get(dn("/MRBTS-1/LOGLINK_R-2")), "linkedDN"));
    }

    @Test
    void alarmsEventsRncDnsDirectAndSessionClassesGoToNidd() {
        GenericInfomodelUpdate result = host.toInternal(objects(
                "/SCF-1/MRBTS_A-1", bts("MRBTS_A"),
                "/SCF-1/MRBTS_A-1/LNBTS_A-1", bts("LNBTS_A", "targetCell", "/PLMN-1/RNC-5/WCEL-3"),
                "/SCF-1/MRBTS_A-1/PHYANT-1", bts("PHYANT", "antId", 3L),
                "/RUNTIME_VIEW-1/MRBTS_R-1", bts("MRBTS_R", "mrbtsId", 1L),
                "/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1", bts("LNCEL_R"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1/CONF_REF-1", bts("CONF_REF", "distName", "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/ALARM-1", bts("ALARM", "alarmingResourceDN", "/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1"),
                "/RUNTIME_VIEW-1/MRBTS_R-1/EVENTLOG-1/EVENT-5", bts("EVENT", "eventType", "reset"),
                "/MRBTS-1/RAT-1/URI-1/SESSION-1/DOWNLOAD_PLAN_TASK-1", bts("DOWNLOAD_PLAN_TASK", "planName", "plan")));

        ManagedObject alarm = result.created.get(dn("/MRBTS-1/ALARM-1"));
        // The alarm's alarmingResourceDN names LNCEL_R-1, whose CONF_REF points at LNCEL_A-1, so
        // the alarm gets configurationObjectDN "MRBTS-1/LNBTS-1/LNCEL-1".
        assertEquals("MRBTS-1/LNBTS-1/LNCEL-1", value(alarm, "configurationObjectDN"));
        assertEquals("reset", value(result.created.get(dn("/MRBTS-1/EVENTLOG-1/EVENT-5")), "eventType"));
        // An RNC DN drops its "/PLMN-1" part and leading slash: "/PLMN-1/RNC-5/WCEL-3" becomes
        // "RNC-5/WCEL-3".
        assertEquals("RNC-5/WCEL-3", value(result.created.get(dn("/MRBTS-1/LNBTS-1")), "targetCell"));
        // PHYANT keeps its class name and DN part on the NIDD side.
        assertEquals(3L, value(result.created.get(dn("/MRBTS-1/PHYANT-1")), "antId"));
        // The session task moves from below SESSION-1 straight under "/MRBTS-1", and its class
        // gains the "_I" suffix.
        ManagedObject task = result.created.get(dn("/MRBTS-1/DOWNLOAD_PLAN_TASK_I-1"));
        assertEquals("DOWNLOAD_PLAN_TASK_I", task.getClassName());
        assertEquals("plan", value(task, "planName"));
    }

    @Test
    void planObjectsWaitWhileActivationIsBusyAndAPlanChangeRemovesWhatTheNewPlanLacks() {
        // currentNp names NP-1 as the active plan and usageState is Idle, so NP-1's LNBTS_A
        // objects are converted and NP-2's LNBTS_A-3 is not.
        GenericInfomodelUpdate first = host.toInternal(objects(
                "/SCF-1/MRBTS_A-1", bts("MRBTS_A"),
                "/SCF-1/MRBTS_A-1/BTS_CONF-1", bts("BTS_CONF", "currentNp", "/SCF-1/NP-1"),
                "/RUNTIME_VIEW-1", bts("RUNTIME_VIEW", "stateInfo", Map.of("usageState", "Idle")),
                "/SCF-1/NP-1/MRBTS_A-1/LNBTS_A-1", bts("LNBTS_A", "tac", 1L),
                "/SCF-1/NP-1/MRBTS_A-1/LNBTS_A-2", bts("LNBTS_A", "tac", 2L),
                "/SCF-1/NP-2/MRBTS_A-1/LNBTS_A-3", bts("LNBTS_A", "tac", 3L)));
        assertEquals(1L, value(first.created.get(dn("/MRBTS-1/LNBTS-1")), "tac"));
        assertTrue(first.created.containsKey(dn("/MRBTS-1/LNBTS-2")));
        assertFalse(first.created.containsKey(dn("/MRBTS-1/LNBTS-3")));

        // With usageState Busy the new NP-2 object is not converted, although the fixture still
        // applies the BTS update to the cache.
        GenericInfomodelUpdate busy = host.toInternal(objects(
                "/RUNTIME_VIEW-1", bts("RUNTIME_VIEW", "stateInfo", Map.of("usageState", "Busy")),
                "/SCF-1/NP-2/MRBTS_A-1/LNBTS_A-1", bts("LNBTS_A", "tac", 5L)));
        assertFalse(busy.updated.containsKey(dn("/MRBTS-1/LNBTS-1")));

        // Switching currentNp to NP-2 while Idle brings out the NP-2 object held back during Busy
        // (tac 5), and removes LNBTS-2, which exists only in NP-1, with its old tac of 2.
        GenericInfomodelUpdate done = host.toInternal(objects(
                "/SCF-1/MRBTS_A-1", bts("MRBTS_A"),
                "/SCF-1/MRBTS_A-1/BTS_CONF-1", bts("BTS_CONF", "currentNp", "/SCF-1/NP-2"),
                "/RUNTIME_VIEW-1", bts("RUNTIME_VIEW", "stateInfo", Map.of("usageState", "Idle"))));
        assertEquals(5L, value(done.updated.get(dn("/MRBTS-1/LNBTS-1")), "tac"));
        assertEquals(2L, value(done.removed.get(dn("/MRBTS-1/LNBTS-2")), "tac"));
        // The MRBTS root lies outside every plan, so the plan change leaves it in place.
        assertFalse(done.removed.containsKey(dn("/MRBTS-1")));
    }

    @Test
    void objectsAndFriAlarmsOfOtherBtsesAreDroppedOnceTheRootsAreKnown() {
        // This first call only lets the fixture learn the BTS's roots: "/SCF-1/MRBTS_A-1", and
        // "/RUNTIME_VIEW-1" through the MRBTS_R whose mrbtsId 1 matches "MRBTS-1".
        host.toInternal(objects(
                "/SCF-1/MRBTS_A-1", bts("MRBTS_A"),
                "/RUNTIME_VIEW-1/MRBTS_R-1", bts("MRBTS_R", "mrbtsId", 1L)));

        // Only the "/RUNTIME_VIEW-1" objects belong to this BTS; the FRI alarms are told apart by
        // where their alarmingResourceDN points.
        GenericInfomodelUpdate result = host.toInternal(objects(
                "/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1", bts("EQM_R", "serialNumber", "own"),
                "/RUNTIME_VIEW-2/MRBTS_R-1/EQM_R-2", bts("EQM_R", "serialNumber", "other"),
                "/RUNTIME_VIEW-1/FRI-1/ALARM-1", bts("ALARM", "alarmingResourceDN", "/RUNTIME_VIEW-1/MRBTS_R-1/EQM_R-1"),
                "/RUNTIME_VIEW-1/FRI-2/ALARM-1", bts("ALARM", "alarmingResourceDN", "/RUNTIME_VIEW-2/MRBTS_R-1/EQM_R-2")));

        assertEquals("own", value(result.created.get(dn("/MRBTS-1/EQM_R-1")), "serialNumber"));
        assertFalse(result.created.containsKey(dn("/MRBTS-1/EQM_R-2")));
        // The FRI alarm keeps its own DN, while its alarmingResourceDN is mapped like the EQM_R
        // itself, to "MRBTS-1/EQM_R-1".
        assertEquals("MRBTS-1/EQM_R-1", value(result.created.get(dn("/RUNTIME_VIEW-1/FRI-1/ALARM-1")), "alarmingResourceDN"));
        assertFalse(result.created.containsKey(dn("/RUNTIME_VIEW-1/FRI-2/ALARM-1")));
    }

    @Test
    void niddObjectsGoBackToBtsObjectsWithTheirValuesAndSpecialParameters() {
        // Seeds the cache with the NIDD MRBTS root, so the conversion runs against a cache that
        // already holds it.
        host.cache.apply(GenericInfomodelUpdate.newUpdate(GenericUpdateHeader.newHeader(HostFixture.ELEMENT_ID).build())
                .created(objects("/MRBTS-1", host.nidd("MRBTS"))).build());

        // Created NIDD objects come back as updated BTS objects; for the removed map only its DNs
        // are expected in the result.
        InfomodelUpdate result = host.toExternal(new NeContext(), objects(
                "/MRBTS-1/LNBTS-1", host.nidd("LNBTS", "tac", 7L, "mode", "on", "cellDN", "MRBTS-1/LNBTS-1/LNCEL-1",
                        "plmnList", List.of(Map.of("mcc", "244")), "nbrDNList", Arrays.asList("MRBTS-1/LNBTS-2", null)),
                "/MRBTS-1/LNBTS-1/LNCEL-1", host.nidd("LNCEL", "lcrId", 5L),
                "/MRBTS-1/PHYANT-1", host.nidd("PHYANT", "antId", 3L),
                "/MRBTS-1/DOWNLOAD_PLAN_TASK_I-1", host.nidd("DOWNLOAD_PLAN_TASK_I", "planName", "plan")),
                objects("/MRBTS-1/LNBTS-2", host.nidd("LNBTS")));

        // The reverse path restores the A-side class names and maps "/MRBTS-1/LNBTS-1" to
        // "/MRBTS_A-1/LNBTS_A-1", without the "/SCF-1" part.
        ManagedObject lnbts = result.updated.get(dn("/MRBTS_A-1/LNBTS_A-1"));
        assertEquals("LNBTS_A", lnbts.getClassName());
        assertEquals(7L, value(lnbts, "tac"));
        assertEquals("on", value(lnbts, "mode"));
        assertEquals("244", value(lnbts, "plmnList", "[0]", "mcc"));
        // DN values get their leading slash back, for example "MRBTS-1/LNBTS-1/LNCEL-1" becomes
        // "/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1"; the null entry stays null.
        assertEquals("/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1", value(lnbts, "cellDN"));
        assertEquals("/MRBTS_A-1/LNBTS_A-2", value(lnbts, "nbrDNList", "[0]"));
        assertNull(value(lnbts, "nbrDNList", "[1]"));
        // realDN and maxUsers were never given, so these two special parameters are expected to be
        // added by the conversion.
        assertEquals("/", value(lnbts, "realDN"));
        assertEquals(100L, value(lnbts, "maxUsers"));
        // LCELL_DN is built from the cell's lcrId: 5 gives ".../CELLMAPPING_A-1/LCELL_A-5".
        assertEquals("/MRBTS_A-1/MNL_A-1/MNLENT_A-1/CELLMAPPING_A-1/LCELL_A-5",
                value(result.updated.get(dn("/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1")), "LCELL_DN"));
        assertEquals(3L, value(result.updated.get(dn("/MRBTS_A-1/PHYANT-1")), "antId"));
        // With a default NeContext the task goes back under SESSION-1 with its "_I" suffix
        // removed.
        assertEquals("plan", value(result.updated.get(dn("/MRBTS-1/RAT-1/URI-1/SESSION-1/DOWNLOAD_PLAN_TASK-1")), "planName"));
        assertEquals(List.of(dn("/MRBTS_A-1/LNBTS_A-2")), new ArrayList<>(result.removed));
    }

    @Test
    void planDownloadGivesChangeContextsWithTheirReferenceAndRemovedDns() {
        // sessionDn chooses the session that the resulting DOWNLOAD_PLAN_TASK is placed under,
        // here SESSION-2.
        NeContext context = new NeContext();
        context.sessionDn = "/MRBTS-1/RAT-1/URI-1/SESSION-2";
        InfomodelUpdate result = host.toExternal(context, objects(
                "/MRBTS-1/DOWNLOAD_PLAN_TASK_I-1/MRBTS-1/LNBTS-1", host.nidd("LNBTS", "tac", 9L),
                "/MRBTS-1/DOWNLOAD_PLAN_TASK_I-1/REMOVE_CONTEXT_I-1", host.nidd("REMOVE_CONTEXT_I", "removedDNs", Arrays.asList(null, "MRBTS-1/LNBTS-2"))),
                Map.of());

        String task = "/MRBTS-1/RAT-1/URI-1/SESSION-2/DOWNLOAD_PLAN_TASK-1";
        // Objects below the NIDD task become CHANGE_CONTEXT children; the context holds the A-side
        // root as referenceDN, and the LNBTS_A sits directly below the context, not below
        // "/MRBTS_A-1".
        assertEquals("/MRBTS_A-1", value(result.updated.get(dn(task + "/CHANGE_CONTEXT-1")), "referenceDN"));
        assertEquals(9L, value(result.updated.get(dn(task + "/CHANGE_CONTEXT-1/LNBTS_A-1")), "tac"));
        // REMOVE_CONTEXT_I becomes the second change context; the input list has null first, yet
        // the mapped DN is expected at index 0 and null at index 1.
        ManagedObject removal = result.updated.get(dn(task + "/CHANGE_CONTEXT-2"));
        assertEquals("/MRBTS_A-1/LNBTS_A-2", value(removal, "removedDNs", "[0]"));
        assertNull(value(removal, "removedDNs", "[1]"));
    }
}
