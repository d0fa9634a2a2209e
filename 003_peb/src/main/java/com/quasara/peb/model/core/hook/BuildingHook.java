/*
 * Handles attribute reads and writes on a Building. Reads of derived attributes are computed on
 * the fly: sums over functional zones, document ratios and a calculation result. Any other read
 * falls back to the base hook's stored value. Before a write, the hook marks a primary building
 * and handles a change of RW construction type while the old value is still stored. After a write,
 * it spreads a construction-type or precision change to functional zones, exigences, systems,
 * windows, lighting and curtain walls, keeps dependent attributes in step, and queues or sends
 * project notifications.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.services.DocumentUsedCalculationService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationCleanVentilation;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Building-specific hook; getAttribute tries two switches before falling back to the base hook,
 * and both setter callbacks call the base hook first.
 */
public class BuildingHook extends Hook<Building> {

	private static final Logger log = LogManager.getLogger(BuildingHook.class);

	/**
	 * Fetched once from the ServicesFacade singleton when the hook is constructed; only beforeSet
	 * uses it, to update the primary building.
	 */
	private CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

	/**
	 * Casts are unchecked, so the caller's type must match what the case returns, e.g. Double for
	 * the sums. A mismatch surfaces as a ClassCastException at the caller, not here.
	 */
	@Override
	public <V> V getAttribute(Building element, IElementAttributes key, Class<V> type, Source source) {
		// First switch uses the key's ElementAttributes view; a case that breaks instead of
		// returning continues into the second switch on the extended view and then to the base
		// hook.
		switch (key.getElementAttributes()) {
			case BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT:
				return (V) DocumentUsedCalculationService.getInstance().getATReconstDividedByAt(element);
			case BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT:
				return (V) DocumentUsedCalculationService.getInstance().getATRenovAndReconstDividedByAt(element);
			case BUILDING_DOCUMENT_AT:
				// Computed from the BUILDING_AT calculation only when the surface encoding method
				// is visible and set to one of the two listed methods; otherwise the stored value
				// is read by the base hook.
				AttributeDependency<Building> buildingAttributeDependency = AttributeDependency
						.attributeDependencyFactory(element);
				if (buildingAttributeDependency.isVisible(ElementAttributesExtend.SURFACE_ENCODING_METHOD)) {
					ElementAttributesExtend surfaceEncoding = element
							.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD, ElementAttributesExtend.class);
					if (surfaceEncoding != null) {
						switch (surfaceEncoding) {
						case SURFACE_ENCODING_NON_SUJET_A_TRAVAUX:
						case SURFACE_ENCODING_PAR_LES_PAROIS:
							// Returns null when the calculation has no result.
							return (V) getCalculationResult(Calculation.BUILDING_AT, element);
						default:
							break;
						}
					}
				}
			break;
			case BUILDING_AREA_SUM_RBC:
				return (V) getBuildingAreaBySum(element);
			case CONSTRUCTION_TYPE_RB :
				// Under regulations other than RBC before 2015 this only logs; the read is not
				// blocked and still falls through to the stored value.
				if (!VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					log.debug("Forbidden get attribute of :" + ElementAttributes.CONSTRUCTION_TYPE_RB.getAttribLabel());
				}
				break;
			case PLANCHER_AREA_HEATING_FLOOR_BUILDING:
				return (V) getBuilding_Ach(element);

			default: //do nothing
		}

