/*
 * Builds the At_renov expression tree over a building's visible functional zones, following the
 * same building, zone and functional part descent as At_reconst. Which envelope walls count
 * depends on the active regulation. Under the RBC 2015 rules before July 2017, new walls with a U
 * requirement count. Otherwise, walls whose renovation type is renovated count. Only the
 * building-level method evaluates the tree, storing its value on the building as a calculation
 * result.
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
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collection of facilities to create the ASTNode corresponding to the At_renov calculation formula.
 */
public class FormulaAt_renov {

	private static Class FORMULA_CLASS = FormulaAt_renov.class;
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	/**
	 * Sums the trees of all visible functional zones, stores the evaluated total in
	 * BUILDING_DOCUMENT_AT_RENOV and returns the unevaluated tree.
	 */
	public static ASTNode getTree(Building building) {
		List<ASTNode> sum = new ArrayList<ASTNode>();
		for (FunctionalZone fz : AbstractElementUtil.getAllVisibleElement(building, FunctionalZone.class)) {
			sum.add(getTree(fz));
		}
		ASTNode result = new ASTSummation(sum);
		building
				.setAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_RENOV, result.eval(), new Source[] { Source.CALCUL_RESULT });
		return result;
	}

	/**
	 * Sum the At_renov for each FunctionalPart of the functionnal zone
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {

		List<ASTNode> list = new ArrayList<ASTNode>();
		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				// A service wrapper per sector supplies the functional parts whose trees are
				// summed.
				EnergeticSectorServices energeticSectorServices = new EnergeticSectorServices(energeticSector);
				for (FunctionalPart functionalPart : energeticSectorServices.getFunctionalParts()) {
					list.add(getTree(functionalPart));
				}
			}
		}
		ASTNode res = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "At_renov(" + functionalZone + ")", res, functionalZone);
		}
		return res;
	}

	/**
	 * Return the FunctionalPart's At_renov, sum of the area of the envelope Parois selected according to the
	 * regulation version, their environment and their renovation state.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart) {

		// Same exclusion set as At_reconst; a wall in one of these environments is not counted
		// under either rule below.
		Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
		List<ASTNode> list = new ArrayList<ASTNode>();

		for (Paroi paroi : functionalPart.getEnvelopeParois()) {

			ElementAttributes env = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			// From the RBC 2015 regulation until before July 2017: new parois with a U requirement are counted
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues
					.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
				// In this period the renovation type is ignored: a wall counts when the new-wall
				// question applies to it and PAROI_HAS_U_EXIGENCE is true.
				if (!envToExclude.contains(env) && ParoiClassifier.isNewParoiQuestionToBeAsked(paroi)
						&& paroi.getAttribute(ElementAttributes.PAROI_HAS_U_EXIGENCE, Boolean.class)) {
					list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
				}
			} else {
				// Outside that period the selection mirrors At_reconst, except that the required
				// renovation type is renovated instead of rebuilt.
				if (!envToExclude.contains(env)
						&& ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(paroi)
						&& paroi.getAttribute(ElementAttributes.PAROI_RENOVATION_TYPE, IElementAttributes.class) == ElementAttributes.PAROI_RENOV_TYPE_RENOVATED) {
					list.add(new ASTNumber(paroi.getAttribute(ElementAttributes.AREA)));
				}
			}
		}

		ASTNode res = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "At_renov(" + functionalPart + ")", res, functionalPart);
		}
		return res;

	}

}
