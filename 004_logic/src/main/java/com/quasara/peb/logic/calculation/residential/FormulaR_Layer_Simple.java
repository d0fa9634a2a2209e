package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.ref.IERRefData;

/**
 * R de la couche dans le cas où la couche contient <b>un seul matériau</b>.<br>
 * Les cas sont les suivants :
 * <br/>
 *   <ul>
 *     <li>matériau DR/TR (R direct) --> la valeur R du matériau.</li>
 * 	   <li>matériau air  --> FormulaRg.</li>
 *     <li>matériau pur projeté --> FormulaR_pur.</li>
 *     <li>Cas classique --> couche homogéne ou non homogéne.</li>
 *   </ul>
 * <br/>
 *  <table border="" cellpadding="2" >
 * 	 <tr><th>Var</th><th>Description</th><th>Measure</th></tr>
 * 	 <tr><td>\(R_{layer}\)</td><td>R de la layer</td><td>(m²*K/W)</td></tr>
 * 	 <tr><td>\(R_{c}\)</td><td>R corrigé de la layer</td><td>(m²*K/W)</td></tr>
 * 	 <tr><td>\(M\)</td><td>facteur de correction harmonisé</td><td>(dimensionless)</td></tr>
 * 	</table>
 * <br/>
 * 	Pour une couche isolante en coulisse d'un mur, gestion du facteur de correction
 * 	$$R_{c}=\frac{R_{layer}}{M}$$
 * <br/>
 *
 * Si le materiau a une valeur R direct alors c'est cette valeur qui sera utilisee, sinon on calcule
 * une valeur R en fonction du type du materiau.
 * <br/>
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
public class FormulaR_Layer_Simple {

	private static final Class FORMULA_CLASS = FormulaR_Layer_Simple.class;

	/**
	 * @param layeredElement élément qui contient la couche
	 * @param layer couche à un seul matériau
	 * @return l'arbre de calcul du R de la couche
	 */
	public static ASTNode getTree(AbstractLayeredElement layeredElement, Layer layer) {
		ASTNode Rlayer;
		
		Material mat = layer.getMainMaterial();
		
		// Fails before any attribute of the material is read.
		if (mat==null) {
			throw new IllegalArgumentException("Main material is null for "+layeredElement+"-"+layer);
		}

		// si la valeur "R" est directement définie, pas de calcul via formules...
		if (mat.getAttribute(ElementAttributes.MATERIAL_R_DIRECT,Boolean.class)) {
			Rlayer = new ASTNumber((Number) mat.getAttribute(ElementAttributes.R,Double.class));

			layer.setAttributeValue(ElementAttributes.R, Rlayer.eval(), Source.CALCUL_RESULT);
		} else {
			ElementAttributes materialGroup = mat.getAttribute(ElementAttributes.MATERIAL_GRP,ElementAttributes.class);
			// Air is tested before sprayed PUR. Sprayed PUR gets its own formula only when
			// R_VALUE_FOR_VIRTUAL_LAMBDA is false; otherwise it falls through to the homogeneous
			// or non-homogeneous formula.
			if (materialGroup==ElementAttributes.MATERIAL_GRP_AIR) {
				Rlayer = FormulaRg.getTree(layeredElement, layer);
			} else if (!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.R_VALUE_FOR_VIRTUAL_LAMBDA) && mat.getService(FormulaR.getServiceOptions())
                           .isSprayedPUR()) {
				Rlayer = FormulaR_pur.getTree(layeredElement.getParoi(), layer, mat);
			}
			else {
				boolean isHomogeneous = mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS,Boolean.class);
				if (isHomogeneous) {
					Rlayer = FormulaR_hom.getTree(layeredElement.getParoi(), layer);
				} else {
					Rlayer = FormulaR_nhom.getTree(layeredElement.getParoi(), layer);
				}
			}
		}
		
		// R = R / coefficient de correction
		if(layeredElement instanceof Wall){
			AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory((Wall) layeredElement);
			Boolean useMaterialLambdaValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.R_VALUE_FOR_VIRTUAL_LAMBDA);
			if(layer.getService(FormulaR.getServiceOptions()).isIsolationLayer(false, useMaterialLambdaValue) &&
					paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_INSULATION_POSITION) &&
					layeredElement.getAttribute(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class) == ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY){
				//R_cor = R_calc / M
				Rlayer = new ASTDiv(Rlayer, IERRefData.instance.getHarmonizedCorrectionFactor(mat.getAttribute(ElementAttributes.MATERIAL_TYPE, IElementAttributes.class)));
				// Overwrites the uncorrected R stored by the branch above.
				layer.setAttributeValue(ElementAttributes.R, Rlayer.eval(), Source.CALCUL_RESULT);
			}
		}

		return Rlayer;
	}
}
