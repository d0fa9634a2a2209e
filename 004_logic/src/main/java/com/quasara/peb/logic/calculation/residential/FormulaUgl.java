/*
 * Builds the expression tree for the U value of a glass brick layer. A default flag takes the
 * attribute's default, a direct flag takes the entered value, and otherwise U = 1 / (d/λU + Rs),
 * with Rs from FormulaRs. getTreeLambdaU supplies λU, blending brick and joint conductivities by a
 * joint fraction from one of four methods. It uses the brick conductivity alone when there is no
 * joint or the joint's R is entered directly. Intermediate trees go to FormulaTracer when its
 * debug mode is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Material;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * G4, The tree part should be easy to adapt.
 */
@SuppressWarnings("rawtypes")
public class FormulaUgl {

    /**
     * Class handed to FormulaTracer to label traced nodes.
     */
    private static Class FORMULA_CLASS = FormulaUgl.class;
    protected static Logger log = LogManager.getLogger(FormulaUgl.class);

    public static ASTNode getTree(GlassBrick glassBrick) {
        // The default flag is checked first, so it wins over direct input when both are set.
        boolean default_U = (boolean) glassBrick.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, Boolean.class);

        ASTNode U;
        if (default_U) {
            U = new ASTNumber((Double) AttributeHelper.getDefaultValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL));
        } else {
            boolean direct_U = (boolean) glassBrick.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class);

            if (direct_U) {
                Double lambdaU_mat = glassBrick.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL);
                U = new ASTNumber(lambdaU_mat);
            } else {
                Double d = glassBrick.getAttribute(ElementAttributes.LAYER_D);
                ASTNode lambdaU = getTreeLambdaU(glassBrick);
                // Layer resistance is thickness over blended conductivity. Example: d 0.08, λU 0.8
                // gives R 0.1; with Rs 0.17, U = 1/0.27 ≈ 3.70.
                ASTNode R_nhom = new ASTDiv(new ASTNumber(d), lambdaU);
                ASTNode Rs = FormulaRs.getTree(glassBrick.getParoi());
                U = new ASTDiv(new ASTNumber(1.0), new ASTSum(R_nhom, Rs));
            }
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ugl", U, glassBrick.getParoi(), glassBrick);
        }
        return U;
    }

    private static ASTNode getTreeLambdaU(GlassBrick glassBrick) {
        Material joint = glassBrick.getJoint();
        ASTNode lamdaU;
        Double fjoint = null;
        // Blending happens only when a joint exists and its R is not entered directly; the else
        // branch uses the brick λ alone.
        if (joint != null && !joint.getAttribute(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class)) {
            // Mix the brick and joint lambdas by the joint fraction.
            double lambdaU_joint = (double) joint.getAttribute(ElementAttributes.LAMBDA_U);
            Double lambdaU_mat = glassBrick.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_LAMBDA);

            ElementAttributes method = glassBrick.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class);
            switch (method) {
                case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL: {
                    log.debug("Using G3 : layer joint fraction based - default fraction");
                    // Simplified method: a joint that conducts less than the brick is ignored
                    // (fraction 0); otherwise the stored fraction is used.
                    if (lambdaU_joint < lambdaU_mat) {
                        fjoint = 0D;
                    } else {
                        fjoint = glassBrick.getAttribute(ElementAttributes.LAYER_JOINT_FRACTION);
                    }
                }
                break;
                case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION: {
                    log.debug("Using G3 : layer joint fraction based");
                    fjoint = glassBrick.getAttribute(ElementAttributes.LAYER_JOINT_FRACTION);
                }
                break;
                case LAYER_JOINT_METHOD_AREA_INTRODUCTION: {
                    log.debug("Using G4 - Area based");
                    ASTNode Amat = new ASTNumber(glassBrick.getAttribute(ElementAttributes.LAYER_BRIQUE_AREA));
                    ASTNode Ajoint = new ASTNumber(glassBrick.getAttribute(ElementAttributes.LAYER_JOINT_AREA));
                    // Fraction = Ajoint / (Ajoint + Amat), evaluated at once so only its number
                    // enters the λU tree. Example: Ajoint 0.02, Amat 0.18 gives 0.1.
                    ASTNode a_fjoint = new ASTDiv(Ajoint, new ASTSum(Ajoint, Amat));
                    if (FormulaTracer.isDebugEnabled()) {
                        FormulaTracer.trace(FORMULA_CLASS, "Lamda U - Fraction de joint (Glass Brick)", a_fjoint, glassBrick.getParoi(), glassBrick);
                    }
                    fjoint = a_fjoint.eval();
                }
                break;

                case LAYER_JOINT_METHOD_DIMENSIONS_INTRODUCTION: {
                    log.debug("Using G4 - (l + h + d) * d ");
                    double l = (double) glassBrick.getAttribute(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_LENGTH);
                    double h = (double) glassBrick.getAttribute(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_HEIGHT);
                    double d = (double) glassBrick.getAttribute(ElementAttributes.LAYER_JOINT_WIDTH);
                    ASTNode Amat = new ASTMul(l, h);
                    // Joint area per brick is (l + h + d) · d. Example: l = h = 0.19, d = 0.01
                    // gives Ajoint 0.0039 and Amat 0.0361, so the fraction is 0.0039 / 0.04 =
                    // 0.0975.
                    ASTNode Ajoint = new ASTMul(new ASTSum(new ASTSum(l, h), d), d);
                    ASTNode a_fjoint = new ASTDiv(Ajoint, new ASTSum(Ajoint, Amat));
                    if (FormulaTracer.isDebugEnabled()) {
                        FormulaTracer.trace(FORMULA_CLASS, "Lamda U - Fraction de joint (Glass Brick)", a_fjoint, glassBrick.getParoi(), glassBrick);
                    }
                    fjoint = a_fjoint.eval();
                }
                break;

                default:
                    break;
            }

            log.debug("Using G3 : fraction de joint = " + fjoint);


            // λU = λmat·(1 − f) + λjoint·f. Example: λmat 0.8, λjoint 1.0, f 0.1 gives 0.72 + 0.10
            // = 0.82.
            lamdaU = new ASTSum(new ASTMul(lambdaU_mat, new ASTSub(1.0, fjoint)),
                    new ASTMul(lambdaU_joint, fjoint));

        } else {
            lamdaU = new ASTNumber(glassBrick.getAttribute(ElementAttributes.PAROI_GLASS_BRICKS_LAMBDA));
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Lamda U (GlassBrick)", lamdaU, glassBrick.getParoi(), glassBrick);
        }
        return lamdaU;
    }



}
