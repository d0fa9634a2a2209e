/*
 * The mapping tables and import bookkeeping that BimMappingService implements: type and field
 * mappings, links from XML constructions to functional parts, walking of child properties, and the
 * record of imported elements.
 */
package com.quasara.peb.services;

import com.quasara.peb.BimPropertyObject;
import com.quasara.peb.FieldToPEBAttributeWithFunctionAndCondition;
import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.XmlElements.IXmlDefaultElement;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IBimMappingService {
    Map<String, IElementAttributes> getXsdFieldToPEBAttribute();
    List<Class> getXsdObjectsNotPeb();
    HashMap<Class<?>, Class<? extends AbstractElement>> getXsdElementToPEB();
    Set<FieldToPEBAttributeWithFunctionAndCondition> getXsdFieldToPEBAttributeWithFunction();
    Map<IXmlConstruction, FunctionalPart> getFunctionalPartLinks();
    /**
     * In BimMappingService, returns the part previously linked to the construction, or null if
     * there was none.
     */
    FunctionalPart addFunctionalPartLink(IXmlConstruction xmlConstruction, FunctionalPart element);
    FunctionalPart removeFunctionalPartLink(IXmlConstruction element);
    /**
     * Yields one entry per property, or one per list element.
     */
    List<BimPropertyObject> getChildObjects(Object xmlObject);
    Map<AbstractElement, IXmlDefaultElement> getAlreadyImportedObjects();
    /**
     * Also copies the XML name and id onto the element.
     */
    void saveImportedElement(IXmlDefaultElement xmlElement, AbstractElement element);
    <T extends AbstractElement> List<T> getImportedElementsOfType(Class<T> clazz);
    /**
     * Returns null when no computed mapping exists for the field.
     */
    FieldToPEBAttributeWithFunctionAndCondition findFieldToPEBAttribute(String fieldName);
}
