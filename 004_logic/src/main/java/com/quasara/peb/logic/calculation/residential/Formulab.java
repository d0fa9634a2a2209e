/*
 * Builds the expression tree for the reduction factor b, either of an unheated adjacent volume or
 * of one paroi, and memoises the evaluated result in FormulaResultHolder. A repeat call therefore
 * returns a plain ASTNumber instead of the tree. The paroi overload picks one branch from the
 * paroi's environment and calculation type, and takes its pieces from sibling formulas such as
 * Formulabu, FormulaR, FormulaRsi, FormulaUi and FormulaHg_constructions. In the detailed EANC
 * case it calls the volume overload. A missing linked volume stops the calculation with a
 * ValidationException rather than giving a number.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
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
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Formula b: reduction factor of a paroi, depending on its environment
 * (exterior, ground, unheated adjacent space, cellar or crawl space).
 */
public class Formulab {
    protected static Logger log = LogManager.getLogger(Formulab.class);

    /**
     * Key shared by both overloads for cache lookups, cache stores and traces.
     */
    private static Class FORMULA_CLASS = Formulab.class;

    /**
     * For a volume, b = Hue / (Hiu + Hue); e.g. Hue = 2 and Hiu = 6 give b = 2 / 8 = 0.25.
     */
    public static ASTNode getTree(Volume volume_ECN) {
        Double val;
        // A cache hit returns only the stored number and skips the trace, so callers must not rely
        // on getting the composite tree back.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, volume_ECN)) != null) {
            return new ASTNumber(val);
        }
        ASTNode hue = FormulaHue_seci.getTree(volume_ECN);
        ASTNode hiu = FormulaHiu_ecn.getTree(volume_ECN);
        ASTNode b = new ASTDiv(hue, new ASTSum(hiu, hue));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "b", b, volume_ECN);
        }
        // The store comes after the trace, so only the first caller sees the full tree and later
        // callers get the number.
        FormulaResultHolder.setResult(FORMULA_CLASS, b, volume_ECN);
        return b;
    }

    /**
     * heat picks the simplified EANC value (1 when true, 0 when false) and is part of the cache
     * key, so the same paroi can hold two cached results.
     */
    public static ASTNode getTree(Paroi paroi, boolean heat) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, paroi, heat)) != null) {
            return new ASTNumber(val);
        }

        ASTNode res = null;

        // The branches below are tested in the order external, cellar/crawl space, ground, EANC,
        // and the first match decides.
        ElementAttributes paroiEnv = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

        if (ParoiClassifier.isExternalEnvironment(paroi)) {
            //  case 1:  b = U / U_eq  = 1
            res = new ASTNumber(1.0);
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "b (Ext)", res, paroi);
            }
        } else if (paroiEnv == ElementAttributes.PAROI_ENV_CAVE || paroiEnv == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE) {
            ElementAttributes calculationType = paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            // case 2.1: VIDE / CAVE Simplified calculation
            if (calculationType == ElementAttributes.SIMPLIFIED_CALCUL || calculationType == ElementAttributes.DEFAULT) {
                res = Formulabu.getTree(paroi);
                if (FormulaTracer.isDebugEnabled()) {
                    FormulaTracer.trace(FORMULA_CLASS, "b (Cave/VS - Simplifié)", res, paroi);
                }
            }
            // case 2.2: VIDE / CAVE Detailed calculation
            else {
                // thermal resistance of the paroi
                ParoiType type = paroi.getType();
                // Rf is evaluated to a plain double now. For a door it is 1/Ud minus Rs, e.g. Ud =
                // 2 and Rs = 0.17 give 0.5 − 0.17 = 0.33. For other types it is the R of the type.
                double Rf = type instanceof Door ? 1 / FormulaUd.getTree((Door) type).eval() - FormulaRs.getTree(paroi).eval() : FormulaR.getTree(type).eval();

                ASTNode bUeq;
                if (paroiEnv == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE) {
                    // A paroi above a crawl space must be linked to its volume, or a
                    // ValidationException stops the calculation; the cellar branch below applies
                    // the same rule.
                    Volume videSanitaire = ParoiClassifier.getVolumeVideSanitaire(paroi);
                    if (videSanitaire == null) {
                        throw new ValidationException(new ValidationError(paroi, null, "missing_volume_for_paroi_above_vide_sanitaire", paroi));
                    }
                    // The constructions helper returns 1/U, so dividing 1 by it gives the
                    // equivalent U through the crawl space.
                    bUeq = new ASTDiv(1, FormulaHg_constructions.getUinverted_DETAILED_CALCUL_vides_sanitaires(videSanitaire, paroi, Rf));
                } else {
                    Volume cave = ParoiClassifier.getVolumeCave(paroi);
                    if (cave == null) {
                        throw new ValidationException(new ValidationError(paroi, null, "missing_volume_for_paroi_above_cave", paroi));
                    }
                    bUeq = new ASTDiv(1, FormulaHg_constructions.getUinverted_DETAILED_CALCUL_caves_mur_enterres(cave, paroi, Rf));
                }
                ASTNode Ueq = FormulaUi.getTree(paroi);
                // b = U through the cellar or crawl space divided by Ueq of the paroi alone; e.g.
                // 0.3 / 0.6 = 0.5.
                res = new ASTDiv(bUeq, Ueq);
                if (FormulaTracer.isDebugEnabled()) {
                    FormulaTracer.trace(FORMULA_CLASS, "b (Cave/VS - Det)", res, paroi);
                }
            }
        } else if (ParoiClassifier.isGroundEnvironment(paroi)) {
            // paroi in contact with the ground
            ElementAttributes calculationType = paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            // bUeq and res stay null when the type is neither a HorizontalParoi nor a Wall.
            ASTNode bUeq = null;
            if (paroi.getType() instanceof HorizontalParoi) {
                if (calculationType != ElementAttributes.SIMPLIFIED_CALCUL && calculationType != ElementAttributes.DEFAULT) {
                    HorizontalParoi floor = (HorizontalParoi) paroi.getType();
                    Boolean underground = floor.getAttribute(ElementAttributes.PLANCHER_UNDER_GROUND_LEVEL, Boolean.class);
                    // PLANCHER_UNDER_GROUND_LEVEL is unboxed here, so it must be set on floors
                    // that use the detailed calculation.
                    if (underground) {
                        bUeq = FormulaHg_constructions.getUbf(floor);
                    } else {
                        bUeq = FormulaHg_constructions.getU_DETAILED_CALCUL_contact_direct_avec_le_sol(paroi);
                    }
                    ASTNode Rt = FormulaR.getTree(paroi.getType());
                    ASTNode Rsi = FormulaRsi.getTree(paroi);
                    // Ueq = 1 / (Rt + Rsi); e.g. Rt = 2.83 and Rsi = 0.17 give Ueq = 1/3, and bUeq
                    // = 0.25 then gives b = 0.75.
                    ASTNode Ueq = new ASTDiv(1, new ASTSum(Rt, Rsi));
                    res = new ASTDiv(bUeq, Ueq);
                } else {
                    ASTNode sumRfi = FormulaR.getTree(paroi.getType());
                    ASTNode Rsi = FormulaRsi.getTree(paroi);
                    ASTDiv Ueq_f_i = new ASTDiv(1, new ASTSum(Rsi, sumRfi));
                    // Simplified ground floor: b = 1 / (Ueq + 1) with Ueq = 1 / (Rsi + R); e.g.
                    // Rsi + R = 2 gives Ueq = 0.5 and b = 1 / 1.5 ≈ 0.667.
                    res = new ASTDiv(1, new ASTSum(Ueq_f_i, 1));
                }
            } else if ((Object) paroi.getType() instanceof Wall) {
                bUeq = FormulaHg_constructions.getUbw(paroi);
                ASTNode Rt = FormulaR.getTree(paroi.getType());
                ASTNode Rsi = FormulaRsi.getTree(paroi);
                ASTNode Ueq = new ASTDiv(1, new ASTSum(Rt, Rsi));
                res = new ASTDiv(bUeq, Ueq);
            }
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "b (Sol)", res, paroi);
            }
        } else if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
            // case 3: EANC
            ElementAttributes calcType = paroi.getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            // Si le CE temporaire alors verifier l'Etat EANC de FS
            if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_TEMPORARY)) {
                FunctionalZone functionalZone = paroi.getOneContextHolder(FunctionalZone.class);
                if (!functionalZone.getService().isAllUnitParoiStateDone()) {
                    // L'Etat de la paroi ne doit pas etre DONE (donnee saisie) pour faire un calcul simplifie
                    if (paroi.getAdminParoiInfo().getAttribute(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) != ElementAttributesExtend.PAROI_STATE_DONE) {
                        calcType = ElementAttributes.SIMPLIFIED_CALCUL;
                    }
                }

            }
            // Si calcul simplifie le EANC ne doit pas encore etre saisi
            if (calcType == ElementAttributes.SIMPLIFIED_CALCUL || calcType == ElementAttributes.DEFAULT) {

                // The simplified EANC value does not depend on the paroi itself, only on whether
                // the calculation is for heating.
                res = heat ? new ASTNumber(1.0) : new ASTNumber(0.0);

                if (FormulaTracer.isDebugEnabled()) {
                    FormulaTracer.trace(FORMULA_CLASS, "b (EANC - Simple)", res, paroi);
                }
            } else {
                // detailed: b of the adjacent unheated volume
                Volume volumeECN = ParoiClassifier.getVolumeECN(paroi);
                if (volumeECN == null) {
                    // The detailed EANC case needs the ECN volume; without it the calculation
                    // stops with this validation key.
                    throw new ValidationException(new ValidationError(paroi, null, "validation.error.ecn.volume.missing"));
                }

                // Reuses the volume overload, so every paroi facing the same volume shares that
                // volume's cache entry.
                ASTNode bECN = getTree(volumeECN);
                res = bECN;
                if (FormulaTracer.isDebugEnabled()) {
                    FormulaTracer.trace(FORMULA_CLASS, "b (EANC - Det)", res, paroi);
                }
            }
        }

        // Caches res under paroi and heat, so a later call with the same pair returns the
        // evaluated number.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, paroi, heat);
        return res;
    }
}
