/*
 * Computes Awo_seci for an energetic sector as an expression tree. getTree hands the sector to
 * FormulaVersionHelper together with this class, whose V1 and V2 methods carry CalculationVersion
 * annotations. Both can fall back to the detailed method, which adds up a per-wall Awo over
 * visible exterior openable user walls where break-in risk applies, then stores the total in
 * AWO_SECI on the sector. The per-wall method also stores SURFACE_OPENING_RATIO on the wall and
 * throws a ValidationException when that ratio is invalid.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.energeticmodel.ParoiValidator;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * <p>
 * Collection of facilities to create the ASTNode corresponding to the Awo_seci calculation formula.
 * </p>
 * 
 */
public class FormulaAwo_seci {

	private static Class FORMULA_CLASS = FormulaAwo_seci.class;

	public static ASTNode getTree(EnergeticSector es) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, es);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector es) {
		// VL sectors keep this zero.
		ASTNode result = new ASTNumber(0.0);

		// For a VL energetic sector, the value is 0, no calculation needed
		if (!es.isVL()) {

			// With a global open windows calculation, the encoded value is taken
			if (es.getAttribute(ElementAttributes.OPEN_WINDOWS_CALCULATION, ElementAttributes.class) == ElementAttributes.OPEN_WINDOWS_GLOBAL) {
				// Global mode reads the value already encoded in AWO_SECI instead of computing it;
				// the detailed method writes to that same attribute.
				result = new ASTNumber((Number) es.getAttribute(ElementAttributes.AWO_SECI, Double.class));
			} else {
				result = getDetailMethod(es);
			}
		}

		return result;
	}


	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector es) {
		// Rule : if Project Progress Stage = LICENCE_STAGE and OPEN_WINDOWS_CALCULATION = GLOBAL then AWo_seci  = TotalWindowsArea.Value * OpenWindowAreaPercentage.Value
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			boolean isProjectInLicenceStage =  EnergyStructureModel.getInstance().getProject()
					.getAttribute(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, ElementAttributesExtend.class) == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE;
			
			boolean isGlobalEncodage = es.getAttribute(ElementAttributes.OPEN_WINDOWS_CALCULATION, IElementAttributes.class) == ElementAttributes.OPEN_WINDOWS_GLOBAL;

			if (isProjectInLicenceStage && isGlobalEncodage) {
				// For example, an opening percentage of 0.25 and a total window area of 20 give
				// 5.0.
				Double result = es.getAttribute(ElementAttributesExtend.OPEN_WINDOWS_AREA_PERCENTAGE) * es.getAttribute(ElementAttributesExtend.TOTAL_WINDOWS_AREA);
				return new ASTNumber(result);
			}
		}

		return  getDetailMethod(es);
	}

	public static ASTNode getDetailMethod(EnergeticSector es) {
		// Sum the Awo of each visible exterior openable user paroi where the break-in risk applies
		ASTNode result = new ASTNumber(0.0);

		for (IOpenableUserParoi userParoi : AbstractElementUtil.getAllVisibleElement(es, IOpenableUserParoi.class)) {
			if (userParoi.getParoi().getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR
					&& ParoiClassifier.isBreakInRiskApplicable(userParoi)) {
				// Terms are chained pairwise, so the tree is a left-nested ASTSum starting from 0.
				result = new ASTSum(result, FormulaAwo_seci.getTree(userParoi.getParoi()));
			}
		}

		// The evaluated total is written back to the sector each time the detailed tree is built.
		es.setAttributeValue(ElementAttributes.AWO_SECI, result.eval());
		return result;
	}

	/**
	 * Return Awo.
	 */
	public static ASTNode getTree(Paroi paroi) {

		ASTNode result = new ASTNumber(0.0);

		// Only a paroi explicitly marked without break-in risk is used in the calculation
		Boolean hasBreakInRisk = paroi.getAttribute(ElementAttributes.HAS_BREAK_IN_RISK, Boolean.class);
		// A null HAS_BREAK_IN_RISK, like true, leaves the result at 0 and skips validation.
		if (hasBreakInRisk != null && !hasBreakInRisk) {
			ElementAttributes riskLevel = paroi.getAttribute(ElementAttributes.LEVEL_BREAK_IN_RISK,
					ElementAttributes.class);

			// Without a level of break-in risk, nothing is counted nor validated
			if (riskLevel != null) {
				switch (riskLevel) {
					case NO_RISK:
						ASTNode battantArea = new ASTNumber(
								paroi.getAttribute(ElementAttributes.SURFACE_BATTANT_OPENING, Double.class));
						ASTNode oscilloOnlyArea = new ASTNumber(
								paroi.getAttribute(ElementAttributes.SURFACE_ONLY_OSCILLO_OPENING, Double.class));

						// For example, a battant area of 2.0 and an oscillo-only area of 1.0 give
						// 2.0 + 1.0/3 ≈ 2.33 for an RB wall under V1 or earlier, and (2.0 + 1.0)/3
						// = 1.0 in other cases. With no oscillo-only area the divisor is 1, so the
						// battant area counts in full.
						if (paroi.isRB() && VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
							ASTNode oscilloOnlyTerm = new ASTDiv(oscilloOnlyArea, 3.0);
							result = new ASTSum(battantArea, oscilloOnlyTerm);
						} else {
							ASTNode dividend = ((oscilloOnlyArea.eval() > 0) ? new ASTNumber(3.0) : new ASTNumber(1.0));
							result = new ASTDiv(new ASTSum(battantArea, oscilloOnlyArea), dividend);
						}
						paroi.setAttributeValue(ElementAttributes.SURFACE_OPENING_RATIO, FormulaWindowOpeningRatio.getTree(paroi).eval());

						break;
					case LOW_RISK:
						// If the user book a low risk of break in, we divide his oscilo opening
						// area by 3
						result = new ASTDiv(paroi.getAttribute(ElementAttributes.SURFACE_OSCILLO_OPENING, Double.class),
								3.0d);
						paroi.setAttributeValue(ElementAttributes.SURFACE_OPENING_RATIO, FormulaWindowOpeningRatio.getTree(paroi).eval());
						break;
				}
				// Any other risk level adds nothing but still reaches this check, which then reads
				// whatever ratio the wall already holds.
				Double res = paroi.getAttributeValue(ElementAttributes.SURFACE_OPENING_RATIO, Double.class);
				if (ParoiValidator.isInvalidSurfaceOpeningRatio(res)) {
					throw new ValidationException(new ValidationError(paroi, ElementAttributes.SURFACE_OPENING_RATIO,
							"validation.error.window.surfaceOpeningWindow.biggerThan"));
				}
			}
		}
		return result;
	}

}
