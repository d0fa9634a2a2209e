/*
 * Builds, once at class load, a static registry of element attributes by reflecting over annotated
 * fields, then answers lookups on it: annotation data, default values, deprecation, the attributes
 * each element class may hold, and name resolution. The static block seeds one value from each of
 * three attribute types and hands each to buildList, which fills the shared maps and sets. The
 * other methods read those collections. getDefaultValue and hasDefaultValue decode the
 * AttributesReference annotation, treating Double.MIN_VALUE and Integer.MIN_VALUE as "no default".
 * getAttributesList merges registrations up the class hierarchy, and isAuthorizedClass builds on
 * it.
 */
package com.quasara.peb.model.attr;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttributesReference;
import com.quasara.peb.model.core.DeprecatedElementAttributes;
import com.quasara.peb.util.Messages;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeHelper {

    private static final Logger log = LogManager.getLogger(AttributeHelper.class);

    /**
     * The three seed values; getDefaultValue also compares against their runtime classes to
     * recognise discrete attribute types.
     */
    private static List<IElementAttributes> elementAttributesList;
    /**
     * Holding class to the attributes registered for it; deprecated attributes are filed under
     * DeprecatedElementAttributes instead of their declared holding classes.
     */
    private static Map<Class, List<IElementAttributes>> attributesForClasses;
    /**
     * Attribute to the AttributesReference annotation on its declaring field; attributes whose
     * field lacks that annotation are absent.
     */
    private static Map<IElementAttributes, AttributesReference> attributesInfo;
    /**
     * Attribute to every annotation on its declaring field, filled only for fields that carry
     * AttributesReference.
     */
    private static Map<IElementAttributes, Annotation[]> attributesAnnotations;
    /**
     * Attributes whose declaring field is marked Deprecated, whether or not it also carries
     * AttributesReference.
     */
    private static Set<IElementAttributes> deprecatedAttributes;

    static {
        elementAttributesList = new ArrayList<>();
        attributesForClasses = new HashMap<>();
        attributesInfo = new HashMap<>();
        deprecatedAttributes = new HashSet<>();
        attributesAnnotations = new HashMap<>();

        // Each seed stands for its whole type: buildList reflects over the declared fields of the
        // seed's runtime class, so one value per type is enough.
        elementAttributesList.add(DocumentElementAttributes.USED_FOR_FRAMEWORK_ONLY);
        elementAttributesList.add(ElementAttributes.UNKNOW);
        elementAttributesList.add(ElementAttributesExtend.USED_FOR_FRAMEWORK_ONLY);

        for (IElementAttributes elementAttributes : elementAttributesList) {
            buildList(attributesForClasses, attributesInfo, attributesAnnotations, deprecatedAttributes, elementAttributes);
        }
    }

    /**
     * find the attributes reference annotation for IElementAttributes attr
     * 
     * @param key
     *            attribute
     * @return the annotation, or null if not annotated
     */
    public static AttributesReference getAttributesInfo(final IElementAttributes key) {
        return attributesInfo.get(key);
    }

    public static Annotation[] getAnnotationsForAttribute(final IElementAttributes key) {
        return attributesAnnotations.get(key);
    }

    /**
     * get the default value of KEY if defined in IElementAttributes
     *
     * @param key
     *            the attribute name
     * @return the defaultValue
     */
    public static Object getDefaultValue(final IElementAttributes key) {
        final AttributesReference ae = attributesInfo.get(key);

        // An unannotated attribute is logged as an error and gets null, the same result as an
        // attribute with no default.
        if (ae == null) {
            log.error("attribute not yet annoted : [{}] ", key);
            return null;
        }

        // Double is tested before defaultValuePresent, so a Double key's default depends only on
        // defaultDoubleValue: Double.MIN_VALUE means none and yields null, while any other value,
        // such as 0.5, is returned.
        if (key.getJavaType() == Double.class) {
            final Double value = ae.defaultDoubleValue();
            return value == Double.MIN_VALUE ? null : value;
        } else if (ae.defaultValuePresent()) {

            if (key.getJavaType() == Boolean.class) {
                log.debug("returning default value for : [{}] ", key);
                return getAttributesInfo(key).defaultBooleanValue();
            }

            // A discrete key whose Java type is the runtime class of one of the seeds returns its
            // first option; getOptions must then be non-empty, otherwise iterator().next() throws
            // NoSuchElementException.
            for (final IElementAttributes attributes : AttributeHelper.elementAttributesList) {
                final Class<? extends IElementAttributes> aClass = (Class<? extends IElementAttributes>) attributes.getClass();
                if (key.getJavaType() == aClass && key.isDiscrete()) {
                    log.debug("returning default value for : [{}] ", key);
                    return key.getOptions(aClass).iterator().next();
                }
            }

            // Integer.MIN_VALUE marks an absent int default, so a key flagged present whose
            // defaultIntValue is Integer.MIN_VALUE still gets null; any type not handled above
            // reaches the RuntimeException below.
            if (key.getJavaType() == Integer.class) {
                final Integer value = ae.defaultIntValue();
                return value == Integer.MIN_VALUE ? null : value;
            }

            log.error("should not be here for : [{}] ", key);
            throw new RuntimeException("should not be here");
        } else {
            return null;
        }

    }

    /**
     * Walks the declared fields of the attribute's runtime class, fills the four passed-in
     * collections for fields carrying AttributesReference, then flags choice values; the static
     * block passes the class's own maps and set.
     */
    protected static void buildList(final Map<Class, List<IElementAttributes>> attributesForClasses, final Map<IElementAttributes, AttributesReference> attributesInfo, final Map<IElementAttributes, Annotation[]> attributesAnnotations, final Set<IElementAttributes> deprecatedAttributes, final IElementAttributes elementAttribute) {

        for (final Field field : elementAttribute.getClass().getDeclaredFields()) {
            // Deprecation is recorded before the AttributesReference check on the same field, so
            // the contains test below already sees it.
            if (field.getAnnotation(Deprecated.class) != null) {
                deprecatedAttributes.add(elementAttribute.elementValueOf(field.getName()));
            }
            final AttributesReference attributesReference = field.getAnnotation(AttributesReference.class);
            if (attributesReference != null) {
                final IElementAttributes ea = elementAttribute.elementValueOf(field.getName());
                attributesInfo.put(ea, attributesReference);
                attributesAnnotations.put(ea, field.getAnnotations());
                // A set, so a holding class named twice in holdingClasses registers the attribute
                // only once for that class.
                Set<Class> classes = new HashSet<>();
                if (deprecatedAttributes.contains(ea)) {
                    classes.add(DeprecatedElementAttributes.class);
                } else {
                    classes.addAll(Arrays.asList(attributesReference.holdingClasses()));
                }
                if (attributesReference.dynamicLabel()) {
                    Messages.addDependantKey(ea.getName());
                }


                for (final Class entry : classes) {
                    // Creates the list the first time a class is seen; attributes are then
                    // appended in field iteration order.
                    if (attributesForClasses.get(entry) == null)
                        attributesForClasses.put(entry, new ArrayList<IElementAttributes>());
                    List<IElementAttributes> attributes = attributesForClasses.get(entry);
                    attributes.add(ea);
                    attributesForClasses.put(entry, attributes);
                }

            }
        }

        // list all choices
        for (final IElementAttributes key : elementAttribute.getElementValues()) {
            // Only discrete keys typed IElementAttributes have options that are themselves
            // attributes, and each such option is flagged as a choice.
            if (key.isDiscrete() && key.getJavaType() == IElementAttributes.class) {
                for (final IElementAttributes o : key.getOptions(IElementAttributes.class)) {
                    o.setChoice(true);
                }
            }
        }

    }

    public static List<IElementAttributes> getAttributesList(final Class clasz) {
        // Unions the lists registered for the class and each superclass while the class is still
        // an AbstractElement subtype. For StudiedCombinedTechnic, the lists under
        // StudiedCombinedTechnic, StudiedTechnic and AbstractElement are merged, then the walk
        // stops at AbstractElement's superclass. The set drops duplicates, so result order is not
        // fixed; a class outside that hierarchy yields an empty list, never null.
        Set<IElementAttributes> ret = new HashSet<IElementAttributes>();
        Class currentClass = clasz;
        while (AbstractElement.class.isAssignableFrom(currentClass)) {
            final List<IElementAttributes> toAdd = attributesForClasses.get(currentClass);
            if (toAdd!=null) {
                ret.addAll(toAdd);
            }
            currentClass = currentClass.getSuperclass();
        }
        return new ArrayList<IElementAttributes>(ret);
    }

    /**
     * test if the attribute is authorized for the class
     */
    public static boolean isAuthorizedClass(final IElementAttributes key, final Class clazz) {
        // The key must be among the attributes registered for the class or its AbstractElement
        // superclasses; each refusal is logged as an error.
        final List<IElementAttributes> attributesList = AttributeHelper.getAttributesList(clazz);
        if (attributesList == null) {
            log.error("class: {} should not have attribute: {}", clazz, key);
            return false;
        }
        if (attributesList.contains(key)) {
            return true;
        }
        log.error("class: {} should not have attribute: {}", clazz, key);
        return false;
    }

    /**
     * return attribute from a string
     *
     * @param name
     *            key
     * @return value
     */
    public static IElementAttributes valueOf(final String name) {
        // Lookup order is ElementAttributes, DocumentElementAttributes, then
        // ElementAttributesExtend, so a name defined in more than one resolves to the first; an
        // unknown name throws instead of returning null.
        IElementAttributes result = ElementAttributes.lookupByName(name);
        if (result != null) {
            return result;
        }
        result = DocumentElementAttributes.lookupByName(name);
        if (result != null) {
            return result;
        }
        result = ElementAttributesExtend.lookupByName(name);
        if (result != null) {
            return result;
        }
        throw new IllegalArgumentException("cannot resolve '" + name + "' as a known element Attribute");
    }

    /**
     * tell if a key has a default value
     *
     * @param key
     *            the attribute
     * @return true is present
     */
    public static boolean hasDefaultValue(final IElementAttributes key) {
        // Mirrors getDefaultValue for Double keys. For other types only defaultValuePresent is
        // read, so an Integer key flagged present answers true even when getDefaultValue returns
        // null because its int default is Integer.MIN_VALUE.
        final AttributesReference ae = getAttributesInfo(key);
        if (ae == null) {
            log.error("attribute not yet annoted: " + key);
            return false;
        }
        if (key.getJavaType() == Double.class) {
            final Double value = ae.defaultDoubleValue();
            return value != Double.MIN_VALUE;
        } else {
            return ae.defaultValuePresent();
        }
    }

    public static boolean isDeprecated(final IElementAttributes key) {
        return deprecatedAttributes.contains(key);
    }

    /**
     * Returns the registry map itself, so changes made by a caller alter what getAttributesList
     * and isAuthorizedClass see.
     */
    public static Map<Class, List<IElementAttributes>> getAttributesForClasses() {
        return attributesForClasses;
    }

    /**
     * Also returns the live map, the same one read by getAttributesInfo(key), getDefaultValue and
     * hasDefaultValue.
     */
    public static Map<IElementAttributes, AttributesReference> getAttributesInfo() {
        return attributesInfo;
    }
}
