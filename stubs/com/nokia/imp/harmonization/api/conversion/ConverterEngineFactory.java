// Stand-in for the host's API (not served by any registry): what a converter plug-in offers its host.
package com.nokia.imp.harmonization.api.conversion;

public interface ConverterEngineFactory {

    ConverterEngine create(Ports ports);
}
