/*
 * Computes the insulation resistance of a wall from the attributes of its type. When insulation is
 * unknown, a default lambda is used with a heating-floor thickness or a table-1 thickness by
 * construction year. When insulation is present with known material and thickness, the result is
 * the sum of the per-layer R trees of the type's isolation layers. In the other "yes" cases a
 * single d/λ is built from a mix of entered, material and reference values. Any other answer gives
 * 0. getTree(paroi, layer) dispatches by layer type and also stores each layer's R on the layer.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaRinsul {

	private static Class FORMULA_CLASS = FormulaRinsul.class;

	public static ASTNode getTree(final Paroi paroi) {
		ASTNode R;

		ParoiType paroiType = paroi.getType();

		IElementAttributes hasInsulation = paroiType
				.getAttribute(ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS, IElementAttributes.class);
		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency
				.attributeDependencyFactory(paroiType);

		if (hasInsulation == ElementAttributesExtend.UNKNOWN) {
			ASTNode dinsul;
			// The heating-floor thickness is used only when that attribute is both visible and
			// true; otherwise the construction year selects the thickness from table 1.
			if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR)
					&& paroiType.getAttribute(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR, Boolean.class)) {
				dinsul = new ASTNumber(IERRefData.instance.getDefaultDHeatingFloor());
			} else {
				IElementAttributes constrYear = paroiType
						.getAttribute(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR, IElementAttributes.class);
				dinsul = new ASTNumber(IERRefData.instance.getTable1D(paroi, constrYear));
			}
			ASTNode lambdaInsul = new ASTNumber(IERRefData.instance.getDefaultLambda());
			R = getRValueWithPossibleInterruption(paroiType, dinsul, lambdaInsul);
		}

		else if (hasInsulation == ElementAttributesExtend.YES) {
			ASTNode dinsul;
			ASTNode lambdaInsul;

			boolean insulationMaterialKnown = paroiType
					.getAttribute(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN, Boolean.class);

			if (insulationMaterialKnown) {
				boolean insulationDKnown = paroiType.getAttribute(ElementAttributesExtend.INSULATION_D_KNOWN,
						Boolean.class);

				if (insulationDKnown) {
					final List<ASTNode> layersRs = new ArrayList<ASTNode>();
					if (paroiType != null) {
						// The wall type is cast to a layered element so that its isolation layers
						// can be listed.
						for (Layer layer : ((AbstractLayeredElement) paroiType).getService().getIsolationLayers()) {
							layersRs.add(getTree(paroi, layer));
						}
					}
					R = new ASTSummation(layersRs);

				} else {
					Material insulationMaterial = paroi.getInsulationMaterial();
					// With unknown thickness the material's lambda is needed, so a wall without an
					// insulation material fails validation and is named in the message.
					if (insulationMaterial == null) {
						throw new ValidationException(
								new ValidationError(paroi, null, "validation.error.IER.insulationMaterial.missing",
										new Object[] { paroi.getName() }));
					}
					lambdaInsul = new ASTNumber(insulationMaterial.getService(FormulaR.getServiceOptions()).getLambdaU());

					if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR)
							&& paroiType.getAttribute(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR, Boolean.class)) {
						dinsul = new ASTNumber(IERRefData.instance.getDefaultDHeatingFloor());
					} else {

						IElementAttributes constrYear = paroiType
								.getAttribute(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR, IElementAttributes.class);
						dinsul = new ASTNumber(IERRefData.instance.getTable2D(paroi, constrYear));
					}
					R = getRValueWithPossibleInterruption(paroiType, dinsul, lambdaInsul);
				}

			} else {

				lambdaInsul = new ASTNumber(IERRefData.instance.getDefaultLambda());

				// Thickness precedence: the entered value when visible, then the heating-floor
				// default, then table 2 by construction year.
				if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.INSULATION_D)) {
					dinsul = new ASTNumber(paroiType.getAttribute(ElementAttributesExtend.INSULATION_D));
				} else if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR)
						&& paroiType.getAttribute(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR, Boolean.class)) {
					dinsul = new ASTNumber(IERRefData.instance.getDefaultDHeatingFloor());
				} else {
					IElementAttributes constrYear = paroiType
							.getAttribute(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR, IElementAttributes.class);
					dinsul = new ASTNumber(IERRefData.instance.getTable2D(paroi, constrYear));
				}
				R = getRValueWithPossibleInterruption(paroiType, dinsul, lambdaInsul);
			}

		} else {
			R = new ASTNumber(0.0);
		}

		return R;
	}

	private static ASTNode getRValueWithPossibleInterruption(ParoiType paroiType, ASTNode dinsul, ASTNode lambdaInsul) {
		ASTNode R;
		// Before the 2019 regulation, and when there is no periodic interruption, R is the plain d
		// / λ.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
			if (paroiType.getAttribute(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION,
					Boolean.class)) {
				
				ASTNode fonderbreking;
				ASTNode lambdaOnderbreking;
				if (paroiType.getAttribute(ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN,
						Boolean.class)) {
					fonderbreking = new ASTNumber(
							(Number) paroiType.getAttribute(ElementAttributesExtend.VOLUME_FRACTION, Double.class));
					lambdaOnderbreking = new ASTNumber(
							(Number) paroiType.getAttribute(ElementAttributesExtend.LAMBDA_INTERRUPTION, Double.class));
				} else {
					// Without a known fraction and lambda, the fraction comes from reference data
					// and the interruption lambda defaults to 0.130.
					fonderbreking = new ASTNumber(IERRefData.instance.getDefaultFonderbreking(paroiType));
					lambdaOnderbreking = new ASTNumber(0.130);
				}
				
				ASTNode finsul = new ASTSub(1.0, fonderbreking);
				// R = d / ((1 − f)·λinsul + f·λint). For example, d = 0.1, λinsul = 0.035, f = 0.1
				// and λint = 0.13 give 0.1 / (0.0315 + 0.013) ≈ 2.25.
				R = new ASTDiv(dinsul, new ASTSum(new ASTMul(finsul, lambdaInsul), new ASTMul(fonderbreking, lambdaOnderbreking)));
				
			} else {
				R = new ASTDiv(dinsul, lambdaInsul);
			}
		} else {
			R = new ASTDiv(dinsul, lambdaInsul);
		}
		return R;
	}

	public static ASTNode getTree(final Paroi paroi, final Layer layer) {

		ASTNode Rlayer = null;

		// The wall's type is the layered element whose layer formulas are applied.
		AbstractLayeredElement layeredElement = (AbstractLayeredElement)paroi.getType();

		final ElementAttributes layerType = layer.getAttribute(ElementAttributes.LAYER_TYPE,
				ElementAttributes.class);

		if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE) {

			Rlayer = FormulaR_Layer_Simple.getTree(layeredElement, layer);

		} else if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {

			Rlayer = FormulaR_Layer_Composed.getTree(layeredElement, layer);

		} else if (layerType == ElementAttributes.LAYER_TYPE_MASONRY) {

			Rlayer = FormulaR_Layer_Masonry.getTree(layeredElement, layer);
		}

		// The evaluated R is stored on the layer as a calculation result, and the tree is returned
		// so the caller can sum it.
		layer.setAttributeValue(ElementAttributes.R, Rlayer.eval(), Source.CALCUL_RESULT);

		return Rlayer;
	}

}
