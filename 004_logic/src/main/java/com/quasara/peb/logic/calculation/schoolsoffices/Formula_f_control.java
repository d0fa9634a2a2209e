/*
 * Builds the control factor of a mixed production system: 1 by default, or a monitoring factor
 * plus 0.02 when an external signal adjusts the device. The second form is only used when
 * SystemServices asks for the version 2 monitoring control factor and the external-signal
 * attribute is visible. The monitoring factor depends on the generator power, on how many of three
 * meters are present and on an automatic monitoring system. A value already in FormulaResultHolder
 * is returned first; this class does not store one.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formula_f_control {

	private static final Logger log = LogManager.getLogger(Formula_f_control.class);

	private static final Class FORMULA_CLASS = Formula_f_control.class;

	public static ASTNode getTree(AbstractReplicableElement<MixedProductionSystem> productionSystem) {
		Double val = FormulaResultHolder.getResult(FORMULA_CLASS, productionSystem);

		if (val != null) {
			return new ASTNumber(val);
		}

		// Default for a null system or when the conditions below do not hold.
		ASTNode result = new ASTNumber(1);
		if (productionSystem != null
				&& SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler(productionSystem)
				&& AttributeDependency.isAttributeVisible(productionSystem, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST)) {

			// A null or false attribute counts as 0.
			double f_externalSignal = Boolean.TRUE.equals(productionSystem.getAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, Boolean.class)) ? 1 : 0;
			double f_mon = getMonitoringFactor(productionSystem);
			// Example: f_mon = 1.03 with the signal set gives 1.03 + 0.02 = 1.05.
			result = new ASTSum(f_mon, new ASTMul(0.02, f_externalSignal));
		}

		return result;
	}

	private static double getMonitoringFactor(AbstractReplicableElement<MixedProductionSystem> productionSystem) {
		// Fallback kept for larger generators without enough monitoring.
		double f_mon = 0.95;
		// Counts the meters present among fuel, electricity and calorimeter, from 0 to 3; each
		// attribute is unboxed, so each must hold a value.
		long numberOfFlagsTrue = Stream.of(
				ElementAttributesExtend.FUEL_METER_PRESENT,
				ElementAttributesExtend.ELECTRICITY_METER_PRESENT,
				ElementAttributesExtend.CALORIMETER_PRESENT)
				.filter(attribute -> productionSystem.getAttribute(attribute, Boolean.class))
				.count();
		boolean isAutoMonitoringSystemPresent = Boolean.TRUE.equals(productionSystem.getAttribute(ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT, Boolean.class));

		// Up to 70 of generator power, any meter gives 1.03 and none gives 1.0; the automatic
		// monitoring system is not looked at.
		if (productionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class) <= 70) {
			f_mon = numberOfFlagsTrue > 0 ? 1.03 : 1.0;
		} else {
			// Above 70, without an automatic monitoring system, or with it but no meter, f_mon
			// stays 0.95. Example: power 120, automatic system, two meters gives 1.03.
			if (isAutoMonitoringSystemPresent) {
				if (numberOfFlagsTrue >= 2) {
					f_mon = 1.03;
				} else if (numberOfFlagsTrue == 1) {
					f_mon = 1.0;
				}
			}
		}

		return f_mon;
	}
}
