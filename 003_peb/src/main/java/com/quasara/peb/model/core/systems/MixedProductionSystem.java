/*
 * Groups four sub production systems (heating, ECS, humidification, cooling) behind one library
 * producer, with the MIXED_PRODUCTION_SYSTEM_USED_FOR_* boolean attributes marking which of them
 * are in use. The converter maps the omitted fields to and from attributes. toAttributes and
 * toFields run that converter and then cascade to every sub system. Name and manufacturer setters
 * push their value down to all four sub systems, and replace swaps one of them by identity. Most
 * type queries follow one pattern: in library context or under systems2017 rules they read this
 * element's THERMAL_PRODUCER_TYPE and subtype, and otherwise they ask the flagged sub systems.
 * Per-month values for two attributes are cached lazily and checked when read for calculation.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.MonthlyAttributeValue;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ICogen;
import com.quasara.peb.model.ref.AbstractDefaultRendementRefData;
import com.quasara.peb.model.ref.DefaultRendementRefDataMixedProductionSystem;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.MixedEcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Déclaration système 'Mixed' apparaissant dans la bibliothèque système.
 */
public class MixedProductionSystem extends AbstractReplicableElement<MixedProductionSystem> implements
		Producer,
		IReplicableElementContainer<AbstractReplicableElement<MixedProductionSystem>>,
		IEcoDesignSystem, ICogen,
		AttachmentHolder {
	/**
	 * Excluded from XStream output; initMapping registers the matching attribute key with the
	 * converter, so this field is filled and read through toFields and toAttributes rather than
	 * directly.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes GENERATOR_FUEL_TYPE;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend THERMAL_PRODUCER_TYPE;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend EXTERNAL_HEATING_TYPE;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend THERMAL_PRODUCER_SUBTYPE;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend STOVE_TYPE;
	@XStreamOmitField
	Boolean HAS_VENTILATOR;
	@XStreamOmitField
	Boolean ON_MARKET_ON_SEPTEMBER_2015;
	@XStreamOmitField
	Boolean FUEL_MAINLY_BIOMASS;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes SOURCE_CHALLEUR;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes EMISSION_HEAT_MODE;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend ON_MARKET_ON_RANGE_PAC_AIR_AIR;
	/**
	 * Another converter-mapped field; the later omitted fields follow the same rule and are each
	 * registered in initMapping.
	 */
	@XStreamOmitField
	Double GENERATOR_POWER;
	@XStreamOmitField
	Boolean DEFAULT_EFFICIENCY;
	@XStreamOmitField
	Double DEFAULT_EXTERNAL_HEATING_FP;
	@XStreamOmitField
	Double GENERATOR_NEQUIV_DH;
	@XStreamOmitField
	Double FUEL_OTHER_RAPPORT_PCI_PCS;
	@XStreamOmitField
	Double FUEL_OTHER_COEF_EMISSION_CO2;
	@XStreamOmitField
	Double FUEL_OTHER_FP;
	@XStreamOmitField
	String FUEL_PRECISION;
	@XStreamOmitField
	String GENERATOR_PRECISION;
	@XStreamOmitField
	Double PART_OF_EXTERNAL_RENEWAL_ENERGY;
	@XStreamOmitField
	Double NOMINAL_THERMICAL_CAPACITY;

	@XStreamOmitField
	Boolean IS_MESURE_AND_INVOICE_KNOWN;

	@XStreamOmitField
	Boolean COLD_PRODUCTION_DEFAULT;

	/**
	 * The cold production fields are mapped in their own group at the end of initMapping.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend COLD_PRODUCTION_SUPPLIER_TYPE;

	@XStreamOmitField
	Boolean COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN;

	@XStreamOmitField
	Double COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE;

	/**
	 * The sub system fields may be null; the getters create an empty system on first access, so
	 * code should go through getHeating and the other getters rather than reading the fields.
	 */
	protected HeatProductionSystem heating;
	protected HeatProductionSystem ecs;
	protected HeatProductionSystem humidification;
	protected ColdProductionSystem cooling;

	/**
	 * Not persisted by JPA. It is set only through setEnvelope and also serves as the replica
	 * container.
	 */
	@Transient
	private AbstractEnvelope envelope;

	/**
	 * Lazily built by getMonthlyAttributeValues and not persisted by JPA.
	 */
	@Transient
	private Set<MonthlyAttributeValue> monthlyAttributeValues;

	public MixedProductionSystem() {
		super();
		// getSubProductionSystem calls the lazy getters, so all four sub systems exist after this.
		// Each then takes this element's current name and is tagged PRODUCTION_MIXED.
		initSubSystems();
	}

	/**
	 * Init all subSystems.
	 *
	 */
	public void initSubSystems() {
		for(AbstractSystem system : getSubProductionSystem()) {
			system.setName(getName());
			// Source.STATIC_FACTORY is the source used whenever this class forces the mixed
			// production type, here and in replace and setAllSubSystemsMixed.
			system.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
		}
	}

	/**
	 * construct Mixed production system from HeatProductionSystem or
	 * ColdProductionSystem.
	 *
	 * @param abstractSystem original system.
	 */
	public MixedProductionSystem(AbstractSystem abstractSystem) {
		super();
		// All four slots start as fresh systems; at most one is replaced below by the clone of the
		// argument.
		this.heating = new HeatProductionSystem();
		this.ecs = new HeatProductionSystem();
		this.humidification = new HeatProductionSystem();
		this.cooling = new ColdProductionSystem();
		// The slot receives the result of CloneUtils.clone, not the argument itself.
		AbstractSystem copyOfReference = CloneUtils.clone(abstractSystem);
		if(abstractSystem instanceof HeatProductionSystem) {
			// The parent installation is read from the argument, not from the clone, to pick which
			// slot and which USED_FOR flag apply.
			ISystemContainer parentSystem = ((HeatProductionSystem) abstractSystem).getParentInstallation();
			// A heat system whose parent is none of the three installation types fills no slot and
			// sets no flag, so every slot stays fresh. The same holds for an argument that is
			// neither heat nor cold.
			if(parentSystem instanceof InstallationHeating) {
				this.heating = (HeatProductionSystem) copyOfReference;
				this.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING,true);
			} else if(parentSystem instanceof InstallationECS) {
				this.ecs = (HeatProductionSystem) copyOfReference;
				this.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS,true);
			} else if(parentSystem instanceof HumidificationSystem) {
				this.humidification = (HeatProductionSystem) copyOfReference;
				this.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION,true);
			}
		} else if(abstractSystem instanceof ColdProductionSystem) {
			this.cooling = (ColdProductionSystem) copyOfReference;
			this.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING,true);
		}
		// Marks all four slots as mixed, the three untouched fresh ones included, because this
		// constructor does not call initSubSystems.
		this.setAllSubSystemsMixed();
	}


	public void setAllSubSystemsMixed() {
		for(AbstractSystem system : getSubProductionSystem()) {
			system.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
		}
	}

	@Override
	public IConverter getConverter() {
		// Created on first use. initMapping must run after the assignment, because it calls
		// methods on this.converter.
		if(converter == null) {
			converter = new MixedProductionSystemDBConverter(this);
			initMapping();
		}
		return this.converter;
	}

	@Override
	public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
		super.notifyChildChanged(element, key, value, source);
		// Only a heat sub system reported during object duplication is handled. Its storage and
		// exchanger defaults are reapplied only when STORAGE_EXCHANGER_CONFIGURATION is visible
		// for that system.
		if(source == Source.OBJECT_DUPLICATION && element instanceof HeatProductionSystem) {
			AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory((HeatProductionSystem) element);
			if(heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
				ServicesFacade.getInstance().getSystemServices().setRWStorageAndExchangerDefaults((HeatProductionSystem) element);
			}
		}
	}

	@Override
	public void initMapping() {
		this.converter.mapFieldAttributte(ElementAttributesExtend.HAS_VENTILATOR);
		this.converter.mapFieldAttributte(ElementAttributes.GENERATOR_FUEL_TYPE);
		this.converter.mapFieldAttributte(ElementAttributes.SOURCE_CHALLEUR);
		this.converter.mapFieldAttributte(ElementAttributes.EMISSION_HEAT_MODE);
		this.converter.mapFieldAttributte(ElementAttributesExtend.THERMAL_PRODUCER_TYPE);
		this.converter.mapFieldAttributte(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE);
		this.converter.mapFieldAttributte(ElementAttributesExtend.EXTERNAL_HEATING_TYPE);
		this.converter.mapFieldAttributte(ElementAttributesExtend.STOVE_TYPE);
		this.converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
		this.converter.mapFieldAttributte(ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
		this.converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
		this.converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER);
		this.converter.mapFieldAttributte(ElementAttributes.DEFAULT_EFFICIENCY);
		this.converter.mapFieldAttributte(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP);
		this.converter.mapFieldAttributte(ElementAttributes.GENERATOR_NEQUIV_DH);
		this.converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
		this.converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
		this.converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_FP);
		this.converter.mapFieldAttributte(ElementAttributesExtend.FUEL_PRECISION);
		this.converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_PRECISION);
		this.converter.mapFieldAttributte(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
		this.converter.mapFieldAttributte(ElementAttributesExtend.NOMINAL_THERMICAL_CAPACITY);
		this.converter.mapFieldAttributte(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN);

		this.converter.mapFieldAttributte(ElementAttributesExtend.COLD_PRODUCTION_DEFAULT);
		this.converter.mapFieldAttributte(ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE);
		this.converter.mapFieldAttributte(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN);
		this.converter.mapFieldAttributte(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE);
	}

	@Override
	public Set<IElementAttributes> getConvertedAttributes() {
		// Copies into a new set so that removing a key does not change the set returned by the
		// superclass.
		Set<IElementAttributes> toReturn = new HashSet<>(super.getConvertedAttributes());
		// Outside the project library context, EXTERNAL_HEATING_TYPE is left out of conversion.
		if(!DatabaseServices.getInstance().isProjectLibraryContext()) {
			toReturn.remove(ElementAttributesExtend.EXTERNAL_HEATING_TYPE);
		}
		return toReturn;
	}

	@Override
	public void toAttributes() {
		// Order: this element's fields first, then each sub system, then afterSet once all of them
		// are converted. The cast relies on getConverter having built a
		// MixedProductionSystemDBConverter.
		getConverter().toAttributes();
		for(AbstractSystem system : getSubProductionSystem()) {
			ConverterUtils.toAttributtes(system);
		}
		((MixedProductionSystemDBConverter) getConverter()).afterSet();
	}

	@Override
	public void toFields() {
		// Mirrors toAttributes but has no afterSet step.
		getConverter().toFields();
		for(AbstractSystem system : getSubProductionSystem()) {
			ConverterUtils.toFields(system);
		}
	}

	/**
	 * Link of mixed system with Installation.
	 *
	 * @param classToCheck Class of class to check in parameters.
	 * @return true if classToCheck is really link to mixed system.
	 */
	public boolean isUsedFor(Class classToCheck) {
		// Under systems2017 rules the answer comes from the connection graph: true when at least
		// one outgoing connected element of the given class exists.
		if(VersionDependantValues.getInstance().isSystems2017()) {
			ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
			return !projectConnectionsService.getAllConnectedElementsOut(classToCheck).isEmpty();
		} else {
			// Older rules collect the distinct parent installation classes of the associated
			// installations. Class equality is exact, so a subclass of classToCheck does not
			// match.
			List<Class> parentClassListList = new ArrayList<>();
			for(AbstractSystem abstractSystem : getAllAssociatedInstallations()) {
				ISystemContainer parent;
				if(abstractSystem instanceof HeatProductionSystem) {
					parent = ((HeatProductionSystem) abstractSystem).getParentInstallation();
				} else {
					// Anything that is not a HeatProductionSystem is cast to ColdProductionSystem,
					// so the associated installations must be one of these two types.
					parent = ((ColdProductionSystem) abstractSystem).getParentInstallation();
				}
				// A system with no parent installation adds nothing.
				if(parent != null && !parentClassListList.contains(parent.getClass())) {
					parentClassListList.add(parent.getClass());
				}
			}
			return parentClassListList.contains(classToCheck);
		}
	}

	/**
	 * @param attributeToCheck Attribute to check if mixed system is link with.
	 * @return true if this system is link with.
	 */
	public boolean isUsedFor(IElementAttributes attributeToCheck) {
		// Maps each USED_FOR flag attribute to its installation class; any other attribute gives
		// false. The result reflects actual links, not the value of the flag attribute.
		switch(attributeToCheck.getElementAttributesExtend()) {
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING:
				return isUsedFor(InstallationHeating.class);
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS:
				return isUsedFor(InstallationECS.class);
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION:
				return isUsedFor(HumidificationSystem.class);
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING:
				return isUsedFor(InstallationCooling.class);
			default:
				return false;
		}
	}

	/**
	 * get Envelope.
	 *
	 * @return {@link AbstractEnvelope}
	 */
	@Override
	public AbstractEnvelope getEnvelope() {
		return envelope;
	}

	/**
	 * Set Envelope.
	 *
	 * @param envelope envelope to set.
	 */
	@Override
	public void setEnvelope(AbstractEnvelope envelope) {
		this.envelope = envelope;
	}

	/**
	 * get parent.
	 */
	@Override
	public IReplicableElementContainer getReplicaElementContainer() {
		// Returns null until setEnvelope has been called.
		return this.getEnvelope();
	}

	/**
	 * Set new heating sub production system.
	 *
	 * @param heating new heating sub production system.
	 */
	public void setHeating(HeatProductionSystem heating) {
		// Unlike replace, the setters do not tag the new system as PRODUCTION_MIXED or give it
		// this element's name.
		this.heating = heating;
	}

	/**
	 * Set new ecs sub production system.
	 *
	 * @param ecs new ecs sub production system.
	 */
	public void setEcs(HeatProductionSystem ecs) {
		this.ecs = ecs;
	}

	/**
	 * Set new humidification sub production system.
	 *
	 * @param humidification new humidification sub production system.
	 */
	public void setHumidification(HeatProductionSystem humidification) {
		this.humidification = humidification;
	}

	/**
	 * Set new cooling sub production system.
	 *
	 * @param cooling new cooling sub production system.
	 */
	public void setCooling(ColdProductionSystem cooling) {
		this.cooling = cooling;
	}

	/**
	 * Get heating sub system.
	 *
	 * @return heating sub system.
	 */
	public HeatProductionSystem getHeating() {
		// A system created lazily here is neither named nor tagged mixed; only initSubSystems,
		// setAllSubSystemsMixed or replace do that.
		if(heating == null) {
			heating = new HeatProductionSystem();
		}
		return heating;
	}

	/**
	 * Get ecs sub system.
	 *
	 * @return ecs sub system.
	 */
	public HeatProductionSystem getEcs() {
		if(ecs == null) {
			ecs = new HeatProductionSystem();
		}
		return ecs;
	}

	/**
	 * Get humidification or heating system.
	 *
	 * @param serviceOptions service options
	 * @return humidification or heating system.
	 */
	public HeatProductionSystem getHumidificationOrHeating(ServiceOptions... serviceOptions) {
		// A new producer service is built on each call; when it reports humidification as the same
		// as heating, the heating sub system stands in for humidification.
		if(getProducerService(serviceOptions).isHumidificationSameAsHeating()) {
			return getHeating();
		} else {
			return getHumidification();
		}
	}

	/**
	 * Get humidification sub system.
	 *
	 * @return humidification sub system.
	 */
	public HeatProductionSystem getHumidification() {
		if(humidification == null) {
			humidification = new HeatProductionSystem();
		}
		return humidification;
	}

	/**
	 * Get cooling sub system.
	 *
	 * @return cooling sub system.
	 */
	public ColdProductionSystem getCooling() {
		if(cooling == null) {
			cooling = new ColdProductionSystem();
		}
		return cooling;
	}

	/**
	 * Check si le System passé en paramètre est 'sub system' heating de ce
	 * mixedsystem.
	 *
	 * @param system system to check
	 * @return true si il est heating sinon false.
	 */
	public boolean isHeating(AbstractSystem system) {
		// Compares by reference, so an equal but distinct system gives false. Calling the getter
		// may create the sub system first.
		return system == getHeating();
	}

	/**
	 * Check si le System passé en paramètre est 'sub system' ecs de ce
	 * mixedsystem.
	 *
	 * @param system system to check
	 * @return true si il est ecs sinon false.
	 */
	public boolean isECS(AbstractSystem system) {
		return system == getEcs();
	}

	/**
	 * Check si le System passé en paramètre est 'sub system' humidification de
	 * ce mixedsystem.
	 *
	 * @param system system to check
	 * @return true si il est humidification sinon false.
	 */
	public boolean isHumidification(AbstractSystem system) {
		return system == getHumidification();
	}

	/**
	 * Check si le System passé en paramètre est 'sub system' cooling de ce
	 * mixedsystem.
	 *
	 * @param system system to check
	 * @return true si il est cooling sinon false.
	 */
	public boolean isCooling(AbstractSystem system) {
		return system == getCooling();
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The superclass runs first, and its result is passed to each sub system call and returned
		// unchanged.
		Object ret = super.doOperation(operation, params);
		// Non-mandatory operations reach only sub systems whose installation type is actually
		// linked. When humidification uses heating, the heating system can receive the operation
		// twice.
		if(!(operation instanceof OperationMandatory)) {
			if(isUsedFor(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
				doOperationOnElement(operation, ret, getHeating());
			}
			if(isUsedFor(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)) {
				doOperationOnElement(operation, ret, getEcs());
			}
			if(isUsedFor(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)) {
				doOperationOnElement(operation, ret, getHumidificationOrHeating());
			}
			if(isUsedFor(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
				doOperationOnElement(operation, ret, getCooling());
			}
		} else {
			// Mandatory operations reach all four sub systems whatever their links, and
			// humidification is used directly, not the heating substitute.
			doOperationOnElement(operation, ret, getHeating());
			doOperationOnElement(operation, ret, getEcs());
			doOperationOnElement(operation, ret, getHumidification());
			doOperationOnElement(operation, ret, getCooling());
		}
		return ret;
	}

	@Override
	public boolean isCogenerator(ServiceOptions... serviceOptions) {
		// In library context or under systems2017 rules, only THERMAL_PRODUCER_TYPE on this
		// element decides. Otherwise the result is true if any flagged sub system is a
		// cogenerator.
		if(ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
			ElementAttributesExtend generatorType = getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
			if(generatorType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE) {
				return true;
			}
		} else {
			for(AbstractSystem abstractSystem : getEditableSubProductionSystem()){
				if(abstractSystem.isCogenerator(serviceOptions)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isExternalHeating(ServiceOptions... serviceOptions) {
		// Same pattern as isCogenerator. In the sub system branch only heat production systems are
		// asked, so a flagged cooling system never makes this true.
		if(ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
			ElementAttributesExtend generatorType = getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
			if(generatorType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
				return true;
			}
		} else {
			List<AbstractSystem> subProductionSystem = ServiceOptions.isLibraryContext(serviceOptions) ? getSubProductionSystem() : getEditableSubProductionSystem();
			for(AbstractSystem abstractSystem : subProductionSystem){
				if(abstractSystem instanceof HeatProductionSystem && ((HeatProductionSystem) abstractSystem).isExternalHeating()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Get all sub systems.
	 *
	 * @return list of sub system.
	 */
	public List<AbstractSystem> getSubProductionSystem() {
		// Builds a new list each call in a fixed order: heating, ECS, humidification, cooling. It
		// creates missing sub systems, so it never contains null and changing the list does not
		// affect this element.
		List<AbstractSystem> systemList = new ArrayList<AbstractSystem>();
		systemList.add(getHeating());
		systemList.add(getEcs());
		systemList.add(getHumidification());
		systemList.add(getCooling());
		return systemList;
	}

	/**
	 * Get all sub editable system
	 *
	 * @return List of available sub system.
	 */
	public List<AbstractSystem> getEditableSubProductionSystem() {
		// Includes only the sub systems whose USED_FOR flag attribute is true, in the same order.
		// These flags are set independently of the connections checked by isUsedFor(Class).
		List<AbstractSystem> systemList = new ArrayList<>();

		if(this.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
			systemList.add(getHeating());
		}
		if(this.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)) {
			systemList.add(getEcs());
		}
		if(this.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)) {
			systemList.add(getHumidification());
		}
		if(this.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
			systemList.add(getCooling());
		}

		return systemList;
	}

	@Override
	public void setName(String referenceName) {
		// Each sub system gets the same name; the two manufacturer setters below propagate their
		// value the same way.
		super.setName(referenceName);
		for(AbstractSystem system : getSubProductionSystem()) {
			system.setName(referenceName);
		}
	}

	@Override
	public void setManufacturer(String manufacturer) {
		super.setManufacturer(manufacturer);
		for(AbstractSystem system : getSubProductionSystem()) {
			system.setManufacturer(manufacturer);
		}
	}

	@Override
	public void setManufacturerIdentifier(String manufacturerIdentifier) {
		super.setManufacturerIdentifier(manufacturerIdentifier);
		for(AbstractSystem system : getSubProductionSystem()) {
			system.setManufacturerIdentifier(manufacturerIdentifier);
		}
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		// Returns a new mutable list each call, so callers may change it freely.
		return new ArrayList<>(Arrays.asList(HeatingDistributor.class, EcsDistributor.class, CombilusDistributor.class, CoolingDistributor.class,
				InstallationCooling.class, InstallationECS.class, InstallationHeating.class,
				HumidificationSystem.class));
	}

	@Override
	public boolean replace(AbstractReplicableElement oldSysteme, AbstractReplicableElement newSysteme) {
		// Slots are checked by identity in the order cooling, heating, humidification, ECS. The
		// getters may create an empty slot first, which never matches. The cast assumes newSysteme
		// has the type of the matched slot.
		if(getCooling() == oldSysteme) {
			this.cooling = (ColdProductionSystem) newSysteme;
			this.cooling.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
		} else if(getHeating() == oldSysteme) {
			this.heating = (HeatProductionSystem) newSysteme;
			this.heating.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
		} else if(getHumidification() == oldSysteme) {
			this.humidification = (HeatProductionSystem) newSysteme;
			this.humidification.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
		} else if(getEcs() == oldSysteme) {
			this.ecs = (HeatProductionSystem) newSysteme;
			this.ecs.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
		} else {
			// No slot held oldSysteme, so nothing changes.
			return false;
		}
		return true;
	}

	@Override
	public MixedEcoDesignService getEcoDesignService(ServiceOptions... serviceOptions) {
		// A new service is built on each call. The rendement data and producer service below are
		// not cached either.
		return new MixedEcoDesignService(this, serviceOptions);
	}

	@Override
	public AbstractDefaultRendementRefData<MixedProductionSystem> getDefaultRendementRefData() {
		return new DefaultRendementRefDataMixedProductionSystem();
	}

	@Override
	public MixedProductionSystemProducerService getProducerService(ServiceOptions... serviceOptions) {
		return new MixedProductionSystemProducerService(this, serviceOptions);
	}

	public boolean isCoolingAbsorptionMachine() {
		boolean toReturn = false;
		// Always false before systems2017. The gas absorption check is called without service
		// options.
		if(VersionDependantValues.getInstance().isSystems2017()) {
			toReturn = isCoolingAbsorption() || isGazAbsorptionHeatPump();
		}
		return toReturn;
	}

	/**
	 * Requires the cooling flag. Under systems2017 the producer type of this element decides;
	 * before that, the cooling sub system's COLD_GENERATOR_TYPE decides.
	 */
	private boolean isCoolingAbsorption() {
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
			if(VersionDependantValues.getInstance().isSystems2017()) {
				return getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION;
			} else {
				return getCooling().getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION;
			}

		}
		return false;
	}

	/**
	 * Same structure as isCoolingAbsorption, matching compression instead of absorption.
	 */
	private boolean isCoolingCompression() {
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
			if(VersionDependantValues.getInstance().isSystems2017()) {
				return getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION;
			} else {
				return getCooling().getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION;
			}
		}
		return false;
	}

	/**
	 * Check if mixedProductionSystem is a combustion.
	 *
	 * @return true if mixedProductionSystem is a combustion.
	 */
	public boolean isCombustion() {
		return getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE;
	}

	/*
	 * @return true if the combustion system is a condensation system, false otherwise.
	 */
	@Override
	public Boolean isCondensationIfKnown() {
		// The service is built before evaluation, even though the first test may already decide
		// the result.
		MixedProductionSystemProducerService producerService = getProducerService(ServiceOptions.DEFAULT);
		//System has condensation boiler if sub type is condensation or if stove is condensation.
		return isCombustion() && getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.class) == ElementAttributesExtend.COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION ||
				producerService.isCondensationCentralStove();
	}

	/**
	 * @return True if current setup is a VRF system.
	 */
	@Override
	public boolean isVRFSystem() {
		// Cooling is checked before heating, and each sub system counts only when its USED_FOR
		// flag is set.
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) &&
				getCooling().isVRFSystem()){
			return true;
		}
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING) &&
				getHeating().isVRFSystem()){
			return true;
		}
		return false;
	}

	public boolean isPossibleVRFSystem() {
		// Only cooling is considered; a VRF heating sub system does not make this true.
		return (getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) &&
				getCooling().isPossibleVRFSystem());
	}

	/**
	 * @return True if current setup is a Multi split system.
	 */
	@Override
	public boolean isMultiSplitSystem() {
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) &&
				getCooling().isMultiSplitSystem()){
			return true;
		}
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING) &&
				getHeating().isMultiSplitSystem()){
			return true;
		}
		return false;
	}

	public boolean isPossibleMultiSplitSystem() {
		if(getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) &&
				getCooling().isPossibleMultiSplitSystem()){
			return true;
		}
		// The heating path applies only from MC2019 on. It reads the IS_MULTISPLIT_OR_VRF flag on
		// the heating sub system instead of asking it whether a multi split is possible.
		if(VersionDependantValues.getInstance().isEqualOrAfterMC2019() &&
				getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING) &&
				getHeating().getAttributeBooleanValue(ElementAttributesExtend.IS_MULTISPLIT_OR_VRF)){
			return true;
		}
		return false;
	}

	public boolean isLocalStove() {
		// Needs systems2017 rules, a stove producer type and a local stove type; it is false in
		// every other case.
		if(VersionDependantValues.getInstance().isSystems2017()) {
			if(getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE) {
				if(getAttributeValue(ElementAttributesExtend.STOVE_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.STOVE_TYPE_LOCAL) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasVentilatorChoice() {
		// Starts as true and is narrowed below.
		boolean hasVentilatorChoice = true;
		ElementAttributesExtend producerType = getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
		if(!VersionDependantValues.getInstance().isSystems2017()) {
			// Before systems2017, the choice is removed when the auxiliary is already counted for
			// eco design or the system is external heating.
			if(getEcoDesignService().isAuxiliaryIncludedForEcoDesign() || isExternalHeating()) {
				hasVentilatorChoice = false;
			}
		} else {
			MixedProductionSystemProducerService producerService = getProducerService();
			// Any of these conditions removes the choice, for example a heat pump or a system
			// flagged only for cooling or humidification.
			if(getEcoDesignService().isAuxiliaryIncludedForEcoDesign() || producerService.isUsableFor(SystemType.HEATING, SystemLocationType.LOCAL) ||
					isExternalHeating() || isHeatPump() || onlyEnabledForCoolingOrHumidification()) {
				hasVentilatorChoice = false;
			}
			// For a local stove or an electrical machine, this overrides the earlier result: the
			// heating sub system's considerLocalAuxiliary decides even if the choice was removed
			// above.
			if(isLocalStove() || producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE) {
				hasVentilatorChoice = getHeating().considerLocalAuxiliary();
			}
		}

		return hasVentilatorChoice;
	}

	public boolean hasElectronicChoice() {
		Boolean hasElectronicChoice = false;
		// Under systems2017 the choice exists only for a local stove or an electrical machine, and
		// the heating sub system decides.
		if(VersionDependantValues.getInstance().isSystems2017()) {
			ElementAttributesExtend producerType = getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
			if(isLocalStove() || producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE) {
				hasElectronicChoice = (this).getHeating().considerLocalAuxiliary();
			}
		} else {
			List<AbstractSystem> editableSubProductionSystem = getEditableSubProductionSystem();
			// Before systems2017 only the heating sub system counts, and only if its flag is set.
			// Otherwise the result stays false.
			for(AbstractSystem abstractSystem : editableSubProductionSystem){
				if(isHeating(abstractSystem)){
					hasElectronicChoice = ((HeatProductionSystem)abstractSystem).considerLocalAuxiliary();
				}
			}
		}
		return hasElectronicChoice;
	}

	public boolean onlyEnabledForCoolingOrHumidification() {
		// Example: cooling and humidification flagged gives true; cooling and ECS flagged gives
		// false; no flags gives false.
		return (getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)
				|| getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION))
				&& !getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
				&& !getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
	}

	public boolean hasOutsideProtectedVolumeChoice(ServiceOptions... serviceOptions) {
		// Evaluated left to right with short circuit. The cooling compression and absorption tests
		// only return true when the cooling flag is set.
		return !isLocalStove() && !isExternalHeating() && !isHeatPump() && !isCogenerator(serviceOptions) &&
				!(VersionDependantValues.getInstance().isSystems2017() && onlyEnabledForCoolingOrHumidification())
				&& !isCoolingCompression() && !isCoolingAbsorption();
	}

	public boolean isCoolingWithHeatPumpAirAir2019() {
		// Requires the cooling flag with a compression or absorption cooling type, and the eco
		// design service must also classify the system as a 2019 air-air system.
		return (isCoolingAbsorption() || isCoolingCompression()) && getEcoDesignService().isEcoDesignAirAirSystem2019();
	}

	@Override
	public boolean isHeatPump(ServiceOptions... serviceOptions) {
		// The service options are passed on to the attribute lookup, so library context reads the
		// library value.
		if(ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
			if(getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE) {
				return true;
			}
		} else {
			List<AbstractSystem> editableSubProductionSystem = getEditableSubProductionSystem();
			for(AbstractSystem abstractSystem : editableSubProductionSystem){
				if(abstractSystem.isHeatPump(serviceOptions)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isElectricalHeatPump(ServiceOptions... serviceOptions) {
		// Under systems2017 or library context, it must be a heat pump with the electrical
		// subtype.
		if(ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
			return isHeatPump(serviceOptions) &&
					(getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL);
		} else {
			// Otherwise every flagged sub system must be a heat system that is itself an
			// electrical heat pump. A flagged cooling system gives false, and with no flags set
			// the empty check gives false.
			for(AbstractSystem abstractSystem : getEditableSubProductionSystem()){
				if(abstractSystem instanceof HeatProductionSystem && !((HeatProductionSystem) abstractSystem).isElectricalHeatPump()){
					return false;
				}
				if(abstractSystem instanceof ColdProductionSystem){
					return false;
				}
			}
			return !getEditableSubProductionSystem().isEmpty();
		}
	}

	@Override
	public boolean isGazHeatPump(ServiceOptions... serviceOptions) {
		// True if either gas variant matches; both depend on isHeatPump.
		return isGazAbsorptionHeatPump(serviceOptions) || isGazEngineHeatPump(serviceOptions);
	}

	@Override
	public boolean isGazAbsorptionHeatPump(ServiceOptions... serviceOptions) {
		// Has no version branch of its own: the heat pump test branches inside isHeatPump, but the
		// subtype is always read from this element.
		return isHeatPump(serviceOptions) && (getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION);
	}

	/**
	 * Same all-must-match rule as isElectricalHeatPump outside library context and before
	 * systems2017. The service options are not passed to the sub systems.
	 */
	public boolean isGazEngineHeatPump(ServiceOptions... serviceOptions) {
		if(ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {
			return isHeatPump(serviceOptions) && (getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR);
		} else {
			for(AbstractSystem abstractSystem : getEditableSubProductionSystem()){
				if(abstractSystem instanceof HeatProductionSystem && !((HeatProductionSystem) abstractSystem).isGazEngineHeatPump()){
					return false;
				}
				if(abstractSystem instanceof ColdProductionSystem){
					return false;
				}
			}
			return !getEditableSubProductionSystem().isEmpty();
		}
	}

	/**
	 * Get all MonthlyAttributeValue of Mixed Production System.
	 * @return MonthlyAttributeValue of Mixed Production System.
	 */
	public Set<MonthlyAttributeValue> getMonthlyAttributeValues() {
		// Built once per instance with entries for two attributes only:
		// PART_OF_EXTERNAL_RENEWAL_ENERGY and FUEL_OTHER_FP.
		if(monthlyAttributeValues == null) {
			Set<MonthlyAttributeValue> values = new HashSet<>();

			values.add(new MonthlyAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY));
			values.add(new MonthlyAttributeValue(ElementAttributes.FUEL_OTHER_FP));

			monthlyAttributeValues = values;
		}
		return monthlyAttributeValues;
	}

	/**
	 * Get value of attribute for one month.
	 * @param attribute Attribute to test.
	 * @param numberMonth Number of month.
	 * @param serviceOptions Service Options.
	 * @return Value of attribute for this month.
	 */
	public Double getValueOfMonth(IElementAttributes attribute, int numberMonth, ServiceOptions... serviceOptions) {
		// The entry is matched by identity. Any attribute other than the two cached ones makes
		// Optional.get throw NoSuchElementException.
		Double value = getMonthlyAttributeValues().stream().filter(monthlyAttributeValue -> monthlyAttributeValue.getAttribute() == attribute).findFirst().get().getMonthlyValue(numberMonth);

		// Percentages are stored on a 0 to 100 scale and returned as fractions, so 25 becomes
		// 0.25.
		if(value != null && attribute.isPercentage()) {
			value = value / 100;
		}
		// Values are checked only when SOURCE_CALCULATION is among the options; other callers may
		// receive null or out-of-range values.
		if(Arrays.asList(serviceOptions).contains(ServiceOptions.SOURCE_CALCULATION)) {
			if(value == null) {
				throw new ValidationException(new ValidationError(this, this, "validation.error.null_value.in.table", new Object[] {attribute.getAttribLabel()}));
			}
			// The check applies to the fraction: a stored 0 (0.0) is rejected, 100 (1.0) is
			// accepted, and 150 (1.5) is rejected.
			if(attribute.isPercentage() && (value <= 0 || value > 1)) {
				throw new ValidationException(
						new ValidationError(this, this, "validation.error.value.in.between.to.percent.for.attribute", new Object[] {attribute.getAttribLabel(), 0., 100.}));
			}
			// FUEL_OTHER_FP must lie in [0, 2], bounds included, so 2.5 is rejected and 2.0
			// passes.
			if(attribute == ElementAttributes.FUEL_OTHER_FP && (value < 0 || value > 2)) {
				throw new ValidationException(new ValidationError(this, this, "validation.error.value.in.between.for.fuel_other_fp", new Object[] {0., 2.}));
			}
		}

		return value;
	}

	@Override
	@Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA koeltoesteltype.naam")
	public String getName() {
		return super.getName();
	}

	@Override
	@Size(region = Region.VL, fieldName = "manufacturer", max = 64, reason = "EPBS/EPBA WarmteSysteemType.merkToestel")
	public String getManufacturer() {
		return super.getManufacturer();
	}

	@Override
	@Size(region = Region.VL, fieldName = "manufacturerIdentifier", max = 64, reason = "WarmteSysteemType.productidtoestel")
	public String getManufacturerIdentifier() {
		return super.getManufacturerIdentifier();
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// The list can hold PART_OF_EXTERNAL_RENEWAL_ENERGY twice when both its attachment check
		// and the per-month flag condition hold.
		List<IElementAttributes> attachmentAttributes = new ArrayList<IElementAttributes>();
		if(isAttachmentNeededForKey(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY)) {
			attachmentAttributes.add(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
		}
		// The measure-and-invoice attachment is listed only when that attribute needs one and is
		// also true.
		if(isAttachmentNeededForKey(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN) && getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN)) {
			attachmentAttributes.add(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN);
		}
		Boolean factorSameForEachMonth = getVisibleBooleanAttributeValueNullable(ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH, false);
		// A null result is treated the same as true.
		if(factorSameForEachMonth == null || factorSameForEachMonth) {
			attachmentAttributes.add(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
		}

		return attachmentAttributes;
	}

	/**
	 * Check if mixed system is connected to a soil water heatpump.
	 *
	 * @return true if soil water heatpump is connected to the mixed system.
	 */
	public boolean isConnectedToExternalHeatingSoilWaterHeatpump(ServiceOptions... serviceOptions) {
		// All four conditions must hold: systems2017 rules, isVL() false, external heating, and
		// EXTERNAL_HEATING_TYPE equal to SOIL_WATER_HEATPUMP. The service options reach both
		// attribute reads.
		return VersionDependantValues.getInstance().isSystems2017()
				&& !isVL()
				&& isExternalHeating(serviceOptions)
				&& getAttributeValue(ElementAttributesExtend.EXTERNAL_HEATING_TYPE, ElementAttributesExtend.class, serviceOptions) ==
					ElementAttributesExtend.SOIL_WATER_HEATPUMP;
	}

	/**
	 * Check if mixed system is connected to a ground water heatpump.
	 *
	 * @return true if ground water heatpump is connected to the mixed system.
	 */
	public boolean isConnectedToExternalHeatingGroundWaterHeatpump(ServiceOptions... serviceOptions) {
		// Same conditions as the soil-water check, with GROUNDWATER_WATER_HEATPUMP as the required
		// type.
		return VersionDependantValues.getInstance().isSystems2017()
				&& !isVL()
				&& isExternalHeating(serviceOptions)
				&& getAttributeValue(ElementAttributesExtend.EXTERNAL_HEATING_TYPE, ElementAttributesExtend.class, serviceOptions) ==
					ElementAttributesExtend.GROUNDWATER_WATER_HEATPUMP;
	}

	/**
	 * Check if mixed system is connected to heatpump.
	 *
	 * @return true if heatpump is connected to the mixed system.
	 */
	public boolean isExternalHeatingConnectedToHeatpump(ServiceOptions... serviceOptions) {
		// The groundwater check runs first; the soil-water check runs only if it is false.
		return isConnectedToExternalHeatingGroundWaterHeatpump(serviceOptions)
				|| isConnectedToExternalHeatingSoilWaterHeatpump(serviceOptions);
	}
}
