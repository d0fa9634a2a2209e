/*
 * Turns a parsed BIM XML object tree into PEB model elements. importBuildings makes one Building
 * per XML building and hands it to importElements, which walks each child property. A child whose
 * class maps to a PEB class is instantiated, attached to the current parent and walked in turn; a
 * child of a listed non-PEB class is walked with the same parent; anything else becomes an
 * attribute or field value. The mapping service holds the state all steps share: the mapping
 * tables, the map of imported elements and the pending functional-part links. Subclasses decide
 * how constructions become parois.
 */
package com.quasara.peb.services;

import com.quasara.peb.BimPropertyObject;
import com.quasara.peb.FieldToPEBAttributeWithFunctionAndCondition;
import com.quasara.peb.MappingType;
import com.quasara.peb.XmlElements.IXmlBuilding;
import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.XmlElements.IXmlDefaultElement;
import com.quasara.peb.adapter.IBimEnumAdapter;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.factory.IBimAddToPebParentFactory;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationFindByBimId;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.ParoiEnvironmentClassifier;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.validation.IBimImportValidationService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.NonNull;

public abstract class AbstractBimImportService implements IBimImportService {

    private final IBimImportValidationService validationService;
    private final IBimFilterService bimFilterService;
    private final IBimMappingService bimMappingService;
    private final IBimEnumAdapter bimEnumAdapter;
    private final IBimAddToPebParentFactory bimAddToParentFactory;
    /**
     * Not final and not set by the constructor, so it stays null until setXmlToPebAdapter is
     * called.
     */
    private IBimXmlToPebAdapter xmlToPebAdapter;
    /**
     * Taken from the singleton facade once, when the instance is built.
     */
    private final CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

    @Override
    public void importElements(Object xmlObject, AbstractElement pebObject) {
        // A child of a listed non-PEB class is walked into, and then still goes through the
        // create-or-set choice below like every other property.
        List<BimPropertyObject> bimPropertyObjects = getBimMappingService().getChildObjects(xmlObject);
        for (BimPropertyObject bimPropertyObject : bimPropertyObjects) {
            Object childObject = bimPropertyObject.getChildObject();

            if (childObject != null) {
                // Listed classes act as transparent containers: their children land on the same
                // pebObject rather than on a new element.
                if (getBimMappingService().getXsdObjectsNotPeb().contains(childObject.getClass())) {
                    importElements(childObject, pebObject);
                }
            }

            // When the XML element was already imported, createNewInstanceAndAdd returns pebObject
            // itself, so the element's children are then written onto the current parent.
            if (isObjectToBeCreated(childObject)) {
                AbstractElement newElement = createNewInstanceAndAdd((IXmlDefaultElement) childObject, pebObject);
                importElements(childObject, newElement);
            } else {
                // Covers plain values, null children and XML elements whose class has no PEB
                // mapping.
                setFieldOrAttributeOnPebObject(pebObject, bimPropertyObject);
            }
        }
    }

    /**
     * Attaches the construction as a paroi of the functional part behind pebObject, then checks
     * its environment. Returns false only when the linked-construction check reports errors, by
     * which point the paroi is already attached to the first functional part.
     */
    protected boolean importNewConstruction(IXmlConstruction element, AbstractElement pebObject, Paroi paroi) {
        FunctionalPart functionalPart = getParoiFunctionalPartForPebObject(pebObject);
        createNewParoi(element, functionalPart, paroi);

        IBimImportValidationService validationService = getValidationService();
        // A non-null entry means the same construction is also claimed by another functional part.
        FunctionalPart otherFunctionalPart = getBimMappingService().getFunctionalPartLinks().get(element);
        // A linked construction has its environment checked, and recorded, by the reference check below.
        if (otherFunctionalPart == null) {
            // An unlinked construction is only checked; its outcome does not change the return
            // value.
            validationService.validateConstructionEnvironment(element, paroi, getBimEnumAdapter().getEnvironmentAttribute(element));
        } else {
            List<ValidationError> validationErrors = validationService.validateConstructionReferenceEnvironment(pebObject,
                    element, paroi, getBimEnumAdapter().getEnvironmentAttribute(element));

            if (!validationErrors.isEmpty()) {
                return false;
            } else {
                // With more than one volume already on the paroi, the link is only validated;
                // otherwise the same paroi is attached to the other functional part too and the
                // pending link is removed from the mapping service.
                if (paroi.getVolumes().size() > 1) {
                    validationService.validateMoreThan2ConstructionLinks(element, pebObject);
                } else {
                    createNewParoi(element, otherFunctionalPart, paroi);
                    getBimMappingService().removeFunctionalPartLink(element);
                }
            }
        }
        return true;
    }

