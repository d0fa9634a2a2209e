/*
 * Builds a report object for a model element, picking the report class from the element's runtime
 * type. Callers get the one shared factory through getInstance and pass an element to getReport.
 * getReport runs a single ordered chain of instanceof tests and builds the report for the first
 * type that matches. The factory keeps no state besides its own instance, so calls are independent
 * and each non-null match produces a new report. An element that matches no listed type gets a
 * NullReport, while a null element, or an unshared system container of none of the four
 * installation types, yields null.
 */
package com.quasara.peb.model.report;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.abstractelement.BuildingReport;
import com.quasara.peb.model.report.abstractelement.EcsDistributorReport;
import com.quasara.peb.model.report.abstractelement.EnergeticSectorReport;
import com.quasara.peb.model.report.abstractelement.ExigenceElementReport;
import com.quasara.peb.model.report.abstractelement.FunctionalPartReport;
import com.quasara.peb.model.report.abstractelement.FunctionalZoneReport;
import com.quasara.peb.model.report.abstractelement.HeatingReport;
import com.quasara.peb.model.report.abstractelement.HumidificationReport;
import com.quasara.peb.model.report.abstractelement.HumidificationsReport;
import com.quasara.peb.model.report.abstractelement.InstallationCoolingReport;
import com.quasara.peb.model.report.abstractelement.InstallationECSReport;
import com.quasara.peb.model.report.abstractelement.InstallationECSsReport;
import com.quasara.peb.model.report.abstractelement.InstallationTechnicCoolingReport;
import com.quasara.peb.model.report.abstractelement.InstallationTechnicECSReport;
import com.quasara.peb.model.report.abstractelement.InstallationTechnicHeatingReport;
import com.quasara.peb.model.report.abstractelement.InstallationTechnicLightingReport;
import com.quasara.peb.model.report.abstractelement.InstallationTechnicVentilationReport;
import com.quasara.peb.model.report.abstractelement.InstallationsHygienicVentilationReport;
import com.quasara.peb.model.report.abstractelement.InstallationsLightingReport;
import com.quasara.peb.model.report.abstractelement.InstallationsTechnicReport;
import com.quasara.peb.model.report.abstractelement.NullReport;
import com.quasara.peb.model.report.abstractelement.ParoiReport;
import com.quasara.peb.model.report.abstractelement.ParoisHandlerReport;
import com.quasara.peb.model.report.abstractelement.PhotovoltaicReport;
import com.quasara.peb.model.report.abstractelement.ProjectReport;
import com.quasara.peb.model.report.abstractelement.ProtectedVolumesReport;
import com.quasara.peb.model.report.abstractelement.SolarEnergySystemReport;
import com.quasara.peb.model.report.abstractelement.SpaceReport;
import com.quasara.peb.model.report.abstractelement.SpacesReport;
import com.quasara.peb.model.report.abstractelement.ThermalCapacityReport;
import com.quasara.peb.model.report.abstractelement.UnProtectedVolumesReport;
import com.quasara.peb.model.report.abstractelement.VentilationSystemReport;
import com.quasara.peb.model.report.abstractelement.VentilationZoneReport;
import com.quasara.peb.model.report.abstractelement.VolumeKReport;

/**
 * Eagerly created singleton: the instance is made when the class initializes, so getInstance needs
 * no locking and returns the same object on every call.
 */
public class ReportFactory {

	private static ReportFactory instance = new ReportFactory();

	/**
	 * Private, so the static field holds the only instance; there are no fields to set up, so the
	 * body is empty.
	 */
	private ReportFactory() {

	}

	public static ReportFactory getInstance() {
		return instance;
	}

