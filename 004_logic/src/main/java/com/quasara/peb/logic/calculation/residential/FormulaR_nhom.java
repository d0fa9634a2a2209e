package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.LayerClassifier;
import com.quasara.peb.logic.calculation.TypeNonHomogeneLayer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MaterialFraction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Résistance thermique des couches hétérogènes ou isolation réparties  
 *
 */
public class FormulaR_nhom {

	private static Class FORMULA_CLASS = FormulaR_nhom.class;

	protected static Logger log = LogManager.getLogger(FormulaR_nhom.class);

	/**
	 * Gets the tree of resistance thermal of an non-homogeneous layer, based on its main material
	 * @param paroi
	 * 			The {@link Paroi} where is this layer.
	 * @param layer
	 * 			the {@link Layer}
	 * @return the {@link ASTNode} of resistance thermal of a non-homogeneous layer
	 */
	public static ASTNode getTree(Paroi paroi, Layer layer){

		// Stays null only if the classification switch assigns nothing; every path shown assigns a
		// tree.
		ASTNode R_nhom = null;

		// The direct-R flag is read from the main material only. A null flag counts as false and
		// leads to the computed branch.
		Boolean attr_MATERIAL_R_DIRECT = layer
				.getMainMaterial()
				.getAttributeValue(
						ElementAttributes.MATERIAL_R_DIRECT,
						Boolean.class);

		// Declared outside both branches so the trace after them can log the evaluated value
		// either way.
		Double val;
		if (attr_MATERIAL_R_DIRECT != null && attr_MATERIAL_R_DIRECT) 
		{
			val = layer
					.getMainMaterial()
					.getAttribute(ElementAttributes.R);
			// In this branch the layer's R is written even when R_VALUE_WITHOUT_SET_ATTRIBUT is
			// set, and no Source is given.
			layer.setAttributeValue(ElementAttributes.R, val);
			
			R_nhom = new ASTNumber(val);
		} 
		else 
		{
			TypeNonHomogeneLayer typeNonHomogeneLayer = LayerClassifier
					.classifyNonHomogeneLayer(paroi, layer);

			switch (typeNonHomogeneLayer) {
			case LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE:
			{
				// lambdaU is evaluated here, so the returned tree holds only the two constants d
				// and lambdaU, not the masonry sub-formula.
				double lambdaU = FormulaLambdaU_maconnerie.getTree(paroi, layer).eval();;

				double d = layer.getMainMaterial().getAttribute(ElementAttributes.EpaisseurMax);

				// R = thickness / lambdaU, e.g. 0.19 / 0.5 = 0.38.
				R_nhom = new ASTDiv(new ASTNumber(d), new ASTNumber(lambdaU));
			}
			break;
			default:
				// Every other classification takes the main material's declared Rui as is.
				R_nhom = new ASTNumber(layer.getMainMaterial().getAttribute(ElementAttributes.Rui));
			}

			val = R_nhom.eval();

			// With the context flag set, R is still computed and returned but not stored on the
			// layer.
			if (!CalculationContext.getInstance().getAsBoolean(
					CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT)) {

				layer.setAttributeValue(ElementAttributes.R, val,
						Source.CALCUL_RESULT);
			}

		}

		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "R_nhom", val, paroi, layer);
		}

		return R_nhom;
	}

	/**
	 * Gets the tree of resistance thermal of an non-homogeneous layer for a material fraction
	 * @param paroi
	 * @param layer
	 * @param mat 
	 * 		- MaterialFraction included on layer 
	 * @return the {@link ASTNode} of resistance thermal of on non-homogeneous layer
	 */
	public static ASTNode getTree(Paroi paroi, Layer layer, MaterialFraction mat){

		ASTNode R_nhom = null;

		// Unlike the single-layer overload, the flag is read from this fraction's material.
		Boolean attr_MATERIAL_R_DIRECT = mat
				.getMaterial()
				.getAttributeValue(
						ElementAttributes.MATERIAL_R_DIRECT,
						Boolean.class);

		if (attr_MATERIAL_R_DIRECT != null && attr_MATERIAL_R_DIRECT) 
		{
			Double val = mat
					.getMaterial()
					.getAttribute(ElementAttributes.R);
			// The fraction's R is stored on the layer itself, not on the fraction.
			layer.setAttributeValue(ElementAttributes.R, val);

			R_nhom = new ASTNumber(val);
		} 
		else 
		{
			// The fraction's material is passed to the classifier, so one layer can classify
			// differently per fraction.
			TypeNonHomogeneLayer typeNonHomogeneLayer = LayerClassifier
					.classifyNonHomogeneLayer(paroi, layer, mat.getMaterial(), null);

			switch (typeNonHomogeneLayer) {
			case LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE:
			{
				// The masonry case still uses the whole layer's lambdaU and the main material's
				// EpaisseurMax, not values of the fraction.
				double lambdaU = FormulaLambdaU_maconnerie.getTree(paroi, layer).eval();

				double d = layer.getMainMaterial().getAttribute(ElementAttributes.EpaisseurMax);

				R_nhom = new ASTDiv(new ASTNumber(d), new ASTNumber(lambdaU));
			}
			break;
			default:
				// Rui comes from the fraction's material here.
				R_nhom = new ASTNumber(mat.getMaterial().getAttribute(ElementAttributes.Rui));
			}
		}

		if(FormulaTracer.isDebugEnabled()) {
			// In this overload the computed result is never stored on the layer. The trace
			// receives the tree, labelled with the fraction.
			FormulaTracer.trace(FORMULA_CLASS, "R_nhom(fraction=" + mat.getFraction() + ")", R_nhom, paroi, layer);
		}

		return R_nhom;
	}
}