    /**
     * Normalises XML values before they are stored: a BigDecimal becomes a double in both mapping
     * modes (0.35 gives 0.35d), and only function mappings also turn an XMLGregorianCalendar into
     * a java.util.Date. Any other value, null included, is returned as given.
     */
    protected Object getChildObjectValue(Object childObject, MappingType mappingType) {
        Object childObjectToReturn = childObject;
        switch (mappingType) {
            case NORMAL_MAPPING:
                if (childObject instanceof BigDecimal bigDecimal) {
                    childObjectToReturn = bigDecimal.doubleValue();
                }
                break;
            case FUNCTION_MAPPING:
                if (childObject instanceof XMLGregorianCalendar xmlGregorianCalendar) {
                    childObjectToReturn = xmlGregorianCalendar.toGregorianCalendar().getTime();
                }
                if (childObject instanceof BigDecimal bigDecimal) {
                    childObjectToReturn = bigDecimal.doubleValue();
                }
                break;
            default:
                // Nothing to do yet
        }

        return childObjectToReturn;
    }

    /**
     * Returns the new PEB element, or pebObject unchanged when the XML element is already in the
     * imported map. Constructions whose mapped class is a Paroi are left to the subclass's
     * importConstruction, which then does the attaching and recording; every other new element is
     * added to its parent by the factory and recorded against its XML source.
     */
    protected AbstractElement createNewInstanceAndAdd(IXmlDefaultElement element, AbstractElement pebObject) {
        AbstractElement abstractElement = pebObject;

        if (!isObjectAlreadyImported(element)) {
            try {
                @SuppressWarnings("rawtypes")
                Class newObjectClass = getBimMappingService().getXsdElementToPEB().get(element.getClass());
                // A failure in the lookup, the instantiation or this cast is turned into the
                // ValidationException below.
                abstractElement = (AbstractElement) ReflectionUtils.instantiateClassUsingDefaultConstructor(newObjectClass);
            } catch (Exception e) {
                throw new ValidationException(new ValidationError("New instance can not be created"));
            }
            if (abstractElement instanceof Paroi && element instanceof IXmlConstruction) {
                importConstruction(element, pebObject, abstractElement);
            } else {
                getBimAddToParentFactory().addItem(pebObject, abstractElement);
                getBimMappingService().saveImportedElement(element, abstractElement);
            }
        }

        return abstractElement;
    }

    protected abstract void importConstruction(IXmlDefaultElement element, AbstractElement pebObject, AbstractElement abstractElement);

    protected abstract void importReferencedConstruction(IXmlConstruction element, AbstractElement pebObject);

    /**
     * Writes one XML property onto the PEB object. A name in the direct field-to-attribute table
     * takes precedence over the function mappings; a name in neither table, or a null value,
     * leaves the object unchanged.
     */
    @SuppressWarnings("unchecked")
    protected void setFieldOrAttributeOnPebObject(AbstractElement pebObject, BimPropertyObject bimPropertyObject) {
        String fieldName = bimPropertyObject.getPropertyName();
        Object childObject = bimPropertyObject.getChildObject();
        if (getBimMappingService().getXsdFieldToPEBAttribute().containsKey(fieldName)) {
            IElementAttributes attribute = getBimMappingService().getXsdFieldToPEBAttribute().get(fieldName);
            Object value = getChildObjectValue(childObject, MappingType.NORMAL_MAPPING);
            // The filter can refuse the attribute, and can redirect it to another element, as it
            // does for U on a paroi.
            if (value != null && getBimFilterService().isAllowedForImport(pebObject, attribute)) {
                AbstractElement elementToSetAttributeOn = getBimFilterService().getElementToSetAttributeOn(pebObject, attribute);
                elementToSetAttributeOn.setAttribute(attribute, value, Source.BIM_IMPORT);
            }
        } else if (getBimMappingService().getXsdFieldToPEBAttributeWithFunction().stream().anyMatch(
                mapping -> mapping.getField().equals(fieldName))) {
            FieldToPEBAttributeWithFunctionAndCondition fieldToPEBAttributeWithFunctionAndCondition = getBimMappingService()
                    .findFieldToPEBAttribute(fieldName);
            // The mapping's condition is tested against the PEB object before its function is
            // applied.
            if (fieldToPEBAttributeWithFunctionAndCondition != null
                    && fieldToPEBAttributeWithFunctionAndCondition.getConditionToSetAttribute().test(pebObject)) {
                // The function's result names the target: an attribute key is set through
                // setAttribute, while a String is taken as a property name whose setter is found
                // reflectively. Any other kind of result leaves the value unset.
                Object apply = fieldToPEBAttributeWithFunctionAndCondition.getAttributeToSetFunction().apply(pebObject);
                Object value = getChildObjectValue(childObject, MappingType.FUNCTION_MAPPING);

                if (value != null) {
                    if (apply instanceof IElementAttributes attributeValue) {
                        pebObject.setAttribute(attributeValue, value, Source.BIM_IMPORT);
                    } else if (apply instanceof String stringValue) {
                        try {
                            Method setter = AttribTools.getSetter(pebObject.getClass(), stringValue, value);
                            setter.invoke(pebObject, value);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            getValidationService().addValidationErrors(
                                    new ValidationError(pebObject, fieldName, true, Messages.getError("bim.setting.field.error"),
                                            fieldName));
                        }
                    }
                }
            }
        }
    }

