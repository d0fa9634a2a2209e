package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Services linked to any element serving the water
 *
 */
public class WaterElementService {


    /**
     * Method copying the value from 'waterElement' to duplicated element
     * This method should be call every time a length change is made on the real water element
     *
     * @param waterElement
     */
    public static void propagateSegmentLengthToDuplicatedElements(WaterElement waterElement) {
        // A null group means there are no duplicates. An empty group also leaves nothing to do.
        if (waterElement.getElementGroup() == null) {
            return; // No duplicated element
        }
        List<WaterElement> duplicatedWaterElements = waterElement.getElementGroup().getElementsInGroup();
        if (duplicatedWaterElements == null) {
            return; // No duplicated element
        }
        List<Segment> waterElementSegments = waterElement.getSegments();
        for (int si = 0; si < waterElementSegments.size(); si++) {
            Segment waterElementSegment = waterElementSegments.get(si);
            // Segments of duplicated elements are matched by segment index
            for (WaterElement duplicatedWaterElement : duplicatedWaterElements) {
                List<Segment> duplicatedWaterElementSegments = duplicatedWaterElement.getSegments();
                // A duplicate with fewer segments skips the missing indexes. Extra segments on a
                // duplicate keep their own length.
                if (si < duplicatedWaterElementSegments.size()) {
                    Segment dupSeg = duplicatedWaterElementSegments.get(si);
                    // Only the length-to-water-element attribute is copied.
                    dupSeg.setAttributeValue(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT, waterElementSegment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT));
                }
            }
        }
    }

    /**
     * Method to determine if a tapping point is connected to functional part where sports services usage are specific for circulation losses
     * @param waterElement : the tapping point to determine
     * @return true depending on the conditions listed in the code
     */
    public static boolean shouldBeConsideredForRefValue(WaterElement waterElement) {
        FunctionalPart fp = waterElement.getConnectedFunctionalPart();
        ElementAttributesExtend fp_function = fp.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        List<ElementAttributesExtend> refFP_Function = new ArrayList<>();
        refFP_Function.add(ElementAttributesExtend.FP_FUNCTION_GUEST);
        refFP_Function.add(ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY);
        refFP_Function.add(ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM);
        refFP_Function.add(ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS);
        refFP_Function.add(ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA);

        List<ElementAttributes> refFzType = new ArrayList<>();
        refFzType.add(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE);

        List<ElementAttributes> refWaterElementType = new ArrayList<>();
        refWaterElementType.add(ElementAttributes.OUTSIDE_WATER_PER);

        InstallationECS ecsInstallation = waterElement.getOneContextHolder(InstallationECS.class);
        AbstractElement pipedSystemForEcs = null;
        // The piped system is chosen by priority: the 2017 pipe network's project system, then the
        // combilus, then the element's circulation pipe. The first matching branch wins.
        if (VersionDependantValues.getInstance().isSystems2017() && ecsInstallation.withPipeNetwork()) {
            pipedSystemForEcs = ecsInstallation.getProjectSystem();

        } else if (ecsInstallation.isConnectedToCombilus() && VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
            pipedSystemForEcs = (AbstractElement) ecsInstallation.getCombilus();

        } else if (!ecsInstallation.isConnectedToCombilus() && ecsInstallation.withPipeNetwork() && !waterElement.circulationPipeIsNull()) {
            // The circulation pipe counts only under the VL 2018+ or RW July-2019+ regulation.
            // Otherwise the result falls back.
            if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018()
                    || VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019()) {
                pipedSystemForEcs = waterElement.getCirculationPipe();

            }
        }

        // One match is enough: a served functional part with a listed function, a served
        // single-residential zone, or a served outside water element.
        if (pipedSystemForEcs != null) {
            return (SystemServices.isServingAtleastOneFpOfType(pipedSystemForEcs, refFP_Function)
                    || SystemServices.isServingAtleastOneFzOfType(pipedSystemForEcs, refFzType)
                    || SystemServices.isServingAtleastWaterElementOfType(pipedSystemForEcs, refWaterElementType));
        }
        // With no piped system, only the connected functional part's own function decides.
        return refFP_Function.contains(fp_function);
    }
}
