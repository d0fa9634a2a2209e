/*
 * Checks one paroi and records each problem through IErrors instead of throwing, so a single call
 * can report many errors. The checks run in a fixed order inside validate. It first checks the
 * name size. A double facade stops there. Next come the renovation type, certificate checks on
 * U/Ug results and direct-entry flags, solar and environment checks on the type, and
 * calculation-type requirements. Only a paroi that must be calculated goes on to the adjacency,
 * angle-versus-position, heat-flow, opening-ratio and lanterneau area checks. The certificate
 * checks read results from the project reached through the EnergyStructureModel singleton, so they
 * only fire once results exist there.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

public class ParoiValidator extends AbstractValidator<Paroi> {

	/**
	 * Shared singleton; used here only for the name length check.
	 */
	private SizeValidator sizeValidator = SizeValidator.getInstance();

	@Override
	public void validate(Paroi paroi, IErrors errors) {

		// Runs before any early return, so every paroi, double facades included, gets its name
		// checked.
		sizeValidator.validateMethod(paroi, "getName", errors);

		// A double facade is rejected outright and none of the later checks run for it.
		if (paroi.getTypeOf() == ParoiType.TypeOf.DOUBLE_FACADE) {
			errors.extendedRejectValue("", "errors", "validation.double.facade.cannot.be.used", paroi);
			return;
		}

		if (ParoiClassifier.hasParoiRenovationTypeMissing(paroi)) {
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.PAROI_RENOVATION_TYPE, "PAROI_RENOVATION_TYPE error",
					Messages.getError("validation.error.null_value"), paroi);
		}

		// Every check in this block dereferences the type; a paroi without one skips straight to
		// the calculation-type checks below.
		if (paroi.getType() != null) {

			// Certificate checks apply only to new buildings whose service is connected to
			// strictly residential use.
			if (paroi.isNewBuilding() && paroi.getService().isConnectedToResidentialStrict()) {

				// The classification is built even when no result structure exists, because the
				// direct-entry flag checks further down use it without needing results.
				CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
				ParoiClassification classification = new com.quasara.peb.model.exigences.ParoiClassifier(paroi).getParoiClassification();
				if (resultStructure != null) {

					// A missing result or null value is skipped silently; the result is cast to
					// ValueResult. The comparison is strict, so 0.08 is rejected and 0.10 passes.
					if (classification.isU()) {
						Result result = resultStructure.getResult(Calculation.UVALUE, paroi);
						if (result != null) {
							Double value = ((ValueResult) result).getValue();
							if (value != null) {
								if (value < 0.10) {
									errors.extendedRejectValue("paroi",
											Messages.getError("validation.error.code.u.too.small"),
											Messages.getError("validation.error.certification.u.too.small", new Object[] { paroi.getName(), value }),
											paroi.getType(),
											ErrorType.CERTIFICATE);
								}
							}
						}
					}

					// VL paroi are exempt from the Ug check. With the strict comparison, a Ug of
					// 0.85 is rejected and 0.9 passes.
					if (!paroi.isVL() && classification.isUg()) {
						Result result = resultStructure.getResult(Calculation.UG_VALUE, paroi);
						if (result != null) {
							Double value = ((ValueResult) result).getValue();
							if (value != null) {
								if (value < 0.9) {
									errors.extendedRejectValue("paroi",
											Messages.getError("validation.error.code.ug.too.small"),
											Messages.getError("validation.error.certification.ug.too.small", new Object[] { paroi.getName(), value }),
											paroi.getType(),
											ErrorType.CERTIFICATE);
								}
							}
						}
					}
				}

				// The attribute is read twice so that a null Boolean is tested before it is
				// unboxed; unset counts as not direct.
				if ((paroi.getType() instanceof AbstractWall || paroi.getType() instanceof Door) && classification.isU()) {
					if (paroi.getType().getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class) != null &&
							paroi.getType().getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class)) {
						errors.extendedRejectValue(ElementAttributes.U_DIRECT,
								Messages.getError("validation.error.code.u.direct"),
								Messages.getError("validation.error.certification.u.direct", new Object[] { paroi.getName() }),
								paroi.getType(),
								ErrorType.CERTIFICATE);
					}
				}

				// Windows get the same direct-entry rejection, but under Ug classification instead
				// of U.
				if (paroi.getType() instanceof Window && classification.isUg()) {
					if (paroi.getType().getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class) != null &&
							paroi.getType().getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class)) {
						errors.extendedRejectValue(ElementAttributes.U_DIRECT,
								Messages.getError("validation.error.code.u.direct"),
								Messages.getError("validation.error.certification.u.direct", new Object[] { paroi.getName() }),
								paroi.getType(),
								ErrorType.CERTIFICATE);
					}
				}
				// For curtain walls, direct entry is expressed by the UCW method attribute being
				// UCW_U_DIRECT. The error is still filed under U_DIRECT, so it shares the message
				// of the other types.
				if (paroi.getType() instanceof CurtainWall && classification.isUgUcw()) {
					if (paroi.getType().getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) != null &&
							paroi.getType().getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) == ElementAttributes.UCW_U_DIRECT) {
						errors.extendedRejectValue(ElementAttributes.U_DIRECT,
								Messages.getError("validation.error.code.u.direct"),
								Messages.getError("validation.error.certification.u.direct", new Object[] { paroi.getName() }),
								paroi.getType(),
								ErrorType.CERTIFICATE);
					}
				}
				if (paroi.getType() instanceof GlassBrick) {
					if (classification.isU()) {
						// Only rejects when the default UGL is explicitly false and direct UGL is
						// true; a null in either attribute skips the error.
						if (paroi.getType().getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, Boolean.class) != null &&
								paroi.getType().getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, Boolean.class) == false) {
							if (paroi.getType().getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class) != null &&
									paroi.getType().getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class)) {
								errors.extendedRejectValue(ElementAttributes.U_DIRECT,
										Messages.getError("validation.error.code.u.direct"),
										Messages.getError("validation.error.certification.u.direct", new Object[] { paroi.getName() }),
										paroi.getType(),
										ErrorType.CERTIFICATE);
							}
						}
					}
				}

				// This applies to any type class, not just walls, whenever R or UR is required.
				if (classification.isR() || classification.isUR()) {
					if (paroi.getType().getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class) != null &&
							paroi.getType().getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class)) {
						errors.extendedRejectValue(ElementAttributes.R_DIRECT,
								Messages.getError("validation.error.code.r.direct"),
								Messages.getError("validation.error.certification.r.direct", new Object[] { paroi.getName() }),
								paroi.getType(),
								ErrorType.CERTIFICATE);
					}
				}

			}

			// Translucent paroi with solar gains and a detailed sunlight calculation need all four
			// alpha shading attributes. For curtain walls this holds only when protection and
			// shading are calculated globally.
			if (ParoiClassifier.isParoiTranslucide(paroi) && paroi.getType().hasSolarGains()) {
				if (ParoiClassifier.isEAttributesNeeded(paroi)) {
					if (paroi.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT,
							ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) {
						if (paroi.getTypeOf() != ParoiType.TypeOf.CURTAIN_WALL || (paroi.getAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING,
								ElementAttributes.class) == ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_GLOBAL)) {
							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_H, "empty",
									Messages.getError("validation.error.null_value"), paroi);
							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_V, "empty",
									Messages.getError("validation.error.null_value"), paroi);
							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_SL, "empty",
									Messages.getError("validation.error.null_value"), paroi);
							ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ALPHA_SR, "empty",
									Messages.getError("validation.error.null_value"), paroi);
						}
					}
				}
			}
			// Horizontal windows must face the exterior environment. An unset environment also
			// fails and is reported with an empty label.
			if (paroi.getType() != null && paroi.getType() instanceof Window && ParoiClassifier.isParoiHorizontal(paroi)) {
				IElementAttributes env = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
						IElementAttributes.class);
				if (env != ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR) {
					errors.extendedRejectValue(ElementAttributes.PAROI_ENVIRONMENT, "notPermitted",
							Messages.getError("validation.error.paroi.environment.notPermitted", env == null ? "" : env.getAttribLabel()),
							paroi);
				}
			}
		}

		// The calculation type is required only when ParoiServices says this paroi needs one.
		if (paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == null &&
				ParoiServices.isCalculationTypeNeededForParoi(paroi)) {
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.CALCULATION_TYPE, "empty",
					Messages.getError("validation.error.null_value"), paroi);
		}

		// A detailed calculation against an unheated adjacent space requires the adjacent-paroi
		// reference to be filled.
		if (paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL &&
				paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) ==
						ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
			ExtendedValidationUtils.rejectIfEmpty(errors, "ParoiAdjacenteA", "empty",
					Messages.getError("validation.error.null_value"), paroi);
		}

		// Paroi that need no calculation stop here; all checks below concern calculated paroi
		// only.
		if (!ParoiClassifier.hasParoiToBeCalculated(paroi)) {
			return;
		}

		ExtendedValidationUtils.validateElement(paroi, errors);

		// An opaque paroi facing another PEB unit from a non-strictly-residential functional part
		// must have a functional part in a different functional zone to face; otherwise
		// ParoiAdjacenteA is reported as empty.
		if (isParoiOpaqueInsideVolumeProtege(paroi)) {
			FunctionalPart functionalPart = paroi.getOneContextHolder(FunctionalPart.class);
			if (functionalPart != null) {
				FunctionalZone functionalZone = functionalPart.getFunctionalZone();
				if (functionalZone != null && !functionalPart.isResidentialStrict()) {
					FunctionalPart adjacentFP = paroi.getService().getFunctionalPartInAnotherFunctionalZone(functionalZone);
					if (adjacentFP == null) {
						errors.extendedRejectValue("ParoiAdjacenteA", "",
								Messages.getError("validation.error.null_value"), paroi);
					}
				}
			}
		}

		ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.LAYER_HEAT_FLOW_DIRECTION,
				"LAYER_HEAT_FLOW_DIRECTION errror", "LAYER_HEAT_FLOW_DIRECTION", paroi);

		// Read once here and used by both branches below; it may be null.
		Double angle = paroi.getAttributeValue(ElementAttributes.THETA, Double.class);

		// Translucent and roof types have their angle checked against their position, except type
		// groups. All other paroi get the heat-flow direction check in the else branch.
		if (((paroi.getType() instanceof TranslucidElement) || (paroi.getType() instanceof Roof)) && !(paroi instanceof ParoiTypeGroup)) {
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.THETA, "empty", "", paroi);

			ParoiRole.Position position = null;
			Volume parentVolume = paroi.getOneContextHolder(Volume.class);
			// Without a parent volume, the first allowed position for the type is used, so that
			// list must not be empty.
			if (parentVolume == null) {
				log.warn("Paroi has no parent volume : " + paroi + " type: " + paroi.getTypeOf());
				position = ParoiRole.getAllowedPositionForType(paroi.getTypeOf()).get(0);
				log.info("Default position for Paroi : " + paroi + " type: " + paroi.getTypeOf() + " is " + position);
			} else {
				position = parentVolume.getParoiRoleRole(paroi);
			}
			String allowedRanges = "";

			// Both range ends are inclusive. The label text is built while searching, and the loop
			// stops at the first match. The text is only shown when nothing matches, and then it
			// lists every range. For example, angle 45 against [0-10] and [80-100] gives
			// "[0.0-10.0], [80.0-100.0]" in the error.
			if (angle != null && position != null) {
				List<Double[]> ranges = ParoiRole.getAllowedAngleForPosition(position);
				boolean isAngleValid = false;
				for (Double[] range : ranges) {
					if (!allowedRanges.equals("")) {
						allowedRanges += ", ";
					}
					allowedRanges += "[" + range[0] + "-" + range[1] + "]";
					if (angle >= range[0] && angle <= range[1]) {
						isAngleValid = true;
						break;
					}
				}

				if (!isAngleValid) {
					errors.extendedRejectValue(ElementAttributes.THETA, "biggerThan",
							Messages.getError("validation.error.paroi.angle.notInRanges",
									Messages.getString(position.name()), allowedRanges, paroi),
							paroi);
				}
			}

			// The opening-ratio check covers windows always, and doors only under PER2016.
			if (paroi.getType() instanceof Window || (paroi.getType() instanceof Door && VersionDependantValues.getInstance().
					isPER2016())) {
				ParoiType translucidElement = paroi.getType();
				Boolean openWindowValidation = false;
				// Versions after V1 always validate. In V1 only RB or RW types whose energetic
				// sector uses the detailed open-windows calculation are validated.
				if (VersionDependantValues.getInstance().getCurrentVersion().after(CalculationsVersion.V1)) {
					openWindowValidation = true;
				} else if (translucidElement.isRB() || translucidElement.isRW()) {
					EnergeticSector energeticSector = translucidElement.getOneContextHolder(
							EnergeticSector.class);
					if (energeticSector != null && energeticSector.getAttributeValue(
							ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class)
							!= null
							&& energeticSector.getAttributeValue(
							ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class)
							== ElementAttributes.OPEN_WINDOWS_DETAILED) {
						openWindowValidation = true;
					}
				}
				// The type must also have solar gains and be residential. A window whose paroi is
				// a type group, as inside a curtain wall, is skipped.
				if (openWindowValidation && translucidElement.hasSolarGains() &&
						translucidElement.isResidential()) {
					// in case of Window contained in curtainwall
					if (!(translucidElement.getParoi() instanceof ParoiTypeGroup)) {
						if (ParoiClassifier.isEAttributesNeeded(translucidElement.getParoi())) {
							Double surfaceOpeningRatio =
									translucidElement.getParoi().getAttributeValue(
											ElementAttributes.SURFACE_OPENING_RATIO, Double.class);
							// The ratio is read from the type's own paroi, but the error is filed
							// against the paroi being validated.
							if (isInvalidSurfaceOpeningRatio(surfaceOpeningRatio)) {
								errors.extendedRejectValue(ElementAttributes.SURFACE_OPENING_RATIO,
										"biggerThan",
										Messages.getError(
												"validation.error.window.surfaceOpeningWindow.biggerThan"),
										paroi);
							}
						}
					}
				}
			}
		} else {
			IElementAttributes flow = paroi.getAttributeValue(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION,
					ElementAttributes.class);
			// Only a set flow direction is checked; it must appear among the directions allowed
			// for the angle.
			if (flow != null && !ParoiRole.getAllowedFlowDirectionForAngle(angle).contains(flow)) {
				errors.extendedRejectValue(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, "biggerThan",
						Messages.getError("validation.error.paroi.flow.notInRanges", flow.getAttribLabel(), angle),
						paroi);
			}
		}

		// For VL lanterneaux, the paroi area may not exceed the type's A_RC. This check needs both
		// values set and A_RC visible under the type's attribute dependencies. An area of 2.5
		// against an A_RC of 2.0 is rejected, and equal values pass.
		if (paroi.isVL()) {
			ParoiType paroiType = paroi.getType();
			if (paroiType instanceof Lanterneau && paroiType.getAttributeValue(ElementAttributesExtend.A_RC) != null &&
					paroi.getAttributeValue(ElementAttributes.AREA) != null) {
				AttributeDependency<AbstractElement> attributeDependency = AttributeDependency
						.attributeDependencyFactory(paroiType);
				if (attributeDependency.isVisible(ElementAttributesExtend.A_RC) &&
						paroi.getAttributeValue(ElementAttributes.AREA, Double.class) > paroiType.getAttributeValue(ElementAttributesExtend.A_RC,
								Double.class)) {
					errors.extendedRejectValue(ElementAttributes.AREA, "errors",
							Messages.getError("validation.error.a_r.bigger.than.area"), paroi);
				}
			}
		}

	}

	/**
	 * A null ratio counts as valid; 1.0 passes and 1.01 fails.
	 */
	public static boolean isInvalidSurfaceOpeningRatio(Double surfaceOpeningRatio) {
		return surfaceOpeningRatio != null && surfaceOpeningRatio > 1;
	}

	/**
	 * True only for wall, roof, floor-ceiling and trombe-wall types whose environment is an
	 * adjacent space of another PEB unit; every other type returns false.
	 */
	private boolean isParoiOpaqueInsideVolumeProtege(Paroi paroi) {
		ParoiType.TypeOf typeOf = paroi.getTypeOf();
		switch (typeOf) {
			case WALL:
			case ROOF:
			case FLOOR_CEILING:
			case TROMBEWALL: {
				if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class)
						== ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
					return true;
				} else {
					return false;
				}
			}
			default:
				return false;
		}

	}

}
