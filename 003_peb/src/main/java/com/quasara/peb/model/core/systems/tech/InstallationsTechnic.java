/*
 * Holds a building's list of technical installations and lets a caller switch each of the five
 * installation kinds (heating, ECS, cooling, ventilation, lighting) on or off as a flag. A kind
 * counts as "on" when an entry of that class, or a subclass of it, is in the list. Turning a flag
 * on creates an instance by reflection, and turning it off looks up the first matching entry and
 * removes it. Every toggle then sends a notification for the current project. doOperation forwards
 * operations to each installation after this element has handled them.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstallationsTechnic extends AbstractElement {

	private static final Logger log = LogManager.getLogger(InstallationsTechnic.class);

	/**
	 * Starts out non-null; only getInstallationsTech rebuilds it when it is null, and the other
	 * methods read the field directly.
	 */
	List<AbstractInstallationTechnic> installationsTech = new ArrayList<AbstractInstallationTechnic>();

	public List<AbstractInstallationTechnic> getInstallationsTech() {
		if (installationsTech == null) {
			installationsTech = new ArrayList<AbstractInstallationTechnic>();
		}
		return installationsTech;
	}

	/**
	 * Adds the entry only if no equal one is present already, so the result is false for a
	 * duplicate and true when the list changed.
	 */
	public boolean setInstallationTech(final AbstractInstallationTechnic instTech) {
		if (!installationsTech.contains(instTech)) {
			return installationsTech.add(instTech);
		}
		return false;
	}

	public boolean remove(final AbstractInstallationTechnic instTech) {
		return installationsTech.remove(instTech);
	}

	/**
	 * The class needs a no-argument constructor. If instantiation fails, the exception is logged
	 * and nothing is added. No check for an existing entry of the same class is made here, unlike
	 * in setInstallationTech.
	 */
	public <T extends AbstractInstallationTechnic> void addInstallationTech(final Class<T> clazz) {
		try {
			getInstallationsTech().add(clazz.newInstance());
		} catch (final Exception e) {
			log.error("Exception caught : " + e);
		}
	}

	/**
	 * Returns the first entry in list order whose class is clazz or a subclass of it, or null when
	 * none matches. The unchecked cast holds because of the isAssignableFrom test.
	 */
	public <T extends AbstractInstallationTechnic> T getInstallationTech(final Class<T> clazz) {
		for (final AbstractInstallationTechnic instTech : installationsTech) {
			if (clazz.isAssignableFrom(instTech.getClass())) {
				return (T) instTech;
			}
		}
		return null;
	}

	@Override
	public Object doOperation(final Operation operation, final Object... params) {
		// The parent's result is passed on unchanged to the installations and is also the value
		// this method returns.
		final Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, installationsTech);
		return ret;
	}

	// Heating

	public boolean isInstallationTechHeatingNode() {
		return getInstallationTech(InstallationTechnicHeating.class) != null;
	}

	public void setInstallationTechHeatingNode(final boolean installationTechHeatingNode) {
		if (installationTechHeatingNode) {
			addInstallationTech(InstallationTechnicHeating.class);
		} else {
			// If no heating entry exists this is null, and remove(null) leaves the list unchanged
			// unless it holds a null element.
			final InstallationTechnicHeating installationTechHeating = getInstallationTech(
					InstallationTechnicHeating.class);
			remove(installationTechHeating);
		}
		// The notification is sent whether or not the list actually changed, for example when
		// removing a kind that was absent.
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
	}

	// ECS

	public boolean isInstallationTechECSNode() {
		return getInstallationTech(InstallationTechnicECS.class) != null;
	}

	public void setInstallationTechECSNode(final boolean installationTechECSNode) {
		if (installationTechECSNode) {
			addInstallationTech(InstallationTechnicECS.class);
		} else {
			final InstallationTechnicECS installationTechnicECS = getInstallationTech(InstallationTechnicECS.class);
			remove(installationTechnicECS);
		}
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
	}

	// Cooling

	public boolean isInstallationTechCoolingNode() {
		return getInstallationTech(InstallationTechnicCooling.class) != null;
	}

	public void setInstallationTechCoolingNode(final boolean installationTechCooling) {
		if (installationTechCooling) {
			addInstallationTech(InstallationTechnicCooling.class);
		} else {
			final InstallationTechnicCooling installationTechnicCooling = getInstallationTech(
					InstallationTechnicCooling.class);
			remove(installationTechnicCooling);
		}
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
	}

	// Ventilation

	public boolean isInstallationTechVentilationNode() {
		return getInstallationTech(InstallationTechnicVentilation.class) != null;
	}

	public void setInstallationTechVentilationNode(final boolean installationTechVentilation) {
		if (installationTechVentilation) {
			addInstallationTech(InstallationTechnicVentilation.class);
		} else {
			final InstallationTechnicVentilation installationTechnicVentilation = getInstallationTech(
					InstallationTechnicVentilation.class);
			remove(installationTechnicVentilation);
		}
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
	}
	// Lighting

	public boolean isInstallationTechLightingNode() {
		return getInstallationTech(InstallationTechnicLighting.class) != null;
	}

	public void setInstallationTechLightingNode(final boolean installationTechLighting) {
		if (installationTechLighting) {
			addInstallationTech(InstallationTechnicLighting.class);
		} else {
			final InstallationTechnicLighting installationTechnicLighting = getInstallationTech(
					InstallationTechnicLighting.class);
			remove(installationTechnicLighting);
		}
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
	}
}
