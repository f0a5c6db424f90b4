/*
 * Loads a definitions Repository from a classpath resource. create takes the RepositoryFactory,
 * loadPdmetaFromResource resolves the resource to a URL, and initialize builds the repository from
 * that URL. initialize does not throw on a missing resource or on a RepositoryLoadingException; in
 * both cases it logs where needed and returns an empty repository.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.harmonization.api.conversion.RepositoryFactory;
import com.nokia.imp.harmonization.api.conversion.RepositoryLoadingException;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;

import java.net.URL;
import java.util.Collections;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NiddPdMetaDefinitionsRepositoryLoader {
    private static Logger LOG = LoggerFactory.getLogger(NiddPdMetaDefinitionsRepositoryLoader.class);

    private final RepositoryFactory repositoryFactory;

    private URL niddPdmetaUrl;

    public static NiddPdMetaDefinitionsRepositoryLoader create(RepositoryFactory repositoryFactory) {
        return new NiddPdMetaDefinitionsRepositoryLoader(repositoryFactory);
    }

    private NiddPdMetaDefinitionsRepositoryLoader(RepositoryFactory repositoryFactory) {
        this.repositoryFactory = repositoryFactory;
    }

    public NiddPdMetaDefinitionsRepositoryLoader loadPdmetaFromResource(String niddPdmetaResourcePath) {
        // getResource returns null when the resource is absent, and initialize then takes the
        // empty path; calling initialize without this step first behaves the same way.
        niddPdmetaUrl = getClass().getResource(niddPdmetaResourcePath);
        return this;
    }

    public Repository initialize() {
        if (niddPdmetaUrl != null) {
            try {
                return repositoryFactory.createNiddRepository(niddPdmetaUrl);
            } catch (RepositoryLoadingException e) {
                // The error is logged and swallowed, so the caller gets the empty repository below
                // instead of the exception.
                LOG.error("Unable to read NIDD pdmeta file.", e);
            }
        }
        return new EmptyRepository();
    }

    /**
     * Repository with no classes: getManagedObjectDefinition returns null for any name, which
     * ObjectFactory treats as a definition that was not found.
     */
    private static class EmptyRepository implements Repository {

        @Override
        public Iterable<String> getClassNames() {
            return Collections.emptyList();
        }

        @Override
        public boolean usesInternalValuesEncoding() {
            return false;
        }

        @Nullable
        @Override
        public ManagedObjectDefinition getManagedObjectDefinition(String className) {
            return null;}
    }
}
