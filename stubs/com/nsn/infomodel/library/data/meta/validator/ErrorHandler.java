// Stand-in for the host's information-model library (not served by any registry): collects validation errors.
package com.nsn.infomodel.library.data.meta.validator;

import java.util.ArrayList;
import java.util.List;

public class ErrorHandler {

    private final List<String> errors = new ArrayList<>();

    public synchronized void addError(String message) {
        errors.add(message);
    }

    public synchronized boolean errorOccurred() {
        return !errors.isEmpty();
    }

    public synchronized void throwIfErrorOccurred() throws ValidationException {
        if (errorOccurred()) {
            throw new ValidationException(String.join("; ", errors));
        }
    }
}