		// Second switch uses the key's extended view; it is reached for any key not returned by
		// the first switch.
		switch (key.getElementAttributesExtend()) {
			case MAIN_BUILDING_DESTINATION_TYPE :
				// Computed only for an RW building with a non-null computed value; otherwise the
				// stored value is used.
				if (element.isRW()) {
					ElementAttributesExtend value = new BuildingServices(element).getMainBuildingDestinationTypeValue();
					if (value != null) {
						return (V) value;
					}
				}
				break;
			case NEW_PROTECTED_VOLUME_SUM:
				// Sums each zone's new protected volume and skips zones whose sum is null; a
				// building with no zones gives 0.0. Example: zones with 120.0, null and 30.5 give
				// 150.5.
				Double volume = Double.valueOf(0);
				for (FunctionalZone functionalZone : element.getFunctionalZones()) {
					Double fzVolumeBySum = functionalZone.getService().getFZVolumeBySum(ElementAttributesExtend.NEW_PROTECTED_VOLUME);
					if (fzVolumeBySum != null) {
						volume += fzVolumeBySum;
					}
				}
				return (V) volume;
			case REBUILT_PROTECTED_VOLUME_SUM:
				// Reuses the variable declared in the previous case, because both cases share the
				// switch block's scope.
				volume = Double.valueOf(0);
				for (FunctionalZone functionalZone : element.getFunctionalZones()) {
					Double fzVolumeBySum = functionalZone.getService().getFZVolumeBySum(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
					if (fzVolumeBySum != null) {
						volume += fzVolumeBySum;
					}
				}
				return (V) volume;
			default :
		}

		return super.getAttribute(element, key, type, source);
	}

