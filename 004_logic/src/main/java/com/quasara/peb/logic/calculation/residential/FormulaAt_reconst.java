/*
 * Builds the At_reconst expression tree by summing the areas of envelope walls marked as rebuilt,
 * over a building's visible functional zones. The building-level getTree calls the zone-level one.
 * That method walks ventilation zones, energetic sectors and functional parts, and calls the
 * part-level one, where the walls are filtered. Each level returns an unevaluated ASTSummation
 * that callers can evaluate or trace. Only the building level evaluates the tree, storing the
 * number on the building as a calculation result.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collection of facilities to create the ASTNode corresponding to the At_reconst calculation formula.
 */
public class FormulaAt_reconst {

	/**
	 * Class passed to FormulaTracer so that traces are labelled with this formula.
	 */
	private static Class FORMULA_CLASS = FormulaAt_reconst.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	/**
	 * Sum the At_reconst of each visible FunctionalZone and store it in the attribute
	 * ElementAttributes.BUILDING_DOCUMENT_AT_RECONST.
	 */
	public static ASTNode getTree(Building building) {
		List<ASTNode> sum = new ArrayList<ASTNode>();
		for (FunctionalZone fz : AbstractElementUtil.getAllVisibleElement(building, FunctionalZone.class)) {
			sum.add(getTree(fz));
		}
		// The tree is evaluated once here and the value written to BUILDING_DOCUMENT_AT_RECONST,
		// so the stored number reflects the model at the time of this call, while the returned
		// tree stays unevaluated.
		ASTNode result = new ASTSummation(sum);
		building
				.setAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_RECONST, result.eval(), new Source[] { Source.CALCUL_RESULT });
		return result;
	}

	/**
	 * Sum the At_reconst for each FunctionalPart of the functionnal zone
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {

		List<ASTNode> list = new ArrayList<ASTNode>();
		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				// Functional parts are reached through EnergeticSectorServices rather than the
				// sector itself, with a new service wrapper built for each sector.
				EnergeticSectorServices energeticSectorServices = new EnergeticSectorServices(energeticSector);
				for (FunctionalPart functionPart : energeticSectorServices.getFunctionalParts()) {
					list.add(getTree(functionPart));
				}
			}
		}
		ASTNode res = new ASTSummation(list);

		// The label string is only built when tracing is enabled.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "At_reconst(" + functionalZone + ")", res, functionalZone);
		}
		return res;
	}

	/**
	 * Return the FunctionalPart's At_reconst, sum of the area of every envelope Paroi that is rebuilt and whose
	 * environment is not excluded from the At calculation.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart) {

		// Fetched once per functional part and reused for each of its walls.
		Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
		List<ASTNode> list = new ArrayList<ASTNode>();

		for (Paroi paroi : functionalPart.getEnvelopeParois()) {

			ElementAttributes env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			// All three conditions must hold: the environment is not excluded, the renovation-type
			// question applies to this wall, and its answer is rebuilt. Short-circuiting means the
			// renovation type is only read once the question applies. For example, walls of 12 and
			// 8 that pass, plus a wall of 5 in an excluded environment, give 20.
			if (!envToExclude.contains(env) && ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(paroi)
					&& paroi.getAttribute(ElementAttributes.PAROI_RENOVATION_TYPE, IElementAttributes.class) == ElementAttributes.PAROI_RENOV_TYPE_REBUILT) {
				list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
			}

		}
		ASTNode res = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "At_reconst(" + functionalPart + ")", res, functionalPart);
		}
		return res;

	}

}
