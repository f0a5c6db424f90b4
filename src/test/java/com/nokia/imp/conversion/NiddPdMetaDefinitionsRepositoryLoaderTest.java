/*
 * Checks that NiddPdMetaDefinitionsRepositoryLoader still gives an initialised repository when the
 * resource does not exist or the factory throws RepositoryLoadingException, one without class
 * names and one without an LNBTS definition.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.harmonization.api.conversion.RepositoryLoadingException;

import host.XmlRepositoryFactory;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class NiddPdMetaDefinitionsRepositoryLoaderTest {

    @Test
    void aMissingOrUnloadableFileGivesAnEmptyRepository() {
        assertFalse(NiddPdMetaDefinitionsRepositoryLoader.create(new XmlRepositoryFactory())
                .loadPdmetaFromResource("/meta/missing.xml").initialize().getClassNames().iterator().hasNext());
        assertNull(NiddPdMetaDefinitionsRepositoryLoader.create(url -> {
                    throw new RepositoryLoadingException("unreadable", null);
                })
                .loadPdmetaFromResource("/mapping.xml").initialize().getManagedObjectDefinition("LNBTS"));
    }
}
