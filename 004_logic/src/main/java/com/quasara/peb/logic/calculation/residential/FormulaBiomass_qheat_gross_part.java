package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the part of the gross heat need met by heat production systems that respect the biomass
 * requirement, as an AST. Results are cached in FormulaResultHolder under this class, per zone or
 * per sector.
 */
public class FormulaBiomass_qheat_gross_part {

    /**
     * This is the single cache key class for both overloads, so entries differ only by the zone or
     * sector object they are stored against.
     */
    private static Class FORMULA_CLASS = FormulaBiomass_qheat_gross_part.class;

    /**
     * Average of the energetic sectors' parts, weighted by the gross heat need of each
     * energetic sector.
     * 
     * @param functionalZone
     * @return
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        // A cache hit returns a plain number node holding the stored value, not the tree built on
        // the first call.
        Double val = null;

        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        // With no energetic sectors both sums have no terms, and a zero total gives a part of 0.
        List<ASTNode> listNum = new ArrayList<>();
        List<ASTNode> listDenum = new ArrayList<>();

        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            // The same gross node weights the numerator and forms the denominator, so the weights
            // always sum to the denominator.
            ASTNode grossES = FormulaQheat_gross_seci_m_notFAS.getTree(es);
            // Example: sector A with gross 100 and part 0.5, sector B with gross 300 and part 1.0
            // gives (50 + 300) / 400 = 0.875.
            listNum.add(new ASTMul(grossES, getTree(es)));
            listDenum.add(grossES);
        }
        ASTNode denum = new ASTSummation(listDenum);
        ASTNode res = denum.eval().doubleValue() == 0d ? new ASTNumber(0d) : new ASTDiv(new ASTSummation(listNum), denum);

        // Set the result in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);

        // return result
        return res;
    }

    /**
     * Part of the gross heat need of the energetic sector covered by heat production
     * systems that respect the biomass requirement.
     * <ul>
     * <li>The preferential system contributes fheat_m of the monthly gross heat need.</li>
     * <li>The most valuable non preferential system of the month contributes 1 - fheat_m of
     * the monthly gross heat need.</li>
     * </ul>
     * 
     * @param energeticSector
     * @return
     */
    public static ASTNode getTree(EnergeticSector energeticSector) {
        Double val = null;

        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        List<ASTNode> listNum = new ArrayList<>();

        // Each month can add up to two terms. When both systems respect the requirement, fheat_m
        // and 1 - fheat_m together cover the whole month. Example: gross 200, fheat_m 0.7, only
        // the preferential system respecting adds 140.
        for (int month = 1; month <= 12; month++) {
            // The preferential lookup takes no month argument, unlike the non-preferential one
            // below.
            HeatProductionSystem heatProductionSystemPref = PreferentialSystemServices.getPreferentialHeatProductionSystem(energeticSector.getInstallationHeating());
            if (heatProductionSystemPref != null) {
                if (QualitativeRequirementServices.getInstance().isRespectedForBiomass((AbstractSystem) heatProductionSystemPref, ServiceOptions.SOURCE_CALCULATION)) {
                    // part fheat_m
                    listNum.add(new ASTMul(FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month), Formulafheat_m_pref.getTree(energeticSector, month)));
                }
            }

            // The most valuable non-preferential system is chosen per month, so it may change from
            // month to month.
            HeatProductionSystem heatProductionSystemNonPref = SystemClassifier.getMostValuableNonPreferentialHeatProductionSystem(energeticSector.getInstallationHeating(), month);
            if(heatProductionSystemNonPref != null){
                if (QualitativeRequirementServices.getInstance().isRespectedForBiomass((AbstractSystem) heatProductionSystemNonPref, ServiceOptions.SOURCE_CALCULATION)) {
                    // part 1 - fheat_m
                    listNum.add(new ASTMul(FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month), new ASTSub(1.0, Formulafheat_m_pref.getTree(energeticSector, month))));
                }
            }
        }
        // The denominator is the annual gross need of the sector. If no system respects the
        // requirement in any month, the numerator has no terms.
        ASTNode qHeat_es = FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector);
        ASTNode res = qHeat_es.eval().doubleValue() == 0d ? new ASTNumber(0d) : new ASTDiv(new ASTSummation(listNum), qHeat_es);

        // Set the result in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

        return res;
    }

}
