/*
 * Builds, caches and traces the expression tree for the 'b . U eq' term of one paroi. Two cases
 * are filled in: a horizontal paroi, wall or door above a cave or vide sanitaire, and a paroi
 * facing an adjacent unheated space; every other paroi yields zero. As in Formula_aUeq, a cache
 * hit returns a number node, and a post-isolation validation failure throws before anything is
 * built. The unheated-space case multiplies FormulaUi by a Formulab tree whose variant depends on
 * the calculation type and the CalculationContext.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

/**
 * Corresponds to the formula 'b . U eq' described in the PEB documentation</p>
 *
 */
public class Formula_bUeq {

    private static Class FORMULA_CLASS = Formula_bUeq.class;

    /**
     * Constructs the AST
     * @param paroi
     * @return the AST tree
     */
    public static ASTNode getTree(Paroi paroi) {
        ASTNode result;

        Double val;
        if ((val= FormulaResultHolder.getResult(FORMULA_CLASS, paroi)) != null) {
            return new ASTNumber(val);
        }

        // If applicable for post isolated constructions && existing opaque paroi &&
        //  composition not fully known && validation errors found THEN throw ValidationException
        if (ParoiClassifier.isPostIsolatedConstructionApplicable(paroi)) {
            Boolean newOrRenewed= paroi.getType().getAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);
            if (ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroi.getType())
                    && !newOrRenewed
                    && !paroi.getType().getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class)) {
                List<ValidationError> list= ParoiClassifier.getValidationErrors(paroi);
                if (!list.isEmpty()) {
                    throw new ValidationException(list);
                }
            }
        }

        result = new ASTNumber(0d);

        ElementAttributes env= paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        // Both the type test and the environment test must pass. A paroi of another type in a cave
        // environment does not match the unheated-space test either, so it keeps the zero result.
        if (((paroi.getType() instanceof HorizontalParoi) || ((Object) paroi.getType() instanceof Wall) || (paroi.getType() instanceof Door)) &&
                (env == ElementAttributes.PAROI_ENV_CAVE || env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE))
        {
            ElementAttributes calcType= paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            if (calcType == ElementAttributes.DEFAULT || calcType == ElementAttributes.SIMPLIFIED_CALCUL ) {
                ASTNode Rsi= FormulaRsi.getTree(paroi);
                ASTNode sumRfi;
                ASTNode Ueq_f_i;

                ParoiType type= paroi.getType();
                // A door takes its U directly from FormulaUi. Other types use 1/(Rsi + R + Rsi),
                // with Rsi counted twice, for example 1/(0.17 + 1.66 + 0.17) = 0.5, before delta U
                // is applied and the value is multiplied by bu.
                if (type instanceof Door) {
                    Ueq_f_i= FormulaUi.getTree(paroi);
                }
                else {
                    sumRfi = FormulaR.getTree(type);
                    Ueq_f_i = new ASTDiv(1.0, new ASTSummation(Rsi,sumRfi,Rsi));
                }
                Ueq_f_i= FormulaHg_constructions.applyDeltaU(paroi, Ueq_f_i);

                ASTNode bu_i= Formulabu.getTree(paroi);
                result = new ASTMul(Ueq_f_i, bu_i);
            }
            else if (calcType == ElementAttributes.DETAILED_CALCUL)
            {
                ParoiType type= paroi.getType();
                // Rf is evaluated to a plain double, so its sub-trees are not part of the returned
                // tree. For a door it is 1/Ud minus Rs: Ud 2.0 and Rs 0.2 give 0.5 − 0.2 = 0.3.
                double Rf= type instanceof Door ? (1d/FormulaUd.getTree((Door) type).eval()) - FormulaRs.getTree(paroi).eval() :
                            FormulaR.getTree(type).eval();

                if (env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE){
                    Volume videSanitaire= ParoiClassifier.getVolumeVideSanitaire(paroi);
                    if (videSanitaire == null)
                        throw new ValidationException(new ValidationError(paroi, null, "missing_volume_for_paroi_above_vide_sanitaire", new Object[]{paroi}));
                    else
                        result= new ASTDiv(1, FormulaHg_constructions.getUinverted_DETAILED_CALCUL_vides_sanitaires(videSanitaire, paroi, Rf));
                }
                else {
                    // Reaching this branch means the environment is PAROI_ENV_CAVE, so a cave
                    // volume must exist; both branches invert the Uinverted tree from
                    // FormulaHg_constructions.
                    Volume cave= ParoiClassifier.getVolumeCave(paroi);
                    if (cave == null)
                        throw new ValidationException(new ValidationError(paroi, null, "missing_volume_for_paroi_above_cave", new Object[]{paroi}));
                    else
                        result= new ASTDiv(1, FormulaHg_constructions.getUinverted_DETAILED_CALCUL_caves_mur_enterres(cave, paroi, Rf));
                }
            }
        } else if (env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
        {
            ASTNode u= FormulaUi.getTree(paroi);

            // The paroi must have a FunctionalZone context holder, since its service is fetched
            // unconditionally.
            FunctionalZone functionalZone= paroi.getOneContextHolder(FunctionalZone.class);
            ElementAttributes calcType= paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            FunctionalZoneServices functionalZoneService= functionalZone.getService(new ServiceOptions[0]);
            // During a temporary certificate, the calculation type is forced to simplified when
            // not every unit paroi of the zone is done and this paroi's own admin state is not
            // PAROI_STATE_DONE; otherwise the stored type is kept.
            if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_TEMPORARY)) {
                if (!functionalZoneService.isAllUnitParoiStateDone() && paroi.getAdminParoiInfo().getAttribute(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) != ElementAttributesExtend.PAROI_STATE_DONE) {
                    calcType= ElementAttributes.SIMPLIFIED_CALCUL;
                }
            }

            ASTNode b;
            if (calcType == ElementAttributes.SIMPLIFIED_CALCUL || calcType == ElementAttributes.DEFAULT) {
                b= Formulab.getTree(paroi, true);
            }
            else {
                // Any calculation type other than simplified or default, including a missing one,
                // takes this path and requires an ECN volume.
                Volume volumeECN= ParoiClassifier.getVolumeECN(paroi);
                if (volumeECN == null) {
                    throw new ValidationException(new ValidationError(paroi, null, "validation.error.ecn.volume.missing", new Object[0]));
                }
                b= Formulab.getTree(volumeECN);
            }
            result= new ASTMul(b, u);
        }

        // Add to the cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, paroi);

        // Add to the trace
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "bUeq", result, paroi);
        }
        
        return result;
    }

}
