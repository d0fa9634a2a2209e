/*
 * Maps a functional zone's class-type attribute onto one of four broad categories. The zone
 * overload reads the FUNCTIONALZONE_CLASS_TYPE attribute and hands it to the attribute overload.
 * That overload switches on getElementAttributes() to choose the category. A missing zone or
 * missing attribute gives null, while an attribute value not listed in any case gives UNDEFINED,
 * so callers can tell "no data" from "unclassified".
 */
package com.quasara.peb.model.attr;

import com.quasara.peb.model.core.FunctionalZone;

public enum FunctionalCategory {
    UNDEFINED,SCHOOLS_OFFICES_AND_SIMILAR,RESIDENTIALS_AND_SIMILAR, INDUSTRIES_OTHER_AND_SIMILAR;

    /**
     * Returns null, not UNDEFINED, when the zone is null or has no class-type attribute set.
     */
    public static FunctionalCategory getFunctionalCategory(FunctionalZone functionalZone) {
        if (functionalZone != null) {
            IElementAttributes functionalZoneType = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);
            if (functionalZoneType != null) {
                return getFunctionalCategory(functionalZoneType);
            }
        }
        return null;
    }

    public static FunctionalCategory getFunctionalCategory(IElementAttributes functionalZoneType) {
        // The argument must be non-null because it is dereferenced at once. An implementation that
        // keeps the interface default for getElementAttributes() yields USED_FOR_FRAMEWORK_ONLY,
        // which reaches the default branch and returns UNDEFINED.
        switch (functionalZoneType.getElementAttributes()) {
        	case FUNCTIONALZONE_CLASS_SCHOOL:
        	case FUNCTIONALZONE_CLASS_OFFICE:
            case FUNCTIONALZONE_CLASS_SCHOOL_RW:
            case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB:
            case FUNCTIONALZONE_CLASS_SCHOOL_VL:
            case FUNCTIONALZONE_CLASS_OFFICES_VL:
            case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:
                return SCHOOLS_OFFICES_AND_SIMILAR;
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE:
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW:
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB:
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL:
                return RESIDENTIALS_AND_SIMILAR;
            // Grouping follows these case lists, not the constant names. For example,
            // FUNCTIONALZONE_CLASS_SCHOOL_RB falls in this last group, while
            // FUNCTIONALZONE_CLASS_SCHOOL_RW and FUNCTIONALZONE_CLASS_SCHOOL_VL are in the first.
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON:
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB:
            case FUNCTIONALZONE_CLASS_INDUSTRIAL:
            case FUNCTIONALZONE_CLASS_OTHER:		
            case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW:
            case FUNCTIONALZONE_CLASS_INDUSTRIAL_RW:
            case FUNCTIONALZONE_CLASS_SCHOOL_RB:
            case FUNCTIONALZONE_CLASS_HEALTH_RB:
            case FUNCTIONALZONE_CLASS_RESTAURANT_RB:
            case FUNCTIONALZONE_CLASS_OTHER_RW:
            case FUNCTIONALZONE_CLASS_COMMERCE_RB:
            case FUNCTIONALZONE_CLASS_SPORT_RB:
            case FUNCTIONALZONE_CLASS_OTHER_RB:
            case FUNCTIONALZONE_CLASS_COMMON_PART_RB:
            case FUNCTIONALZONE_CLASS_INDUSTRIAL_VL:
            case FUNCTIONALZONE_CLASS_ASB_VL:          
            case FUNCTIONALZONE_CLASS_COMMON_PART_VL:
                return INDUSTRIES_OTHER_AND_SIMILAR;
            // Any constant added to ElementAttributes later lands here until it is given a case
            // above.
            default:
                return UNDEFINED;
        }
    }
}
