package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

/**
 * Builds the extract flow for a flow location: Vout,p is the mechanical extraction plus the
 * extract duct leakage. It mirrors FormulaVin_p on the extract side.
 */
public class FormulaVout_p {

	/**
	 * This key is shared by the version dispatch and the result cache.
	 */
	private static Class FORMULA_CLASS = FormulaVout_p.class;

	public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, flowLocation, ventilationZone);
	}

	/**
	 * Returns the formula tree used for version 1.
	 * This version is the old formula without default suggestions.
	 *
	 * @param flowLocation
	 * @param ventilationZone
	 * @return
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FlowLocation flowLocation, VentilationZone ventilationZone) {
		// If there is an automatic adaptation for this flow location, do not need to do
		// the real calculation and the result is the setPoint debit
		if (flowLocation.getAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class)
				.booleanValue()) {
			// The setpoint replaces the whole sum, so no extract duct leakage is added.
			return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
		}

		ASTNode Vmech_extr_p;
		// If V_mes_extract is known we take the value of V_mes_extract
		if (flowLocation.getAttribute(ElementAttributes.V_MES_EXTR_CONNU, Boolean.class)
				.booleanValue()) {
			// V1 takes the measured extract value as it is, without rounding or cache.
			Vmech_extr_p = new ASTNumber(flowLocation.getAttribute(ElementAttributes.V_MES_EXTRACT));
		} else {
			// Else we do the normal real calculation which is V_req_mech_extr_zonez
			Vmech_extr_p = FormulaV_req_mech_extr_zonez.getTree(flowLocation, ventilationZone);
		}

		ASTNode Vleak_extrduct_p = FormulaV_leak_extrduct_zonez_r.getTree(flowLocation, ventilationZone);
		return new ASTSum(Vmech_extr_p, Vleak_extrduct_p);
	}

	/**
	 * Returns the formula tree used for version 4.
	 * Here we add the rounding constraints and calculation cache.
	 *
	 * @param flowLocation
	 * @param ventilationZone
	 * @return
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(FlowLocation flowLocation, VentilationZone ventilationZone) {
		// try to get a result from calculation cache first
		Double val = null;
		// A cache hit is returned as a plain number, so its subtree is not part of the returned
		// tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation, ventilationZone)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		// Unlike the supply side in V4, the nominal setpoint here is also cached.
		if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldDisplayNominalDebitsAfter2019()) {
			result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
		} else {
			ASTNode Vmech_extr_p;
			// If the measured value is known we take the measured extract flow
			if (flowLocation.getAttribute(ElementAttributesExtend.V_MES_CONNU, Boolean.class)
					.booleanValue()) {
				// The measured extract flow has no check that it is above zero.
				Vmech_extr_p = FormulaV_extr_rmr.getTree(flowLocation, ventilationZone);
			} else {
				// Else we do the normal real calculation which is V_req_mech_extr_zonez
				Vmech_extr_p = FormulaV_req_mech_extr_zonez.getTree(flowLocation, ventilationZone);
			}

			ASTNode Vleak_extrduct_p = FormulaV_leak_extrduct_zonez_r.getTree(flowLocation, ventilationZone);
			result = new ASTSum(Vmech_extr_p, Vleak_extrduct_p);
			// A negative rounding setting turns rounding off. The rounded value is what gets
			// cached.
			if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
				result = FormulaResultHolder.getRoundedVentilationValue(result);
			}
		}

		// save the result to calculation cache
		FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation, ventilationZone);

		return result;
	}

	/**
	 * <pre>
	 * Vout,p = Vextracted secs,p + Vleak,extractduct secs,p
	 * </pre>
	 *
	 * @param flowLocation
	 */
	public static ASTNode getTree(FlowLocation flowLocation) {
		// try to get a result from calculation cache first
		Double val = null;
		// This cache key is the flow location alone, so it is kept apart from the two-argument
		// key.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldDisplayNominalDebitsAfter2019()) {
			result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
		} else {
			ASTNode Vmech_extr_p;
			// If the measured value is known we take the measured extract flow
			if (flowLocation.getAttribute(ElementAttributesExtend.V_MES_CONNU, Boolean.class)
					.booleanValue()) {
				Vmech_extr_p = FormulaV_extr_rmr.getTree(flowLocation);
			} else {
				// Else we do the normal real calculation which is V_req_mech_extr_zonez
				Vmech_extr_p = FormulaV_req_mech_extr_zonez.getTree(flowLocation);
			}

			ASTNode Vleak_extrduct_p = FormulaV_leak_extrduct_zonez_r.getTree(flowLocation);
			result = new ASTSum(Vmech_extr_p, Vleak_extrduct_p);
			if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
				result = FormulaResultHolder.getRoundedVentilationValue(result);
			}
		}

		// save the result to calculation cache
		FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation);

		return result;
	}
}
