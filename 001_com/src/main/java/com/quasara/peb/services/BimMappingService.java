/*
 * Holds the lookup tables and bookkeeping used when XML-bound BIM objects are turned into PEB
 * model elements. The constructor scans two classpath packages, maps every subtype of each XML
 * interface to a model class, registers field-name-to-attribute mappings plus one computed
 * mapping, and lists content types that are walked but not converted. During an import,
 * getChildObjects walks an XML object's properties in its declared order, saveImportedElement
 * records each created element against its source, and getImportedElementsOfType reads that record
 * back. A separate map ties XML constructions to functional parts, and all tables are returned
 * live, so callers share and can change them.
 */
package com.quasara.peb.services;

import com.quasara.peb.BimPropertyObject;
import com.quasara.peb.FieldToPEBAttributeWithFunctionAndCondition;
import com.quasara.peb.XmlElements.IXmlBuilding;
import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.XmlElements.IXmlDefaultElement;
import com.quasara.peb.XmlElements.IXmlEnergeticSector;
import com.quasara.peb.XmlElements.IXmlEnergeticSectorContent;
import com.quasara.peb.XmlElements.IXmlFunctionalPart;
import com.quasara.peb.XmlElements.IXmlPebUnit;
import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.XmlElements.IXmlProjectInformation;
import com.quasara.peb.XmlElements.IXmlProtectedVolume;
import com.quasara.peb.XmlElements.IXmlSpace;
import com.quasara.peb.XmlElements.IXmlVentilationZone;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import jakarta.xml.bind.annotation.XmlType;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.reflections.Reflections;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

public class BimMappingService implements IBimMappingService {

    private static final Logger log = LogManager.getLogger(BimMappingService.class);
    /**
     * Keys are the concrete XML classes found by the classpath scan, and values are the model
     * class to create for them. getChildObjects only walks classes that appear here or in
     * xsdObjectsNotPeb.
     */
    HashMap<Class<?>, Class<? extends AbstractElement>> xsdElementToPEB = new HashMap<>();
    /**
     * Maps an XML property name to the model attribute it fills. Each name holds one attribute, so
     * a later put for the same name replaces the earlier one.
     */
    HashMap<String, IElementAttributes> xsdFieldToPEBAttribute = new HashMap<>();
    /**
     * Mappings whose value is computed from the element by a function, with a condition attached.
     * Lookup goes through findFieldToPEBAttribute by field name.
     */
    Set<FieldToPEBAttributeWithFunctionAndCondition> xsdFieldToPEBAttributeWithFunction = new HashSet<>();
    HashMap<String, IElementAttributes> xsdEnvironmentToPEBAttribute = new HashMap<>();
    /**
     * XML types whose children are walked even though they have no model class of their own. The
     * constructor fills it with the subtypes of IXmlEnergeticSectorContent.
     */
    List<Class> xsdObjectsNotPeb = new ArrayList<>();
    List<Object> objectsToImport = new ArrayList<>();
    /**
     * Keyed by XML construction, so each construction links to at most one functional part at a
     * time.
     */
    private final Map<IXmlConstruction, FunctionalPart> functionalPartLinks = new HashMap<>();
    /**
     * Keyed by the created model element, with its XML source as the value.
     * getImportedElementsOfType scans this map.
     */
    private Map<AbstractElement, IXmlDefaultElement> alreadyImportedObjects = new HashMap<>();
    /**
     * Built in the constructor over the XML element packages, and it must exist before
     * addSubClassesToMap runs.
     */
    private Reflections reflections;

    /**
     * Registers only the subtypes returned by the scan, not the key interface itself. A class
     * implementing two mapped interfaces keeps the value from whichever call ran last, because put
     * overwrites.
     */
    private void addSubClassesToMap(Class<?> key, Class<? extends AbstractElement> value) {
        reflections.getSubTypesOf(key).forEach(subClass ->
            xsdElementToPEB.put(subClass, value)
        );
    }

    @Override
    public FunctionalPart addFunctionalPartLink(IXmlConstruction xmlConstruction, FunctionalPart functionalPart) {
        return functionalPartLinks.put(xmlConstruction, functionalPart);
    }

    @Override
    public FunctionalPart removeFunctionalPartLink(IXmlConstruction element) {
        return functionalPartLinks.remove(element);
    }

