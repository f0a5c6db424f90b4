package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.Mappings;
import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create a EditableManagedObject object based on a given meta from Meta repository. If
 * definition can't be found, copy it as is without definition.
 */
public class ObjectFactory {

    private static final Logger LOG = LoggerFactory.getLogger(ObjectFactory.class);

    private final Repository niddPdMetaDefinitionsRepo;
    private final ParameterCopierToInternal paramCopierToInternal;
    private final Repository btsMedRepository;
    private final ParameterCopierToInternalWithDefinition paramCopierToInternalWithDefinition;
    private final ParameterCopierToExternal paramCopierToExternal;

    private ObjectFactory(Repository niddPdMetaDefinitionsRepo,
                          Repository btsMedRepository,
                          ParameterCopierToInternal paramCopierToInternal,
                          ParameterCopierToInternalWithDefinition paramCopierToInternalWithDefinition,
                          ParameterCopierToExternal paramCopierToExternal) {
        this.niddPdMetaDefinitionsRepo = niddPdMetaDefinitionsRepo;
        this.btsMedRepository = btsMedRepository;
        this.paramCopierToInternal = paramCopierToInternal;
        this.paramCopierToInternalWithDefinition = paramCopierToInternalWithDefinition;
        this.paramCopierToExternal = paramCopierToExternal;
    }

    /**
     * Either repository may be null, and a lookup then treats it as having no definitions. All
     * three copiers share the one ParameterFixer.
     */
    public static ObjectFactory create(Repository niddPdMetaDefinitionsRepo,
                                       Repository btsMedRepository,
                                       Mappings mappings,
                                       ParameterFixer parameterFixer) {
        return new ObjectFactory(niddPdMetaDefinitionsRepo, btsMedRepository,
                new ParameterCopierToInternal(mappings, parameterFixer),
                new ParameterCopierToInternalWithDefinition(parameterFixer),
                new ParameterCopierToExternal(parameterFixer));
    }

    /**
     * Copies parameters from sourceManagedObject object to the new one, which has specified
     * definition (defined by newClassName argument). If object with specified name is not present
     * inside used definitions repositories (NIDD or BTSMED), copy it as is without definition.
     *
     * @param sourceManagedObject - original object to be copied
     * @param newClassName        - name of the target object the data should be copied into
     * @return new object with parameters as an EditableManagedObject object and that object can be
     * modified
     */
    public Optional<EditableManagedObject> copyExternal(ManagedObject sourceManagedObject, String newClassName) {
        LOG.debug("Copy from external {} to {}", sourceManagedObject.getClassName(), newClassName);
        // NIDD is searched first, so a class defined in both repositories gets the NIDD
        // definition.
        ManagedObjectDefinition newManagedObjectDefinition = getManagedObjectDefinition(newClassName);
        if (newManagedObjectDefinition != null) {
            return paramCopierToInternalWithDefinition.copyManagedObjects(sourceManagedObject, newManagedObjectDefinition);
        } else {
            LOG.warn("Can't find definition in either NIDD or BTSMED meta for {}", newClassName);
            // Without a definition, every parameter the mappings do not ban is created. Values are
            // copied only where the source parameter has its own definition.
            return paramCopierToInternal.copyManagedObjects(sourceManagedObject, newClassName);
        }
    }

    /**
     * Creates new object using destDef based on source object
     *
     * @param source  - original object to be copied
     * @param destDef - definition of the new object
     * @return EditableManagedObject
     */
    public Optional<EditableManagedObject> copyInternal(ManagedObject source, ManagedObjectDefinition destDef) {
        // Unlike copyExternal, a missing destination definition gives an empty result instead of
        // an object without a definition.
        if (destDef == null) {
            LOG.warn("Can't find destination object definition for {}", source.getClassName());
            return Optional.empty();
        }
        LOG.debug("Copy from internal {} to {}", source.getClassName(), destDef.getClassName());
        // Only parameters named in destDef are copied. A destination parameter without a
        // definition throws ConversionException.
        return paramCopierToExternal.copyManagedObjects(source, destDef);
    }

    /**
     * Returns null when neither repository defines the class.
     */
    private ManagedObjectDefinition getManagedObjectDefinition(String className) {
        ManagedObjectDefinition destinationManagedObjectDefinition = getDefinitionFromNiddPdMeta(className);
        if (destinationManagedObjectDefinition != null) {
            LOG.debug("Find definition in NIDD for {}", className);
        } else {
            destinationManagedObjectDefinition = getDefinitionFromBtsmedMeta(className);
            if (destinationManagedObjectDefinition != null) {
                LOG.debug("Find definition in BTSMED meta for {}", className);
            }
        }
        return destinationManagedObjectDefinition;
    }

    private ManagedObjectDefinition getDefinitionFromBtsmedMeta(String className) {
        return btsMedRepository != null ? btsMedRepository.getManagedObjectDefinition(className) : null;
    }

    private ManagedObjectDefinition getDefinitionFromNiddPdMeta(String className) {
        return niddPdMetaDefinitionsRepo != null ? niddPdMetaDefinitionsRepo.getManagedObjectDefinition(className) : null;
    }
}
