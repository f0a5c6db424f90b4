// Stand-in for the host's API (not served by any registry): the engine the host calls for each conversion.
package com.nokia.imp.harmonization.api.conversion;

import com.nokia.imp.harmonization.api.hcache.CacheReader;
import com.nokia.imp.harmonization.api.hmodel.GenericInfomodelUpdate;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.data.meta.Repository;

public interface ConverterEngine {

    /**
     * BTS side to NIDD side.
     */
    GenericInfomodelUpdate convertToInternalModel(InfomodelUpdate update, String version, CacheReader cacheReader);

    /**
     * NIDD side to BTS side; meta holds the BTS-side definitions.
     */
    InfomodelUpdate convertToExternalModel(NeContext neContext, Repository meta, GenericInfomodelUpdate update,
                                           CacheReader cacheReader);

    Repository getNiddDefinitions();
}