    @Override
    public List<BimPropertyObject> getChildObjects(Object xmlObject) {
        List<BimPropertyObject> bimPropertyObjects = new ArrayList<>();
        if (getXsdElementToPEB().containsKey(xmlObject.getClass()) || getXsdObjectsNotPeb().contains(xmlObject.getClass())) {
            // The class must carry @XmlType. Without it, getAnnotation returns null and the loop
            // throws before the try block is reached.
            for (String property : xmlObject.getClass().getAnnotation(XmlType.class).propOrder()) {
                // JAXB's default propOrder is a single empty string, so a type that declares no
                // order contributes no children.
                if (!property.isEmpty()) {
                    try {
                        //call the getter of each property listed in the @XmlType propOrder
                        final Method method = xmlObject.getClass().getMethod("get" + AttribTools.getCapitalizedWord(property));
                        final Object childObject = method.invoke(xmlObject);
                        // Tests the runtime class against ArrayList, so a list of another
                        // implementation class is added whole as a single child.
                        if (childObject != null && childObject.getClass().isAssignableFrom(ArrayList.class)) {
                            for (Object o : (List<?>) childObject) {
                                bimPropertyObjects.add(new BimPropertyObject(property, o));
                            }
                        } else {
                            bimPropertyObjects.add(new BimPropertyObject(property, childObject));
                        }
                    } catch (Exception e) {
                        throw new ValidationException(new ValidationError("error while mapping"));
                    }
                }
            }
        }
        return bimPropertyObjects;
    }

    @Override
    public void saveImportedElement(IXmlDefaultElement xmlElement, AbstractElement abstractElement) {
        abstractElement.setName(xmlElement.getName());
        abstractElement.setBimId(xmlElement.getId());
        alreadyImportedObjects.put(abstractElement, xmlElement);
    }

    @Override
    public <T extends AbstractElement> List<T> getImportedElementsOfType(Class<T> clazz) {
        List<T> elements = new ArrayList<>();
        for (Map.Entry<AbstractElement, IXmlDefaultElement> abstractElementXmlDefaultElementEntry : getAlreadyImportedObjects().entrySet()) {
            if (abstractElementXmlDefaultElementEntry.getKey().getClass() == clazz) {
                elements.add((T) abstractElementXmlDefaultElementEntry.getKey());
            }
        }
        return elements;
    }

    @Override
    public FieldToPEBAttributeWithFunctionAndCondition findFieldToPEBAttribute(String fieldName) {
        Optional<FieldToPEBAttributeWithFunctionAndCondition> first = getXsdFieldToPEBAttributeWithFunction().stream().filter(o -> o.getField().equals(fieldName)).findFirst();
        return first.orElse(null);
    }

    @Override
    public HashMap<Class<?>, Class<? extends AbstractElement>> getXsdElementToPEB() {
        return xsdElementToPEB;
    }

    @Override
    public HashMap<String, IElementAttributes> getXsdFieldToPEBAttribute() {
        return xsdFieldToPEBAttribute;
    }

    @Override
    public Set<FieldToPEBAttributeWithFunctionAndCondition> getXsdFieldToPEBAttributeWithFunction() {
        return xsdFieldToPEBAttributeWithFunction;
    }

    public HashMap<String, IElementAttributes> getXsdEnvironmentToPEBAttribute() {
        return xsdEnvironmentToPEBAttribute;
    }

    @Override
    public List<Class> getXsdObjectsNotPeb() {
        return xsdObjectsNotPeb;
    }

    public List<Object> getObjectsToImport() {
        return objectsToImport;
    }

    @Override
    public Map<IXmlConstruction, FunctionalPart> getFunctionalPartLinks() {
        return functionalPartLinks;
    }

    @Override
    public Map<AbstractElement, IXmlDefaultElement> getAlreadyImportedObjects() {
        return alreadyImportedObjects;
    }

    public Reflections getReflections() {
        return reflections;
    }

    /**
     * The setters replace whole tables. Replacing one does not rebuild the others.
     */
    public void setXsdElementToPEB(HashMap<Class<?>, Class<? extends AbstractElement>> xsdElementToPEB) {
        this.xsdElementToPEB = xsdElementToPEB;
    }

