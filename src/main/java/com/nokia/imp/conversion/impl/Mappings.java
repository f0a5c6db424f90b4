package com.nokia.imp.conversion.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.nokia.imp.mappinggenerator.api.MappingsConverter;
import com.nsn.infomodel.library.DistName;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-stop shop for mappings-related queries. Also holds and parses the mappings file.
 */
public class Mappings {

    private static final Logger LOG = LoggerFactory.getLogger(Mappings.class);

    private static final String MAPPINGS_FILE_PATH = "/mapping.xml";

    private static final String MAPPINGS_CONSTANTS_FILE_PATH = "/mapping_constants.xml";

    /**
     * The files load in this order into the same collections, so entries from the constants file
     * are added on top of those from mapping.xml.
     */
    static final String[] FILES_WITH_MAPPINGS = new String[] {MAPPINGS_FILE_PATH, MAPPINGS_CONSTANTS_FILE_PATH};

    private final HashSet<String> distnameSetR = new HashSet<>();

    private final HashBiMap<String, String> distnameMappingA = HashBiMap.create();

    private final HashBiMap<String, String> distnameMappingR = HashBiMap.create();

    private final HashSet<String> needsFixingParameters = new HashSet<>();

    private final HashSet<String> needsFixingParametersList = new HashSet<>();

    private final HashBiMap<String, String> distnameMappingRtoA = HashBiMap.create();

    private final HashBiMap<String, String> distnameMappingAwithR = HashBiMap.create();

    private final HashBiMap<String, String> distnameMappingI = HashBiMap.create();

    private final HashSet<String> specialDnParamNames = new HashSet<>();

    private final HashSet<String> bannedParameters = new HashSet<>();

    private final HashSet<String> alarmRelatedSet = new HashSet<>();

    private final HashSet<String> directMapping = new HashSet<>();

    /**
     * This never throws for a missing, unreadable or invalid file. Each such file is logged and
     * skipped, so the result may be partial or empty.
     */
    public static Mappings create(MappingsConverter mappingsConverter) {
        Mappings result = new Mappings();
        result.deserialize(mappingsConverter, FILES_WITH_MAPPINGS);
        return result;
    }

    /**
     * This leaves every collection empty, so each query returns false or null until
     * putMappingsIntoCollections is called.
     */
    @VisibleForTesting
    Mappings() {
    }

    /**
     * @return true if object with classname is present in AlarmRelatedSet
     */
    public boolean isAlarm(String classname) {
        return alarmRelatedSet.contains(classname);
    }

    /**
     * @return true if object with classname is present in distnameMappingA
     */
    public boolean isInMappingA(String classname) {
        return distnameMappingA.containsKey(classname);
    }

    /**
     * @return true if object with classname is present in distnameMappingI
     */
    public boolean isInMappingI(String classname) {
        return distnameMappingI.containsKey(classname);
    }

    /**
     * @return true if object with classname is present in values of distnameMappingI
     */
    public boolean isInReverseMappingI(String classname) {
        return distnameMappingI.inverse().containsKey(classname);
    }

    /**
     * Map classname from distnameMappingI and return its value
     * @param classname key
     * @return object of distnameMappingI
     */
    public String mapI(String classname) {
        return distnameMappingI.get(classname);
    }

    /**
     * Maps object to reverse distnameMappingI
     * @param classname value
     * @return key of distnameMappingI
     */
    public String mapReverseI(String classname) {
        return distnameMappingI.inverse().get(classname);
    }

    /**
     * @return true if object with classname is present in values of distnameMappingA
     */
    public boolean isInReverseMappingA(String classname) {
        return distnameMappingA.inverse().containsKey(classname);
    }

    /**
     * @return true if object with classname is present in values of distnameMappingR
     */
    public boolean isInReverseMappingR(String classname) {
        return distnameMappingR.inverse().containsKey(classname);
    }

    /**
     * @return true if object with classname is present in keys of distnameMappingR to A mapping
     */
    public boolean isInMappingRtoA(String classname) {
        return distnameMappingRtoA.containsKey(classname);
    }

    /**
     * @return true if object with classname is present in values of distnameMappingR to A mapping
     */
    public boolean isInReverseMappingRtoA(String classname) {
        return distnameMappingRtoA.inverse().containsKey(classname);
    }

    /**
     * Maps object to distnameMappingA
     * @param classname key
     * @return object of distnameMappingA
     */
    public String mapA(String classname) {
        return distnameMappingA.get(classname);
    }

