// Stand-in host: builds the objects a host hands to the converter, with their definitions.
package host;

import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.EditableParameter;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.ManagedObjects;
import com.nsn.infomodel.library.data.Parameters;
import com.nsn.infomodel.library.data.meta.ManagedObjectDefinition;
import com.nsn.infomodel.library.data.meta.Repository;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.List;
import java.util.Map;

public final class HostObjects {

    private HostObjects() {
    }

    /**
     * An object of the class, with its definition when the repository has one. The values come as
     * name, value pairs; a List value gives list entries and a Map value structure fields.
     */
    public static ManagedObject object(Repository definitions, String className, Object... namesAndValues) {
        ManagedObjectDefinition definition = definitions.getManagedObjectDefinition(className);
        EditableManagedObject object = definition == null ? ManagedObjects.newEditable(className) : ManagedObjects.newEditable(definition);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            set(object.addIfAbsent((String) namesAndValues[i]), namesAndValues[i + 1]);
        }
        return object.save();
    }

    private static void set(EditableParameter parameter, Object value) {
        if (value instanceof List) {
            ((List<?>) value).forEach(item -> set(parameter.addParameter(), item));
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((field, fieldValue) -> set(parameter.getParameters().stream()
                    .filter(child -> child.getName().equals(field)).findFirst()
                    .orElseGet(() -> parameter.addParameter(Parameters.newEditable((String) field))), fieldValue));
        } else {
            try {
                parameter.setParameterValue(value);
            } catch (ValidationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