    protected void setParoiType(IXmlConstruction element, Paroi paroi) {
        paroi.setType(getBimEnumAdapter().getParoiType(element));
    }

    protected ParoiRole.Position getPosition(IXmlConstruction xmlConstruction, Paroi paroi) {
        return getBimEnumAdapter().getParoiPosition(xmlConstruction, paroi);
    }

    /**
     * Searches the map's values, so the test is by XML element, compared with equals, across every
     * element imported so far.
     */
    protected boolean isObjectAlreadyImported(IXmlDefaultElement element) {
        return getBimMappingService().getAlreadyImportedObjects().containsValue(element);
    }

    protected void createNewParoi(IXmlConstruction element, @NonNull FunctionalPart functionalPart, Paroi paroi) {
        setParoiType(element, paroi);
        ServicesFacade.getInstance().getCoreServices().createOneParoi(functionalPart, paroi, getPosition(element, paroi));
        getBimMappingService().saveImportedElement(element, paroi.getType());
    }

    /**
     * Only XML elements whose exact class has a PEB mapping are created; null and plain values
     * give false.
     */
    protected boolean isObjectToBeCreated(Object childObject) {
        if (childObject instanceof IXmlDefaultElement) {
            return getBimMappingService().getXsdElementToPEB().containsKey(childObject.getClass());
        }
        return false;
    }

    /**
     * Reverse lookup over the imported map: returns the first Paroi found for this construction,
     * skipping other element kinds recorded against it, or null when there is none.
     */
    protected Paroi getParoiFromMap(IXmlConstruction xmlConstruction) {
        Paroi foundParoi = null;
        for (Map.Entry<AbstractElement, IXmlDefaultElement> entry : getBimMappingService().getAlreadyImportedObjects().entrySet()) {
            if (!entry.getValue().equals(xmlConstruction)) {
                continue;
            }

            AbstractElement abstractElement = entry.getKey();
            if (abstractElement instanceof Paroi) {
                foundParoi = (Paroi) abstractElement;
                break;
            }
        }
        return foundParoi;
    }

    /**
     * An energetic sector without a functional part first gets a new empty one, so it always
     * yields one; a functional part yields itself; any other element yields null.
     */
    protected FunctionalPart getParoiFunctionalPartForPebObject(AbstractElement element) {
        FunctionalPart functionalPart = null;
        if (element instanceof EnergeticSector energeticSector) {
            if (energeticSector.getFunctionalPartReference() == null) {
                energeticSector.addFunctionalPart(new FunctionalPart());
            }
            functionalPart = energeticSector.getFunctionalPartReference();
        }
        if (element instanceof FunctionalPart) {
            functionalPart = (FunctionalPart) element;
        }
        return functionalPart;
    }

    @Override
    public void importBuildings(List<? extends IXmlBuilding> building) {
        for (IXmlBuilding xmlBuilding : building) {
            Building newBuilding = new Building();
            // Recording the building first puts its XML element in the imported map; the Building
            // itself is not attached to any parent here.
            getBimMappingService().saveImportedElement(xmlBuilding, newBuilding);
            importElements(xmlBuilding, newBuilding);
        }
    }