    /**
     * Maps object to distnameMappingR
     * @param classname key
     * @return object of distnameMappingR
     */
    public String mapR(String classname) {
        // An explicit R mapping wins. A class listed only in distnameSetR maps to itself, and any
        // other class gives null.
        if (distnameMappingR.containsKey(classname)) {
            return distnameMappingR.get(classname);
        } else if (distnameSetR.contains(classname)) {
            return classname;
        }
        return null;
    }

    /**
     * Maps object to reverse distnameMappingA
     * @param classname value
     * @return key of distnameMappingA
     */
    public String reverseMapA(String classname) {
        return distnameMappingA.inverse().get(classname);
    }

    /**
     * @return true if object with classname is present in NeedsFixingParameters set
     */
    public boolean needsParameterFixing(String classname) {
        return needsFixingParameters.contains(classname);
    }

    /**
     * @return true if object with classname is present in NeedsFixingParametersList set
     */
    public boolean needsParameterListFixing(String classname) {
        return needsFixingParametersList.contains(classname);
    }

    /**
     * @return true if object with classname is present in distnameMappingR  or distnameSetR
     */
    public boolean isInMappingR(String classname) {
        return distnameMappingR.containsKey(classname) || distnameSetR.contains(classname);
    }

    /** Checks if distName contains an object of class className on its path. */
    public boolean hasParentOfClass(String className, DistName distName) {
        // This is a plain substring test on "/" + className + "-". For example, LNBTS matches
        // ".../LNBTS-2" but not "/LNBTS_FDD-2", and a class at the very start of the string, with
        // no leading "/", is not matched.
        return distName.asString().contains("/" + className + "-");
    }

    public boolean isReferenceObject(String className) {
        return className.equals(ManagedObjectClass.CONF_REF);
    }

    /**
     * @return true if object with classname is present in mapping A with R values
     */
    public boolean isInMappingAwithR(String className) {
        return distnameMappingAwithR.containsKey(className);
    }

    /**
     * @return true if object with classname is present in direct Mapping
     */
    public boolean isDirect(String className) {
        return directMapping.contains(className);
    }

    /**
     * @return true if parameter with paramName is present in special DN param names
     */
    public boolean isSpecialDnParam(String paramName) {
        return specialDnParamNames.contains(paramName);
    }

    /**
     * @return true if parameter with paramName is on banned parameter list
     */
    public boolean isBannedParameter(String paramName) {
        return bannedParameters.contains(paramName);
    }

    /**
     * @return true when given distName contains a GTS object, the distName we want to omit
     */
    public boolean shouldOmitObject(DistName distName) {
        // This uses the same substring rule as hasParentOfClass, for class GTS.
        return distName.asString().contains("/GTS-");
    }

    /**
     * A failed file is only logged, and the loop goes on to the next path. The return value is
     * always true.
     */
    private boolean deserialize(MappingsConverter converter, String[] filesPathsArray) {
        for (String path : filesPathsArray) {
            try {
                readMappingsFromFile(converter, path);
                LOG.info("ConverterEngine loaded definitions from file {}", path);
            } catch (FileNotFoundException e) {
                LOG.error("Cannot find file {}", path, e);
            }
        }
        return true;
    }

