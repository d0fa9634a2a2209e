package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * That class will statically create (and remove if needed) all
 * system of a enveloppe (or a zone of the enveloppe)
 * 
 *
 */
public class SystemFactory {

	/**
	 * Types used by the generation rules below.
	 */
	private static Logger log = LogManager.getLogger(SystemFactory.class);

	/**
	 * Set systems for all enveloppe of the building
	 * 
	 * @param b
	 * @param undoAble true for user-interface call, false for serialization
	 */
	public static void generateSystemsForBuilding(Building b, boolean undoAble) {
		// Each undoable call is grouped as one transaction; serialization calls run with no
		// transaction at all.
		if (undoAble) {
			ActionsFacade.instance().startTransaction("setSystemBuilding");
		}

		// The commit sits in finally, so a started transaction is closed even when generating
		// systems for one envelope throws.
		try {
			for (ProtectedVolume enveloppe : AbstractElementUtil.getAllElement(b, ProtectedVolume.class)) {
				generateSystemsForEnveloppe(enveloppe, undoAble);
			}
		} finally {
			if (undoAble) {
				ActionsFacade.instance().commitTransaction();
			}
		}
	}

	/**
	 * Set systems for the enveloppe and it's zones
	 * 
	 * @param envelope
	 * @param undoAble true for user-interface call, false for serialization
	 */
	public static void generateSystemsForEnveloppe(final AbstractEnvelope envelope, final boolean undoAble) {
		if (undoAble) {
			ActionsFacade.instance().startTransaction("setSystemEnveloppe");
		}

		try {
			// Refreshed before any attribute is read or any system is added or removed in this
			// envelope.
			EditorContextHandler.refreshContext();
			// For VL envelopes, the stored permit-request period is realigned with the period
			// derived from the project start date before any system of this envelope is generated.
			if (envelope.isVL()) {
				final ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();
				final IElementAttributes actualPeriod = projectInformation.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL, IElementAttributes.class);
				final IElementAttributes expectedPeriod = PermisRequestDateUtil.getPeriode(projectInformation.getStartProjectDateVL());

				// Compared by identity, so a write happens only when the stored period differs
				// from the derived one.
				if (actualPeriod != expectedPeriod) {
					projectInformation.setAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL, expectedPeriod);
				}
			}

			// Each kind of sub-element goes through its own overload, in this order: functional
			// parts, energetic sectors, ventilation zones, functional zones.
			for (FunctionalPart fp : AbstractElementUtil.getAllElement(envelope, FunctionalPart.class)) {
				generateSystems(fp, undoAble);
			}

			for (EnergeticSector es : AbstractElementUtil.getAllElement(envelope, EnergeticSector.class)) {
				generateSystems(es, undoAble);
			}

			for (VentilationZone vz : AbstractElementUtil.getAllElement(envelope, VentilationZone.class)) {
				generateSystems(vz, undoAble);
			}

