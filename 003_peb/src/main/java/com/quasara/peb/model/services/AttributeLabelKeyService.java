/*
 * Singleton that picks the message key for an attribute's label from the element's type and its
 * eco-design state. getLabelKey first switches on the key's primary enum for GENERATOR_N30, then
 * on its extended enum for RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, and returns null when
 * neither switch yields a key.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

public class AttributeLabelKeyService {

    /**
     * Created eagerly at class load; the private constructor keeps this as the only instance.
     */
    private static final AttributeLabelKeyService instance = new AttributeLabelKeyService();

    private AttributeLabelKeyService() {
    }

    public static AttributeLabelKeyService getInstance() {
        return instance;
    }

    public String getLabelKey(Object element, IElementAttributes key) {
        // A null result from getElementAttributes would make this switch throw
        // NullPointerException.
        switch (key.getElementAttributes()) {
            case GENERATOR_N30:
                if (element instanceof HeatProductionSystem) {
                    EcoDesignService ecoDesignService = ((HeatProductionSystem) element).getEcoDesignService();
                    // The eco-design suffix applies when either the ECS or the heating system is
                    // under regulation; for example, heating under regulation with exception
                    // HEATING_NO_EXCEPTION_2015_1189 gives the name plus
                    // ".EcoDesignSolidFuel2021", and any other exception gives ".EcoDesign".
                    if (ecoDesignService.isECSUnderEcoDesignRegulation() || ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
                        if (ecoDesignService.getHeatEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.HEATING_NO_EXCEPTION_2015_1189) {
                            return ElementAttributes.GENERATOR_N30.getName() + ".EcoDesignSolidFuel2021";
                        }
                        return ElementAttributes.GENERATOR_N30.getName() + ".EcoDesign";
                    } else {
                        return ElementAttributes.GENERATOR_N30.getName();
                    }

                } else if (element instanceof ET_HeatProductionSystem) {
                    // The ET variant checks no exception and only chooses between ".ET.EcoDesign"
                    // and ".ET".
                    GeneratorEcoDesignService ecoDesignService = ((ET_HeatProductionSystem) element).getEcoDesignService();
                    if (ecoDesignService.isECSUnderEcoDesignRegulation() || ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
                        return ElementAttributes.GENERATOR_N30.getName() + ".ET.EcoDesign";
                    } else {
                        return ElementAttributes.GENERATOR_N30.getName() + ".ET";
                    }
                }
                // Other element types with GENERATOR_N30 fall through to the second switch.
                break;
            default:
                break;
        }

        // Reached for any key the first switch did not resolve.
        switch (key.getElementAttributesExtend()) {
            case RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY:
                if (element instanceof DocumentElements) {
                    DocumentElementsService documentElementsService = ((DocumentElements) element).getService();
                    return documentElementsService.getLabelKeyForRenovationIsAboutParkingorElectricityField();
                }
                break;
            default:
                break;
        }
        // null when no case matched the key and element type.
        return null;
    }

}
