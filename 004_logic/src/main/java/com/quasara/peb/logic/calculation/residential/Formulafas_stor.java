/*
 * Builds the storage-volume correction factor of a solar energy system as the fourth root of 75
 * times FormulaFas_m.getAas, divided by the system storage factor times the storage volume.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * méthode :
 * fas,stor: correction factor for the storage volume of the solar energy system
 */
public class Formulafas_stor {

	
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {
	   
		ASTMul dividend = new ASTMul(75.0,FormulaFas_m.getAas(solarEnergySystem));
		ASTNode fstor_sys = Formulafstor_sys.getTree(solarEnergySystem);
		ASTMul divisor = new ASTMul(fstor_sys,FormulaHas_stor.getStorageVolume(solarEnergySystem));
		// Example: with getAas 4, fstor_sys 1 and volume 300 the ratio is 300/300 = 1, giving 1; a
		// volume of 1200 gives 0.25^0.25 ≈ 0.71.
		ASTNode ast = new ASTPow(new ASTDiv(dividend,divisor), 0.25);

        return ast;
	}
}
