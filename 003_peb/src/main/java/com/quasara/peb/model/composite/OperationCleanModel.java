/*
 * Temporarily detaches, from each solar energy system, the installations, energetic sectors and
 * humidification systems that are not present in the project, and later puts them back. cleanModel
 * runs the operation in clean mode from topModel and records every removed link in four maps keyed
 * by solar system. restoreModel switches to restore mode, runs the operation again and re-adds the
 * recorded links. The maps are the only record of what was removed, so both calls must use the
 * same instance, and each run is wrapped in editor context refreshes.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class OperationCleanModel extends OperationUnique {

	/**
	 * Selects the branch executeOnce takes; it is set by cleanModel and restoreModel, or directly
	 * through setRestoreModel.
	 */
	boolean restoreModel = false;

	/**
	 * These maps are filled only while cleaning and read while restoring; this class never clears
	 * them, so a second cleanModel on the same instance appends to the existing lists.
	 */
	private final Map<SolarEnergySystem, List<InstallationECS>> solarEcsMap;
	private final Map<SolarEnergySystem, List<InstallationHeating>> solarHeatingMap;
	private final Map<SolarEnergySystem, List<EnergeticSector>> solarESMap;
	private final Map<SolarEnergySystem, List<HumidificationSystem>> solarHumidMap;
	/**
	 * Root from which both passes start; setTopModel lets the instance run on another tree.
	 */
	IContextHolder topModel;
	
	public OperationCleanModel(IContextHolder topModel) {
		this.topModel = topModel;
		solarEcsMap = new Hashtable<>();
		solarHeatingMap = new Hashtable<>();
		solarESMap = new Hashtable<>();
		solarHumidMap = new Hashtable<>();
	}

	public void setTopModel(IContextHolder topModel) {
		this.topModel = topModel;
	}



	/**
	 * Clean or restore the element depending on the current mode
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (!restoreModel) {
			clean(element, params);
		} else {
			restore(element, params);
		}
		return null;
	}

	public void setRestoreModel(boolean restoreModel) {
		this.restoreModel = restoreModel;
	}

	/**
	 * Clean model
	 * @param element
	 * @param params
	 */
	private void clean(IContextHolder element, Object... params) {
		if (element instanceof SolarEnergySystem solar) {
			// Both presence lists come from the project held by EnergyStructureModel, not from
			// topModel, and are rebuilt for each solar system met.
			List<FunctionalZone> fzs = AbstractElementUtil.getAllElement(
					EnergyStructureModel.getInstance().getProject(), FunctionalZone.class);

			List<EnergeticSector> ess = AbstractElementUtil.getAllElement(
					EnergyStructureModel.getInstance().getProject(), EnergeticSector.class);

			// Heating installations are checked only on a shared solar system; an unshared
			// installation whose sector is absent from the project is recorded, then removed.
			if (solar.isShared()) {
				// Each loop runs over a copy because solar.remove changes the live list.
				for (InstallationHeating installationHeating : new ArrayList<>(solar.getInstallationHeatings())) {
					if (!installationHeating.isShared() && !ess.contains(installationHeating.getEnergeticSector())) {
						addRecordList(solarHeatingMap, solar, installationHeating);
						solar.remove(installationHeating);
					}
				}
			}
			for (InstallationECS ecs : new ArrayList<>(solar.getInstallationECSs())) {
				// An ECS installation goes when its zone is absent and either the solar system is
				// unshared, or the solar system is shared and the installation is not. For
				// example, a shared solar system keeps a shared ECS installation even if its zone
				// is gone.
				if ( (solar.isShared() && !ecs.isShared() && !fzs.contains(ecs.getFunctionalZone()))
						|| (!solar.isShared() && !fzs.contains(ecs.getFunctionalZone()))) {
					addRecordList(solarEcsMap, solar, ecs);
					solar.remove(ecs);
				}
			}
			// Energetic sectors are removed whenever they are absent from the project, whatever
			// the sharing flags.
			for (EnergeticSector es : new ArrayList<>(solar.getEnergeticSectors())) {
				if (!ess.contains(es)) {
					addRecordList(solarESMap, solar, es);
					solar.remove(es);
				}
			}
			for (HumidificationSystem humid : new ArrayList<>(solar.getHumidificationSystems())) {
				// The humidification system follows the same rule as ECS, but it tests its
				// envelope, cast to EnergeticSector, against the project's sectors.
				if (solar.isShared() && !humid.isShared() && !ess.contains((EnergeticSector)humid.getEnvelope())
						|| (!solar.isShared() && !ess.contains((EnergeticSector)humid.getEnvelope()))) {
					addRecordList(solarHumidMap, solar, humid);
					solar.remove(humid);
				}
			}
		}
	}

	/**
	 * Restore model
	 * @param element
	 * @param params
	 */
	private void restore(IContextHolder element, Object... params) {
		if (element instanceof SolarEnergySystem solar) {
			// Recorded links are re-added through the add methods in the order ECS, heating,
			// sectors, humidification; a solar system with no record is left unchanged.
			if (solarEcsMap.containsKey(solar)) {
				for (InstallationECS ecs : solarEcsMap.get(solar)) {
					solar.addInstallationECS(ecs);
				}
			}

			if (solarHeatingMap.containsKey(solar)) {
				for (InstallationHeating installationHeating : solarHeatingMap.get(solar)) {
					solar.addInstallationHeating(installationHeating);
				}
			}

			if (solarESMap.containsKey(solar)) {
				for (EnergeticSector es : solarESMap.get(solar)) {
					solar.addEnergeticSector(es);
				}
			}

			if (solarHumidMap.containsKey(solar)) {
				for (HumidificationSystem humid : solarHumidMap.get(solar)) {
					solar.addHumidificationSystem(humid);
				}
			}
		}
	}

	/**
	 * Call method to clean model
	 */
	public void cleanModel() {
		EditorContextHandler.refreshContext();
		// The mode is reset explicitly, so cleanModel still cleans after a restore on the same
		// instance.
		restoreModel = false;
		topModel.doOperation(this);
		EditorContextHandler.refreshContext();
	}

	/**
	 * Call method to restore model
	 */
	public void restoreModel() {
		EditorContextHandler.refreshContext();
		// The inherited alreadyProcessed record is emptied before the restore pass; cleanModel
		// does not do this.
		alreadyProcessed.clear();
		restoreModel = true;
		topModel.doOperation(this);
		EditorContextHandler.refreshContext();
	}
	
	/**
	 * Appends the record to the list for the key and creates that list on first use. For example,
	 * after two removals from solar system S, map.get(S) holds both links in removal order.
	 */
	private <S, T> void addRecordList(Map<S, List<T>> map, S key, T record) {
		List<T> list = map.get(key);
		if (list == null) {
			list = new ArrayList<>();
		}
		list.add(record);
		map.put(key, list);
	}
	
}
