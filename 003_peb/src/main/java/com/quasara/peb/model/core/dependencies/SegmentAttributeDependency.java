/*
 * Decides whether a segment's length, its conduit/sheath type and its name field appear. The
 * decision depends on whether the segment editor is visible and on which installations or
 * distributors hold the segment in their context, found through getOneContextHolder. The key map
 * starts from a local two-entry hidden map and adds entries only inside the editor-visible branch.
 * The field map holds only "name", tied to the same editor flag.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.services.SegmentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SegmentAttributeDependency<U extends Segment> extends AttributeDependency<Segment> {

    public SegmentAttributeDependency(Segment segment, EditorContext... contexts) {
        super(segment, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Segment segment) {
        HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();
        // When the editor is not visible, both attributes keep the hidden state from hideAll.
        if (segment.getService().isSegmentEditorVisible()) {
            boolean isEnvironment3 = entity.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3;
            Boolean segmentRDirect = entity.getService().isSegmentRdirect();
            boolean isETAir = entity.getService().isSegmentInETWithTransportMediumAir();
            // This is true when any ET ECS installation holds this segment in its context.
            boolean et_ECS = entity.getOneContextHolder(ET_InstallationECS.class) != null;
            // Length is shown outside ET installations (or in an ET ECS installation), but never under a water element
            if ((et_ECS || !segment.isInET_Installation()) && (segment.getOneContextHolder(WaterElement.class) == null)) {
                visibilityMap.put(ElementAttributes.SEGMENT_LENGTH, convertBooleanToVisibleAndMandatory(true));
            }

            // The type question is considered only outside environment 3, when R is not direct and
            // the segment is not in an ET installation carried by air.
            if ((!isEnvironment3 && !segmentRDirect) && (!isETAir)) {
                // Type is required only when no ECS, ET cooling or combilus holder exists and the
                // segment is not in an ET installation carried by water. For example, a segment
                // under an EcsDistributor makes noEcs false, so its type is hidden.
                boolean noEcs = entity.getOneContextHolder(InstallationECS.class) == null && entity.getOneContextHolder(
                        ET_InstallationECS.class) == null && entity.getOneContextHolder(EcsDistributor.class) == null;
                boolean noET_Cool = entity.getOneContextHolder(ET_InstallationCooling.class) == null;
                boolean noCombilus = entity.getOneContextHolder(CombilusInstallation.class) == null && entity.getOneContextHolder(CombilusDistributor.class) == null;
                boolean isETWater = SegmentService.isSegmentInETWithTransportMediumWater(segment);
                visibilityMap.put(ElementAttributes.CONDUITE_GAINE_TYPE,
                        convertBooleanToVisibleAndMandatory(noEcs && noET_Cool && noCombilus && !isETWater));
            }
        }
        return visibilityMap;
    }

    /**
     * Utility function to hide all the segment's attributes and reuse this standard code.
     *
     * @return the new HashMap
     */
    private HashMap<IElementAttributes, Visibility> hideAll() {
        // The list holds exactly the two attributes that constructVisibilityMapKeys can reveal; an
        // attribute not listed here gets no hidden default entry.
        List<IElementAttributes> allAttributes = new ArrayList<>(
                Arrays.asList(ElementAttributes.SEGMENT_LENGTH, ElementAttributes.CONDUITE_GAINE_TYPE));

        return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes);
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(Segment segment) {
        // Unlike the key map, this map starts empty and only ever holds "name".
        Map<String, Visibility> visibilityMap = new HashMap<>();
        boolean segmentEditorVisible = segment.getService().isSegmentEditorVisible();
        visibilityMap.put("name", convertBooleanToVisibleAndMandatory(segmentEditorVisible));

        return visibilityMap;
    }
}
