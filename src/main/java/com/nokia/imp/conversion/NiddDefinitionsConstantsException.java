/*
 * Unchecked exception for failures while resolving NIDD constants; NiddConstants wraps the
 * IOException from reading its properties in it.
 */
package com.nokia.imp.conversion;

public class NiddDefinitionsConstantsException extends RuntimeException {

    public NiddDefinitionsConstantsException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public NiddDefinitionsConstantsException(String exceptionMessage, Throwable cause) {
        super(exceptionMessage, cause);
    }
}
