/*
 * Produces the monitoring and control factor tree for three kinds of system. Sub-systems with
 * meters start from the FormulaF_mon tree and, under the V2 flag from SystemServices, add 0.02
 * when the external-signal attribute is true. Solar energy and photovoltaic systems share a
 * private helper that returns a constant. That constant is 1.00 when the V2 flag is off; otherwise
 * it is 1.05, 1.00 or 0.95 depending on two boolean attributes.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.SystemServices;

public class Formulaf_control {

	public static ASTNode getTree(ET_SubSystemWithMeters system) {
		ASTNode monitoringFactor = FormulaF_mon.getTree(system);
		if (SystemServices.isMonitoringControlFactorV2()) {
			// Boolean.TRUE.equals treats a missing attribute as false, so fexts is 0 or 1 and the
			// result is either f_mon or f_mon + 0.02.
			final boolean deviceExternalSignalAdjust = Boolean.TRUE.equals(system
					.getAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, Boolean.class));
			final double fexts = deviceExternalSignalAdjust ? 1d : 0d;
			return new ASTSum(monitoringFactor, new ASTMul(0.02d, new ASTNumber(fexts)));
		} else {
			return monitoringFactor;
		}
	}

	/**
	 * Monitoring and control factor
	 */
	public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {
		return getFControlForPVSystemOrSolarEnergySystem((AbstractSystem) solarEnergySystem);
	}

	public static ASTNode getTree(PhotovoltaicSystem pvSystem) {
		return getFControlForPVSystemOrSolarEnergySystem((AbstractSystem) pvSystem);
	}

	/**
	 * A null system throws IllegalArgumentException before the flag is checked, whichever version
	 * is active.
	 */
	private static ASTNode getFControlForPVSystemOrSolarEnergySystem(final AbstractSystem system) {
		if (system == null) {
			throw new IllegalArgumentException("System is null for f_mon calculation");
		}

		if (SystemServices.isMonitoringControlFactorV2()) {
			// Unlike the sub-system path, these reads unbox directly, so a null attribute value
			// would throw.
			final boolean measurementElectricProductionConformAnnexXII = system
					.getAttribute(ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, Boolean.class);
			final boolean installationTunableFromExternalSignal = system
					.getAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, Boolean.class);

			// Without Annex XII conformity the result is 0.95, whatever the external-signal
			// setting.
			if (measurementElectricProductionConformAnnexXII && installationTunableFromExternalSignal) {
				return new ASTNumber(1.05d);
			} else if (measurementElectricProductionConformAnnexXII && !installationTunableFromExternalSignal) {
				return new ASTNumber(1.00d);
			} else {
				return new ASTNumber(0.95d);
			}
		} else {
			return new ASTNumber(1.00d);
		}
	}

}
