/*
 * Answers questions about one Paroi, seen from one FunctionalPart, and edits how it links to
 * neighbouring parts and volumes. The functional part is either passed in or looked up from the
 * optional EditorContext and then from the paroi's own context holders. Read-only checks (field
 * visibility, environment and regulation tests, thickness, theta, U value) read attributes of the
 * paroi and its ParoiType and delegate to ParoiClassifier, VersionDependantValues and the
 * calculation results. Edits first detach the current "other" volume through removeOtherVolume,
 * then re-add the paroi through CoreServices, rebuild K volumes and request a display. The usage
 * field is set by getPossibleFunctionalParts or getOtherUnprotectedVolume and decides whether
 * getOtherObject yields a volume or a functional part, so the setters compare against the list
 * that was built last.
 */
package com.quasara.peb.model.services;

import static com.quasara.peb.model.attr.ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB;
import static com.quasara.peb.model.attr.ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENVIRONMENT;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_CAVE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_SOL;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_VIDE_SANITAIRE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED;
import static com.quasara.peb.model.attr.ElementAttributes.PHI;
import static com.quasara.peb.model.attr.ElementAttributes.THETA;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_RANGE_MINEQ_0_MAXEQ_60;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_RANGE_MINEQ_0_MAX_60;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_RANGE_MINEQ_120_MAX_180;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_RANGE_MINEQ_60_MAX_90;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_RANGE_MIN_60_MAX_120;
import static com.quasara.peb.model.attr.ElementAttributes.VOLUME_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.VOLUME_TYPE_CAVE;
import static com.quasara.peb.model.attr.ElementAttributes.VOLUME_TYPE_OTHER;
import static com.quasara.peb.model.attr.ElementAttributes.VOLUME_TYPE_VIDE_SANITAIRE;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_DOUBLES_FENETRES;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_FENETRE_SIMPLE;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_VANTAUX_DEDOUBLES;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.OperationHeatFlowSetter;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullParoi;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.IParoiElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.ref.RsiRefData;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import lombok.Builder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The inherited serviceOptions, filled by addServiceOptions in the constructor, are passed on in
 * isInsideAOROnly and isEnvironmentGroundCaveOrVideSanitair. The other attribute reads here do
 * without them.
 */
public class ParoiServices extends AbstractService {

    private final Paroi paroi;
    /**
     * Side from which the paroi is viewed. It can stay null when it is neither given nor found
     * among the context holders. The list builders then return empty lists, while
     * getOtherFunctionalPart and getNewPosition need it to be set.
     */
    private final FunctionalPart functionalPart;

    /**
     * For log purpose only.
     */
    private final Logger log = LogManager.getLogger(ParoiServices.class);

    /**
     * Resolved from the facade singleton once per service instance. It performs the actual adding
     * and removing of the paroi in volumes and functional parts.
     */
    private final CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

    /**
     * Only the first context passed to the constructor is kept. When present, its parents take
     * precedence over the paroi's own context holders in getElementOfType and getParoiPosition.
     */
    private final EditorContext context;
    /**
     * Stays null until one of the two list builders runs. While it is null or UNITE_PEB,
     * getOtherObject returns functional parts rather than volumes.
     */
    private Usage usage;

    /**
     * Lombok generates a builder from this signature. The context has to be assigned before the
     * functional part fallback runs, because getElementOfType reads the context field.
     */
    @Builder
    public ParoiServices(final Paroi paroi, final FunctionalPart functionalPart, final ServiceOptions serviceOption,
            EditorContext... contexts) {

        this.paroi = paroi;
        if (contexts != null && contexts.length > 0) {
            context = contexts[0];
        } else {
            context = null;

        }
        this.addServiceOptions(serviceOption);
        if (functionalPart != null) {
            this.functionalPart = functionalPart;
        } else {
            this.functionalPart = getElementOfType(FunctionalPart.class);
        }
    }

    /**
     * Resolves the nearest element of the type in three steps. First it asks the context's
     * parents. Failing that, it takes the paroi's holder of that type restricted to the context's
     * FunctionalZone, if the context has one, or any holder otherwise. Without a context, only the
     * paroi's own holders are searched.
     */
    public <T extends AbstractElement> T getElementOfType(Class<T> type) {
        T toReturn;
        if (context != null) {
            toReturn = context.getContextParent(type);
            if (toReturn == null) {
                var fz = context.getContextParent(FunctionalZone.class);
                if (fz == null) {
                    toReturn = paroi.getOneContextHolder(type);
                } else {
                    toReturn = paroi.getOneContextHolder(type, fz);
                }
            }
        } else {
            toReturn = paroi.getOneContextHolder(type);
        }
        return toReturn;
    }

    /**
     * Builds a new mutable set on each call, so a caller can add to it or remove from it without
     * affecting other callers. It holds the four adjacent-space environments.
     */
    public static Set<ElementAttributes> getEnvironmentsToExcludeForAtCalculation() {

        final Set<ElementAttributes> envToExclude = new HashSet<>();
        envToExclude.add(PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE);
        envToExclude.add(PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL);
        envToExclude.add(PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
        envToExclude.add(PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB);
        return envToExclude;
    }

    /**
     * Use to get the corresponding {@link Paroi} from the configurator for a given
     * {@link ParoiType}
     *
     * @param paroiType the library ParoiType
     * @return {@link Paroi}
     */
    public static Paroi getLibraryParoi(ParoiType paroiType) {
        // A type with no paroi of its own gets a NullParoi built around it. The NullParoi is given
        // a heat flow direction (descending for FLOOR_CEILING, ascending for ROOF, horizontal
        // otherwise). It is placed in a fresh Volume at the first position allowed for the type,
        // so that role-dependent code finds a position. It then receives OperationHeatFlowSetter.
        var toReturn = paroiType.getParoi();
        if (toReturn == null) {
            var paroi = new NullParoi();
            paroi.setType(paroiType);
            toReturn = paroi;

            IElementAttributes heatFlowDirection = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;
            switch (paroiType.getTypeOf()) {
                case FLOOR_CEILING:
                    heatFlowDirection = ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT;
                    break;
                case ROOF:
                    heatFlowDirection = ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT;
                    break;
                default:
                    // default to HORIZONTAL
            }
            toReturn.setAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, heatFlowDirection);
            var vol = new Volume();
            // The volume must hold the paroi before the operation runs, because the paroi's
            // position only exists through its volume.
            vol.addOrUpdateParoi(paroi, ParoiRole.getAllowedPositionForType(paroiType.getTypeOf()).getFirst());
            paroi.doOperation(new OperationHeatFlowSetter());
        }
        return toReturn;
    }

