/*
 * Reacts to attribute changes on a FunctionalPart that belongs to the project. The ventilation add
 * flags refresh the additional ventilation attributes for the changed key. A function change
 * refreshes all of them, may remove kitchen parts, resets default lighting power and regenerates
 * the energetic sector's systems. Parts outside the project skip everything, including the base
 * Hook's afterSet.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.ref.LightingRefData;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;

public class FunctionalPartHook extends Hook<FunctionalPart> {

    @Override
    public void afterSet(FunctionalPart functionalPart, IElementAttributes key, Object value, Source source) {
        if (!functionalPart.isOutsideOfProject()) {
            switch (key.getElementAttributesExtend()) {
                case VENTILATION_ADD_NATURAL_DAY:
                case VENTILATION_ADD_NATURAL_NIGHT:
                case VENTILATION_ADD_MECA_DAY:
                case VENTILATION_ADD_MECA_NIGHT:
                    // Only the changed key is passed, so just its related attributes are
                    // refreshed.
                    functionalPart.getService().updateAdditionalVentilationAttributes(key);
                    break;
                case FP_FUNCTION:
                    functionalPart.getService().updateAdditionalVentilationAttributes();
                    // Choosing kitchen removes every part whose function is already kitchen from
                    // each Zone that getAllElement returns for the functional zone.
                    if (value == ElementAttributesExtend.FP_FUNCTION_KITCHEN) {
                        for (Zone mealZone : AbstractElementUtil.getAllElement(functionalPart.getFunctionalZone(), Zone.class)) {
                            // A copy is iterated so that removing parts from the zone cannot
                            // disturb the loop.
                            for (FunctionalPart fp : new ArrayList<>(mealZone.getFunctionalParts())) {
                                if (fp.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_KITCHEN) {
                                    mealZone.remove(fp);
                                }
                            }
                        }
                    }
                    final InstallationsLighting installationsLighting = functionalPart.getInstallation(InstallationsLighting.class);
                    // Lighting is reset only when its installed power uses default values, and the
                    // specific power then follows the new function.
                    if (installationsLighting != null && installationsLighting.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES) {
                        installationsLighting.setAttributeValue(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING, LightingRefData.getDefaultValue(functionalPart));
                        installationsLighting.setAttributeValue(ElementAttributesExtend.AUXILIARY_VARIABLE, 500d);
                    }
                    // Après un changement de la fonction, on régénère les systèmes du secteur énergétique
                    SystemFactory.generateSystemsForEnveloppe(functionalPart.getEnergeticSector(), true);
                    // After the systems are rebuilt, the links to other functional parts are
                    // emptied.
                    functionalPart.getLinkedFunctionalParts().clear();
                    break;
            }
            // Runs for every key, including the keys the switch ignores.
            super.afterSet(functionalPart, key, value, source);
        }
    }
}
