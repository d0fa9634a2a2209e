/*
 * Decides whether a heat production system is an on-site cogeneration unit by comparing its
 * GENERATOR_TYPE attribute; a missing type yields false.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

public class CogenerationService {

    public static boolean isCogeneration(HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        return generatorType != null && generatorType == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE;
    }

}
