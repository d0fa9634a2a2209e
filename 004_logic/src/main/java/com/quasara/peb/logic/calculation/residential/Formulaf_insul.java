/*
 * Gives two insulation factors. The PipeNetwork overload returns 2.0, 1.3 or 1.1. It first decides
 * whether the detailed case applies, from the insulation flags and from the total segment length
 * against the allowed exception count. It then checks every tap's required resistance and the
 * insulation of the circulator pumps. It throws ValidationException when taps or linked segments
 * are missing, or when pump isolation is requested with no pump connected. The heat-production
 * overload returns a pipe-loss fraction of 0.05 or 0.0. Under the 2022 regulation it returns that
 * fraction as 1 minus it instead.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.CirculatorPumpService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.Set;

public class Formulaf_insul {

	public static ASTNode getTree(PipeNetwork circulationPipe) {
		// Stays false unless one of the two branches below sets it, and false leads straight to
		// 2.0.
		boolean evaluateCase2 = false;
		if (circulationPipe.getAttribute(ElementAttributesExtend.SAME_ISOLATION_USED, Boolean.class)
				&& circulationPipe.getAttribute(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES, Boolean.class)) {
			// Same insulation and uninterrupted branches: the detailed case applies exactly when
			// the fixations are not uninterrupted.
			evaluateCase2 = !circulationPipe.getAttribute(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS, Boolean.class);
		} else if (!circulationPipe.getAttribute(ElementAttributesExtend.SAME_ISOLATION_USED, Boolean.class)
				|| !circulationPipe.getAttribute(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES, Boolean.class)) {
			// This branch runs whenever the first test fails. The sum ignores segments with no
			// length.
			Double totalLenght = 0.0;
			for (Segment segment : circulationPipe.getSegments()) {
				Double length = segment.getAttribute(ElementAttributes.SEGMENT_LENGTH,
						Double.class);
				if (length != null) {
					totalLenght += length;
				}
			}
			// One allowed exception per 100 m of pipe. For example, 250 m gives 2.5, which reaches
			// an exception amount of 2 but not 3. Below the threshold the result is 2.0.
			if (totalLenght / 100 >= circulationPipe.getAttribute(ElementAttributesExtend.EXCEPTIONS_AMOUNT_INT, Integer.class)) {
				evaluateCase2 = !circulationPipe.getAttribute(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS, Boolean.class);
			}
		}
		
		// This check runs before any case evaluation, so it throws even when the result would have
		// been 2.0.
		if(circulationPipe.getService().isPumpIsolationWithNoPumpConnected()){
			throw new ValidationException(new ValidationError(circulationPipe, ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION, "validation.exception.need_at_least_one_circulator", circulationPipe ));
		}
		
		if (evaluateCase2) {
			boolean condition288 = true;
			if (circulationPipe.getAttribute(ElementAttributesExtend.ROBINETTERIE_PRESENT, Boolean.class)) {
				// When taps are declared present, an empty tap list is rejected instead of treated
				// as passing.
				if(circulationPipe.getTaps().isEmpty()) {
					throw new ValidationException(new ValidationError(circulationPipe, null, "validation.error.pipeNetwork.taps.empty", circulationPipe.getName()));
				}
				for (Tap tap : circulationPipe.getTaps()) {
					// Starting at 0.0 means the maximum is never negative. Each linked segment's
					// Rl_j is folded in with ASTMax.
					ASTNode maxRl_j = new ASTNumber(0.0);
					Set<Segment> linkedSegments = tap.getLinkedSegments();
					if(!linkedSegments.isEmpty()) {
						for (Segment segment : tap.getLinkedSegments()) {
							maxRl_j = new ASTMax(maxRl_j, FormulaRl_j.getTree(segment));
						}
						// A tap fails when its required resistance is below the largest resistance
						// among its linked segments. Any single failure makes the result 1.3.
						if (FormulaReq_tap.getTree(tap).eval() < maxRl_j.eval()) {
							condition288 = false;
						}	
					}else {
						throw new ValidationException(new ValidationError(circulationPipe, null, "validation.error.linkedSegments.empty", tap.getName()));
					}
					
				}
			}
			boolean condition289 = true;
			
			CirculatorPumpContainer circulatorPumpContainer = circulationPipe.getOneContextHolder(CirculatorPumpContainer.class);
			
			// Per-pump thickness checking is used only when a container exists and at least one
			// pump needs insulation data encoded.
			boolean hasAuxPumpIsolationNeeded = circulatorPumpContainer != null && circulatorPumpContainer.getCirculatorPumps().stream().anyMatch(pump -> CirculatorPumpService.isPumpInsulationEncodingNeeded(pump, ServiceOptions.SOURCE_CALCULATION));
			if (hasAuxPumpIsolationNeeded) {
				// Every pump in the container is checked here, including those that did not need
				// insulation encoding.
				for (CirculatorPump circulatorPump : circulatorPumpContainer.getCirculatorPumps()) {
					Double dinsul_j_mm = circulatorPump.getAttribute(ElementAttributes.DINSUL_J_CIRCULATION_PUMP, Double.class);
					// The stored thickness is in millimetres. For example, 20 mm becomes 0.02 m,
					// and with lambda 0.04 the ratio is 0.5, which passes because only values
					// below 0.5 fail.
					ASTNumber dinsul_j = new ASTNumber(dinsul_j_mm / 1000);
					ASTDiv division = new ASTDiv(dinsul_j, (double) circulatorPump.getAttribute(ElementAttributes.LAMBDA_ISOLATION, Double.class ));
					if (division.eval() < 0.5) {
						condition289 = false;
					}
				}
			} else {
				AttributeDependency attributeDependencyPipe = AttributeDependency.attributeDependencyFactory( circulationPipe );
    			// Without per-pump data, condition 289 fails only when the auxiliary pump
    			// isolation question is shown and answered no.
    			if(attributeDependencyPipe.isVisible(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION) && !circulationPipe.getAttribute(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION, Boolean.class)) {
    				condition289 = false;
    			}
			}
			// Both conditions give 1.1. Either one failing gives 1.3.
			if (condition288 && condition289) {
				return new ASTNumber(1.1);
			} else {
				return new ASTNumber(1.3);
			}

		}
		return new ASTNumber(2.0);

	}

	public static ASTNode getTree(ET_HeatProductionSystem system) {
		
		// 0.05 is the default whenever pipes are not calculated, or when a checked segment fails.
		ASTNode f_insulation = new ASTNumber(0.05);
		
		if (system.getAttribute(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class)) {
			if (system.getAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS,
					Boolean.class)) {
				boolean allSegmentOK = true;
				// The scan is the same as in the ventilation insulation check. Any segment whose R
				// is not strictly above Rmin keeps 0.05. An empty segment set gives 0.0.
				for (Segment segment : AbstractElementUtil.getAllVisibleElement(system, Segment.class)) {
                
                    ElementAttributes segment_location = segment.getAttribute( ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);
                    if(segment_location == ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3) {
                        //segment hors calcul.
                        continue;
                    }
                    
                    ASTNode R = FormulaRl_j.getTree(segment);
                    ASTNode Rmin = FormulaRl_min.getTree(segment);
                    if(R.eval()<=Rmin.eval()) {
						allSegmentOK=false;
						break;
                    }
                }
                if(allSegmentOK) {
                    f_insulation = new ASTNumber(0.0);
                }
			} else {
				// Not meeting the provisions gives 0.0 here, the same as a fully passing check.
				f_insulation = new ASTNumber(0.0);
			}
		}
		// Under the 2022 regulation the caller receives 1 − f, that is 0.95 or 1.0, instead of the
		// raw 0.05 or 0.0.
		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return new ASTSub(1.0, f_insulation);
		}else {
			return f_insulation;
		}
		
	}
}
