/*
 * Answers editor questions about one Segment: which location values it may take, which conduit
 * shapes apply, which R-direct attribute to read, and whether its editor is shown. Each answer
 * depends on which context holders the segment sits under, found through getOneContextHolder, on
 * the pipe network's HEAT_BEARING_FLUID value, and on version flags from VersionDependantValues.
 * Options given to the constructor are passed on to some attribute reads, so the same segment can
 * answer differently per calling context. The two static methods take their own segment and read
 * attributes without options.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ProjectRepository;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

import static com.quasara.peb.model.attr.ElementAttributes.*;

public class SegmentService extends AbstractService {

    /**
     * The segment every instance method inspects; the static methods ignore it and use their
     * parameter.
     */
    private final Segment segment;

    /**
     * The options are stored through addServiceOptions and later passed to attribute reads in
     * isSegmentInETWithTransportMediumAir and isSegmentRdirect.
     */
    public SegmentService(Segment segment, ServiceOptions... serviceOptions) {
        this.segment = segment;
        addServiceOptions(serviceOptions);
    }

    /**
     * Checks run in a fixed order and the first match wins, so a segment under both a heating
     * installation and an ECS holder gets the heating list. For example, a heating distributor
     * connected to a combilus distributor skips the first branch and hits the second, giving four
     * values starting with SEGMENT_LOCATION_ECN. When no branch matches, or the medium is air and
     * airFlowType is null, an empty modifiable list is returned. The other branches return
     * fixed-size lists from Arrays.asList.
     */
    public List<ElementAttributes> getSegmentLocation(ElementAttributesExtend airFlowType) {

        List<ElementAttributes> list = new ArrayList<>();

        HeatingDistributor heatingDistributor = segment.getOneContextHolder(HeatingDistributor.class);
        // A heating distributor counts as heating only when it is not connected to a combilus
        // distributor; the connected case is handled by the ECS and combilus branch below.
        if (segment.getOneContextHolder(InstallationHeating.class) != null || (heatingDistributor != null && !heatingDistributor.isConnectedToCombilusDistributor())) {
            List<ElementAttributes> toReturn = new ArrayList<>();
            // With this version flag off the heating list has three values and lacks
            // SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME.
            if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
                toReturn.add(SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME);
            }
            toReturn.addAll(Arrays.asList(SEGMENT_LOCATION_ECN, SEGMENT_LOCATION_EXTERIOR, SEGMENT_LOCATION_GROUND));
            return toReturn;
        }
        if (segment.getOneContextHolder(InstallationECS.class) != null || segment.getOneContextHolder(CombilusInstallation.class) != null
                || segment.getOneContextHolder(EcsDistributor.class) != null ||
                (heatingDistributor != null && heatingDistributor.isConnectedToCombilusDistributor()) ||
                segment.getOneContextHolder(CombilusDistributor.class) != null
                ) {
            return Arrays.asList(SEGMENT_LOCATION_ECN, SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME, SEGMENT_LOCATION_EXTERIOR, SEGMENT_LOCATION_GROUND);
        }

        if (segment.getOneContextHolder(ET_InstallationCooling.class) != null) {
            return Arrays.asList(ElementAttributes.SEGMENT_LOCATION_ECN, SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME, SEGMENT_LOCATION_EXTERIOR, SEGMENT_LOCATION_GROUND);
        }

        // An ET segment whose medium is not air, including one with no pipe network, gets the
        // three environment values; air segments fall through to the airflow switch.
        if (segment.isInET_Installation() && !isSegmentInETWithTransportMediumAir()) {
            return Arrays.asList(
                    ET_SEGMENT_LOCATION_ENVIRONMENT_1,
                    ET_SEGMENT_LOCATION_ENVIRONMENT_2,
                    ET_SEGMENT_LOCATION_ENVIRONMENT_3);
        }

        // the medium is air
        if (isSegmentInETWithTransportMediumAir()) {

            // Without an airflow type no air list can be chosen, so the empty list is returned.
            if (airFlowType == null) {
                return list;
            }

            // The choice depends only on the airflow value; EXTERIOR and EVAC give the shortest
            // lists.
            switch (airFlowType.getElementAttributesExtend()) {
                case ET_SEGMENT_AIRFLOW_EXTERIOR:
                    return Arrays.asList(
                            SEGMENT_LOCATION_GROUND, ET_SEGMENT_LOCATION_COOLED_SPACE, ET_SEGMENT_LOCATION_OTHER);
                case ET_SEGMENT_AIRFLOW_ALIM:
                case ET_SEGMENT_AIRFLOW_RECYCLED:
                case ET_SEGMENT_AIRFLOW_MIX:
                    return Arrays.asList(
                            ET_SEGMENT_LOCATION_IN_BUILDING, SEGMENT_LOCATION_GROUND, ET_SEGMENT_LOCATION_COOLED_SPACE, SEGMENT_LOCATION_EXTERIOR, ET_SEGMENT_LOCATION_OTHER);
                case ET_SEGMENT_AIRFLOW_TRANSFERT:
                    return Arrays.asList(
                            SEGMENT_LOCATION_GROUND, ET_SEGMENT_LOCATION_COOLED_SPACE, SEGMENT_LOCATION_EXTERIOR, ET_SEGMENT_LOCATION_OTHER);
                case ET_SEGMENT_AIRFLOW_EXTRACT:
                case ET_SEGMENT_AIRFLOW_RECIRCULATION:
                    return Arrays.asList(
                            ET_SEGMENT_LOCATION_IN_BUILDING, SEGMENT_LOCATION_GROUND, ET_SEGMENT_LOCATION_COOLED_SPACE, SEGMENT_LOCATION_EXTERIOR, ET_SEGMENT_LOCATION_OTHER);
                case ET_SEGMENT_AIRFLOW_EVAC:
                    return Arrays.asList(SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME, ET_SEGMENT_LOCATION_OTHER);
                // Any other airflow value leaves the switch and returns the empty list below.
                default:
                    break;
            }
        }

        return list;
    }

    /**
     * Return the possible conduit types of the segment
     *
     * @param segment
     * @return if the segment is in an ECS context, a water pipe network or a repository : only CONDUITE_GAINE_RONDE, else CONDUITE_GAINE_RONDE and GAINE_RECTANGULAIRE
     */
    public static IElementAttributes[] getPossibleConduiteTypes(Segment segment) {
        // Only the water case of the network's heat-bearing fluid restricts the choice; a network
        // with another fluid, or no network, still allows both shapes unless the segment is under
        // an ECS holder or a repository.
        PipeNetwork net = segment.getOneContextHolder(PipeNetwork.class);
        boolean isECS = segment.getOneContextHolder(InstallationECS.class) != null ||
                segment.getOneContextHolder(ET_InstallationECS.class) != null || segment
                .getOneContextHolder(EcsDistributor.class) != null;
        boolean isRepository = segment.getOneContextHolder(ProjectRepository.class) != null;
        boolean isHeatingPipeNetwork = (net != null && net.getAttributeValue(HEAT_BEARING_FLUID) == HEAT_BEARING_FLUID_WATER);
        // Any one of the three conditions is enough to offer only the round conduit.
        if (isECS || isHeatingPipeNetwork || isRepository) {
            return new IElementAttributes[]{CONDUITE_GAINE_RONDE};
        }
        return new IElementAttributes[]{
                ElementAttributes.CONDUITE_GAINE_RONDE,
                ElementAttributes.GAINE_RECTANGULAIRE
        };
    }

    /**
     * Is the segment in an ET installation whose pipe network uses air
     *
     * @return true if it is the case and false otherwise : HEAT_BEARING_FLUID =
     * AIR
     */
    public boolean isSegmentInETWithTransportMediumAir() {
        if (!segment.isInET_Installation()) {
            return false;
        }

        // Returns false when the segment has no pipe network holder; the fluid is read with this
        // service's options.
        PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
        return pipeNetwork != null && pipeNetwork.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, IElementAttributes.class, serviceOptions) == HEAT_BEARING_FLUID_AIR;
    }

    /**
     * @return The value of SEGMENT_R_DIRECT or SEGMENT_R_DIRECT_AIR
     */
    public Boolean isSegmentRdirect() {
        // The medium decides which of the two attributes applies; the result may be null when the
        // attribute holds no value.
        if (isSegmentInETWithTransportMediumAir()) {
            return segment.getAttributeValue(ElementAttributesExtend.SEGMENT_R_DIRECT_AIR, Boolean.class, serviceOptions);
        }
        return segment.getAttributeValue(ElementAttributes.SEGMENT_R_DIRECT, Boolean.class, serviceOptions);
    }

    /**
     * Same test as isSegmentInETWithTransportMediumAir but for water, static, and reading the
     * fluid without service options.
     */
    public static boolean isSegmentInETWithTransportMediumWater(Segment segment) {
        if (!segment.isInET_Installation()) {
            return false;
        }

        PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
        return pipeNetwork != null && pipeNetwork.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, IElementAttributes.class) == HEAT_BEARING_FLUID_WATER;
    }

    /**
     * From V2 on the editor is always shown; before V2 it is shown only when SEGMENT_LENGTH_KNOWN
     * is exactly TRUE, so null or false hides it.
     */
    public boolean isSegmentEditorVisibleOnWaterElement(@NonNull WaterElement waterElement) {
        // the known segment length is only checked for versions before V2
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            return true;
        } else {
            return Boolean.TRUE.equals(waterElement.getAttributeValue(ElementAttributes.SEGMENT_LENGTH_KNOWN, Boolean.class));
        }
    }

    /**
     * Any ECS installation, ECS or combilus distributor, or shared combined residential holder on
     * the network shows the editor. Otherwise the editor is shown when the segment is in an ET
     * installation, or when the network's CALCULATION_TYPE is DETAILED_CALCUL.
     */
    public boolean isSegmentEditorVisibleOnPipeNetworkEditor(@NonNull PipeNetwork pipeNetwork) {

        InstallationECS installationECS = pipeNetwork.getOneContextHolder(InstallationECS.class);
        CombilusDistributor combilusDistributor = pipeNetwork.getOneContextHolder(CombilusDistributor.class);
        EcsDistributor ecsDistributor = pipeNetwork.getOneContextHolder(EcsDistributor.class);

        //if no installation or distributor ecs or combilus,
        //we have to check if it is shared bathroom piping
        if (combilusDistributor == null && ecsDistributor == null
                && installationECS == null
                && pipeNetwork.getOneContextHolder(SharedCombinedResidentialNode.class) == null) {

            //if linked to ET_installation it is not in residential
            if (segment.isInET_Installation()) {
                return true;
            }

            //only in detailed calculation
            return pipeNetwork.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL;
        } else {
            return true;
        }
    }

    public boolean isSegmentEditorVisible() {
        // A water element holder takes precedence over a pipe network holder.
        WaterElement waterElement = segment.getOneContextHolder(WaterElement.class);
        if (waterElement != null) {
            return isSegmentEditorVisibleOnWaterElement(waterElement);
        } else {
            PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
            // Through a pipe network the segment editor needs the network's own editor to be
            // visible first; with no water element and no visible network editor it stays hidden.
            if (pipeNetwork != null && pipeNetwork.getService().isPipeNetworkEditorVisible()) {
                return isSegmentEditorVisibleOnPipeNetworkEditor(pipeNetwork);
            } else {
                return false;
            }
        }
    }
}
