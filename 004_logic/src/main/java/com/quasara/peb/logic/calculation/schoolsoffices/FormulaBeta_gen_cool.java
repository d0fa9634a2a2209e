/*
 * Returns the preferential share of an installation's cold production power. It sums the
 * generators' power trees into preferential and non-preferential totals, then divides the
 * preferential total by the sum of both. The result is cached per installation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// share of the preferential cold production power
// beta_gen_cool = P_gen_cool_pref / (P_gen_cool_pref + P_gen_cool_npref)

public class FormulaBeta_gen_cool {

	private static Class FORMULA_CLASS = FormulaBeta_gen_cool.class;

	protected static Logger log = LogManager.getLogger(FormulaBeta_gen_cool.class);
	
	public static ASTNode getTree(InstallationCooling installationCooling)
    {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationCooling)) != null)
            return new ASTNumber(val);

        // Both totals start at zero, so a side with no generators adds nothing to the ratio.
        ASTNode P_gen_cool_pref = new ASTNumber(0.0);
        ASTNode P_gen_cool_npref = new ASTNumber(0.0);
        
        for (ColdProductionSystem g : installationCooling.getColdProductionSystems())
        {
            // Every generator's power tree is computed, whichever side it lands on.
            ASTNode p_gen = FormulaP_gen_cool.getTree(g);

            // The installation is cast to ISystemContainer to ask whether this generator is its
            // preferential one.
            if (PreferentialSystemServices.isPreferential((ISystemContainer) installationCooling, g))
                P_gen_cool_pref = new ASTSum(P_gen_cool_pref, p_gen);
            else
                P_gen_cool_npref = new ASTSum(P_gen_cool_npref, p_gen);
        }

        // With 60 preferential and 40 non-preferential, the share is 60 over 100, so 0.6.
        ASTNode valn = new ASTDiv(P_gen_cool_pref, new ASTSum(P_gen_cool_pref, P_gen_cool_npref));
        
        FormulaResultHolder.setResult(FORMULA_CLASS, valn, installationCooling);
        
        return valn;
    }
}
