/*
 * Resolves the NIDD pdmeta resource path once, when the class initializes, from the
 * ECL_NIDD_SBTS_NIDD key of the /ECL properties resource.
 */
package com.nokia.imp.conversion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class NiddConstants {

    public static final String PDMETA_RESOURCE_LOCATION = getNiddPath();

    private static String prepareFileName(String fileName) {
        // For example, a file name of abc becomes /NIDD/abc.xml.
        return "/NIDD/" + fileName + ".xml";
    }

    private static String getNiddPath() {
        Properties properties = new Properties();
        try {
            loadProperties(properties);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so class initialization fails instead of
            // producing a path.
            throw new NiddDefinitionsConstantsException("Cant read ECL properties", e);
        }
        return prepareFileName(properties.getProperty("ECL_NIDD_SBTS_NIDD"));
    }

    private static void loadProperties(Properties properties) throws IOException {
        try (InputStream stream = NiddConstants.class.getResource("/ECL").openStream()) {
            properties.load(stream);
        }
    }
}
