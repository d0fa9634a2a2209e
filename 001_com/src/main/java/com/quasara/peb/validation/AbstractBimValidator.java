package com.quasara.peb.validation;

import com.quasara.peb.FieldToPEBAttributeWithFunctionAndCondition;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.services.IBimMappingService;
import com.quasara.peb.util.Messages;

/**
 * Base for validators that report on imported PEB elements. BIM field names are resolved to PEB
 * attributes through the adapter's mapping service.
 */
public abstract class AbstractBimValidator<T> extends AbstractValidator<T> {

    private final IBimXmlToPebAdapter adapter;


    public AbstractBimValidator(IBimXmlToPebAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Diese Methode dient zum validieren eines BIM-Elements. Sie fügt einen Fehler an das bestimme Bim-Element an, welches
     * über den {@link com.quasara.peb.services.IBimMappingService} auf das erstellte PEB-Element referenziert.
     *
     * @param element     Bim-Element, welches gewarnt werden muss
     * @param bimFieldName Bim-Attribut, welches einen Fehler aufweist
     * @param errorKey Key des Fehlers, welche in messages gefunden werden soll, eventuell Parameter per \{0\}
     * @param errors Errors, welches für die Validierung verwendet wird
     */
    protected void rejectValueOfBimElement(AbstractElement element , String bimFieldName, String errorKey, IErrors errors) {
        IBimMappingService bimMappingService = adapter.getBimImportService().getBimMappingService();

        // Direct XSD field mappings are tried first, then function-based mappings. A field with
        // neither mapping is only logged, and the user sees no error.
        if(bimMappingService.getXsdFieldToPEBAttribute().containsKey(bimFieldName)){
            IElementAttributes attributes = bimMappingService.getXsdFieldToPEBAttribute().get(bimFieldName);
            errors.extendedRejectValue(attributes, "errors", Messages.getError(errorKey), element);
        } else {
            FieldToPEBAttributeWithFunctionAndCondition fieldToPEBAttribute = adapter.getBimImportService().getBimMappingService().findFieldToPEBAttribute(bimFieldName);
            if(fieldToPEBAttribute == null) {
                log.error("Field :'{}' is not mapped for BIM so no validation shown", bimFieldName);
            } else if (fieldToPEBAttribute.getConditionToSetAttribute().test(element)) {
                // The mapping result may be an attribute or a string field path. Any other result,
                // including null, adds no error.
                Object apply = fieldToPEBAttribute.getAttributeToSetFunction().apply(element);
                if(apply instanceof IElementAttributes) {
                    errors.extendedRejectValue((IElementAttributes)apply, "errors", Messages.getError(errorKey), element);
                } else if(apply instanceof String) {
                    errors.extendedRejectValue((String) apply, "errors", Messages.getError(errorKey), element);
                }
            } else {
                // Split camel case field name into lower-case words joined by "-"
                String[] split = bimFieldName.split("(?=\\p{Lu})");
                // This branch runs when the mapping's condition rejects the element, so the field
                // name itself becomes the prefix. For example, "wallThickness" or "WallThickness"
                // becomes "wall-thickness".
                StringBuilder field = new StringBuilder();
                if (split.length > 0) {
                    if (split.length > 1) {
                        boolean first = true;
                        for (String s : split) {
                            if (!first) {
                                field.append("-");
                            }
                            field.append(s.toLowerCase());
                            first = false;
                        }
                    } else {
                        field.append(split[0].toLowerCase());
                    }
                }
                errors.extendedRejectValue("", "errors", field + " : " + Messages.getError(errorKey), element);
            }
        }
    }

    /**
     * Diese Methode dient zum validieren eines BIM-Elements. Sie fügt einen Fehler an das bestimme Bim-Element an, sofern
     * dieses in den bereits importierten Objekten des Adapters enthalten ist.
     * Mit dieser Methode kann direkt das IElementAttributes verwendet werden
     *
     * @param element     Bim-Element, welches gewarnt werden muss
     * @param attribute Bim-Attribut, welches einen Fehler aufweist
     * @param errorKey Key des Fehlers, welche in messages gefunden werden soll, eventuell Parameter per \{0\}
     * @param errors Errors, welches für die Validierung verwendet wird
     */
    protected void rejectValueOfBimElement(AbstractElement element , IElementAttributes attribute, String errorKey, IErrors errors) {
        // Only elements the adapter has imported are flagged. Other elements are logged, and the
        // user sees no error.
        if(adapter.getAlreadyImportedObjects().containsKey(element)) {
            errors.extendedRejectValue(attribute, "errors", Messages.getError(errorKey), element);
        } else {
            log.error("Element :'{}' has no linked bim-element", element);
        }
    }

    public IBimXmlToPebAdapter getAdapter() {
        return adapter;
    }
}
