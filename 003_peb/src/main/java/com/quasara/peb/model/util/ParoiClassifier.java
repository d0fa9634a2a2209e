/*
 * Classifies a paroi (a wall, floor, roof, window, door or a group of them) and tells other code
 * how to treat it. Orientation comes from the role each volume gives the paroi; the
 * PAROI_ENVIRONMENT attribute, the regulation in force and the answers stored on the paroi type
 * decide the rest. The outputs include heat-flow direction, environment, whether the paroi must be
 * calculated, which questions to ask and which validation errors to raise. The orientation
 * predicates feed getFlowDirection and getParoiEnvironment, and the environment drives
 * hasParoiToBeCalculated and the adjacency checks. No state is shared except a logger; regulation
 * dates and project data are read from the VersionDependantValues and EnergyStructureModel
 * singletons at each call.
 */
package com.quasara.peb.model.util;

import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_NEW_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_MIN_75_PERCENT_NEW_PAROI_ADJACENT_OUTDOOR_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL;
import static com.quasara.peb.model.attr.ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW;
import static com.quasara.peb.model.attr.ElementAttributes.CALCULATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL;
import static com.quasara.peb.model.attr.ElementAttributes.DETAILED_CALCUL;
import static com.quasara.peb.model.attr.ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENVIRONMENT;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_CAVE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_SOL;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_ENV_VIDE_SANITAIRE;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED;
import static com.quasara.peb.model.attr.ElementAttributes.Up_DIRECT;
import static com.quasara.peb.model.attr.ElementAttributes.VOLUME_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.VOLUME_TYPE_OTHER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_INSULATION_POSITION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR;
import static com.quasara.peb.model.core.ParoiRole.Position.BOTTOM;
import static com.quasara.peb.model.core.ParoiRole.Position.TOP;
import static com.quasara.peb.model.core.ParoiType.TypeOf.TROMBEWALL;
import static com.quasara.peb.model.core.ParoiType.TypeOf.WINDOW;
import static com.quasara.peb.model.exigences.ParoiClassification.PAROI_NO_EXIGENCE;
import static com.quasara.peb.model.services.ConstructionType.BAN_OR_VERY_BIG_RENOVATION;
import static com.quasara.peb.model.services.ConstructionType.BIG_RENOVATION;
import static com.quasara.peb.model.services.ConstructionType.SIMPLE_RENOVATION;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stateless holder of static predicates; every public method reads the model afresh, so results
 * follow the current attribute values and regulation version with no caching and no required call
 * order.
 */
public final class ParoiClassifier {

	private static final Logger log = LogManager.getLogger(ParoiClassifier.class);

	/** used for local FA check */
	public static boolean isParoiHorizontal(Paroi element) {
		Paroi paroi;
		// A group is judged by its first member only; an empty group is logged and treated as not
		// horizontal, and a null first member also gives false.
		if (element instanceof IParoiContainer group) {
			if (group.getParois().isEmpty()) {
				log.error("Empty group. Cannot determine if group is horizontal !");
				return false;
			}
			paroi = group.getParois().getFirst();
			if (paroi == null) return false;
		} else paroi = element;

		// The first volume that reports a known role decides: TOP or BOTTOM gives true, SIDE or
		// INSIDE gives false; an unknown role is logged and the next volume is tried.
		for (Volume v : paroi.getVolumes()) {
			Position position = v.getParoiRoleRole(paroi);
			if (position == Position.BOTTOM || position == Position.TOP)
				return true;
			else if (position == Position.SIDE)
				return false;
			else if (position == Position.INSIDE)
				return false;
			else log.error("paroi position is: " + position);
		}
		// Reached only when no volume gave a known role: a paroi with no volumes at all is not
		// horizontal, while one whose volumes all gave unknown roles raises a RuntimeException.
		if (paroi.getVolumes().isEmpty()) {
			return false;
		} else throw new RuntimeException("cannot determine if paroi " + paroi + "   is horizontal");
	}

	/** other than horizontal */
	public static boolean isParoiVertical(Paroi element) {
		Paroi paroi;
		// A group is judged by its first member; a null first member counts as vertical, the
		// opposite default to isParoiHorizontal, and there is no empty-group check here.
		if (element instanceof IParoiContainer) {
			paroi = ((IParoiContainer) element).getParois().getFirst();
			if (paroi == null) return true;
		} else paroi = element;

		// Mirror of isParoiHorizontal: TOP or BOTTOM gives false, SIDE or INSIDE gives true,
		// unknown roles are logged and skipped.
		for (Volume v : paroi.getVolumes()) {
			Position position = v.getParoiRoleRole(paroi);
			if (position == Position.BOTTOM || position == Position.TOP)
				return false;
			else if (position == Position.SIDE)
				return true;
			else if (position == Position.INSIDE)
				return true;
			else log.error("paroi position is: " + position);
		}
		// Also reached when the paroi has no volumes, so unlike isParoiHorizontal a volume-less
		// paroi raises a RuntimeException instead of returning a value.
		throw new RuntimeException("cannot determine if paroi " + paroi + "  is vertical");
	}

	/**
	* @return if a paroi is not between 60° and 90° -> treat as horizontal
	* @see #isParoiVertical(Paroi)
	*
	*/
	public static boolean isParoiTreatedAsVertical(Paroi paroi) {
		// The slope is used only when the service shows the THETA attribute; the range is
		// inclusive at both ends, so 60 and 90 give true, 75 gives true, 45 gives false and an
		// unset slope gives false.
		if (paroi.getService().isThetaAttributeVisible()) {
			Double pente = paroi.getAttributeValue(ElementAttributes.THETA, Double.class);
			return (pente != null && 60 <= pente && pente <= 90);
		} else return false;
	}

	public static boolean isParoiShouldBeRoof(Paroi paroi) {
		// True as soon as one volume sees the paroi in the TOP role while the paroi is external;
		// roles reported by other volumes do not matter.
		for (Volume v : paroi.getVolumes()) {
			Position position = v.getParoiRoleRole(paroi);
			if (position == Position.TOP && paroi.isExternal())
				return true;
		}
		return false;
	}

