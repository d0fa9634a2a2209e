/*
 * Builds, for a solar panel, the map that tells the editor which attributes to show and require.
 * PHI is always visible and mandatory. The collector type and the four "known" flags appear only
 * when the panel sits in a SolarEnergySystem and the PERPEN 2018 text applies. Each matching value
 * also needs its own known flag set on the panel. No string-keyed field visibilities are produced.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class SolarPanelAttributeDependency<T extends SolarPanel> extends AttributeDependency<SolarPanel> {

    protected SolarPanelAttributeDependency(SolarPanel entity,
            EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(SolarPanel element) {
        HashMap<IElementAttributes, Visibility> res = new HashMap<IElementAttributes, Visibility>();
        hideAll(res);
        // Finds the enclosing SolarEnergySystem through the panel's context holders. When there is
        // none this is null, which hides every collector question below.
        SolarEnergySystem parentSystem = element.getOneContextHolder(SolarEnergySystem.class);
        // Both conditions must hold. For example, a panel inside a system under any other text
        // still shows only PHI.
        boolean showCollectorType = parentSystem != null && VersionDependantValues.getInstance().isTextPERPEN2018();
        res.put(ElementAttributes.PHI, convertBooleanToVisibleAndMandatory(true));
        res.put(ElementAttributesExtend.COLLECTOR_TYPE, convertBooleanToVisibleAndMandatory(showCollectorType));
        res.put(ElementAttributesExtend.PANEL_RENDEMENT_KNOWN, convertBooleanToVisibleAndMandatory(showCollectorType));
        // Each value entry also requires its known flag to be true on the panel. When
        // showCollectorType is false the flag is never read, because && short-circuits.
        res.put(ElementAttributesExtend.PANEL_RENDEMENT, convertBooleanToVisibleAndMandatory(showCollectorType
                && element.getAttributeBooleanValue(ElementAttributesExtend.PANEL_RENDEMENT_KNOWN)));
        res.put(ElementAttributesExtend.PANEL_COEFFICIENT_A1_KNOWN, convertBooleanToVisibleAndMandatory(showCollectorType));
        res.put(ElementAttributesExtend.PANEL_COEFFICIENT_A1, convertBooleanToVisibleAndMandatory(showCollectorType
                && element.getAttributeBooleanValue(ElementAttributesExtend.PANEL_COEFFICIENT_A1_KNOWN)));
        res.put(ElementAttributesExtend.PANEL_COEFFICIENT_A2_KNOWN, convertBooleanToVisibleAndMandatory(showCollectorType));
        res.put(ElementAttributesExtend.PANEL_COEFFICIENT_A2, convertBooleanToVisibleAndMandatory(showCollectorType
                && element.getAttributeBooleanValue(ElementAttributesExtend.PANEL_COEFFICIENT_A2_KNOWN)));
        res.put(ElementAttributesExtend.PANEL_COEFFICIENT_IAM_KNOWN, convertBooleanToVisibleAndMandatory(showCollectorType));
        res.put(ElementAttributesExtend.PANEL_COEFFICIENT_IAM, convertBooleanToVisibleAndMandatory(showCollectorType
                && element.getAttributeBooleanValue(ElementAttributesExtend.PANEL_COEFFICIENT_IAM_KNOWN)));
        return res;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(SolarPanel element) {
        // No string-keyed fields depend on panel state, so an empty map is returned.
        return new HashMap<String, Visibility>();
    }

    /**
     * Passes hideAllKeys an empty attribute array, so the explicit puts in
     * constructVisibilityMapKeys decide every attribute this class sets.
     */
    public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes, Visibility> res) {
        IElementAttributes[] allAttr = new IElementAttributes[] {};
        return hideAllKeys(res, allAttr);
    }

}
