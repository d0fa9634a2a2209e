/*
 * Decides which lighting-installation attributes the editor shows, based only on how the installed
 * power is determined. The key map holds two entries, both derived from one mode attribute, and
 * the field map is always empty. Specific power and the auxiliary variable appear in either of the
 * two known modes and get a separate flag for direct entry.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationsLighting;

import java.util.HashMap;
import java.util.Map;

public class InstallationsLightingAttributeDependency<U extends InstallationsLighting> extends AttributeDependency<InstallationsLighting> {

    protected InstallationsLightingAttributeDependency(InstallationsLighting element, EditorContext... context) {
        super(element, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(InstallationsLighting element) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

        // Both flags read the same attribute and compare by reference, so at most one is true; any
        // other mode or a null value leaves both false.
        boolean modeDeterminationIsIntroDirecte = element.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015)==ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE;
        boolean modeDeterminationIsDefautValues = element.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015)==ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES;
        // For default values the call receives true and false, for direct entry true and true, and
        // otherwise false and false; the auxiliary variable below gets the same pair.
        visibilityMap.put(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING, convertBooleanToVisibleAndMandatory_Editable(modeDeterminationIsIntroDirecte||modeDeterminationIsDefautValues, modeDeterminationIsIntroDirecte));
        visibilityMap.put(ElementAttributesExtend.AUXILIARY_VARIABLE, convertBooleanToVisibleAndMandatory_Editable(modeDeterminationIsIntroDirecte||modeDeterminationIsDefautValues, modeDeterminationIsIntroDirecte));
        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(InstallationsLighting element) {
        return new HashMap<String, Visibility>();
    }

}
