// Stand-in for the host's API (not served by any registry): the services the host hands to a converter.
package com.nokia.imp.harmonization.api.conversion;

import com.nokia.imp.mappinggenerator.api.MappingsConverter;

public interface Ports {

    RepositoryFactory createNiddRepositoryFactory();

    MappingsConverter createXmlMappingsConverter();
}
