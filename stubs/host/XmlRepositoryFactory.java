// Stand-in host: reads a definitions file (classes, their parameters and types) into a repository.
package host;

import com.nokia.imp.harmonization.api.conversion.RepositoryFactory;
import com.nokia.imp.harmonization.api.conversion.RepositoryLoadingException;
import com.nsn.infomodel.library.data.meta.Definition;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Reads {@code <definitions><class name><parameter name type …/></class></definitions>}. A
 * parameter or field has a type (integer, float, string, boolean, enum, array, complex) and may be
 * mandatory, have a default and be set by the system; an enum lists {@code <value label code/>}, an
 * array has one {@code <item type …/>} and a complex type its {@code <field name type …/>}s.
 */
public class XmlRepositoryFactory implements RepositoryFactory {

    private static final Logger LOG = LoggerFactory.getLogger(XmlRepositoryFactory.class);

    @Override
    public Repository createNiddRepository(URL url) throws RepositoryLoadingException {
        try (InputStream stream = url.openStream()) {
            Element root = Xml.parse(stream);
            Map<String, ManagedObjectDefinition> classes = new LinkedHashMap<>();
            for (Element classElement : Xml.children(root, "class")) {
                Map<String, Definition> parameters = new LinkedHashMap<>();
                Xml.children(classElement, "parameter").forEach(parameter -> parameters.put(parameter.getAttribute("name"), definition(parameter)));
                String className = classElement.getAttribute("name");
                classes.put(className, new ManagedObjectDefinition(className, parameters));
            }
            LOG.info("Loaded definitions of {} classes from {}", classes.size(), url);
            return new XmlRepository(classes, Boolean.parseBoolean(root.getAttribute("internalValues")));
        } catch (Exception e) {
            throw new RepositoryLoadingException("Cannot load definitions from " + url, e);
        }
    }

    private static Definition definition(Element element) {
        Map<String, Integer> codesByLabel = new LinkedHashMap<>();
        Xml.children(element, "value").forEach(value -> codesByLabel.put(value.getAttribute("label"), Integer.valueOf(value.getAttribute("code"))));
        Map<String, Definition> fields = new LinkedHashMap<>();
        Xml.children(element, "field").forEach(field -> fields.put(field.getAttribute("name"), definition(field)));
        Definition item = Xml.children(element, "item").stream().findFirst().map(XmlRepositoryFactory::definition).orElse(null);
        return new Definition(Definition.Type.valueOf(element.getAttribute("type").toUpperCase()),
                Boolean.parseBoolean(element.getAttribute("mandatory")),
                Boolean.parseBoolean(element.getAttribute("setBySystem")),
                element.hasAttribute("default") ? element.getAttribute("default") : null,
                codesByLabel, item, fields);
    }

    private static final class XmlRepository implements Repository {

        private final Map<String, ManagedObjectDefinition> classes;
        private final boolean internalValues;

        private XmlRepository(Map<String, ManagedObjectDefinition> classes, boolean internalValues) {
            this.classes = classes;
            this.internalValues = internalValues;
        }

        @Override
        public Iterable<String> getClassNames() {
            return classes.keySet();
        }

        @Override
        public boolean usesInternalValuesEncoding() {
            return internalValues;
        }

        @Override
        public ManagedObjectDefinition getManagedObjectDefinition(String className) {
            return classes.get(className);
        }
    }
}