	/**
	 * Returns TRUE if the paroi (a floor/ceiling, or a door with a top or bottom role) has to be treated
	 * as a roof or roof-hatch.
	 */
	public static boolean isParoiTreatedAsRoofOrRoofHatch(Paroi paroi) {
		// Because && binds tighter than ||, every FLOOR_CEILING qualifies here, while a DOOR
		// qualifies only if some volume gives it a TOP or BOTTOM role.
		if ((paroi.getTypeOf() == TypeOf.FLOOR_CEILING || paroi.getTypeOf() == TypeOf.DOOR
				&& paroi.getVolumes().stream().anyMatch(volume -> volume.getParoiRoleRole(paroi) == TOP || volume.getParoiRoleRole(paroi) == BOTTOM))) {

			Set<Volume> volumes = paroi.getVolumes();
			// Three cases make it a roof: TOP of a volume while the paroi has no protected-volume
			// holder; TOP while it belongs to a single volume; or BOTTOM of a volume inside an
			// unprotected volume while the paroi itself belongs to the protected volume. For
			// example, a slab under an attic that is unheated but attached only to the heated
			// volume below returns true through the first or second case.
			for (Volume v : volumes) {
				Position position = v.getParoiRoleRole(paroi);
				if (position == TOP && paroi.getOneContextHolder(ProtectedVolume.class) == null)
					return true;
				else if (position == TOP && volumes.size() == 1)
					return true;
				else if (position == BOTTOM && v.getOneContextHolder(UnProtectedVolume.class) != null && paroi.getOneContextHolder(ProtectedVolume.class) != null)
					// bottom paroi between an unprotected volume and the protected volume
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns TRUE if the paroi has to be treated as a ceiling
	 */
	public static boolean isCeiling(@NonNull Paroi paroi, EditorContext... contexts) {
		// When contexts are given, only the first one is used: its enclosing envelope decides, and
		// the paroi is a ceiling exactly when that envelope gives it the TOP role. Without
		// contexts, or when no envelope is found, the roof/roof-hatch rule applies. Lombok's
		// @NonNull makes a null paroi fail immediately.
		if (contexts != null && contexts.length > 0) {
			AbstractEnvelope abstractEnvelope = contexts[0].getContextParent(AbstractEnvelope.class);
			if (abstractEnvelope != null) {
				return abstractEnvelope.getParoiRole(paroi) == TOP;
			}
		}
		return isParoiTreatedAsRoofOrRoofHatch(paroi);
	}

	/** return TRUE if the paroi is a floor of the functional part */
	@SuppressWarnings("unused")
	public static boolean isFloor(Paroi paroi, FunctionalPart fp) {
		// Uses the role the given functional part assigns, so the same slab is a floor for the
		// part above it and a ceiling for the part below it.
		TypeOf paroiTypeOf = paroi.getType().getTypeOf();
		return paroiTypeOf == TypeOf.FLOOR_CEILING && fp.getParoiRole(paroi) == BOTTOM;
	}

	/** return TRUE if the paroi is ceiling */
	@SuppressWarnings("unused")
	public static boolean isCeiling(Paroi paroi, FunctionalPart fp) {
		// Counterpart of isFloor: a FLOOR_CEILING type with the TOP role in the given functional
		// part.
		TypeOf paroiTypeOf = paroi.getType().getTypeOf();
		return paroiTypeOf == TypeOf.FLOOR_CEILING && fp.getParoiRole(paroi) == TOP;
	}

	/**
	 * Returns TRUE if the paroi has to be treated as a floor or floor-hatch:
	 * a horizontal paroi, not a roof, which is either external or has at least one of its two volumes
	 * outside the protected volume.
	 */
	public static Boolean isParoiShouldBeFloorOrFloorHatch(Paroi p) {

		// The order matters: roof cases are excluded before the external test, so an external
		// horizontal paroi that is the top of its volume is never reported as a floor.
		if (!isParoiHorizontal(p))
			return false;

		if (isParoiShouldBeRoof(p))
			return false;

		if (isParoiTreatedAsRoofOrRoofHatch(p))
			return false;

		// An external horizontal paroi that is not a roof (for example the bottom of a heated
		// volume resting outside) is a floor at once, without looking at its volumes.
		if (p.isExternal())
			return true;

		List<Volume> volumes = new ArrayList<>(p.getVolumes());

		// two volumes assumed
		Volume v1 = volumes.get(0);
		Volume v2 = volumes.get(1);
		// An internal horizontal paroi is a floor when at least one side lies outside the
		// protected volume; if both volumes belong to it, the result is false.
		return v1.getProtectedVolume() == null || v2.getProtectedVolume() == null;
	}

	public static boolean isNextToNonHeatedSpace(Paroi paroi) {

		// A set environment attribute decides first. Exterior, uncultivated, unheated-adjacent,
		// ground, cave and crawl-space environments count as non-heated; heated, industrial and
		// same or other PEB-unit neighbours do not. Any other value falls through to the checks
		// below.
		ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		if (environment != null) {
			if (environment == PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
				return true;
			if (environment == PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND)
				return true;
			if (environment == PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND)
				return true;
			if (environment == PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE)
				return false;
			if (environment == PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL)
				return false;
			if (environment == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
				return true;
			if (environment == PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB)
				return false;
			if (environment == PAROI_ENV_SOL)
				return true;
			if (environment == PAROI_ENV_CAVE)
				return true;
			if (environment == PAROI_ENV_VIDE_SANITAIRE)
				return true;
			if (environment == PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
				return false;
		}

		// Without a decisive environment, the paroi's own ECN flag is checked next.
		if (paroi.isECN())
			return true;

		// External walls and Trombe walls also count as next to a non-heated space when one of
		// their layers is an air/insulation layer with thickness LAYER_D strictly greater than
		// 0.3. For example 0.35 gives true, and exactly 0.3 does not. The cast relies on both wall
		// kinds being AbstractWall types.
		if (paroi.isExternal()) {
			ParoiType paroiType = paroi.getType();
			if (paroiType.getTypeOf() == TypeOf.WALL || paroiType.getTypeOf() == TypeOf.TROMBEWALL) {
				AbstractWall wall = (AbstractWall) paroiType;
				for (Layer layer : wall.getLayers()) {
					// air/insulation layer thicker than 0,3
					if (layer.isValuePresent(ElementAttributes.LAYER_TYPE) && layer.getService().isAirIsolationLayer() &&
							layer.isValuePresent(ElementAttributes.LAYER_D) && layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class) > 0.3) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static Boolean isParoiHorizBetweenTwoHeatedSpace(Paroi paroi) {

		// Only floor/ceilings can qualify, and only when the environment is one of the four
		// heated-neighbour values; an unset environment or any other type gives false.
		if (paroi.getTypeOf() == TypeOf.FLOOR_CEILING) {
			ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			if (environment == PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) return true;
			if (environment == PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE) return true;
			if (environment == PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) return true;
			return environment == PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
		}

		return false;
	}

	public static boolean isCeilingToAORSpace(Paroi paroi) {
		// isCeiling is called without contexts here, so the roof/roof-hatch rule decides the
		// ceiling part; the neighbour must be an adjacent non-heated space.
		ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		return isCeiling(paroi) && environment == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
	}

	public static boolean isParoiOpaqueApplicableForPostIsolatedConstructions(ParoiType type) {
		// Trombe walls are excluded even though they may be opaque; every other opaque type takes
		// part in the post-insulation questions.
		return type.getTypeOf() != TROMBEWALL && type.isParoiOpaque();
	}

	public static Boolean hasParoiRenovationTypeMissing(Paroi paroi) {
		// Missing means the renovation-type question applies (an RB paroi under the rules of
		// isParoiRenovationTypeQuestionToBeAsked) and has no answer yet; if the question does not
		// apply, the answer is never reported as missing.
		if (isParoiRenovationTypeQuestionToBeAsked(paroi)) {
			if (paroi.getAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE) == null) {
				log.debug("attribute PAROI_RENOVATION_TYPE is needed and missing");
				return true;
			}
		}
		return false;
	}

	public static Boolean hasParoiToBeCalculated(Paroi paroi) {
		// Default form, which evaluates the paroi as it is rather than as if it were new or
		// renewed.
		return hasParoiToBeCalculated(paroi, false);
	}

	/**
	 * Decides whether the paroi enters the energy calculation. The agriculture branch follows the
	 * new/renewed and insulation answers, while the other branch follows environment, regulation
	 * and volume topology. simulateParoiIsNewOrRenewed only disables the early VL-renovation
	 * exclusion.
	 */
	public static Boolean hasParoiToBeCalculated(Paroi paroi, boolean simulateParoiIsNewOrRenewed) { // NOSONAR

		ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		AttributeDependency<Paroi> paroiAttributeDependency = AttributeDependency.attributeDependencyFactory(paroi);

		// A neighbour that is another heated space whose same-ground or destination question is
		// shown but unanswered is always calculated. This check runs even before the type is
		// checked, so a paroi without a type can still return true here.
		if (environment == PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE && (paroiAttributeDependency.isVisibleAndUnset(ElementAttributesExtend.PAROI_ON_SAME_GROUND) || paroiAttributeDependency.isVisibleAndUnset(PAROI_DESTINATION_ENV_CHAUFFE)))
			// if the destination env is unknown we need to be preventive
			return true;


		ParoiType paroiType = paroi.getType();
		// Without a type there are no values to calculate, so the paroi is skipped.
		if (paroiType == null)
			return false;

		// Under a VL renovation, a paroi that the post-insulation rules exclude is skipped, unless
		// it is still needed for the temperature reduction factor of an unheated space or the
		// caller simulates a new or renewed paroi.
		if (isVLRenoAfter2015QuestionsToBeAsked(paroi) && !needsToBeCalculatedForTemperatureReductionFactor(paroi)
				&& doesNotNeedToBeCalculatedForPostIsolatedConstructionsInRenovation(paroiType) && (!simulateParoiIsNewOrRenewed)) {
			// renovated paroi not needed for the temperature reduction factor
			return false;
		}

		ParoiServices service = paroi.getService();

		// Agriculture-connected parois are decided by whether the VL renovation or
		// allocation-change questions apply and by the tri-state PAROI_NEW_OR_RENEWED answer (null
		// means not yet answered).
		if (service.isConnectedToAgriculture()) {
			boolean isVLAffChangeOrRenoQuestionsAsked = isVLRenoAfter2015QuestionsToBeAsked(paroi) || isVLAffectationChange2016QuestionsToBeAsked(paroi);
			Boolean newOrRenewed = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);

			if (isVLAffChangeOrRenoQuestionsAsked && newOrRenewed == null) {
				// new / renewed question not yet answered
				if (environment == null) {
					return true; // to prevent breaks if environment is NULL
				}
				switch (environment) {
					case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
						// The neighbour is another PEB unit, so the paroi counts only if it falls
						// under the class 3 requirements.
						return needsToBeCalculatedForClass3(paroi);
					case PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB:
						return false;
					default:
						return true;
				}

			} else if (isVLAffChangeOrRenoQuestionsAsked && !newOrRenewed) {
				// paroi is neither new nor renewed
				if (paroi.getTypeOf() == TypeOf.ROOF || paroi.getTypeOf() == TypeOf.FLOOR_CEILING) {
					// A roof or floor/ceiling that is neither new nor renewed is calculated only
					// if its insulation position is unknown, exterior or in a cavity.
					if (environment == null) {
						return true; // to prevent breaks if environment is NULL
					} else if (environment == PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB) {
						return false;
					}

					// Any other known insulation position excludes it; a null position lets the
					// check continue.
					IElementAttributes position = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class);
					if (position != null && position != PAROI_INSULATION_POSITION_EXTERIOR && position != PAROI_INSULATION_POSITION_CAVITY) {
						return false;
					}

					if (paroi.getTypeOf() == TypeOf.FLOOR_CEILING) {
						// A floor/ceiling in this case counts only as the TOP of its protected
						// volume; a floor at the bottom of that volume is excluded.
						Position pos = paroi.getOneContextHolder(ProtectedVolume.class).getParoiRole(paroi);
						return pos == TOP;
					} else {
						return true;
					}
				} else {
					// Walls, windows, doors and other types that are neither new nor renewed are
					// not calculated in this branch.
					return false;
				}
			} else {
				// additional question not asked:
				if (environment != null) switch (environment) {
					case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
						return needsToBeCalculatedForClass3(paroi);
					case PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB:
						return false;
					case PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE:
						// A paroi on the same ground as the heated neighbour counts when the
						// neighbour's destination makes the VL class 3 rule apply to the paroi's
						// own functional zone.
						if (paroiAttributeDependency.isVisible(ElementAttributesExtend.PAROI_ON_SAME_GROUND) && paroi.getAttributeBooleanValue(ElementAttributesExtend.PAROI_ON_SAME_GROUND)) {
							if (isApplicableForVLClass3(paroi.getAttributeValue(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE, IElementAttributes.class), paroi.getOneContextHolder(FunctionalZone.class)))
								return true;
						}
						// Opaque parois next to a heated space are excluded; translucent ones
						// break out and are judged by type below.
						if (paroiType.isParoiOpaque())
							return false; // otherwise continue
						break;
					case PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND:
					case PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND:
					case PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL:
					case PAROI_ENV_SOL:
					case PAROI_ENV_CAVE:
					case PAROI_ENV_VIDE_SANITAIRE:
						// Opaque parois next to ground, cave, crawl space, uncultivated or
						// industrial spaces are excluded; translucent ones continue to the type
						// switch.
						if (paroiType.isParoiOpaque())
							return false; // otherwise continue
						break;
				}
				// Reached with an unset environment, an exterior or non-heated neighbour, or after
				// a break above: walls, Trombe walls, roofs and doors count, windows depend on
				// their glazing, and floor/ceilings count only when treated as a roof.
				switch (paroi.getTypeOf()) {
					case WALL:
					case TROMBEWALL:
					case ROOF:
					case DOOR:
						return true;
					case WINDOW:
						// A window counts only if all of its translucent elements are glass.
						return (!((Window) paroiType).hasTranslucideElementOtherThanGlass());
					case FLOOR_CEILING:
						return isParoiTreatedAsRoofOrRoofHatch(paroi);
					default:
						return false;
				}
			}

		} else {

			// renovation type unchanged
			if (isParoiRenovationTypeQuestionToBeAsked(paroi)
					&& paroi.getAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE) == ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED)
				return false;

			// When the paroi lies only inside unheated space and faces ground, cave or crawl
			// space, it plays no part and is skipped before the environment switch.
			if (service.isInsideAOROnly()) {
				if (service.isEnvironmentGroundCaveOrVideSanitair()) {
					return false;
				}
			}

			if (environment != null) {
				switch (environment) {
					case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
						// Another PEB unit as neighbour: calculated for the class 3 requirements,
						// or when only the S-level calculation needs it; otherwise the method
						// falls through to false.
						if (needsToBeCalculatedForClass3(paroi)) return true;
						// paroi only needed for the S-level calculation
						if (service.isParoiOnlyNeededForSLevelCalculation()) return true;
						break;
					case PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE:
					case PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL:
						// Heated or industrial neighbours count unless the paroi is connected to
						// RL_RBC or RS_RBC; a BAN_RBC paroi counts only under the pre-2015 RBC
						// regulation.
						if (!service.isConnectedToRL_RBC() && !service.isConnectedToRS_RBC()) {
							if (!service.isConnectedToBAN_RBC() || VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
								return true;
							}
						}
						break;
					case PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND:
					case PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND:
					case PAROI_ENV_SOL:
					case PAROI_ENV_CAVE:
					case PAROI_ENV_VIDE_SANITAIRE:
					case PAROI_ENV_ENVIRONNEMENT_EXTERIEUR:
					case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE:
						// Every construction on the outside of the protected volume is always
						// calculated.
						return true;
				}
				// Any environment not handled above (for example the same PEB unit) or a case that
				// broke out is not calculated.
				return false;
			} else {
				// Without an environment, topology decides: an external paroi counts when its
				// first volume belongs to the protected volume, and an internal one counts when
				// its two volumes lie in different functional zones.
				List<Volume> volumes = new ArrayList<>(paroi.getVolumes());

				if (paroi.isExternal())
					return volumes.get(0).getProtectedVolume() != null;
				else
					// assume that there are two volumes:
					return volumes.get(0).getFunctionalZone() != volumes.get(1).getFunctionalZone();
			}
		}
	}

	/**
	 * True means that, in a post-insulation context, the paroi may be left out of the calculation.
	 * If post-insulation questions do not apply, it returns false.
	 */
	private static boolean doesNotNeedToBeCalculatedForPostIsolatedConstructionsInRenovation(ParoiType paroiType) {
		if (isPostIsolatedConstructionApplicable(paroiType.getParoi())) {
			Boolean newOrRenewed = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);
			// A paroi answered as not new or renewed and not opaque-eligible (translucent or
			// Trombe wall) is left out.
			if (newOrRenewed != null && !newOrRenewed && !isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType)) {
				return true;
			} else if (paroiType.getParoi().getService().arePostIsolationFieldsVisible() && isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType)) {
				Boolean postIsolated = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_POST_ISOLATED, Boolean.class);
				return postIsolated != null && !postIsolated;
			}
		}
		return false;
	}

	public static boolean needsToBeCalculatedForTemperatureReductionFactor(Paroi paroi) {
		// ECN with detailed calculation
		if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE
				&& paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL) {
			// The unheated volume on the other side is located; if there is none, the factor does
			// not need this paroi.
			Volume volumeECN = ParoiClassifier.getVolumeECN(paroi);
			if (volumeECN != null) {
				List<Paroi> volumeECNParois = volumeECN.getParois();
				// The paroi under test is removed from the list before scanning, so it is not
				// counted as its own partner.
				volumeECNParois.remove(paroi);
				// The paroi is needed when another paroi of the same unheated volume is linked to
				// a functional zone, also uses the detailed calculation against an adjacent
				// non-heated space, and is itself still calculated.
				for (Paroi volumeParoi : volumeECNParois) {
					// other paroi in ECN with detailed calculation and linked to a functional zone?
					if (volumeParoi.getOneContextHolder(FunctionalZone.class) != null &&
							volumeParoi.getAttributeValue(PAROI_ENVIRONMENT, ElementAttributes.class) == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE &&
							volumeParoi.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL
						&& !doesNotNeedToBeCalculatedForPostIsolatedConstructionsInRenovation(volumeParoi.getType()))
						return true;
				}
			}
		}
		return false;
	}

