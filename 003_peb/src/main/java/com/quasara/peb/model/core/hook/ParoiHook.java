/*
 * Applies side effects and read overrides for a Paroi. beforeSet resets values that a new
 * environment or a BIM-imported THETA must not keep. afterSet propagates each changed attribute to
 * the paroi type, protections, layers or unprotected volume, then clears every layer's R and
 * forwards the change. getAttribute replaces stored values with derived ones for double facades,
 * in-progress environments, isRB parois adjacent to a new unit and default-sunlight angles.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationHeatFlowSetter;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.ref.Shad_SimpleRefData;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A {@link Hook} for {@link Paroi}.
 *
 */
public class ParoiHook extends Hook<Paroi> {

	private static final Logger log = LogManager.getLogger(ParoiHook.class);

	@Override
	public void afterSet(Paroi paroi, IElementAttributes key, Object value, Source source) {

		final ParoiServices service = paroi.getService();
		switch (key.getElementAttributes()) {
			case PAROI_HAS_U_EXIGENCE:
				// The U requirement flag is mirrored onto the type as PAROI_NEW_OR_RENEWED;
				// ParoiTypeHook copies that key back to this one, so the two stay paired.
				paroi.getType().setAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, value);
				break;
			case LEVEL_BREAK_IN_RISK:
			case HAS_BREAK_IN_RISK:
			case SURFACE_BATTANT_OPENING:
			case SURFACE_OSCILLO_OPENING:
			case SURFACE_ONLY_OSCILLO_OPENING:
				// Any change to break-in risk or to an opening surface clears the stored opening
				// ratio, so no ratio built from the old inputs remains.
				paroi.clearAttributeValue(ElementAttributes.SURFACE_OPENING_RATIO);
				break;
			case AREA: {
				// A new area affects the group, so the Ag of the DRT windows in the group is
				// cleared and recalculated before the type-specific steps run.
				service.clearAndRecalculateAgForDRTWindowsInGroup();
				final ParoiType paroiType = paroi.getType();
				if (paroiType instanceof Lanterneau) {
					// A Lanterneau type keeps its own area copy, and notifyChildChanged is then
					// called on it with a null value and a null source.
					paroiType.setAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU, value);
					((Lanterneau) paroiType).notifyChildChanged(paroiType, ElementAttributesExtend.AREA_LANTERNEAU,
							null, null);
				}
				// && binds tighter than ||, so a Window always clears the ratio, while a Door
				// clears it only under PER2016.
				if (paroiType instanceof Window || paroiType instanceof Door
						&& VersionDependantValues.getInstance().isPER2016()) {
					paroi.clearAttributeValue(ElementAttributes.SURFACE_OPENING_RATIO);
				}

				break;
			}
			case CALCUL_TYPE_ENSOLEILLEMENT:
				// With the default sunlight calculation, protections lying outside the window
				// plane are removed; they are collected first so the protection list is not
				// changed while it is being iterated.
				if (value == ElementAttributes.DEFAULT_VALUE) {
					// need to remove Protections !
					List<Protection> lstNonParallelProtection = new ArrayList<>();
					for (Protection protection : paroi.getProtections()) {
						if (protection.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class)
								== ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN) {
							lstNonParallelProtection.add(protection);
						}
					}

