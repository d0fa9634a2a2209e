/*
 * Builds the building-level visibility map for the VL regulation on top of
 * BuildingAttributeDependency. It starts from hideAll and always requires the construction type.
 * Under the 2016-or-later regulation, new buildings with a strict residential functional zone are
 * asked about ventilation pre-design, with four detail questions once that answer is yes. IER
 * buildings get two read-only volume sums. Building precision is required for new construction, or
 * for renovation up to calculation version V1, and field visibilities follow the new-building
 * test.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Map;

public class VLBuildingAttributeDependency<U extends Building> extends BuildingAttributeDependency<U> {

    public VLBuildingAttributeDependency(Building entity, EditorContext... context) {
        super(entity, context);
    }


    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Building building) {
        // The map returned by hideAll is filled in below.
        Map<IElementAttributes, Visibility> res = hideAll();

        res.put(ElementAttributes.CONSTRUCTION_TYPE_VL, Visibility.VISIBLE_AND_MANDATORY);

        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()) {
            boolean residentialUnitPresent = false;
            // Stops at the first strict residential zone. With no zones the flag stays false and
            // the pre-design question stays hidden.
            for (FunctionalZone fz : building.getFunctionalZones()) {
                if (fz.isResidentialStrict()) {
                    residentialUnitPresent = true;
                    break;
                }
            }

            if (building.isNewBuilding() && residentialUnitPresent) {
                res.put(ElementAttributesExtend.VENTILATION_PRE_DESIGN, Visibility.VISIBLE_AND_MANDATORY);
                // The four details depend on the stored answer, so they show only once it is true.
                if (building.getAttributeBooleanValue(ElementAttributesExtend.VENTILATION_PRE_DESIGN)) {
                    res.put(ElementAttributesExtend.VENTILATION_PRE_DESIGN_DEVELOPER, Visibility.VISIBLE_AND_MANDATORY);
                    res.put(ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE, Visibility.VISIBLE_AND_MANDATORY);
                    res.put(ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE, Visibility.VISIBLE_AND_MANDATORY);
                    res.put(ElementAttributesExtend.VENTILATION_PRE_DESIGN_ORGANIZER, Visibility.VISIBLE_AND_MANDATORY);
                }

            }
        }

        if (entity.isIER()) {
            // Both sums are shown but cannot be edited.
            res.put(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM, convertBooleanToVisibleAndMandatory_Editable(true, false));
            res.put(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM, convertBooleanToVisibleAndMandatory_Editable(true, false));
        }

        // Compares the stored value by reference with the constant, so an unset type matches
        // neither this check nor the next one.
        if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) == ElementAttributes.BUILDING_NEW_VL) {
            res.put(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, Visibility.VISIBLE_AND_MANDATORY);
        }

        // Example: a renovation shows the precision question under V1, but not under a later
        // calculation version.
        if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) == ElementAttributes.BUILDING_RENOVATION_VL &&
                VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
            res.put(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, Visibility.VISIBLE_AND_MANDATORY);
        }

        return res;

    };

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(Building building) {
        // Starts from the hidden field map and shows the two string-keyed fields only for new
        // buildings.
        Map<String, Visibility> res = hideAllFields();
        if (building.isNewBuilding()) {
            res.put("BUILDING_AT", Visibility.VISIBLE_AND_MANDATORY);
            res.put("CONSTRUCTION_TYPE_BUILDING_PRECISION_VL", Visibility.VISIBLE_AND_MANDATORY);
        }
        return res;
    }

}
