// Stand-in host: the ports a host hands to the converter, with the XML readers above.
package host;

import com.nokia.imp.harmonization.api.conversion.Ports;
import com.nokia.imp.harmonization.api.conversion.RepositoryFactory;
import com.nokia.imp.mappinggenerator.api.MappingsConverter;

public class StandInPorts implements Ports {

    @Override
    public RepositoryFactory createNiddRepositoryFactory() {
        return new XmlRepositoryFactory();
    }

    @Override
    public MappingsConverter createXmlMappingsConverter() {
        return new XmlMappingsConverter();
    }
}
