package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * R d'un couche homogéne sans joint.<br/>
 *
 * <table border="" cellpadding="2">
 * <tr><th>Var</th><th>Description</th><th>Measure</th></tr>
 * <tr><td>\(R_{hom}\)</td><td>R du matériau</td><td>(m²*K/W)</td></tr>
 * <tr><td>\(\lambda_{u}\)</td><td>Conductivité thermique unitaire du matériau, corrigée par le facteur in situ le cas échéant</td><td>(W/(m*K))</td></tr>
 * <tr><td>\(L\)</td><td>épaisseur de la couche.</td><td>(m)</td></tr>
 * </table>
 * <br/>
 *\[R_{hom}= \frac{L}{\lambda _{u}} \]
 *
 * Si le matériau a une valeur R direct, c'est cette valeur qui est utilisée.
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
public class FormulaR_hom {

    /**
     * Tag used by the tracer for both overloads.
     */
    private static Class FORMULA_CLASS = FormulaR_hom.class;
    protected static Logger log = LogManager.getLogger(FormulaR_hom.class);

    /**
     * @param paroi paroi qui contient la couche
     * @param layer couche homogène
     * @return l'arbre de calcul du R de la couche
     */
    public static ASTNode getTree(Paroi paroi, Layer layer) {
        ASTNode R_hom;
        ASTNode lambdaU = null;
        Double val;

        Material mainMaterial = layer.getMainMaterial();
        // A layer without a main material is reported as a validation error naming the layer and
        // its paroi.
        if(mainMaterial == null) {
            throw new ValidationException(
                            new ValidationError(layer, null,
                                            "layer_needs_to_have_a_material", layer.getName(), paroi.getName()));
        }

        Boolean attr_MATERIAL_R_DIRECT = mainMaterial
                        .getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);

        // A null R_DIRECT flag is treated as false, so R is computed from λu and thickness.
        if ((attr_MATERIAL_R_DIRECT != null) && attr_MATERIAL_R_DIRECT) {
            // utiliser la valeur R
            val = mainMaterial.getAttribute(ElementAttributes.R);

            // Sauver le R dans la couche
            layer.setAttributeValue(ElementAttributes.R, val); // ThermalResistance
            R_hom = new ASTNumber(val);
        } else {
            // P1 : calcul de lambdaU
            MaterialServices materialService = mainMaterial.getService(FormulaR.getServiceOptions());
            lambdaU = new ASTNumber(materialService.getLambdaU());
            // The in-situ factor multiplies λu only when the in-situ attributes are visible. For
            // example, 1.1 × 0.04 gives 0.044.
            if (materialService.inSituAttributesVisible()) {
                // facteur in situ si les attributs in situ sont visibles
                ASTNode f_inSitu = Formulaf_in_situ.getTree(mainMaterial);
                lambdaU = new ASTMul(f_inSitu, lambdaU);
            }

            // P2 : récupération de l'épaisseur var "d"
            ASTNode d = new ASTNumber(layer.getAttribute(ElementAttributes.LAYER_D));
            // R = d / λu. For example, d 0.12 m and λu 0.04 give R 3.0.
            R_hom = new ASTDiv(d, lambdaU);
            // Always evaluated, even when storing is skipped, because the tracer below uses this
            // number.
            val = R_hom.eval();
            if(!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT)){
                layer.setAttributeValue(ElementAttributes.R, val, Source.CALCUL_RESULT);
            }
        }

        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R_hom", val, paroi, paroi.getType(), layer);

        return R_hom;
    }

    /**
     * Fonctionne comme FormulaR_hom\.getTree\(final Paroi paroi,final Layer layer\)\.<br/>
     * C'est pour pouvoir calculer de manière simple le R d'un matériau dans une couche composée :
     * on calcule le R du matériau et non le R de la fraction.<br/>
     * <br/>
     * @see com.quasara.peb.logic.calculation.residential.FormulaR_Layer_Composed
     */
    public static ASTNode getTree(Paroi paroi, Layer layer, MaterialFraction mat) {
        ASTNode R_hom;
        ASTNode lambdaU = null;

        Material material = mat.getMaterial();
        // Every fraction must reference a material; the error names the fraction, the layer and
        // the paroi.
        if(mat.getMaterial() == null) {
            throw new ValidationException(
                            new ValidationError(layer, null,
                                            "layer_fraction_needs_to_have_a_material",
                                            mat.getName(), layer.getName(), paroi.getName()));
        }

        Boolean attr_MATERIAL_R_DIRECT = material
                        .getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);

        // Uses the full layer thickness, not scaled by the fraction. FormulaR_Layer_Composed
        // applies the fraction when it forms f/R.
        if ((attr_MATERIAL_R_DIRECT != null) && attr_MATERIAL_R_DIRECT) {
            // utilisation de la valeur R
            Double val = material.getAttribute(ElementAttributes.R);
            // Sauver le R dans la couche
            layer.setAttributeValue(ElementAttributes.R, val);
            R_hom = new ASTNumber(val);
        } else {
            // P1-1 : calcul de lambdaU
            MaterialServices materialService = material.getService(FormulaR.getServiceOptions());
            lambdaU = new ASTNumber(materialService.getLambdaU());
            if (materialService.inSituAttributesVisible()) {
                // facteur in situ si les attributs in situ sont visibles
                ASTNode f_inSitu = Formulaf_in_situ.getTree(material);
                lambdaU = new ASTMul(f_inSitu, lambdaU);
            }

            // P1-2 : récupération de l'épaisseur var "d"
            ASTNode d = new ASTNumber(layer.getAttribute(ElementAttributes.LAYER_D));

            // P2 : Calcul du R !
            R_hom = new ASTDiv(d, lambdaU);

            // When called from FormulaR_Layer_Composed, this per-material value is replaced by the
            // layer total written at the end, under the same flag.
            if(!CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT)){
                layer.setAttributeValue(ElementAttributes.R, R_hom.eval(), Source.CALCUL_RESULT);
            }
        }

        // Traces the tree rather than an evaluated number, unlike the single-material overload.
        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R_hom(fraction)", R_hom, paroi, paroi.getType(), layer);

        return R_hom;
    }
}
