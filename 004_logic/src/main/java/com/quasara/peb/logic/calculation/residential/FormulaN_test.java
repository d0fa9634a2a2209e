/*
 * Builds the heat exchanger efficiency Ntest as a constant AST node for one flow location and
 * ventilation zone. An EPBD exchanger with a manufacturer identifier has its EPBD validity date
 * checked first. Its inlet and outlet flows Vin and Vout are then built, evaluated and passed to
 * the exchanger's calculation service. Any other exchanger supplies its stored N_TEST attribute.
 * Vin and Vout each choose between a total attribute, the local flow plus an additional attribute,
 * or the local flow alone, by multi-zone use and the Systems2017 flag.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * <p>
 * Ntest : rendement de l'échangeur de chaleur. <br>
 * Pour un échangeur EPBD, calculé par le service de l'échangeur à partir de Vin et Vout ; <br>
 * sinon, valeur N_TEST de l'échangeur.
 * </p>
 */
public class FormulaN_test {

	public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
		ASTNode Ntest;
		HeatExchanger heatExchanger = flowLocation.getHeatExchanger();

		// The validity check runs before any flow is built, so an expired EPBD record throws
		// before evaluation; the cast on the next line relies on isEPBD() being true.
		if (heatExchanger.isEPBD() && heatExchanger.getManufacturerIdentifier() != null) {
			validationEPBDValidityDate((HeatExchangerEPBD) heatExchanger);

			// Run EPBD Script
			ASTNode Vin = getVIn(flowLocation, ventilationZone);
			ASTNode Vout = getVOut(flowLocation, ventilationZone);

			// Vin and Vout are evaluated here, so the returned node is a plain number that keeps
			// none of the flow subtrees.
			Ntest = new ASTNumber(heatExchanger.getService(ServiceOptions.SOURCE_CALCULATION)
					.getHeatExchangerEPBN_N_TEST(Vin.eval(), Vout.eval()));
		} else {
			// Non-EPBD exchangers, and EPBD ones with a null manufacturer identifier, take the
			// stored N_TEST value.
			Ntest = new ASTNumber(heatExchanger.getAttribute(ElementAttributes.N_TEST));
		}
		return Ntest;
	}

	private static void validationEPBDValidityDate(HeatExchangerEPBD epbdObject) {
		// Throws a ValidationException on field validityDateEndEPBD, with the record's end date
		// and the first day of the validity period formatted as message arguments; otherwise
		// returns with no effect.
		if (epbdObject.isEPBD() && !EPBDElementService.isValide_blocking(epbdObject)) {
			throw new ValidationException(new ValidationError(epbdObject, "validityDateEndEPBD",
					"validation.error.epbd.validaty.end.date",
					new Object[] { DateUtil.getFormattedDate(epbdObject.getValidityEndDateEPBD()),
							DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod()) }));
		}
	}

	private static ASTNode getVOut(FlowLocation flowLocation, VentilationZone ventilationZone) {
		// Before Systems2017, an exchanger shared by several zones uses the total outlet attribute
		// and ignores this zone's own flow.
		if (flowLocation.<Boolean>getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, boolean.class)
				&& !VersionDependantValues.getInstance().isSystems2017()) {
			return new ASTNumber(flowLocation.getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT));
		}

		// With Systems2017, a shared exchanger adds the additional outlet attribute to the local
		// flow, e.g. local 120 plus additional 80 gives 200; the attribute is unboxed, so it must
		// not be null.
		if (flowLocation.<Boolean>getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, Boolean.class)
				&& VersionDependantValues.getInstance().isSystems2017()) {
			return new ASTSum(getLocalVout(flowLocation, ventilationZone), flowLocation
					.<Double>getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT).doubleValue());
		}

		return getLocalVout(flowLocation, ventilationZone);
	}

	/**
	 * Picks the residential or the schools-offices outlet formula by zone type; a zone that is
	 * neither contributes 0.
	 */
	private static ASTNode getLocalVout(FlowLocation flowLocation, VentilationZone ventilationZone) {
		if (ventilationZone.isResidential()) {
			return FormulaVout_p.getTree(flowLocation, ventilationZone);
		} else if (ventilationZone.isNonResidential()) {
			return com.quasara.peb.logic.calculation.schoolsoffices.FormulaVout_p.getTree(flowLocation, ventilationZone);
		}

		return new ASTNumber(0.0);
	}

	/**
	 * Same choice as getVOut on the inlet side, using HEAT_EXCHANGER_TOTAL_IN and
	 * HEAT_EXCHANGER_ADDITIONAL_IN.
	 */
	private static ASTNode getVIn(FlowLocation flowLocation, VentilationZone ventilationZone) {
		if (flowLocation.<Boolean>getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, Boolean.class)
				&& !VersionDependantValues.getInstance().isSystems2017()) {
			return new ASTNumber(flowLocation.getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN));
		}

		if (flowLocation.<Boolean>getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ, Boolean.class)
				&& VersionDependantValues.getInstance().isSystems2017()) {
			return new ASTSum(getLocalVin(flowLocation, ventilationZone), flowLocation
					.<Double>getAttribute(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN).doubleValue());
		}

		return getLocalVin(flowLocation, ventilationZone);
	}

	private static ASTNode getLocalVin(FlowLocation flowLocation, VentilationZone ventilationZone) {
		if (ventilationZone.isResidential()) {
			return FormulaVin_p.getTree(flowLocation, ventilationZone);
		} else if (ventilationZone.isNonResidential()) {
			return com.quasara.peb.logic.calculation.schoolsoffices.FormulaVin_p.getTree(flowLocation, ventilationZone);
		}

		return new ASTNumber(0.0);
	}
}
