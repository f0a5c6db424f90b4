// The host's part, as one short example: loads the converter through ConverterEngineFactoryImpl with
// the stand-in ports, converts a small BTS update to the NIDD side and the result back, and prints both.

import com.nokia.imp.conversion.ConverterEngineFactoryImpl;
import com.nokia.imp.harmonization.api.conversion.ConverterEngine;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nokia.imp.harmonization.api.conversion.Ports;
import com.nokia.imp.harmonization.api.hmodel.GenericInfomodelUpdate;
import com.nokia.imp.harmonization.api.hmodel.GenericUpdateHeader;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.Repository;

import host.InMemoryCache;
import host.StandInPorts;

import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.nsn.infomodel.library.DistName.distName;
import static host.HostObjects.object;

public final class HostExample {

    /**
     * Used as the element id in both update headers, so the forward and the reverse conversion
     * refer to the same element.
     */
    private static final String ELEMENT_ID = "MRBTS-1";

    /**
     * Declares Exception because loading the definitions can throw the checked
     * RepositoryLoadingException, and building the URL can throw MalformedURLException.
     */
    public static void main(String[] args) throws Exception {
        Ports ports = new StandInPorts();
        ConverterEngine engine = new ConverterEngineFactoryImpl().create(ports);
        // The relative path is resolved against the JVM's working directory when turned into a
        // URI, so the example must run from the folder that holds example/.
        Repository bts = ports.createNiddRepositoryFactory()
                .createNiddRepository(Paths.get("example", "bts-definitions.xml").toUri().toURL());
        InMemoryCache cache = new InMemoryCache();

        // A LinkedHashMap keeps insertion order: each parent goes in before its children, and the
        // prints list the objects in that order.
        Map<DistName, ManagedObject> objects = new LinkedHashMap<>();
        objects.put(distName("/SCF-1/MRBTS_A-1"), object(bts, "MRBTS_A", "btsName", "Example BTS"));
        // The cellDN value is the LNCEL_A DN that is put in next, given as plain text.
        objects.put(distName("/SCF-1/MRBTS_A-1/LNBTS_A-1"), object(bts, "LNBTS_A", "tac", 7L, "txPower", 20.5,
                "mode", "on", "actFeature", true, "plmnList", List.of(Map.of("mcc", "244", "mnc", "05")),
                "cellDN", "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1"));
        objects.put(distName("/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1"), object(bts, "LNCEL_A", "cellName", "cell 1", "lcrId", 5L));
        // The RUNTIME_VIEW branch links back to the SCF branch only through text: each CONF_REF's
        // distName holds an SCF DN put in above.
        objects.put(distName("/RUNTIME_VIEW-1/MRBTS_R-1"), object(bts, "MRBTS_R", "mrbtsId", 1L, "btsState", "onAir"));
        objects.put(distName("/RUNTIME_VIEW-1/MRBTS_R-1/CONF_REF-1"), object(bts, "CONF_REF", "distName", "/SCF-1/MRBTS_A-1"));
        objects.put(distName("/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1"), object(bts, "LNCEL_R", "operState", "enabled"));
        objects.put(distName("/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1/CONF_REF-1"),
                object(bts, "CONF_REF", "distName", "/SCF-1/MRBTS_A-1/LNBTS_A-1/LNCEL_A-1"));
        // alarmingResourceDN points at the LNCEL_R object in the same runtime branch, not at an
        // SCF object.
        objects.put(distName("/RUNTIME_VIEW-1/MRBTS_R-1/ALARM-1"), object(bts, "ALARM",
                "alarmingResourceDN", "/RUNTIME_VIEW-1/MRBTS_R-1/LNCEL_R-1", "specificProblem", 7100L));
        // Only the element id goes into the header; sequence id 1 is set on the update itself.
        InfomodelUpdate update = InfomodelUpdate.newUpdate(UpdateHeader.newHeader(ELEMENT_ID).build())
                .updated(objects).sequenceId(1).build();

        // The cache is handed over before either result is applied. Then the BTS update and its
        // NIDD result are applied, in that order, before the same cache goes to the reverse
        // conversion.
        GenericInfomodelUpdate internal = engine.convertToInternalModel(update, "1", cache);
        cache.apply(update);
        cache.apply(internal);
        print("BTS -> NIDD created", internal.created);
        print("BTS -> NIDD updated", internal.updated);
        print("BTS -> NIDD removed", internal.removed);

        // The objects the forward conversion created are sent back as updates. No sequence id is
        // set on this header.
        GenericInfomodelUpdate toBts = GenericInfomodelUpdate.newUpdate(GenericUpdateHeader.newHeader(ELEMENT_ID).build())
                .updated(internal.created).build();
        // A fresh NeContext has no session DN and no root managed object. bts supplies the
        // BTS-side definitions for the result.
        InfomodelUpdate external = engine.convertToExternalModel(new NeContext(), bts, toBts, cache);
        // Only updated and removed are printed, because the BTS-side update has no created map.
        print("NIDD -> BTS updated", external.updated);
        print("NIDD -> BTS removed", external.removed);
    }

    /**
     * Used for the NIDD-side maps; each line shows the DN and the object's own text form.
     */
    private static void print(String title, Map<DistName, ManagedObject> objects) {
        System.out.println(title + ":");
        objects.forEach((dn, object) -> System.out.println("  " + dn + "  " + object));
    }

    /**
     * Chosen by overloading for the BTS-side removed set, which holds DNs without objects.
     */
    private static void print(String title, Collection<DistName> distNames) {
        System.out.println(title + ":");
        distNames.forEach(dn -> System.out.println("  " + dn));
    }
}