    @Override
    public void commonValidation() {
        // Checks the functional-part links still pending after the import.
        getValidationService().validateFunctionalPartLinks(getBimMappingService().getFunctionalPartLinks());
    }

    @Override
    public void updateParoiEnvironments() {
        // Each imported paroi whose stored environment is not among those the classifier allows
        // for it gets the first allowed one. A null environment is replaced too, unless the list
        // holds null, and an empty list makes get(0) throw IndexOutOfBoundsException.
        List<Paroi> importedElementsOfType = getBimMappingService().getImportedElementsOfType(Paroi.class);
        for (Paroi paroi : importedElementsOfType) {
            IElementAttributes environmentAttribute = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                    IElementAttributes.class);
            List<IElementAttributes> possibleEnvironments = ParoiEnvironmentClassifier.getPossibleEnvironments(paroi);
            if (!possibleEnvironments.contains(environmentAttribute)) {
                paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, possibleEnvironments.get(0));
            }
        }
    }

    @Override
    public void initAlreadyImportedEnvelopes() {
        // Copies values from elements of an earlier import that share a BIM id: the building's
        // construction-type attribute and each zone's class-type attribute. Zones are checked even
        // when their building had no earlier match.
        List<Building> importedElementsOfType = getBimMappingService().getImportedElementsOfType(Building.class);
        for (Building building : importedElementsOfType) {
            Building alreadyImportedBuilding = OperationFindByBimId.findElement(Building.class, building.getBimId());
            if (alreadyImportedBuilding != null) {
                IElementAttributes constructionTypeAttribute = alreadyImportedBuilding.getConstructionTypeAttribute();
                // The attribute key itself comes from the earlier building, so the value lands
                // under the same key it was stored with.
                building.setAttributeValue(constructionTypeAttribute, alreadyImportedBuilding.getAttributeValue(constructionTypeAttribute),
                        Source.BIM_IMPORT);
            }
            for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                FunctionalZone alreadyImportedFunctionalZone = OperationFindByBimId.findElement(FunctionalZone.class,
                        functionalZone.getBimId());
                if (alreadyImportedFunctionalZone != null) {
                    IElementAttributes functionalZoneClassTypeAttribute = alreadyImportedFunctionalZone.getFunctionalZoneClassTypeAttribute();
                    functionalZone.setAttributeValue(functionalZoneClassTypeAttribute,
                            alreadyImportedFunctionalZone.getAttributeValue(functionalZoneClassTypeAttribute), Source.BIM_IMPORT);
                    // The class type derived through translateFunctionnalZone is stored with
                    // ATTRIBUTE_DEPENDANCY as its source, while the copied value keeps BIM_IMPORT.
                    functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, functionalZone.translateFunctionnalZone(
                            alreadyImportedFunctionalZone.getAttributeValue(functionalZoneClassTypeAttribute, ElementAttributes.class)), Source.ATTRIBUTE_DEPENDANCY);
                }
            }
        }
    }

    public IBimImportValidationService getValidationService() {
        return validationService;
    }

    public IBimFilterService getBimFilterService() {
        return bimFilterService;
    }

    @Override
    public IBimMappingService getBimMappingService() {
        return bimMappingService;
    }

    @Override
    public IBimEnumAdapter getBimEnumAdapter() {
        return bimEnumAdapter;
    }

    public IBimAddToPebParentFactory getBimAddToParentFactory() {
        return bimAddToParentFactory;
    }

    public IBimXmlToPebAdapter getXmlToPebAdapter() {
        return xmlToPebAdapter;
    }

    public CoreServices getCoreServices() {
        return coreServices;
    }

    /**
     * The XML-to-PEB adapter is not a constructor argument and must be supplied later through its
     * setter.
     */
    public AbstractBimImportService(IBimImportValidationService validationService, IBimFilterService bimFilterService,
                                IBimMappingService bimMappingService, IBimEnumAdapter bimEnumAdapter, IBimAddToPebParentFactory bimAddToParentFactory) {
        this.validationService = validationService;
        this.bimFilterService = bimFilterService;
        this.bimMappingService = bimMappingService;
        this.bimEnumAdapter = bimEnumAdapter;
        this.bimAddToParentFactory = bimAddToParentFactory;
    }

    public void setXmlToPebAdapter(IBimXmlToPebAdapter xmlToPebAdapter) {
        this.xmlToPebAdapter = xmlToPebAdapter;
    }
}
