/*
 * Gives the tests one host: an engine from ConverterEngineFactoryImpl with StandInPorts, an
 * InMemoryCache and the BTS definitions read from the example XML. Helpers build DN-to-object
 * maps, run each conversion direction and read nested parameter values. toInternal converts first
 * and then applies both the BTS update and its result to the cache, so each call sees the state
 * left by the previous ones; toExternal only hands the cache to the engine. BTS is loaded once and
 * shared by all fixtures, while each fixture has its own engine and cache.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.harmonization.api.conversion.ConverterEngine;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nokia.imp.harmonization.api.hmodel.GenericInfomodelUpdate;
import com.nokia.imp.harmonization.api.hmodel.GenericUpdateHeader;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.ParameterValue;
import com.nsn.infomodel.library.data.meta.Repository;

import host.HostObjects;
import host.InMemoryCache;
import host.StandInPorts;
import host.XmlRepositoryFactory;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The host's part for the tests: the engine as ConverterEngineFactoryImpl builds it, the host's
 * cache, and the BTS-side definitions of the example.
 */
public class HostFixture {

    public static final String ELEMENT_ID = "MRBTS-1";
    /**
     * Loaded when the class is initialised, from a path relative to the working directory; if that
     * fails, the IllegalStateException thrown in the static initialiser surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    public static final Repository BTS = load();

    /**
     * Built per fixture, so nidd objects use this engine's own NIDD definitions.
     */
    public final ConverterEngine engine = new ConverterEngineFactoryImpl().create(new StandInPorts());
    public final InMemoryCache cache = new InMemoryCache();

    private static Repository load() {
        try {
            return new XmlRepositoryFactory().createNiddRepository(Paths.get("example", "bts-definitions.xml").toUri().toURL());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts a BTS update, then applies it and the result to the host's cache.
     */
    public GenericInfomodelUpdate toInternal(Map<DistName, ManagedObject> updated, String... removed) {
        // Collected into a HashSet, so a DN given twice counts once.
        Set<DistName> removedDns = new HashSet<>();
        for (String dn : removed) {
            removedDns.add(DistName.distName(dn));
        }
        InfomodelUpdate update = InfomodelUpdate.newUpdate(UpdateHeader.newHeader(ELEMENT_ID).build())
                .updated(updated).removed(removedDns).build();
        // Conversion runs before the cache is touched, so it compares against the state before
        // this update; the BTS side is then applied before the NIDD result.
        GenericInfomodelUpdate result = engine.convertToInternalModel(update, "1", cache);
        cache.apply(update);
        cache.apply(result);
        return result;
    }

    public InfomodelUpdate toExternal(NeContext context, Map<DistName, ManagedObject> created, Map<DistName, ManagedObject> removed) {
        GenericInfomodelUpdate update = GenericInfomodelUpdate.newUpdate(GenericUpdateHeader.newHeader(ELEMENT_ID).build())
                .created(created).removed(removed).build();
        // Passes the shared BTS repository as the definitions the NIDD objects are converted back
        // into.
        return engine.convertToExternalModel(context, BTS, update, cache);
    }

    public static ManagedObject bts(String className, Object... namesAndValues) {
        return HostObjects.object(BTS, className, namesAndValues);
    }

    /**
     * An instance method because it needs this fixture's engine for the NIDD definitions.
     */
    public ManagedObject nidd(String className, Object... namesAndValues) {
        return HostObjects.object(engine.getNiddDefinitions(), className, namesAndValues);
    }

    /**
     * DN, object, DN, object, … in order.
     */
    public static Map<DistName, ManagedObject> objects(Object... dnsAndObjects) {
        // A LinkedHashMap keeps the order of the arguments, and a DN given twice keeps the later
        // object; an odd argument count throws ArrayIndexOutOfBoundsException and a wrong type
        // throws ClassCastException.
        Map<DistName, ManagedObject> objects = new LinkedHashMap<>();
        for (int i = 0; i < dnsAndObjects.length; i += 2) {
            objects.put(DistName.distName((String) dnsAndObjects[i]), (ManagedObject) dnsAndObjects[i + 1]);
        }
        return objects;
    }

    public static DistName dn(String text) {
        return DistName.distName(text);
    }

    /**
     * The value of a parameter or of a nested one named by a path such as "plmnList", "[0]", "mcc";
     * null when unset or absent.
     */
    public static Object value(ManagedObject object, String name, String... path) {
        Parameter parameter = object.findParameter(name).orElse(null);
        // Each path step is looked up on the parameter found by the previous step, and the walk
        // stops at the first one missing; for "plmnList", "[0]", "mnc" it reads the first list
        // entry and then its mnc field.
        for (int i = 0; parameter != null && i < path.length; i++) {
            parameter = parameter.findParameter(path[i]).orElse(null);
        }
        return parameter == null ? null : Optional.of(parameter.getValue()).filter(ParameterValue::isPresent).map(ParameterValue::get).orElse(null);
    }
}
