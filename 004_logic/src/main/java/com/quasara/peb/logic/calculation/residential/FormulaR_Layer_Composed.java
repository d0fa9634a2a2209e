/*
 * Builds the calculation tree for the thermal resistance of a layer made of several material
 * fractions, combined in parallel as 1/R_layer = Σ f/R. getTree first validates the layer, then
 * picks an R subtree per fraction according to the material kind, divides it by a correction
 * factor and turns it into a term f/R. The terms are summed and inverted to give R_layer, which is
 * also written to the layer unless the CalculationContext singleton says not to. Results depend on
 * that shared context and on IERRefData.instance for the correction factor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * <p>
 * R de la couche dans le cas où la couche contient plusieurs matériaux.<br>
 * <br/>
 * <table border="" cellpadding="2" >
 * <tr><th>Var</th><th>Description</th><th>Measure</th></tr>
 * <tr><td>\(R_{layer}\)</td><td>R de la couche</td><td>(m²*K/W)</td></tr>
 * <tr><td>\(R_{a}\)</td><td>R du matériau</td><td>(m²*K/W)</td></tr>
 * <tr><td>\(f_{a}\)</td><td>Proportion du matériau (entre 0 et 1)</td><td>(dimensionless)</td></tr>
 * </table>
 * <br/>
 * La formule est :<br/>
 * \[\frac{1}{R_{layer}} \; = \; \Sigma \; \frac{f_{a}}{R_{a}} \]
 *
 *
 * @see com.quasara.peb.logic.calculation.residential.FormulaR
 * @see com.quasara.peb.logic.calculation.residential.FormulaR_Layer
 * @see com.quasara.peb.logic.calculation.residential.FormulaR_Layer_Simple
 * @see com.quasara.peb.logic.calculation.residential.FormulaR_Layer_Composed
 *
 * @see com.quasara.peb.logic.calculation.residential.FormulaR_hom
 * @see com.quasara.peb.logic.calculation.residential.FormulaR_nhom
 * @see com.quasara.peb.logic.calculation.residential.FormulaRg
 */

public class FormulaR_Layer_Composed {

	/**
	 * Passed to FormulaTracer so that traced subtrees are tagged with this formula.
	 */
	private static final Class<FormulaR_Layer_Composed> FORMULA_CLASS = FormulaR_Layer_Composed.class;

	/**
	 * @param layeredElement élément qui contient la couche
	 * @param layer couche composée
	 * @return l'arbre de calcul du R de la couche
	 */
	public static ASTNode getTree(AbstractLayeredElement layeredElement, Layer layer) {

		ASTNode Rlayer;
		ASTNode R_mat=null;

		ASTSummation sum_1_R;

		// Collects one f/R term per material fraction, in the order the layer returns them.
		List<ASTNode> lst = new ArrayList<ASTNode>();

		// Check MaterialFractions
		FormulaR_Layer_Composed.validateComposedLayer(layer);

		// addition of the compounds of layer
		for (MaterialFraction materialFraction : layer.getMaterialFractions()) {
			// facteur de correction, 1 sauf pour un isolant en coulisse
			ASTNode lambdaCorr = new ASTNumber(1.0);

			Material material   = materialFraction.getMaterial();

			ElementAttributes materialGroup = material.getAttribute(ElementAttributes.MATERIAL_GRP,ElementAttributes.class);

			// Each material's service is obtained with the same options that the other R formulas
			// use.
			ServiceOptions[] serviceOptions = FormulaR.getServiceOptions();
			MaterialServices materialService = material.getService(serviceOptions);

			if(layeredElement instanceof Wall){
				AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory((Wall) layeredElement);
				Boolean useMaterialLambdaValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.R_VALUE_FOR_VIRTUAL_LAMBDA);
				LayerServices layerService = layer.getService(ServiceOptions.SOURCE_CALCULATION);
				// The correction applies only when all four conditions hold: the element is a
				// Wall, the layer counts as insulation, the insulation position attribute is
				// visible and set to cavity, and this fraction's material is itself insulation.
				// Otherwise lambdaCorr stays 1 and the later division leaves R unchanged.
				if(layerService.isIsolationLayer(false, useMaterialLambdaValue) &&
						paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_INSULATION_POSITION) &&
						layeredElement.getAttribute(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class) == ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY &&
						materialService.isIsolationMaterial()){
					// The factor is looked up by the material type, and R is later divided by it.
					lambdaCorr = new ASTNumber(IERRefData.instance.getHarmonizedCorrectionFactor(material.getAttribute(ElementAttributes.MATERIAL_TYPE, IElementAttributes.class)));
				}
			}

