/*
 * Derives a default production efficiency from a heat production system's generator type and
 * heat-pump kind, and setValue writes that default onto the system's attributes. setValue calls
 * getValue first and acts only when both the value and the generator type are present. Which
 * attribute is then written or cleared depends on the generator type, the DEFAULT_EFFICIENCY flag
 * and the heat-pump checks.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

public class DefaultRendementRefDataHeatProductionSystem extends AbstractDefaultRendementRefData<HeatProductionSystem> {


    @Override
    public Double getValue(HeatProductionSystem heatProductionSystem) {
        Double value = null;
        // Without a generator type the result stays null, even for heat pumps.
        if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null) {
            ElementAttributes genType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            // Boilers, hot-air units and the special generator share 0.73, and external heat
            // supply gets 0.97. Other types stay null unless a heat-pump branch below sets a
            // value.
            switch (genType) {

                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                case GENERATOR_TYPE_AIR_CHAUD:
                case GENERATOR_SPECIAL:
                    value = 0.73;
                    break;
                case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
                    value = 0.97;
                    break;

                default:
                    break;
            }
            // The electrical heat pump check runs after the switch and returns at once. Its value
            // therefore replaces any switch result and skips the absorption check.
            if (heatProductionSystem.isElectricalHeatPump()) {
                return getElectricalHeatPumpValue(heatProductionSystem);

            }
            if (heatProductionSystem.isGazAbsorptionHeatPump()) {
                ElementAttributes source = heatProductionSystem.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);
                ElementAttributes emission = heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);

                // Gives 0.5 only when both the heat source and the emission mode are one of the
                // listed air-based values. Any other pair, including missing attributes, gives
                // 0.8.
                if (((source == ElementAttributes.AIR_NEW_EXTERIEUR) || (source == ElementAttributes.AIR_REJECTED) || (source == ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW) )
                        && ((emission == ElementAttributes.INTERIEUR_AIR) || (emission == ElementAttributes.AIR_VENTILATION) || (emission == ElementAttributes.AIR_VENTILATION_AIR_RECYCLED))) {
                    value = 0.5;
                } else {
                    value = 0.8;
                }
            }
        }
        return value;
    }

    @Override
    public void setValue(HeatProductionSystem heatProductionSystem) {

        ElementAttributes genType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        Double value = getValue(heatProductionSystem);
        Boolean defaultEfficiency = heatProductionSystem.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
        if (value != null && genType != null) {
            switch (genType) {

                case GENERATOR_SPECIAL:
                    // library elements and their linked instances keep their own value
                    if (!((heatProductionSystem.isVL()) || (heatProductionSystem.getContexts().get(0).isLibraryDefinition()))) {
                        heatProductionSystem.setAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION, value);
                    }

                    break;
                case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
                    // The external-supply default goes to GENERATOR_NEQUIV_DH rather than
                    // RENDEMENT_PRODUCTION, and the renewable share is set to zero. When the flag
                    // is off, nothing is cleared here.
                    if (defaultEfficiency) {
                        heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH, value);
                        heatProductionSystem.setAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, 0.0);
                    }

                    break;

                default:
                    break;
            }

            // Heat pumps get the value when the default flag is set; otherwise any stored
            // production efficiency is cleared.
            if (heatProductionSystem.isElectricalHeatPump()) {
                if (defaultEfficiency) {
                    heatProductionSystem.setAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION, value);
                } else {
                    heatProductionSystem.clearAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION);
                }
            }
            if (heatProductionSystem.isGazAbsorptionHeatPump()) {
                if (defaultEfficiency) {
                    heatProductionSystem.setAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION, value);
                } else {
                    heatProductionSystem.clearAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION);
                }
            }


        }


    }

}
