/*
 * Runtime exception thrown by Mappings when mapping data names unknown collections; its message
 * lists those names.
 */
package com.nokia.imp.conversion.impl;

import java.util.Arrays;
import java.util.List;

public class UnknownCollectionMappingNameException extends RuntimeException {

    public UnknownCollectionMappingNameException(List<String> unknownNames) {
        super(Arrays.toString(unknownNames.toArray()));
    }

}
