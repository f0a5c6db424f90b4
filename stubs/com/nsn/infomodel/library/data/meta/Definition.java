// Stand-in for the host's information-model library (not served by any registry): the definition of a parameter.
package com.nsn.infomodel.library.data.meta;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple type, an enum of label/code pairs, an array with one item definition, or a complex type
 * with named fields.
 */
public class Definition implements SimpleDefinition, EnumDefinition {

    public enum Type { STRING, INTEGER, FLOAT, BOOLEAN, ENUM, ARRAY, COMPLEX }

    private final Type type;
    private final boolean mandatory;
    private final boolean valueSetBySystem;
    private final Object defaultValue;
    private final Map<String, Integer> codesByLabel;
    private final Definition itemDefinition;
    private final Map<String, Definition> fieldDefinitions;

    /**
     * The default is given as text and typed here; codesByLabel, itemDefinition and
     * fieldDefinitions are read only for an enum, an array and a complex type.
     */
    public Definition(Type type, boolean mandatory, boolean valueSetBySystem, String defaultText,
                      Map<String, Integer> codesByLabel, Definition itemDefinition, Map<String, Definition> fieldDefinitions) {
        this.type = type;
        this.mandatory = mandatory;
        this.valueSetBySystem = valueSetBySystem;
        this.defaultValue = defaultText == null ? null : typed(defaultText);
        this.codesByLabel = new LinkedHashMap<>(codesByLabel);
        this.itemDefinition = itemDefinition;
        this.fieldDefinitions = new LinkedHashMap<>(fieldDefinitions);
    }

    private Object typed(String text) {
        switch (type) {
            case INTEGER:
                return Long.valueOf(text);
            case FLOAT:
                return Double.valueOf(text);
            case BOOLEAN:
                return Boolean.valueOf(text);
            default:
                return text;
        }
    }

    /**
     * Integer: a whole number; floating point: any number; string: a String; boolean: a Boolean;
     * enum: one of its labels. Arrays and complex types hold children, not values.
     */
    public boolean accepts(Object value) {
        switch (type) {
            case INTEGER:
                return value instanceof Long || value instanceof Integer || value instanceof Short
                        || value instanceof Byte || value instanceof BigInteger;
            case FLOAT:
                return value instanceof Number;
            case STRING:
                return value instanceof String;
            case BOOLEAN:
                return value instanceof Boolean;
            case ENUM:
                return codesByLabel.containsKey(value);
            default:
                return false;
        }
    }

    public boolean isString() {
        return type == Type.STRING;
    }

    public boolean isInteger() {
        return type == Type.INTEGER;
    }

    public boolean isFloatingPoint() {
        return type == Type.FLOAT;
    }

    public boolean isBoolean() {
        return type == Type.BOOLEAN;
    }

    public boolean isEnum() {
        return type == Type.ENUM;
    }

    public boolean isArray() {
        return type == Type.ARRAY;
    }

    public boolean isComplex() {
        return type == Type.COMPLEX;
    }

    public boolean isSimple() {
        return !isArray() && !isComplex();
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isValueSetBySystem() {
        return valueSetBySystem;
    }

    public SimpleDefinition getAsSimple() {
        return this;
    }

    public EnumDefinition getAsEnum() {
        return this;
    }

    @Override
    public boolean hasDefaultValue() {
        return defaultValue != null;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Integer getCodeOf(String label) {
        return codesByLabel.get(label);
    }

    @Override
    public String getValueOf(Integer code) {
        return codesByLabel.entrySet().stream()
                .filter(entry -> entry.getValue().equals(code))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    public Definition getItemDefinition() {
        return itemDefinition;
    }

    public List<String> getFieldNames() {
        return new ArrayList<>(fieldDefinitions.keySet());
    }

    public Definition getFieldDefinition(String field) {
        return fieldDefinitions.get(field);
    }

    @Override
    public String toString() {
        return type.name().toLowerCase();
    }
}
