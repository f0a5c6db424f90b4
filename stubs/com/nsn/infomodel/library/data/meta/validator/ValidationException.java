// Stand-in for the host's information-model library (not served by any registry): a value that does not fit.
package com.nsn.infomodel.library.data.meta.validator;

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