	/**
	 * Returns a new report bound to the given element, or null. The chain is tested from top to
	 * bottom and stops at the first match, so an element that passes two tests, such as a subclass
	 * of two listed types, is reported by the earlier branch. Moving a branch therefore changes
	 * which report such elements get. Each branch casts to the tested type and hands the element
	 * to that report's constructor.
	 */
	public AbstractElementReport getReport(AbstractElement abstractElement) {
		// Starts as null so that paths which assign nothing, such as an unmatched case inside the
		// system container block, return null.
		AbstractElementReport report = null;
		if (abstractElement == null) {
			// A null element gets neither a report nor a NullReport, so callers must check the
			// result.
			report = null;
		} else if (abstractElement instanceof VolumeK) {
			// VolumeK is tested first, so it takes priority over any later test the same element
			// would also pass.
			report = new VolumeKReport((VolumeK) abstractElement);
		} else if (abstractElement instanceof FunctionalZone) {
			report = new FunctionalZoneReport((FunctionalZone) abstractElement);
		} else if (abstractElement instanceof EnergeticSector) {
			report = new EnergeticSectorReport(
					((EnergeticSector) abstractElement));
		} else if (abstractElement instanceof FunctionalPart) {
			report = new FunctionalPartReport(((FunctionalPart) abstractElement));
		} else if (abstractElement instanceof Paroi) {
			report = new ParoiReport((Paroi) abstractElement);
		} else if (abstractElement instanceof Space) {
			report = new SpaceReport((Space) abstractElement);
		} else if (abstractElement instanceof SpacesHandler) {
			report = new SpacesReport((SpacesHandler) abstractElement);
		} else if (abstractElement instanceof ISystemContainer
				&& !((AbstractReplicableElement) abstractElement).isShared()) {
			// Reached only by ISystemContainer elements whose isShared() is false; isShared is
			// read after casting the element to AbstractReplicableElement. A shared container
			// skips this block and continues down the chain, where it may match a later type or
			// end in NullReport. An unshared container that is none of the four installation types
			// below leaves report null and never reaches the NullReport fallback.
			if (abstractElement instanceof InstallationHeating) {
				report = new HeatingReport((InstallationHeating) abstractElement);
			} else if (abstractElement instanceof HumidificationSystem) {
				report = new HumidificationReport(
						(HumidificationSystem) abstractElement);
			} else if (abstractElement instanceof InstallationCooling) {
				report = new InstallationCoolingReport(
						(InstallationCooling) abstractElement);
			} else if (abstractElement instanceof InstallationECS) {
				report = new InstallationECSReport((InstallationECS) abstractElement);
			}
		} else if (abstractElement instanceof InstallationsECS) {
			// The plural InstallationsECS gets its own report class, apart from the single
			// InstallationECS handled in the unshared container block.
			report = new InstallationECSsReport((InstallationsECS) abstractElement);
		} else if (abstractElement instanceof VentilationSystem) {
			report = new VentilationSystemReport((VentilationSystem) abstractElement);
		} else if (abstractElement instanceof PhotovoltaicSystem) {
			report = new PhotovoltaicReport((PhotovoltaicSystem) abstractElement);
		} else if (abstractElement instanceof VentilationZone) {
			report = new VentilationZoneReport((VentilationZone) abstractElement);
		} else if (abstractElement instanceof SolarEnergySystem) {
			report = new SolarEnergySystemReport(
					(SolarEnergySystem) abstractElement);
		} else if (abstractElement instanceof ParoisHandler) {
			// A ParoisHandler gets a handler-level report, apart from the per-wall ParoiReport
			// built for a Paroi earlier in the chain.
			report = new ParoisHandlerReport((ParoisHandler) abstractElement);
		} else if (abstractElement instanceof InstallationTechnicHeating) {
			// The five technic installation types each map directly onto the report class of the
			// same name with a Report suffix, and no sharing check applies to them.
			report = new InstallationTechnicHeatingReport(
					(InstallationTechnicHeating) abstractElement);
		} else if (abstractElement instanceof InstallationTechnicLighting) {
			report = new InstallationTechnicLightingReport(
					(InstallationTechnicLighting) abstractElement);
		} else if (abstractElement instanceof InstallationTechnicECS) {
			report = new InstallationTechnicECSReport(
					(InstallationTechnicECS) abstractElement);
		} else if (abstractElement instanceof InstallationTechnicCooling) {
			report = new InstallationTechnicCoolingReport(
					(InstallationTechnicCooling) abstractElement);
		} else if (abstractElement instanceof InstallationTechnicVentilation) {
			report = new InstallationTechnicVentilationReport(
					(InstallationTechnicVentilation) abstractElement);
		} else if (abstractElement instanceof Project) {
			// Project and Building are tested late, so a project or building that also passes an
			// earlier test gets that earlier report instead.
			report = new ProjectReport((Project) abstractElement);
		} else if (abstractElement instanceof Building) {
			report = new BuildingReport((Building) abstractElement);
		} else if (abstractElement instanceof ProtectedVolume) {
			// ProtectedVolume maps to ProtectedVolumesReport, and UnProtectedVolume below maps to
			// UnProtectedVolumesReport in the same way.
			report = new ProtectedVolumesReport(
					(ProtectedVolume) abstractElement);
		} else if (abstractElement instanceof InstallationsLighting) {
			report = new InstallationsLightingReport(
					(InstallationsLighting) abstractElement);
		} else if (abstractElement instanceof HumidificationsSystem) {
			report = new HumidificationsReport(
					(HumidificationsSystem) abstractElement);
		} else if (abstractElement instanceof InstallationsHygienicVentilation) {
			report = new InstallationsHygienicVentilationReport(
					(InstallationsHygienicVentilation) abstractElement);
		} else if (abstractElement instanceof ThermalCapacity) {
			report = new ThermalCapacityReport(
					(ThermalCapacity) abstractElement);
		} else if (abstractElement instanceof FunctionalZoneThermalCapacity) {
			// ThermalCapacity is tested first, so an element that passes both tests gets
			// ThermalCapacityReport rather than this one.
			report = new FunctionalZoneThermalCapacityReport(
					(FunctionalZoneThermalCapacity) abstractElement);
		} else if (abstractElement instanceof UnProtectedVolume) {
			report = new UnProtectedVolumesReport(
					(UnProtectedVolume) abstractElement);
		} else if (abstractElement instanceof ExigenceElement) {
			report = new ExigenceElementReport(
					(ExigenceElement) abstractElement);
		} else if (abstractElement instanceof InstallationsTechnic) {
			report = new InstallationsTechnicReport(
					(InstallationsTechnic) abstractElement);
		} else if (abstractElement instanceof EcsProjectSystem) {
			// a project system is reported through its primary distributor
			EcsProjectSystem s = (EcsProjectSystem) abstractElement;
			// The primary distributor is cast to EcsDistributor, so the report describes that
			// distributor, with the same report class the plain EcsDistributor branch below
			// produces.
			report = new EcsDistributorReport(
					(EcsDistributor) s.getPrimaryDistributor());
		} else if (abstractElement instanceof EcsDistributor) {
			// A distributor passed in directly gets the same report class as one reached through a
			// project system.
			report = new EcsDistributorReport(
					(EcsDistributor) abstractElement);
		} else {
			// Fallback for any non-null element with no listed type, so the caller gets a report
			// object rather than null; NullReport still receives the element.
			report = new NullReport(abstractElement);
		}
		// Only a null input, or an unshared system container that is none of the four installation
		// types, reaches this line with report still null.
		return report;
	}

}
