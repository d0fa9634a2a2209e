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
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * Builds the supply flow for a flow location: Vin,p is the mechanical supply plus the supply duct
 * leakage. The result is cached per flow location, or per flow location and ventilation zone.
 */
public class FormulaVin_p {

	/**
	 * This key is shared by the version dispatch and the result cache. A cached entry belongs to
	 * this formula only.
	 */
	private static Class FORMULA_CLASS = FormulaVin_p.class;

	public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
		// Versioned entry point. The variants below carry @CalculationVersion markers for V1 and
		// V4.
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
		if (flowLocation.getAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, Boolean.class)
				.booleanValue()) {
			// The setpoint replaces the whole sum, so no duct leakage is added on this path.
			return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM));
		}

		ASTNode Vmech_supply_p;
		// If V_mes_insufll is known we take the value of V_mes_insufll
		if (flowLocation.getAttribute(ElementAttributes.V_MES_INSUFFL_CONNU, Boolean.class)
				.booleanValue()) {
			// V1 takes the measured value as it is. There is no rounding and no cache.
			Vmech_supply_p = new ASTNumber(flowLocation.getAttribute(ElementAttributes.V_MES_INSUFFL));
		} else {
			// Else we do the normal real calculation which is V_req_mech_supply_zonez
			Vmech_supply_p = FormulaV_req_mech_supply_zonez.getTree(flowLocation, ventilationZone);
		}

		ASTNode Vleak_supplyduct_p = FormulaV_leak_supplyduct_zonez_r.getTree(flowLocation, ventilationZone);
		// For example, a supply of 75 and a leakage of 3 give a tree that evaluates to 78.
		ASTNode result = new ASTSum(Vmech_supply_p, Vleak_supplyduct_p);

		return result;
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
		// A cache hit is returned as a plain number, so the subtree that produced it is not part
		// of the returned tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation, ventilationZone)) != null) {
			return new ASTNumber(val);
		}

		// In case we need to show the nominal (default suggestion) values, the result
		// is the setPoint debit
		if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldDisplayNominalDebitsAfter2019()) {
			// This nominal path returns before the cache write and before rounding. The
			// single-argument getTree caches its nominal value instead.
			return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM));
		} else {
			ASTNode Vmech_supply_p;
			// If the measured value is known we take the measured supply flow
			if (flowLocation.getAttribute(ElementAttributesExtend.V_MES_CONNU, Boolean.class)
					.booleanValue()) {
				Vmech_supply_p = FormulaV_supply_rmr.getTree(flowLocation, ventilationZone);
				// eval() evaluates the measured subtree at once. From MC2019 on, a measured supply
				// of zero or below stops the calculation. Only the measured branch is checked.
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && Vmech_supply_p.eval() <= 0.0) {
					throw new ValidationException(new ValidationError(flowLocation,
							"HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION",
							"validation.debit.supply.bigger.than.zero"));
				}
			} else {
				// Else we do the normal real calculation which is V_req_mech_supply_zonez
				Vmech_supply_p = FormulaV_req_mech_supply_zonez.getTree(flowLocation, ventilationZone);
			}
			ASTNode Vleak_supplyduct_p = FormulaV_leak_supplyduct_zonez_r.getTree(flowLocation, ventilationZone);
			ASTNode result = new ASTSum(Vmech_supply_p, Vleak_supplyduct_p);

			// A negative rounding setting turns rounding off. Zero and above round the sum.
			if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
				// Rounding happens before the cache write, so the cache holds the rounded value.
				result = FormulaResultHolder.getRoundedVentilationValue(result);
			}

			// save the result to calculation cache
			FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation, ventilationZone);

			return result;
		}
	}

	/**
	 * <pre>
	 * Vin,p = Vinjected secs,p + Vleak,supplyduct secs,p
	 * </pre>
	 *
	 * @param flowLocation
	 */
	public static ASTNode getTree(FlowLocation flowLocation) {
		// try to get a result from calculation cache first
		Double val = null;
		// This cache key is the flow location alone, so it is kept apart from the two-argument key
		// above.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		// In case we need to show the nominal (default suggestion) values, the result
		// is the setPoint debit
		if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldDisplayNominalDebitsAfter2019()) {
			// Unlike getTreeV4, this nominal value also goes into the cache below.
			result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM));
		} else {
			ASTNode Vmech_supply_p;
			// If the measured value is known we take the measured supply flow
			if (flowLocation.getAttribute(ElementAttributesExtend.V_MES_CONNU, Boolean.class)
					.booleanValue()) {
				// This variant has no MC2019 check that the measured supply is above zero.
				Vmech_supply_p = FormulaV_supply_rmr.getTree(flowLocation);
			} else {
				// Else we do the normal real calculation which is V_req_mech_supply_zonez
				Vmech_supply_p = FormulaV_req_mech_supply_zonez.getTree(flowLocation);
			}
			ASTNode Vleak_supplyduct_p = FormulaV_leak_supplyduct_zonez_r.getTree(flowLocation);
			result = new ASTSum(Vmech_supply_p, Vleak_supplyduct_p);

			// Rounding applies only to the computed sum. The nominal setpoint is never rounded.
			if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
				result = FormulaResultHolder.getRoundedVentilationValue(result);
			}

		}

		// save the result to calculation cache
		FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation);

		return result;
	}
}
