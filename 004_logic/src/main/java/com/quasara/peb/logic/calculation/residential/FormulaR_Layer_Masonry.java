package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Cas particulier permettant de gérer les maçonneries avec joint
 */
public class FormulaR_Layer_Masonry {

	private static final Class FORMULA_CLASS = FormulaR_Layer_Masonry.class;
	protected static Logger log = LogManager.getLogger(FormulaR_Layer_Masonry.class);

	/**
	 * Cas particulier permettant de gérer les maçonneries avec joint <br/>
	 * 2 cas :<br/>
	 * - Sans joint : R homogène ou non homogène du matériau principal. <br/>
	 * - Avec joint : R direct du matériau, sinon \(R_{layer}=\frac{d}{\lambda _{u}}\)
	 *   avec \(\lambda _{u}\) de la maçonnerie.<br/>
	 *
	 * @param layeredElement Element qui contient la couche "layer"
	 * @param layer couche de maçonnerie
	 * @return l'arbre de calcul du R de la couche
	 */
	public static ASTNode getTree(AbstractLayeredElement layeredElement, Layer layer) {

		ASTNode Rlayer;
		ASTNode R_mat=null;

		// Si pas de joint alors R simple.
		// Si joint alors calcul LambdaU pour la maçonnerie.
		if (layer.getJoint() == null) {
			log.debug("Simple masonry layer is homogéneous because there are no joint !");
			//
			// MASONRY HOMOGENEOUS
			//
			Material mat = layer.getMainMaterial();
			if (mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class)) {
				Rlayer = FormulaR_hom.getTree(layeredElement.getParoi(), layer);
			}
			//
			// MASONRY NON HOMOGENEOUS
			//
			else {
				Rlayer = FormulaR_nhom.getTree(layeredElement.getParoi(), layer);
			}
		}
		//
		// SIMPLE MASONRY with joint
		//
		else {
			log.debug("Simple masonry with joint --> Calculating LambdaU Masonry");
			Material mat = layer.getMainMaterial();
			// DR/TR
			if (mat.getAttribute(ElementAttributes.MATERIAL_R_DIRECT,Boolean.class)) {
				// A direct R is used as is. No thickness or lambda is read.
				R_mat = new ASTNumber((Number) mat.getAttribute(ElementAttributes.R,Double.class));
			} else {
				Double d;
				// A non-homogeneous main material uses its maximum thickness instead of the layer
				// thickness.
				if (!(layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class)))
					d = layer.getMainMaterial().getAttribute(ElementAttributes.EpaisseurMax);
				else d = layer.getAttribute(ElementAttributes.LAYER_D);
				// λu is evaluated to a plain number, so the returned tree holds only constants.
				// For example, d 0.14 and λu 0.7 give R 0.2.
				Double lambdaU = FormulaLambdaU_maconnerie.getTree(layeredElement.getParoi(), layer).eval();
				R_mat = new ASTDiv(new ASTNumber(d), new ASTNumber(lambdaU));
			}
			Rlayer = R_mat;
			// Stored regardless of the R_VALUE_WITHOUT_SET_ATTRIBUT context flag.
			layer.setAttributeValue(ElementAttributes.R, Rlayer.eval(), Source.CALCUL_RESULT);
		}

		return Rlayer;
	}

}
