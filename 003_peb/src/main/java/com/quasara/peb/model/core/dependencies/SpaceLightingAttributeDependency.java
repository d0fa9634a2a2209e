/*
 * Sets which lighting attributes of a space the editor shows and whether they can be edited.
 * hideAll first marks the four managed keys hidden and not editable. constructVisibilityMapKeys
 * then overwrites L_DIRECT and LRMR, depending on whether the space light is fully detailed. The
 * two daylight settings appear only under PEN2017 when a daylight opening is set.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class SpaceLightingAttributeDependency<U extends SpaceLighting> extends AttributeDependency<SpaceLighting> {

    public SpaceLightingAttributeDependency(SpaceLighting entity,
            EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(SpaceLighting element) {
        HashMap<IElementAttributes, Visibility> res = new HashMap<IElementAttributes, Visibility>();
        hideAll(res);
        // When the space light is not fully detailed, both values are displayed but locked.
        if (!SpaceServices.isFullDetailledSpaceLight(entity)) {
            res.put(ElementAttributes.L_DIRECT, convertBooleanToVisibleAndMandatory_Editable(true, false));
            res.put(ElementAttributes.LRMR, convertBooleanToVisibleAndMandatory_Editable(true, false));
        } else {
            // In the detailed case, L_DIRECT is editable except for RB and RW. LRMR keeps its
            // hidden entry unless the next test passes.
            res.put(ElementAttributes.L_DIRECT, convertBooleanToVisibleAndMandatory_Editable(true, !entity.isRB() && !entity.isRW()));
            // LRMR appears only for VL, and only once L_DIRECT is true on the element.
            if (entity.isVL() && entity.getAttributeBooleanValue(ElementAttributes.L_DIRECT)) {
                res.put(ElementAttributes.LRMR, Visibility.VISIBLE_AND_MANDATORY);
            }
        }
        // Uses the plain visible conversion, unlike every other entry in this class.
        if (VersionDependantValues.getInstance().isPEN2017() && entity.getAttributeBooleanValue(ElementAttributesExtend.DAYLIGHT_OPENING)) {
            res.put(ElementAttributesExtend.DAYLIGHT_SETTING_ARTIFICIAL, convertBooleanToVisible(true));
            res.put(ElementAttributesExtend.DAYLIGHT_SETTING, convertBooleanToVisible(true));
        }
        return res;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(SpaceLighting element) {
        Map<String,Visibility> res = new HashMap<String, Visibility>();

        return res;
    }

    /**
     * Writes hidden, non-editable entries for the four keys into the caller's map in place. Any
     * later put replaces them.
     */
    public void hideAll(HashMap<IElementAttributes, Visibility> res) {
        IElementAttributes[] allAttr = new IElementAttributes[] {
                ElementAttributes.L_DIRECT, ElementAttributes.LRMR, ElementAttributesExtend.DAYLIGHT_SETTING_ARTIFICIAL,
                ElementAttributesExtend.DAYLIGHT_SETTING
        };
        for (IElementAttributes attr : allAttr) {
            res.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
        }
    }
}
