/*
 * Imports version 2 BIM constructions into the PEB model by extending the shared import service
 * with v2-specific handling. importConstruction sends each construction down one of two paths. A
 * construction without a reference builds a new paroi and records the mapping to its parent. A
 * construction with a reference links the current object's functional part to the paroi mapped for
 * the referenced construction. Environment enum values met while mapping child objects are
 * converted through the v2 enum adapter.
 */
package com.quasara.peb.v2.service;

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
import com.quasara.peb.v2.adapter.BimEnumAdapterV2;
import com.quasara.peb.validation.IBimImportValidationService;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import peb.bim.v2.XmlConstruction;
import peb.bim.v2.XmlEnvironmentType;

public class BimImportServiceV2 extends AbstractBimImportService {

    private static final Logger log = LogManager.getLogger(BimImportServiceV2.class);

    /**
     * All collaborators are handed to the superclass; the enum adapter passed here must be a
     * BimEnumAdapterV2, because getChildObjectValue casts it to that class.
     */
    public BimImportServiceV2(IBimImportValidationService validationService, IBimFilterService bimFilterService,
                              IBimMappingService bimMappingService, IBimEnumAdapter bimEnumAdapter, IBimAddToPebParentFactory bimAddToParentFactory) {
        super(validationService, bimFilterService, bimMappingService, bimEnumAdapter, bimAddToParentFactory);
    }

    @Override
    public Object getChildObjectValue(Object childObject, MappingType mappingType) {
        // Environment enums need translating into model attributes; every other child value falls
        // through to the superclass mapping unchanged.
        if (childObject instanceof XmlEnvironmentType xmlValue) {
            return ((BimEnumAdapterV2) getBimEnumAdapter()).getEnvironmentAttribute(xmlValue);
        }

        return super.getChildObjectValue(childObject, mappingType);
    }

    @Override
    public void importConstruction(IXmlDefaultElement element, AbstractElement pebObject, AbstractElement pebParent) {
        XmlConstruction xmlConstruction = (XmlConstruction) element;
        if (xmlConstruction.getConstructionRef() != null) {
            importReferencedConstruction(xmlConstruction, pebObject);
        } else {
            // pebParent must be a Paroi here, and the element is saved against its parent only
            // when importNewConstruction returns true.
            if (importNewConstruction(xmlConstruction, pebObject, (Paroi) pebParent)) {
                getBimMappingService().saveImportedElement(element, pebParent);
            }
        }
    }

    @Override
    public void importReferencedConstruction(IXmlConstruction element, AbstractElement pebObject) {
        FunctionalPart functionalPart = getParoiFunctionalPartForPebObject(pebObject);
        // getIds returns an untyped Object, so it is checked to be a construction before it is
        // used as one.
        Object constructionRefObject = ((XmlConstruction) element).getConstructionRef().getIds();
        if (constructionRefObject instanceof XmlConstruction constructionRef) {
            Paroi paroiRef = getParoiFromMap(constructionRef);
            // No paroi is mapped yet for the referenced construction. If a functional-part link
            // already exists for it, the extra link goes to validateMoreThan2ConstructionLinks;
            // otherwise this functional part is recorded as its link.
            if (paroiRef == null) {
                if (getBimMappingService().getFunctionalPartLinks().get(constructionRef) != null) {
                    getValidationService().validateMoreThan2ConstructionLinks(constructionRef, pebObject);
                } else {
                    getBimMappingService().addFunctionalPartLink(constructionRef, functionalPart);
                }
            } else if (paroiRef.getVolumes().size() > 1) {
                getValidationService().validateMoreThan2ConstructionLinks(constructionRef, pebObject);
            } else {
                // The referenced paroi is added to this functional part, at the position from
                // getPosition, only when the environment check between this object and the
                // reference returns an empty error list.
                List<ValidationError> validationErrors = getValidationService().validateConstructionReferenceEnvironment(pebObject, constructionRef, paroiRef, getBimEnumAdapter().getEnvironmentAttribute(constructionRef));
                if (validationErrors.isEmpty()) {
                    getCoreServices().createOneParoi(functionalPart, paroiRef, getPosition(element, paroiRef));
                }
            }
        } else {
            // A reference pointing at anything other than a construction becomes a validation
            // error on this object rather than an exception.
            getValidationService().addValidationErrors(new ValidationError(pebObject, null, Messages.getError("bim.reference.not.construction")));
        }
    }
}
