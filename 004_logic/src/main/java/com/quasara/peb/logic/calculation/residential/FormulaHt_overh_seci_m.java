/*
 * Provides the monthly Ht for overheating, per energetic sector and summed over a functional zone.
 * The sector method first looks for a cached value for the sector and month. On a hit it returns
 * that value as a plain number node. Otherwise it builds the tree from FormulaHT_seci_m with the
 * flag set to false, traces it and caches it. The zone method sums the sector trees, each of which
 * goes through that cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * 
 * Formula (2.28. SIA 380/1)
 * 
 */
public class FormulaHt_overh_seci_m {

	private static Class FORMULA_CLASS = FormulaHt_overh_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaHt_overh_seci_m.class);

	public static ASTNode getTree(EnergeticSector _energetic_sector, int _month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, _energetic_sector, _month)) != null) {
			return new ASTNumber(val);
		}

		// The month does not enter the tree; it only selects the cache entry and labels the trace.
		ASTNode res = FormulaHT_seci_m.getTree(_energetic_sector, false);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ht_overh_seci_m(" + _month + ")", res, _energetic_sector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, _energetic_sector, Integer.valueOf(_month));
		return res;
		
	}
	
	/**
	 * Somme de Ht_overh sur les secteurs energetiques d'une zone fonctionnelle
	 * 
	 * @param _fz
	 *            zone fonctionnelle
	 * @param _month
	 *            mois
	 * @return tree de la somme
	 */
	public static ASTNode getTree(FunctionalZone _fz, int _month) {

		List<ASTNode> list = new ArrayList<ASTNode>();

		for (EnergeticSector _energeticSector : _fz.getEnergeticSectors()) {
			list.add(getTree(_energeticSector, _month));
		}

		// Only each sector term is cached; the zone total is rebuilt on every call.
		ASTNode result = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ht_overh_upeb_m(" + _month + ")", result, _fz);
		}
		return result;
	}

}
