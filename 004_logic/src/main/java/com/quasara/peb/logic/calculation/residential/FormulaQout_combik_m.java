/*
 * Builds, for one combined installation and one month, an expression tree that sums the energy its
 * connected systems draw. getTree hands the call to FormulaVersionHelper. getTreeV1 sums an ECS
 * term over the connected InstallationECS and a heating term over the connected
 * InstallationHeating. getTreeV3 keeps that V1 tree as its first term and appends terms for PEN
 * energetic sectors, outside water elements and an outside space-heating estimate from the
 * combined distributor. Each term is a net need divided by one or more efficiencies taken from
 * other formula classes, and the trees are returned unevaluated.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNsys_heat;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_other_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulantubing_otheri;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.ref.Fheat_ncalc_m;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaQout_combik_m
{
	//Used for tracer
    private static Class FORMULA_CLASS = FormulaQout_combik_m.class;	
	
	/**
	 * Passes this class, the combined installation and the month to FormulaVersionHelper;
	 * getTreeV1 and getTreeV3 are the methods here marked with a CalculationVersion.
	 */
	public static ASTNode getTree(final ICombilus iCombilus, int month)
	{
		return FormulaVersionHelper.invoke(FormulaQout_combik_m.class, iCombilus, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final ICombilus iCombilus, int month)
	{
		// Holds two terms in fixed order, the ECS sum first and then the heating sum; either may
		// hold no terms when no system of that kind is connected.
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();

		astNodeList.add(getTermECS(iCombilus.getAllConnectedSystem(InstallationECS.class), month));

		astNodeList.add(getTermHeat(iCombilus.getAllConnectedSystem(InstallationHeating.class), month));

		ASTNode result = new ASTSummation(astNodeList);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "Qout_combik_m(" + month + ")", result, iCombilus);
		}
		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final ICombilus iCombilus, int month)
	{
		List<ASTNode> list = new ArrayList<ASTNode>();

		// deploy V1
		list.add(getTreeV1(iCombilus, month));

		// combilus serving PEN units
		if(!VersionDependantValues.getInstance().isCombilusAvalaibleForPEN() &&
			iCombilus instanceof CombilusInstallation &&
			iCombilus.getAttribute(ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT, Boolean.class))
		{
			// PEN sectors are added only when the version-dependent flag is off, the object is a
			// CombilusInstallation and the serving-PEN attribute is true; that attribute is
			// unboxed, so a null value throws NullPointerException.
			for(EnergeticSector energeticSector : ((CombilusInstallation)iCombilus).getEnergeticSectors())
			{
				// Each sector gets its own net heating need divided by its system efficiency,
				// using the schoolsoffices formula as the non-residential branch of getTermHeat
				// does.
				ASTNode qHeatNet = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m.getTree(energeticSector, month);
				ASTNode nSysHeat = FormulaNsys_heat.getTree(energeticSector);
				list.add(new ASTDiv(qHeatNet, nSysHeat));
			}
		}

		// outside water elements
		for(WaterElement waterElement : iCombilus.getOutsideWaterElements())
		{
			// Each outside water element adds one term; an element of unrecognised type adds an
			// empty sum.
			list.add(getTermOutsideWaterElement(waterElement, month));
		}

		// for wte outside
		if(iCombilus.getCombilusDistributor() != null && 
			iCombilus.getCombilusDistributor().shouldAskIfConnectedToUnitOutsideWithE() && 
			iCombilus.getCombilusDistributor().getAttribute(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL,
				Boolean.class).booleanValue())
		{
			// Added only when a distributor exists, it asks about units outside, and the outside
			// water element attribute is true; the null check runs first, so the later calls never
			// run on a missing distributor.
			list.add(getExternalSpaceHeating(iCombilus.getCombilusDistributor(), month));
		}

		ASTNode result = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "Qout_combik_m(" + month + ")", result, iCombilus);
		}

		return result;
	}

	/**
	 * Estimates the heating draw of units outside as 145 times the monthly Fheat_ncalc_m factor
	 * times A_usable; for example, with 3 connected units and the area unknown, A_usable is 100.0
	 * × 3 = 300 and the result is 145 × f × 300 = 43500 × f.
	 */
	private static ASTNode getExternalSpaceHeating(CombilusDistributor combilusDistributor, int month)
	{
		ASTNode A_usable;
		if (combilusDistributor.getAttribute(ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING,
			Integer.class).intValue() == 0)
		{
			A_usable = new ASTNumber(Integer.valueOf(0));
		}
		else if (combilusDistributor.getAttribute(ElementAttributesExtend.UNITS_AREA_KNOWN, Boolean.class).booleanValue())
		{
			// Used as entered when the area is marked known; a count of zero connected units is
			// tested first and gives an area of 0 even when an area is stored.
			A_usable = new ASTNumber(combilusDistributor.getAttribute(ElementAttributesExtend.UNITS_AREA));
		}
		else
			A_usable = new ASTMul(100.0,
				combilusDistributor.getAttribute(ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING,
					Integer.class).intValue());

		ASTNode f_heat_ncalc_m = new ASTNumber(Fheat_ncalc_m.getValue(month));
		return new ASTMultiplication(new ASTNumber(Integer.valueOf(145)), f_heat_ncalc_m, A_usable);
	}

	/**
	 * This is the ECS term on the equation
	 *
	 * @param installationEcsList
	 * @param month
	 */
	public static ASTNode getTermECS(List<InstallationECS> installationEcsList, int month)
	{
		// Adds one term per water element of each installation: the element's net monthly need
		// divided by its tubing efficiency times the installation's storage efficiency, so
		// elements of one installation share a storage factor.
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();
		
		for (InstallationECS instECS : installationEcsList)
		{
			// Types other than bath, sink, other and kitchen sink match no branch and add nothing.
			for (WaterElement water_element : instECS.getWaterElements())
			{
				// BathI
				if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH)
				{
					ASTNode Qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(water_element, month);
					ASTNode ntubing_bathi = Formulantubing_bathi.getTree(water_element);
					ASTNode nEP_stor_water_bathi = FormulanEP_stor_water_bathi.getTree(instECS, month);
					astNodeList.add(new ASTDiv(Qwater_bathi_net_m, new ASTMul(ntubing_bathi, nEP_stor_water_bathi)));
				}
				// Sink
				else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK)
				{
					ASTNode Qwater_sinki_net_m = FormulaQwater_sinki_net_m.getTree(water_element, month);
					ASTNode ntubing_sinki = Formulantubing_sinki.getTree(water_element);
					ASTNode nEP_stor_water_sinki = FormulanEP_stor_water_sinki.getTree(instECS, month);
					astNodeList.add(new ASTDiv(Qwater_sinki_net_m, new ASTMul(ntubing_sinki, nEP_stor_water_sinki)));
				}
				// Other
				else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_OTHER)
				{
					ASTNode Qwater_otheri_net_m = FormulaQwater_other_net_m.getTree(water_element, month);
					ASTNode ntubing_otheri = Formulantubing_otheri.getTree(water_element);
					ASTNode nEP_stor_water_otheri = FormulanEP_stor_water_sinki.getTree(instECS, month); // storage efficiency of the sink is reused
					astNodeList.add(new ASTDiv(Qwater_otheri_net_m, new ASTMul(ntubing_otheri, nEP_stor_water_otheri)));
				}
				else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_KITCHEN_SINK)
				{
					// The kitchen sink takes its net need from the schoolsoffices formula but its
					// tubing and storage efficiencies from the residential sink formulas.
					ASTNode Qwater_sinki_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m.getTree(water_element, month);
					ASTNode ntubing_sinki = Formulantubing_sinki.getTree(water_element);
					ASTNode nEP_stor_water_sinki = FormulanEP_stor_water_sinki.getTree(instECS, month);
					astNodeList.add(new ASTDiv(Qwater_sinki_net_m, new ASTMul(ntubing_sinki, nEP_stor_water_sinki)));
				}
			}
		}

		return new ASTSummation(astNodeList);
	}

	/**
	 * Heat term
	 *
	 * @param installationHeatingList
	 * @param month
	 */
	public static ASTNode getTermHeat(List<InstallationHeating> installationHeatingList, int month)
	{
		// Adds one term per heating installation, chosen by whether its energetic sector is
		// residential; an empty list gives a sum with no terms.
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();

		for (InstallationHeating installationHeating : installationHeatingList)
		{
			EnergeticSector es = installationHeating.getEnergeticSector();
			// Residential
			if (es.isResidential())
			{
				ASTNode Qheat_net_seci_m = FormulaQheat_net_seci_m.getTree(es, month);
				ASTNode nem_heat_seci_m = Formulanem_heat_seci_m.getTree(es, month);
				ASTNode ndistr_heat_seci_m = Formulandistr_heat_seci_m.getTree(es, month);
				ASTNode nEPstor_heat_seci_m = FormulanEP_stor_heat_seci_m.getTree(es, month);

				// For a residential sector the net need is divided by storage × (emission ×
				// distribution); a need of 1000 with storage 0.9, emission 0.95 and distribution
				// 0.8 gives 1000 / 0.684 ≈ 1462.
				astNodeList.add(new ASTDiv(Qheat_net_seci_m, new ASTMul(nEPstor_heat_seci_m, new ASTMul(nem_heat_seci_m, ndistr_heat_seci_m))));
			}
			// Non residential
			else
			{
				ASTNode Qheat_net_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m.getTree(es, month);
				ASTNode nsys_heat = FormulaNsys_heat.getTree(es);

				// For a non-residential sector the schoolsoffices net need is divided by a single
				// system efficiency that takes no month.
				astNodeList.add(new ASTDiv(Qheat_net_seci_m, nsys_heat));
			}
		}
		return new ASTSummation(astNodeList);
	}

	/**
	 * Picks a gross monthly need formula for one outside water element by its water type; any
	 * other type yields an empty sum rather than an error.
	 */
	public static ASTNode getTermOutsideWaterElement(WaterElement waterElement, int month)
	{
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();

		if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_PER)
		{
			astNodeList.add(FormulaQwater_ncalc_res_unit_l_gross_woC_m.getTree(waterElement, month));
		} 
		else if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_SINK_PEN)
		{
			astNodeList.add(FormulaQwater_ncalc_nres_sink_m_gross_woC_m.getTree(waterElement, month));
		} 
		else if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_BATH_PEN)
		{
			astNodeList.add(FormulaQwater_ncalc_nres_bath_m_gross_woC_m.getTree(waterElement, month));
		}
		return new ASTSummation(astNodeList);
	}	
}
