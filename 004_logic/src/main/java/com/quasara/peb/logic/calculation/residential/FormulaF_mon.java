/*
 * Returns the monitoring factor of a subsystem with meters as a constant leaf, choosing between
 * two rule versions through a global SystemServices flag. Both versions read the generator power
 * and ask MeterService whether meter follow-up counts at that power. The first version requires
 * every meter in the source-calculation list to pass a check. The second looks separately for a
 * passing consumption meter and a passing calorimeter. Every path checks the meter list first, so
 * an empty list throws ValidationException instead of yielding a factor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.MeterService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.function.Predicate;

public class FormulaF_mon {

	/**
	 * Formula.<br>
	 * [F_mon] : monitoring factor depending on the presence, conformity and follow-up of the meters
	 * and on the generator power.
	 *
	 * @param etias The calculable to calculate
	 * @return the AST FocmulaTree for Fmon formula
	 */
	public static ASTNode getTree(ET_SubSystemWithMeters etias){

		// The flag is read on every call and nothing is cached here, so changing the flag affects
		// every later call.
		return SystemServices.isMonitoringControlFactorV2() ? getTreeV2(etias) : getTreeV1(etias);
		
	}

	private static ASTNode getTreeV1(ET_SubSystemWithMeters etias) {
		ASTNode fmon;
		fmon = new ASTNumber(1.);
		// On the branch without follow-up the power is unboxed in the comparison with 70, so it
		// must be non-null there.
		Double generatorPower = etias.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);
		if(MeterService.getInstance().shouldConsiderMeterFollowUp(generatorPower)){
			// With follow-up there are three outcomes. All meters present, conform and followed
			// give 1.05. All conform but at least one not followed gives 1.0. Any meter missing or
			// not conform gives 0.95.
			if(areAllMetersPresentAndInstalledAndConform(etias) && areAllMetersFollowUp(etias)){
				fmon = new ASTNumber(1.05);
			}else if(areAllMetersPresentAndInstalledAndConform(etias) && !areAllMetersFollowUp(etias)){
				fmon = new ASTNumber(1.0);
			}else{
				fmon = new ASTNumber(0.95);
			}
		} else {
			// Without follow-up the 70 threshold decides the direction. At or below it, full
			// conformity raises the factor to 1.05; above it, any missing conformity lowers it to
			// 0.95; every other case keeps 1. Example: power 70 with all meters conform gives
			// 1.05, while power 71 with all meters conform gives 1.
			if (generatorPower <= 70) {
				if (areAllMetersPresentAndInstalledAndConform(etias)) {
					fmon = new ASTNumber(1.05);
				}
			} else {
				if (!areAllMetersPresentAndInstalledAndConform(etias)) {
					fmon = new ASTNumber(0.95);
				}
			}
		}
		return fmon;
	}

	/**
	 * This method is public, so a direct caller gets the second version regardless of the
	 * SystemServices flag.
	 */
	public static ASTNode getTreeV2(ET_SubSystemWithMeters etias) {
		double fmon;
		Double generatorPower = etias.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class);
		if(MeterService.getInstance().shouldConsiderMeterFollowUp(generatorPower)){
			boolean isConsumptionMeterPresentConformAndFollowUp = isConsumptionMeterPresentConformAndFollowUp(etias);
			boolean isCalorimeterPresentConformAndFollowUp = isCalorimeterPresentConformAndFollowUp(etias);
			// If both meter kinds pass, the factor is 1.03; if neither passes, it is 0.95; if
			// exactly one passes, it is 1.0.
			if (isConsumptionMeterPresentConformAndFollowUp && isCalorimeterPresentConformAndFollowUp) {
				fmon = 1.03;
			} else if (!isConsumptionMeterPresentConformAndFollowUp && !isCalorimeterPresentConformAndFollowUp) {
				fmon = 0.95;
			} else {
				fmon = 1.0;
			}
		} else {
			boolean consuptionMeterPresentAndConform = isConsumptionMeterPresentAndConform(etias);
			boolean calorimeterPresentAndConform = isCalorimeterPresentAndConform(etias);
			// Without follow-up there is no penalty: one present and conform meter of either kind
			// is enough for 1.03.
			if (consuptionMeterPresentAndConform || calorimeterPresentAndConform) {
				fmon = 1.03;
			} else {
				fmon = 1.0;
			}
		}
		return new ASTNumber(fmon);
	}

	/**
	 * Test If all meters are present and installed and conform.
	 *
	 * @return the Boolean
	 */
	public static boolean areAllMetersPresentAndInstalledAndConform(ET_SubSystemWithMeters etias) {
		validateSourceCalculation(etias);
		// The flags are unboxed here, so a null presence or conformity flag that gets evaluated
		// throws NullPointerException. The checks in isMeterPresentAndConform instead treat null
		// as false.
		return etias.getMeters(ServiceOptions.SOURCE_CALCULATION)
				.stream()
				.allMatch(m -> m.getAttribute(ElementAttributesExtend.IS_PRESENT, Boolean.class) && m.getAttribute(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, Boolean.class));
	}

	private static boolean areAllMetersFollowUp(ET_SubSystemWithMeters etias) {
		validateSourceCalculation(etias);
		return etias.getMeters(ServiceOptions.SOURCE_CALCULATION)
				.stream()
				.allMatch(m -> m.getAttribute(ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE, Boolean.class));
	}

	/**
	 * Called at the start of every meter check, and it fetches the meter list again each time.
	 */
	private static void validateSourceCalculation(ET_SubSystemWithMeters etias) {
		if (etias.getMeters(ServiceOptions.SOURCE_CALCULATION).isEmpty()) {
			throw new ValidationException(new ValidationError("A Meter should be present"));
		}
	}

	/**
	 * Test si il y a un compteur de consommation present et en conformite.
	 *
	 * @return the Boolean
	 */
	private static boolean isConsumptionMeterPresentAndConform(ET_SubSystemWithMeters etias){
		return isMeterPresentAndConform(etias, MeterService.getInstance()::isConsumptionMeterType, false);
	}

	/**
	 * Test si il y a un compteur de consommation present, en conformite et en suivi.
	 *
	 * @return the Boolean
	 */
	private static boolean isConsumptionMeterPresentConformAndFollowUp(ET_SubSystemWithMeters etias){
		return isMeterPresentAndConform(etias, MeterService.getInstance()::isConsumptionMeterType, true);
	}

	/**
	 * Test si il y a un calorimetre present et en conformite.
	 *
	 * @return the Boolean
	 */
	private static boolean isCalorimeterPresentAndConform(ET_SubSystemWithMeters etias){
		return isMeterPresentAndConform(etias, MeterService.getInstance()::isCalorimeterType, false);
	}

	/**
	 * Test si il y a un calorimetre present, en conformite et en suivi.
	 *
	 * @return the Boolean
	 */
	private static boolean isCalorimeterPresentConformAndFollowUp(ET_SubSystemWithMeters etias){
		return isMeterPresentAndConform(etias, MeterService.getInstance()::isCalorimeterType, true);
	}

	/**
	 * The type predicate keeps only consumption meters or only calorimeters, so with no meter of
	 * that type the result is false. Null flags count as false, and the follow-up flag is required
	 * only when checkFollowUp is true.
	 */
	private static boolean isMeterPresentAndConform(ET_SubSystemWithMeters etias, Predicate<ElementAttributesExtend> meterTypeFilter, boolean checkFollowUp){
		validateSourceCalculation(etias);

		return etias.getMeters(ServiceOptions.SOURCE_CALCULATION)
				.stream()
				.filter(meter -> meterTypeFilter.test(meter.getAttribute(ElementAttributesExtend.METER_TYPE, ElementAttributesExtend.class)))
				.anyMatch(meter ->
					Boolean.TRUE.equals(meter.getAttribute(ElementAttributesExtend.IS_PRESENT, Boolean.class)) &&
					Boolean.TRUE.equals(meter.getAttribute(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, Boolean.class)) &&
					(!checkFollowUp || Boolean.TRUE.equals(meter.getAttribute(ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE, Boolean.class)))
				);
	}

}