    public void setXsdFieldToPEBAttribute(HashMap<String, IElementAttributes> xsdFieldToPEBAttribute) {
        this.xsdFieldToPEBAttribute = xsdFieldToPEBAttribute;
    }

    public void setXsdFieldToPEBAttributeWithFunction(Set<FieldToPEBAttributeWithFunctionAndCondition> xsdFieldToPEBAttributeWithFunction) {
        this.xsdFieldToPEBAttributeWithFunction = xsdFieldToPEBAttributeWithFunction;
    }

    public void setXsdEnvironmentToPEBAttribute(HashMap<String, IElementAttributes> xsdEnvironmentToPEBAttribute) {
        this.xsdEnvironmentToPEBAttribute = xsdEnvironmentToPEBAttribute;
    }

    public void setXsdObjectsNotPeb(List<Class> xsdObjectsNotPeb) {
        this.xsdObjectsNotPeb = xsdObjectsNotPeb;
    }

    public void setObjectsToImport(List<Object> objectsToImport) {
        this.objectsToImport = objectsToImport;
    }

    public void setAlreadyImportedObjects(Map<AbstractElement, IXmlDefaultElement> alreadyImportedObjects) {
        this.alreadyImportedObjects = alreadyImportedObjects;
    }

    /**
     * Setting a new scanner after construction does not re-run the subtype mapping done in the
     * constructor.
     */
    public void setReflections(Reflections reflections) {
        this.reflections = reflections;
    }

    public BimMappingService() {
        // Scans both packages so that XML implementation classes in either one are found.
        Collection<URL> urls = new ArrayList<>(ClasspathHelper.forPackage("com.quasara.peb.XmlElements"));
        urls.addAll(ClasspathHelper.forPackage("peb.bim"));
        reflections = new Reflections(new ConfigurationBuilder().addUrls(urls));
        // The order of these calls matters only for a class implementing more than one of these
        // interfaces; the last matching call wins.
        addSubClassesToMap(IXmlProject.class, Project.class);
        addSubClassesToMap(IXmlProjectInformation.class, ProjectInformation.class);
        addSubClassesToMap(IXmlBuilding.class, Building.class);
        addSubClassesToMap(IXmlPebUnit.class, FunctionalZone.class);
        addSubClassesToMap(IXmlProtectedVolume.class, ProtectedVolume.class);
        addSubClassesToMap(IXmlVentilationZone.class, VentilationZone.class);
        addSubClassesToMap(IXmlConstruction.class, Paroi.class);
        addSubClassesToMap(IXmlEnergeticSector.class, EnergeticSector.class);
        addSubClassesToMap(IXmlSpace.class, Space.class);
        addSubClassesToMap(IXmlFunctionalPart.class, FunctionalPart.class);

        // Plain mappings in which the XML property's value is taken directly as the attribute
        // value.
        xsdFieldToPEBAttribute.put("surface", ElementAttributes.AREA);
        xsdFieldToPEBAttribute.put("xsdVersion", ElementAttributesExtend.BIM_XSD_VERSION);
        xsdFieldToPEBAttribute.put("floorSurface", ElementAttributesExtend.FP_SURFACE_GROSS);
        xsdFieldToPEBAttribute.put("volume", ElementAttributes.VOLUME);
        xsdFieldToPEBAttribute.put("environmentType", ElementAttributes.PAROI_ENVIRONMENT);
        xsdFieldToPEBAttribute.put("uValue", ElementAttributes.U);

        xsdFieldToPEBAttribute.put("usageSurface", ElementAttributes.USAGE_SURFACE);
        xsdFieldToPEBAttribute.put("orientation", ElementAttributes.PHI);
        xsdFieldToPEBAttribute.put("slope", ElementAttributes.THETA);

        // Casts the element to FunctionalZone, so applying it to any other element type throws
        // ClassCastException. The condition accepts every object.
        xsdFieldToPEBAttributeWithFunction.add(new FieldToPEBAttributeWithFunctionAndCondition("totalSurface",f -> ((FunctionalZone)f).getFunctionalZoneArea(), o->true));

        // These content types get no model class, but getChildObjects still walks into them.
        xsdObjectsNotPeb.addAll(reflections.getSubTypesOf(IXmlEnergeticSectorContent.class));
    }

}
