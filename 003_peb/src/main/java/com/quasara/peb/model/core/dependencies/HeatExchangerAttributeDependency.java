/*
 * Decides which heat-exchanger attributes are shown, required or editable. All four managed
 * attributes start hidden. The regulation and bypass questions then follow the EPBD flag and
 * whether the MC2019 rules apply. Default efficiency follows library versus project use, the
 * PER2016 rules, the twin-coil answer and the RB case. No field is ever hidden.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.quasara.peb.model.attr.ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.AUTOMATIC_REGULATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATOR_BYPASS;

public class HeatExchangerAttributeDependency<U extends HeatExchanger> extends AttributeDependency<HeatExchanger> {

    public HeatExchangerAttributeDependency(HeatExchanger element, EditorContext... context) {
        super(element, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(HeatExchanger heatExchanger) {
        final HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();

        // Before MC2019 only EPBD exchangers get both questions, so a non-EPBD one keeps them
        // hidden. From MC2019 every exchanger gets them, with the bypass read-only for EPBD
        // exchangers.
        if (heatExchanger.isEPBD() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            visibilityMap.put(ElementAttributesExtend.AUTOMATIC_REGULATION, Visibility.VISIBLE_AND_MANDATORY);
            visibilityMap.put(ElementAttributesExtend.VENTILATOR_BYPASS, Visibility.VISIBLE_AND_MANDATORY);
        } else if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            visibilityMap.put(ElementAttributesExtend.AUTOMATIC_REGULATION, Visibility.VISIBLE_AND_MANDATORY);
            visibilityMap.put(ElementAttributesExtend.VENTILATOR_BYPASS, convertBooleanToVisibleAndMandatory_Editable(true, !heatExchanger.isEPBD()));
        }

        if(!this.isLibraryDefinition()) {

            if(VersionDependantValues.getInstance().isPER2016()) {
                // A missing twin-coil answer counts as false, so default efficiency is offered
                // until the box is ticked.
                final boolean Heating_TwinCoil_HeatPipeValue = this.entity.getAttributeValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, Boolean.class) != null
                    && this.entity.getAttributeValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, Boolean.class);

                // Twin-coil / heat-pipe checkbox only for non-EPBD exchangers
                if(!heatExchanger.isEPBD()) {
                    visibilityMap.put(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, Visibility.VISIBLE_AND_MANDATORY);
                }
                // Shown only when twin-coil/heat-pipe is not selected, and read-only for EPBD
                // exchangers.
                if(!Heating_TwinCoil_HeatPipeValue)
                    visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisible_Editable(true, !heatExchanger.isEPBD()));
            }
            else if (!this.entity.isRB() || !VersionDependantValues.getInstance().isRegulationRBCBefore2014()) {
                // Outside PER2016 it is always required, except for an RB entity under the RBC
                // rules before 2014, where it stays hidden.
                visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, Visibility.VISIBLE_AND_MANDATORY);
            }
        } else {
            // In the library only EPBD exchangers show default efficiency, and always read-only.
            if(heatExchanger.isEPBD()) visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisible_Editable(true, false) );
        }

        return visibilityMap;
    }

    private HashMap<IElementAttributes, Visibility> hideAll() {

        // These four keys cover every attribute written above, so each starts hidden.
        final List<IElementAttributes> allAttributes = new ArrayList<>(Arrays.asList(AUTOMATIC_REGULATION, VENTILATOR_BYPASS, HEATING_RECOVERY_TWINCOIL_HEATPIPE, ElementAttributes.DEFAULT_EFFICIENCY));

        return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(HeatExchanger element) {
        return new HashMap<>(); // No hiding for heat exchanger fields
    }

}
