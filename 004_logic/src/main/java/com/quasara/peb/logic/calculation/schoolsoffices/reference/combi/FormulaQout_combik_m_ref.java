/*
 * Builds the monthly output tree of a combilus for the reference case. The tree is a sum of net
 * hot-water needs divided by tubing and storage efficiencies, net heating needs divided by system
 * efficiencies, and outside water element needs. The flag isCombilusAvalaibleForPEN from
 * VersionDependantValues decides two things: whether heating enters through the V1 heating term,
 * or through V3's per-sector term for installations serving a PEN unit. It also decides whether
 * outside PEN sink and bath elements are counted. V3 wraps the V1 tree, adding terms to it rather
 * than replacing it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.combi;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQout_combik_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_net_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_ncalc_nres_bath_m_gross_woC_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_ncalc_nres_sink_m_gross_woC_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_ncalc_res_unit_l_gross_woC_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_net_m;
import com.quasara.peb.logic.calculation.residential.FormulanEP_stor_heat_seci_m;
import com.quasara.peb.logic.calculation.residential.FormulanEP_stor_water_bathi;
import com.quasara.peb.logic.calculation.residential.FormulanEP_stor_water_sinki;
import com.quasara.peb.logic.calculation.residential.Formulandistr_heat_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulanem_heat_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulantubing_bathi;
import com.quasara.peb.logic.calculation.residential.Formulantubing_sinki;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNsys_heat;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m;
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
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaQout_combik_m_ref {

	/**
	 * Class under which FormulaTracer records both versions' trees.
	 */
	private static Class FORMULA_CLASS = FormulaQout_combik_m.class;

	/**
	 * Get the ASTree for Qout_combik_m
	 * 
	 * @param iCombilus
	 * @param month
	 * @return ASTNode
	 */
	public static ASTNode getTree(ICombilus iCombilus, int month) {
		// Delegates version selection to FormulaVersionHelper.invoke, passing the combilus and the
		// month; getTreeV1 and getTreeV3 carry @CalculationVersion tags.
		return FormulaVersionHelper.invoke(FormulaQout_combik_m.class, iCombilus, month);
	}

	/**
	 * The ECS term is always present. The heating term from getTermHeat is added only when the
	 * combilus is available for PEN, so with the flag off V1 covers hot water alone.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(ICombilus iCombilus, int month) {

		List<ASTNode> astNodeList = new ArrayList<ASTNode>();
		astNodeList.add(getTermECS(iCombilus.getAllConnectedSystem(InstallationECS.class), month));
		if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
			astNodeList.add(getTermHeat(iCombilus.getAllConnectedSystem(InstallationHeating.class), month));
		}

		ASTNode result = new ASTSummation(astNodeList);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qout_combik_m(" + month + ")", result, iCombilus);
		}
		return result;
	}

	/**
	 * Builds on the full V1 tree as its first term. Then it adds PEN heating terms when the flag
	 * is off, and finally one term per outside water element.
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(ICombilus iCombilus, int month) {

		List<ASTNode> list = new ArrayList<>();
		list.add(getTreeV1(iCombilus, month));

		// This block runs only when the flag is off, the object is a CombilusInstallation, and its
		// IS_COMBILUS_SERVING_PEN_UNIT attribute is true. It stands in for the heating term that
		// V1 leaves out in that case.
		if (!(VersionDependantValues.getInstance().isCombilusAvalaibleForPEN())
				&& iCombilus instanceof CombilusInstallation
				&& iCombilus.getAttribute(ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT, Boolean.class)) {

			// Each sector of the installation adds Qheat_net_seci_m / Nsys_heat, using the
			// schools-and-offices formulas regardless of whether the sector is residential.
			for (EnergeticSector energeticSector : ((CombilusInstallation) iCombilus).getEnergeticSectors()) {
				ASTNode ASTQheat_net_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m
						.getTree(energeticSector, month);
				ASTNode ASTNsys_heat = FormulaNsys_heat.getTree(energeticSector);
				list.add(new ASTDiv(ASTQheat_net_seci_m, ASTNsys_heat));
			}

		}

		// Outside water elements are added after the V1 and heating terms.
		// getTermOutsideWaterElement may return an empty summation for some of them.
		for (WaterElement waterElement : iCombilus.getOutsideWaterElements()) {
			list.add(getTermOutsideWaterElement(waterElement, month));
		}

		ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qout_combik_m(" + month + ")", result, iCombilus);
		}
		return result;
	}

	/**
	 * Get the terms Qwater_bathi_net_m/(ntubing_bathi*nEP_stor_water_bathi) +
	 * Qwater_otheri_net_m/(ntubing_otheri*nEP_stor_water_otheri) +
	 * Qwater_sinki_net_m/(ntubing_sinki*nEP_stor_water_sinki) with
	 * connected ECS
	 * 
	 * @param installationEcsList
	 * @param month
	 * @return ASTNode
	 */
	public static ASTNode getTermECS(List<InstallationECS> installationEcsList, int month) {

		// One division term per connected water element whose WATER_TYPE matches a branch below;
		// any other type adds nothing.
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();

		for (InstallationECS instECS : installationEcsList) {
			// Elements are visited per installation, and the storage efficiency is taken from the
			// owning installation, not from the element.
			for (WaterElement water_element : instECS.getWaterElements()) {
				// Bath, sink, other and kitchen-sink each have a branch. The kitchen-sink branch
				// takes its net need from the schools-and-offices FormulaQwater_sinki_net_m rather
				// than the residential one, while reusing the residential sink tubing and storage
				// trees.
				if (water_element.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_BATH) {

					// Qwater_bathi_net_m
					ASTNode Qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(water_element, month);
					// ntubing_bathi
					ASTNode ntubing_bathi = Formulantubing_bathi.getTree(water_element);
					// nEP_stor_water_bathi
					ASTNode nEP_stor_water_bathi = FormulanEP_stor_water_bathi.getTree(instECS, month);

					// Qwater_bathi_net_m / (ntubing_bathi * nEP_stor_water_bathi)
					astNodeList.add(new ASTDiv(Qwater_bathi_net_m, new ASTMul(ntubing_bathi, nEP_stor_water_bathi)));

				} else if (water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK) {

					// Qwater_sinki_net_m
					ASTNode Qwater_sinki_net_m = FormulaQwater_sinki_net_m.getTree(water_element, month);
					// ntubing_sinki
					ASTNode ntubing_sinki = Formulantubing_sinki.getTree(water_element);
					// nEP_stor_water_sinki
					ASTNode nEP_stor_water_sinki = FormulanEP_stor_water_sinki.getTree(instECS, month);

					// Qwater_sinki_net_m / (ntubing_sinki * nEP_stor_water_sinki)
					astNodeList.add(new ASTDiv(Qwater_sinki_net_m, new ASTMul(ntubing_sinki, nEP_stor_water_sinki)));

				} else if (water_element.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_OTHER) {

					// Qwater_other_net_m
					ASTNode Qwater_otheri_net_m = FormulaQwater_other_net_m.getTree(water_element, month);
					// ntubing_otheri
					ASTNode ntubing_otheri = Formulantubing_otheri.getTree(water_element);
					// nEP_stor_water_otheri
					ASTNode nEP_stor_water_otheri = FormulanEP_stor_water_sinki.getTree(instECS, month);

					// Qwater_other_net_m / (ntubing_otheri * nEP_stor_water_otheri)
					astNodeList.add(new ASTDiv(Qwater_otheri_net_m, new ASTMul(ntubing_otheri, nEP_stor_water_otheri)));

				} else if (water_element.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_KITCHEN_SINK) {

					// Qwater_sinki_net_m (school office)
					ASTNode Qwater_sinki_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m
							.getTree(water_element, month);
					// ntubing_sinki
					ASTNode ntubing_sinki = Formulantubing_sinki.getTree(water_element);
					// nEP_stor_water_sinki
					ASTNode nEP_stor_water_sinki = FormulanEP_stor_water_sinki.getTree(instECS, month);

					// Qwater_sinki_net_m / (ntubing_sinki * nEP_stor_water_sinki)
					astNodeList.add(new ASTDiv(Qwater_sinki_net_m, new ASTMul(ntubing_sinki, nEP_stor_water_sinki)));
				}
			}

		}
		// With no installations or no matching elements, this returns a summation with no terms.
		return new ASTSummation(astNodeList);
	}

	/**
	 * Get the term Qheat_net_seci_m / (nEPstor_heat_seci_m * nem_heat_seci_m *
	 * ndistr_heat_seci_m) for residential sectors, or Qheat_net_seci_m /
	 * nsys_heat otherwise, with connected Heating system
	 * 
	 * @param installationHeatingList
	 * @param month
	 * @return ASTNode
	 */
	public static ASTNode getTermHeat(List<InstallationHeating> installationHeatingList, int month) {

		List<ASTNode> astNodeList = new ArrayList<ASTNode>();

		// Each heating installation contributes a term built from its own energetic sector, which
		// is read without a null check.
		for (InstallationHeating installationHeating : installationHeatingList) {
			EnergeticSector es = installationHeating.getEnergeticSector();
            // Residential sectors divide the residential net heating need by the product of the
            // storage, emission and distribution efficiencies. Other sectors divide the
            // schools-and-offices net need by Nsys_heat.
            if(es.isResidential()) {
                // Qheat_net_seci_m
                ASTNode Qheat_net_seci_m = com.quasara.peb.logic.calculation.residential.FormulaQheat_net_seci_m.getTree(es, month);
                // nem_heat_seci_m
                ASTNode nem_heat_seci_m = Formulanem_heat_seci_m.getTree(es, month);
                // ndistr_heat_seci_m
                ASTNode ndistr_heat_seci_m = Formulandistr_heat_seci_m.getTree(es, month);
                // nEPstor_heat_seci_m
                ASTNode nEPstor_heat_seci_m = FormulanEP_stor_heat_seci_m.getTree(es, month);

                // The denominator nests as nEPstor × (nem × ndistr). For example, efficiencies of
                // 0.9, 0.95 and 0.9 give a divisor of about 0.77.
                astNodeList.add(new ASTDiv(Qheat_net_seci_m,
                        new ASTMul(nEPstor_heat_seci_m, new ASTMul(nem_heat_seci_m, ndistr_heat_seci_m))));
            }else {

                // Qheat_net_seci_m
                ASTNode Qheat_net_seci_m = FormulaQheat_net_seci_m.getTree(es, month);
                // nsys_heat
                ASTNode nsys_heat = FormulaNsys_heat.getTree(es);

                // Non-residential sectors use the single system efficiency Nsys_heat in place of
                // the three-factor product.
                astNodeList.add(new ASTDiv(Qheat_net_seci_m, nsys_heat));
            }
		}

		return new ASTSummation(astNodeList);
	}

	/**
	 * Get the term Qwater_ncalc_res_unit_l_gross_woC_m for an outside residential
	 * water element, or Qwater_ncalc_nres_sink_m_gross_woC_m /
	 * Qwater_ncalc_nres_bath_m_gross_woC_m for outside PEN water elements when the
	 * combilus is not available for PEN
	 * 
	 * @param waterElement
	 * @param month
	 * @return ASTNode
	 */
	public static ASTNode getTermOutsideWaterElement(WaterElement waterElement, int month) {

		// The PEN availability flag is read once, and this one value is used for both PEN
		// branches.
		Boolean isPENCombiAvailable = VersionDependantValues.getInstance().isCombilusAvalaibleForPEN();
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();

		// An OUTSIDE_WATER_PER element is always counted. OUTSIDE_WATER_SINK_PEN and
		// OUTSIDE_WATER_BATH_PEN are counted only when the flag is off, so with the flag on they
		// give an empty summation.
		if (waterElement.getAttribute(ElementAttributes.WATER_TYPE,
				ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_PER) {
			astNodeList.add(FormulaQwater_ncalc_res_unit_l_gross_woC_m.getTree(waterElement, month));
		} else if (!isPENCombiAvailable && waterElement.getAttribute(ElementAttributes.WATER_TYPE,
				ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_SINK_PEN) {
			astNodeList.add(FormulaQwater_ncalc_nres_sink_m_gross_woC_m.getTree(waterElement, month));
		} else if (!isPENCombiAvailable && waterElement.getAttribute(ElementAttributes.WATER_TYPE,
				ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_BATH_PEN) {
			astNodeList.add(FormulaQwater_ncalc_nres_bath_m_gross_woC_m.getTree(waterElement, month));
		}

		// The result holds at most one term, since only one branch can match. It is still wrapped
		// as a summation so that unmatched types return a node rather than null.
		return new ASTSummation(astNodeList);
	}
}