			// DR/TR
			if (material.getAttribute(ElementAttributes.MATERIAL_R_DIRECT,Boolean.class)) {
				// A material with a direct R uses its stored value, and the formula branches below
				// are skipped.
				R_mat = new ASTNumber((Number) material.getAttribute(ElementAttributes.R));
			}
			// PUR projeté
			else if (materialService.isSprayedPUR()) {
				R_mat = FormulaR_pur.getTree(layeredElement.getParoi(), layer, material);
			}
			// RG
			else if (materialGroup== ElementAttributes.MATERIAL_GRP_AIR) {
				// Air materials get the air-gap formula for the whole layer, not a per-fraction
				// one.
				R_mat = FormulaRg.getTree(layeredElement, layer);
			}
			// non DR/TR, homogène ou non homogène
			else {
				boolean isHomogeneous = material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);
				if (isHomogeneous) {
					// Unlike the simple-layer case, the fraction overload is used, so R is that of
					// the material over the full layer thickness and the fraction is applied only
					// in the f/R term.
					R_mat = FormulaR_hom.getTree(layeredElement.getParoi(), layer, materialFraction);
				} else {
					R_mat = FormulaR_nhom.getTree(layeredElement.getParoi(), layer, materialFraction);
				}
			}

			// R = R / coefficient de correction
			R_mat =  new ASTDiv(R_mat,lambdaCorr);

			// The label names the fraction and is passed to the division-by-zero check for its
			// message.
			String sb = new StringBuilder("R").append(" (").append(Messages.getString("Material")).append(" ").append(materialFraction.getName()).append(")").toString();
			// Checks this fraction's R subtree for a division by zero before it becomes a
			// denominator of f/R.
			DivisionByZeroChecker.checkDivByZero_nores(layeredElement.getParoi(), layer, R_mat, sb);

			// A fraction of exactly 0 is rejected with a validation error before its term is
			// added.
			if(materialFraction.getFraction() == 0) {
				throw new ValidationException(new ValidationError(layer, "material", "validation.material.fraction.error.value.inferior.to", 0.0));
			}

			// Example: a fraction of 0.8 with R = 2 gives a term of 0.4.
			ASTDiv div = new ASTDiv(materialFraction.getFraction(), R_mat);


			if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "1/R", div);

			// ajout à la liste
			lst.add(div);
		}


		// Somme de 1/R
		sum_1_R = new ASTSummation(lst);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "1/R", sum_1_R);

		// Example: terms 0.8/2 = 0.4 and 0.2/0.5 = 0.4 sum to 0.8, so R_layer = 1/0.8 = 1.25
		// m²K/W.
		Rlayer = new ASTDiv(1.0, sum_1_R);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R", Rlayer);
		if(!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT)){
			// The evaluated value is stored as a calculation result. When the context flag is set,
			// the caller gets only the tree and the layer attribute is left untouched.
			layer.setAttributeValue(ElementAttributes.R, Rlayer.eval(), Source.CALCUL_RESULT);
		}

		return Rlayer;
	}

	/**
	 * @param layer couche composée à valider
	 */
	private static void validateComposedLayer(@NonNull Layer layer) {
		// When the layer thickness is null, both bound checks below are skipped.
		Double layerD = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);

		//Validate nonHom Materials
		/* No validation of the thickness if the layer thickness is linked to the material thickness */
		if(layer.getService(ServiceOptions.SOURCE_CALCULATION).getLayerThickness() != null) {
			for(Material material: layer.getMaterials()){
				if(material != null) {
					/*Definition of nonHom: 	- Material.sourceLink.origin=NonhomogeneousMaterial
												- EPBD material
												- Material reference from DRT library with material group non homogeneous
					 */
					boolean isNotHomoTRD = material.getReference() != null
							 && material.getReference().getClazz()==MaterialDRT.class
							 && material.getAttributeValue(ElementAttributes.MATERIAL_GRP) == ElementAttributes.MATERIAL_GRP_NON_HOMOGENE;

					// A material is treated as nonhomogeneous if its source link origin is
					// NONHOMOGENEOUS_MATERIAL, it is an EPBD material, or it references a DRT
					// library material whose group is non-homogeneous.
					if ((
							material.getSourceLink() != null && material.getSourceLink().getOrigin()==MaterialOrigin.NONHOMOGENEOUS_MATERIAL)
							||
							(material.isEPBD())
							||
							(isNotHomoTRD)) {

						Double epaisseurMin = material.getAttributeValue(ElementAttributes.EpaisseurMin,Double.class);
						Double epaisseurMax = material.getAttributeValue(ElementAttributes.EpaisseurMax,Double.class);

						// Example: a layer 0.10 m thick with a material minimum of 0.14 m throws.
						// A missing minimum means no lower bound.
						if (epaisseurMin != null && layerD != null && layerD < epaisseurMin) {
							throw new ValidationException(new ValidationError(layer, ElementAttributes.LAYER_D, "validation.error.layer.layerd.smallerThan.nonHomMat", layerD, epaisseurMin));
						}

						// A missing maximum means no upper bound. The first material out of range
						// stops validation.
						if (epaisseurMax != null && layerD != null && layerD > epaisseurMax) {
							throw new ValidationException(new ValidationError(layer, ElementAttributes.LAYER_D, "validation.error.layer.layerd.biggerThan.nonHomMat", layerD, epaisseurMax));
						}
					}
				}
			}
		}

		// A layer mixing metal and insulation gets a blocking error, recorded on its main
		// material's group attribute.
		if(layer.getService(ServiceOptions.SOURCE_CALCULATION).containsMetalAndIsolation()) {
			throw ValidationUtils.addAndCreateBlockingValidationError(layer.getMainMaterial(), ElementAttributes.MATERIAL_GRP, "layer.material_combination_not_valid");
		}

		/* A composed layer containing only air materials gives a blocking error. */
		if(layer.getService(ServiceOptions.SOURCE_CALCULATION).composedLayerContainsOnlyAir()) {
			// An air-only composed layer is rejected in the same way, because this formula has no
			// per-fraction path for such a layer.
			throw ValidationUtils.addAndCreateBlockingValidationError(layer.getMainMaterial(), ElementAttributes.MATERIAL_GRP, "validation.error.layer.composed.material.only.air");
		}

	}

}
