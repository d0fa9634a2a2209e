/*
 * Decides, for a space, which occupation, smoking, utilization, surface, usage-type and renovation
 * attributes the editor shows and requires. Every listed key starts hidden through hideAll, and
 * constructVisibilityMapKeys then overwrites entries based on the space's kind and its utilization
 * class and type. The occupation and smoking entries may be written twice: first from the combined
 * flag, then again in the non-residential branch, and the later put wins. Field visibilities are
 * always an empty map.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.HashMap;
import java.util.Map;

public class SpaceAttributeDependency<U extends Space> extends AttributeDependency<Space> {

    public SpaceAttributeDependency(Space entity,
            EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Space space) {
        // Starts from a map where all eight keys are hidden, so any key not overwritten below
        // stays hidden.
        Map<IElementAttributes, Visibility> visibilityMap = hideAll();
        ElementAttributes attr;

        // True for industrial or non-residential spaces, and for residential ones flagged to be
        // treated as non-residential. A plain residential space gets false.
        final boolean showBigWindows = space.isIndustrial() || space.isNonResidential() || (space.isResidential() && space.shouldBeTreatedAsNonResidentialSpace());
        ElementAttributes volUtilClass = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
        ElementAttributes volUtilType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);

        // The occupation and smoking questions need a class other than special or non-human, and
        // not the pair class AUTRE with type AUTRE_RESIDUEL. For example, class AUTRE with any
        // other type passes. A null class also passes here, unlike in the check further down.
        final boolean showBigWindowsAndSmokeQuestion = showBigWindows && volUtilClass != ElementAttributes.FZ_CLASS_SPECIAUX
                &&
                volUtilClass != ElementAttributes.FZ_CLASS_NON_HUMAIN && (volUtilClass != ElementAttributes.FZ_CLASS_AUTRE || volUtilType != ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL);
        visibilityMap.put(ElementAttributes.VOLUME_OCCUPATION_KNOWN, convertBooleanToVisibleAndMandatory(showBigWindowsAndSmokeQuestion));
        // The occupation value additionally needs its known flag set on the space.
        visibilityMap.put(ElementAttributes.VOLUME_OCCUPATION, convertBooleanToVisibleAndMandatory(showBigWindowsAndSmokeQuestion
                && space.getAttributeBooleanValue(ElementAttributes.VOLUME_OCCUPATION_KNOWN)));
        visibilityMap.put(ElementAttributes.SPACE_SMOKING_ALLOWED, convertBooleanToVisibleAndMandatory(showBigWindowsAndSmokeQuestion));

        // A residential space not treated as non-residential only shows the utilization class
        // when it is otherwise non-residential; all other spaces always show it and may
        // show the occupation and smoking questions depending on the class
        if ((entity.isResidential() && !entity.shouldBeTreatedAsNonResidentialSpace())) {
            visibilityMap.put(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, convertBooleanToVisibleAndMandatory(showBigWindows));
        } else {
            // Spaces outside the plain residential case always show the utilization class.
            visibilityMap.put(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, convertBooleanToVisibleAndMandatory(true));
            // This test ignores showBigWindows but requires a chosen class. It can therefore
            // switch on the three questions that the earlier puts left hidden.
            if (volUtilClass != null
                    && volUtilClass != ElementAttributes.FZ_CLASS_NON_HUMAIN
                    && volUtilClass != ElementAttributes.FZ_CLASS_SPECIAUX
                    && (volUtilClass != ElementAttributes.FZ_CLASS_AUTRE || volUtilType != ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)) {
                visibilityMap.put(ElementAttributes.VOLUME_OCCUPATION_KNOWN, convertBooleanToVisibleAndMandatory(true));
                visibilityMap.put(ElementAttributes.VOLUME_OCCUPATION, convertBooleanToVisibleAndMandatory(space.getAttributeBooleanValue(ElementAttributes.VOLUME_OCCUPATION_KNOWN)));
                visibilityMap.put(ElementAttributes.SPACE_SMOKING_ALLOWED, convertBooleanToVisibleAndMandatory(true));
            }
        }

        attr = ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE;
        // The type is asked only when SpaceServices says the class needs one and the space kind
        // allows it.
        visibilityMap.put(attr, convertBooleanToVisibleAndMandatory(showBigWindows && SpaceServices.isUtilisationTypeNeeded(space)));

        attr = ElementAttributes.USAGE_SURFACE;
        // The surface stays hidden for a space not taken into account, even when a surface would
        // otherwise be needed.
        visibilityMap.put(attr, convertBooleanToVisibleAndMandatory(!SpaceServices.isEspaceNotTakenIntoAccount(space) && SpaceServices.isSurfaceNeeded(space)));

        attr = ElementAttributes.VOLUME__USAGE_TYPE;
        // Only residential spaces get the usage type question.
        visibilityMap.put(attr, convertBooleanToVisibleAndMandatory(space.isResidential()));

        attr = ElementAttributes.SPACE_RENOVATION_TYPE;
        // Visibility and editability come from two separate checks, so the question can be shown
        // yet locked.
        visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space),
                SpaceServices.isSpaceRenovationTypeEditable(space)));

        return visibilityMap;

    }

    /**
     * Returns a fresh map with each of these eight keys passed through hideAllKeys. A key handled
     * above but missing from this list has no default entry.
     */
    public Map<IElementAttributes, Visibility> hideAll() {
        IElementAttributes[] allAttributes = new IElementAttributes[] {
                ElementAttributes.VOLUME_OCCUPATION_KNOWN, ElementAttributes.VOLUME_OCCUPATION, ElementAttributes.SPACE_SMOKING_ALLOWED,
                ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,
                ElementAttributes.USAGE_SURFACE, ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.SPACE_RENOVATION_TYPE
        };

        return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(Space element) {
        Map<String,Visibility> res = new HashMap<String, Visibility>();

        return res;
    }


}
