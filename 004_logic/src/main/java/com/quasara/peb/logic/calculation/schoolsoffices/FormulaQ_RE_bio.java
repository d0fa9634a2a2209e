package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formula_w_bio_heat;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaQ_RE_bio {

	private static final Class<FormulaQ_RE_bio> FORMULA_CLASS = FormulaQ_RE_bio.class;
	
	/**
	 * Code RE énergie primaire de l’énergie bio renouvelable produite pour l’unité fonctionnelle
	 *
	 * @param functionalZone unité fonctionnelle
	 * @return le code RE
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// Applies only when the zone's HE_BIOMASS requirement is applicable; otherwise the result
		// is a constant 0, with no version dispatch and nothing cached.
		if (com.quasara.peb.logic.calculation.residential.Formula_q_RE.isApplicable((HE_AbstractExigence)functionalZone.getExigence(Exigence.HE_BIOMASS))) {
			return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
		} else {
			return new ASTNumber(0.0);
		}
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone) {
		Double val = null;
		// A cached value comes back as a bare number, so the tree loses its sub-terms and is
		// traced only when first built.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}
		final List<ASTNode> list = new ArrayList<>();
		// Je boucle sur chaque mois
		for (int m = 1; m <= 12; m++) {
			// Je boucle sur chaque secteur énergétique
			for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
				// The weight is evaluated right away and only an exact 1 keeps the term; any other
				// value, fractional ones included, drops it entirely.
				if (Formula_w_bio_heat.getTree(es, true, m).eval().doubleValue() == 1)  {
					// Coef. d'énergie primaire chauffage
					ASTNode fp_heat_pref = Formulafp.getTree(es, true, m);
					// Besoin en chaleur préférentiel
					ASTNode Qheat_final_seci_m_pref = new ASTDiv(FormulaQheat_final_seci_m_pref.getTree(es, m), 3.6);
					list.add(new ASTMul(fp_heat_pref, Qheat_final_seci_m_pref));
				}
				if (Formula_w_bio_heat.getTree(es, false, m).eval().doubleValue() == 1) {
					// Coef. d'énergie primaire chauffage
					ASTNode fp_heat_npref = Formulafp.getTree(es, false, m);
					// Besoin en chaleur non préférentiel
					ASTNode Qheat_final_seci_m_npref = new ASTDiv(FormulaQheat_final_seci_m_npref.getTree(es, m), 3.6);
					list.add(new ASTMul(fp_heat_npref, Qheat_final_seci_m_npref));
				}
				// Cooling terms exist only for sectors with a cooling installation; the
				// preferential and non-preferential checks are independent, so both can
				// contribute.
				if (es.getInstallationCooling() != null) {
					if (Formula_w_bio_cool.getTree(es, true, m).eval().doubleValue() == 1) {
						// Coef. d'énergie primaire du froid
						ASTNode fp_cool_pref = Formulafp.getTree(es, true, true, m);
						// Besoin en froid préférentiel
						ASTNode Qcool_final_seci_m_pref = new ASTDiv(FormulaQ_cool_final_seci_m_pref.getTree(es, m), 3.6);
						list.add(new ASTMul(fp_cool_pref, Qcool_final_seci_m_pref));
					}
					if (Formula_w_bio_cool.getTree(es, false, m).eval().doubleValue() == 1) {
						// Coef. d'énergie primaire du froid
						ASTNode fp_cool_npref = Formulafp.getTree(es, false, true, m);
						// Besoin en froid non préférentiel
						ASTNode Qcool_final_seci_m_npref = new ASTDiv(FormulaQ_cool_final_seci_m_npref.getTree(es, m), 3.6);
						list.add(new ASTMul(fp_cool_npref, Qcool_final_seci_m_npref));
					}
				}
				if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
					for (final HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
						if (Formula_w_bio_hum.getTree(humidificationSystem, true, m).eval().doubleValue() == 1) {
							// Coef. d'énergie primaire hum
							ASTNode fp_hum_pref = Formulafp.getTree((AbstractSystem) SystemClassifier.getHeatProductionSystem(humidificationSystem, true, m), m);
							// Besoin en humidification préférentiel
							ASTNode Qhum_final_j_m_pref = new ASTDiv(FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, m), 3.6);
							list.add(new ASTMul(fp_hum_pref, Qhum_final_j_m_pref));
						}
						if (Formula_w_bio_hum.getTree(humidificationSystem, false, m).eval().doubleValue() == 1) {
							// Coef. d'énergie primaire hum
							ASTNode fp_hum_npref = Formulafp.getTree((AbstractSystem) SystemClassifier.getHeatProductionSystem(humidificationSystem, false, m), m);
							// Besoin en humidification non préférentiel
							ASTNode Qhum_final_j_m_npref = new ASTDiv(FormulaQhum_final_j_m_npref.getTree(es, humidificationSystem, m), 3.6);
							list.add(new ASTMul(fp_hum_npref, Qhum_final_j_m_npref));
						}
					}
				}
			}
		}
		// Sums the terms of all twelve months and every sector into one tree.
		final ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_bio", result, functionalZone);
		}
		// Stores the result under this formula and zone so later calls take the cached branch
		// above.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}
	
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final FunctionalZone functionalZone) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}
		final List<ASTNode> list = new ArrayList<>();
		// Je boucle sur chaque mois
		for (int m = 1; m <= 12; m++) {
			// Je boucle sur chaque secteur énergétique
			for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
				// Pas de chauffage dans le secteur : on passe au secteur suivant
				if (es.getInstallationHeating() == null) {
					// Skipping the sector here also skips its cooling and humidification terms
					// below, not just the heating ones.
					continue;
				}
				// On bouvle sur tous les systèmes de production pour vérifier si ils sont biomasse
				for (final HeatProductionSystem heatProductionSystem: es.getInstallationHeating().getHeatProductionSystems()) {
					// Le système de production est biomasse ?
					ASTNode W_bio_heat = Formula_w_bio_heat.getTree(heatProductionSystem);
					// Coef. d'énergie primaire chauffage du système
					ASTNode fp_heat = Formulafp.getTree((AbstractSystem) heatProductionSystem, m);
					// Besoin en chaleur final du système
					ASTNode Qheat_final_seci_m_k = new ASTNumber(0.0);
					// Le système est préférentiel ?
					if (PreferentialSystemServices.isPreferential((ISystemContainer) es.getInstallationHeating(), heatProductionSystem, true)) {
						// The preferential need is the sector-level value, so every preferential
						// system of the sector is given that same whole need.
						Qheat_final_seci_m_k = new ASTDiv(FormulaQheat_final_seci_m_pref.getTree(es, m), 3.6);
					// Le système est non-préférentiel ?
					} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) es.getInstallationHeating(), heatProductionSystem, true)) {
						// The non-preferential need is computed per production system, unlike the
						// preferential one.
						Qheat_final_seci_m_k = new ASTDiv(FormulaQheat_final_seci_m_npref_k.getTree(es, heatProductionSystem, m, true), 3.6);
					}
					// Here the bio weight is a factor in the tree rather than a filter, so a
					// fractional weight scales the term; a system that is neither preferential nor
					// non-preferential still adds a term worth 0.
					list.add(new ASTMultiplication(fp_heat, W_bio_heat, Qheat_final_seci_m_k));
				}
				// Il y a un système de froid dans le secteur
				if (es.getInstallationCooling() != null) {
					// Cooling keeps the older all-or-nothing selection on an exact weight of 1,
					// unlike the heating and humidification terms of this version.
					if (Formula_w_bio_cool.getTree(es, true, m).eval().doubleValue() == 1) {
						// Coef. d'énergie primaire du froid
						ASTNode fp_cool_pref = Formulafp.getTree(es, true, true, m);
						// Besoin en froid préférentiel
						ASTNode Qcool_final_seci_m_pref = new ASTDiv(FormulaQ_cool_final_seci_m_pref.getTree(es, m), 3.6);
						list.add(new ASTMul(fp_cool_pref, Qcool_final_seci_m_pref));
					}
					if (Formula_w_bio_cool.getTree(es, false, m).eval().doubleValue() == 1) {
						// Coef. d'énergie primaire du froid
						ASTNode fp_cool_npref = Formulafp.getTree(es, false, true, m);
						// Besoin en froid non préférentiel
						ASTNode Qcool_final_seci_m_npref = new ASTDiv(FormulaQ_cool_final_seci_m_npref.getTree(es, m), 3.6);
						list.add(new ASTMul(fp_cool_npref, Qcool_final_seci_m_npref));
					}
				}
				// S'il y a un système d'humidification
				if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
					for (final HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
						// On bouvle sur tous les systèmes de production pour vérifier si ils sont biomasse
						for (final HeatProductionSystem heatProductionSystem: humidificationSystem.getHeatProductionSystems()) {
							// Le système de production est biomasse ?
							ASTNode W_bio_hum = Formula_w_bio_hum.getTree(heatProductionSystem);
							// Coef. d'énergie primaire chauffage du système
							ASTNode fp_hum = Formulafp.getTree((AbstractSystem) heatProductionSystem, m);
							// Besoin en humidification final du système
							ASTNode Qhum_final_j_m = new ASTNumber(0.0);
							// Le système est préférentiel ?
							if (PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
								Qhum_final_j_m = new ASTDiv(FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, m), 3.6);
								// Le système est non-préférentiel ?
							} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
								// The per-system non-preferential need is taken from the
								// humidification system, not from the sector.
								Qhum_final_j_m = new ASTDiv(FormulaQhum_final_j_m_npref_k.getTree(humidificationSystem, heatProductionSystem, m, true), 3.6);
							}
							// As for heating, the weight stays inside the product, so a fractional
							// weight scales the term and a system with neither status adds 0.
							list.add(new ASTMultiplication(fp_hum, W_bio_hum, Qhum_final_j_m));
						}
					}
				}
			}
		}
		final ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_bio", result, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}

}
