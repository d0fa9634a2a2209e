/*
 * Holds an emission system's three radiator lists (standard, in-floor, in-wall) and decides which
 * of them take part in operations. getActiveRadiators reads the calculation type and
 * surface-heating attributes and returns a copy of at most one list. doOperation sends mandatory
 * operations to all three lists and any other operation only to that active selection. The lists
 * are created lazily by their getters, which the add and remove methods go through. Under the 2017
 * systems version, getDisplayElement shows the element under the mixed production system reached
 * through the heating installation.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Emission system
 */
public abstract class EmissionSystem extends AbstractSystem {

	private static final Logger log = LogManager.getLogger(EmissionSystem.class);

	/**
	 * Plain association, not read by getDisplayElement, which finds the installation through
	 * getOneContextHolder instead.
	 */
	private InstallationHeating installationHeating;

	/**
	 * Null until the matching getter first runs, so other code should reach the lists through the
	 * getters.
	 */
	private List<RadiatorStandard> radiators;
	private List<RadiatorInFloor> radiatorsInFloor;
	private List<RadiatorInWall> radiatorsInWall;

	protected EmissionSystem() {}

	public InstallationHeating getInstallationHeating() {
		return installationHeating;
	}

	public void setInstallationHeating(InstallationHeating installationHeating) {
		this.installationHeating = installationHeating;
	}


	public List<RadiatorStandard> getRadiatorStandards() {
		if (radiators == null) radiators = new ArrayList<>();
		return radiators;
	}

	public void addRadiatorStandard(RadiatorStandard radiator) {
		getRadiatorStandards().add(radiator);
	}

	/**
	 * The three remove overloads are chosen by the compile-time type of the argument, so each
	 * removes from its own list only.
	 */
	public void remove(RadiatorStandard radiator) {
		getRadiatorStandards().remove(radiator);
	}

		public List<RadiatorInFloor> getRadiatorInFloors() {
			if (radiatorsInFloor == null) radiatorsInFloor = new ArrayList<>();
			return radiatorsInFloor;
		}

		public void addRadiatorInFloor(RadiatorInFloor radiator) {
			getRadiatorInFloors().add(radiator);
		}

		public void remove(RadiatorInFloor radiator) {
			getRadiatorInFloors().remove(radiator);
		}

		public List<RadiatorInWall> getRadiatorInWalls() {
			if (radiatorsInWall == null) radiatorsInWall = new ArrayList<>();
			return radiatorsInWall;
		}

		public void addRadiatorInWall(RadiatorInWall radiator) {
			getRadiatorInWalls().add(radiator);
		}

		public void remove(RadiatorInWall radiator) {
			getRadiatorInWalls().remove(radiator);
		}

		/**
		 * A new list is built on each call, so changing it leaves the stored lists untouched.
		 * Example: DETAILED_CALCUL with SURFACE and WALL yields the in-wall radiators. Any other
		 * calculation type, or an unmatched or unset subtype, yields an empty list.
		 */
		public List<Radiator> getActiveRadiators() {
			List<Radiator> activeRadiators = new ArrayList<>();
			ElementAttributes emissionSystemCalculationType = getAttributesHolder().getAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
			if (emissionSystemCalculationType == ElementAttributes.DETAILED_CALCUL) {
				ElementAttributes emissionSystemType = getAttributesHolder().getAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
				if (emissionSystemType == ElementAttributes.GENERATOR_SURFACE_HEATING_RADIATOR) {
					activeRadiators.addAll(getRadiatorStandards());
				} else if (emissionSystemType == ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE) {
					ElementAttributes radiatorType = getAttributesHolder().getAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE_TYPE, ElementAttributes.class);
					if (radiatorType == ElementAttributes.GENERATOR_SURFACE_HEATING_FLOOR) {
						activeRadiators.addAll(getRadiatorInFloors());
					} else if (radiatorType == ElementAttributes.GENERATOR_SURFACE_HEATING_WALL) {
						activeRadiators.addAll(getRadiatorInWalls());
					}
				}
			}
			return activeRadiators;
		}

	/**
	 * Do an operation on the radiators: all of them for mandatory operations, only the active ones otherwise
	 */
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The system runs the operation on itself first, and that result object is handed to every
		// radiator call and returned.
		Object ret = super.doOperation(operation, params);
		// Mandatory operations reach every radiator, including those whose type the attributes do
		// not currently select.
		if (isOperationMandatory(operation)) {
			doOperationOnCollection(operation, ret, getRadiatorStandards());
			doOperationOnCollection(operation, ret, getRadiatorInFloors());
			doOperationOnCollection(operation, ret, getRadiatorInWalls());
		}
		else doOperationOnCollection(operation, ret, getActiveRadiators());
		return ret;
	}

	/*
	GESTION MAJ 2017
	 */

	@Override
	public IContextHolder getDisplayElement() {
		if(VersionDependantValues.getInstance().isSystems2017()) {
			// The local variable hides the field and comes from the context holders.
			InstallationHeating installationHeating = getOneContextHolder(InstallationHeating.class);
			if(installationHeating != null) {
				ColdProductionSystem coldProductionSystem = installationHeating.getOneContextHolder(ColdProductionSystem.class);
				if(coldProductionSystem != null) {
					return coldProductionSystem.getMixedProductionSystem();
				}
			}
		}
		// Used when the 2017 version is off, or when no heating installation or cold production
		// system is found.
		return super.getDisplayElement();
	}
}