					// The editor context is refreshed only when at least one protection was
					// actually removed.
					if (!lstNonParallelProtection.isEmpty()) {
						paroi.getProtections().removeAll(lstNonParallelProtection);
						// We have to refresh children context for Protections
						EditorContextHandler.refreshContext();
					}
				}
				break;
			case PAROI_ENVIRONMENT:
				IElementAttributes newEnv = (IElementAttributes) value;
				// This applies only to a Paroi held by an unprotected volume and not by a
				// protected one: any of the four listed environments forces SIMPLIFIED_CALCUL, and
				// a null new environment skips the check.
				if (paroi.getOneContextHolder(ProtectedVolume.class) == null //
						&& paroi.getOneContextHolder(UnProtectedVolume.class) != null //
						&& newEnv != null) {
					switch (newEnv.getElementAttributes()) {
						case PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND:
						case PAROI_ENV_SOL:
						case PAROI_ENV_CAVE:
						case PAROI_ENV_VIDE_SANITAIRE:
							log.warn(
									"Forced CALCULATION_TYPE to SIMPLIFIED_CALCUL because we have a Paroi in EANC");
							paroi.setAttributeValue(ElementAttributes.CALCULATION_TYPE,
									ElementAttributes.SIMPLIFIED_CALCUL, Source.ATTRIBUTE_DEPENDANCY);
					}
				}

				// Update the joint fraction of every layer
				AbstractElementUtil.getAllElement(paroi, Layer.class).forEach(LayerServices::setLayerJointFraction);
				break;
			case CALCULATION_TYPE:
				// Switching an adjacent Paroi to the simplified calculation drops its unprotected
				// volume link; the null check avoids resetting a link that is already empty.
				if (ParoiClassifier.isAdjacentParoiWithSimplifiedCalculation(paroi) && service.getUnProtectedVolume() != null) {
					service.setUnprotectedVolumeToNull();
				}
				break;
			case THETA_RANGE:
				// The range choice is turned into a concrete THETA, and heat flow and roof profile
				// are then refreshed exactly as for a direct THETA change.
				Double thetaFromRange = service.getThetaFromRange((ElementAttributes) value);
				paroi.setAttributeValue(ElementAttributes.THETA, thetaFromRange);
				updateHeatFlowParameters(paroi);
				updateRoofInclinisation(paroi);
				break;
			case THETA:
				updateHeatFlowParameters(paroi);
				updateRoofInclinisation(paroi);
				break;
			default:
		}

		// This runs for every key, including keys not listed above, so each layer's R is cleared
		// after any change to the Paroi.
		for (final Layer l : AbstractElementUtil.getAllElement(paroi, Layer.class)) {
			l.clearAttributeValue(ElementAttributes.R);
		}
		notifyChildHandler(paroi, key, value, source);
	}

	/**
	 * Heat-flow parameters are reset through OperationHeatFlowSetter only while THETA is visible
	 * for this Paroi.
	 */
	private void updateHeatFlowParameters(Paroi paroi) {
		if (paroi.getService().isThetaAttributeVisible()) {
			paroi.doOperation(new OperationHeatFlowSetter());
		}
	}

	private void updateRoofInclinisation(Paroi paroi) {
		Double pente = paroi.getAttributeValue(ElementAttributes.THETA, Double.class);
		// A THETA from 60 to 90 inclusive sets ROOF_PROFIL_PENTE on a ROOF: for example, 75 sets
		// it, while 45 or a null THETA leaves the profile unchanged, and non-roof types are never
		// touched.
		if (pente != null && 60d <= pente && pente <= 90d && paroi.getTypeOf() == ParoiType.TypeOf.ROOF) {
			paroi.getType().setAttribute(ElementAttributes.ROOF_PROFIL, ElementAttributes.ROOF_PROFIL_PENTE);
		}
	}

	@Override
	public void beforeSet(Paroi paroi, IElementAttributes key, Object value, Source source) {
		// When the environment of a WALL currently classed as ground changes, a true R_DIRECT on
		// the Wall is reset to false; a null or false value is left as it is.
		if (key == ElementAttributes.PAROI_ENVIRONMENT //
				&& paroi.getTypeOf() == ParoiType.TypeOf.WALL //
				&& ParoiClassifier.isGroundEnvironment(paroi)) {
			final Wall wall = (Wall) paroi.getType();
			Boolean rDirect = wall.getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
			if (rDirect != null && rDirect) {
				wall.setAttributeValue(ElementAttributes.R_DIRECT, false);
			}
		}

		// A non-null THETA coming from a BIM import first clears the stored THETA.
		if (key == ElementAttributes.THETA && source == Source.BIM_IMPORT && value != null) {
			paroi.clearAttributeValue(ElementAttributes.THETA);
		}
	}

	/**
	 * This hook is used to add special behavior when a pebValue is retrieved.
	 */
	@Override
	public <V> V getAttribute(final Paroi element, final IElementAttributes key, final Class<V> type, Source source) {
		// Any calculation read on a double facade removes the key from the unset attributes and
		// aborts with a ValidationException, so no calculation can go on for that type.
		if (element != null
				&& element.getType() != null
				&& element.getTypeOf() == ParoiType.TypeOf.DOUBLE_FACADE && source == Source.CALCUL_VALUE) {
			// Exception to stop calculation Double Facade no management for the moment.
			element.removeUnsetAttribute(key);
			throw new ValidationException(new ValidationError(element, null, "validation.double.facade.cannot.be.used"));
		}

		// While a calculated certificate has this Paroi in progress, a locally held environment
		// that is one of the three adjacent-space values is replaced by the one stored in the
		// admin Paroi info.
		if (key == ElementAttributes.PAROI_ENVIRONMENT
				&& CertificateTemporaryServices.getInstance().isCalculated()
				&& element.getAdminParoiInfo().getAttributeValue(ElementAttributesExtend.PAROI_STATE,
						ElementAttributesExtend.class) == ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
			ElementAttributes paroiEnvironnement = element.getAttributesHolder()
					.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			if (paroiEnvironnement != null
					&& (paroiEnvironnement == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE
							|| paroiEnvironnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB
							|| paroiEnvironnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)) {
				return (V) element.getAdminParoiInfo().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			}
		}

		// An isRB Paroi adjacent to a new unit always reads as having a U requirement and as
		// PAROI_RENOV_TYPE_REBUILT, whatever is stored.
		if (key == ElementAttributes.PAROI_HAS_U_EXIGENCE && element.isRB() && element.getService().isAdjacentToNewUnit()) {
			return (V) Boolean.TRUE;
		}

		if (key == ElementAttributes.PAROI_RENOVATION_TYPE && element.isRB() && element.getService().isAdjacentToNewUnit()) {
			return (V) ElementAttributes.PAROI_RENOV_TYPE_REBUILT;
		}

		// With the default sunlight calculation, the five shading angles come from
		// Shad_SimpleRefData instead of stored values; true is passed for all of them except
		// ALPHA_H_COOLING.
		if (key == ElementAttributes.ALPHA_H && element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT)
				== ElementAttributes.DEFAULT_VALUE) {
			return (V) Shad_SimpleRefData.getAlphaH(true);
		}

		if (key == ElementAttributes.ALPHA_H_COOLING && element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT)
				== ElementAttributes.DEFAULT_VALUE) {
			return (V) Shad_SimpleRefData.getAlphaH(false);
		}

		if (key == ElementAttributes.ALPHA_V && element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT)
				== ElementAttributes.DEFAULT_VALUE) {
			return (V) Shad_SimpleRefData.getAlphaV(true);
		}

		if (key == ElementAttributes.ALPHA_SL && element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT)
				== ElementAttributes.DEFAULT_VALUE) {
			return (V) Shad_SimpleRefData.getAlphaSL(true);
		}

		if (key == ElementAttributes.ALPHA_SR && element.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT)
				== ElementAttributes.DEFAULT_VALUE) {
			return (V) Shad_SimpleRefData.getAlphaSR(true);
		}

		return super.getAttribute(element, key, type, source);
	}
}
