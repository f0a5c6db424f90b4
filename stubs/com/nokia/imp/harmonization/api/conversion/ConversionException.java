// Stand-in for the host's API (not served by any registry): a conversion that cannot go on.
package com.nokia.imp.harmonization.api.conversion;

public class ConversionException extends RuntimeException {

    public ConversionException(String message) {
        super(message);
    }
}