			for (FunctionalZone fz : AbstractElementUtil.getAllElement(envelope, FunctionalZone.class)) {
				generateSystems(fz, undoAble);
			}
		} finally {
			if (undoAble) {
				ActionsFacade.instance().commitTransaction();
			}
		}
	}

	/**
	 * Add the good systems to the functional part.<br/>
	 * <br/>
	 * Functional part can have at most these system
	 * <ul>
	 * <li>InstallationsLighting</li>
	 * <li>InstallationsHygienicVentilation</li>
	 * </ul>
	 * 
	 * InstallationsLighting never exists for residential functionnal parts.<br/>
	 * Otherwise, it always exists.<br/>
	 * <br/>
	 * InstallationsHygienicVentilation should exists if functional part ventilation exigence
	 * is applicable, or for residential zones (or non residential zones with public organisation) after 2023.
	 * 
	 * @param fp the functional part to use
	 */
	private static void generateSystems(FunctionalPart fp, boolean undoAble) {
		if (fp.isResidential()) {
			setSystem(fp, InstallationsLighting.class, false, undoAble);
		} else {
			setSystem(fp, InstallationsLighting.class, true, undoAble);
		}

		// Either an applicable ventilation exigence on the part or the zone-level condition is
		// enough to keep hygienic ventilation; otherwise it is removed.
		boolean isInstallationHygienicPartOfSystems = fp.isExigenceApplicable(Exigence.VENTILATION) || fp.getFunctionalZone().isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023();
		setSystem(fp, InstallationsHygienicVentilation.class, isInstallationHygienicPartOfSystems, undoAble);
	}

	/**
	 * Add the good systems to the futher service.<br/>
	 * <br/>
	 * EnergeticZone can have at most these 4 systems
	 * <ul>
	 * <li>InstallationCooling</li>
	 * <li>InstallationHeating</li>
	 * <li>Humidifictaion</li>
	 * <li>Dehumidification</li>
	 * </ul>
	 * Service of the energetic zone holds the system InstallationCooling and/or
	 * InstallationHeating system.<br/>
	 * For a short StructureViewMode, all these systems are removed.
	 * 
	 * @param es the energetic sector to use
	 */
	private static void generateSystems(EnergeticSector es, boolean undoAble) {

		final StructureViewMode structureViewMode = es.getStructureViewMode();
		// Only long mode can add systems here; short mode removes all four kinds.
		if ( structureViewMode.isLong() ) {
			if ( es.getService().containsOnlyTechnicalSpaces() ) {
				// Sector of technical spaces => no heating + no humidification + no cooling
				setSystem(es, InstallationHeating.class, false, undoAble);
				setSystem(es, HumidificationSystem.class, false, undoAble);
				setSystem(es, HumidificationsSystem.class, false, undoAble);
				setSystem(es, InstallationCooling.class, false, undoAble);
			} else if (es.getService().containsOnlyTechnicalSpacesOrSaunas()) {
				// Sector of technical spaces or saunas => heating but no cooling
				setSystem(es, InstallationCooling.class, false, undoAble);
				setSystem(es, InstallationHeating.class, true, undoAble);
			} else {
				setSystem(es, InstallationHeating.class, true, undoAble);
				// For non-residential sectors, cooling and humidification are left as they are:
				// never added here, never removed.
				if (es.isResidential()) {
					// residence has no humidification nor cooling
					setSystem(es, HumidificationSystem.class, false, undoAble);
					setSystem(es, HumidificationsSystem.class, false, undoAble);
					setSystem(es, InstallationCooling.class, false, undoAble);
				}
			}
		} else {
			// for short structure view, nothing
			setSystem(es, InstallationCooling.class, false, undoAble);
			setSystem(es, InstallationHeating.class, false, undoAble);
			setSystem(es, HumidificationSystem.class, false, undoAble);
			setSystem(es, HumidificationsSystem.class, false, undoAble);
		}
	}

	/**
	 * Add the good systems to the futher service.<br/>
	 * <br/>
	 * VentilationZone can have at most the VentilationSystem.<br/>
	 * 
	 * 
	 * @param vz the ventilation zone to use
	 */
	private static void generateSystems(VentilationZone vz, boolean undoAble) {
		VENTILATION exigence_ventilation = (VENTILATION) vz.getFunctionalZone().getExigence(Exigence.VENTILATION);
		// && binds tighter than ||, so long mode alone keeps the ventilation system. A missing
		// (null) exigence only matters in short mode, where it leads to removal.
		if (exigence_ventilation != null && exigence_ventilation.isApplicable() || vz.getStructureViewMode().isLong()) {
			setSystem(vz, VentilationSystem.class, true, undoAble);
		} else {
			setSystem(vz, VentilationSystem.class, false, undoAble);
		}
	}

	/**
	 * Add the goods systems to the functional zone.<br/>
	 * <br/>
	 * For a long structure view, residential functional zones and non residential
	 * functional zones in LONG_NON_RESIDENTIAL_2017 mode get InstallationECS and InstallationsECS;
	 * other zones get none of them.<br/>
	 * For a short structure view, ECS, photovoltaic and solar energy systems are removed.
	 * 
	 * @param fz the functional zone to use
	 */
	private static void generateSystems(FunctionalZone fz, boolean undoAble) {

		final StructureViewMode structureViewMode = fz.getStructureViewMode();
		// In long mode, photovoltaic and solar energy systems are never touched here.
		if ( structureViewMode.isLong() ) {
			if ( fz.isResidential() ) {
				setSystem(fz, InstallationECS.class, true, undoAble);
				setSystem(fz, InstallationsECS.class, true, undoAble);
			} else {
				// BÂTIMENTS TERTIAIRES
				if ( structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL_2017 ) {
					setSystem(fz, InstallationECS.class, true, undoAble);
					setSystem(fz, InstallationsECS.class, true, undoAble);
				} else {
					setSystem(fz, InstallationECS.class, false, undoAble);
					setSystem(fz, InstallationsECS.class, false, undoAble);
				}
			}
		} else {
			// for short structure view, not ecs
			setSystem(fz, InstallationECS.class, false, undoAble);
			setSystem(fz, InstallationsECS.class, false, undoAble);

			// for short structure view, no photovoltaic nor solar energy system
			setSystem(fz, PhotovoltaicSystem.class, false, undoAble);
			setSystem(fz, SolarEnergySystem.class, false, undoAble);
		}
	}

	/**
	 * Set a system to an enveloppe
	 * 
	 * @param envelope
	 * @param clazz
	 * @param set
	 */
	private static <T extends AbstractSystem> void setSystem(AbstractEnvelope envelope, Class<T> clazz, Boolean set, boolean undoAble) {
		// When this global flag is set, systems are neither added nor removed.
		if (GlobalValues.isDontDeleteSystems) {
			return;
		}
		final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
		if (!set) {
			// we remove all systems if it should not be set. Even only one
			// should be deleted.
			for (T sys : new ArrayList<T>(envelope.getSystems(clazz))) {
				systemServices.removeSystem(sys, undoAble);
			}
		} else {
			// A system is added only when none of that class exists. Several existing ones are all
			// kept, and a second one is never added.
			if (envelope.getSystems(clazz).isEmpty()) {
				systemServices.addSystem(envelope, clazz, undoAble);
			}
		}
	}
}
