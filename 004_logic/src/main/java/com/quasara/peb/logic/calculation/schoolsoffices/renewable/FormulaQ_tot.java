/*
 * Builds the yearly total used for the renewable share. It sums, over the 12 months, the heating,
 * cooling, water, auxiliary and lighting primary energy terms. It then adds the zone-level
 * renewable totals Q_RE_th_HP and Q_RE_th_as. Each term comes from its own formula class, and the
 * finished tree is traced and cached per zone like the other formulas.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_aux_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_cool_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_heat_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_light;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = 425)
public class FormulaQ_tot {
	
	private static final Class<FormulaQ_tot> FORMULA_CLASS = FormulaQ_tot.class;
	
    /**
     *
     * @param functionalZone zone fonctionnelle
     * @return somme annuelle des consommations primaires et des apports renouvelables Q_RE,th,HP et Q_RE,th,as
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
    	
    	Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            // A cache hit skips every monthly call below.
            return new ASTNumber(val);
        }
        
        // Etape E=SUM(E_p,m)
        ASTNode etapeE=new ASTNumber(0.0);

        // Etape S
        ASTNode etapeS=new ASTNumber(0.0);

        // SUM sur les 12 mois (m)
        for (int m = 1; m<= 12; m++){
        	
        	ASTNode ePHeatM = FormulaEp_heat_m.getTree(functionalZone, m);
        	ASTNode ePCoolM = FormulaEp_cool_m.getTree(functionalZone, m);
        	ASTNode ePWaterM = FormulaEp_water_m.getTree(functionalZone, m);
        	ASTNode ePAuxM = FormulaEp_aux_m.getTree(functionalZone, m);
        	ASTNode ePLightM = FormulaEp_light.getTree(functionalZone, m);
        	
        	// Each month appends its five primary energy terms to etapeE. This gives sixty terms
        	// over the year, plus the starting zero.
        	etapeE = new ASTSummation(etapeE, ePHeatM, ePCoolM,ePWaterM, ePAuxM, ePLightM);
        }

        // Etape S = SUM( Q_RE,th,HP,j + Q_RE,th,as,m )
        ASTNode qReThHp = FormulaQ_RE_th_HP.getTree(functionalZone);
        ASTNode qReThAs = FormulaQ_RE_th_as.getTree(functionalZone);
        // Both renewable terms are already yearly totals, so they are added once, outside the
        // month loop. Q_RE_th_as may arrive as a single cached number.
        etapeS=new ASTSummation(etapeS, qReThHp, qReThAs);
        
        // The result is primary consumption plus renewable contributions. Example: E = 80000 and S
        // = 12000 give 92000.
        ASTNode result = new ASTSum(etapeE, etapeS);
        
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_tot", result, functionalZone);
        }
        // Stores the tree under this class and zone.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        
        return result;
        
    }
}
