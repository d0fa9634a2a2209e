/*
 * Computes the monthly reference maximum precooling temperature for one precooling installation.
 * Results are cached by installation and month. getTree picks the method from the precooling type.
 * Soil-water uses a heat-exchange formula built from the supply flows of the served sectors, the
 * exchanger factor, soil temperature and outdoor cooling temperature. Soil-air returns the soil
 * temperature. Any other type, including no type, reads the evaporative table. The result is
 * stored in the cache before the optional debug trace.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaVhyg_seci;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.ref.AnnexeBRefData;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaTheta_precool_ref_max_m
{

	private static final Class<?> FORMULA_CLASS = FormulaTheta_precool_ref_max_m.class;

	/**
	 * Formula Theta_precool_ref_max_m{preCooling, month}<br>
	 * @param preCooling for which the computed value is requested.
	 * @param month the month for which the value is computed.
	 * @return the node of the AST, A corresponding value or formula.
	 */
	public static ASTNode getTree(InstallationPreCooling preCooling, int month)
	{

		//Use cache
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null)
		{
			return new ASTNumber(val);
		}

		final ASTNode result;

		IElementAttributes precoolingType = (IElementAttributes) preCooling.getAttribute(
				ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class);

		// Types are compared by identity, so a missing attribute falls through to the evaporative
		// branch.
		if (precoolingType == ElementAttributes.SOIL_WATER_TYPE)
		{
			result = getSoil_Water_Theta_precool_ref_max_m(preCooling, month);
		}
		else if (precoolingType == ElementAttributes.SOIL_AIR_TYPE)
		{
			result = FormulaTheta_soil_m.getTree(preCooling, month);
		}
		else
		{
			result = getEvap_Theta_precool_ref_max_m(preCooling, month);
		}

		//Add to cache
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "Theta_precool_ref_max_m(" + month + ")", result, preCooling);
		}

		return result;
	}

	/**
	 * Gathers sectors in one of two ways. When the systems2017 flag is set, it follows every
	 * ventilation system directly connected downstream of the installation's producer. Otherwise
	 * it takes the installation's own ventilation zone.
	 */
	private static ASTNode getSoil_Water_Theta_precool_ref_max_m(InstallationPreCooling preCooling, int month)
	{
		List<ASTNode> listVsupply = new ArrayList<>();
		List<EnergeticSector> energeticSectorList = new ArrayList<>();

		if (VersionDependantValues.getInstance().isSystems2017())
		{
			ProjectConnectionsService projectConnectionsService = preCooling.getOneContextHolder(
					VentilationSystemProducer.class).getProjectConnectionsService();
			for (VentilationSystem ventilationSystem : projectConnectionsService.getDirectConnectedElementsOut(
					VentilationSystem.class))
			{
				energeticSectorList.addAll(ventilationSystem.getVentilationZone().getEnergeticSectors());
			}
		}
		else
		{
			energeticSectorList.addAll(preCooling.getVentilationZone().getEnergeticSectors());
		}

		for (EnergeticSector es : energeticSectorList)
		{
			// Residential sectors contribute their hygienic cooling flow; all other sectors
			// contribute their supply flow.
			if (es.isResidential())
			{
				listVsupply.add(FormulaVhyg_seci.getTree(es, HeatingType.COOLING));
			}
			else
			{
				listVsupply.add(FormulaVsupply_seci.getTree(es));
			}
		}

		ASTNode VsupplyDesignPrecool = new ASTSummation(listVsupply);
		ASTNode e_wt = Formula_e_wt.getTree(preCooling);
		ASTNode Theta_soil_m = FormulaTheta_soil_m.getTree(preCooling, month);
		ASTNode Theta_eVcool = FormulaTheta_e_V_cool_m.getTree(preCooling.getVentilationZone(), month);
		// termDebit is 0.34·V / (1160·tube flow), the air-to-water ratio that weights the outdoor
		// temperature.
		ASTNode termDebit = new ASTDiv(new ASTMul(0.34,
				VsupplyDesignPrecool), new ASTMul(1160.0, preCooling.getAttribute(
				ElementAttributes.TUBE_FLOW, Double.class)));

		// Final value is (e·Θsoil/(e−1) − k·Θe) / (1 − k + 1/(e−1)). With e = 2, Θsoil = 10 and k
		// = 0, this gives 20 / 2 = 10, the soil temperature itself. An e_wt of exactly 1 makes
		// both inner denominators zero.
		ASTNode term1 = new ASTDiv(new ASTMul(e_wt, Theta_soil_m), new ASTSub(e_wt, 1.0));
		ASTNode dividend = new ASTSub(term1, new ASTMul(termDebit, Theta_eVcool));
		ASTNode term2 = new ASTDiv(1.0, new ASTSub(e_wt, 1.0));
		ASTNode divisor = new ASTSum(new ASTSub(1.0, termDebit), term2);

		return new ASTDiv(dividend, divisor);
	}

	private static ASTNode getEvap_Theta_precool_ref_max_m(InstallationPreCooling preCooling, int month)
	{
		// Only the month selects the table value; the installation itself is not read.
		return new ASTNumber(AnnexeBRefData.Theta_precool_ref_max_mEVAP.getThetaValue(month));
	}

}