	private static Boolean needsToBeCalculatedForClass3(Paroi paroi) {

		ParoiServices paroiService = paroi.getService();

		// Only walls and floor/ceilings can fall under class 3; every other type gives false.
		if (paroi.getTypeOf() == TypeOf.WALL || paroi.getTypeOf() == TypeOf.FLOOR_CEILING) {

			// Outside the RB region, the functional-part and industrial-zone rule decides alone.
			if (!paroi.isRB()) {
				return isNeededFor_31_32_33_34(paroi, paroiService);

			} else {

				// Under the RB regulation before July 2017, both the functional-part rule and the
				// building-type rule must hold.
				if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
					return isNeededFor_31_32_33_34(paroi, paroiService) && isClass3WithExigenceForRBCBuildingType(paroiService);

				} else {
					// From July 2017, only residential-strict or RBC "other" parois are checked,
					// by the building-type rule; other RB parois fall through to false.
					if (paroiService.isConnectedToResidentialStrict() || paroiService.isConnectedToRBCOther())
						return isClass3WithExigenceForRBCBuildingType(paroiService);
				}
			}

		}

		return false;
	}

	private static boolean isNeededFor_31_32_33_34(Paroi paroi, ParoiServices paroiService) {
		FunctionalZone functionalZone = paroi.getOneContextHolder(FunctionalZone.class);
		// A non-residential paroi with no functional part in another zone on its far side faces
		// unheated space and counts at once.
		if (!paroiService.isConnectedToResidentialStrict()) {
			FunctionalPart otherFunctionalPart = paroiService.getFunctionalPartInAnotherFunctionalZone(functionalZone);
			if (otherFunctionalPart == null)
				return true;// other side of the paroi is unheated space  -> class 3
		}

		// Otherwise a residential-strict paroi always counts (the block above was skipped for it),
		// and any other paroi counts only when exactly one industrial zone touches it.
		return paroiService.isConnectedToResidentialStrict() || paroi.getAmountOfIndustrialZones() == 1;
	}

	private static boolean isClass3WithExigenceForRBCBuildingType(ParoiServices paroiService) {
		// New RBC buildings always carry the requirement; BAN_RBC buildings carry it only under
		// the pre-2015 RBC regulation.
		return paroiService.isConnectedToBN_RBC() ||
				(VersionDependantValues.getInstance().isRegulationRBCBefore2015() && paroiService.isConnectedToBAN_RBC());
	}

	/**
	 * checks the functional zone first, then the remote functional part if any.
	 * */
	public static boolean isRBResidentialOrOther(FunctionalZone functionalZone, FunctionalPart remoteFP) {
		// The zone's own RB class is checked first; the remote part, read through its own
		// functional zone's class, is consulted only when the first check fails and the part is
		// not null.
		if (isRBResidentialOrOther(functionalZone, functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class))) {
			return true;
		} else {
			return remoteFP != null && isRBResidentialOrOther(remoteFP, remoteFP.getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class));
		}
	}

	private static boolean isRBResidentialOrOther(AbstractElement abstractElement, ElementAttributes classType) {
		// Either the element is residential strict, or the RB class given by the caller is the
		// "other" class.
		return abstractElement.isResidentialStrict() || (classType == FUNCTIONALZONE_CLASS_OTHER_RB);
	}

	public static boolean isApplicableForVLClass3(IElementAttributes heatedDestination, FunctionalZone functionalZone) {
		// The destination must be non-null and map to an enum constant, because a switch on a null
		// enum value throws NullPointerException. A single-residential destination always applies,
		// an industrial one applies to non-industrial zones, and the listed non-residential
		// classes apply only when the paroi's zone is industrial or residential strict.
		switch(heatedDestination.getElementAttributes()) {
			case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL:
				return true;
			case FUNCTIONALZONE_CLASS_INDUSTRIAL_VL:
				return !functionalZone.isIndustrial();
			case FUNCTIONALZONE_CLASS_SCHOOL_VL:
			case FUNCTIONALZONE_CLASS_OFFICES_VL:
			case FUNCTIONALZONE_CLASS_ASB_VL:
			case FUNCTIONALZONE_CLASS_COMMON_PART_VL:
			case FUNCTIONALZONE_CLASS_AGRICULTURE_VL:
			case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:
				return functionalZone.isIndustrial() || functionalZone.isResidentialStrict();
			default:
				return false;
		}
	}

	public static IElementAttributes getFlowDirection(Paroi p) {
		// The cave-wall and cave-floor lookup runs first, because those parois have no volumes and
		// the orientation predicates below could not classify them.
		ElementAttributes heatFlowDirectionInUnprotectedVolume = getFlowDirectionForParoiInUnprotectedVolume(p);
		if(heatFlowDirectionInUnprotectedVolume != null) {
			return heatFlowDirectionInUnprotectedVolume;
		} else if(isParoiVertical(p) || isParoiTreatedAsVertical(p)) {
			return ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;
		} else if(isParoiShouldBeRoof(p) || isParoiTreatedAsRoofOrRoofHatch(p)) {
			return ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT;
		} else if(isParoiShouldBeFloorOrFloorHatch(p)) { //comme c'est plus haut on ne retombera pas dans le cas ascendant
			return ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT;
		} else if(isParoiHorizBetweenTwoHeatedSpace(p)) {
			return ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT;
		} else {

			// Null means the direction could not be derived, and callers must handle that.
			return null;
		}
	}

	private static ElementAttributes getFlowDirectionForParoiInUnprotectedVolume(Paroi p) {
		// Only parois with no volumes are examined; they are found through the volumes that refer
		// to them as a cave wall or cave floor.
		if(p.getVolumes().isEmpty()) {
			boolean hasContexts = p.getContexts() != null && !p.getContexts().isEmpty();
			List<UnProtectedVolume> unProtectedVolumes = new ArrayList<>();
			// A paroi with no contexts is not attached to any building, so every building's
			// unprotected volume in the current project is searched.
			if(!hasContexts) { //a temporary paroi not in a building
				Project project = EnergyStructureModel.getInstance().getProject();
				unProtectedVolumes = project.getBuildings().stream()
						.map(Building::getUnProtectedVolume)
						.filter(Objects::nonNull).toList();

			} else {
				if(p.getOneContextHolder(UnProtectedVolume.class) != null) {
					unProtectedVolumes.add(p.getOneContextHolder(UnProtectedVolume.class));
				}
			}
			for (UnProtectedVolume unProtectedVolume : unProtectedVolumes) {
				List<Volume> volumes = unProtectedVolume.getVolumes();
				for (Volume volume : volumes) {
					// Identity comparison: the paroi must be the exact object referenced as the
					// cave wall (horizontal flow) or cave floor (downward flow).
					if (volume.getAssociatedCaveWall() == p) {
						return ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;
					} else if (volume.getAssociatedCaveFloor() == p) {
						return ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT;
					}

				}
			}

		}
		return null;
	}

	public static Volume getVolumeECN(Paroi paroi) {
		Volume volumeECN = null;
		// A volume is searched for only when the paroi is next to a non-heated space; otherwise
		// null is returned.
		if (isNextToNonHeatedSpace(paroi)) {
			UnProtectedVolume unProtectedVolume = paroi.getBuilding().getUnProtectedVolume();
			// There is no break, so if several of the paroi's volumes belong to the building's
			// unprotected volume, the last one iterated is returned.
			for (Volume volume : paroi.getVolumes()) {
				if (unProtectedVolume.getVolumes().contains(volume)) {
					volumeECN = volume;
				}
			}
		}
		return volumeECN;
	}

	public static Volume getVolumeCave(Paroi paroi) {
		Volume cave = null;
		// Returns the first volume, in set iteration order, that lies in an unprotected volume and
		// has type CAVE, or null.
		for (Volume volume : paroi.getVolumes()) {
			if(volume.getUnProtectedVolume() != null && volume.getAttributeValue(VOLUME_TYPE, ElementAttributes.class) == ElementAttributes.VOLUME_TYPE_CAVE) {
				cave = volume;
				break;
			}
		}
		return cave;
	}

	public static Volume getVolumeVideSanitaire(Paroi paroi) {
		Volume videSanitaire = null;
		// Same search as getVolumeCave, for the crawl-space volume type.
		for (Volume volume : paroi.getVolumes()) {
			if(volume.getUnProtectedVolume() != null && volume.getAttributeValue(VOLUME_TYPE, ElementAttributes.class) == ElementAttributes.VOLUME_TYPE_VIDE_SANITAIRE) {
				videSanitaire = volume;
				break;
			}
		}
		return videSanitaire;
	}

	public static List<Paroi> getAllFloor(AbstractEnvelope envelope) {
		List<Paroi> parois = new ArrayList<>();
		// Collects the BOTTOM-role parois of every volume of the envelope; addAll keeps
		// duplicates, so a paroi that is the bottom of two volumes appears twice.
		for (Volume v : envelope.getVolumes()) {
			parois.addAll(v.getParois(Position.BOTTOM));
		}
		return parois;
	}

	public static boolean isGroundEnvironment(Paroi paroi) {
		boolean result = false;
		ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		// Ground means soil, or an uncultivated underground space when the service allows
		// uncultivated environments at all.
		if (environment == PAROI_ENV_SOL || (environment == PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND && paroi.getService().isAdjacentUncultivatedEnvironmentPossible())) {
			result = true;
		}
		return result;
	}

	public static boolean isExternalEnvironment(Paroi paroi) {
		boolean result = false;

		// A paroi between two volumes of the same energetic sector is never external, whatever its
		// environment attribute says.
		if (paroiInsideEnergeticSector(paroi))
			return false;

		ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		// Exterior, or an uncultivated overground space when such environments are allowed.
		if (environment == PAROI_ENV_ENVIRONNEMENT_EXTERIEUR || (environment == PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND && paroi.getService().isAdjacentUncultivatedEnvironmentPossible())) {
			result = true;
		}
		return result;
	}

	public static boolean paroiInsideEnergeticSector(Paroi p) {
		List<Volume> volumes = new ArrayList<>(p.getVolumes());
		// The early exits come first: external parois, groups and volume-less cave parois are
		// never inside a sector, and an orphan paroi with no volumes is logged and treated the
		// same.
		if (p.isExternal()) return false;
		if (p instanceof IParoiContainer) return false;
		if (volumes.isEmpty() && p.getOneContextHolder(UnProtectedVolume.class) != null) return false;
		if (volumes.isEmpty()) {
			log.error("paroi with no volumes associated!! to be cleaned!! - paroi:{}", p.getName());
			return false;
		}
		// The first two volumes are compared, so the paroi is expected to join exactly two; it is
		// inside a sector when both share the same EnergeticSector object.
		return volumes.get(0).getEnergeticSector() == volumes.get(1).getEnergeticSector();
	}

	public static IElementAttributes getParoiEnvironment(Paroi paroi) {
		IElementAttributes environment = null;
		// A single-volume paroi starts as exterior, becomes another PEB unit when it is a
		// floor/ceiling treated as a roof, and becomes the same PEB unit when its role is INSIDE
		// (a member of a paroi group). Later assignments override earlier ones. Whatever is
		// derived is kept only if ParoiEnvironmentClassifier allows it for this paroi; otherwise
		// null is returned.
		if (paroi.getVolumes().size() == 1) {
			// paroi sur ENE
			environment = PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
			if (paroi.getTypeOf() == TypeOf.FLOOR_CEILING && ParoiClassifier.isParoiTreatedAsRoofOrRoofHatch(paroi)) {
				environment = PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
			}
			Volume v = paroi.getVolumes().iterator().next();
			if (v.getParoiRoleRole(paroi) == Position.INSIDE) {
				// paroi in paroi-group
				environment = PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
			}
		} else if (paroi.getVolumes().size() == 2) {
			// For two volumes the set iteration order decides which is v1 and which is v2; the
			// checks below are written to give the same result either way.
			Iterator<Volume> iter = paroi.getVolumes().iterator();
			Volume v1 = iter.next();
			Volume v2 = iter.next();

			// paroi sur LIAISON entre deux EN/AN
			Volume vnp = null;
			// The unheated side is looked up on v1 first, then on v2.
			if (v1.getUnProtectedVolume() != null) {
				vnp = v1;
			} else if (v2.getUnProtectedVolume() != null)
				vnp = v2;

			if (vnp != null) {
				// An unheated volume without a VOLUME_TYPE gives null at once, skipping the final
				// filter; a type not listed in the switch leaves the environment null.
				if (!vnp.isValuePresent(VOLUME_TYPE)) return null;
				switch (vnp.getAttributeValue(VOLUME_TYPE, ElementAttributes.class)) {
					case VOLUME_TYPE_VIDE_SANITAIRE:
						environment = PAROI_ENV_VIDE_SANITAIRE;
						break;
					case VOLUME_TYPE_CAVE:
						environment = PAROI_ENV_CAVE;
						break;
					case VOLUME_TYPE_OTHER:
						environment = PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
						break;
				}
			} else if (v1.getFunctionalPart() != null && v2.getFunctionalPart() != null) {
				if (v1.getFunctionalZone() == v2.getFunctionalZone())
					environment = PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
				else
					environment = PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
			} else {
				//paroi peb
				environment =
						ParoiClassifier.isParoiTreatedAsRoofOrRoofHatch(paroi) ? PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB : PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
			}
		} else {
			//paroi orpheline
			Project prj = paroi.getOneContextHolder(Project.class);
			// Zero or more than two volumes: the environment stays null and the error is logged
			// with the project when one is found.
			log.error("Paroi Environment cannot be determine due to missing volume " + (prj != null ? prj : paroi));
		}

		// verification pour gerer les droits en fonction des versions
		return ParoiEnvironmentClassifier.getPossibleEnvironments(paroi).contains(environment) ? environment : null;
	}

	public static boolean adjParoiHasDetailledCalculation(Volume volume) {
		// True as soon as any paroi of the volume faces a cave, a crawl space or an adjacent
		// non-heated space with the detailed calculation type.
		for (Paroi paroi : volume.getParois()) {
			IElementAttributes paroiEnv = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			if (paroiEnv == PAROI_ENV_CAVE || paroiEnv == PAROI_ENV_VIDE_SANITAIRE || paroiEnv == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
				IElementAttributes calcType = paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
				if (calcType == ElementAttributes.DETAILED_CALCUL)
					return true;
			}
		}
		return false;
	}

	public static boolean isParoiTranslucide(Paroi paroi) {
		// Windows and curtain walls are always translucent; a door is translucent only if its type
		// marks the solar shadow impact as calculated, and an unset flag counts as false.
		if (paroi.getTypeOf() == TypeOf.WINDOW)
			return true;
		else if (paroi.getTypeOf() == TypeOf.CURTAIN_WALL)
			return true;
		else if (paroi.getTypeOf() == TypeOf.DOOR) {
			Boolean test = paroi.getType().getAttributeValue(PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
			return (test != null && test);
		}
		return false;
	}

	public static boolean isEnvGroundCaveVs(Paroi paroi) {
		// A paroi type group is judged by its first member; an empty group is logged and gives
		// false.
		if (paroi instanceof ParoiTypeGroup ptg) {
			if (ptg.getParois().isEmpty()) {
				log.error("ParoiTypegroup with no paroi!");
				return false;
			} else paroi = ptg.getParois().get(0);
		}
		// Ground includes an allowed uncultivated underground space, as in isGroundEnvironment,
		// plus caves and crawl spaces.
		IElementAttributes env = (IElementAttributes) paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		return (ParoiClassifier.isGroundEnvironment(paroi) || env == PAROI_ENV_CAVE || env == PAROI_ENV_VIDE_SANITAIRE);
	}

	/**
	 * @return TRUE if the question is TO BE asked, FALSE if it is not already asked or not TBA
	 */
	public static boolean isNewParoiQuestionToBeAsked(Paroi p) { // NOSONAR

		// The building is required, because every regulation branch reads its construction type.
		Building b = p.getBuilding();
		if (b == null) {
			log.error("wrong call!! no building found");
			return false;
		}

		FunctionalZone functionalZone = p.getOneContextHolder(FunctionalZone.class);

		// regul RW
		if (p.isRW()) {
			// Under RW, a simple renovation with allocation change asks the question when a linked
			// zone allows it; otherwise only a new building under the 2015-or-later RW rules with
			// one of three recast precisions can ask it.
			IElementAttributes constructionType = (IElementAttributes) b.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);
			if (constructionType == BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW) {
				return canNewParoiQuestionBeAsked(p);
			} else {
				IElementAttributes precision = (IElementAttributes) b.getAttributeValue(CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW, ElementAttributes.class);
				if (b.isNewBuilding() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && precision != null) {
					// The precision is compared through its ElementAttributesExtend constant; any
					// other precision falls to the default case and then to false.
					switch (precision.getElementAttributesExtend()) {
						case BUILDING_PRECISION_RECAST_EXTENSION_MORE_THAN_800_RW:
						case BUILDING_PRECISION_RECAST_EXTENSION_DOUBLED_EXISTING_RW:
						case BUILDING_PRECISION_RECAST_75_PERCENT_NEW_RW:
							return canNewParoiQuestionBeAsked(p);
						default:
					}
				}

				return false;
			}
		} else if (p.isRB()) {

			// An RB paroi needs a functional zone; from July 2017 the RBC rules never ask the
			// question.
			if (functionalZone == null)
				return false;

			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) return false; // question no more asked

			FunctionalPart otherFunctionalPart = p.getService().getFunctionalPartInAnotherFunctionalZone(functionalZone);
			FunctionalZone otherFunctionalZone = otherFunctionalPart != null ? otherFunctionalPart.getFunctionalZone() : null;

			// Before 2015, zones that are not BAN or very big renovations never ask. From 2015, a
			// BAN, big or simple renovation on either side always asks. Every remaining case,
			// including a pre-2015 BAN zone, is left to canNewParoiQuestionBeAsked.
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015() && !ConstructionTypeService.isRBCConstructionOfType(functionalZone, BAN_OR_VERY_BIG_RENOVATION)) {
				return false;
			} else if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && (
					ConstructionTypeService.isRBCConstructionOfType(functionalZone, BAN_OR_VERY_BIG_RENOVATION, BIG_RENOVATION, SIMPLE_RENOVATION)
							|| (otherFunctionalZone != null && ConstructionTypeService.isRBCConstructionOfType(otherFunctionalZone, BAN_OR_VERY_BIG_RENOVATION, BIG_RENOVATION, SIMPLE_RENOVATION)))) {
				return true;
			} else {
				return canNewParoiQuestionBeAsked(p);
			}

		} else if (functionalZone != null && !functionalZone.isVLAllocationChangeAfter2016()) {
			// This VL branch applies only when the zone is not a post-2016 allocation change; any
			// other zone, or a paroi outside all three regions, gives false.
			IElementAttributes constructionType = (IElementAttributes) b.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class);

			IElementAttributes constructionPrecision = (IElementAttributes) b.getAttributeValue(CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, ElementAttributes.class);
			// in case of new constructions, if a renovation is selected, new / renewal question has to be asked
			IElementAttributes[] constructionPrecisionWithPotentialRenovationAfterMarch2017 = {
					BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_MIN_75_PERCENT_NEW_PAROI_ADJACENT_OUTDOOR_VL,
					BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
					BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL,
					BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL
			};
			IElementAttributes[] constructionPrecisionWithPotentialRenovationBeforeMarch2017 = {
					BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL,
					BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL,
					BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL,
					BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL,
					BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL
			};

			// The question applies to a renovation with allocation change, to a new building from
			// March 2017 with a precision that may include renovation, or, before March 2017, to
			// any listed precision whatever the construction type.
			if (constructionType == BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL ||
					(constructionType == BUILDING_NEW_VL && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017() && Arrays.asList(constructionPrecisionWithPotentialRenovationAfterMarch2017).contains(constructionPrecision)) ||
					(!VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017() && Arrays.asList(constructionPrecisionWithPotentialRenovationBeforeMarch2017).contains(constructionPrecision))) {
				return canNewParoiQuestionBeAsked(p);
			}
		}
		return false;
	}

	private static boolean canNewParoiQuestionBeAsked(Paroi p) {
		// True when any functional zone linked to the paroi allows it: from VL 2018 any
		// non-agricultural zone does, and before that a zone whose volume K is displayed does.
		List<FunctionalZone> functionalZonesLinkedToParoi = p.getContextHolders(FunctionalZone.class);
		for (FunctionalZone fz : functionalZonesLinkedToParoi) {
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018()) {
				if (!fz.isAgriculture()){
					return true;
				}
			} else if (VolumeKServices.isETNVolumeKIsDisplay(fz)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return TRUE if the question is TO BE asked
	 */
	public static boolean isParoiRenovationTypeQuestionToBeAsked(Paroi p) {
		// Only individual RB parois, never paroi type groups, can get this question.
		if (p.isRB() && !(p instanceof ParoiTypeGroup)) {

			FunctionalZone functionalZone = p.getOneContextHolder(FunctionalZone.class);

			// Before 2015 the question is asked for big and simple renovations of the paroi's own
			// zone.
			if (functionalZone != null && VersionDependantValues.getInstance().isRegulationRBCBefore2015() && ConstructionTypeService.isRBCConstructionOfType(functionalZone, BIG_RENOVATION, SIMPLE_RENOVATION))
				return true;

			FunctionalZone otherFunctionalZone = null;
			if (functionalZone != null) {
				FunctionalPart otherFunctionalPart = p.getService().getFunctionalPartInAnotherFunctionalZone(functionalZone);
				otherFunctionalZone = otherFunctionalPart != null ? otherFunctionalPart.getFunctionalZone() : null;
			}

			// From July 2017 it is asked when either the own zone or the zone of the part on the
			// other side is not a new RBC building; between 2015 and July 2017 it is never asked.
			return (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
					&& ((functionalZone != null && !functionalZone.isBN_RBC()) || (otherFunctionalZone != null && !otherFunctionalZone.isBN_RBC())));

		}
		return false;
	}

	/**
	 * @return TRUE if the paroi is linked to a EANC Volume and calculation type is detailed.
	 */
	public static boolean isParoiInEANCWithDetailedCalculation(Paroi p) {
		// The check looks at the whole unheated volume of type OTHER: true if any of its parois,
		// not necessarily this one, uses the detailed calculation against an adjacent non-heated
		// space.
		Volume vol = p.getService().getUnProtectedVolume();
		if (vol != null && vol.getAttributeValue(VOLUME_TYPE, ElementAttributes.class) == VOLUME_TYPE_OTHER) {
			for (Paroi paroi : vol.getParois()) {
				if (paroi.getAttributeValue(PAROI_ENVIRONMENT) == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE && paroi.getAttributeValue(CALCULATION_TYPE) == DETAILED_CALCUL) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isIERQuestionsToBeAsked(Paroi paroi) {
		return paroi.getService().isConnectedToIER();
	}

	public static boolean isVLRenoAfter2015QuestionsToBeAsked(Paroi paroi) {
		return paroi.getService().isConnectedToVLRenoAfter2015();
	}

	public static boolean isVLAffectationChange2016QuestionsToBeAsked(Paroi paroi) {
		return paroi.getService().isConnectedToVLAllocationChangeAfter2016();
	}

	public static boolean isPostIsolatedConstructionApplicable(Paroi paroi) {
		// Post-insulation questions apply when any of the three question sets (IER, VL renovation
		// after 2015, VL allocation change after 2016) applies to the paroi.
		return isIERQuestionsToBeAsked(paroi)
				|| isVLRenoAfter2015QuestionsToBeAsked(paroi)
				|| isVLAffectationChange2016QuestionsToBeAsked(paroi);
	}

	public static boolean isLayersPanelVisible(ParoiType paroiType) {
		// The layers panel is shown for a normal U calculation, or for the special U calculation
		// when insulation, air or other layers are known.
		return isNormalUCalculation(paroiType) || isSpecialUierCalculationWithLayers(paroiType);

	}

	public static boolean isNormalUCalculation(ParoiType paroiType) {
		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		Paroi paroi = paroiType.getParoi();
		// A normal U calculation applies when post-insulation questions do not apply, when the
		// paroi is new or renewed, when the composition question is hidden outside a strict VL
		// renovation, or when that question is shown and answered yes.
		return !isPostIsolatedConstructionApplicable(paroi)
			|| (isPostIsolatedConstructionApplicable(paroi) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED))
			|| ((!paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) && !paroi.getService().isVLRenovationStrict())
			|| (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN));
	}

	public static boolean isNormalUCalculation(OpaquePanel panel) {
		AttributeDependency<OpaquePanel> opaquePanelAttributeDependency = AttributeDependency.attributeDependencyFactory(panel);
		// For an opaque panel, a shown composition question decides; when it is hidden the
		// composition is assumed known.
		if(opaquePanelAttributeDependency.isVisible(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN)) {
			return panel.getAttributeBooleanValue(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN);
		} else {
			return true;
		}
	}

	public static boolean isSpecialUierCalculationWithLayers(ParoiType paroiType) {
		// Any one of the three known-layer answers is enough.
		return isIsolationLayerKnown(paroiType) || isAirLayerKnown(paroiType) || isOtherLayersFullyKnown(paroiType);
	}

	public static boolean isOtherLayersFullyKnown(ParoiType paroiType) {
		final AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		// The other-layers answer must be shown and set, and must not be NO, so YES and PARTIALLY
		// both count.
		return paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN) &&
				paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN, IElementAttributes.class) != null &&
				paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN, IElementAttributes.class) !=
						ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_NO;
	}

	public static boolean isAirLayerKnown(ParoiType paroiType) {
		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		// The air-layer thickness answer must be shown and answered true.
		return paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.AIR_LAYERS_D_KNOWN)
				&& paroiType.getAttributeBooleanValue(ElementAttributesExtend.AIR_LAYERS_D_KNOWN);
	}

	public static boolean isIsolationLayerKnown(ParoiType paroiType) {
		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		// Both the insulation material and its thickness must be shown and answered true.
		return paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
				&& paroiType.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
				&& paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.INSULATION_D_KNOWN)
				&& paroiType.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_D_KNOWN);
	}

	/**
	 * @return true only if the isolation material is known and the thickness not known --> the Insulation combo D BD has to be visible
	 */
	public static boolean insulationDbToolBarVisible(ParoiType paroiType) {
		if(paroiType == null) return false;
		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		// Material known but thickness unknown: the user picks a thickness from the insulation
		// database instead of entering layers. A null type gives false.
		return paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
				&& paroiType.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
				&& paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.INSULATION_D_KNOWN)
				&& !paroiType.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_D_KNOWN);
	}

	public static boolean isEAttributesNeeded(Paroi p) {
		if(p == null) return false;
		// A group needs the E attributes when any member needs them; an empty group gives false.
		if(p instanceof ParoiTypeGroup pGroup) {
			for(Paroi paroiInGroup : pGroup.getParois() ) {
				if(isEAttributesNeeded(paroiInGroup)) {
					return true;
				}
			}
			return false;
		}
		// A paroi in an unheated OTHER volume with a detailed calculation needs them; otherwise
		// its functional zone must be a new building, and a paroi without a zone gives false.
		if (isParoiInEANCWithDetailedCalculation(p)) {
			return true;
		} else {
			FunctionalZone functionalZone = p.getOneContextHolder(FunctionalZone.class);
			return functionalZone != null && functionalZone.isNewBuilding();
		}
	}

	@SuppressWarnings("unused")
	public static boolean isParoiLayersToBeTakenIntoAccount(ParoiType paroiType) {
		Paroi paroi = paroiType.getParoi();

		// The same renovation exclusion as in hasParoiToBeCalculated, without the simulation
		// override: parois left out of the calculation have no layers to consider.
		if (isVLRenoAfter2015QuestionsToBeAsked(paroi) && !needsToBeCalculatedForTemperatureReductionFactor(paroi) && doesNotNeedToBeCalculatedForPostIsolatedConstructionsInRenovation(paroiType))
			return false;

		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		// An opaque paroi whose composition question is shown and answered "not fully known"
		// follows the layers-panel rule.
		if(isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType) && paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN) && !paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {
			return isLayersPanelVisible(paroiType);
		} else if(paroiType instanceof Door) { //types
			// An opaque door or portal has no layers; otherwise a door needs layers when any of
			// its opaque panels has no directly entered U value.
			if(paroiType.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class)) return false;
			List<OpaquePanel> panels = AbstractElementUtil.getAllElement(paroiType, OpaquePanel.class);
			for(OpaquePanel opaquePanel : panels) { //panel
				if (!opaquePanel.getAttributeValue(ElementAttributes.Up_DIRECT, Boolean.class)) {
					return true;
				}
			}
			return false;
		} else if(paroiType.getAttributeBooleanValue(ElementAttributes.U_DIRECT) &&
				!((paroiType instanceof HorizontalParoi || paroiType instanceof Wall) && isEnvGroundCaveVs(paroiType.getParoi())) && !(paroiType instanceof GlassBrick)) { //types
			// A directly entered U value means no layers, except for glass bricks and for
			// horizontal parois or walls on ground, cave or crawl space, which go on to the R
			// checks below.
			return false;
		} else if(paroiType instanceof Window) { // panels
			// For windows, each opaque panel is checked.
			List<OpaquePanel> panels = AbstractElementUtil.getAllElement(paroiType, OpaquePanel.class);
			for(OpaquePanel opaquePanel : panels) {
				AttributeDependency<OpaquePanel> panelAttributeDependency = AttributeDependency.attributeDependencyFactory(opaquePanel);
				if(panelAttributeDependency.isVisible(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN)) {
					// A panel whose composition question is shown but answered no is skipped
					// entirely.
					if (!(opaquePanel.getAttributeBooleanValue(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN))) continue;
					if (!opaquePanel.getAttributeValue(ElementAttributes.Up_DIRECT, Boolean.class)) {
						return true;
					}
				}
				else {
					// When the composition question is hidden, a panel without a direct U value is
					// enough to require layers.
					if(!opaquePanel.getAttributeBooleanValue(ElementAttributes.Up_DIRECT)) {
						return true;
					}
				}
			}
			return false;
		} else if(paroiType instanceof CurtainWall) { //type/panel
			// A curtain wall using the direct U_CW method has no layers; otherwise any panel
			// without a direct U value requires them.
			if(paroiType.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) == ElementAttributes.UCW_U_DIRECT) return false;
			List<OpaquePanel> panels = AbstractElementUtil.getAllElement(paroiType, OpaquePanel.class);
			for(OpaquePanel opaquePanel : panels) { //panel
				if (!opaquePanel.getAttributeValue(Up_DIRECT, Boolean.class)) {
					return true;
				}
			}
			return false;
		} else if(paroiType instanceof HorizontalParoi && (isEnvGroundCaveVs(paroiType.getParoi()) || paroiType.getContexts().size() > 0 && paroiType.getContexts().get(0).isLibraryDefinition())) { //type
			return !paroiType.getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
		} else if(paroiType instanceof Wall && isEnvGroundCaveVs(paroiType.getParoi())) { //type
			// Walls on ground, cave or crawl space likewise need layers unless R is entered
			// directly.
			return !paroiType.getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
		}
		// Any case not handled above is treated as needing its layers.
		return true;
	}

	/** Wall with cavity insulation whose air layer thickness is not known */
	@SuppressWarnings("unused")
	public static Boolean defaultValuesNotApplicable_ValidationNeeded(ParoiType paroiType) {

		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);

		// Applies only to walls where both the insulation-position and air-layer-thickness
		// questions are shown.
		if(paroiType instanceof Wall && paroiTypeAttributeDependency.isVisible(PAROI_INSULATION_POSITION) && paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.AIR_LAYERS_D_KNOWN)) {

			ElementAttributesExtend Q3 = paroiType.getAttributeValue(PAROI_INSULATION_POSITION, ElementAttributesExtend.class);
			boolean Q7a = paroiType.getAttributeValue(ElementAttributesExtend.AIR_LAYERS_D_KNOWN, Boolean.class) != null && paroiType.getAttributeValue(ElementAttributesExtend.AIR_LAYERS_D_KNOWN, Boolean.class);
			// An error is needed for cavity insulation when the air-layer thickness is not known
			// to be true: a null answer or false gives true, and true gives false.
			return (Q3 == PAROI_INSULATION_POSITION_CAVITY && !Q7a);

		} else return false;
	}

	/** construction year 2006 or later, before the 2019 VL regulation */
	public static Boolean compositionFullyKnown_ValidationNeeded(ParoiType paroiType) {

		// Before the 2019 VL regulation, with the construction-year question shown, validation is
		// needed only when the answer is 2006 or later; any other year, or no answer, gives false.
		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019() && (AttributeDependency.attributeDependencyFactory(paroiType)
				.isVisible(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR))) {
			ElementAttributesExtend Q5 = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR, ElementAttributesExtend.class);
			return Q5 == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_EQUAL_OR_AFTER_2006;

		} else return false;
	}

	/** Paroi without Isolation */
	public static Boolean hasIsolationLayer_ValidationNeeded(ParoiType paroiType, ServiceOptions... serviceOptions) {

		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
		// These flags are true when the insulation material and thickness are both known, or when
		// the paroi is post-insulated and its composition fully known.
		Boolean Q4_Q5_false = paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.INSULATION_D_KNOWN);
		Boolean Q4_Q5_renovation_false = paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_POST_ISOLATED) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_POST_ISOLATED) && paroiType.getAttributeBooleanValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);

		if(paroiType instanceof AbstractLayeredElement && (Q4_Q5_false || Q4_Q5_renovation_false)) { //Q6
			// In either case, a layered type whose service (built with the given options) finds no
			// insulation layer needs the validation error.
			return !((AbstractLayeredElement) paroiType).getService(serviceOptions).hasIsolationLayer();
		} else return false;
	}

	/** Paroi without Air */
	public static Boolean hasAirLayer_ValidationNeeded(ParoiType paroiType) {

		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);

		// An air-layer thickness answered true while the layered type has no air layer needs an
		// error; a null answer never does.
		if(paroiType instanceof AbstractLayeredElement && (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.AIR_LAYERS_D_KNOWN) &&
				paroiType.getAttributeValue(ElementAttributesExtend.AIR_LAYERS_D_KNOWN, Boolean.class) != null &&
				paroiType.getAttributeValue(ElementAttributesExtend.AIR_LAYERS_D_KNOWN, Boolean.class))) { // Q7a
			return !((AbstractLayeredElement) paroiType).getService().hasAirLayer(); // Q7b
		} else return false;
	}

	/** Paroi with Composition of unknown type */
	public static Boolean hasLayerOtherThanAirOrIsolation_ValidationNeeded(ParoiType paroiType) {

		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);

		// Other layers answered YES or PARTIALLY while the type has no layer besides air or
		// insulation needs an error.
		if(paroiType instanceof AbstractLayeredElement && (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN) && (paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN, ElementAttributesExtend.class) == ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_YES
			 || paroiType.getAttributeValue(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN, ElementAttributesExtend.class) == ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN_PARTIALLY))) {
			return !((AbstractLayeredElement) paroiType).getService().hasLayerOtherThanAirOrIsolation();
		} else return false;
	}

	public static UvalueInformation getUvalueInformation(FunctionalZone fz, ParoiClassification pClass) {
		// Sums U times area and area over the zone's parois whose requirement class equals pClass.
		// For example, U 0.2 on 10 and U 0.4 on 5 give sumUA 4.0, sumA 15, number 2 and an average
		// of about 0.267.
		UvalueInformation uvalueInformation = new UvalueInformation();
		CalculationResultStructure results = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		int count = 0;
		double sumUA = 0;
		double sumA = 0;

		for(Paroi paroi : fz.getParois()) {
			// The classification comes from the exigences classifier, a separate class that shares
			// this one's simple name, so it is fully qualified.
			com.quasara.peb.model.exigences.ParoiClassifier classifier = new com.quasara.peb.model.exigences.ParoiClassifier(paroi);
			ParoiClassification classification = classifier.getParoiClassification();
			Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
			if(classification == null || area == null) break; // stop summing on a missing classification or area
			// A paroi of another class is skipped without ending the loop.
			if(classification != pClass) continue;

			Double U = results.getResultDouble(Calculation.UVALUE, paroi);
			if(U == null) break; // stop summing on a missing U value

			sumUA += U * area;
			sumA += area;
			count++;

		}
		uvalueInformation.setSumUA(sumUA);
		uvalueInformation.setSumA(sumA);
		uvalueInformation.setNumber(count);
		return uvalueInformation;
	}

	public static List<ValidationError> getValidationErrors(Paroi paroi) {

		// Each check runs on its own, so one paroi can collect up to five errors, added in a fixed
		// order.
		List<ValidationError> list = new ArrayList<>();
		ParoiType paroiType = paroi.getType();

		if (defaultValuesNotApplicable_ValidationNeeded(paroiType)) {

			list.add(new ValidationError(paroi, null, "validation.error.IER.validation1", new Object[]{paroi.getName()}));
		}
		if (compositionFullyKnown_ValidationNeeded(paroiType)) {

			// This error points at the type and its composition attribute; the others point at the
			// paroi with no attribute.
			list.add(new ValidationError(paroiType, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, "validation.error.IER.validation3", new Object[]{paroi.getName()}));
		}
		if (hasIsolationLayer_ValidationNeeded(paroiType)) {

			list.add(new ValidationError(paroi, null, "validation.error.IER.validation4", new Object[]{paroi.getName()}));
		}
		if (hasAirLayer_ValidationNeeded(paroiType)) {

			list.add(new ValidationError(paroi, null, "validation.error.IER.validation6", new Object[]{paroi.getName()}));
		}
		if (hasLayerOtherThanAirOrIsolation_ValidationNeeded(paroiType)) {

			list.add(new ValidationError(paroi, null, "validation.error.IER.validation7", new Object[]{paroi.getName()}));
		}

		return list;
	}

	/**
	 * if false, layer data may be considered important
	 */
	public static boolean isThermalDataDirectlyIntroduced(AbstractUserParoi paroiType) {
		// For horizontal parois and walls on ground, cave or crawl space, the R_DIRECT flag
		// decides; for every other type, U_DIRECT does.
		if ( (paroiType instanceof HorizontalParoi || paroiType instanceof Wall) && isEnvGroundCaveVs(paroiType.getParoi())) {
			return paroiType.getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
		} else {
			return paroiType.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
		}
	}

	public static boolean isBreakInRiskApplicable(EnergeticSector energeticSector) {
		// True when any visible openable paroi in the energetic sector has a break-in risk.
		for (IOpenableUserParoi openableUserParoi : AbstractElementUtil.getAllVisibleElement(energeticSector, IOpenableUserParoi.class)) {
			if (isBreakInRiskApplicable(openableUserParoi)) {
				return true;
			}
		}
		return false;
	}


	public static boolean isBreakInRiskApplicable(IOpenableUserParoi userParoi) { // NOSONAR

		Paroi paroi = userParoi.getParoi();

		// Break-in risk applies only to parois that need the E attributes, and never under the
		// 2018 PER/PEN text.
		if (isEAttributesNeeded(paroi) && !VersionDependantValues.getInstance().isTextPERPEN2018()) {
			switch (paroi.getTypeOf()) {
				case DOOR:
					// A door applies only when residential under PER 2016.
					if (paroi.isResidential() && VersionDependantValues.getInstance().isPER2016()) {
						return true;
					}
					break;
				case WINDOW:
					if (paroi.isResidential()) {
						// Residential windows outside VL always apply; VL windows need calculation
						// version V2 or later and solar gains.
						if (!paroi.isVL()) {
							return true;
						} else {
							if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2) && ((Window) userParoi).hasSolarGains() && isEAttributesNeeded(paroi)) {
								return true;
							}
						}
					}
					break;
				case CURTAIN_WALL:
					// Residential curtain walls apply outside VL, or inside VL after 2014.
					if (paroi.isResidential()) {
						if (!paroi.isVL() || VersionDependantValues.getInstance().isRegulationVLAfter2014()) {
							return true;
						}
					}
					break;
			}
		}
		return false;

	}

	/**
	 * Enable to check if protection questionnement / screens have to be displayed for a door.
	 *
	 * Only concerns doors with a transparent part.
	 * @see #isBreakInRiskApplicable(IOpenableUserParoi)
	 */
	public static boolean isDoorProtectionApplicable(Door door) {
		// Both a transparent part and the need for E attributes are required.
		return isDoorWithTrasparantPart(door) && isEAttributesNeeded(door.getParoi());
	}

	public static boolean isDoorWithTrasparantPart(Door door) {
		// A door has a transparent part when it is not opaque, its solar shadow impact is
		// calculated, it has solar gains and it is not part of a paroi type group.
		return !door.getAttributeBooleanValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE) &&
				door.getAttributeBooleanValue(PAROI_SOLAR_SHADOW_IMPACT_CACLULATED) &&
				door.hasSolarGains() && !(door.getParoi() instanceof ParoiTypeGroup);
	}

	public static boolean isConstructionOnOutsideOfProtectedVolume(Paroi paroi) {

		ElementAttributes environment = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		if (environment == null) {
			return false;
		}

		// The same set of outside environments that hasParoiToBeCalculated always calculates; an
		// unset environment gives false.
		switch (environment) {
			case PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND:
			case PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND:
			case PAROI_ENV_SOL:
			case PAROI_ENV_CAVE:
			case PAROI_ENV_VIDE_SANITAIRE:
			case PAROI_ENV_ENVIRONNEMENT_EXTERIEUR:
			case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE:
				return true;

			default:
				return false;
		}
	}

	public static boolean isAdjacentParoiWithSimplifiedCalculation(Paroi paroi) {

		IElementAttributes paroiEnv = (IElementAttributes) paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

		// The neighbour must be a cave, crawl space or adjacent non-heated space, and the
		// calculation type must be simplified; compare adjParoiHasDetailledCalculation for the
		// detailed case.
		if (paroiEnv == PAROI_ENV_CAVE || paroiEnv == PAROI_ENV_VIDE_SANITAIRE
				|| paroiEnv == PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
			IElementAttributes calcType = (IElementAttributes) paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
			if (calcType == ElementAttributes.SIMPLIFIED_CALCUL)
				return true;
		}

		return false;
	}

	public static boolean isParoiNotToBeEncoded(Paroi paroi) {
		ParoiServices paroiServices = paroi.getService();
		// Only VL parois can be skipped from encoding: those with no requirement class in a strict
		// VL renovation.
		if(paroi.isVL()) {
			com.quasara.peb.model.exigences.ParoiClassifier paroiClassifier = new com.quasara.peb.model.exigences.ParoiClassifier(paroi);
			return paroiClassifier.getParoiClassification() == PAROI_NO_EXIGENCE && paroiServices.isVLRenovationStrict();
		} else {
			return false;
		}
	}

	public static boolean isRoofWindow(AbstractElement abstractElement) {
		// Because && binds tighter than ||, the element qualifies either as a window type whose
		// paroi is horizontal or as a horizontal window paroi.
		return abstractElement instanceof ParoiType paroiType && (paroiType.getTypeOf() == WINDOW && isParoiHorizontal(paroiType.getParoi())) ||
				abstractElement instanceof Paroi paroi && (paroi.getTypeOf() == WINDOW && isParoiHorizontal(paroi));
	}

	public static boolean isOutsideConstruction(Paroi p) {
		// Outside means ground, or exterior outside any shared energetic sector.
		return isGroundEnvironment(p) || isExternalEnvironment(p);
	}

	/**
	 * Accumulator filled by getUvalueInformation: the count, the sum of U times area and the sum
	 * of areas for one requirement class.
	 */
	public static class UvalueInformation {

		private int number;
		private double sumUA;
		private double sumA;

		public double getSumUA() {
			return sumUA;
		}

		public void setSumUA(double sumUA) {
			this.sumUA = sumUA;
		}

		public double getSumA() {
			return sumA;
		}

		public void setSumA(double sumA) {
			this.sumA = sumA;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public double getUmoyen() {
			// Area-weighted mean U; an empty sum gives 0 instead of dividing by zero, and 4.0 over
			// 15 gives about 0.267.
			return sumA == 0 ? 0 : sumUA / sumA;
		}

	}

}
