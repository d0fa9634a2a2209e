package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = 435)
public class FormulaQ_RE_th_dh {
    /**
     * Utilisation des énergies renouvelables pour les réseaux de chaleur
     * @param functionalZone
     * @return Apports énergétiques annuels utilisés pour le chauffage par des réseaux de chaleur et ayant pour origine des sources d'énergies renouvelables(en kWhep)
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
    	// This is always zero, so district heating adds no renewable share here. The result is
    	// neither cached nor traced.
    	return new ASTNumber(0.0);
    }
}
