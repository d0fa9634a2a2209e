/*
 * Builds the tree for the default fan power of a ventilation system. The public entry point hands
 * the arguments to FormulaVersionHelper, alongside two annotated variants with the same
 * parameters. The V1 variant multiplies the summed sector volumes by a coefficient that depends on
 * ventilation type, heat-source use and current type. The V4 variant multiplies a type factor, a
 * reference term that decays with functional-zone volume, and the ventilation-zone volume.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaPhi_fans_vent_j_Default  {
	private static Class FORMULA_CLASS = FormulaPhi_fans_vent_j_Default.class;

	public static ASTNode getTree(VentilationSystem ventilationSystem, IElementAttributes alternativeCurrentAttribute,
			Boolean airUsedAsHeatSource) {
		// Passes this class and all three arguments through unchanged; getTreeV1 and getTreeV4
		// carry @CalculationVersion tags for V1 and V4.
		return FormulaVersionHelper.invoke(FORMULA_CLASS, ventilationSystem, alternativeCurrentAttribute,
				airUsedAsHeatSource);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(VentilationSystem ventilationSystem, IElementAttributes alternativeCurrentAttribute,
			Boolean airUsedAsHeatSource) {
		boolean alternativeCurrent;
		// The attribute passed in decides which alternating-current constant the stored value is
		// compared against; any other attribute throws IllegalArgumentException.
		switch (alternativeCurrentAttribute.getElementAttributes()) {
		case VENTILATOR_CURRENT_TYPE_CHAUFFAGE:
			alternativeCurrent = ventilationSystem.getAttribute(alternativeCurrentAttribute,
					ElementAttributes.class) == ElementAttributes.VENTILATOR_CHAUFFAGE_ALTERNATING_CURRENT;
			break;
		case VENTILATOR_CURRENT_TYPE:
			alternativeCurrent = ventilationSystem.getAttribute(alternativeCurrentAttribute,
					ElementAttributes.class) == ElementAttributes.VENTILATOR_ALTERNATING_CURRENT;
			break;
		default:
			throw new IllegalArgumentException(
					"Unsupported attribute for identifying alternating current type : " + alternativeCurrentAttribute);
		}

		// Vsec_i adds up the volume of every energetic sector in the ventilation zone, so zones
		// with several sectors get a single combined volume.
		List<ASTNode> list = new ArrayList<>();
		for (EnergeticSector energeticSector : ventilationSystem.getVentilationZone().getEnergeticSectors()) {
			list.add(FormulaVolume.getTree(energeticSector));
		}
		ASTNode Vsec_i = new ASTSummation(list);

		ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE,
				ElementAttributes.class);

		// Systems that are neither simple extraction nor simple insufflation use the highest
		// coefficients when double, and 0.0 otherwise. Example: double flow, air used as heat
		// source, alternating current, 300 of sector volume gives 0.27 × 300 = 81.
		if (!SystemServices.isSimpleExtraction(ventilationType) && !SystemServices.isSimpleInsuflation(ventilationType)) {
			if (SystemServices.isDouble(ventilationType)) {
				// airUsedAsHeatSource is unboxed here and at the extraction test, so it must be
				// non-null.
				if (airUsedAsHeatSource) {
					if (alternativeCurrent) {
						return new ASTMul(new ASTNumber(0.27), Vsec_i);
					} else {
						return new ASTMul(new ASTNumber(0.185), Vsec_i);
					}
				} else {
					if (alternativeCurrent) {
						return new ASTMul(new ASTNumber(0.235), Vsec_i);
					} else {
						return new ASTMul(new ASTNumber(0.15), Vsec_i);
					}
				}
			} else {
				return new ASTNumber(0.0);
			}
		} else if (SystemServices.isSimpleExtraction(ventilationType) && airUsedAsHeatSource) {
				if (alternativeCurrent) {
					return new ASTMul(new ASTNumber(0.145), Vsec_i);
				} else {
					return new ASTMul(new ASTNumber(0.1), Vsec_i);
				}
			} else {
				if (alternativeCurrent) {
					return new ASTMul(new ASTNumber(0.125), Vsec_i);
				} else {
					return new ASTMul(new ASTNumber(0.085), Vsec_i);
				}
			}
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(VentilationSystem ventilationSystem, IElementAttributes alternativeCurrentAttribute,
			Boolean airUsedAsHeatSource) {

		// V4 ignores alternativeCurrentAttribute; the coefficient depends only on ventilation type
		// and heat-source use.
		ASTNode f1 = new ASTNumber(getf1(ventilationSystem, airUsedAsHeatSource));
		// vdedic_ref = 0.3 + 0.75 × exp(V / -500), with V the functional-zone volume. Example: V =
		// 500 gives 0.3 + 0.75 × e^-1 ≈ 0.576.
		ASTNode vdedic_ref = new ASTSum(0.3,
				new ASTMul(0.75,
						new ASTExp(new ASTDiv(FormulaVolume.getTree(ventilationSystem.getFunctionalZone()),
								new ASTNumber(-500.0)))));

		// Multiplies f1, vdedic_ref and the ventilation-zone volume. The V1 variant instead sums
		// sector volumes, while this uses the ventilation-zone volume directly.
		return new ASTMultiplication(f1, vdedic_ref, FormulaVolume.getTree(ventilationSystem.getVentilationZone()));
	}

	/**
	 * Uses the same branch order as V1: 1.12 or 0.95 for double flow, 0.0 for other non-simple
	 * types, 0.44 for simple extraction with heat source and 0.37 otherwise.
	 */
	private static Double getf1(VentilationSystem ventilationSystem, Boolean airUsedAsHeatSource) {
		ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE,
				ElementAttributes.class);

		if (!SystemServices.isSimpleExtraction(ventilationType) && !SystemServices.isSimpleInsuflation(ventilationType)) {
			if (SystemServices.isDouble(ventilationType)) {
				if (airUsedAsHeatSource) {
					return 1.12;
				} else {
					return 0.95;
				}
			} else {
				return 0.0;
			}

		} else if (SystemServices.isSimpleExtraction(ventilationType) && airUsedAsHeatSource) {
			return 0.44;
		} else {
			return 0.37;
		}
	}

}
