/*
 * Computes attribute and field visibility for a building under the RW regulation. The key map
 * starts hidden and then runs three stages. New or big-renovation buildings get a permit attribute
 * or a final-declaration attribute, depending on the 2015 regulation check. New buildings also get
 * the construction attributes. Finally, the primary-building and oil-derogation entries are set
 * for every building. The field map toggles four date fields in complementary pairs, each one only
 * for new buildings or big RW renovations. The methods read both the `building` argument and the
 * inherited `entity` and `versionDependantValues`.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Map;

public class RWBuildingAttributeDependency<U extends Building> extends BuildingAttributeDependency<U> {

    public RWBuildingAttributeDependency(Building element, EditorContext... contexts) {
        super(element, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Building building) {

        // Initialize the map by hiding all attributes, we will show only
        // explicitly those that should be shown.
        Map<IElementAttributes, Visibility> visibilityMap = hideAll();

        // Only new or big-renovation RW buildings get the regulation-specific attributes below;
        // others get just the primary-building and derogation entries set after this block.
        if (ConstructionTypeService.isRWConstructionOfType(building, ConstructionType.NEW, ConstructionType.BIG_RENOVATION)) {
            // Exactly one of the permit attribute and the final-declaration attribute is made
            // mandatory, depending on this check.
            if (versionDependantValues.isRegulationRWEqualOrAfter2015()) {
                visibilityMap.put(ElementAttributes.PROJECTINFO_PERMIS_RW, Visibility.VISIBLE_AND_MANDATORY);
                // Under this later regulation, destination type is shown, and BuildingServices
                // supplies the second helper argument.
                if (versionDependantValues.isRegulationRWEqualOrAfter11March2021()) {
                    visibilityMap.put(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, convertBooleanToVisibleAndMandatory_Editable(true,
                            new BuildingServices(building).getEditablePropertyForDestinationType()));
                }
            } else {
                visibilityMap.put(ElementAttributes.DOC_BUILDING_RW_DEC_FINALE_EVENEMENT, Visibility.VISIBLE_AND_MANDATORY);
            }
            if (building.isNewBuilding()) {
                visibilityMap.put(ElementAttributes.CONSTRUCTIONFORM, Visibility.VISIBLE_AND_MANDATORY);
                // Heated floor area is shown from the 2017 regulation onward; under earlier ones,
                // only when the building has no non-residential FZ.
                if (versionDependantValues.isRegulationRWEqualOrAfter2017() || !building.hasNonResidentielFZ()) {
                    visibilityMap.put(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR_BUILDING, convertBooleanToVisibleAndMandatory_Editable(true, false));
                }
                // This reads `entity` rather than the `building` parameter. The second helper
                // argument is true only when the 2015-onward regulation does not apply.
                if (entity.hasResidentialFZ()) {
                    visibilityMap.put(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, convertBooleanToVisibleAndMandatory_Editable(true, !versionDependantValues.isRegulationRWEqualOrAfter2015()));
                }
            }
        }

        // A building that is not primary yet but could be gets a mandatory choice; otherwise
        // PRIMARY_BUILDING is shown as VISIBLE_NOT_EDITABLE.
        boolean mightBePrimaryBuilding = new BuildingServices(entity).couldBePrimaryBuilding();
        if (!entity.isPrimary() && mightBePrimaryBuilding) {
            visibilityMap.put(ElementAttributesExtend.PRIMARY_BUILDING, Visibility.VISIBLE_AND_MANDATORY);
        } else {
            visibilityMap.put(ElementAttributesExtend.PRIMARY_BUILDING, Visibility.VISIBLE_NOT_EDITABLE);
        }

        // The derogation is shown only when isDerogationMazoutVisible holds, that is under its
        // regulation check and for a new building.
        visibilityMap.put(ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT, convertBooleanToVisibleAndMandatory(isDerogationMazoutVisible()));

        return visibilityMap;
    }

    private boolean isDerogationMazoutVisible() {
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && entity.isNewBuilding();
    }

    /**
     * Only PRIMARY_BUILDING answers true here; every other key reports false whatever its entry in
     * the visibility map.
     */
    @Override
    public boolean isVisibleInTheWizard(IElementAttributes key) {
        return key == ElementAttributesExtend.PRIMARY_BUILDING;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(Building building) {
        Map<String, Visibility> visibilityMap = hideAllFields();
        // The construction type is read through whichever attribute the building names; if it is
        // unset the comparisons below fail, so only new buildings qualify.
        ElementAttributes constructionType = building.getAttributeValue(building.getConstructionTypeAttribute(), ElementAttributes.class);
        // The pairs are complementary. Before the 2015 regulation, the final-declaration date and
        // work start date apply; from 2015, the licence date and work end date apply. For example,
        // a new building under the 2015 regulation shows licenceDate and workEndDateRW and hides
        // the other two.
        visibilityMap.put("evtFinalDeclarationDate",
                convertBooleanToVisibleAndMandatory(!versionDependantValues.isRegulationRWEqualOrAfter2015() && (building.isNewBuilding() || constructionType == ElementAttributes.BUILDING_RENOVATION_BIG_RW)));
        visibilityMap.put("licenceDate",
                convertBooleanToVisibleAndMandatory(versionDependantValues.isRegulationRWEqualOrAfter2015() && (building.isNewBuilding() || constructionType == ElementAttributes.BUILDING_RENOVATION_BIG_RW)));
        visibilityMap.put("workStartDateRW",
                convertBooleanToVisibleAndMandatory(!versionDependantValues.isRegulationRWEqualOrAfter2015() && (building.isNewBuilding() || constructionType == ElementAttributes.BUILDING_RENOVATION_BIG_RW)));
        visibilityMap.put("workEndDateRW",
                convertBooleanToVisibleAndMandatory(versionDependantValues.isRegulationRWEqualOrAfter2015() && (building.isNewBuilding() || constructionType == ElementAttributes.BUILDING_RENOVATION_BIG_RW)));

        return visibilityMap;
    }
}