    /**
     * The surface resistance comes from RsiRefData, keyed by the flow direction that
     * ParoiClassifier derives from the paroi. A paroi whose direction cannot be derived raises
     * IllegalStateException instead of returning null.
     */
    public Double getRsi() {
        var flowDirection = ParoiClassifier.getFlowDirection(paroi);
        if (flowDirection == null) {
            throw new IllegalStateException("Impossible to determine FlowDirection for : " + paroi);
        }
        return RsiRefData.getRsi(flowDirection);
    }

    /**
     * Returns true only for a VL paroi where at least one volume's building is in VL renovation
     * and no building found is of another kind. Volumes without a Building holder are skipped. For
     * example, one renovation building plus one new building gives false, and a paroi with no
     * buildings at all gives false.
     */
    public boolean isVLRenovationStrict() {
        var hasVolumeInVLRenovation = false;
        if (paroi.isVL()) {
            for (Volume volume : paroi.getVolumes()) {
                Building building = volume.getOneContextHolder(Building.class);
                if (building != null) {
                    if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL,
                            ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_VL) {
                        hasVolumeInVLRenovation = true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return hasVolumeInVLRenovation;
    }

    /**
     * Windows and curtain walls always count. A door counts only when the solar shadow flag on its
     * type is Boolean TRUE, so a missing value counts as false. Every other type gives false.
     */
    public static boolean isTranslucideParoiToConsideredForRefCalculation(Paroi paroi) {
        switch (paroi.getTypeOf()) {
            case WINDOW:
            case CURTAIN_WALL:
                return true;
            case DOOR:
                return Boolean.TRUE
                        .equals(paroi.getType().getAttribute(PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class));
            default:
                return false;
        }
    }

    /**
     * Pairs each sub-element of this paroi's type (the key) with the matching element of the
     * group's type (the value). The branch is chosen by this paroi's type and the group is cast to
     * the same class, so the caller must pass a group of the same kind. Sub-elements that are null
     * all land on HashMap's single null key, and the last one written wins.
     */
    public Map<IParoiElement, IParoiElement> getParoiGroupElementMapping(IParoiElement paroiGroup) {
        var toReturn = new HashMap<IParoiElement, IParoiElement>();
        switch (paroi.getTypeOf()) {
            case WINDOW:
                Window windowGroup = (Window) paroiGroup;
                var windowLayer = windowGroup.getWindowLayers().getFirst();
                var glass1 = windowLayer.getGlass();
                var frame1 = windowLayer.getFrame();
                var railing1 = windowLayer.getRailing();
                var opaquePanel1 = windowLayer.getOpaquePanel();
                Window window = (Window) paroi.getType();
                toReturn.put(window, paroiGroup);
                toReturn.put(window.getWindowLayers().getFirst().getGlass(), glass1);
                toReturn.put(window.getWindowLayers().getFirst().getFrame(), frame1);
                toReturn.put(window.getWindowLayers().getFirst().getRailing(), railing1);
                toReturn.put(window.getWindowLayers().getFirst().getOpaquePanel(), opaquePanel1);
                // The second layer is mapped only when both windows have one. The group's
                // WINDOW_TYPE then decides how much is paired: split leaves map only the glass,
                // double windows map all four parts, and any other type maps nothing more.
                if (window.getWindowLayers().size() > 1 && windowGroup.getWindowLayers().size() > 1) {
                    var secondWindowLayer = windowGroup.getWindowLayers().get(1);
                    var glass2 = secondWindowLayer.getGlass();
                    var frame2 = secondWindowLayer.getFrame();
                    var railing2 = secondWindowLayer.getRailing();
                    var opaquePanel2 = secondWindowLayer.getOpaquePanel();
                    var wtype = paroiGroup.getAttributeValue(WINDOW_TYPE, ElementAttributes.class);
                    if (wtype == WINDOW_VANTAUX_DEDOUBLES) {
                        toReturn.put(window.getWindowLayers().get(1).getGlass(), glass2);
                    } else if (wtype == WINDOW_DOUBLES_FENETRES) {
                        toReturn.put(window.getWindowLayers().get(1).getGlass(), glass2);
                        toReturn.put(window.getWindowLayers().get(1).getFrame(), frame2);
                        toReturn.put(window.getWindowLayers().get(1).getRailing(), railing2);
                        toReturn.put(window.getWindowLayers().get(1).getOpaquePanel(), opaquePanel2);
                    }

                }
                break;
            case CURTAIN_WALL:
                CurtainWall curtainWallGroup = (CurtainWall) paroiGroup;
                CurtainWall curtainWall = (CurtainWall) paroi.getType();
                toReturn.put(curtainWall, curtainWallGroup);
                // The railing pair is added only in RB projects. The list pairs below are matched
                // by index through addToMap.
                if (EnergyStructureModel.getInstance().getProject().isRB()) {
                    toReturn.put(curtainWall.getRailing(), curtainWallGroup.getRailing());
                }
                addToMap(toReturn, curtainWall.getGlasses(), curtainWallGroup.getGlasses());
                addToMap(toReturn, curtainWall.getBeams(), curtainWallGroup.getBeams());
                addToMap(toReturn, curtainWall.getFrames(), curtainWallGroup.getFrames());
                addToMap(toReturn, curtainWall.getOpaquePanels(), curtainWallGroup.getOpaquePanels());
                addToMap(toReturn, curtainWall.getLinks(), curtainWallGroup.getLinks());
                break;
            case DOOR:
                Door doorGroup = (Door) paroiGroup;
                Door door = (Door) paroi.getType();
                var doorGroupLayers = doorGroup.getDoorLayers();
                var doorLayers = door.getDoorLayers();
                toReturn.put(door, doorGroup);
                // Layers are paired by index. As soon as the group has fewer layers than this
                // door, the map built so far is returned, and it still contains the door-to-group
                // pair.
                for (int i = 0; i < doorLayers.size(); i++) {
                    try {
                        doorGroupLayers.get(i);
                    } catch (IndexOutOfBoundsException e) {
                        return toReturn;
                    }

                    toReturn.put(doorLayers.get(i).getGlass(), doorGroupLayers.get(i).getGlass());
                    toReturn.put(doorLayers.get(i).getOpaquePanel(),
                            doorGroupLayers.get(i).getOpaquePanel());
                    toReturn.put(doorLayers.get(i).getFrame(), doorGroupLayers.get(i).getFrame());
                    toReturn.put(doorLayers.get(i).getRailing(), doorGroupLayers.get(i).getRailing());
                }
                break;
            default:
                break;

        }
        return toReturn;
    }

    /**
     * Pairs the elements position by position. When the group list is shorter, the
     * IndexOutOfBoundsException ends the loop but keeps the pairs already added. For example, 3
     * glasses against 2 group glasses maps the first 2. Extra group elements are never visited.
     */
    private void addToMap(HashMap<IParoiElement, IParoiElement> toReturn,
            List<? extends IParoiElement> paroiElement,
            List<? extends IParoiElement> groupParoiElement) {

        try {
            for (int i = 0; i < paroiElement.size(); i++) {
                toReturn.put(paroiElement.get(i), groupParoiElement.get(i));
            }
        } catch (IndexOutOfBoundsException e) {
            // do Nothing
        }

    }

    /**
     * Applies only when the type is a Window, the regulation is DRT 2017, WINDOW_TYPE is the
     * simple window and the flag for the same window, glazing, profile and ventilation is set.
     */
    public boolean isDRTSimpleWindowDefaultCalculationApplicable() {
        var type = paroi.getType();
        if (type instanceof Window) {
            return VersionDependantValues.getInstance().isDRT2017() &&
                    type.getAttributeValue(WINDOW_TYPE) == WINDOW_FENETRE_SIMPLE &&
                    type.getAttributeBooleanValue(PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
        } else {
            return false;
        }
    }

    /**
     * If a group of fenêtre simple is affected or removed Ag must be recalculated.
     */
    public void recalculateAgForDRTWindowsInGroup() {
        // Recomputes Ag as the total over the enabled contents of the ParoiTypeGroup holding this
        // paroi. Nothing happens when no group holds it.
        if (isDRTSimpleWindowDefaultCalculationApplicable()) {
            var paroiTypeGroup = paroi.getOneContextHolder(ParoiTypeGroup.class);
            if (paroiTypeGroup != null) {
                paroiTypeGroup.getGroupService()
                        .calculateTotalParoiEnabledContentAttributes(ElementAttributes.Ag);
            }
        }
    }

    /**
     * Applicability is tested on this paroi's own type. Ag is cleared before the group total is
     * recomputed, so stale values are not summed: on every member's window when this paroi is
     * itself a group, otherwise on this one.
     */
    public void clearAndRecalculateAgForDRTWindowsInGroup() {
        if (isDRTSimpleWindowDefaultCalculationApplicable()) {
            if (paroi instanceof ParoiTypeGroup) {
                var group = (ParoiTypeGroup) paroi;
                for (var paroiInGroup : group.getParois()) {
                    clearAgForDRTWindowInGroup((Window) paroiInGroup.getType());
                }
            } else {
                clearAgForDRTWindowInGroup((Window) paroi.getType());
            }
            recalculateAgForDRTWindowsInGroup();
        }
    }

    /**
     * Ag is cleared on the window itself and on the glass of each layer. Layers without glass are
     * skipped.
     */
    private void clearAgForDRTWindowInGroup(Window window) {
        window.clearAttributeValue(ElementAttributes.Ag);
        for (var windowLayer : window.getWindowLayers()) {
            if (windowLayer.getGlass() != null) {
                windowLayer.getGlass().clearAttributeValue(ElementAttributes.Ag);
            }
        }

    }

    public boolean isParoiTempProfilViewVisible() {
        var paroiType = paroi.getType();
        // Only plain user walls qualify. Trombe walls, walls whose thermal data is entered
        // directly, and groups are excluded.
        if (paroiType instanceof AbstractWall && !(paroiType instanceof TrombeWall) && !ParoiClassifier.isThermalDataDirectlyIntroduced((AbstractUserParoi) paroiType)
                && !(paroi instanceof ParoiTypeGroup)) {
            var paroiAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
            // Visible when dependency rules hide the "composition fully known" field, or when that
            // field is explicitly true. A null value keeps the view hidden.
            return !paroiAttributeDependency.isVisible(PAROI_COMPOSITION_FULLY_KNOWN) ||
                    paroiType.getAttributeValue(PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class) != null
                            && paroiType.getAttributeValue(PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class);
        } else {
            return false;
        }
    }

    /**
     * Both conditions must hold: a qualifying regulation version and a paroi of type WALL.
     */
    public boolean isAdjacentUncultivatedEnvironmentPossible() {

        return
        // this is only possible for RW 2017 (or above) or VL after 2014
        (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() ||
                VersionDependantValues.getInstance().isRegulationVLAfter2014())
                // this is only possible for wall
                && paroi.getTypeOf() == ParoiType.TypeOf.WALL;
    }

    /**
     * The building-based checks below run through isConnectedToBuildingWithCondition. Those based
     * on the functional zone run through isConnectedToFZWithCondition, which succeeds as soon as
     * any zone of the paroi matches.
     */
    public boolean isConnectedToIER() {
        return isConnectedToBuildingWithCondition(AbstractElement::isIER);
    }

    public boolean isConnectedToVLAllocationChangeAfter2016() {
        return isConnectedToBuildingWithCondition(AbstractElement::isVLAllocationChangeAfter2016);
    }

    public boolean isConnectedToVLRenoAfter2015() {
        return isConnectedToBuildingWithCondition(AbstractElement::isVLRenoAfter2015);
    }

    public boolean isConnectedToRL_RBC() {
        return isConnectedToFZWithCondition(FunctionalZone::isRL_RBC);
    }

    public boolean isConnectedToRS_RBC() {
        return isConnectedToFZWithCondition(FunctionalZone::isRS_RBC);
    }

    public boolean isConnectedToBAN_RBC() {
        return isConnectedToFZWithCondition(FunctionalZone::isBAN_RBC);
    }

    public boolean isConnectedToAgriculture() {
        return isConnectedToFZWithCondition(FunctionalZone::isAgriculture);
    }

    public boolean isConnectedToResidentialStrict() {
        return isConnectedToFZWithCondition(AbstractElement::isResidentialStrict);
    }

    public boolean isConnectedToIndustrial() {
        return isConnectedToFZWithCondition(FunctionalZone::isIndustrial);
    }

    public boolean isConnectedToBN_RBC() {
        return isConnectedToFZWithCondition(FunctionalZone::isBN_RBC);
    }

    /**
     * Matches a zone that is RB and whose RB class type attribute equals the "other" class
     * constant.
     */
    public boolean isConnectedToRBCOther() {
        return isConnectedToFZWithCondition(functionalZone ->
                functionalZone.isRB() && functionalZone.getAttributeValue(
                        FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class) == FUNCTIONALZONE_CLASS_OTHER_RB);
    }

    /**
     * Stops at the first matching zone. A paroi without functional zones gives false.
     */
    public boolean isConnectedToFZWithCondition(
            Predicate<FunctionalZone> functionalZonePredicate) {
        // we just need one condition to apply to at least one FZ

        for (FunctionalZone fz : paroi.getFunctionalZones()) {
            if (functionalZonePredicate.test(fz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to VL parois. The first volume that has no unprotected volume and has a
     * Building holder decides the answer alone, and later volumes are not tested. When no volume
     * qualifies, the result is false.
     */
    public boolean isConnectedToBuildingWithCondition(Predicate<Building> buildingPredicate) {
        if (!paroi.isVL()) {
            return false;
        }
        // the condition is evaluated on the building of the first protected volume
        for (final Volume volume : paroi.getVolumes()) {
            var building = volume.getOneContextHolder(Building.class);
            if (volume.getUnProtectedVolume() == null && building != null) {
                return buildingPredicate.test(building);
            }
        }
        return false;
    }

    public boolean isParoiOnlyNeededForSLevelCalculation() {
        // Requires a zone where the S_LEVEL exigence applies and a type that is not opaque. Only
        // then does the environment decide.
        if (isConnectedToFZWithCondition(
                functionalZone -> functionalZone.isExigenceApplicable(Exigence.S_LEVEL))
                && !paroi.getType().isParoiOpaque()) {
            ElementAttributes paroi_environment = paroi.getAttributeValue(PAROI_ENVIRONMENT,
                    ElementAttributes.class);
            return paroi_environment == PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
        } else {
            return false;
        }
    }

    public boolean arePostIsolationFieldsVisible() {
        // Post-isolation fields can show for opaque types that qualify, or for windows when the
        // IER or VL 2016 allocation change questions are asked.
        if (ParoiClassifier.isPostIsolatedConstructionApplicable(paroi)) {
            ParoiType paroiType = paroi.getType();
            if (ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType)
                    || paroi.getTypeOf() == ParoiType.TypeOf.WINDOW
                            && (ParoiClassifier.isIERQuestionsToBeAsked(paroi)
                                    || ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(paroi))) {
                Boolean newOrRenewed = paroiType.getAttributeValue(
                        ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);
                // Shown only when "new or renewed" is explicitly false. A null value hides the
                // fields, as does true.
                return (newOrRenewed != null && !newOrRenewed);
            }
        }
        return false;
    }

    public boolean isAmountOfDuplicatesVisible() {
        // Restricted to single windows with a type. Grouped copies and groups never show the
        // duplicate count.
        return !paroi.isGroupedElement() && !(paroi instanceof ParoiTypeGroup) && paroi.getType() != null
                && paroi.getTypeOf() == ParoiType.TypeOf.WINDOW;
    }

    public boolean isOriginalFromElementGroupWithMultipleElements() {
        // The null check comes before the comparison so that the Integer is never unboxed when
        // null. An original with 3 elements gives true; 1 or an unset value gives false.
        return isAmountOfDuplicatesVisible() && paroi.getElementGroup().getOriginal().getAttributeValue(
                ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Integer.class) != null
                && paroi.getElementGroup().getOriginal()
                        .getAttributeValue(ElementAttributesExtend.AMOUNT_OF_ELEMENTS,
                                Integer.class) > 1;
    }

    public boolean areEAttributesVisible() {
        ParoiType paroiType = paroi.getType();

        // Roofs and groups are excluded, and the type must be translucid. A door additionally
        // needs both the solar shadow flag and solar gains on its type.
        return paroi.getTypeOf() != ParoiType.TypeOf.ROOF && ParoiClassifier.isEAttributesNeeded(paroi)
                && paroiType instanceof TranslucidElement && !(paroi instanceof ParoiTypeGroup)
                && (paroi.getTypeOf() != ParoiType.TypeOf.DOOR
                        || (paroiType.getAttributeBooleanValue(PAROI_SOLAR_SHADOW_IMPACT_CACLULATED)
                                && paroiType.hasSolarGains()));

    }

    /**
     * Theta is shown either as an exact value through the E attributes or as a range for roofs.
     */
    public boolean isThetaAttributeVisible() {
        return areEAttributesVisible() || isThetaRangeVisible();
    }

    /**
     * Each range is replaced by its midpoint. For example, THETA_RANGE_MINEQ_60_MAX_90 gives (60 +
     * 90) / 2 = 75, and 60–120 gives 90. A null value returns null, and any attribute that is not
     * a range throws IllegalArgumentException.
     */
    public Double getThetaFromRange(ElementAttributes thetaValue) {

        if (thetaValue != null) {
            // We will use the middle value of the range
            return switch (thetaValue) {
                case THETA_RANGE_MINEQ_0_MAX_60, THETA_RANGE_MINEQ_0_MAXEQ_60 -> 30d;
                case THETA_RANGE_MINEQ_60_MAX_90 -> 75d;
                case THETA_RANGE_MIN_60_MAX_120 -> 90d;
                case THETA_RANGE_MINEQ_120_MAX_180 -> 150d;
                default -> throw new IllegalArgumentException("Unsupported theta value : " + thetaValue);
            };
        }
        return null;
    }

    /**
     * Roofs get two ranges and doors three. A paroi without a type gets an empty list, while any
     * other type throws, so callers should restrict this to roofs and doors.
     */
    public List<ElementAttributes> getPossibleThetaValues() {
        final var toReturn = new ArrayList<ElementAttributes>();
        if (paroi.getTypeOf() == null) {
            // no type, no theta values
        } else
            switch (paroi.getTypeOf()) {
                case ROOF:
                    toReturn.add(THETA_RANGE_MINEQ_0_MAX_60);
                    toReturn.add(THETA_RANGE_MINEQ_60_MAX_90);
                    break;
                case DOOR:
                    toReturn.add(THETA_RANGE_MINEQ_0_MAXEQ_60);
                    toReturn.add(THETA_RANGE_MIN_60_MAX_120);
                    toReturn.add(THETA_RANGE_MINEQ_120_MAX_180);

                    break;
                default:
                    throw new IllegalArgumentException("No theta values defined for type " + paroi.getTypeOf());
            }
        return toReturn;
    }

    /**
     * Matches the roof-only range offer in getPossibleThetaValues, with groups excluded.
     */
    public boolean isThetaRangeVisible() {
        return paroi.getTypeOf() == ParoiType.TypeOf.ROOF && !(paroi instanceof ParoiTypeGroup);
    }

    public boolean isInsideAOROnly() {
        // The paroi must be held by an unprotected volume and by no protected volume.
        if (paroi.getOneContextHolder(UnProtectedVolume.class) != null
                && paroi.getOneContextHolder(ProtectedVolume.class) == null) {
            // Only the first volume, in volume order, that is held by an unprotected volume is
            // tested. Its VOLUME_TYPE, read with the service options, must be VOLUME_TYPE_OTHER.
            return paroi.getVolumes().stream() //
                    .filter(volume -> volume.getOneContextHolder(UnProtectedVolume.class) != null)
                    .findFirst()
                    .filter(volume -> volume.getAttributeValue(VOLUME_TYPE, ElementAttributes.class,
                            serviceOptions) == VOLUME_TYPE_OTHER)
                    .isPresent();
        } else {
            return false;
        }
    }

    public boolean isEnvironmentGroundCaveOrVideSanitair() {
        // Reads the environment with the service options and compares by identity against the
        // ground, cave and crawl space constants.
        final var environment = paroi.getAttributeValue(PAROI_ENVIRONMENT, IElementAttributes.class, serviceOptions);
        return PAROI_ENV_SOL == environment || PAROI_ENV_CAVE == environment || PAROI_ENV_VIDE_SANITAIRE == environment;
    }

    public List<FunctionalPart> getPossibleFunctionalParts() {
        // Setting usage here makes getOtherObject return functional parts, and
        // setOtherFunctionalPart compares against that.
        usage = Usage.UNITE_PEB;
        var paroiEnvAttr = paroi.getAttributeValue(PAROI_ENVIRONMENT, ElementAttributes.class);
        var functionalParts = new ArrayList<FunctionalPart>();

        if (functionalPart == null) {
            return functionalParts;
        }

        // For the same unit, the offer is every part of the zone reached through this part's
        // ventilation zone, minus this part itself. Environments other than the two adjacent-unit
        // ones give an empty list.
        if (paroiEnvAttr == PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB) {
            // same unite peb
            functionalParts.addAll(AbstractElementUtil.getAllElement(
                    functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone(), FunctionalPart.class));
            functionalParts.remove(functionalPart);
        } else {
            if (paroiEnvAttr == PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
                // other unite peb
                final var allEnergeticSectors = new ArrayList<FunctionalPart>();
                final var currentFunctionalZone = functionalPart.getFunctionalZone();
                final var functionalZoneServices = currentFunctionalZone.getService();
                // For another unit, the offer is every part in any project zone that this zone's
                // service allows for linking. Parts of this part's own zone are then removed.
                for (final var functionalZone : AbstractElementUtil.getAllElement(currentFunctionalZone.getProject(),
                        FunctionalZone.class)) {
                    if (functionalZoneServices.isAllowedForLinking(functionalZone)) {
                        for (final var energeticSector : functionalZone.getEnergeticSectors()) {
                            allEnergeticSectors.addAll(energeticSector.getFunctionalParts());
                        }
                    }
                }
                functionalParts.addAll(allEnergeticSectors);
                final var functionalPartsOfThisFunctionalZone = AbstractElementUtil
                        .getAllElement(functionalPart.getFunctionalZone(), FunctionalPart.class);
                functionalParts.removeAll(functionalPartsOfThisFunctionalZone);
            }
        }
        // The "--" placeholder lets the user unlink. It is only offered when there are choices and
        // the paroi is currently linked to another part.
        if (!functionalParts.isEmpty() && getOtherObject() != null) {
            functionalParts.add(new NullFunctionalPart());

        }

        return functionalParts;
    }

    public List<Volume> getOtherUnprotectedVolume() {
        // Switches getOtherObject to returning volumes before the offer is built.
        usage = Usage.UNPROTECTED_VOLUME;
        var paroiEnvAttr = paroi.getAttributeValue(PAROI_ENVIRONMENT, ElementAttributes.class);
        var volumes = new ArrayList<Volume>();

        if (functionalPart == null) {
            return volumes;
        }

        // The plot is reached through the chain energetic sector, ventilation zone, functional
        // zone, protected volume and building. Every link in that chain must be set.
        Plot p = functionalPart.getEnergeticSector() //
                .getVentilationZone() //
                .getFunctionalZone() //
                .getProtectedVolume() //
                .getBuilding() //
                .getPlot();

        // Collects the volumes of every building's unprotected volume on the plot whose type fits
        // the paroi environment, as decided by match.
        for (final var building : p.getBuildings()) {
            for (Volume v : building.getUnProtectedVolume().getVolumes()) {
                IElementAttributes volType = v.getAttributeValue(VOLUME_TYPE, ElementAttributes.class);
                if (match(paroiEnvAttr, volType)) {
                    volumes.add(v);
                }
            }
        }

        if (!volumes.isEmpty() && this.getOtherObject() != null) {
            volumes.add(new NullVolume());
        }
        return volumes;
    }

    /**
     * Only three pairings match: crawl space with crawl space, cave with cave, and unheated
     * adjacent space with VOLUME_TYPE_OTHER. Any other combination, including null values, gives
     * false.
     */
    private boolean match(IElementAttributes paroiEnvAttr, IElementAttributes volType) {
        if (paroiEnvAttr == PAROI_ENV_VIDE_SANITAIRE && volType == VOLUME_TYPE_VIDE_SANITAIRE) {
            return true;
        }
        if (paroiEnvAttr == PAROI_ENV_CAVE && volType == VOLUME_TYPE_CAVE) {
            return true;
        }
        if (paroiEnvAttr == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE && volType == VOLUME_TYPE_OTHER) {
            return true;
        }
        return false;
    }

    /**
     * Detaches the other side, rebuilds K volumes and then defers a display request with the
     * editor context.
     */
    public void setOtherFunctionalPartToNull() {
        this.removeOtherVolume();

        VolumeKServices.constructKvolume();
        RequestDisplayHandler.getInstance().deferredRequestDisplay(paroi, context);
    }

    /**
     * Same unlinking as setOtherFunctionalPartToNull, without any display request.
     */
    public void setOtherFunctionalPartToNullWithoutRequestDisplay() {

        this.removeOtherVolume();

        VolumeKServices.constructKvolume();

    }

    /**
     * Returns the first functional part holding the paroi that is not equal to this service's
     * part, or null when there is none. A non-null functionalPart is required.
     */
    public FunctionalPart getOtherFunctionalPart() {
        List<FunctionalPart> functionalParts = paroi.getContextHolders(FunctionalPart.class);
        for (FunctionalPart functionalPartLinked : functionalParts) {
            if (!functionalPart.equals(functionalPartLinked)) {
                return functionalPartLinked;
            }
        }
        return null;
    }

    /**
     * Returns the first part whose zone is not equal to the given zone. Under the equals contract,
     * a part with no zone holder counts as different.
     */
    public FunctionalPart getFunctionalPartInAnotherFunctionalZone(
            final FunctionalZone functionalZone) {
        List<FunctionalPart> functionalParts = paroi.getContextHolders(FunctionalPart.class);
        for (FunctionalPart paroiFunctionalPart : functionalParts) {
            if (!functionalZone.equals(paroiFunctionalPart.getOneContextHolder(FunctionalZone.class))) {
                return paroiFunctionalPart;
            }
        }
        return null;
    }

    /**
     * Returns the first volume of the paroi that belongs to an unprotected volume, or null.
     */
    public Volume getUnProtectedVolume() {

        for (var v : paroi.getVolumes()) {
            if (v.getUnProtectedVolume() != null) {
                return v;
            }
        }

        return null;
    }

    public void setUnProtectedVolume(final Volume new_v) {

        // Compares by identity with getOtherObject. That comparison is only meaningful after
        // getOtherUnprotectedVolume has set the usage to volumes.
        if (this.getOtherObject() == new_v) {
            return;
        }

        this.removeOtherVolume();

        // The NullVolume placeholder only removes the old link. A real volume is added at the
        // position mirrored from this part's role.
        if (!(new_v instanceof NullVolume)) {
            coreServices.addParoiToVolume(paroi, new_v, getNewPosition());
        }

        RequestDisplayHandler.getInstance().deferredRequestDisplay(paroi);
    }

    public void setUnprotectedVolumeToNull() {
        this.setUnProtectedVolume(new NullVolume());
    }

    /**
     * Chooses the volume to remove in two steps. The first choice is a volume whose functional
     * part is not this one. Failing that, when the paroi sits in more than one volume, it is the
     * first volume that is not the default volume of the paroi's functional part. For example, a
     * paroi in volume A (this part) and volume B (another part) loses B.
     */
    public void removeOtherVolume() {

        var v = (functionalPart != null) //
                ? paroi.getVolumes().stream().filter(volume -> volume.getFunctionalPart() != functionalPart).findFirst()
                        .orElse(null)
                : null;

        if (v == null && paroi.getVolumes().size() > 1) {
            FunctionalPart paroiFunctionalPart = paroi.getOneContextHolder(FunctionalPart.class);
            if (paroiFunctionalPart != null) {
                Volume defaultVolume = paroiFunctionalPart.findOneDefaultVolume();
                v = paroi.getVolumes().stream() //
                        .filter(volume -> volume != defaultVolume) //
                        .findFirst().orElse(null);
            }
        }

        if (v != null) {
            coreServices.removeParoi(paroi, v);
            // Notifications for the whole project are deferred rather than sent now.
            NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
        }
    }

    /**
     * Returns the first volume whose functional part differs by identity from this one. Depending
     * on usage, the volume itself or its part is returned, and null when every volume belongs to
     * this part.
     */
    public Object getOtherObject() {
        for (final var volume : paroi.getVolumes()) {
            if (volume.getFunctionalPart() != functionalPart) {
                if (usage == Usage.UNPROTECTED_VOLUME) {
                    return volume;
                } else {
                    return volume.getFunctionalPart();
                }
            }
        }
        return null;
    }

    /**
     * Inner placeholder named "--" that stands for "no link" in the offered lists. toString
     * returns the name so that list displays show "--", and isNull detects it.
     */
    private class NullFunctionalPart extends FunctionalPart {

        @Override
        public String toString() {
            return getName();
        }

        private NullFunctionalPart() {
            this.setName("--");
        }
    }

    /**
     * The private constructor means only this service creates it. setUnProtectedVolume treats it
     * as "remove only".
     */
    public class NullVolume extends Volume {

        private NullVolume() {
            this.setName("--");
        }
    }

    /**
     * Tells getOtherObject which kind of object the last list offered.
     */
    private enum Usage {
        UNITE_PEB, UNPROTECTED_VOLUME
    }

    /**
     * Mirrors this part's role so the paroi faces the other part correctly: SIDE stays SIDE and
     * BOTTOM and TOP swap. For example, a floor at the BOTTOM of this part becomes the TOP of the
     * other. Any other role logs an error and gives UNDEFINED.
     */
    private ParoiRole.Position getNewPosition() {
        ParoiRole.Position current = functionalPart.getParoiRole(paroi);
        if (current == ParoiRole.Position.SIDE) {
            return ParoiRole.Position.SIDE;
        } else if (current == ParoiRole.Position.BOTTOM) {
            return ParoiRole.Position.TOP;
        } else if (current == ParoiRole.Position.TOP) {
            return ParoiRole.Position.BOTTOM;
        }
        log.error("Impossible to determine Position => UNDEFINED");
        return ParoiRole.Position.UNDEFINED;
    }

    public ParoiRole.Position getParoiPosition() {
        // When the context's parent is a Volume outside any ProtectedVolume, the role is read from
        // that volume. Otherwise it is derived from the functional part or the volumes.
        if (context != null && context.getContextParent(ProtectedVolume.class) == null
                && context.getContextParent(Volume.class) != null) {
            return context.getContextParent(Volume.class).getParoiRoleRole(paroi);
        } else {
            return getPositionViaObjectContext();
        }
    }

    private ParoiRole.Position getPositionViaObjectContext() {
        // Groups, or parois without a functional part, take their role in the first volume. A
        // paroi without volumes gives null.
        if (functionalPart != null && !(paroi instanceof ParoiTypeGroup)) {
            return functionalPart.getParoiRole(paroi);
        } else {
            return paroi.getVolumes().stream().findFirst()
                    .map(volume -> volume.getParoiRoleRole(paroi)).orElse(null);
        }
    }

    public Paroi getAssociatedECNTranslucidParoi() {
        return paroi.getAssociatedECNTranslucidParoi();
    }

    public void setAssociatedECNTranslucidParoi(final Paroi associatedECNTranslucidParoi) {

        Paroi finalValue = associatedECNTranslucidParoi;

        // The NullParoi offered by getPossibleAssociatedECNTranslucidParois means "none", so it is
        // stored as null. The display is requested at once, not deferred.
        if (finalValue instanceof NullParoi) {
            finalValue = null;
        }

        paroi.setAssociatedECNTranslucidParoi(finalValue);
        RequestDisplayHandler.getInstance().requestDisplay(paroi);
    }

    public List<Paroi> getPossibleAssociatedECNTranslucidParois(Volume volume_ecn) {

        List<Paroi> possibleParois = new ArrayList<>();

        // Offers the other parois of the given volume that are either doors whose solar shadow
        // flag is true or translucid elements. The paroi itself is never offered.
        for (Paroi paroiECN : volume_ecn.getParois()) {
            if (paroiECN != paroi) {
                ParoiType type = paroiECN.getType();
                if (type instanceof Door) {
                    Boolean vitre = type.getAttributeValue(PAROI_SOLAR_SHADOW_IMPACT_CACLULATED,
                            Boolean.class);
                    if (vitre != null && vitre.booleanValue()) {
                        possibleParois.add(paroiECN);
                    }
                } else if (type instanceof TranslucidElement) {
                    possibleParois.add(paroiECN);
                }
            }
        }

        // A "none" entry is added only when an association exists, so the user can clear it.
        if (paroi.getAssociatedECNTranslucidParoi() != null) {
            possibleParois.add(new NullParoi());
        }

        return possibleParois;

    }

    /**
     * Covers the four opaque kinds whose type is an AbstractWall with layers.
     */
    public boolean isTypeOfWall() {
        return Arrays.asList(ParoiType.TypeOf.ROOF, ParoiType.TypeOf.FLOOR_CEILING,
                ParoiType.TypeOf.TROMBEWALL, ParoiType.TypeOf.WALL).contains(paroi.getTypeOf());
    }

    public boolean isWall() {
        return Arrays.asList(ParoiType.TypeOf.TROMBEWALL, ParoiType.TypeOf.WALL)
                .contains(paroi.getTypeOf());
    }

    public List<Layer> getLayers() {
        // The cast relies on isTypeOfWall. Other kinds receive a new empty list rather than null.
        if (isTypeOfWall()) {
            AbstractWall wall = (AbstractWall) paroi.getType();
            return wall.getLayers();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Without a paroi, the thickness is 0.0.
     */
    public double getParoiThickness() {
        if (paroi == null) {
            return 0.0;
        }
        ParoiType.TypeOf type = paroi.getTypeOf();

        double val = 0.0;
        // Used for windows, doors and roof lights, and for opaque parois without layers. Kinds
        // outside the switch keep 0.0.
        double defaultThick = 0.6;
        switch (type) {
            case FLOOR_CEILING:
            case ROOF:
            case TROMBEWALL:
            case WALL:
                AbstractWall wall = (AbstractWall) paroi.getType();
                if (wall.getLayers().isEmpty()) {
                    val = defaultThick;
                    break;
                }
                // Sums each layer's thickness and falls back to that layer's default when none is
                // set. For example, layers 0.2, unset and 0.1 give 0.3 plus the default for the
                // unset layer.
                for (Layer layer : wall.getLayers()) {
                    Double vald = layer.getService().getLayerThickness();
                    val += Objects.requireNonNullElseGet(vald,
                            () -> LayerServices.getDefaultLayerThickness(layer));
                }
                break;
            case WINDOW:
            case DOOR:
            case LANTERNEAU:
                val = defaultThick;
                break;
            default:
                break;
        }
        if (log.isDebugEnabled()) {
            log.debug("Wall {}'s thickness = {}", paroi.getName(), val);
        }
        return val;
    }

    /**
     * Gives null whenever the thickness cannot be determined. This covers types without layers, a
     * layer whose thickness is not needed, and a layer whose thickness is not encoded and whose
     * main material has differing min and max. Any other exception counts too, including a null
     * layer thickness that fails when unboxed. For example, layers 0.1 and 0.05 give 0.15.
     */
    public Double getTotalLayerThickness() {
        var paroiType = paroi.getType();
        try {
            if (!(paroiType instanceof AbstractLayeredElement)) {
                throw new IllegalArgumentException("This paroiType doesn't have layers and thus a thickness must not be calculated");
            }
            return ((AbstractLayeredElement) paroiType).getLayers() //
                    .stream() //
                    .mapToDouble(layer -> {
                        final var layerService = layer.getService();
                        if (!layerService.isThicknessNeeded()) {
                            throw new IllegalArgumentException("Thickness is not set because it is not needed for the calculation");
                        }
                        if (layerService.isThicknessNotToBeEncoded()) {
                            Material mainMaterial = layer.getMainMaterial();
                            Double epMin = mainMaterial.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
                            Double epMax = mainMaterial.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);
                            if (!Objects.equals(epMin, epMax)) {
                                throw new IllegalArgumentException("Thickness cannot be determined based on epMin/epMax");
                            }
                        }
                        return layerService.getLayerThickness();
                    }) //
                    .sum();
            // any exception means the thickness cannot be determined
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Recognises the "--" placeholder from getPossibleFunctionalParts.
     */
    public boolean isNull(FunctionalPart functionalPart) {
        return functionalPart instanceof NullFunctionalPart;
    }

    /**
     * Only windows can report a shutter; every other type gives false.
     */
    public boolean hasShutter() {
        if (paroi.getType() instanceof Window window) {
            return window.getShutter() != null;
        } else {
            return false;
        }
    }

    public void setOtherFunctionalPart(final FunctionalPart newFunctionalPart) {

        // null and the "--" placeholder both mean unlink, which also requests the display.
        if (newFunctionalPart == null || newFunctionalPart instanceof NullFunctionalPart) {
            this.setOtherFunctionalPartToNull();
            return;
        }

        // Re-selecting the current other part only rebuilds K volumes. The identity check assumes
        // usage is not UNPROTECTED_VOLUME, because in that case getOtherObject returns a Volume.
        if (this.getOtherObject() == newFunctionalPart) {
            VolumeKServices.constructKvolume();
            return;
        }

        log.debug("enter set");

        // Choosing this part itself changes no link but still requests a display. Otherwise the
        // old link is removed before the paroi is created in the new part at the mirrored
        // position.
        if (newFunctionalPart != functionalPart) {

            this.removeOtherVolume();

            coreServices.createOneParoi(newFunctionalPart, paroi, getNewPosition());

            VolumeKServices.constructKvolume();
        }

        RequestDisplayHandler.getInstance().deferredRequestDisplay(paroi, context);
    }

    public boolean isAdjacentToNewUnit() {
        // In some edge cases, the functional zone may be null
        FunctionalZone functionalZone = paroi.getOneContextHolder(FunctionalZone.class);
        FunctionalZone otherFunctionalZone = null;
        if (functionalZone != null) {
            // Goes through the paroi's own service instance rather than this one to find the part
            // on the other side of the zone boundary.
            FunctionalPart otherFunctionalPart = paroi.getService()
                    .getFunctionalPartInAnotherFunctionalZone(
                            functionalZone);
            otherFunctionalZone = otherFunctionalPart != null
                    ? otherFunctionalPart.getFunctionalZone()
                    : null;
        }

        // With zones on both sides, either one being NEW construction is enough. With only its own
        // zone, that zone decides. With no zone, the result is false.
        if (functionalZone != null && otherFunctionalZone != null) {
            return ConstructionTypeService.isConstructionOfType(functionalZone, ConstructionType.NEW)
                    || ConstructionTypeService.isConstructionOfType(otherFunctionalZone,
                            ConstructionType.NEW);
        } else {
            return functionalZone != null
                    && ConstructionTypeService.isConstructionOfType(functionalZone, ConstructionType.NEW);
        }

    }

    /**
     * Only the five environments listed need a calculation type. A null environment and any other
     * environment give false.
     */
    public static boolean isCalculationTypeNeededForParoi(Paroi paroi) {
        final ElementAttributes paroiEnvAttr = paroi.getAttributeValue(PAROI_ENVIRONMENT, ElementAttributes.class);
        if (paroiEnvAttr != null) {
            return switch (paroiEnvAttr) {
                case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE, //
                        PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND, //
                        PAROI_ENV_SOL, //
                        PAROI_ENV_CAVE, //
                        PAROI_ENV_VIDE_SANITAIRE //
                    ->
                    true;
                default -> false;
            };
        }
        return false;
    }

    /**
     * Reads theta and phi from the panel and applies thetaAndPhiZero to them.
     */
    public static boolean isPanelInclinaisonAndOrientationNotZero(SolarPanel solarPanel) {
        Double theta = (Double) solarPanel.getAttributeValue(THETA);
        Double phi = (Double) solarPanel.getAttributeValue(PHI);
        return thetaAndPhiZero(theta, phi);
    }

    public static boolean isParoiInclinaisonAndOrientationNotZero(Paroi paroi) {
        // Only windows and lanterneaux are checked; any other type gives false.
        if (!(paroi.getType() instanceof Window) && !(paroi.getType() instanceof Lanterneau)) {
            return false;
        }
        Double theta = (Double) paroi.getAttributeValue(THETA);
        Double phi = (Double) paroi.getAttributeValue(PHI);
        return thetaAndPhiZero(theta, phi);
    }

    /**
     * True only when both values are present, theta is exactly 0.0 and phi is not 0.0. For
     * example, theta 0 and phi 90 give true, while theta 0 and phi 0 give false.
     */
    public static boolean thetaAndPhiZero(Double theta, Double phi) {
        return theta != null && phi != null && theta == 0.0 && phi != 0.0;
    }

    public List<ParoiType.TypeOf> getAllowedTypeForPosition(ParoiRole.Position position,
            ParoiType.TypeOf paroiType) {

        List<ParoiType.TypeOf> lst = new ArrayList<>();
        // A null position is logged as an error and gives an empty list.
        if (position == null) {
            log.error("should not have a null position");
            return lst;
        } else {
            // A window may only be replaced by a window, whatever its position.
            if (paroiType == ParoiType.TypeOf.WINDOW) {
                lst.add(ParoiType.TypeOf.WINDOW);
            } else {
                switch (position) {
                    case TOP:
                        lst.add(ParoiType.TypeOf.FLOOR_CEILING);
                        lst.add(ParoiType.TypeOf.ROOF);
                        lst.add(ParoiType.TypeOf.DOOR);
                        // Lanterneaux are offered at the top only from MC2019 on.
                        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                            lst.add(ParoiType.TypeOf.LANTERNEAU);
                        }
                        break;
                    case BOTTOM:
                        lst.add(ParoiType.TypeOf.FLOOR_CEILING);
                        lst.add(ParoiType.TypeOf.DOOR);
                        break;
                    case SIDE:
                        lst.add(ParoiType.TypeOf.WALL);
                        lst.add(ParoiType.TypeOf.CURTAIN_WALL);
                        lst.add(ParoiType.TypeOf.DOOR);
                        // Tests this service's paroi, not the paroiType argument, so a double
                        // facade is only offered when the current paroi already is one.
                        if (paroi.getTypeOf() == ParoiType.TypeOf.DOUBLE_FACADE) {
                            lst.add(ParoiType.TypeOf.DOUBLE_FACADE);
                        }
                        lst.add(ParoiType.TypeOf.GLASS_BRICK);
                        lst.add(ParoiType.TypeOf.TROMBEWALL);
                        break;
                    case INSIDE:
                        lst.add(ParoiType.TypeOf.WALL);
                        lst.add(ParoiType.TypeOf.CURTAIN_WALL);
                        lst.add(ParoiType.TypeOf.DOOR);
                        lst.add(ParoiType.TypeOf.GLASS_BRICK);
                        lst.add(ParoiType.TypeOf.TROMBEWALL);
                        lst.add(ParoiType.TypeOf.FLOOR_CEILING);
                        break;
                    // Positions not listed, such as UNDEFINED, give an empty list.
                    default:
                        break;
                }
            }
        }
        return lst;
    }

    public void clearDoorOpaquePanel() {
        if (paroi.getType() instanceof Door door) {
            var isDoorOrPortalOpaque = door.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE,
                    Boolean.class);
            // if user chose to enter technicalInformation then lets not clear the
            // opaquePanels inside
            if (!door.getAttributeBooleanValue(ElementAttributes.U_DIRECT) && Boolean.TRUE.equals(isDoorOrPortalOpaque)) {
                // Clears the door's layer list in place, removing every layer along with its
                // opaque panel.
                door.getDoorLayers().clear();
            }
        }
    }

    public boolean isInvalidGroupedParoi() {
        // A grouped copy is invalid in three cases. Its original's group no longer contains it,
        // its type is null, or the original behind its type differs from the original's type.
        // Non-grouped parois are always valid.
        if (paroi instanceof IGroupedElement) {
            Paroi original = (Paroi) ((IGroupedElement<?>) paroi).getOriginal();
            if (!original.getElementsFromGroup().contains(paroi)) {
                return true;
            }
            if (paroi.getType() == null) {
                return true;
            }
            ParoiType originalTypeInGroupedElement = (ParoiType) ((IGroupedElement<?>) paroi.getType())
                    .getOriginal();
            ParoiType originalType = original.getType();
            return !originalType.equals(originalTypeInGroupedElement);

        }
        return false;
    }

    public boolean isLayerVisible() {
        // For the normal U calculation, layers are hidden once the value is entered directly: R in
        // ground, cave or crawl space environments, and U elsewhere. Other types defer to the
        // layers panel rule.
        if (ParoiClassifier.isNormalUCalculation(paroi.getType())) {
            if (ParoiClassifier.isEnvGroundCaveVs(paroi)) {
                return !paroi.getAttributeBooleanValue(ElementAttributes.R_DIRECT);
            }
            return !paroi.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
        } else {
            return ParoiClassifier.isLayersPanelVisible(paroi.getType());
        }
    }

    public Double getUValueWhenNoExigence() {
        // The exigences ParoiClassifier, named in full to avoid clashing with the imported util
        // classifier, picks the result to read from the project's results. That result is
        // A_UEQ_VALUE, B_UEQ_VALUE, or the plain U value otherwise.
        com.quasara.peb.model.exigences.ParoiClassifier classifier = new com.quasara.peb.model.exigences.ParoiClassifier(
                paroi);
        CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject()
                .getCalculationResultStructure();
        Double uValue;
        if (classifier.isAUeq()) {
            uValue = calculationResultStructure.getResultDouble(Calculation.A_UEQ_VALUE, paroi);
        } else if (classifier.isBUeqOrBUi()) {
            uValue = calculationResultStructure.getResultDouble(Calculation.B_UEQ_VALUE, paroi);
        } else {
            uValue = calculationResultStructure.getResultDouble(Calculation.UVALUE, paroi);
        }
        return uValue;
    }

    /**
     * Any theta other than 90 counts as inclined. For example, 45 gives true and 90 gives false,
     * while a missing theta gives false.
     */
    public boolean isInclined() {
        Double theta = paroi.getAttributeValue(THETA, Double.class);
        return theta != null && theta != 90;
    }
}
