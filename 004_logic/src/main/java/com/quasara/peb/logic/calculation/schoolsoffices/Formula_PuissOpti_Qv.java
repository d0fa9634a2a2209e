/*
 * Builds the expression tree for a heating power of an energetic sector: its Hv term from
 * FormulaHv_heat_seci_OPTIM times the gap between the internal reference temperature of the zone
 * type and the project's external reference temperature, divided by 1000. The functional-zone
 * overload adds up one such tree per energetic sector and caches that sum per zone in
 * FormulaResultHolder. The sector overload is not cached, so each call rebuilds its tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.ref.TemperatureExternalRefData;
import com.quasara.peb.model.ref.TemperatureInternalRefData;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_PuissOpti_Qv {

	/**
	 * Key under which results are cached in FormulaResultHolder and label under which trees are
	 * traced.
	 */
	private static Class FORMULA_CLASS = Formula_PuissOpti_Qv.class;

	protected static Logger log = LogManager.getLogger(Formula_PuissOpti_Qv.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {
		ASTNode Hv = FormulaHv_heat_seci_OPTIM.getTree(energeticSector);

		// The internal temperature depends on the functional class type of the zone that holds
		// this sector.
		FunctionalZone fz = energeticSector.getOneContextHolder(FunctionalZone.class);
		IElementAttributes fzType = AbstractElementUtil.getFunctionalClassTypeValue(fz);
		Double temp_int = TemperatureInternalRefData.getInternalTemperature(fzType);

		Project project = fz.getOneContextHolder(Project.class);
		// The external temperature comes from the project data; it can be null, for example when
		// no postal code is known.
		Integer temp_ext = TemperatureExternalRefData.getExternalTemperature(project);

		// A missing external temperature is only reported for Walloon projects, as a validation
		// error on the postal code of the project address.
		if (null == temp_ext && project.isRW()) {
			throw new ValidationException(new ValidationError(
					project.getProjectInformation().getAddress(), "postalCode",
					"validation.error.partyAddress.postalCode.empty"));
		}

		// Example: Hv = 200, temp_int = 20 and temp_ext = -8 give 200 * 28 / 1000 = 5.6.
		ASTNode res = new ASTMul(Hv, new ASTSub(temp_int, temp_ext));
		res = new ASTDiv(res, 1000);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qv", res, energeticSector);
		}
		return res;
	}

	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double val;
		// A cached value is returned as a plain number node, so its subtree is not rebuilt or
		// traced again.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<ASTNode>();
		// One term per energetic sector of the zone; each term is built by the sector overload
		// above.
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			list.add(getTree(es));
		}

		ASTNode node = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qv", node, functionalZone);
		}
		// The summation node is stored against this zone, so later calls return the cached number.
		FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
		return node;
	}

}
