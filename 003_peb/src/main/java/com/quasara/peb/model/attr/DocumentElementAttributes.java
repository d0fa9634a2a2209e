package com.quasara.peb.model.attr;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Define some Document Elements Attributes used for framework tests only.
 * Should not be used elsewhere
 *
 */
public enum DocumentElementAttributes implements IElementAttributes {
    /**
     * With no arguments, a constant is a non-discrete Double attribute with no options.
     */
    THIS_IS_A_DOUBLE,
    THIS_IS_A_STRING(String.class),

    USED_FOR_FRAMEWORK_ONLY;

    /**
     * Tag of the attribute
     */
    private String tag;
    /**
     * Description key of the attribute
     */
    private String description;
    /**
     * Indicate whether this attribute holds a fixed set of values (discrete)
     */
    private boolean discrete;
    /**
     * Array of possible values (used only if discrete is true)
     */
    private Object[] options;
    /**
     * The type of the attribute
     */
    private Class javaType;

    /**
     * Map between names and enum values
     */
    private static final Map<String, DocumentElementAttributes> nameToEnumMap;
    static {
        // This map is filled from values() once the constants exist. lookupByName returns null for
        // an unknown name, while elementValueOf throws IllegalArgumentException.
        nameToEnumMap = new HashMap<>(values().length);
        for (DocumentElementAttributes elementAttribute : values()) {
            nameToEnumMap.put(elementAttribute.name(), elementAttribute);
        }
    }
    private static final Logger log = LogManager.getLogger(DocumentElementAttributes.class);
    /**
     * Enum constants are single shared instances, so setChoice changes the flag for every user of
     * that constant.
     */
    private boolean choice = false;

    DocumentElementAttributes() {
        this(null, Double.class, false);
    }

    DocumentElementAttributes(Class javaType) {
        this(null, javaType, false);
    }


    DocumentElementAttributes(Object[] predefinedValue, Class javaType) {
        this(predefinedValue, javaType, true);
    }

    DocumentElementAttributes(Object[] predefinedValue, Class javaType, boolean discrete) {
        // The tag is the constant's name, and the description key prefixes it: THIS_IS_A_STRING
        // gives "attr_THIS_IS_A_STRING".
        this.tag = this.toString();
        this.description = "attr_" + tag;
        this.discrete = discrete;
        // The options array is stored as given and returned directly by optionsAsArray.
        options = predefinedValue;
        this.javaType = javaType;
    }

    @Override
    public DocumentElementAttributes getDocumentElementAttributes() {
        return this;
    }

    @Override
    public IElementAttributes elementValueOf(String name) {
        return DocumentElementAttributes.valueOf(name);
    }

    @Override
    public IElementAttributes[] getElementValues() {
        return values();
    }

    @Override
    public String getName() {
        return name();
    }

    public static DocumentElementAttributes lookupByName(String name) {
        return nameToEnumMap.get(name);
    }

    @Override
    public Object[] optionsAsArray() {
        return options;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isDiscrete() {
        return discrete;
    }

    @Override
    public Class getJavaType() {
        return javaType;
    }

    @Override
    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    @Override
    public boolean isChoice() {
        return this.choice;
    }
}
