/*
 * Computes the heating ventilation coefficient of a sector in one formula: 0.34 × (Vin_exfilt_heat
 * + r_preh_heat × Vsupply_es). Vsupply_es is the ventilation zone's supply flow shared out by
 * volume, as supply × sector volume / zone volume. The functional-zone method sums the sector
 * results. Both methods check the result cache first, keyed by sector or by zone, and return a
 * number node on a hit; otherwise they store the built tree. Because the zone method calls the
 * sector method, its sector terms also come from, and fill, the sector cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule (D.7.-1 (2) SIA D0236)
 * 
 */
public class FormulaHv_heat_seci_OPTIM {

	private static Class FORMULA_CLASS = FormulaHv_heat_seci_OPTIM.class;

	protected static Logger log = LogManager.getLogger(FormulaHv_heat_seci_OPTIM.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {

		
		Double val ;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}
		
		// -------------------------------------------
		// CALCUL DE Vin_exfilt_heat_seci
		// -------------------------------------------
		ASTNode Vin_exfilt_heat_seci =  FormulaVin_exfilt_heat_seci.getTree(energeticSector);

		// -------------------------------------------
		// CALCUL DE Vsupply_zv
		// -------------------------------------------
		List<ASTNode> Vsupply_zv = new ArrayList<ASTNode>();
		
		//TODO gestion type ventilation
		Vsupply_zv.add(FormulaV_supply_new.getTree(energeticSector.getVentilationZone()));
		
		// -------------------------------------------
		// CALCUL DE Vsupply_es
		// -------------------------------------------
		ASTNode Vsupply_es = new ASTDiv(
				new ASTMul(new ASTSummation(Vsupply_zv),FormulaVolume.getTree(energeticSector)),
				FormulaVolume.getTree(energeticSector.getVentilationZone()));

		// -------------------------------------------
		// CALCUL DE r_preh_heat_seci
		// -------------------------------------------
		ASTNode R_preh_heat_seci = Formular_preh_heat_seci.getTree(energeticSector);
	
		// -------------------------------------------
		// CALCUL DE R_preh_heat_seci * Vsupply_es
		// -------------------------------------------
		ASTNode term_1 = new ASTMul(R_preh_heat_seci, Vsupply_es);

		// (Vin_exfilt_heat_seci + R_preh_heat_seci * Vsupply_es)
		ASTNode term_2 = new ASTSum(Vin_exfilt_heat_seci, term_1);
		
		// 0.34 * (Vin_exfilt_heat_seci + R_preh_heat_seci * Vsupply_es)
		ASTNode Hv_heat_seci = new ASTMul(new ASTNumber(Double.valueOf(0.34)), term_2);

		// Worked example: a zone supply of 200, a sector volume of 300 and a zone volume of 600
		// give Vsupply_es = 200 × 300 / 600 = 100. With r_preh 0.5 and Vin_exfilt 40, the tree
		// evaluates to 0.34 × (40 + 50) = 30.6.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci_OPTIM", Hv_heat_seci, energeticSector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, Hv_heat_seci, energeticSector);
		return Hv_heat_seci;
	}

	
	/**
	 * Calcul de Hv_heat par zone fonctionnelle
	 * 
	 * @param functionalZone
	 *            zone fonctionnelle
	 * @return tree associe a Hv_heat sur une zone fonctionnelle
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<ASTNode>();

		// on somme les Hv des differents secteurs energetiques

		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			// Each sector call may be answered from the sector cache, so the list can mix plain
			// number nodes and full trees.
			list.add(getTree(es));
		}

		ASTNode node = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			// The zone total is traced under the same label as the per-sector value; only the
			// owner argument tells the two apart.
			FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci_OPTIM", node, functionalZone);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
		return node;
	}

}
