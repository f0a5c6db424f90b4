// Stand-in for the host's API (not served by any registry): reads a definitions file into a repository.
package com.nokia.imp.harmonization.api.conversion;

import com.nsn.infomodel.library.data.meta.Repository;

import java.net.URL;

public interface RepositoryFactory {

    /**
     * Throws RepositoryLoadingException for a file that cannot be read or parsed.
     */
    Repository createNiddRepository(URL url) throws RepositoryLoadingException;
}
