/*
 * Keeps a project's model consistent with the regulation period chosen for it, by reacting to
 * writes of project-information attributes. beforeSet runs while the old permit-request period is
 * still stored. Its helpers compare the no-argument version query, which gives the period in
 * force, with the same query given the incoming value, and they migrate data only when a boundary
 * is crossed in either direction. afterSet runs once the new value is stored: it empties the
 * DataManager and VersionDependantValues caches, then normalises zones, systems, walls and
 * administrative data against the period now in force. Both paths share state only through
 * singletons such as DataManager, VersionDependantValues, ExigenceEngine and
 * RequestDisplayHandler, and both end by requesting a deferred display unless the attribute is one
 * of two excluded ones.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationCleanVentilation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.LightingRefData;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.GlassServices;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.services.systems.AddressServices;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiGroupUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;

/**
 * Hook bound to ProjectInformation elements that intercepts attribute reads and both sides of a
 * write; getAttribute and afterSet fall back on the base Hook, while beforeSet never calls it.
 */
public class ProjectInformationHook extends Hook<ProjectInformation> {

	/**
	 * Post-write reactions. A single-date attribute is reduced to a stored period, and a period
	 * change for RW, RBC or VL triggers the long normalisation pass. The VL project type and the
	 * regularisation question recompute the VL period. After the switch the base hook runs and a
	 * display refresh is requested; for RW period changes, data observers are notified last.
	 */
	@Override
	public void afterSet(ProjectInformation element, IElementAttributes iattr,
			Object value, Source source) {
		
		// Only the RW period case raises this flag; it delays notifyDataObservers until after
		// super.afterSet and the display request at the end of the method.
		boolean needToRefreshDatamanager = false;
		
		switch (iattr.getElementAttributes()) {
		// The date is reduced to a period with getPeriode and compared by reference with the
		// stored RW period. Only a different period is stored and the DataManager emptied, so
		// choosing another date inside the same period changes nothing.
		case PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW:
			if (PermisRequestDateUtil.getPeriode((Date) value) != element
					.getAttributeValue(
							ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW,
							IElementAttributes.class)) {
				element.setAttribute(
						ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW,
						PermisRequestDateUtil.getPeriode((Date) value));
				DataManager.getInstance().cleanEverything();
			}
			break;	
		// Same conversion as the RW case, applied to the RBC date and period pair.
		case PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC:
			if (PermisRequestDateUtil.getPeriode((Date) value) != element
					.getAttributeValue(
							ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC,
							IElementAttributes.class)) {
				element.setAttribute(
						ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC,
						PermisRequestDateUtil.getPeriode((Date) value));
				DataManager.getInstance().cleanEverything();
			}
			break;			
		// There is no break here: the RW case only raises the notification flag and then falls
		// through into the handling shared with RBC and VL.
		case PROJECTINFO_PERMIS_REQUEST_DATE_RW:
			needToRefreshDatamanager = true;
		case PROJECTINFO_PERMIS_REQUEST_DATE_RBC:
		case PROJECTINFO_PERMIS_REQUEST_DATE_VL:

			// Both caches are emptied before any version query in this pass, so every query below
			// is evaluated afresh for the period just stored.
			DataManager.getInstance().cleanEverything();
			VersionDependantValues.getInstance().clearCache();

			// Fetched once and reused both by the mixed-production link cleanup and by the ET
			// cooling cleanup further down.
			SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
			
			// Reset default lighting power values on regulation change
			for (FunctionalPart fp : AbstractElementUtil.getAllElement(element.getProject(), FunctionalPart.class)) {
				// Only lighting installations in default-values mode are touched. Their specific
				// power is reset from LightingRefData for the functional part and the auxiliary
				// variable is set to 500; installations in any other installed-power mode keep
				// their figures.
				InstallationsLighting installationsLighting = fp.getInstallation(InstallationsLighting.class);
				if (installationsLighting != null
						&& installationsLighting.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES ) {
					installationsLighting.setAttributeValue(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING, LightingRefData.getDefaultValue(fp));
					installationsLighting.setAttributeValue(ElementAttributesExtend.AUXILIARY_VARIABLE, 500d);
				}
			}

			// Check ASB
			for (FunctionalZone fz : AbstractElementUtil.getAllElement(element.getProject(), FunctionalZone.class)) {
				// The test depends only on the project, not on fz. For a VL project before 2015,
				// every zone classed agricultural is reclassed ASB.
				if (element.isVL() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()) {
					// If before 2015, change agricultural to asb for VL fz projects
					if (fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, ElementAttributes.class) == ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL) {
						fz.setAttribute(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL);
					}
				}

				// Requirements are computed twice per zone. The first run comes before heater
				// generation and the removal of other paroi volumes; the second comes after, so
				// the final requirement reflects the volumes that remain.
				ExigenceEngine.getInstance().updateExigence(fz);
				// Generate heaters
				SystemFactory.generateSystemsForEnveloppe(fz, false);

				// Remove "Combles Perdus"
				FunctionalZoneServices functionalZoneServices = fz.getService();
				functionalZoneServices.cleanOtherParoiVolumes();

				// Reset exigeance (after removing "combles perdus")
				ExigenceEngine.getInstance().updateExigence(fz);
				
				// Reset ventilation airflows if questions about occupation & ventilation are not needed
				functionalZoneServices.updateAdditionalVentilationAttributes();
				
				// Remove external heat generator type before ET MC2022 regulation
				if (fz.isVL()) {
					// This sits inside the zone loop but scans the whole project, so before MC2022
					// the external-heat generator type is cleared on every ET heat production
					// system whenever a VL zone is visited.
					if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
						List<ET_HeatProductionSystem> heatProductionSystems = AbstractElementUtil.getAllElement(
								element.getProject(),
								ET_HeatProductionSystem.class);
						
						for (ET_HeatProductionSystem system: heatProductionSystems) {
							if (system.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) 
									== ElementAttributesExtend.ET_GENERATOR_TYPE_EXTERNAL_HEAT) {
								system.clearAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE);
							}
						}						
					}
				}
			}

			// Outside PEN2017, each heat or cold production system that no MixedProductionSystem
			// holds has its replicator link to mixed production cleaned by the system service.
			if (!VersionDependantValues.getInstance().isPEN2017()) {
				List<AbstractReplicableElement<MixedProductionSystem>> allReplicableSystemsOfMPS = new ArrayList<AbstractReplicableElement<MixedProductionSystem>>();
				allReplicableSystemsOfMPS.addAll(AbstractElementUtil.getAllElement(element.getProject(), HeatProductionSystem.class));
				allReplicableSystemsOfMPS.addAll(AbstractElementUtil.getAllElement(element.getProject(), ColdProductionSystem.class));
				for (AbstractReplicableElement<MixedProductionSystem> system : allReplicableSystemsOfMPS) {
					MixedProductionSystem mps = system.getOneContextHolder(MixedProductionSystem.class);
					if (mps == null) {
						systemServices.cleanReplicatorLinkToMixedProductionSystem(system);
					}
				}
			}
			
			// Reset default efficiency of heat production systems
			if (element.isVL() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
				// For VL from calculation version V2 on, every heat production system has its
				// default efficiency rewritten from its own reference data.
				for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllElement(element.getProject(), HeatProductionSystem.class)) {
					heatProductionSystem.getDefaultRendementRefData().setValue(heatProductionSystem);
				}
			}

			// Clear pellet fuel and pellet stove generators for older regulations
			if (!element.isRB() && VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1) ||
					element.isRB() && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) {
				// The condition above groups as (not RB and version at most V1) or (RB and RBC
				// before July 2017), since && binds tighter than ||. Pellet fuel and pellet-stove
				// generator types are cleared, and each clear is announced with notifyChildChanged
				// under ATTRIBUTE_DEPENDANCY.
				for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllElement(element.getProject(), HeatProductionSystem.class)) {
					if(heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != null &&
							heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) == ElementAttributes.FUEL_PELLETS){
						heatProductionSystem.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
						heatProductionSystem.notifyChildChanged(heatProductionSystem, ElementAttributes.GENERATOR_FUEL_TYPE, null, Source.ATTRIBUTE_DEPENDANCY);
					}
					if(heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null &&
					heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET){
						heatProductionSystem.clearAttributeValue(ElementAttributes.GENERATOR_TYPE);
						heatProductionSystem.notifyChildChanged(heatProductionSystem, ElementAttributes.GENERATOR_TYPE, null, Source.ATTRIBUTE_DEPENDANCY);
					}
					// This loop is nested inside the heat-system loop. The cold-system scan
					// therefore repeats once per heat production system and does not run in a
					// project without any heat production system.
					for (ColdProductionSystem coldProductionSystem : AbstractElementUtil.getAllElement(element.getProject(), ColdProductionSystem.class)) {
						if(coldProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != null &&
								coldProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) == ElementAttributes.FUEL_PELLETS){
							coldProductionSystem.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
							coldProductionSystem.notifyChildChanged(coldProductionSystem, ElementAttributes.GENERATOR_FUEL_TYPE, null, Source.ATTRIBUTE_DEPENDANCY);							
						}
					}
				}
			}

			// Change usage from douche de bain in non-habitable before HVR\HVN
			if (!VersionDependantValues.getInstance().isHVRHVN()) {
				// Before HVRHVN, the bath/shower non-human usage is cleared from every space, and
				// only spaces that are themselves RB get FZ_TYPE_NON_HUMAIN_SHOWER in its place.
				for (Space space: AbstractElementUtil.getAllElement(element.getProject(), Space.class)) {
					IElementAttributes spaceUsage = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
					if (spaceUsage == ElementAttributes.FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN) {
						space.clearAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
						if (space.isRB()) {
							space.setAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.FZ_TYPE_NON_HUMAIN_SHOWER);
						}
					}
				}
			} else if (element.isRB()) {
				// From HVRHVN on, an RB project turns the shower usage back into the bath/shower
				// one, so the two branches form a round trip.
				for (Space space : AbstractElementUtil.getAllElement(element.getProject(), Space.class)) {
					IElementAttributes spaceUsage = space.getAttributeValue(
							ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
					if (spaceUsage == ElementAttributes.FZ_TYPE_NON_HUMAIN_SHOWER) {
						space.clearAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
						space.setAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,
								ElementAttributes.FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN);
					}
				}
			}

			// True for RW or VL projects when neither the VL after-2014 query nor the RW from-2017
			// query holds; it enables the adjacent-uncultivated conversion below.
			boolean changeOnParoiAdjacentUncultivatedNeeded = false;
			if ((element.isRW() || element.isVL()) 
					&& !VersionDependantValues.getInstance().isRegulationVLAfter2014()
					&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()) {
				changeOnParoiAdjacentUncultivatedNeeded = true;
			}

			// Change "Espace adjacent hors unité PEB industriel" to "espace adjacent hors unité PEB"
			boolean changeOnParoiAdjacentIndustriel = false;
			// For RB the industrial adjacency is folded outside the window from 2015 to July 2017,
			// that is before 2015 or from July 2017 on.
			if (element.isRB()) {
				if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					changeOnParoiAdjacentIndustriel = true;
				}
				if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
					changeOnParoiAdjacentIndustriel = true;
				}
			}

			// One pass over all walls serves both conversions. Uncultivated underground becomes
			// ground, uncultivated overground becomes outside environment, and industrial adjacent
			// space becomes adjacent space of another PEB unit.
			if (changeOnParoiAdjacentIndustriel || changeOnParoiAdjacentUncultivatedNeeded) {
				for (Paroi paroi : AbstractElementUtil.getAllElement(element.getProject(), Paroi.class)) {
					if (changeOnParoiAdjacentUncultivatedNeeded) {
						if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND) {
							paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_SOL);
						} else if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND) {
							paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR);
						}
					}
					if (changeOnParoiAdjacentIndustriel) {
						if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) {
							paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
						}
					}
				}
			}

			// Set construction year from the work end date
			if (element.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
				// For RW from 2015, the construction year is taken as the last four characters of
				// the work end date's text form, so that text must end with the year. For example,
				// a text ending in "2016" stores "2016". Buildings without an end date are left as
				// they are.
				for (Building building : element.getBuildings()) {
					if (building.getWorkEndDateRW() != null) {
						String date = building.getWorkEndDateRW().toString();
						building.setAttributeValue(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT, date.substring(date.length() - 4));
					}
				}
			}

			// Merge or clear reasons of excluded buildings
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
				// From RBC 2019, the industry, agricultural-workshop and storage reasons are
				// merged into the combined reason, and funeral-centre reasons are cleared. Before
				// 2019, the combined reason is cleared instead.
				for (OutsidePEBEntity outsidePEBEntity: AbstractElementUtil.getAllElement(element.getProject(), OutsidePEBEntity.class)) {
					ElementAttributesExtend reason = outsidePEBEntity.getAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.class);
					if (reason == ElementAttributesExtend.OPEB_LOCAUX_INDUSTRIE_ARTISANAT ||
							reason == ElementAttributesExtend.OPEB_ATELIERS_LOCAUX_AGRICOLES ||
							reason == ElementAttributesExtend.OPEB_LOCAUX_DEPOT_ENTREPOSAGE)
						outsidePEBEntity.setAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT);
					if (reason == ElementAttributesExtend.OPEB_CENTRES_FUNERAIRES) {
						outsidePEBEntity.clearAttributeValue(ElementAttributesExtend.OPEB_REASON);
					}
				}				
			} else {
				for (OutsidePEBEntity outsidePEBEntity: AbstractElementUtil.getAllElement(element.getProject(), OutsidePEBEntity.class)) {
					ElementAttributesExtend reason = outsidePEBEntity.getAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.class);
					// The if has no braces, so only the clear depends on the test.
					if (reason == ElementAttributesExtend.OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT)
					outsidePEBEntity.clearAttributeValue(ElementAttributesExtend.OPEB_REASON);

				}				
			}
			
			// This branch is chosen by the version query alone, without checking that the project
			// is RB. Per building, each zone's K requirement is deleted and recomputed, and
			// ventilation systems are regenerated for the whole building. A single ventilation
			// cleanup then runs on the project after every building is done.
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
				for (Building building : element.getBuildings()) {
					for (FunctionalZone fz : building.getFunctionalZones()) {
						// Force new k value to be used
						fz.deleteAttributeValue(ElementAttributes.K_EXIGENCE);
						ExigenceEngine.getInstance().updateExigence(fz);
					}
					
					// Force generation of ventilation systems
					SystemFactory.generateSystemsForBuilding(building, true);
				}
				
				// Clean airflows
				element.getProject().doOperation(new OperationCleanVentilation());				
				
			} else if (element.isRB()){
				// From RBC 2015 on, the same work is done per zone instead: the K requirement is
				// reset, envelope systems are regenerated, ventilation is cleaned on the zone
				// itself and curtain-wall shading is reset.
				for (Building building : element.getBuildings()) {

					for (FunctionalZone fz : building.getFunctionalZones()) {
						// Force new k value to be used
						fz.deleteAttributeValue(ElementAttributes.K_EXIGENCE);
						ExigenceEngine.getInstance().updateExigence(fz);
						// Force generation of ventilation systems
						SystemFactory.generateSystemsForEnveloppe(fz, true);
						// Clean airflows
						fz.doOperation(new OperationCleanVentilation());
						
						for (CurtainWall cw : AbstractElementUtil.getAllElement(fz, CurtainWall.class)) {
							// The value is cleared first and then set to the global mode with
							// ATTRIBUTE_DEPENDANCY as source, so every curtain wall of the zone
							// ends in the global shading calculation whatever it held before.
							cw.getParoi().clearAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING);							
							cw.getParoi().setAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_GLOBAL, Source.ATTRIBUTE_DEPENDANCY);
						}
					}
				}
			}
			
			// Replace big renovation construction type by new building before 2015
			if (element.isVL() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()) {
				
				// For VL before 2015, a building typed as big renovation is retyped as new
				// building; all other types stay.
				for (Building building : element.getBuildings()) {

					IElementAttributes constrType = building.getAttributeValue(
							ElementAttributes.CONSTRUCTION_TYPE_VL, 
							IElementAttributes.class);
					  
					if (constrType == ElementAttributes.BUILDING_RENOVATION_BIG_VL)
						building.setAttribute(
								ElementAttributes.CONSTRUCTION_TYPE_VL, 
								ElementAttributes.BUILDING_NEW_VL);
				}

			}			
			// Runs on every period change, after the VL construction-type fix above.
			clearBuildingTypeVLAC2017(element);
			
			//remove item "Entrepot" from exclude buildings if regulation before 2016
			if (!VersionDependantValues.getInstance().isAM2016()) {
				// Before AM2016, the storage reason is dropped from excluded entities; a plot
				// without an outside-PEB node is skipped.
				OutsidePEBNode outsidePEBNode = element.getProject().getPlot().getOutsidePEBNode();
				if (outsidePEBNode != null) {
					for (OutsidePEBEntity outsidePEBEntity : outsidePEBNode.getOutsidePEBEntitys()) {
						if ((IElementAttributes) outsidePEBEntity.getAttributeValue(ElementAttributesExtend.OPEB_REASON, IElementAttributes.class) == ElementAttributesExtend.OPEB_LOCAUX_DEPOT_ENTREPOSAGE)
							outsidePEBEntity.clearAttributeValue(ElementAttributesExtend.OPEB_REASON);
					}
				}
			}


			// Calculation type for conformation node 
			// If PER/PEN 2018 is not there, clear values PER_UPEB to default value
			if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
				// Without the PER/PEN 2018 text, protected volumes using the per-unit calculation
				// for constructive nodes fall back to the conform-nodes calculation.
				for (Building building : element.getBuildings()) {
					for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
						if (protectedVolume.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE) == ElementAttributes.CN_CALCULATION_PER_UPEB) {
							protectedVolume.setAttribute(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.CN_CALCULATION_CONFORM_NODES);
						}						
					}
				}
			}

			// Refresh ventilation system attributes
			for (VentilationZone vz : AbstractElementUtil.getAllElement(element.getProject(), VentilationZone.class)) {
				// Every ventilation system of every ventilation zone refreshes its attributes for
				// the period now in force.
				List<VentilationSystem> ventilationSystems = vz.getVentilationSystems();
				for (VentilationSystem vs : ventilationSystems){
					vs.getService().refreshVentilationSystemAttrs();
				}
			}


			// Clean ventilation options not applicable to the regulation
			if((element.isRB() && !VersionDependantValues.getInstance().isHVRHVN())||
			   (element.isRW() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019() )||
			   (element.isVL() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019() )){
				// Ventilation options are cleaned project-wide for RB before HVRHVN, for RW before
				// July 2019 and for VL before 2019.
				element.getProject().doOperation(new OperationCleanVentilation());
			}
				
			// Runs after all the conversions above in this pass.
			VolumeKServices.constructKvolume();

			
			// Current version is before 2019
			if (element.isVL() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
				// For VL before 2019, a frame keeps its profile type only if FrameServices still
				// lists it among the possible types for an editor context built on that frame.
				List<Frame> frames = AbstractElementUtil.getAllElement(element.getProject(), Frame.class);
				for (Frame frame : frames) {
					if (!FrameServices.getPossibleProfileTypes(new EditorContext(frame)).contains(
							frame.getAttributeValue(ElementAttributesExtend.WINDOW_PROFILE_TYPE, ElementAttributesExtend.class))) {
						frame.clearAttributeValue(ElementAttributesExtend.WINDOW_PROFILE_TYPE);
					}
				}
			}
			// Current version is 2019 or later
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
				// From VL 2019, the merged-municipality conversion runs with true; beforeSet calls
				// the same conversion with false.
				AddressServices.convertFusieGemeenten(element, true);
				
			}
			

			// Convert the series heat generators question from MC 2021
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
				// Only visible distributors convert their series-generator question.
				List<Distributor> distributors = AbstractElementUtil.getAllVisibleElement(element.getProject(), Distributor.class);
				for (Distributor distributor : distributors) {
					distributor.getService().convertSerieGeneratorQuestion();
				}
			}
			
			//Constructive node changes for MC2021
			for (PunctualConstructiveNode punctualConstructiveNode : AbstractElementUtil.getAllElement(element.getProject(), PunctualConstructiveNode.class)) {
				// No version test guards this loop, so every punctual constructive node is passed
				// to the MC2021 conversion on each period change.
				ConstructiveNodeServices.convertFunctionalPartLinkToMC2021(punctualConstructiveNode);
			}
			

			// Clean the cooling type of ET cooling installations
			for (ET_InstallationCooling et_installationCooling : AbstractElementUtil.getAllElement(element.getProject(),
					ET_InstallationCooling.class)) {
				systemServices.cleanETCoolingTypeIfNeeded(et_installationCooling);
			}
		
			
			// Adapt the air-air heat pump market period to the displayed test data
			List<IEcoDesignSystem> ecoDesignSystems = new ArrayList<>();
			// Visible mixed production systems and ET heat production systems are both eco-design
			// systems, and they share the market-period handling below.
			ecoDesignSystems.addAll(AbstractElementUtil.getAllVisibleElement(element.getProject(), MixedProductionSystem.class));
			ecoDesignSystems.addAll(AbstractElementUtil.getAllVisibleElement(element.getProject(), ET_HeatProductionSystem.class));
			for (IEcoDesignSystem ecoDesignSystem : ecoDesignSystems) {
				// With test data displayed, the combined 2013–2017 market period is cleared.
				// Without it, the two split periods (2013 alone and 2014–2017) are folded into the
				// combined one. Each branch builds its own HeatPumpService to ask.
				if (new HeatPumpService(ecoDesignSystem).isTestDataDisplayed()) {
					if (ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017) {
						ecoDesignSystem.clearAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
					}
				}
				if (!new HeatPumpService(ecoDesignSystem).isTestDataDisplayed()) {
					if ((ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013) ||
						(ecoDesignSystem.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017)) {
						ecoDesignSystem.setAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR,
								ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017);
					}
				}
				
			}

			break;
		// For these two attributes, the VL permit period is recomputed with getPeriode from
		// getStartProjectDateVL and stored through setAttribute.
		case PROJECT_TYPE_VL:
		case REGULARIZATION_QUESTION:
			// Update the VL permit request period from the project start date
			element.setAttribute(
					ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL,
					PermisRequestDateUtil.getPeriode(element
							.getStartProjectDateVL()));
			break;

		default:
			break;
		}		
		// The base hook runs after the case work above and before the display request and the
		// notification.
		super.afterSet(element, iattr, value, source);
		// A deferred display is requested for every attribute except ORDER_REPORT_DISPLAY and,
		// while RW 2015 or later is in force, PROJECTINFO_PERMIS_RW.
		if (!(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && 
					  iattr.getElementAttributes() == ElementAttributes.PROJECTINFO_PERMIS_RW) &&
						iattr != ElementAttributes.ORDER_REPORT_DISPLAY	)		
			RequestDisplayHandler.getInstance().deferredRequestDisplay(element);		
		
		// Observers are notified last and only for RW period changes, once the caches have been
		// emptied and the model migrated.
		if(needToRefreshDatamanager){			
			DataManager.getInstance().notifyDataObservers();	
		}
	}
		
	/**
	 * For VL from March 2017, a building whose construction type (read through its own
	 * construction-type attribute) is renovation with allocation change has that value cleared.
	 * Other types, and projects of other regions, are untouched.
	 */
	public static void clearBuildingTypeVLAC2017(ProjectInformation element) {

		// Remove building question BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL
		if (element.isVL() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
			for (Building building : element.getBuildings()) {
				IElementAttributes constrType = building.getAttributeValue(
						building.getConstructionTypeAttribute(), 
						ElementAttributes.class);  
				if (constrType == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL) 
					building.clearAttributeValue(
							building.getConstructionTypeAttribute());				
			}
		}	
	}	

	/**
	 * Pre-write migrations. Each regional period case runs commonCleaningBeforeSet and then its
	 * own conversions, comparing the period in force with the incoming value cast to
	 * ElementAttributes. Every other attribute only reaches the display request at the end.
	 */
	@Override
	public void beforeSet(ProjectInformation element, IElementAttributes attr,
			Object value, Source source) {

		switch(attr.getElementAttributes()){
			// RW: common cleaning first, then construction precision, then the lighting
			// installed-power conversion in either direction.
			case PROJECTINFO_PERMIS_REQUEST_DATE_RW : commonCleaningBeforeSet(element, (ElementAttributes) value);
				convertRWConstructionPrecision(element, (ElementAttributes) value);
				// Lighting installed power options change from 2015
				if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
						&& VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015((ElementAttributes) value)) {
					// Entering 2015: installations with a detailed installed power get the
					// actual-capacity option and all others the default-values option, which
					// afterSet later uses to reset default lighting power.
					for (InstallationsLighting installationsLighting : AbstractElementUtil
							.getAllElement(element.getProject(), InstallationsLighting.class)) {
						if (SystemServices.isDetailedLightInstalledPower(installationsLighting)) {
							installationsLighting.setAttributeValue(
									ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015,
									ElementAttributesExtend.INSTALLED_POWER_ACTUALLY_CAPACITY);  
						} else {
							installationsLighting.setAttributeValue(
									ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015,
									ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES);  															
						}						
					}
				} 
				// Leaving 2015: the pre-2015 boolean is set to whether the installed power is
				// detailed, which reverses the mapping above.
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
						&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015((ElementAttributes) value)) {
					for (InstallationsLighting installationsLighting : AbstractElementUtil
							.getAllElement(element.getProject(), InstallationsLighting.class)) {
						installationsLighting.setAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER,
								SystemServices.isDetailedLightInstalledPower(installationsLighting));
					}
				}
				break;
			case PROJECTINFO_PERMIS_REQUEST_DATE_RBC: 
				// Riothermie is cleaned before the common cleaning, whether or not the project is
				// RB.
				cleanRiothermie(element, value);
				commonCleaningBeforeSet(element, (ElementAttributes) value);
				if (element.isRB()) {
					// Moving from calculation version V2 or later down to V1 or earlier clears
					// heat sources of direct ground evaporation or surface water and the no-fluid
					// direct-condensation emission mode. It also removes every double-facade wall.
					if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2) &&
							VersionDependantValues.getInstance().getCalculationVersion((ElementAttributes) value)
							.beforeOrEqual(CalculationsVersion.V1)){
						// Remove the values that are impossible in the target version
						// For Heat Production System - heat source link
						for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllElement(element.getProject().getPlot(),
								HeatProductionSystem.class)) {
							// Heat production systems are gathered from the plot here, not from
							// the project.
							ElementAttributes sourceheat = heatProductionSystem.getAttributeValue(
									ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);	
							ElementAttributes fluid= heatProductionSystem.getAttributeValue(
									ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);	
							if (sourceheat==ElementAttributes.SOL_DIRECT_EVAPORATION || 
									sourceheat==ElementAttributes.WATER_SURFACE){
								heatProductionSystem.clearAttributeValue(
										ElementAttributes.SOURCE_CHALLEUR);
							}
							if (fluid==ElementAttributes.NO_FLUID_DIRECT_CONDENSATION){
								heatProductionSystem.clearAttributeValue(
										ElementAttributes.EMISSION_HEAT_MODE);
							}
						}

						CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();
						for (DoubleFacade doubleFacade : AbstractElementUtil.getAllElement(element.getProject(), DoubleFacade.class)) {
							coreServices.removeParoi(doubleFacade.getParoi());
						}
					}
					// Leaving the pre-2014 RBC period: zones whose insulation-requirement-met flag
					// is true have it deleted, while false or unset flags stay.
					if (VersionDependantValues.getInstance().isRegulationRBCBefore2014()
							&& !VersionDependantValues.getInstance().isRegulationRBCBefore2014((ElementAttributes) value)) {
						for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(element.getProject(), FunctionalZone.class)) {
							Boolean isolationRequirementsOK = functionalZone.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, Boolean.class);
							if (isolationRequirementsOK != null && isolationRequirementsOK) {
								functionalZone.deleteAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK);						
							}							
						}
					}
					// Crossing from before 2015 to 2015 or later pushes building data down to
					// zones and turns wall renovation types into U-requirement flags. It also
					// moves industrial units, clears administrative fields and attachments, and
					// removes incorrect participants.
					if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()
							&& !VersionDependantValues.getInstance().isRegulationRBCBefore2015((ElementAttributes) value)) {
						// Copy the translated building construction type to all FZ
						for (Building building : element.getBuildings()) {
							ElementAttributes buildingConstrTypeRB 			 = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class);
							// A null translation deletes the zone construction type instead of
							// storing null; the same translated building value is copied to each
							// of its zones.
							ElementAttributes fzConstructionTypeRB = ConstructionTypeService.getTranslatedAttributeFromBuildingToUPEB(buildingConstrTypeRB);
							for (FunctionalZone functionalZone : building.getFunctionalZones()) {
								if (fzConstructionTypeRB != null){
									functionalZone.setAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, fzConstructionTypeRB);
								}else {
									functionalZone.deleteAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB);
								}
							}
						}
						// Copy has U exigence (paroi renovation type for all paroi renovated => true)
						for (Paroi paroi : AbstractElementUtil.getAllElement(element.getProject(), Paroi.class)) {
            				ElementAttributes paroiRenoType = paroi.getAttributeValue(
            						ElementAttributes.PAROI_RENOVATION_TYPE, ElementAttributes.class);

            				// Renovated or rebuilt walls get a U requirement and unchanged ones do
            				// not; walls with another renovation type, or none, keep their flag.
            				if (paroiRenoType != null){
	    		    			switch (paroiRenoType) {
	    		    			case PAROI_RENOV_TYPE_RENOVATED :
	    		    			case PAROI_RENOV_TYPE_REBUILT :
	    		    				paroi.setAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE, true);
	    		    				break;
	    		    			case PAROI_RENOV_TYPE_UNCHANGED :
	    		    				paroi.setAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE, false);
	    		    				break;		
	    		    			default:
	    		    				break;
	    		    			} 
            				}           					
						}
						// Move industrial units, except BN zones for a target between 2016 and July 2017
						for (Building building : element.getBuildings()) {
							// Iterates a copy so the loop is unaffected if moving an industrial
							// unit changes the building's zone list.
							for (FunctionalZone functionalZone : new ArrayList<>(building.getFunctionalZones())) {

								// BN zones stay in place when the target lies from 2016 up to July
								// 2017; every other zone has its industrial unit moved.
								if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016((ElementAttributes) value)
										&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)
										&& functionalZone.isBN_RBC()) {
									continue;
								}
								FunctionalZoneServices functionalZoneServices = functionalZone.getService();								
								functionalZoneServices.moveIndustrialUnit();
							}
						}						

						// Clear the PEB adviser appointment and classified building fields
						element.clearAttributeValue(ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC);
						element.clearAttributeValue(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC);
						element.clearAttributeValue(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_ANNEX_RBC);
						element.clearAttributeValue(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_AATL_OBTAINED_RBC);

						//Copy value of BUILDING_DOCUMENT_IS_INSTALLATION_TECH at FUNCTIONAL_ZONE level.
						for (Building building : element.getBuildings()) {
							// The building's installation flag decides the zone value. A target
							// from July 2017 copies the Boolean as it is, null included; an
							// earlier target maps true to TOTALY and anything else to a cleared
							// value.
							Boolean isInstallationTech = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_INSTALLATION_TECH, Boolean.class);							
							for (FunctionalZone fz : building.getFunctionalZones()) {
								if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)) {
									fz.setAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, isInstallationTech);
								} else {
								if (isInstallationTech != null && isInstallationTech)  
									fz.setAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY);
								else
									fz.clearAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED);
								}
							}
						}	

						
						//Copy derogations of building group RS and RL in all upebs
						for (Building building : element.getBuildings()) {
							// Only RS and RL buildings are handled. Each zone flag for a U/R or
							// ventilation derogation creates its own Derogation with project-part
							// scope, registers it on the administration of the project held by
							// EnergyStructureModel and attaches it to the zone. Two flagged zones
							// therefore give two derogations.
							if (building.isRS_RBC() || building.isRL_RBC()) {
								for (FunctionalZone fz : building.getFunctionalZones()) {																		
									if (fz.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU)) {
										Derogation derogation = new Derogation();
										derogation.setExigence(Exigence.U_R_VALUE);
										derogation.setScope(Derogation.Scope.PROJECT_PART);
										EnergyStructureModel.getInstance().getProject().getAdministration().addDerogation(derogation);
										fz.addDerogation(derogation);
									}	
									if (fz.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION)) {
										Derogation derogation = new Derogation();
										derogation.setExigence(Exigence.VENTILATION);
										derogation.setScope(Derogation.Scope.PROJECT_PART);
										EnergyStructureModel.getInstance().getProject().getAdministration().addDerogation(derogation);
										fz.addDerogation(derogation);
									}
								}
							}
						}
						
						//Remove attachments 
						AttachmentServices.getInstance().cleanAttachmentFromAdninistrationRBCAfterOrEquals2015();

						// After the administration, attachments are cleaned on the document
						// elements of the project, of every building and of every zone.
						for (DocumentElements documentElements : element.getProject().getDocumentElementsList()) {
							AnnexesServices.getInstance().cleanAttachmentFromDocumentElementsRBCAfterOrEquals2015(documentElements);
						}

						for (Building building : element.getBuildings()) {
							for (DocumentElements documentElements : building.getDocumentElementsList()) {
								AnnexesServices.getInstance().cleanAttachmentFromDocumentElementsRBCAfterOrEquals2015(documentElements);
							}
							for (FunctionalZone functionalZone : building.getFunctionalZones()) {
								for (DocumentElements documentElements : functionalZone.getDocumentElementsList()) {
									AnnexesServices.getInstance().cleanAttachmentFromDocumentElementsRBCAfterOrEquals2015(documentElements);
								}
							}
						}
						
						// Remove incorrect participants
						ParticipantService.removeIncorrectParticipantForRBAfter2015(element.getProject().getAdministration());
					}

					//After 2015 to 2014 cleanup 
					if (!VersionDependantValues.getInstance().isRegulationRBCBefore2015()
							&& VersionDependantValues.getInstance().isRegulationRBCBefore2015((ElementAttributes) value)) {

						// Leaving 2015 or later for before 2015. When outside-PEB entities are
						// declared and any of them carries the industry reason, a modal warning is
						// shown once; the break stops after the first match.
						if (element.getProject().getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class) != null
								&& element.getProject().getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class)) {
							for (OutsidePEBEntity entity : element.getProject().getPlot().getOutsidePEBNode().getOutsidePEBEntitys()) {
								if (entity.getAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.class) == ElementAttributesExtend.OPEB_LOCAUX_INDUSTRIE_ARTISANAT) {
									JOptionPane.showMessageDialog(null, Messages.getString("warning.industrial.in.outside.entity"));
									break;
								}
							}
						}


						// If all zones have the same FZ_CONSTRUCTION_TYPE_RB copy to the type_rb
						for (Building building : element.getBuildings()){
							// The building construction type is rebuilt only if all zones share
							// one zone construction type, compared by reference with the first
							// zone's value. For example, zone types X, X, Y fail at the third zone
							// and delete the building type. A single zone always passes, and
							// buildings without zones are skipped.
							List<FunctionalZone> functionalZones = building.getFunctionalZones();
							if (functionalZones.isEmpty()) {
								continue;
							}
							FunctionalZone first = functionalZones.getFirst();
							ElementAttributes fzConstructionTypeRB = first
									.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
							boolean ok = true;
							functionalZones.remove(first);
							for (FunctionalZone functionalZone : functionalZones){
								ElementAttributes fzConstrTypeTemp = functionalZone
										.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
								if (fzConstrTypeTemp != fzConstructionTypeRB){
									ok =false;
									break;
								}
							}
							if (ok){
								// A shared type that translates to null also deletes the building
								// type.
								ElementAttributes buildingConstructionTypeRB = ConstructionTypeService.getTranslatedAttributeFromUPEBToBuilding(fzConstructionTypeRB);
								if (buildingConstructionTypeRB != null) {
									building.setAttributeValue(
											ElementAttributes.CONSTRUCTION_TYPE_RB, buildingConstructionTypeRB);
								} else {
									building.deleteAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB);
								}
							} else {
								building.deleteAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB);
							}
						}

						// Change "Espace adjacent hors unité PEB industriel" to "espace adjacent hors unité PEB"
						for (Paroi paroi : AbstractElementUtil.getAllElement(element.getProject(), Paroi.class)) {
							// Industrial adjacent space is mapped to adjacent space of another PEB
							// unit.
							if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) {
								paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
							}
						}

						// Rebuild the FZ derogation attributes from the derogations
						for (Building building : element.getBuildings()){
							for (FunctionalZone fz : building.getFunctionalZones()) {
								// Both flags are cleared and then set true from the zone's own and
								// upper derogations, which reverses the copy done when moving to
								// 2015. A zone without derogations ends with both flags cleared.
								fz.clearAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU);
								fz.clearAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION);
								List<Derogation> fzDerogations = new ArrayList<Derogation>();
								fzDerogations.addAll(fz.getDerogations());
								fzDerogations.addAll(fz.getUpperDerogations());	
								for (Derogation derogation : fzDerogations) {
									if (derogation.getExigence() == Exigence.U_R_VALUE) {
										fz.setAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU, true);
									}
									if (derogation.getExigence() == Exigence.VENTILATION) {
										fz.setAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION, true);
									}
								}
							}
						}
						for (Building building : element.getBuildings()){
							for (FunctionalZone functionalZone : building.getFunctionalZones()) {
								// Every zone's specific-address flag is set to false.
								functionalZone.setAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC,false);
							}
						}
					}

					// Fill with true or false install tech cases to the new FunctionalZoneAttribute
					if (!VersionDependantValues.getInstance().isRegulationRBCBefore2015()	
							&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
							&&VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)) {
						// Moving from the 2015 to July 2017 window to July 2017 or later turns the
						// installation-replaced choice into a Boolean. TOTALY gives true; NO,
						// LT_TWO, ONE_OR_MORE and TWO_OR_MORE give false. Any other value leaves
						// the Boolean untouched, and an unset choice clears it.
						for (Building building : element.getBuildings()){
							List<FunctionalZone> functionalZones = building.getFunctionalZones();
							for(FunctionalZone fz : functionalZones){
								ElementAttributes isInstallationTechReplaced = fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, ElementAttributes.class);
								if(isInstallationTechReplaced != null){
									switch(isInstallationTechReplaced){
									case FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY:
										fz.setAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, true);
										break;
									case FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_NO:
									case FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_LT_TWO:
									case FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_ONE_OR_MORE:
									case FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TWO_OR_MORE:
										fz.setAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, false);
										break;
									default:
										break;
									}
								}else{
									fz.clearAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED);
								}
							}
						}

					}
					
					// Leaving the 2015 to July 2017 window in either direction: a wall with a U
					// requirement loses its renovation type, a wall without one gets UNCHANGED,
					// and a wall with an unset flag is left alone.
					if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()	
							&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
							&&(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)
							|| VersionDependantValues.getInstance().isRegulationRBCBefore2015((ElementAttributes) value))) {
						for (Paroi paroi : AbstractElementUtil.getAllElement(element.getProject(), Paroi.class)) {
	        				Boolean paroiHasUExigence = paroi.getAttributeValue(
	        						ElementAttributes.PAROI_HAS_U_EXIGENCE, Boolean.class);	
	        				if (paroiHasUExigence != null) {
	    		    			if (paroiHasUExigence) {
	    		    				paroi.deleteAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE);
	    		    			} else {
	    		    				paroi.setAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE, ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED);	    		    				
	    		    			}
	        				}	
						}
						
					}
					// Copy unchanged renovation type to no U exigence
					if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()	
							&& !VersionDependantValues.getInstance().isRegulationRBCBefore2015((ElementAttributes) value)
							&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)) {
						// Moving from July 2017 or later back into the 2015 to July 2017 window:
						// unchanged walls get no U requirement and other walls keep their flag.
						for (Paroi paroi : AbstractElementUtil.getAllElement(element.getProject(), Paroi.class)) {
							ElementAttributes paroiRenoType = paroi.getAttributeValue(
									ElementAttributes.PAROI_RENOVATION_TYPE, ElementAttributes.class);												
							if (paroiRenoType == ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED) {
								paroi.setAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE, false);
							}
								
						}
					}

					// Convert the FZ boolean into the installation tech replaced attribute
					if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()	
							&& !VersionDependantValues.getInstance().isRegulationRBCBefore2015((ElementAttributes) value)
							&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)) {
						// Same transition: the zone Boolean is turned back into the
						// installation-replaced choice, with true giving TOTALY and false clearing
						// it. A zone that was NO before the forward conversion therefore comes
						// back unset.
						for (Building building : element.getBuildings()){
							List<FunctionalZone> functionalZones = building.getFunctionalZones();
							for(FunctionalZone fz : functionalZones){
								boolean areAllInstallationsTechReplaced = fz.getAttributeBooleanValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED);
								if(areAllInstallationsTechReplaced){
									fz.setAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY);
								}else{
									fz.clearAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED);
								}

							}							
						}
					}	
				}

			break;
			case PROJECTINFO_PERMIS_REQUEST_DATE_VL:

				// VL: common cleaning first, then the regional conversions below.
				commonCleaningBeforeSet(element, (ElementAttributes) value);

				// Set space renovation type and frame or space attributes
				if(!VersionDependantValues.getInstance().isRegulationVLAfter2014()){ // Current version is <= 2014
					// Moving from 2014 or before to 2014 or later, each zone gets its space
					// renovation type and new frame or space attributes.
					if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2014((ElementAttributes)value)){ // Future regulation version is >= 2014
						for(FunctionalZone fz : AbstractElementUtil.getAllElement(element.getProject(), FunctionalZone.class)){							
							SpaceServices.setSpaceRenovationType(fz);
							fz.getService().setNewFrameOrSpaceAttributes();
						}
					}
				}	
				convertVLConstructionPrecision(element, (ElementAttributes)value);
				// This test uses the period in force, not the incoming one.
				if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
					AddressServices.convertFusieGemeenten(element, false);				
				}
				// Clear the boiler age question when crossing 7 September 2019
				if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter07September2019((ElementAttributes) value) ^ 
						VersionDependantValues.getInstance().isRegulationVLEqualOrAfter07September2019(null)) {
						// The target test is XORed with the query given null. The boiler-age flag
						// of every ET heat production system is therefore cleared only when the
						// two fall on different sides of 7 September 2019; a move within one side
						// keeps it.
						List<ET_HeatProductionSystem> heatProductionSystems = AbstractElementUtil.getAllElement(
								element.getProject(),
								ET_HeatProductionSystem.class);
						
						for (ET_HeatProductionSystem system: heatProductionSystems) {
							system.clearAttributeValue(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD);
						}
				}				
				if(!VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014()){ // Current version is < June 2014
					// Moving up across June 2014 clears the sport changing-room usage from spaces;
					// moving down changes nothing.
					if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014((ElementAttributes)value)){ // Future regulation version is >= June 2014
						for (Space space : AbstractElementUtil.getAllElement(element.getProject(), Space.class)) {
							if (space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE) == ElementAttributes.FZ_TYPE_SPORT_VESTIAIRES) {
								space.clearAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
							}
						}
					}
				}

				// Pipe network VL property changes.
				convertVLThetaDesignSupply(element, (ElementAttributes) value);

				break;
			default:
				break;	
		}
		// Same display gate as at the end of afterSet.
		if (!(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && 
				  attr.getElementAttributes() == ElementAttributes.PROJECTINFO_PERMIS_RW)&&
					attr != ElementAttributes.ORDER_REPORT_DISPLAY)		
			RequestDisplayHandler.getInstance().deferredRequestDisplay(element);
	}


	/**
	 * Converts VL construction precision across March 2017. Moving up, the two
	 * partial-reconstruction variants merge into the generic partial reconstruction; moving down,
	 * the generic value is cleared. A variant therefore does not survive a round trip: it becomes
	 * generic, then unset.
	 */
	private void convertVLConstructionPrecision(ProjectInformation element, ElementAttributes value) {

		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()	&& 
				VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017(value)) {
			List<Building> buildings = AbstractElementUtil
					.getAllElement(element.getProject(), Building.class);
			for (Building building : buildings) {

				ElementAttributes constructionTypePrecision = building.getAttributeValue(
						ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, 
						ElementAttributes.class);
				
				if (constructionTypePrecision == ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL
				   ||constructionTypePrecision == ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL) {
					building.setAttributeValue(
						ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, 
							ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL);
				}
			}
		}
		
		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017(value)	&&
				VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
			List<Building> buildings = AbstractElementUtil
					.getAllElement(element.getProject(), Building.class);
			for (Building building : buildings) {

				ElementAttributes constructionTypePrecision = building.getAttributeValue(
						ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, 
						ElementAttributes.class);
				
				if (constructionTypePrecision == ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL) {					
						building.clearAttributeValue(
							ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL);
				}
			}
		}
	}

	/**
	 * Converts the design supply temperature of pipe networks held by an ET cooling installation
	 * across VL 2022. Moving up, a temperature below 14 gives regime 1 and 14 or more gives regime
	 * 2, and a network without a temperature is skipped. Moving down, the regime sets the
	 * temperature back.
	 */
	private void convertVLThetaDesignSupply(ProjectInformation element, ElementAttributes value) {
		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()
				&& VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022(value)) {

			AbstractElementUtil.getAllElement(element.getProject(), PipeNetwork.class)
					.stream()
					.filter(pipeNetwork -> pipeNetwork.getOneContextHolder(ET_InstallationCooling.class) != null)
					.forEach(
							pipeNetwork -> {
								Double thetaDesignSupply = pipeNetwork.getAttributeValue(
										ElementAttributes.THETA_DESIGN_SUPPLY,
										Double.class);
								if (thetaDesignSupply == null) {
									return;
								}
								// For example, 12 gives REGIME1 and 14 gives REGIME2. Going back
								// down, REGIME1 writes 0 and REGIME2 writes 14, so 12 returns as
								// 0.
								if (thetaDesignSupply < 14) {
									pipeNetwork.setAttribute(
											ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022,
											ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME1);
								} else {
									pipeNetwork.setAttribute(
											ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022,
											ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME2);

								}
							});
		}

		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()
				&& !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022(value)) {

			AbstractElementUtil.getAllElement(element.getProject(), PipeNetwork.class)
					.stream()
					.filter(pipeNetwork -> pipeNetwork.getOneContextHolder(ET_InstallationCooling.class) != null)
					.forEach(
							pipeNetwork -> {
								// An unset regime is read as REGIME1 and so writes 0.
								ElementAttributesExtend coolingRegime = Optional
										.ofNullable(pipeNetwork.getAttributeValue(
												ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022,
												ElementAttributesExtend.class))
										.orElse(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME1);

								if (coolingRegime.equals(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME1)) {
									pipeNetwork.setAttribute(ElementAttributes.THETA_DESIGN_SUPPLY, 0.);
								} else if (coolingRegime.equals(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIME2)) {
									pipeNetwork.setAttribute(ElementAttributes.THETA_DESIGN_SUPPLY, 14.);
								}
							});
		}

	}
	
	/**
	 * Converts RW construction precision across 2015. Moving up, zones get their space renovation
	 * type and new frame or space attributes, and the commerce, hospital, sport and horeca classes
	 * become the other class, with the former class kept as building type. Moving down, an
	 * other-class zone with one of those building types gets its class back. Either crossing
	 * clears both precision attributes on every building.
	 */
	private void convertRWConstructionPrecision(ProjectInformation element, ElementAttributes value){
		boolean needToClearConstructionPrecision = false;
		if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
				&& VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015(value)) {		
			for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(element.getProject(),
					FunctionalZone.class)) {
				SpaceServices.setSpaceRenovationType(functionalZone);
				functionalZone.getService().setNewFrameOrSpaceAttributes();
				ElementAttributes functionalZoneClass = functionalZone.getAttributeValue(
						ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, 
						ElementAttributes.class);
				if (functionalZoneClass != null) {
					// For example, a horeca zone becomes class other with building type HORECA,
					// and moving back down restores the horeca class; zones of any other class are
					// untouched.
					switch (functionalZoneClass) {
					case FUNCTIONALZONE_CLASS_COMMERCE_RW:						
						functionalZone.setAttributeValue(
								ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
								ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW);	
						functionalZone.setAttributeValue(
								ElementAttributes.BUILDING_TYPE,
								ElementAttributes.COMMERCE);
						break;
					case FUNCTIONALZONE_CLASS_HOSPITAL_RW:
						functionalZone.setAttributeValue(
								ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
								ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW);
						functionalZone.setAttributeValue(
								ElementAttributes.BUILDING_TYPE,
								ElementAttributes.HOSPITAL);
						break;
					case FUNCTIONALZONE_CLASS_SPORT_RW:
						functionalZone.setAttributeValue(
								ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
								ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW);
						functionalZone.setAttributeValue(
								ElementAttributes.BUILDING_TYPE,
								ElementAttributes.SPORTS);
						break;
					case FUNCTIONALZONE_CLASS_HORECA_RW:
						functionalZone.setAttributeValue(
								ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
								ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW);
						functionalZone.setAttributeValue(
								ElementAttributes.BUILDING_TYPE,
								ElementAttributes.HORECA);
						break;
					default:
						break;
					}
				}
			} 
			needToClearConstructionPrecision = true;
		}
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
				&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015(value)) {		
			for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(element.getProject(),
					FunctionalZone.class)) {
				// Only zones classed other are restored; an other zone whose building type is none
				// of the four keeps the other class.
				if (functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
						ElementAttributes.class) == ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW) {
					ElementAttributes functionalZonePrecision = functionalZone.getAttributeValue(
							ElementAttributes.BUILDING_TYPE, 
							ElementAttributes.class);
					if (functionalZonePrecision != null) {
						switch (functionalZonePrecision) {
						case HORECA:
							functionalZone.setAttributeValue(
									ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, 
									ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW);
							break;
						case COMMERCE:
							functionalZone.setAttributeValue(
									ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, 
									ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RW);
							break;
						case SPORTS:
							functionalZone.setAttributeValue(
									ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, 
									ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW);
							break;
						case HOSPITAL:
							functionalZone.setAttributeValue(
									ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
									ElementAttributes.FUNCTIONALZONE_CLASS_HOSPITAL_RW);
							break;
						default:
							break;
						}
					}
				}
			}
			needToClearConstructionPrecision = true;
		}
		if (needToClearConstructionPrecision) {
			// Buildings come from the project here, not from element.getBuildings as elsewhere in
			// this hook.
			for (Building building : element.getProject().getBuildings()) {
				building.clearAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_RW);
				building.clearAttributeValue(ElementAttributesExtend.CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW);
			}
		}
	}
	
	
	/**
	 * Only for an initialised project moving up into MC2022: each energetic sector gets false as
	 * the default value for external cooling presence.
	 */
	private void convertExternalCoolingPresent(ProjectInformation element, ElementAttributes value) {
		// When moving an initialized project to MC2022, default the external cooling presence to false
		if (element.getProject().isProjectInitialized()
				&& !VersionDependantValues.getInstance().isEqualOrAfterMC2022()
				&& VersionDependantValues.getInstance().isEqualOrAfterMC2022(value)) {

			AbstractElementUtil.getAllElement(element.getProject(), EnergeticSector.class).forEach(
					es -> es.getService().setDefaultValueForAttribute(
							ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT,
							false));
		}
	}

	/**
	 * Decides on the value about to be set. Only when that value's constructive-node V2 status
	 * differs from the current one is the nodes' calculation type processed towards the incoming
	 * status.
	 */
	public void convertConstructiveNodes(ProjectInformation projectInformation, ElementAttributes newValue) {
		boolean isConstructiveNodeV2AfterValue = ConstructiveNodeV2Services.isConstructiveNodeV2(newValue); // decide on the value that is about to be set
		if (ConstructiveNodeV2Services.isConstructiveNodeV2() != isConstructiveNodeV2AfterValue) {
			ConstructiveNodeServices.processConstructiveNodeCalculationType(projectInformation, isConstructiveNodeV2AfterValue);
		}
	}

	/**
	 * Only for attribute value cleaning (based or related on project's consistency) and computations that apply to all regulations
	 */
	private void commonCleaningBeforeSet(ProjectInformation element, ElementAttributes value) {
		// Called by each regional period case before its own conversions. Most helpers below test
		// their own boundary and act only when it is crossed, but the paroi group cleanup inside
		// cleanLanterneau runs every time.
		convertConstructiveNodes(element, value);
		// Remove lanterneaux not applicable before MC2019
		cleanLanterneau(element, value);

		SpaceServices.clearNotApplicableSpaceTypes(element.getProject(), value);
		cleanSharedVentilator(element, value);
		cleanMixedProductionSystem(element, value);		
		convertDRT2017(value);
		cleanDeltaThetaCogenThetaReturnNegativeValue(element, value);
		cleanHeatPumpType(element, value);
		// Cleaning on VRF cold systems
		cleanVRFSystems(element, value);
		convertSpaceLighting2018(element.getProject(), value);
		updateGroupElements(element, value);
		clearSerieConnectedGeneratorsOnSecondaryDistributors(element, value);
		convertExternalCoolingPresent(element, value);

		cleanStorageThicknessOfHeatProductionSystemsForBefore2020(element, value);

		// Convert wood frame thickness to before/after 2022 values
		convertWoodFrameThickness(element, value);
		
		
		// PER/PEN 2017 destination
		if (!VersionDependantValues.getInstance().isPEN2017() && VersionDependantValues.getInstance().isEqualOrAfterPEN2017(value)) {
			// Entering PEN2017 translates zone destinations; leaving it clears destinations and
			// heated-environment values that are not possible in the target.
			setPEN2017ClassType(element.getProject(), value);
		}
		// Clear not applicable functional' destination (PEN2017) and Present heated environnement (PEN2017) in inner and outer wall.
		if (!VersionDependantValues.getInstance().isEqualOrAfterPEN2017(value) && VersionDependantValues.getInstance().isPEN2017()) {
			clearNotApplicableDestination(element, value);
		}
		
		// Set 20 mm isolation thickness when moving to MC2021
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021() && VersionDependantValues.getInstance().isEqualOrAfterMC2021(value)) {
			// Entering MC2021: every heat production system gets the 20 mm isolation thickness.
			List<HeatProductionSystem> heatProductionSystemList = AbstractElementUtil.getAllElement(element.getProject(), HeatProductionSystem.class);
			for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
				SystemServices.setThicknessIsolation20mm(heatProductionSystem);
			}
		}

		
		// Clean external cold systems of mixed production systems when leaving MC2022
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2022(value)
				&& VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
			// Leaving MC2022: each visible mixed production system cleans the external cold system
			// of its cooling part.
			List<MixedProductionSystem> allVisibleElement = AbstractElementUtil
					.getAllVisibleElement(element.getProject(), MixedProductionSystem.class);
			for (MixedProductionSystem mixedProductionSystem : allVisibleElement) {
				mixedProductionSystem.getCooling().getService().cleanExternalColdSystem();
			}
		}

		// Convert layer fixation fields when moving to MC2023
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2023() 
				&& VersionDependantValues.getInstance().isEqualOrAfterMC2023(value)) {
				
			// Layer fixation conversion across MC2023: moving up passes the target period to the
			// layer service, while moving down does not.
			List<Layer> allLayers = AbstractElementUtil.getAllElement(element.getProject(),Layer.class);
			for (Layer layer : allLayers) {
				layer.getService().convertFixationsFieldsForCheckboxTabDisplayWhenMechanicalFixationWasApplicable(value);
			}
		}
		
		// Convert layer fixation fields when leaving MC2023
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2023(value) 
				&& VersionDependantValues.getInstance().isEqualOrAfterMC2023()) {
			
			List<Layer> allLayers = AbstractElementUtil.getAllElement(element.getProject(),Layer.class);
			for (Layer layer : allLayers) {
				layer.getService().convertFixationsFieldsForNoCheckboxTabDisplayWhenMechanicalFixationIsApplicable();
			}
		}
		
	}

	/**
	 * Leaving MC2021: the secondary distributors of visible project systems drop all their
	 * connections coming from mixed production systems.
	 */
	private void clearSerieConnectedGeneratorsOnSecondaryDistributors(ProjectInformation element, ElementAttributes value) {
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
				&& !VersionDependantValues.getInstance().isEqualOrAfterMC2021(value)) {
			
			for (ProjectSystem projectSystem : AbstractElementUtil.getAllVisibleElement(element.getProject(), ProjectSystem.class)) {
				for (Distributor secondaryDistributor : projectSystem.getSecondaryDistributors()) {
					secondaryDistributor.getProjectConnectionsService(MixedProductionSystem.class).clearAllConnectionsIn(MixedProductionSystem.class);
				}
			}
		}
	}
	
	// Recreate the group duplicates of water elements when moving to systems 2017,
	// clear them when leaving systems 2017
	public void updateGroupElements(ProjectInformation element, ElementAttributes value) {
		// Group duplicates of visible water elements are cleared when leaving systems 2017 and
		// recreated when entering it; nothing changes when both periods fall on the same side.
		boolean isSystems2017AfterSet = VersionDependantValues.getInstance().isSystems2017(value);
		boolean isCurrentlySystems2017 = VersionDependantValues.getInstance().isSystems2017();

		if (isCurrentlySystems2017 && !isSystems2017AfterSet) {			
			List<WaterElement> allVisibleWaterElements = AbstractElementUtil.getAllVisibleElement(element.getProject(), WaterElement.class);

			for (WaterElement waterElement : allVisibleWaterElements) {
				waterElement.getElementGroup().clear();
			}
		}
		else if (!isCurrentlySystems2017 && isSystems2017AfterSet) {
			List<WaterElement> allVisibleWaterElements = AbstractElementUtil.getAllVisibleElement(element.getProject(), WaterElement.class);

			for (WaterElement waterElement : allVisibleWaterElements) {
				waterElement.getElementGroup().recreateDuplicates();
			}
		}
	}
	
	
	/**
	 * Read override: from RBC 2019, HYBRID_RECOMMENDATION always reads true whatever is stored.
	 * Every other read, and this one before 2019, goes to the base hook. The cast to V is
	 * unchecked, so callers must ask for a Boolean-compatible type.
	 */
	@Override
	public <V> V getAttribute(ProjectInformation element, IElementAttributes attr, Class<V> type, Source source) {
		switch(attr.getElementAttributesExtend()){
		case HYBRID_RECOMMENDATION : 
			if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()){
				return (V) Boolean.valueOf(true);				
			} else{
				return super.getAttribute(element, attr, type, source);
			}
		default:
			return super.getAttribute(element, attr, type, source);
		}
	}

	/**
	 * Regulation before July 2017 => riothermie not possible
	 */

	private void cleanRiothermie(ProjectInformation element, Object value){
		// Acts when July 2017 or later is in force and the target is before July 2017. Riothermie
		// is then cleared as the heat source of electrical and gas heat pumps.
		if(!VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()
				&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017((ElementAttributes) value)
						){
			for (HeatProductionSystem system : AbstractElementUtil.getAllElement(element.getProject(), HeatProductionSystem.class)) {

				if(	(system.isElectricalHeatPump()
						|| system.isGazHeatPump())
						&& system.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR) != null
						&& system.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR) == ElementAttributes.RIOTHERMIE
						){
					system.clearAttributeValue(ElementAttributes.SOURCE_CHALLEUR);

				}

			}
		}
	}
	
	private void cleanVRFSystems (ProjectInformation project, Object value) {
	// Entering PEN2017: VRF cold production systems lose their compression type.
	if(!VersionDependantValues.getInstance().isPEN2017() && VersionDependantValues.getInstance().isEqualOrAfterPEN2017((ElementAttributes) value)) {	
			for (ColdProductionSystem system : AbstractElementUtil
						.getAllElement(project.getProject(), ColdProductionSystem.class)) {
				if (system.isVRFSystem()) {
					system.clearAttributeValue(ElementAttributes.COMPRESSION_TYPE);
			}
		}
	}
}
	
	private void cleanHeatPumpType(ProjectInformation project, Object value) {
		// Leaving heat eco-design applicability: gas heat pumps lose their technology type.
		if (VersionDependantValues.getInstance().isHeatEcoDesignApplicable() && !VersionDependantValues.getInstance().isEqualOrAfterHeatEcoDesignApplicable((ElementAttributes) value)) {
			for (HeatProductionSystem system : AbstractElementUtil.getAllElement(
					project.getProject(), HeatProductionSystem.class)) {
				if (system.isGazHeatPump()) {
					system.deleteAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE);
				}
			}
		}
	}

	private void cleanDeltaThetaCogenThetaReturnNegativeValue(ProjectInformation element, Object value) {
		// Leaving the PER/PEN 2018 text: negative cogeneration delta-theta values are cleared on
		// cogenerators. For example, -3 is cleared, while 0 or 5 stay.
		if (VersionDependantValues.getInstance().isTextPERPEN2018()
				&& !VersionDependantValues.getInstance().isEqualOrAfterTextPERPEN2018((ElementAttributes) value)) {
			for (HeatProductionSystem system : AbstractElementUtil
					.getAllElement(element.getProject(), HeatProductionSystem.class)) {
				if (system.isCogenerator() && system.getAttributeValue(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN,
						Double.class) != null
						&& system.getAttributeValue(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN,
								Double.class) < 0) {
					system.clearAttributeValue(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN);
				}
			}
		}
	}

	/**
	 *  Clear functional zone's not applicable destination (for PEN 2017)
	 *  Clear paroi's not applicable present heated environnement (for PEN 2017)
	 * @param element current ProjectInformation
	 * @param value Future regulation
	 */
	public void clearNotApplicableDestination(ProjectInformation element, ElementAttributes value){
		// The class attribute is read through getFunctionalZoneClassTypeAttribute, so each zone's
		// own class attribute is used. A destination absent from the possible values for the
		// target is cleared.
		for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(element.getProject(), FunctionalZone.class)) {
			ElementAttributes currentDestination = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.class);
			FunctionalZoneServices functionalZoneServices = functionalZone.getService();
			if (!functionalZoneServices.getPossibleDestinationValues(value).contains(currentDestination)){
				functionalZone.clearAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute());
			}
			// VL zones also check each wall's heated-environment destination against the list
			// returned for true; unset values are left alone.
			if(functionalZone.isVL()){
				for (Paroi paroi : functionalZone.getParois()) {
					IElementAttributes heatedDestination = paroi.getAttributeValue(
							ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE,
							IElementAttributes.class);
					if (heatedDestination != null && !functionalZoneServices.getPossibleDestinationValues(value,true).contains(heatedDestination)) {
						paroi.clearAttributeValue(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE);
					} 
				}
			}
		}
	}

	/**
	 *  Change functional zone's destination (PEN2017)
	 *  Clear paroi's present heated environnement (for PEN 2017)
	 * @param project current Project
	 * @param value Future regulation
	 */
	private void setPEN2017ClassType(Project project, ElementAttributes value) {
		// Every zone's current destination is passed to translateToPEN2017ClassType with the
		// target; VL zones then apply the same wall check as clearNotApplicableDestination.
		for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(project,
				FunctionalZone.class)) {

			ElementAttributes currentDestination = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute(),
					ElementAttributes.class);

			FunctionalZoneServices functionalZoneServices = functionalZone.getService();
			functionalZoneServices.translateToPEN2017ClassType(currentDestination, value);

			// Clear paroi's present heated environnement (for PEN 2017)
			if(functionalZone.isVL()){
				for (Paroi paroi : functionalZone.getParois()) {
					IElementAttributes heatedDestination = paroi.getAttributeValue(
							ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE,
							IElementAttributes.class);
					if (heatedDestination != null && !functionalZoneServices.getPossibleDestinationValues(value,true).contains(heatedDestination)) {
						paroi.clearAttributeValue(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE);
					} 
				}
			}
		}
	}

	/**
	 * Simulation PER2016, clean shared ventilator if the date regulation was changed to date before PER2016
	 */
	private void cleanSharedVentilator(ProjectInformation project, Object value) {
		// Only when leaving PER2016 for an earlier period: shared ventilators are removed from
		// their ventilation system, and a shared ventilator without one is left as it is.
		if (VersionDependantValues.getInstance().isPER2016() && VersionDependantValues.getInstance().isRegulationBeforePER2016((ElementAttributes) value)) {
			for (Ventilator ventilator : AbstractElementUtil
					.getAllElement(project.getProject(), Ventilator.class)) {
				if (ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES) == ElementAttributesExtend.VENTILATOR_SHARED) {
					VentilationSystem ventilationSystem = ventilator.getVentilationSystem();
					if (ventilationSystem != null) {
						ventilationSystem.remove(ventilator);
					}
				}
			}
		}
	}	

	/**
	 * Give shared heat and cold production systems the null mixed production replicator
	 * when the date regulation is changed to PER/PEN2017 or later
	 */
	private void cleanMixedProductionSystem(ProjectInformation project, Object value) {
		// Acts only when neither PER2017 nor PEN2017 holds and the target is PEN2017 or later. The
		// scope is the plot's shared systems node, not the whole project.
		if (!VersionDependantValues.getInstance().isPER2017() && !VersionDependantValues.getInstance().isPEN2017() &&
				VersionDependantValues.getInstance().isEqualOrAfterPEN2017((ElementAttributes) value)) {
			List<AbstractReplicableElement<MixedProductionSystem>> allReplicableSystemsOfMPS = new ArrayList<AbstractReplicableElement<MixedProductionSystem>>();
			allReplicableSystemsOfMPS.addAll(AbstractElementUtil.getAllElement(
					project.getProject().getPlot().getSharedSystemsNode(), HeatProductionSystem.class));
			allReplicableSystemsOfMPS.addAll(AbstractElementUtil.getAllElement(
					project.getProject().getPlot().getSharedSystemsNode(), ColdProductionSystem.class));
			for (AbstractReplicableElement<MixedProductionSystem> replicableElement : allReplicableSystemsOfMPS) {	
				// A system held by no mixed production system and no combilus installation is
				// given the null mixed-production replicator through a SharedSystemsService and
				// marked with the mixed production type.
				if (replicableElement.getOneContextHolder(MixedProductionSystem.class) == null 
						&& replicableElement.getOneContextHolder(CombilusInstallation.class) == null) {
					SharedSystemsService<AbstractReplicableElement<MixedProductionSystem>> service = new SharedSystemsService<AbstractReplicableElement<MixedProductionSystem>>(
							replicableElement, replicableElement.getReplicaElementContainer());
					service.setReplicator(MixedProductionSystemNode.getNullReplicator());

					replicableElement.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED);
				}
			}
		}	
	}


	/**
	 * Change structural and numeric attributes for frames and glasses
	 */
	private void convertDRT2017(Object value) {
		//Convert to after DRT2017
		// Convert frame, window and glass
		if (!VersionDependantValues.getInstance().isDRT2017() && VersionDependantValues.getInstance().isEqualOrAfterDRT2017((ElementAttributes)value)){
			// The project is taken from EnergyStructureModel, not from an element; frames, then
			// windows, then glasses are converted.
			Project project = EnergyStructureModel.getInstance().getProject();
			List<Frame> frameList = AbstractElementUtil.getAllElement(project, Frame.class);
			for (Frame frame : frameList) {
				FrameServices.convertToAfterDRT2017(frame);
			}

			List<Window> windowList = AbstractElementUtil.getAllElement(project, Window.class);
			for (Window window : windowList) {
				// Simple windows that reuse the same glazing, profile and ventilation and are not
				// in direct-U mode lose Ag, both on the window and on the glass of each layer that
				// has one. The same clearing runs in both directions.
				if (window.getAttributeValue(ElementAttributes.WINDOW_TYPE) == ElementAttributes.WINDOW_FENETRE_SIMPLE) {
					if (window.getAttributeBooleanValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION) 
							&& !window.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
						window.clearAttributeValue(ElementAttributes.Ag);
						for (WindowLayer windowLayer : window.getWindowLayers()) {
							if (windowLayer.getGlass() != null) 
							windowLayer.getGlass().clearAttributeValue(ElementAttributes.Ag);
						}
					}
				}				
			}

			// Glasses are converted last, after frames and windows.
			List<Glass> glassList = AbstractElementUtil.getAllElement(project, Glass.class);
			for (Glass glass : glassList) {
				GlassServices.convertToAfterDRT2017(glass);
			}
		}

		// Convert to before DRT2017
		// Convert frame, window and glass
		if (VersionDependantValues.getInstance().isDRT2017() && !VersionDependantValues.getInstance().isEqualOrAfterDRT2017((ElementAttributes)value)){
			Project project = EnergyStructureModel.getInstance().getProject();
			List<Frame> frameList = AbstractElementUtil.getAllElement(project, Frame.class);
			for (Frame frame : frameList) {
				FrameServices.convertToBeforeDRT2017(frame);
			}

			List<Window> windowList = AbstractElementUtil.getAllElement(project, Window.class);
			for (Window window : windowList) {
				if (window.getAttributeValue(ElementAttributes.WINDOW_TYPE) == ElementAttributes.WINDOW_FENETRE_SIMPLE) {
					if (window.getAttributeBooleanValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION) 
							&& !window.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
						window.clearAttributeValue(ElementAttributes.Ag);
						for (WindowLayer windowLayer : window.getWindowLayers()) {
							if (windowLayer.getGlass() != null) 
							windowLayer.getGlass().clearAttributeValue(ElementAttributes.Ag);
						}
					}
				}						
			}

			List<Glass> glassList = AbstractElementUtil.getAllElement(project, Glass.class);
			for (Glass glass : glassList) {
				GlassServices.convertToBeforeDRT2017(glass);
			}
		}
	}

	/**
	 * Option of consideration of loose light
	 * @param project
	 * @param period
	 */
	private void convertSpaceLighting2018(Project project, ElementAttributes period) {
  	// Entering the PER/PEN 2018 text: for installations whose installed power is given (the
  	// boolean true or the actual-capacity option), each space of their functional part with no
  	// loose-light choice gets false. Existing choices stay.
  	if(!VersionDependantValues.getInstance().isTextPERPEN2018()
  			&& VersionDependantValues.getInstance().isEqualOrAfterTextPERPEN2018(period)) {
  		AbstractElementUtil.getAllElement(project, InstallationsLighting.class).forEach(
  				il -> {
  					if(Boolean.TRUE.equals(il.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class)) || 
  							il.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_ACTUALLY_CAPACITY) {
  						il.getFunctionalPart().getSpaces().forEach(
  								s -> {
  									SpaceLighting sl = s.getSpaceLighting();
  									if(!sl.isValuePresent(ElementAttributesExtend.CONSIDER_LOOSE_LIGHT)) {
  										sl.setAttributeValue(ElementAttributesExtend.CONSIDER_LOOSE_LIGHT, false);
  									}
  								}
  						);
  					}
  				}
  		);
  	}
  }
  
  /**
   * Leaving MC2019 removes every lanterneau's wall through CoreServices.
   */
  private void cleanLanterneau(AbstractElement element, Object value) {
	    if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019((ElementAttributes)value)) {
	        CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();
	        for (Lanterneau lanterneau : AbstractElementUtil.getAllElement(element.getProject(), Lanterneau.class)) {
	          coreServices.removeParoi(lanterneau.getParoi());                      
	        }
	    }
	    // Runs on every call, whatever the periods.
	    ParoiGroupUtil.cleanParoiTypeGroup();
	  }

	/**
	 * Storage isolation thickness of heat production systems shall not be kept when
	 * changing the project to a regulation of 2020 or before
	 */
	private void cleanStorageThicknessOfHeatProductionSystemsForBefore2020(AbstractElement element, Object value) {
		// Moving from after 2020 to 2020 or before: storage isolation thickness is cleared on
		// every heat production system that has one.
		if (!VersionDependantValues.getInstance().isRegulationEqualOrBefore2020() &&
				VersionDependantValues.getInstance().isRegulationEqualOrBefore2020((ElementAttributes) value)) {

			AbstractElementUtil
					.getAllElement(element.getProject(), HeatProductionSystem.class).stream()
					.filter(hps -> hps.getAttributeValue(ElementAttributes.STORAGE_THICKNESS_ISOLATION, Double.class) != null)
					.forEach(hps -> hps.clearAttributeValue(ElementAttributes.STORAGE_THICKNESS_ISOLATION));

		}
	}

	/**
	 * Convert the wood frame thickness of frames to the values depending on regulation
	 * when going to or from MC2022
	 */
	private void convertWoodFrameThickness(AbstractElement element, Object value) {
		// Frames are collected on every call but converted only when MC2022 is crossed: to the
		// after-2022 thickness values moving up, and to the before-2022 values moving down.
		List<Frame> projectFrames = AbstractElementUtil.getAllElement(element.getProject(), Frame.class);
		boolean currentValue_EqualOrAfterMC2022 = VersionDependantValues.getInstance().isEqualOrAfterMC2022();
		boolean toValue_EqualOrAfterMC2022 = VersionDependantValues.getInstance().isEqualOrAfterMC2022((ElementAttributes) value);

		if (!currentValue_EqualOrAfterMC2022 && toValue_EqualOrAfterMC2022) {
			projectFrames.forEach(possibleFrame -> {
				FrameServices frameServices = possibleFrame.getService();
				frameServices.convertWoodFrameThicknessToAfter2022();
			});
		}
		else if (currentValue_EqualOrAfterMC2022 && !toValue_EqualOrAfterMC2022) {
			projectFrames.forEach(possibleFrame -> {
				FrameServices frameServices = possibleFrame.getService();
				frameServices.convertWoodFrameThicknessToBefore2022();
			});
		}
	}
}
