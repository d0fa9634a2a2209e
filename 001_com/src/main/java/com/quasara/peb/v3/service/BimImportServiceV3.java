/*
 * Adapts the BIM import to the v3 XML schema. Environment-type child values are translated by the
 * v3 enum adapter, and each construction is either created new or linked to a wall already
 * imported for a referenced construction. When the referenced construction has no mapped wall yet,
 * the functional part is recorded as a pending link in the mapping service, and a second request
 * for the same target is reported instead. An existing wall is linked only if it has at most one
 * volume and the environment checks return no errors. Problems are recorded in the validation
 * service rather than thrown.
 */
package com.quasara.peb.v3.service;

import com.quasara.peb.MappingType;
import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.XmlElements.IXmlDefaultElement;
import com.quasara.peb.adapter.IBimEnumAdapter;
import com.quasara.peb.factory.IBimAddToPebParentFactory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.services.AbstractBimImportService;
import com.quasara.peb.services.IBimFilterService;
import com.quasara.peb.services.IBimMappingService;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.v3.adapter.BimEnumAdapterV3;
import com.quasara.peb.validation.IBimImportValidationService;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import peb.bim.v3.XmlConstruction;
import peb.bim.v3.XmlEnvironmentType;

public class BimImportServiceV3 extends AbstractBimImportService {

    private static final Logger log = LogManager.getLogger(BimImportServiceV3.class);

    public BimImportServiceV3(IBimImportValidationService validationService, IBimFilterService bimFilterService, IBimMappingService bimMappingService, IBimEnumAdapter bimEnumAdapter, IBimAddToPebParentFactory bimAddToParentFactory) {
        super(validationService, bimFilterService, bimMappingService, bimEnumAdapter, bimAddToParentFactory);
    }

    @Override
    public Object getChildObjectValue(Object childObject, MappingType mappingType) {
        if(childObject instanceof XmlEnvironmentType) {
            return ((BimEnumAdapterV3) getBimEnumAdapter()).getEnvironmentAttribute((XmlEnvironmentType) childObject);
        }
        return super.getChildObjectValue(childObject, mappingType);
    }

    @Override
    public void importConstruction(IXmlDefaultElement element, AbstractElement pebObject, AbstractElement abstractElement) {
        XmlConstruction xmlConstruction = (XmlConstruction) element;
        if(xmlConstruction.getConstructionRef() != null) {
            importReferencedConstruction(xmlConstruction, pebObject);
        } else if(importNewConstruction(xmlConstruction, pebObject, (Paroi) abstractElement)) {
            getBimMappingService().saveImportedElement(element, abstractElement);
        }
    }

    @Override
    public void importReferencedConstruction(IXmlConstruction element, AbstractElement pebObject) {
        // getIds() returns a plain Object, so the pattern match below decides whether the
        // reference really points at a construction.
        Object object = ((XmlConstruction) element).getConstructionRef().getIds();
        if(object instanceof XmlConstruction xmlConstruction) {
            FunctionalPart functionalPart = getParoiFunctionalPartForPebObject(pebObject);
            // A null wall means the referenced construction has no Paroi mapped to it at this
            // point.
            Paroi foundParoi = getParoiFromMap(xmlConstruction);
            if(foundParoi == null) {
                // Only one pending link is kept per referenced construction; a second request for
                // the same target is reported as too many links instead of replacing the first.
                if(getBimMappingService().getFunctionalPartLinks().get(xmlConstruction) != null) {
                    getValidationService().validateMoreThan2ConstructionLinks(xmlConstruction, pebObject);
                } else {
                    getBimMappingService().addFunctionalPartLink(xmlConstruction, functionalPart);
                }
            } else if(foundParoi.getVolumes().size() > 1) {
                getValidationService().validateMoreThan2ConstructionLinks(xmlConstruction, pebObject);
            } else {
                List<ValidationError> validationErrors = getValidationService().validateConstructionReferenceEnvironment(pebObject, xmlConstruction, foundParoi, getBimEnumAdapter().getEnvironmentAttribute(xmlConstruction));
                // The returned errors are already recorded by the validation service, so an empty
                // list is the only signal needed to create the link.
                if (validationErrors.isEmpty()) {
                    getCoreServices().createOneParoi(functionalPart, foundParoi, getPosition(element, foundParoi));
                }
            }
        } else {
            // The reference resolved to something other than a construction; the error is attached
            // to the PEB object with no attribute.
            getValidationService().addValidationErrors(new ValidationError(pebObject, null, Messages.getError("bim.reference.not.construction")));
        }
    }
}
