package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaAch;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Emissions of a functional zone divided by its reference area, per month or per year.
 */
public class FormulaCO2byShareMeter_schools {

	// Use FORMULA_CLASS instead of this.getClass() because this.getClass() doesn't work
	private static Class FORMULA_CLASS = FormulaCO2byShareMeter_schools.class;
	
	// Use FORMULA_CLASS in log4j.Logger.getLogger(*) because Logger.getLogger(this.getClass())
	// doesn't work
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);
	
    /**
     * Calcul des émissions par mètre carré d'une zone fonctionnelle
     *
     * @param functionalZone : Zone fonctionnelle dont on veux calculer les émissions
     * @return Une expression qui, lorsqu'elle est évaluée, calcul les émissions de la zone fonctionnelle en kg eq C02 par an et
     *         par mètre carré
     */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		return FormulaVersionHelper.invoke(FormulaCO2byShareMeter_schools.class,functionalZone);
	}
	/**
	 * Annual emissions from FormulaCO2_schools.getTree(zone), including its annual lighting term,
	 * over the area. The cache is keyed by the zone.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone) {

	// Try to get the result from the result cache, and return it if not null
		final Double[] val = {null};
		if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val[0]);
		}
		
        ASTNode emissionTotalCO2 = FormulaCO2_schools.getTree(functionalZone);

        ASTNode surfaceFZ = getSurfaceFz(functionalZone);

        ASTNode result = new ASTDiv(emissionTotalCO2, surfaceFZ);

		// Stocke le resultat dans le FormulaResultHolder
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		
		return result;
	}
	
	/**
	 * Sums the twelve monthly ratios and does not cache the total. Since the area is the same each
	 * month, this equals the sum of monthly emissions over the area. It does not include the
	 * annual lighting term that V1 gets.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(FunctionalZone functionalZone) {
        List<ASTNode> sum = new ArrayList<>();

        for(int month=1; month<=12; month++){
            sum.add(getTree(functionalZone, month));
        }

        return new ASTSummation(sum);
    }
	/**
	 * Monthly emissions over the area. The cache is keyed by zone and month.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {

		// Try to get the result from the result cache, and return it if not null
		final Double[] val = {null};
		if ((val[0] = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val[0]);
		}

        ASTNode emissionTotalCO2 = FormulaCO2_schools.getTree(functionalZone, month);

        ASTNode surfaceFZ = getSurfaceFz(functionalZone);

        ASTNode result = new ASTDiv(emissionTotalCO2, surfaceFZ);
        
		// Stocke le resultat dans le FormulaResultHolder
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        
        return result;
     
    }

    /**
     * Wallonia uses FormulaAch for residential zones and FormulaFunctionalZoneArea otherwise.
     * Brussels always uses FormulaFunctionalZoneArea. Any other region throws
     * IllegalArgumentException.
     */
    private static ASTNode getSurfaceFz(FunctionalZone functionalZone) {

        ASTNode surfaceFZ = null;
        ElementAttributes region = functionalZone.getRegion();

        // A null region makes this switch throw NullPointerException.
        switch (region) {
            case WALLONIE:
                if(functionalZone.isResidential()) {
                    surfaceFZ = FormulaAch.getTree(functionalZone);
                } else {
                    surfaceFZ = FormulaFunctionalZoneArea.getTree(functionalZone);
                }
                break;
            case BRUXELLES:
                surfaceFZ = FormulaFunctionalZoneArea.getTree(functionalZone);
                break;
            case VLAANDEREN:
                throw new IllegalArgumentException("Has to be define for " + region);
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }
        return surfaceFZ;
    }
}
