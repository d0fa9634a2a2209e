/*
 * Collects the validation problems of a BIM import into one list that lives as long as the
 * service, and checks whether a construction reference may be linked to an existing wall. The
 * environment check tests the requested environment against those the wall allows. The reference
 * check adds a comparison of the functional zones on both sides for the two adjacent-unit
 * environments. Every error produced is recorded in the shared list, and the reference check also
 * returns its errors so the caller can decide whether to link. Each leftover functional part link
 * is reported as a separate error.
 */
package com.quasara.peb.validation;

import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.util.ParoiEnvironmentClassifier;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BimImportValidationService implements IBimImportValidationService {

    /**
     * Mutable and only appended to; getValidationErrors hands out this same list.
     */
    private final List<ValidationError> validationErrors = new ArrayList<>();

    @Override
    public void addValidationErrors(ValidationError validationError){
        this.validationErrors.add(validationError);
    }

    @Override
    public List<ValidationError> validateConstructionReferenceEnvironment(AbstractElement object, IXmlConstruction reference, Paroi paroi, IElementAttributes environmentAttribute) {
        // Local list returned to the caller; it shadows the field of the same name.
        List<ValidationError> validationErrors = new ArrayList<>();
        ValidationError validationErrorEnvironment = validateConstructionEnvironment(reference, paroi, environmentAttribute);
        if(validationErrorEnvironment != null) {
            validationErrors.add(validationErrorEnvironment);
        }
        FunctionalPart functionalPartReference = getParoiFunctionalPartForPebObject(object);
        // The zone comparison needs a functional part for the requesting object and at least one
        // volume on the wall; otherwise only the environment check counts. Only the first volume's
        // functional part is compared.
        if (functionalPartReference != null && !paroi.getVolumes().isEmpty()) {
            Iterator<Volume> iterator = paroi.getVolumes().iterator();
            Volume next = iterator.next();
            FunctionalPart functionalPartParoi = next.getFunctionalPart();
            // Functional zones are compared by identity.
            boolean isEqualFZ = functionalPartParoi.getFunctionalZone() == functionalPartReference.getFunctionalZone();
            switch (environmentAttribute.getElementAttributes()) {
                // The same-unit environment requires matching zones, and the other-unit
                // environment requires different ones. For example, a reference from zone A to a
                // wall whose first volume lies in zone B fails the same-unit case and passes the
                // other-unit case.
                case PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB:
                    if (!isEqualFZ) {
                        validationErrors
                                .add(new ValidationError(functionalPartParoi, null, true, Messages.getError("bim.reference.not.created.not.in.same.unit", reference.getName()),
                                        environmentAttribute.getAttribLabel()));
                    }
                    break;
                case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
                    if (isEqualFZ) {
                        validationErrors
                                .add(new ValidationError(functionalPartParoi, null, true, Messages.getError("bim.reference.not.created.not.in.another.unit", reference.getName()),
                                        environmentAttribute.getAttribLabel()));
                    }
                    break;
                case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE:
                case PAROI_ENV_CAVE:
                case PAROI_ENV_VIDE_SANITAIRE:
                    validationErrors
                            .add(new ValidationError("not implemented yet"));
                    //TODO:implement
                    break;
                // Any environment not listed above blocks the link with an unsupported-environment
                // error.
                default:
                    validationErrors
                            .add(new ValidationError(functionalPartParoi, null, true, Messages.getError("bim.reference.not.created.env.not.supported", reference.getName()),
                                    environmentAttribute.getAttribLabel()));
                    break;
            }
        }
        // The environment error was already recorded by validateConstructionEnvironment, so it is
        // skipped here by identity to avoid adding it twice.
        if(!validationErrors.isEmpty()) {
            for (ValidationError validationError : validationErrors) {
                if (validationError != validationErrorEnvironment) {
                    addValidationErrors(validationError);
                }
            }
        }
        return validationErrors;
    }

    /**
     * An energetic sector yields its reference part, a functional part yields itself, and anything
     * else yields null.
     */
    private FunctionalPart getParoiFunctionalPartForPebObject(AbstractElement element) {
        FunctionalPart functionalPart = null;
        if (element instanceof EnergeticSector) {
            EnergeticSector energeticSector = (EnergeticSector) element;
            return energeticSector.getFunctionalPartReference();
        } else if (element instanceof FunctionalPart) {
            return (FunctionalPart) element;
        }
        return functionalPart;
    }

    @Override
    public ValidationError validateConstructionEnvironment(IXmlConstruction xmlConstruction, Paroi paroi, IElementAttributes environmentAttribute) {
        ValidationError validationError = null;
        // Membership is decided by the attribute's equals. The error is recorded before it is
        // returned, and null means the environment is allowed.
        List<IElementAttributes> possibleEnvironments = ParoiEnvironmentClassifier.getPossibleEnvironments(paroi);
        if(!possibleEnvironments.contains(environmentAttribute)){
            validationError = new ValidationError(paroi, null, true, Messages.getError("bim.environment.not.allowed", xmlConstruction.getName()),
                    environmentAttribute.getAttribLabel());
            addValidationErrors(validationError);
        }
        return validationError;
    }

    @Override
    public void validateFunctionalPartLinks(Map<IXmlConstruction, FunctionalPart> functionalPartLinks) {

        // Each entry still in the map counts as an unresolved construction reference and yields
        // one error built from the construction's name.
        if(!functionalPartLinks.isEmpty()){
            for (Map.Entry<IXmlConstruction, FunctionalPart> xmlConstructionFunctionalPartEntry : functionalPartLinks.entrySet()) {
                IXmlConstruction key = xmlConstructionFunctionalPartEntry.getKey();
                String name = key.getName();
                addValidationErrors(new ValidationError(null, null, true, name, Messages.getError("bim.reference.not.set")));

            }
        }
    }

    @Override
    public List<ValidationError> getValidationErrors() {
        // Returns the live list rather than a copy, so callers see later additions.
        return validationErrors;
    }
}
