/*
 * Models one cold generator as a set of attribute fields and derives its classification from those
 * values: the sub-type, whether it condenses, the condenser medium, whether it can be monobloc,
 * and VRF or multisplit status. Most answers also depend on the active calculation version read
 * from VersionDependantValues. doOperation first runs the inherited operation and then forwards it
 * to a lazily created heating installation and to the cold supplier, demander and pump lists,
 * filtered by visibility unless the context is mandatory. The attachment attribute list is built
 * by a V1 branch or a V2 branch depending on the version. getColdSuppliers renumbers supplier
 * preferences on every call, so list order is the stored ranking.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.ColdProductionSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A replicable element held by a MixedProductionSystem. It answers the ICogen questions
 * (cogenerator only under V1, never a heat pump) and the AttachmentHolder question of which
 * attributes need supporting documents.
 */
public class ColdProductionSystem extends AbstractReplicableElement<MixedProductionSystem> implements ICogen,
		AttachmentHolder {

	// XStreamOmitField permet d'indiquer qu'un champ d'une classe ne doit pas
	// etre
	// persiste.

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes GENERATOR_TYPE;

	/**
	 * Selects which sub-type field getSubGeneratorType reads: COMPRESSION_TYPE for a compression
	 * machine, ABSORPOTION_TYPE for an absorption machine.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes COLD_GENERATOR_TYPE;
	
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes COMPRESSION_TYPE;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes ABSORPOTION_TYPE;

	/**
	 * Read only for sub-types accepted by couldBeMonobloc. A null value there makes isCondensate
	 * return false.
	 */
	@XStreamOmitField
	Boolean MONOBLOC_COOLING_MACHINE;

	@XStreamOmitField
	Boolean FREE_CHILLING;

	@XStreamOmitField
	Double GENERATOR_POWER;

	@XStreamOmitField
	Double GENERATOR_POWER_NOT_SUPPORTING_FREE_CHILLING;

	@XStreamOmitField
	Double GENERATOR_POWER_SUPPORTING_FREE_CHILLING;

	@XStreamOmitField
	Double PHI_WELL;

	/**
	 * Only EER_NOM_DETAILS_METHOD counts as detailed in isEERNomDetailed, which gates EER_NOM and
	 * SEER in the V2 attachments.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes EER_NOM_METHODE;
	
	@XStreamOmitField
	Double EER_NOM;

	@XStreamOmitField
	Boolean TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR;

	@XStreamOmitField
	Boolean SEER_KNOWN;

	@XStreamOmitField
	Double SEER;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes EVAPORATION_EMISSION_TYPE;

	@XStreamOmitField
	Boolean COMPRESSOR_TYPE_KONWN;
	
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes COMPRESSOR_TYPE;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes CONDENSOR_TYPE;

	/**
	 * In getV2Attributes, a true value with a tower condenser adds both nominal working-point
	 * temperatures to the attachments.
	 */
	@XStreamOmitField
	Boolean TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JANUARY;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_FEBRUARY;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MARCH;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_APRIL;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MAY;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JUNE;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JULY;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_AUGUST;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_SEPTEMBER;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_OCTOBER;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_NOVEMBER;

	@XStreamOmitField
	Double TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_DECEMBER;

	/**
	 * FUEL_OTHER is the only value that puts this field among the attachments, in both the V1 and
	 * V2 branches.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes GENERATOR_FUEL_TYPE;

	@XStreamOmitField
	Double FUEL_OTHER_RAPPORT_PCI_PCS;

	@XStreamOmitField
	Double FUEL_OTHER_COEF_EMISSION_CO2;

	@XStreamOmitField
	Double FUEL_OTHER_FP;
	
	/**
	 * These two are primitives, so they start at 0.0 and can never be null, unlike the Double
	 * fields around them.
	 */
	@XStreamOmitField
	double PUMPING_SYSTEM_EER_TEST;

	@XStreamOmitField
	double GENERATOR_NEQUIV_DH;

	@XStreamOmitField
	Double ELECTRICAL_POWER;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes XM_DEVICE_ID;
	
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes HEATING_TYPE_FOR_ABSORPTION;
	
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes TYPE_COOLING_TOWER;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes COOLING_TOWER_SPEED;
	
	/**
	 * This is the only field typed by ElementAttributesExtend, and initMapping registers it with
	 * the Extend constant of the same name.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT;

	@XStreamOmitField
	Double PART_OF_EXTERNAL_RENEWAL_ENERGY;

	/**
	 * Transient, so JPA does not persist it. getInstallationHeating creates it on first access.
	 */
	@Transient
	private InstallationHeating installationHeating;

	/**
	 * In PEN2017 mode, getHeatProductionSystems replaces this list on every read, so in that mode
	 * it is a derived cache.
	 */
	@Transient
	protected List<HeatProductionSystem> heatProductionSystems = new ArrayList<HeatProductionSystem>();

	@Transient
	private List<ColdDemander> coldDemanders = new ArrayList<ColdDemander>();

	@Transient
	private List<CirculatorPumpExternalColdProduction> circulatorPumpExternalColdProductions = new ArrayList<CirculatorPumpExternalColdProduction>();

	/**
	 * The position in this list is the preference: the first supplier gets pref 1.
	 */
	@Transient
	private List<ColdSupplier> coldSuppliers = new ArrayList<ColdSupplier>();


	/**
	 * Goes through the getter so that a null list is recreated before the add.
	 */
	public void addColdDemander(ColdDemander coldDemander) {
		getColdDemanders().add(coldDemander);
	}
	
	public List<ColdDemander> getColdDemanders() {
		if (coldDemanders == null) {
			coldDemanders = new ArrayList<ColdDemander>();
		}
		return coldDemanders;
	}
	
	/**
	 * List.remove drops the first element equal to the argument. It reads the field directly,
	 * without the lazy creation used by the getter.
	 */
	public void remove(ColdDemander coldDemander) {
		coldDemanders.remove(coldDemander);
	}


	public List<CirculatorPumpExternalColdProduction> getCirculatorPumpExternalColdProductions() {
		if (circulatorPumpExternalColdProductions == null) {
			circulatorPumpExternalColdProductions = new ArrayList<CirculatorPumpExternalColdProduction>();
		}
		return circulatorPumpExternalColdProductions;
	}

	public void addCirculatorPumpExternalColdProduction(CirculatorPumpExternalColdProduction circulatorPumpExternalColdProduction) {
		getCirculatorPumpExternalColdProductions().add(circulatorPumpExternalColdProduction);
	}

	public void remove(CirculatorPumpExternalColdProduction circulatorPumpExternalColdProduction) {
		circulatorPumpExternalColdProductions.remove(circulatorPumpExternalColdProduction);
	}

	/**
	 * Renumbers before returning, so each caller sees prefs that match the current order. For
	 * example, three suppliers get prefs 1, 2 and 3.
	 */
	public List<ColdSupplier> getColdSuppliers() {
		if (coldSuppliers == null) {
			coldSuppliers = new ArrayList<ColdSupplier>();
		}
		rebuildColdSupplierPreference();
		return coldSuppliers;
	}

	/**
	 * Assigns 1-based preferences in list order. A null list is left untouched.
	 */
	public void rebuildColdSupplierPreference() {
		if(coldSuppliers != null) {
			int pref=1;
			for(ColdSupplier coldSupplier:coldSuppliers) {
				coldSupplier.pref = pref++;
			}
		}
	}

	/**
	 * The new supplier is appended after the getter's renumbering, so its pref is assigned only by
	 * the next getColdSuppliers call. For example, appended third, it becomes 3 then.
	 */
	public void addColdSupplier(ColdSupplier coldSupplier) {
		getColdSuppliers().add(coldSupplier);
	}

	/**
	 * Renumbering runs before the removal, so the remaining prefs close the gap only on the next
	 * getColdSuppliers call. For example, removing the first of 1, 2, 3 leaves 2, 3 until then.
	 */
	public void remove(ColdSupplier coldSupplier) {
		rebuildColdSupplierPreference();
		coldSuppliers.remove(coldSupplier);
	}

	/**
	 * Registers with the inherited converter the attribute constants whose names match the fields
	 * above. Not every declared field appears in this list.
	 */
	@Override
	public void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.GENERATOR_TYPE);
		converter.mapFieldAttributte(ElementAttributes.COLD_GENERATOR_TYPE);
		converter.mapFieldAttributte(ElementAttributes.COMPRESSION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.ABSORPOTION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.MONOBLOC_COOLING_MACHINE);
		converter.mapFieldAttributte(ElementAttributes.FREE_CHILLING);
		converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER);
		converter.mapFieldAttributte(ElementAttributes.PHI_WELL);
		converter.mapFieldAttributte(ElementAttributes.EER_NOM_METHODE);
		converter.mapFieldAttributte(ElementAttributes.EER_NOM);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR);
		converter.mapFieldAttributte(ElementAttributes.SEER_KNOWN);
		converter.mapFieldAttributte(ElementAttributes.SEER);
		converter.mapFieldAttributte(ElementAttributes.EVAPORATION_EMISSION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION);
		converter.mapFieldAttributte(ElementAttributes.COMPRESSOR_TYPE_KONWN);
		converter.mapFieldAttributte(ElementAttributes.COMPRESSOR_TYPE);
		converter.mapFieldAttributte(ElementAttributes.CONDENSOR_TYPE);
		converter.mapFieldAttributte(ElementAttributes.TYPE_COOLING_TOWER);
		converter.mapFieldAttributte(ElementAttributes.COOLING_TOWER_SPEED);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JANUARY);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_FEBRUARY);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MARCH);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_APRIL);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MAY);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JUNE);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JULY);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_AUGUST);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_SEPTEMBER);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_OCTOBER);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_NOVEMBER);
		converter.mapFieldAttributte(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_DECEMBER);
		converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_EER_TEST);
		converter.mapFieldAttributte(ElementAttributes.GENERATOR_NEQUIV_DH);
		converter.mapFieldAttributte(ElementAttributes.ELECTRICAL_POWER);
		converter.mapFieldAttributte(ElementAttributes.GENERATOR_FUEL_TYPE);
		converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
		converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
		converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_FP);
		converter.mapFieldAttributte(ElementAttributes.XM_DEVICE_ID);
		converter.mapFieldAttributte(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
		converter.mapFieldAttributte(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
	}
	
	/**
	 * The service options are ignored. From V2 on this is always false, whatever GENERATOR_TYPE
	 * holds.
	 */
	@Override
	public boolean isCogenerator(ServiceOptions... serviceOptions) {
		ElementAttributes generatorType = (ElementAttributes) getAttributeValue(ElementAttributes.GENERATOR_TYPE,
				ElementAttributes.class);
		return (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)
				&& generatorType == ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION);
	}

	/**
	 * This element never counts as a heat pump for the ICogen callers.
	 */
	@Override
	public boolean isHeatPump(ServiceOptions... serviceOptions) {
		return false;
	}

	/**
	 * COLD_GENERATOR_TYPE is read without the service options, while the sub-type lookups receive
	 * them. Any other generator type, or a null one, yields null. For example, compression with
	 * COMPRESSION_TYPE_VRF returns COMPRESSION_TYPE_VRF.
	 */
	public ElementAttributes getSubGeneratorType(ServiceOptions... serviceOptions) {

		ElementAttributes generatorType = (ElementAttributes) getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE,
				ElementAttributes.class);

		if (generatorType != null) {
			switch (generatorType) {
			case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
				return getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class,
						serviceOptions);
			case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
				return getAttributeValue(ElementAttributes.ABSORPOTION_TYPE, ElementAttributes.class,
						serviceOptions);
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Built once with central heating as its type. It is then returned on every call until
	 * setInstallationHeating replaces it.
	 */
	public InstallationHeating getInstallationHeating() {
		if (installationHeating == null) {
			installationHeating = new InstallationHeating();
			installationHeating.setAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.HEATING_CHAUFFAGE_CENTRAL);
			
			
			// Before Systems2017 this assumes the new InstallationHeating already holds at least
			// one heat production system. Its generator type is then cleared.
			if(!VersionDependantValues.getInstance().isSystems2017()) {
				((HeatProductionSystem) installationHeating.getHeatProductionSystems().get(0)).setAttributeValue(ElementAttributes.GENERATOR_TYPE, null);
			}
		}
		return installationHeating;
	}

	/**
	 * Requires a sub-type. It is true for any type that cannot be monobloc, or when the monobloc
	 * flag is explicitly false. For example, VRF with the flag null gives false, VRF with the flag
	 * false gives true, and a water-air conditioner gives true.
	 */
	public boolean isCondensate() {
		ElementAttributes genSubType = getSubGeneratorType();
		if (genSubType != null) {
			return (!couldBeMonobloc() || getAttributeValue(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class) != null && getAttributeValue(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class)==false );
		} else {
			return false;
		}
	}

	/**
	 * These four sub-types are the same set that getV2Attributes checks before looking at the
	 * condenser type.
	 */
	public boolean isWaterCondensate() {
		ElementAttributes genSubType = getSubGeneratorType();
		if (genSubType != null) {
			switch (genSubType) {
			case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:
			case COMPRESSION_TYPE_MULTISPLIT_WATER:
			case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
			case ABSORPOTION_TYPE_WATER:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Only these four air-side compression sub-types offer the monobloc choice that isCondensate
	 * checks.
	 */
	public boolean	couldBeMonobloc() {
		ElementAttributes genSubType = getSubGeneratorType();
		if (genSubType != null) {
			switch (genSubType) {
			case COMPRESSION_TYPE_CONDITIONER_AIR_AIR:
			case COMPRESSION_TYPE_MULTISPLIT_AIR:
			case COMPRESSION_TYPE_VRF:
			case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
				return true;
			default:
				break;
			}
		}
		return false;
	}
	

	/**
	 * The inherited operation runs first, and its result is handed to each child call and returned
	 * unchanged. Outside a mandatory context, the heating installation is visited only when
	 * visible, and the three cold lists only for an external cold system.
	 */
	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		if (isOperationMandatory(operation)) {//en contexte mandatory on genere tout
			// getInstallationHeating creates the heating installation when absent, so a mandatory
			// operation always has one to visit.
			doOperationOnElement(operation, ret, getInstallationHeating());
			// Reading through getColdSuppliers also renumbers the supplier preferences as a side
			// effect.
			doOperationOnCollection(operation, ret, getColdSuppliers());
			doOperationOnCollection(operation, ret, getColdDemanders());
			doOperationOnCollection(operation, ret, getCirculatorPumpExternalColdProductions());
		} else {
			if (isInstallationHeatingVisible()) {
				doOperationOnElement(operation, ret, getInstallationHeating());
			}
			if(isExternalColdSystem()) {
				doOperationOnCollection(operation, ret, getColdSuppliers());
				doOperationOnCollection(operation, ret, getColdDemanders());
				doOperationOnCollection(operation, ret, getCirculatorPumpExternalColdProductions());
			}
		}
		return ret;
	}

	/**
	 * All four conditions must hold: a parent mixed production system, its used-for-cooling flag
	 * set, applicability under the given contexts, and the producer type set to external cool
	 * supply.
	 */
	public boolean isExternalColdSystem(EditorContext... contexts) {
		boolean toReturn = false;
		MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
		if(mixedProductionSystem != null) {
			if(mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
				ElementAttributesExtend producerType = (ElementAttributesExtend)mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
				if(isExternalColdSystemApplicable(contexts)) {
					toReturn = producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY;
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Only the first context is considered. A library definition context always applies.
	 * Otherwise, from MC2022 on, the VL region applies, other regions follow
	 * GlobalValues.isAdministration, and earlier versions never apply.
	 */
	public boolean isExternalColdSystemApplicable(EditorContext... contexts) {
		EditorContext context = (contexts != null && contexts.length > 0) ? contexts[0] : null;
		boolean toReturn = false;
		if(context != null && context.isLibraryDefinition()) {
			toReturn = true;
		} else {
			if(VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
				toReturn = true;
				if(!isVL()) {
					toReturn = GlobalValues.isAdministration;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Visible only from V2 on, for an absorption machine whose heat for absorption is of indirect
	 * type.
	 */
	public boolean isInstallationHeatingVisible() {
		return (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)
				&& getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION 
				&& getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, ElementAttributes.class) != null
				&& getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, ElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT);
	}

	/**
	 * Covers both absorption sub-types, water and air. A compression machine never matches because
	 * its sub-type comes from COMPRESSION_TYPE.
	 */
	public boolean isTypeAbsorption() {
		if(getSubGeneratorType() == ElementAttributes.ABSORPOTION_TYPE_WATER || getSubGeneratorType() == ElementAttributes.ABSORPOTION_TYPE_AIR) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * In PEN2017 the list is rebuilt on every call from the heat pumps connected to this VRF
	 * system, so entries added through addHeatProductionSystem do not survive the next read.
	 * Otherwise the stored list is kept and only a null is replaced.
	 */
	public List<HeatProductionSystem> getHeatProductionSystems() {
		if (VersionDependantValues.getInstance().isPEN2017()) {
			heatProductionSystems = new ArrayList<HeatProductionSystem>();
			heatProductionSystems.addAll(SystemServices.getConnectedPacForVRFSystem(this));
		} else if (heatProductionSystems == null) {
			heatProductionSystems = new ArrayList<HeatProductionSystem>();
		}
		return heatProductionSystems;
	}

	/**
	 * A NullReplicator counts as not linked, the same as having no replicator at all.
	 */
	public boolean isLinkedWithMixedProductionSystem() {
		if (getReplicator() != null && !(getReplicator() instanceof NullReplicator)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Collective only when PRODUCTION_TYPE is PRODUCTION_MIXED. A null value gives false.
	 */
	@Override
	public boolean isTypeCollectif() {
		IElementAttributes heatingType = (ElementAttributes) getAttributeValue(ElementAttributes.PRODUCTION_TYPE,
				ElementAttributes.class);
		if (heatingType == ElementAttributes.PRODUCTION_MIXED) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no such holder exists. isExternalColdSystem and the coolant-fluid check
	 * both test for that.
	 */
	public MixedProductionSystem getMixedProductionSystem() {
		return getOneContextHolder(MixedProductionSystem.class);
	}

	/**
	 * Writes straight to the field, bypassing the rebuild that getHeatProductionSystems performs
	 * in PEN2017.
	 */
	public void addHeatProductionSystem(HeatProductionSystem heatProductionSystem) {
		heatProductionSystems.add(heatProductionSystem);
	}

	public boolean remove(HeatProductionSystem heatProductionSystem) {
		return heatProductionSystems.remove(heatProductionSystem);
	}

	public void setInstallationHeating(InstallationHeating installationHeating) {
		this.installationHeating = installationHeating;
	}

	/**
	 * Goes through getHeatProductionSystems, so in PEN2017 it tests the heat pumps connected to
	 * this VRF system.
	 */
	public boolean isConnectedToPAC() {
		for (HeatProductionSystem heatProductionSystem : getHeatProductionSystems()) {
			if (heatProductionSystem.isElectricalHeatPump()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Indique si un système de froid est relié à une fourniture de chaleur externe dans le secteur énergétique.
	 * @return boolean
	 */
	public boolean isConnectedToFournitureChaleurExterne() {
		// Scans the heating of the enclosing energetic sector, not this element's own
		// installationHeating. It expects that holder to exist, since es is dereferenced without a
		// check.
		EnergeticSector es = (EnergeticSector) this.getOneContextHolder(EnergeticSector.class);
		for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
			if (heatProductionSystem.isExternalHeating()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Same scan as the method above, but over the sector's heat production systems looking for a
	 * cogenerator.
	 */
	public boolean isConnectedToCogenerator() {
		EnergeticSector es = (EnergeticSector) this.getOneContextHolder(EnergeticSector.class);
		for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
			if (heatProductionSystem.isCogenerator()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the enclosing cooling installation, or null when this element has none.
	 */
	public ISystemContainer<ColdProductionSystem> getParentInstallation() {
		InstallationCooling cooling = (InstallationCooling) getOneContextHolder(InstallationCooling.class);
		if (cooling != null) {
			return cooling;
		}
		return null;
	}

	@Override
	public IReplicableElementContainer getReplicaElementContainer() {
		return getOneContextHolder(IReplicableElementContainer.class);
	}
	
	/**
	 * Both tests must pass. A VRF compression type alone is not enough without a coolant-fluid
	 * transport medium.
	 */
	@Override
	public boolean isVRFSystem() {
		return isPossibleVRFSystem() && transportMediumIsCoolantFluid();
	}
	
	/**
	 * Both VRF compression types qualify. They also qualify as multisplit below.
	 */
	public boolean isPossibleVRFSystem() {
		if (getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION) {
			ElementAttributes compressionType = getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
			if(compressionType != null) {
				switch (compressionType) {
				case COMPRESSION_TYPE_VRF:
				case COMPRESSION_TYPE_VRF_WATER_AIR:
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isMultiSplitSystem() {
		return isPossibleMultiSplitSystem() && transportMediumIsCoolantFluid();
	}
	
	/**
	 * The VRF types are included here too, so every possible VRF system is also a possible
	 * multisplit system.
	 */
	public boolean isPossibleMultiSplitSystem() {
		if (getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION) {
			ElementAttributes compressionType = getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
			if(compressionType != null) {
				switch (compressionType) {
				case COMPRESSION_TYPE_MULTISPLIT_WATER:
				case COMPRESSION_TYPE_MULTISPLIT_AIR:
				case COMPRESSION_TYPE_VRF:
				case COMPRESSION_TYPE_VRF_WATER_AIR:
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * Retourne la première ProjectSystem VRF rencontrée en suivant les distirbuteurs rencontrés à partir du MixedProductionSystem courant
	 * @return
	 */
	public ProjectSystem getFirstVRFProjectSystem() {
		MixedProductionSystem mixedProductionSystem = getMixedProductionSystem();
		if (mixedProductionSystem != null) {
			for (IConnectable iConnectable : mixedProductionSystem.getProjectConnectionsService().getDirectConnectedElementsOut(SearchOptions.IGNORE_NULL_OBJECTS)) {
				if (iConnectable.getClass() == CoolingDistributor.class && iConnectable.isDistributor()) {
					if(((Distributor) iConnectable).getProjectSystem().transportMediumIsCoolantFluid()) {
						return ((Distributor) iConnectable).getProjectSystem();
					}
				}
			} 
		}
		return null;
	}
	
	/*
	 * Retourne vrai si le MPS du coldProductionSystem peut stocker de vrai fluide caloporteur suivant la methodologie du mixteproductionsystem.
	 */
	private boolean transportMediumIsCoolantFluid() {
		if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			if (getMixedProductionSystem() == null) {
				return false;
			}
			for (IConnectable iConnectable : getMixedProductionSystem().getProjectConnectionsService().getDirectConnectedElementsOut(SearchOptions.IGNORE_NULL_OBJECTS)) {
				if (iConnectable.isDistributor()) {
					if(((Distributor) iConnectable).getProjectSystem().transportMediumIsCoolantFluid()) {
						return true;
					}
				}
			} 
		} else {
			InstallationCooling installationCooling = (InstallationCooling) getOneContextHolder(InstallationCooling.class);
			if(installationCooling != null && installationCooling.transportMediumIsCoolantFluid()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Under Systems2017 the display is delegated to the mixed production system, which may be
	 * null.
	 */
	@Override
	public IContextHolder getDisplayElement() {
		if(VersionDependantValues.getInstance().isSystems2017()) {
			return getMixedProductionSystem();
		} else {
			return super.getDisplayElement();
		}
	}
	
	/**
	 * A new service object is built on each call, holding this element and the given options.
	 */
	public ColdProductionSystemService getService(ServiceOptions... serviceOptions) {
		return new ColdProductionSystemService(this, serviceOptions);
	}

	/**
	 * In the VL region the name is limited to 256 characters for the stated EPBS/EPBA field.
	 */
	@Override
	@Size(region = { Region.VL }, fieldName = "name", max = 256,
			reason = "EPBS/EPBA koudeleveranciertype.naam")
	public String getName() {
		return super.getName();
	}

	/**
	 * Returns an empty list when no generator type is set or for open geo cooling. The V1 branch
	 * is used only when the version is exactly V1; every other version uses the V2 branch.
	 */
	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		List<IElementAttributes> attachmentAttributes = new ArrayList<>();

		ElementAttributes genType = (ElementAttributes) getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
		if (genType != null) {
			if (!genType.equals(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING)) {
				if (VersionDependantValues.getInstance().getCurrentVersion() == CalculationsVersion.V1) {
					attachmentAttributes.addAll(getV1Attributes());
				} else {
					attachmentAttributes.addAll(getV2Attributes());
				}
			}
		}

		return attachmentAttributes;
	}

	private List<IElementAttributes> getV2Attributes() {
		List<IElementAttributes> attributes = new ArrayList<>();
		ElementAttributes genType = getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
		if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION) {
			// For compression, a detailed EER adds EER_NOM, and SEER is added only when SEER_KNOWN
			// is explicitly true. For absorption, only EER_NOM can be added.
			if (isEERNomDetailed()) {
				attributes.add(ElementAttributes.EER_NOM);
				if (getAttributeValue(ElementAttributes.SEER_KNOWN, Boolean.class) != null) {
					if (getAttributeValue(ElementAttributes.SEER_KNOWN, Boolean.class)) {
						attributes.add(ElementAttributes.SEER);
					}
				}
			}
		} else if (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION) {
			if(isEERNomDetailed()) {
				attributes.add(ElementAttributes.EER_NOM);
			}
		}
		ElementAttributes genSubType = getSubGeneratorType();
		if (genSubType != null) {
			// For water-condensed sub-types with a tower condenser and known working-point
			// temperatures, both nominal temperatures are added.
			if (Arrays.asList(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR,
					ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER, ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER,
					ElementAttributes.ABSORPOTION_TYPE_WATER).contains(genSubType)) {
				if (getAttributeValue(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) != null) {
					if (getAttributeValue(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER
							&& getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN,
									ElementAttributes.class) != null) {
						if(getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN, Boolean.class)) {
							attributes.add(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR);
							attributes.add(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR);
						}
					}
				}
			}
		}
		// The fuel type is attached only when its question is shown and the answer is FUEL_OTHER.
		if (new SystemServices().isFuelTypeQuestionVisible(this)) {
			IElementAttributes fuelType = getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
			if (fuelType == ElementAttributes.FUEL_OTHER) {
				attributes.add(ElementAttributes.GENERATOR_FUEL_TYPE);
			}
		}
		if (VersionDependantValues.getInstance().isHECouldPresent()) {
			InstallationCooling contextParentCooling = getOneContextHolder(InstallationCooling.class);
			// Because && binds tighter than ||, this reads as either a shared parent cooling
			// installation, or a functional zone whose HE level requirement applies.
			if (contextParentCooling != null && contextParentCooling.isShared()
					|| getFunctionalZone() != null && getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable()) {
				if (QualitativeRequirementServices.getInstance().isBiomass(this)) {
					attributes.add(ElementAttributes.EFFICIENCY_ACCORDING_DECREE);
					attributes.add(ElementAttributes.MEET_MAXIMUM_CO_EMISSION);
				}
				if (QualitativeRequirementServices.getInstance().isExternalEnergy(this)) {
					attributes.add(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
				}
			}
		}
		// When cold suppliers are applicable, this reads the mixed production system without a
		// null check and adds the flag only when it is true.
		if(getService().isColdSupplierApplicable()) {
			if(getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN)) {
				attributes.add(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN);
			}
		}
		return attributes;
	}

	/**
	 * Uses GENERATOR_TYPE rather than COLD_GENERATOR_TYPE. With fuel FUEL_OTHER, the fuel type is
	 * attached, plus the renewable share for absorption fed by an external heat supply.
	 */
	private List<IElementAttributes> getV1Attributes() {
		List<IElementAttributes> attributes = new ArrayList<>();
		ElementAttributes genType = getAttributeValue(ElementAttributes.GENERATOR_TYPE,
				ElementAttributes.class);
		ElementAttributes fuelType = getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
		if (fuelType == ElementAttributes.FUEL_OTHER) {
			attributes.add(ElementAttributes.GENERATOR_FUEL_TYPE);
			if (genType == ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE) {
				attributes.add(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
			}
		}
		if (VersionDependantValues.getInstance().isHECouldPresent()) {
			InstallationCooling contextParentCooling = getOneContextHolder(InstallationCooling.class);
			if (contextParentCooling != null && contextParentCooling.isShared()
					|| getFunctionalZone() != null && getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable()) {
				// Unlike V2, biomass attachments are skipped when this element is a cogenerator.
				// isCogenerator can be true only under V1.
				if (QualitativeRequirementServices.getInstance().isBiomass(this) && !isCogenerator()) {
					attributes.add(ElementAttributes.EFFICIENCY_ACCORDING_DECREE);
					attributes.add(ElementAttributes.MEET_MAXIMUM_CO_EMISSION);
				}
			}
		}
		return attributes;
	}

	/**
	 * True only for EER_NOM_DETAILS_METHOD. A null or any other method counts as not detailed.
	 */
	private boolean isEERNomDetailed() {
		return getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) != null
				&& getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD;
	}
}
