/*
 * Gives the monthly net heating need of an energy sector, and of a functional zone, as expression
 * trees. The sector entry point hands off to whichever annotated method matches the active
 * calculation version. V1 and V2 compute loss minus utilisation times gains for the whole sector,
 * while V3 adds up the per-part values from FormulaQheat_net_int_fct_f_m. Sector results pass
 * through concept-innovation adjustment and are then stored together with the innovation applied.
 * The zone overload sums its sectors through the same version dispatch and stores the plain sum.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaQheat_net_seci_m {

	private static Class FORMULA_CLASS = FormulaQheat_net_seci_m.class;

	/**
	 * <b>Calcul des besoins thermiques du secteur énergétique en MJ/mois.</b>
	 * <p>
	 * <code>
	 Qheat,net,seci,m = QL,heat,seci,m - nutil,heat,seci,m . Qg,heat,seci,m</code>
	 * <em>(5.38)</em>
	 * </p>
	 * Depuis la version CalculationsVersion.V3, les besoins thermiques
	 * ne sont pas calculés à partir du secteur énergétique mais en rassemblant
	 * ses parties fonctionnelles.<br/>
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return FormulaVersionHelper.invoke(
						FormulaQheat_net_seci_m.class, energeticSector, month);
	}

	/** <b>Version 1</b> **/
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS,
				energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode gamma = FormulaGamma_heat_seci_m.getTree(energeticSector, month);
		ASTNode node;

		// Only the upper bound is tested here, unlike the per-part formula. A ratio of 2.5 or more
		// gives 0, while a negative ratio still goes through the subtraction.
		if (gamma.eval() >= 2.5) {
			node = new ASTNumber(0.0);
		} else {
			ASTNode QL_heat_seci_m = FormulaQL_heat_seci_m.getTree(
					energeticSector, month);

			ASTNode nutil_heat_seci_m = FormulaNutil_heat_seci_m.getTree(
					energeticSector, month);

			ASTNode Qg_heat_seci_m = FormulaQg_heat_seci_m.getTree(
					energeticSector, month);

			node = new ASTSub(QL_heat_seci_m, new ASTMul(nutil_heat_seci_m,
					Qg_heat_seci_m));
		}

		// The adjustment replaces the computed node, so the value that is traced and stored is the
		// one after any concept innovation.
		node = ConceptInnovationServices.applyConceptInnovation(
				energeticSector, month, node,
				ElementAttributes.HEAT_NET_NEEDS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m(" + month
					+ ")", node, energeticSector);
		}

		// This call reads the innovation recorded by the preceding applyConceptInnovation call,
		// which is why storing has to come after the adjustment.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS,
				node, ConceptInnovationServices
						.getMostRecentAppliedConceptInnovation(),
				energeticSector, month);

		return node;
	}
	
	/** <b>Version 2</b> **/
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {
		// V2 shares V1's calculation and its stored results, since both look up and store under
		// the same class, sector and month.
		return getTreeV1(energeticSector, month);
	}
	
	/** <b>Version 3</b> **/
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(EnergeticSector energeticSector, int month) {
		/** cache **/
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS,
				energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Each part is filtered by usage first, so technical spaces, and school spaces in July and
		// August, add 0 to the sector sum.
		for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
			list.add(FormulaQheat_net_int_fct_f_m.getTree(functionalPart, month));
		}

		ASTNode node = new ASTSummation(list);
		node = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, node, ElementAttributes.HEAT_NET_NEEDS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m("	+ month	+ ")", node, energeticSector);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

		return node;
	}
	
	
	

	/**
	 * <b>Calcul des besoins thermiques de la zone fonctionnelle en MJ/mois.</b> Agrégation des besoins
	 * thermiques mensuels de chaque secteur énergétique
	 * 
	 * <p>
	 * <code> Qheat,net,fz,m = INT	σseci[Qheat,net,seci,m]</code>
	 * </p>
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}
		
		List<ASTNode> list_sum = new ArrayList<ASTNode>();
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			// This goes through the versioned entry point, so each sector is computed by the
			// active version's method.
			list_sum.add(getTree(es, month));
		}

		ASTNode res = new ASTSummation(list_sum);
		if (FormulaTracer.isDebugEnabled()) {
		    FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m("	+ month	+ ")", res, functionalZone);
		}
		
		// The sum is stored under the zone and month, alongside the per-sector entries of the same
		// formula class.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone, month);
		
		return res;
	}
	
}
