/*
 * Builds the monthly hygienic fan energy tree for one functional part under a detailed
 * calculation, as a sum of one term per visible non-residential ventilator of the first
 * ventilation system of the part's ventilation zone. Before any arithmetic it validates. An empty
 * ventilator list is a blocking error. Double-flow systems must have at least one supply and one
 * extract ventilator. Each EPBD ventilator must be valid. Each term scales the ventilator's
 * installed power by the part's share of the ventilator's total hygienic flow. That total comes
 * from every visible functional part of the zone, or from the ventilator alone under PEN2017.
 * PERPEN ventilators also add the flows of their connected zones.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_fans_vent_m;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FormulaWfans_hyg_fctf_m {

	/**
	 * Returns a zero node when the system is null; otherwise the result is an ASTSummation of the
	 * per-ventilator terms, and any validation failure throws a ValidationException before a tree
	 * is returned.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		ASTNode result = new ASTNumber(0.0);

		VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone()
				.getVentilationSystems().iterator().next();
		if (ventilationSystem != null) {

			List<ASTNode> list = new ArrayList<>();

			// A system with no visible ventilators cannot be calculated in detail, so both
			// branches block the calculation and differ only in which element the error is
			// attached to.
			if (ventilationSystem.getVisibleNonResidentialVentilators().isEmpty()) {
				// For a system connectable to a shared system with at least one producer, the
				// error is reported on the first producer rather than on the system itself.
				if (ventilationSystem.isConnectableToSharedSystem() && !ventilationSystem.getProducers().isEmpty()) {
					// Blocking CE pour les systèmes connectables à un producteur simple flux mutualisé
					VentilationSystemProducer ventilationSystemProducer = ventilationSystem.getProducers().get(0);

					throw new ValidationException(new ValidationError(ventilationSystemProducer,
							ElementAttributes.CALCULATION_TYPE,
							"validation.error.ventilation.ventilators.empty", new Object[] {}));
				} else {
					// Blocking CE pour les systèmes non-connectables à une producteur simple flux
					// mutualisé
					throw new ValidationException(
							new ValidationError(ventilationSystem, ElementAttributes.CALCULATION_TYPE,
									"validation.error.ventilation.ventilators.empty", new Object[] {}));
				}

			}
			ElementAttributes ventilationType = ventilationSystem
					.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			// Only double-flow systems need the supply and extract check; other types go straight
			// to the per-ventilator loop.
			if (SystemServices.isDouble(ventilationType)) {
				validateSupplyAndExtractionVentilatorPresence(ventilationSystem.getVisibleNonResidentialVentilators());
			}
			for (Ventilator ventilator : ventilationSystem.getVisibleNonResidentialVentilators()) {

				// EPBD validity is checked per ventilator inside the loop, so the first invalid
				// ventilator aborts the whole tree.
				validation(ventilator);

				ASTNode Fctrl_j = FormulaFctrl_j.getTree(ventilationSystem.getVentilationZone().getEnergeticSectors(),
						ventilator);
				ASTNode f_fan_mod = FormulaF_fan_mod.getTree(functionalPart, ventilator);
				ASTNode Pinstal_j = new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER));
				ASTNode f_fans_hyg_fctf_m = FormulaFvent_heat_fct_f.getTree(ventilationSystem.getVentilationZone());
				ASTNode tm = Formulatm.getTree(month);
				// Numerator of the flow share: the hygienic flow this functional part assigns to
				// the current ventilator.
				ASTNode V_Hyg_fctf_j = new ASTNumber(FormulaV_hyg_fct.getTree(functionalPart, ventilator));
				ASTNode V_Hyg_j = new ASTNumber(0.0);
				// Outside PEN2017 the denominator adds this ventilator's flow for every visible
				// functional part of the zone, the current one included; under PEN2017 it comes
				// from the ventilator-level overload instead.
				if (!VersionDependantValues.getInstance().isPEN2017()) {

					for (FunctionalPart functionalPartTemp : AbstractElementUtil
							.getAllVisibleElement(functionalPart.getEnergeticSector().getVentilationZone(),
									FunctionalPart.class)) {
						V_Hyg_j = new ASTSummation(V_Hyg_j,
								FormulaV_hyg_fct.getTree(functionalPartTemp, ventilator));
					}
				} else {
					V_Hyg_j = new ASTSummation(V_Hyg_j, FormulaV_hyg_fct.getTree(ventilator));
				}
				// For PERPEN ventilators the denominator also includes the flow of every connected
				// ventilation zone, which lowers this part's share.
				if (ventilator.isPERPEN()) {
					V_Hyg_j = new ASTSummation(V_Hyg_j,
							FormulaWaux_fans_vent_m.totalDebitOfAllConnectedVentilationZones(ventilator));
				}
				ASTNode division = new ASTNumber(0.0);
				// A zero total flow would divide by zero, so the share stays 0 and the whole term
				// is 0. Example: a part flow of 200 over a total of 800 gives a share of 0.25.
				if (V_Hyg_j.eval() != 0) {
					division = new ASTDiv(V_Hyg_fctf_j, V_Hyg_j);
				}

				// Product of seven factors: the constant 0.8, Fctrl_j, f_fan_mod, installed power,
				// the flow share, the heating factor and tm divided by 3.6.
				ASTNode term = new ASTMultiplication(new ASTNumber(0.8), Fctrl_j, f_fan_mod, Pinstal_j, division,
						f_fans_hyg_fctf_m, new ASTDiv(tm, 3.6));
				list.add(term);
			}
			// The list cannot be empty here, because an empty ventilator list has already thrown
			// above.
			result = new ASTSummation(list);
		}

		return result;
	}

	/**
	 * Only ventilators whose supply/extract attribute is visible take part. If none is visible,
	 * the method returns without error. Otherwise it returns as soon as both a supply and an
	 * extract have been seen, and it throws if either is missing. Example: two visible ventilators
	 * that are both supply end the loop with extractFound false and throw.
	 */
	public static void validateSupplyAndExtractionVentilatorPresence(List<Ventilator> ventilators) {
		boolean supplyFound = false;
		boolean extractFound = false;

		List<Ventilator> filteredVentilatorsList = ventilators.stream().filter(ventilator1 -> {
			AttributeDependency<Ventilator> ventilatorAttributeDependency = AttributeDependency
					.attributeDependencyFactory(ventilator1);
			if (ventilatorAttributeDependency.isVisible(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT)) {
				return true;
			}
			return false;
		}).collect(Collectors.toList());

		if (!filteredVentilatorsList.isEmpty()) {
			// The error is attached to the first ventilator of the unfiltered input list, which
			// may not be one of the visible ones.
			Ventilator oneVentilator = ventilators.get(0);

			for (Ventilator ventilator : filteredVentilatorsList) {
				AttributeDependency<Ventilator> ventilatorAttributeDependency = AttributeDependency
						.attributeDependencyFactory(ventilator);
				if (ventilatorAttributeDependency.isVisible(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT)) {
					IElementAttributes attribute = ventilator
							.getAttribute(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT, IElementAttributes.class);

					// Any other attribute value counts as neither supply nor extract.
					if (attribute == ElementAttributesExtend.VENTILATOR_SUPPLY) {
						supplyFound = true;
					} else if (attribute == ElementAttributesExtend.VENTILATOR_EXTRACT) {
						extractFound = true;
					}
					if (supplyFound && extractFound)
						return;
				}
			}
			throw new ValidationException(
					new ValidationError(oneVentilator, ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT,
							"validation.error.ventilators.at.least.one.supply.and.extract", new Object[] {}));

		}
	}

	/**
	 * Only EPBD ventilators are checked. A failed blocking validity check throws with two
	 * formatted message arguments: the ventilator's validity end date and the first day of the
	 * validity period.
	 */
	private static void validation(Ventilator ventilator) {

		if (ventilator.isEPBD()) {

			if (!EPBDElementService.isValide_blocking((IEPBDElement) ventilator)) {
				// Blocking CE VALIDYTDATEEPBD

				throw new ValidationException(new ValidationError(ventilator, "validityDateEndEPBD",
						"validation.error.epbd.validaty.end.date",
						new Object[] {
								DateUtil.getFormattedDate(ventilator.getValidityEndDateEPBD()),
								DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod()) }));

			}
		}

	}

}
