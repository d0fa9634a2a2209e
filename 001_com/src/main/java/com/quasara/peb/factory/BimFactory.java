/*
 * Eagerly created singleton that builds the version-specific BIM import pipeline. For V2 and V3 it
 * assembles an import service from a new validation service, filter service, mapping service and
 * add-to-parent factory plus the version's enum adapter. It wraps that service in a
 * BimXMLToPebAdapter and also supplies the container validator and the ObjectFactory class for
 * each version. Any other version throws ValidationException with the key
 * bim.version.not.supported, and a null version makes the switch throw NullPointerException.
 */
package com.quasara.peb.factory;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.BimXMLToPebAdapter;
import com.quasara.peb.adapter.IBimEnumAdapter;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.versionning.BimVersion;
import com.quasara.peb.services.AbstractBimImportService;
import com.quasara.peb.services.BimFilterService;
import com.quasara.peb.services.BimMappingService;
import com.quasara.peb.services.IBimFilterService;
import com.quasara.peb.services.IBimImportService;
import com.quasara.peb.services.IBimMappingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.v2.adapter.BimEnumAdapterV2;
import com.quasara.peb.v2.service.BimImportServiceV2;
import com.quasara.peb.v3.adapter.BimEnumAdapterV3;
import com.quasara.peb.v3.service.BimImportServiceV3;
import com.quasara.peb.validation.AbstractBimContainerValidator;
import com.quasara.peb.validation.BimContainerValidator;
import com.quasara.peb.validation.BimImportValidationService;
import com.quasara.peb.validation.IBimImportValidationService;

import peb.bim.v2.ObjectFactory;

/**
 * API to new version of BIM model like V2 or V3  (Tightly dependency across bim v2 classes
 */
public class BimFactory {

    /**
     * Created when the class initialises; the private constructor leaves getInstance() as the only
     * way to obtain a BimFactory.
     */
    private final static BimFactory instance = new BimFactory();

    private BimFactory() {
    }

    public IBimXmlToPebAdapter getBimXmlToPebAdapter(Project project, IXmlProject xmlProject, boolean isNewProject, BimVersion bimVersion) {
        // The adapter reports the errors of the validation service its import service records into.
        AbstractBimImportService bimImportService = (AbstractBimImportService) getBimImportService(bimVersion);
        // Arguments follow the adapter's field order: project, XML project, new-project flag,
        // import service, validation service, version.
        return new BimXMLToPebAdapter(project, xmlProject, isNewProject, bimImportService,
                bimImportService.getValidationService(), bimVersion);
    }

    public IBimImportService getBimImportService(BimVersion bimVersion) {

        // The helpers run before the switch, so an unsupported version already throws in
        // getBimImportValidationService. Each call creates new validation, filter, mapping and
        // add-to-parent instances, so import services built by separate calls do not share those
        // four.
        IBimImportValidationService bimImportValidationService = getBimImportValidationService(bimVersion);
        IBimFilterService bimFilterService = getBimFilterService(bimVersion);
        IBimMappingService bimMappingService = getBimMappingService(bimVersion);
        IBimEnumAdapter bimEnumAdapter = getBimEnumAdapter(bimVersion);
        IBimAddToPebParentFactory bimAddToParentFactory = getBimAddToParentFactory(bimVersion);

        AbstractBimImportService service;
        // V2 and V3 get different import-service classes, built from the same five collaborators.
        switch (bimVersion) {
            case V2:
                service = new BimImportServiceV2(bimImportValidationService, bimFilterService, bimMappingService,
                        bimEnumAdapter, bimAddToParentFactory);
                break;
            case V3:
                service = new BimImportServiceV3(bimImportValidationService, bimFilterService, bimMappingService,
                        bimEnumAdapter, bimAddToParentFactory);
                break;
            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
        return service;
    }

    private IBimMappingService getBimMappingService(BimVersion bimVersion) {

        switch (bimVersion) {
            case V2:
            case V3:
                // Both versions use one mapping implementation; only the enum adapter and the
                // import service class vary by version.
                return new BimMappingService();

            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }

    public IBimImportValidationService getBimImportValidationService(BimVersion bimVersion) {

        switch (bimVersion) {
            case V2:
            case V3:
                return new BimImportValidationService();

            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }

    public IBimFilterService getBimFilterService(BimVersion bimVersion) {

        switch (bimVersion) {
            case V2:
            case V3:
                return new BimFilterService();
            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }

    public IBimEnumAdapter getBimEnumAdapter(BimVersion bimVersion) {
        switch (bimVersion) {
            case V2:
                // Unlike the other helpers, the enum adapter comes from each version class's
                // getInstance() rather than from a new object per call.
                return BimEnumAdapterV2.getInstance();
            case V3:
                return BimEnumAdapterV3.getInstance();
            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }

    private IBimAddToPebParentFactory getBimAddToParentFactory(BimVersion bimVersion) {
        switch (bimVersion) {
            case V2:
            case V3:
                return new BimAbstractFactoryPeb();
            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }

    public AbstractBimContainerValidator getBimValidator(BimVersion bimVersion, AbstractElement project, IBimXmlToPebAdapter xmlToPebAdapter) {

        switch (bimVersion) {
            case V2:
            case V3:
                // Both versions use BimContainerValidator over the given project element and the
                // adapter.
                return new BimContainerValidator(project, xmlToPebAdapter);
            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
    }


    public Class getObjectFactoryClass(BimVersion bimVersion) {

        // Returns the raw Class of the ObjectFactory in package peb.bim.v2 or peb.bim.v3. V2's
        // class is imported while V3's is fully qualified, because both share the simple name
        // ObjectFactory.
        Class clazz;
        switch (bimVersion) {
            case V2:
                clazz = ObjectFactory.class;
                break;
            case V3:
                clazz = peb.bim.v3.ObjectFactory.class;
                break;
            default:
                throw new ValidationException(new ValidationError("bim.version.not.supported"));
        }
        return clazz;
    }

    public static BimFactory getInstance() {
        return instance;
    }
}
