/*
 * Builds the monthly auxiliary-energy expression for ventilators serving heating in a ventilation
 * zone. It sums per-system or per-ventilator power terms, multiplies the sum by Formulatm's
 * monthly value and divides by 3.6. Only the first ventilation system of the zone is examined, and
 * the method branches on the PER2016 flag, then on the calculation type or the electric-power
 * method. calculatePhi_fans_heat_default and calculatePhi_fans_vent_default supply default powers,
 * while other Formula classes give fractions and measured flows. The final tree is traced when
 * debugging is on and stored in FormulaResultHolder under this class, zone and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormulaWaux_fans_heat_m {

	private static Class FORMULA_CLASS = FormulaWaux_fans_heat_m.class;

	public static ASTNode getTree(final VentilationZone ventilation_zone, final int month) {

        final ASTNode tm = Formulatm.getTree(month);
        final Iterator<VentilationSystem> ventilationSystemIterator = ventilation_zone.getVentilationSystems().iterator();

        //default value
        if(!ventilationSystemIterator.hasNext()) {
            // A zone with no ventilation system yields the constant 0 without tracing or storing a
            // result.
            return new ASTNumber(0d);
        }
        
        // Only this first system is used; any further systems of the zone add nothing.
        final VentilationSystem ventilationSystem = ventilationSystemIterator.next();
        List<ASTNode> list = new ArrayList<ASTNode>();
		// This check runs before any attribute is read. When the service reports that auxiliary
		// validation is needed, the calculation stops with an error on
		// VENTILATORS_CALCULATION_TYPE.
		if( ventilationSystem.getService().isValidationNeededOnAuxiliary()) {
			throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "validation.error.ventilation.ventilators.atleastonepresent", ventilationSystem));
		}
		else if (ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATORS, Boolean.class)){
        		ASTNode term2 = new ASTNumber(0d);
			// In PER2016 mode the calculation type decides, and any type other than the three
			// handled cases adds no term.
			if (VersionDependantValues.getInstance().isPER2016()) {
				ElementAttributesExtend calculationType = ventilationSystem.getAttribute(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class);
				switch (calculationType) {
					case VENTILATOR_SIMPLIFIED_CALCUL:
						// The simplified type adds a single system-level term, fheat × default
						// heating power, with no per-ventilator share.
						ASTNode Phi_fans_heat_j = calculatePhi_fans_heat_default(ventilationSystem);
						final ASTNode fheat_m_j = Formulafheat_m_j.getTree(ventilationSystem, month);
						list.add(new ASTMul(fheat_m_j, Phi_fans_heat_j));
						break;
					case VENTILATOR_DETAILED_INSTALLED:
					case VENTILATOR_DETAILED_MEASURED:
						// The two FormulaWaux_fans_m checks run before any ventilator is read.
						FormulaWaux_fans_m.validateVentilatorsPresent(ventilationSystem);
						FormulaWaux_fans_m.validateCalculationType3(ventilationSystem);
						List<ASTNode> ventilatorPhiList = new ArrayList<>();
						for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
							// Only ventilators used for heating contribute, weighted by the share of this zone in their linked systems
							if (ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_MODE, ElementAttributesExtend.class) == ElementAttributesExtend.VENTILATOR_MODE_ONLY_HEATING
									||
									ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_MODE, ElementAttributesExtend.class) == ElementAttributesExtend.VENTILATOR_MODE_HEATING_AND_VENTILATION) {
								final ASTNode v_meas_mech_supply_rmr = FormulaV_meas_mech_supply_rm.getTree(ventilation_zone);
								final ASTNode v_meas_mech_extr_rmr = FormulaV_meas_mech_extr_rm.getTree(ventilation_zone);
								List<ASTNode> v_List = new ArrayList<>();
								for (VentilationSystem ventilationSystemTemp : ventilator.getLinkedVentilationSystems()) {
									v_List.add(new ASTMax(FormulaV_meas_mech_supply_rm.getTree(ventilationSystemTemp.getVentilationZone()), FormulaV_meas_mech_extr_rm.getTree(ventilationSystemTemp.getVentilationZone())));
								}
								final ASTNode v_Total = new ASTSummation(v_List);
								// This is the zone's share of a ventilator serving several
								// systems: max(supply, extract) here, divided by the sum of that
								// maximum over each linked system's zone. If this zone has 100 and
								// the linked zones have 100 and 300, the share is 100 / 400 =
								// 0.25.
								final ASTNode sharedFactor = new ASTDiv(new ASTMax(v_meas_mech_supply_rmr, v_meas_mech_extr_rmr), v_Total);
								// Each heating ventilator adds its own fheat ×
								// VENTILATOR_MAX_POWER × share, and ventilators in any other mode
								// add nothing.
								ventilatorPhiList.add(new ASTMultiplication(Formulafheat_m_j.getTree(ventilator, month), new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER)), sharedFactor));
							}
						}
						list.add(new ASTSummation(ventilatorPhiList));
						break;
					default:
						break;
				}
			}
			else if (ventilationSystem.getAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class)) {
				// Outside PER2016, terms are added only when at least one ventilator is flagged
				// for heating, and then only for the default or detailed electric-power method;
				// any other method adds nothing.
				if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER) {
					//Phi_fans_heat_j =1.56 * sum of volumes of energetic sectors if  residential control is not implemented in any ventilation system
					// Phi_fans_heat_j =1.05 * sum of volumes of energetic sectors if  residential control is implemented in any ventilation system
					ASTNode Phi_fans_heat_j = calculatePhi_fans_heat_default(ventilationSystem);
					final ASTNode fheat_m_j = Formulafheat_m_j.getTree(ventilationSystem, month);
					ASTNode term1 = new ASTMul(fheat_m_j, Phi_fans_heat_j);
					
					if((boolean) ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT,Boolean.class)) {
						ASTNode Phi_fans_vent_j = calculatePhi_fans_vent_default(ventilationSystem);
						// The ventilation fraction is the complement of the heating fraction, so
						// the two sum to 1; for example fheat 0.4 gives fvent 0.6.
						ASTNode fvent_m_j = new ASTSub(new ASTNumber(1d), fheat_m_j);
						term2 = new ASTMul(fvent_m_j, Phi_fans_vent_j);
					} 

					// term2 stays 0 unless the volunteer default ventilation flag is set, so the
					// system term is then just fheat × Phi_fans_heat_j.
					list.add(new ASTSum(term1, term2));
				}

				else if (ventilationSystem.getAttribute(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER) {
					// The detailed method needs visible residential ventilators, and with none it
					// throws rather than returning 0.
					if(ventilationSystem.getVisibleResidentialVentilators().isEmpty()) {
						throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, "validation.error.ventilation.ventilators.empty"));
					}
					for(Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
						// Only air-heating ventilators contribute. Here fvent comes from its own
						// per-ventilator, per-zone formula instead of 1 − fheat, and the heating
						// power is the ventilator's maximum power.
						if((boolean) ventilator.getAttribute(ElementAttributes.VENTILATOR_HEATS_AIR, Boolean.class)) {
							final ASTNode fheat_m_j = Formulafheat_m_j.getTree(ventilator, month);
							ASTNode Phi_fans_heat_j = new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER));
							ASTNode fvent_m_j = Formulafvent_m_j.getTree(ventilator, ventilation_zone, month);
							ASTNode  Phi_fans_vent_j = FormulaPhi_fans_vent_j.getTree(ventilator);
							ASTNode term1 = new ASTMul(fheat_m_j, Phi_fans_heat_j);
							term2 = new ASTMul(fvent_m_j, Phi_fans_vent_j);
							list.add(new ASTSum(term1, term2));
						}
					}

				}
			}
		}	
		// All terms are summed, multiplied by tm and then divided by 3.6. For example, tm 744 and
		// terms summing to 546 give 744 × 546 / 3.6 = 112840.
		final ASTNode dividend = new ASTMul(tm, new ASTSummation(list));

		final ASTNode Waux_fans_heat_m = new ASTDiv(dividend, new ASTNumber(3.6d));
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Waux_fans_heat_m(" + month + ")", Waux_fans_heat_m, ventilation_zone);
		}
		// This storing step is skipped by the early zero return for zones without systems.
		FormulaResultHolder.setResult(FORMULA_CLASS, Waux_fans_heat_m, ventilation_zone, month);

		return Waux_fans_heat_m;
	}

	/**
	 * Coefficient × total volume of the zone's energetic sectors. For example, from MC2019 on
	 * without automatic regulation, 1.56 × (200 + 150) = 546. Before MC2019 each coefficient is
	 * half (0.525, 0.78), which the comment above its call does not show.
	 */
	private static ASTNode calculatePhi_fans_heat_default(VentilationSystem ventilationSystem) {
		ASTNode a;
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
			if (ventilationSystem.getService(ServiceOptions.SOURCE_CALCULATION).isAutomaticRegulation()){
				a = new ASTNumber(1.05);
			}
			else {
				a = new ASTNumber(1.56);
			}
		}
		else {
			if (ventilationSystem.getService(ServiceOptions.SOURCE_CALCULATION).isAutomaticRegulation()){
				a = new ASTNumber(0.525);
			}
			else {
				a = new ASTNumber(0.78);
			}
		}
		// The volume starts at 0 and adds the VOLUME of each energetic sector of the system's own
		// zone, so a zone without sectors gives a power of 0.
		ASTNode volume = new ASTNumber(0d);
		for (EnergeticSector e : ventilationSystem.getVentilationZone().getEnergeticSectors()){
			volume = new ASTSum(volume, e.getAttribute(ElementAttributes.VOLUME).doubleValue());
		}
		ASTNode Phi_fans_heat_j = new ASTMul(a, volume);
		return Phi_fans_heat_j;
	}

	private static ASTNode calculatePhi_fans_vent_default(VentilationSystem ventilationSystem) {
		boolean isCorD;
		ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
		// Only simple-extraction or double-flow systems read whether their air is used as a
		// heating source by a generator. For other types usedAsheating stays null and is passed on
		// as it is.
		isCorD = SystemServices.isSimpleExtraction(ventilationType) || SystemServices.isDouble(ventilationType);
		Boolean usedAsheating = null;
		if(isCorD) {
			usedAsheating = ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR, Boolean.class);
		}
		return  FormulaPhi_fans_vent_j_Default.getTree(ventilationSystem,ElementAttributes.VENTILATOR_CURRENT_TYPE_CHAUFFAGE, usedAsheating);
	}
}
