/*
 * Classpath location of the BTSMED meta file, which ConverterEngineFactoryImpl loads into a
 * repository.
 */
package com.nokia.imp.conversion;

public final class BtsMedConstants {
    public static final String NEMETA_RESOURCE_LOCATION = "/meta/meta_ne.xml";
}
