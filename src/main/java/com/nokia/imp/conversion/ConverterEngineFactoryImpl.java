/*
 * Builds the conversion engine from the ports it is given. create gets one RepositoryFactory from
 * the ports and loads two definition repositories through it, the NIDD pdmeta and the BTSMED meta.
 * It bundles both repositories with the XML mappings converter into a ConversionStaticContext. The
 * context's mappings feed the MO selector, and the same context goes to most domain converter
 * factories. The repositories must exist before the context is built, and the context before the
 * selector and factories, which fixes the order of the steps in create.
 */
package com.nokia.imp.conversion;

import com.nokia.imp.conversion.impl.ConversionCache;
import com.nokia.imp.conversion.impl.ConversionMoSelector;
import com.nokia.imp.conversion.impl.ConversionStaticContext;
import com.nokia.imp.conversion.impl.ConverterEngineImpl;
import com.nokia.imp.conversion.impl.InfomodelUpdateFilter;
import com.nokia.imp.conversion.impl.NetworkPlanInfoFactory;
import com.nokia.imp.conversion.impl.domains.AlarmConverterFactory;
import com.nokia.imp.conversion.impl.domains.ConfRefConverterFactory;
import com.nokia.imp.conversion.impl.domains.DirectConverterFactory;
import com.nokia.imp.conversion.impl.domains.EventLogConverterFactory;
import com.nokia.imp.conversion.impl.domains.InternalConverterFactory;
import com.nokia.imp.conversion.impl.domains.RncBscConverterFactory;
import com.nokia.imp.conversion.impl.domains.RuntimeConverterFactory;
import com.nokia.imp.conversion.impl.domains.ScfConverterFactory;
import com.nokia.imp.conversion.impl.domains.ScfMergerConverterFactory;
import com.nokia.imp.harmonization.api.conversion.ConverterEngine;
import com.nokia.imp.harmonization.api.conversion.ConverterEngineFactory;
import com.nokia.imp.harmonization.api.conversion.Ports;
import com.nokia.imp.harmonization.api.conversion.RepositoryFactory;
import com.nsn.infomodel.library.data.meta.Repository;

public class ConverterEngineFactoryImpl implements ConverterEngineFactory {

    @Override
    public ConverterEngine create(Ports ports) {
        RepositoryFactory repositoryFactory = ports.createNiddRepositoryFactory();
        // Both repositories come from NiddPdMetaDefinitionsRepositoryLoader, so a missing resource
        // or a load failure yields an empty repository rather than an exception.
        Repository niddDefinitions = createNiddPdMetaDefinitionsRepo(repositoryFactory);
        final Repository btsMedRepository = createBtsMedDefinitionsRepo(repositoryFactory);

        ConversionStaticContext staticContext = ConversionStaticContext.builder()
                .usingRepositoryAndMappings(niddDefinitions, btsMedRepository, ports.createXmlMappingsConverter())
                .build();

        return ConverterEngineImpl.Builder.create()
                .setNetworkPlanInfoFactory(new NetworkPlanInfoFactory())
                .setConversionMoSelector(new ConversionMoSelector(staticContext.getMappings()))
                .setInfomodelUpdateFilter(new InfomodelUpdateFilter())
                .setConversionCache(new ConversionCache())
                .setNiddDefinitions(niddDefinitions)
                .addDomainConverterFactory(new ScfConverterFactory(staticContext))
                .addDomainConverterFactory(new RuntimeConverterFactory(staticContext))
                .addDomainConverterFactory(new ScfMergerConverterFactory(staticContext))
                .addDomainConverterFactory(new AlarmConverterFactory(staticContext))
                .addDomainConverterFactory(new DirectConverterFactory(staticContext))
                .addDomainConverterFactory(new InternalConverterFactory(staticContext))
                .addDomainConverterFactory(new EventLogConverterFactory(staticContext))
                .addDomainConverterFactory(new ConfRefConverterFactory())
                .addDomainConverterFactory(new RncBscConverterFactory())
                .build();
    }

    /**
     * The first use of NiddConstants runs its static initializer, which reads the /ECL properties;
     * if that read fails, the failure surfaces here as an initializer error wrapping
     * NiddDefinitionsConstantsException.
     */
    Repository createNiddPdMetaDefinitionsRepo(RepositoryFactory repositoryFactory) {
        return NiddPdMetaDefinitionsRepositoryLoader.create(repositoryFactory)
                .loadPdmetaFromResource(NiddConstants.PDMETA_RESOURCE_LOCATION)
                .initialize();
    }

    /**
     * Follows the same loading path as the NIDD repository and differs only in the fixed BTSMED
     * resource location.
     */
    Repository createBtsMedDefinitionsRepo(RepositoryFactory repositoryFactory) {
        return NiddPdMetaDefinitionsRepositoryLoader.create(repositoryFactory)
                .loadPdmetaFromResource(BtsMedConstants.NEMETA_RESOURCE_LOCATION)
                .initialize();
    }
}
