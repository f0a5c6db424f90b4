// Stand-in for the host's API (not served by any registry): a definitions file that cannot be read or parsed.
package com.nokia.imp.harmonization.api.conversion;

public class RepositoryLoadingException extends Exception {

    public RepositoryLoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
