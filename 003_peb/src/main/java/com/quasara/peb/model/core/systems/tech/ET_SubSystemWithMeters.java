/*
 * Abstract base for subsystems that list meters, say whether they need an electrical power
 * attribute and give a three-valued applicability, where null means undecided.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.services.ServiceOptions;

import java.util.List;

public abstract class ET_SubSystemWithMeters extends ET_SubSystem {

	public abstract List<ET_Meter> getMeters(ServiceOptions... serviceOptions);

	public abstract boolean needsElectricalPowerAttribute();

	public abstract Boolean isEtechApplicable();

}
