package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

/**
 * QLevelX = INT σ m=1
 * 12(Qheat,net,seci,m) Áref,app
 * (5.52)
 */
public class FormulaQheat_net_Level_X {

	/**
	 * Also serves as the cache key class, although this formula caches nothing itself.
	 */
	private static Class FORMULA_CLASS = FormulaQheat_net_Level_X.class;
	
	/**
	 * <b>Calcul des besoins thermiques du volume protégé en kWh/an par m² pour BNC LEVEL X</b>
	 * <p><code>QLevelX = INT &#931; m=1
	 * 12(Qheat,net,seci,m) Áref,app</code> <em>(5.52)</em></p>
	 */
	public static ASTNode getTree(final FunctionalZone functionalZone) {
		// One term per month; the per-zone monthly values are themselves sums over energetic
		// sectors.
		List<ASTNode> list_sum = new ArrayList<ASTNode>();
		
		// Forcer le calcul en mode BNCLevelX et initialiser le résultat
		final Boolean initialContextValue = CalculationContext.getInstance()
				.getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X);
		CalculationContext.getInstance().addBoolean(
				CalculationContext.Key.BNC_EXIGNECE_LEVEL_X, true);
			
		// The monthly trees must be built while the flag is true: only calls made between setting
		// and restoring it see the Level X mode.
		for (int month = 1; month <= 12; month++) {
			list_sum.add(FormulaQheat_net_seci_m.getTree(functionalZone, month));
		}
				
		// Restaurer la valeur initiale du contexte
		CalculationContext.getInstance().addBoolean(
				CalculationContext.Key.BNC_EXIGNECE_LEVEL_X, initialContextValue);
		
		// Built after the restore, since the summation and division do not consult the context.
		ASTNode res = new ASTSummation(list_sum);
		
		// Yearly MJ converted to kWh, then divided by the zone area, giving kWh/m² per year, e.g.
		// 36000 MJ = 10000 kWh over 100 m² = 100 kWh/m².
		res =  new ASTDiv(UnitConverterHelper.convertMJTOkWh(res), FormulaFunctionalZoneArea.getTree(functionalZone));
		
		return res;
	}
}
