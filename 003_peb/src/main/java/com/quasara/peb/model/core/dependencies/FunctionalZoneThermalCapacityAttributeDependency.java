/*
 * Decides which thermal-capacity attributes of a functional zone are shown, based on the MC2019
 * version switch and the zone's calculation type. All three keys start hidden and non-editable.
 * Then either the construction-type questions or the Cm value are shown. No field-level entries
 * are ever produced.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class FunctionalZoneThermalCapacityAttributeDependency extends AttributeDependency<FunctionalZoneThermalCapacity> {

    public FunctionalZoneThermalCapacityAttributeDependency(FunctionalZoneThermalCapacity functionalZoneThermalCapacity, EditorContext[] contexts) {
        super(functionalZoneThermalCapacity, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(FunctionalZoneThermalCapacity element) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();
        
        hideAll(visibilityMap);
        
        // Before MC2019 the construction type is always asked. From MC2019 on it is asked only for
        // the simplified calculation, the detailed calculation asks for Cm instead, and any other
        // calculation type shows none of the three keys.
        if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019() || (VersionDependantValues.getInstance().isEqualOrAfterMC2019()
    && entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.SIMPLIFIED_CALCUL)) {
            visibilityMap.put(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
            // The same-construction question is asked only with several sectors: two sectors show
            // it, one does not.
            if(entity.getEnergeticSectorsThermalCapacity().size() > 1) {
                visibilityMap.put(ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE, Visibility.VISIBLE_AND_MANDATORY);

    }
        }
        if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()
                && entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL) {
            visibilityMap.put(ElementAttributesExtend.FUNCTIONALZONE_Cm, Visibility.VISIBLE_AND_MANDATORY);
        }
        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(FunctionalZoneThermalCapacity element) {
        // The zone has no field-level visibility rules, so the map is always empty.
        return new HashMap<String, Visibility>();
    }

    /**
     * Puts each key this class may show with both visibility arguments false, so the later puts
     * override only the keys they show.
     */
    public void hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
        IElementAttributes[] allAttr = new IElementAttributes[] { 
                ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, 
                ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE,
                ElementAttributesExtend.FUNCTIONALZONE_Cm
        };
        
        for(IElementAttributes attr : allAttr) {
            visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
        }
    }
}
