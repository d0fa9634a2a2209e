package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

/**
 * Heat loss coefficient of the solar storage tank.
 */
public class FormulaHas_stor {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {

		// Main Formula : 	if Vs <= 2000 L			:	(31 + 16.66x(Vs)^0.4) / 45 or default ASTNumber is u_stor
		// 								if Vs > 2000 L	:	(16.66 + 8.33x(Vs)^0.4) / 45
		//  Vs Formula : if IER and storage volume not known then 70 * Aas - max(0,Aas-20)x20
		//  		else Vs (from formulaire RES)

		ASTNode Vs = getStorageVolume(solarEnergySystem);
		ASTNode u_stor;
		// Vs is evaluated here to pick the branch, so the tree cannot switch branches later. For
		// example, Vs = 1024 L gives (31 + 16.66·16) / 45 ≈ 6.61.
		if (Vs.eval() <= 2000d) {
			// if (Vs <= 2000 L)
			if (solarEnergySystem.getAttribute(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER_KNOWN, Boolean.class)) {
				// user-supplied u_stor
				u_stor = new ASTNumber(solarEnergySystem.getAttribute(ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER, Double.class));
			}
			else {
				u_stor = new ASTDiv(new ASTSum(31d, new ASTMul(16.66d, new ASTPow(Vs, 0.4d))), 45d);
			}
		}
		else {
			// if (Vs > 2000 L)
			u_stor = new ASTDiv(new ASTSum(16.66d, new ASTMul(8.33d, new ASTPow(Vs, 0.4d))), 45d);
		}

		return u_stor;
	}

	public static ASTNode getStorageVolume(SolarEnergySystem solarEnergySystem) {
		// Vs =  z8 x Aas - max(0, Aas - z9) x z10 (z8 = 70; z9 = 20; z10 = 20)
		// Sinon, la valeur fournie par l'utilisateur
		ASTNode Vs;
		// Vs is estimated only for an IER system whose storage volume is not known; otherwise the
		// STORAGE_VOLUME attribute is used.
		if (solarEnergySystem.isIER() && !solarEnergySystem.getAttribute(ElementAttributesExtend.STORAGE_VOLUME_KNOWN, Boolean.class) ) {
			ASTNode aas = FormulaFas_m.getAas(solarEnergySystem);
			ASTNode left = new ASTMul(70d, aas);
			// Above 20 m² each extra m² removes 20 L. For example, Aas = 30 gives 2100 − 200 =
			// 1900 L, and Aas = 10 gives 700 L.
			ASTNode right = new ASTMul(new ASTMax(new ASTSub(aas, 20d), 0d), 20d);
			Vs = new ASTSub(left, right);
		}
		else {
			// user-supplied storage volume
			Vs = new ASTNumber(solarEnergySystem.getAttribute(ElementAttributesExtend.STORAGE_VOLUME, Double.class));
		}
		return Vs;

	}
}