	@Override
	public void beforeSet(Building element, IElementAttributes key, Object value, Source source) {
		super.beforeSet(element, key, value, source);
		if (key.getElementAttributesExtend() == ElementAttributesExtend.PRIMARY_BUILDING) {
			// The value is cast to Boolean, so PRIMARY_BUILDING must be set with a Boolean or
			// null.
			beforePrimaryBuildingValueChanged(element, (Boolean) value);
		}

		if (key == ElementAttributes.CONSTRUCTION_TYPE_RW) {
			BuildingServices buildingServices = new BuildingServices(element);
			// Runs even when the plot is missing; only the primary-building update below depends
			// on the plot.
			buildingServices.handleBuildingChangeBetweenDeclarationSimpleAndDeclarationInitiale(value);

			if (element.getPlot() != null) {
				Project project = element.getProject();
				// Reads the current, still-unchanged work nature, so updatePrimaryBuilding
				// receives both the old and the new construction type.
				ElementAttributes workNature = element.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,
						ElementAttributes.class);
				coreServices.updatePrimaryBuilding(project, project.getBuildings(), element, workNature,
						(ElementAttributes) value);
			} else {
				log.warn("Plot is NULL.");
			}
		}
	}

	@Override
	public void afterSet(Building element, IElementAttributes key, Object value, Source source) {
		super.afterSet(element, key, value, source);

		switch (key.getElementAttributes()) {

			// No break, for those cases we have common local treatment but some attributes are impacted
			case CONSTRUCTION_TYPE_RW:
				// Only the RW type drops BUILDING_AREA_RW; it then continues into the handling
				// shared with RB and VL.
				element.deleteAttributeValue(ElementAttributes.BUILDING_AREA_RW);
			case CONSTRUCTION_TYPE_RB:
			case CONSTRUCTION_TYPE_VL:
				// Maps the region-specific type to the general CONSTRUCTION_TYPE; unmapped values
				// pass through unchanged.
				IElementAttributes translatedType = translateConstructionType((IElementAttributes) value);
				log.debug(translatedType);
				// A few attributes are forced to be re-calculated when construction type changes
				element.setAttributeValue(ElementAttributes.CONSTRUCTION_TYPE, translatedType, Source.ATTRIBUTE_DEPENDANCY);
				element.deleteAttributeValue(ElementAttributes.BUILDING_AREA_RB);
				element.deleteAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN);
				element.deleteAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU);
				element.deleteAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS);

				List<FunctionalZone> functionalZones = element.getFunctionalZones();
				// K_EXIGENCE is deleted before updateExigence, so the engine recomputes it instead
				// of keeping the zone's previous value.
				for (FunctionalZone fz : functionalZones) {
					SpaceServices.setSpaceRenovationType(fz);
					fz.deleteAttributeValue(ElementAttributes.K_EXIGENCE);
					// synchronize the K Exigence and the K Exigence Class with the one from the
					// ExigenceEngine
					ExigenceEngine.getInstance().updateExigence(fz);
				}
				// Clear other wall not renovated
				for (FunctionalZone functionalZone : functionalZones) {
					// A second pass, started only after every zone's renovation type and exigence
					// are updated.
					FunctionalZoneServices service = functionalZone
							.getService();
					service.cleanOtherParoiVolumes();
				}


				// Volume K, building systems, ventilation and each zone's photovoltaic connection
				// are rebuilt in this order after the zones are updated.
				VolumeKServices.constructKvolume();
				SystemFactory.generateSystemsForBuilding(element, true);
				element.doOperation(new OperationCleanVentilation());
				for (FunctionalZone functionalZone: element.getFunctionalZones()) {
					ServicesFacade.getInstance().getSystemServices().updatePhotovoltaicConnection(functionalZone);
				}
				if (element.isRW()) {
					// The value is cast to ElementAttributes, so an RW construction type must be
					// set with one. Each branch clears the building's current precision attribute
					// and sets a default that depends on which precision attribute the building
					// uses.
					switch ((ElementAttributes) value) {
						case BUILDING_NEW_RW:
							element.clearAttributeValue(element.getConstructionPrecisionAttribute());
							if (element.getConstructionPrecisionAttribute() == ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_RW) {
								element.setAttributeValue(element.getConstructionPrecisionAttribute(), ElementAttributes.BUILDING_PRECISION_NEW_RW, Source.ATTRIBUTE_DEPENDANCY);
							} else {
								element.setAttributeValue(element.getConstructionPrecisionAttribute(), ElementAttributesExtend.BUILDING_PRECISION_RECAST_NEW_RW, Source.ATTRIBUTE_DEPENDANCY);
							}
							break;
						case BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW:
							element.clearAttributeValue(element.getConstructionPrecisionAttribute());
							if (element.getConstructionPrecisionAttribute() == ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_RW) {
								element.setAttributeValue(element.getConstructionPrecisionAttribute(), ElementAttributes.BUILDING_PRECISION_SIMPLE_RENOVATION_RW, Source.ATTRIBUTE_DEPENDANCY);
							} else {
								element.setAttributeValue(element.getConstructionPrecisionAttribute(), ElementAttributesExtend.BUILDING_PRECISION_RECAST_SIMPLE_RENOVATION_RW, Source.ATTRIBUTE_DEPENDANCY);
							}
							break;
						case BUILDING_RENOVATION_BIG_RW:
							// For big renovation, only the recast precision attribute gets a
							// default; with the other attribute the precision is left cleared.
							element.clearAttributeValue(element.getConstructionPrecisionAttribute());
							if (element.getConstructionPrecisionAttribute() == ElementAttributesExtend.CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW) {
								element.setAttributeValue(element.getConstructionPrecisionAttribute(), ElementAttributesExtend.BUILDING_PRECISION_RECAST_BIG_RENOVATION_RW, Source.ATTRIBUTE_DEPENDANCY);
							}
							break;
						default:
							break;
					}
					//clear roles when construction type change
					element.getRolesList().clear();
					for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(element,
							FunctionalZone.class)) {
						functionalZone.getRolesList().clear();
					}
				}
				if (element.isVL()) {
					// Clear precision construction si new
					if (element.isNewBuilding()) {
						element.clearAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL);
					}

					// Clear precision construction for a renovation up to calculation version V1
					if ((value == ElementAttributes.BUILDING_RENOVATION_VL)
							&& VersionDependantValues.getInstance().getCurrentVersion()
							.beforeOrEqual(CalculationsVersion.V1)) {
						element.clearAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL);
					}

					//Remove previous classes in exigences if classes are not possible for the current regulation
					if (value == ElementAttributes.BUILDING_RENOVATION_BIG_VL) {
						if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()) {
							// Each zone's class type is read once before any clearing, so the
							// common-part test below still sees the old type even if it was just
							// cleared.
							for(FunctionalZone functionalZone : functionalZones) {

								IElementAttributes fzType = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, IElementAttributes.class);

								FunctionalZoneServices functionalZoneServices = functionalZone.getService();
								// Clears the class type when it is no longer among the zone's
								// possible destinations; a null type is left alone.
								if (fzType != null && !functionalZoneServices.getPossibleDestinationValues().contains(fzType)) {
									functionalZone.clearAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL);
								}

								// Common-part zones also lose their K exigence class when that
								// class is no longer a possible destination.
								if (fzType == ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_PART_VL &&
										!functionalZoneServices.getPossibleDestinationValues().contains(functionalZone.getAttributeValue(ElementAttributes.K_EXIGENCE_CLASS, ElementAttributes.class))) {
									functionalZone.clearAttributeValue(ElementAttributes.K_EXIGENCE_CLASS);
								}

								// Windows whose fully-known-composition flag is visible but not
								// true are reset to the listed defaults. These sets pass no Source
								// argument.
								for(Paroi paroi: functionalZone.getParois()) {
									if (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW) {
										Window w = (Window) paroi.getType();
										AttributeDependency<Window> windowAttributeDependency = AttributeDependency
												.attributeDependencyFactory(w);
										if (windowAttributeDependency.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {
											Boolean compositionKnown = w.getAttributeValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class);
											if (compositionKnown == null || !compositionKnown) {
												w.setAttributeValue(ElementAttributes.U_DIRECT, false);
												w.setAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.WINDOW_FENETRE_SIMPLE);
												w.setAttributeValue(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, false);
												w.setAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, true);
											}
										}
									}
								}
							}
						}
						// Runs for every BIG_RENOVATION_VL change, whatever the regulation
						// version. It recomputes each lighting space's all-power-known and
						// optics-known flags.
						for (SpaceLighting spaceLighting: AbstractElementUtil.getAllElement(element, SpaceLighting.class)) {
							spaceLighting.setAttributeValue(ElementAttributesExtend.LIGHT_PFITTING_ALL, SpaceServices.isAllPowerKnown(spaceLighting));
							spaceLighting.setAttributeValue(ElementAttributesExtend.OPTICAL_PARAMETERS_KNOWN, SpaceServices.isAllOpticKnown(spaceLighting));
						}
					}
				}

				// Force the global protection and shading calculation on curtain walls
				for (CurtainWall cw : AbstractElementUtil.getAllElement(element, CurtainWall.class)) {
					cw.getParoi().clearAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING);
					cw.getParoi().setAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING,
							ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_GLOBAL, Source.ATTRIBUTE_DEPENDANCY);
				}

				// Will be done only at the end
				NotificationsFacade.getInstance()
				.addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());

				// The display request is deferred like the notification, rather than sent at once.
				RequestDisplayHandler.getInstance().deferredRequestDisplay(element);
				break;
			case BUILDING_AREA_SUM_RW:
				// Reads the stored sum rather than the value argument. The limit is strict: 1000.0
				// gives LESS_EQUAL_1000 and 1000.5 gives GREATER_1000. A null sum clears the
				// class.
				Double encodedUtileArea = element
						.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class);
				if (encodedUtileArea != null) {
					if (encodedUtileArea > 1000) {
						element.setAttributeValue(ElementAttributes.BUILDING_AREA_RW,
								ElementAttributes.BUILDING_AREA_GREATER_1000);
					} else {
						element.setAttributeValue(ElementAttributes.BUILDING_AREA_RW,
								ElementAttributes.BUILDING_AREA_LESS_EQUAL_1000);
					}
				} else {
					element.clearAttributeValue(ElementAttributes.BUILDING_AREA_RW);
				}
				break;
			case DOC_RW_ARCHI_RESP_SAME_PERSON:
				// Only for VL buildings; the value is copied to every functional zone of every
				// protected volume.
				if (element.isVL()) {
					for (ProtectedVolume pv : element.getProtectedVolumes()) {
						for (FunctionalZone fz : pv.getFunctionalZones()) {
							fz.setAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, value);
						}
					}
				}
				break;
			case BUILDING_AREA_RB_BN:
			// Both fields copy into BUILDING_AREA_RB; BUILDING_AREA_RB_RS is not in this list.
			case BUILDING_AREA_RB_RLU:
				//copy values to BUILDING_AREA_RB
				element.setAttributeValue(ElementAttributes.BUILDING_AREA_RB, value, Source.ATTRIBUTE_DEPENDANCY);
				break;
			case CONSTRUCTION_TYPE_BUILDING_PRECISION_VL:
				// The other-wall volumes are cleaned for every zone under the building, whatever
				// the precision.
				ElementAttributes precision = (ElementAttributes) value;
				functionalZones = AbstractElementUtil.getAllElement(element, FunctionalZone.class);
				for (FunctionalZone functionalZone : functionalZones) {
					FunctionalZoneServices functionalZoneServices = functionalZone.getService();
					functionalZoneServices.cleanOtherParoiVolumes();
				}
				// Exigences and systems are only regenerated for these renovation precisions
				if (precision != ElementAttributes.BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL
						&& precision != ElementAttributes.BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL
						&& precision != ElementAttributes.BUILDING_PRECISION_RENO_WITHOUT_AFFECTATION_CHANGE_OR_LESS_800_VL) {
					break;
				}
				// For the three precisions, exigences are updated for all zones in one call. Then
				// envelope systems are generated per zone, the context is refreshed, and display
				// and notification are sent at once rather than deferred.
				ExigenceEngine.getInstance().updateExigence(functionalZones);
				for (FunctionalZone functionalZone : functionalZones) {
					SystemFactory.generateSystemsForEnveloppe(functionalZone, false);
				}
				EditorContextHandler.refreshContext();
				RequestDisplayHandler.getInstance().requestDisplay(element);
				NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
				break;
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SVH:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SVH:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCO:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCO:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCL:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCL:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCH:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCH:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SPC:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SPC:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SER:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SER:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SC_OU_REFR_COL:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SC_OU_REFR_COL:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SECLAIRAGE:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SECLAIRAGE:
			case DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SFPT:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SA_SFPT:
			case DOC_ELEM_BUILDING_INSTAL_TECH_SUM_PUISSANCE:
				// Any listed field, including the sum itself, recomputes the total from
				// sumAllSAValues.
				element.setAttributeValue(ElementAttributes.DOC_ELEM_BUILDING_INSTAL_TECH_SUM_PUISSANCE,
						DocumentUsedCalculationService.getInstance().sumAllSAValues(element));
				break;

			// Falls through into the document-level handling.
			case BUILDING_ADDRESS_SPECIFIC:

			case DOC_ELEM_BUILDING_DOC_LEVEL:
				EditorContextHandler.refreshContext();
				// A notification is sent only under the RB regulation from 2023 on, and only when
				// at least one zone is RL_RBC.
				if(VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023() && element.getFunctionalZones().stream().anyMatch(FunctionalZone::isRL_RBC))
					NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
				break;
			default: // do nothing

		}

	}

	/**
	 * Only TRUE marks the building as primary, on the project held by EnergyStructureModel. FALSE
	 * or null is only logged.
	 */
	private void beforePrimaryBuildingValueChanged(Building buildingWithUpdate, Boolean newValue) {
		log.debug("primarybuilding value of buildingWithUpdate [{}] changed to [{}]",
				buildingWithUpdate.getDisplayName(), newValue);
		if (Boolean.TRUE.equals(newValue)) {
			EnergyStructureModel.getInstance().getProject().markBuildingAsPrimary(buildingWithUpdate);
		}
	}

	/**
	 * Maps RW, RB and VL construction types to a shared set. Several types map to the same target;
	 * for example BUILDING_ASSIMILATED_RB gives NEW_BUILDING. Unlisted keys, including null, are
	 * returned as they are.
	 */
	private IElementAttributes translateConstructionType(IElementAttributes key) {
		if (key == ElementAttributes.BUILDING_NEW_RW)
			return ElementAttributes.NEW_BUILDING;
		if (key == ElementAttributes.BUILDING_RENOVATION_BIG_RW)
			return ElementAttributes.BUILDING_RENOVATION_BIG;
		if (key == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW)
			return ElementAttributes.BUILDING_RENOVATION_NO_ALLOCATION_CHANGE;
		if (key == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW)
			return ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE;

		if (key == ElementAttributes.BUILDING_NEW_RB)
			return ElementAttributes.NEW_BUILDING;
		if (key == ElementAttributes.BUILDING_ASSIMILATED_RB)
			return ElementAttributes.NEW_BUILDING;
		if (key == ElementAttributes.BUILDING_RENOVATION_BIG_RB)
			return ElementAttributes.BUILDING_RENOVATION_BIG;
		if (key == ElementAttributes.BUILDING_RENOVATION_SIMPLE_RB)
			return ElementAttributes.BUILDING_SIMPLE_RENOVATION;

		if (key == ElementAttributes.BUILDING_NEW_VL)
			return ElementAttributes.NEW_BUILDING;
		if (key == ElementAttributes.BUILDING_RENOVATION_VL)
			return ElementAttributes.BUILDING_RENOVATION_BIG;
		if (key == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL)
			return ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE;
		if (key == ElementAttributes.BUILDING_RENOVATION_BIG_VL)
			return ElementAttributes.NEW_BUILDING;


		return key;
	}

	/**
	 * Strictly residential zones contribute their heating floor area and all other zones their
	 * zone area, and null areas are skipped. Example: a residential 80.0 and a non-residential
	 * 40.0 give 120.0.
	 */
	private Double getBuilding_Ach(Building element) {
		Double ach_b = Double.valueOf(0);
		for(FunctionalZone functionalZone : element.getFunctionalZones()) {
			Double ach_fz = Double.valueOf(0);
			if (functionalZone.isResidentialStrict()) {
				ach_fz = functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
			}else {
				ach_fz = functionalZone.getAttributeValue(ElementAttributesExtend.FUNCTIONAL_ZONE_AREA, Double.class);
			}

			if (ach_fz != null) {
				ach_b += ach_fz;
			}

		}
		return ach_b;
	}

	/**
	 * Only valid for RB buildings. Adds each zone's area to the unprotected area, found through
	 * every functional zone under the building. Under RBC before 2015, RL or RS buildings whose
	 * work-surface flag is true also add the non-renovated surface. Example: zones 100 and 50,
	 * unprotected 20 and flag true with 30 give 200.
	 */
	private Double getBuildingAreaBySum(Building building) {
		Double area = 0.;
		if (!building.isRB()) {
			throw new IllegalArgumentException("There is no Functional zone area in VL");
		}

		for (FunctionalZone fz : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
			Double surf = fz.getAttributeValue(fz.getFunctionalZoneArea(), Double.class);
			if (surf != null) area += surf;
		}
		// The unprotected volume is dereferenced without a check, so an RB building reaching here
		// must have one.
		Double area_unprot = building.getUnProtectedVolume().getAttributeValue(building.getUnProtectedVolume().getBuildingAreaUnprotected(), Double.class);
		if (area_unprot != null) area += area_unprot;

		if(VersionDependantValues.getInstance().isRegulationRBCBefore2015() && (building.isRL_RBC() || building.isRS_RBC())) {
			Boolean workTherm  = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, Boolean.class);
			if (workTherm != null && workTherm) {
				Double nonRenov = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV, Double.class);
				if(nonRenov != null) {
					area += nonRenov;
				}
			}
		}

		return area;
	}

	/**
	 * Returns null when there is no result; otherwise the result must be a ValueResult, or the
	 * cast fails.
	 */
	private Double getCalculationResult(final Calculation calculation, final Building element) {
		final Result result = CalculationServices.getInstance().getResult(calculation, element);
		return result != null ? ((ValueResult) result).getValue() : null;
	}
}