    private void readMappingsFromFile(MappingsConverter converter, String path) throws FileNotFoundException {
        // The leading "/" resolves the path from the classpath root, not from this package. A
        // missing resource gives null here rather than an exception.
        InputStream is = Mappings.class.getResourceAsStream(path);
        if (is == null) {
            LOG.error("No mappings file found: {}", path);
        } else {
            try {
                // This catch also covers UnknownCollectionMappingNameException and bimap value
                // clashes, so a bad file is abandoned and logged while earlier files stay loaded.
                putMappingsIntoCollections(converter.createMappingsFromStream(is));
                // Pruning runs after every file, so entries from a later file are also checked
                // against all R mappings loaded so far.
                removeMappingRfromAmappings();
            } catch (Exception ex) {
                LOG.error("Cannot load mappings from file {}", path, ex);
            } finally {
                // The stream is closed whether or not parsing succeeded.
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error("Tried to clean up the stream for {}, but failed due to: {}", path, e);
                }
            }
        }
    }

    /**
     * R mappings take precedence. An R-to-A entry is dropped when its key is also an R key. An A
     * or A-with-R entry is dropped when its value is also an R value; for example, with R holding
     * X->Y, an A entry Z->Y is removed.
     */
    private void removeMappingRfromAmappings() {
        distnameMappingRtoA.entrySet()
                .removeIf(entry -> distnameMappingR.containsKey(entry.getKey()));
        ImmutableList.of(distnameMappingA, distnameMappingAwithR)
                .forEach(mapA -> mapA.entrySet()
                        .removeIf(entry -> distnameMappingR.inverse().containsKey(entry.getValue())));
    }

    /**
     * Names are checked before anything is filled, so a file with an unknown collection name
     * changes nothing. Collections only grow across calls and are never cleared, and a collection
     * absent from the file is left as it is.
     */
    @VisibleForTesting
    void putMappingsIntoCollections(Map<String, HashBiMap<String, String>> mappings) {
        checkIfAllCollectionsNamesAreKnown(mappings);
        fillCollectionIfMappingIsNotNull(distnameMappingAwithR, getMapFromMapping(mappings, CollectionsToMap.DISTNAME_MAPPING_A_WITH_R));
        fillCollectionIfMappingIsNotNull(distnameMappingRtoA, getMapFromMapping(mappings, CollectionsToMap.DISTNAME_MAPPING_R_TO_A));
        fillCollectionIfMappingIsNotNull(distnameMappingR, getMapFromMapping(mappings, CollectionsToMap.DISTNAME_MAPPING_R));
        fillCollectionIfMappingIsNotNull(distnameSetR, getMapFromMapping(mappings, CollectionsToMap.DISTNAME_SET_R));
        fillCollectionIfMappingIsNotNull(distnameMappingA, getMapFromMapping(mappings, CollectionsToMap.DISTNAME_MAPPING_A));
        fillCollectionIfMappingIsNotNull(needsFixingParameters, getMapFromMapping(mappings, CollectionsToMap.NEEDS_FIXING_PARAMETERS));
        fillCollectionIfMappingIsNotNull(alarmRelatedSet, getMapFromMapping(mappings, CollectionsToMap.ALARM_RELATED_SET));
        fillCollectionIfMappingIsNotNull(directMapping, getMapFromMapping(mappings, CollectionsToMap.DIRECT_MAPPING));
        fillCollectionIfMappingIsNotNull(distnameMappingI, getMapFromMapping(mappings, CollectionsToMap.DISTNAME_MAPPING_I));
        fillCollectionIfMappingIsNotNull(bannedParameters, getMapFromMapping(mappings, CollectionsToMap.BANNED_PARAMETERS));
        fillCollectionIfMappingIsNotNull(specialDnParamNames, getMapFromMapping(mappings, CollectionsToMap.SPECIAL_DN_PARAM_NAMES));
        fillCollectionIfMappingIsNotNull(needsFixingParametersList, getMapFromMapping(mappings, CollectionsToMap.NEEDS_FIXING_PARAMETERS_LIST));
    }

    private void checkIfAllCollectionsNamesAreKnown(Map<String, HashBiMap<String, String>> mappings) {
        List<String> collectionsNames = new ArrayList<>(CollectionsToMap.getCollectionsNames());
        // Only extra names are rejected; a file may omit any known collection.
        if (!collectionsNames.containsAll(mappings.keySet())) {
            List<String> unknownNames = new ArrayList<>(mappings.keySet());
            unknownNames.removeAll(collectionsNames);
            throw new UnknownCollectionMappingNameException(unknownNames);
        }
    }

    private HashBiMap<String, String> getMapFromMapping(Map<String, HashBiMap<String, String>> mappings, CollectionsToMap collectionToMap) {
        return mappings.get(collectionToMap.getCollectionName());
    }

    private void fillCollectionIfMappingIsNotNull(Set<String> setToFill, HashBiMap<String, String> mapping) {
        if (mapping != null) {
            // Set-type collections take only the keys of the parsed bimap, and its values are
            // ignored.
            setToFill.addAll(mapping.keySet());
        }
    }

    private void fillCollectionIfMappingIsNotNull(HashBiMap<String, String> mapToFill, HashBiMap<String, String> mapping) {
        if (mapping != null) {
            // An existing key gets the new value. A value already bound to a different key makes
            // HashBiMap throw IllegalArgumentException, and collections filled before that point
            // keep their entries.
            mapToFill.putAll(mapping);
        }
    }

}
