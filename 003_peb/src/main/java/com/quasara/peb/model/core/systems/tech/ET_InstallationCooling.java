/*
 * Models a cooling installation that owns two meters and a list of pipe networks. The electrical
 * meter and the cooling-energy meter are created lazily, and the system services decide which of
 * them getMeters exposes. The constructor seeds one pipe network carrying water with one segment,
 * and every network added later is forced to water as well. doOperation passes an operation to the
 * parent first, then to the meters, then to the pipe networks. Applicability and justification
 * answers come from the ice-water flag and the cooling type, and they return null when the answer
 * cannot yet be decided.
 */
package com.quasara.peb.model.core.systems.tech;

import static com.quasara.peb.model.attr.ElementAttributes.HEAT_BEARING_FLUID;
import static com.quasara.peb.model.attr.ElementAttributesExtend.COOLING_WITH_ICE_WATER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_COOLING_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_COOLING_TYPE_OTHER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_SEER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_SEER_KNOWN;
import static com.quasara.peb.model.attr.Source.ATTRIBUTE_DEPENDANCY;
import static com.quasara.peb.model.core.Region.VL;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.services.ET_CoolingEcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ET_InstallationCooling extends ET_SubSystemWithMeters  implements CirculationPipeContainer{
	
	/**
	 * Assigned only inside getElectricalMeter, so read it through that getter; it stays null until
	 * first requested.
	 */
	private ET_Meter electricalMeter;
	private ET_Meter coolMeter;
	
	/**
	 * Every entry has its heat-bearing fluid set to water, either by the constructor or by
	 * addPipeNetwork.
	 */
	private List<PipeNetwork> pipeNetworks;
	
	public ET_InstallationCooling() {
		pipeNetworks = new ArrayList<>();
		// Seeds a default network holding one empty segment, so a new installation starts with a
		// usable pipe network; the water fluid is recorded with the attribute-dependency source.
		PipeNetwork pipeToAdd = new PipeNetwork();
		pipeToAdd.setAttributeValue(HEAT_BEARING_FLUID, ElementAttributes.HEAT_BEARING_FLUID_WATER, ATTRIBUTE_DEPENDANCY);
		pipeNetworks.add(pipeToAdd);
		Segment segToAdd=new Segment();
		pipeToAdd.addSegment(segToAdd);
	}

	public ET_Meter getElectricalMeter() {
		if(electricalMeter==null) {
			electricalMeter = new ET_Meter(ElementAttributesExtend.ELECTRICAL_METER);
		}
		return electricalMeter;
	}

	public ET_Meter getCoolMeter() {
		if(coolMeter==null) {
			coolMeter = new ET_Meter(ElementAttributesExtend.COOL_METER);
		}
		return coolMeter;
	}

	@Override
	public List<ET_Meter> getMeters(ServiceOptions... serviceOptions) {
		// Builds a fresh list on each call, with the electrical meter first and then the cooling
		// meter; the list may be empty. The getters reuse the same meter instances, so repeated
		// calls return the same objects.
		List<ET_Meter> meterList=new ArrayList<>();
		SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
		
		if (systemServices.isElectricalMeterVisibleForCooling(this)){
			meterList.add(getElectricalMeter());
		}
		if (systemServices.isCoolingEnergyMeterVisible(this, serviceOptions)) {
			meterList.add(getCoolMeter());
		}
		return meterList;
	}

	@Override
	public List<PipeNetwork> getPipeNetworks() {
		if (pipeNetworks == null) {
			pipeNetworks = new ArrayList<>();
		}
		return pipeNetworks;
	}

	@Override
	public void addPipeNetwork(PipeNetwork circulationPipe) {
		// Overwrites any fluid the caller already set on the network with water.
		circulationPipe.setAttributeValue(HEAT_BEARING_FLUID, ElementAttributes.HEAT_BEARING_FLUID_WATER, ATTRIBUTE_DEPENDANCY);
		pipeNetworks.add(circulationPipe);
	}

	@Override 
	public boolean remove(PipeNetwork circulationPipe) {
		// Relies on List.remove, so it matches with PipeNetwork equality and returns false when
		// the network is absent.
		return pipeNetworks.remove(circulationPipe);
	}
	
	@Override
	public Boolean withPipeNetwork() {
		// All three tests must pass: the type is not OTHER, ice water is true and pipe calculation
		// is true. A null Boolean yields false rather than throwing, and a missing cooling type
		// does not block a true result.
		return 
				getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class) != ElementAttributesExtend.ET_COOLING_TYPE_OTHER &&
				getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)!=null && getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) &&
				getAttributeValue(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class)!=null && getAttributeValue(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class);
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The parent runs first and its result is handed to each child. Mandatory operations reach
		// both meters even when they are hidden, because the getters create them. Other operations
		// reach only the meters that getMeters reports as visible, queried without service
		// options.
		Object ret= super.doOperation(operation, params);
		if (operation.isMandatory()) {
			doOperationOnElement(operation,ret,getCoolMeter());
			doOperationOnElement(operation,ret,getElectricalMeter());
		} else {
			doOperationOnCollection(operation, ret, getMeters());
		}
		doOperationOnCollection(operation,ret,getPipeNetworks());
		return ret;
	}

	@Override
	public boolean needsElectricalPowerAttribute() {
		// Returns true before the ETMC2022 regulation applies and false once it is active.
		return !VersionDependantValues.getInstance().isETMC2022Regulation();
	}

	public ET_CoolingEcoDesignService getEcoDesignService(ServiceOptions... serviceOptions) {
		return new ET_CoolingEcoDesignService(this, serviceOptions);
	}

	@Override
	public Boolean isEtechApplicable() {
		// Three-valued result. Unknown ice water gives null, and ice water set to false gives
		// false. With ice water true, an unknown type gives null, otherwise the result is true
		// unless the type is OTHER. For example, ice water true with type OTHER gives false.
		if(getAttributeValue(COOLING_WITH_ICE_WATER, Boolean.class) != null) {
			if (!getAttributeValue(COOLING_WITH_ICE_WATER, Boolean.class)) {
				return false;
			} else {
				if (getAttributeValue(ET_COOLING_TYPE, ElementAttributesExtend.class) != null) {
					return getAttributeValue(ET_COOLING_TYPE, ElementAttributesExtend.class) != ET_COOLING_TYPE_OTHER;
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public List<IElementAttributes> getJustificationAttributes() {
		// ET_SEER is listed only when the installation is applicable (ice water true, type known
		// and not OTHER) and SEER known is true; in every other case the list is empty.
		List<IElementAttributes> attributes = new ArrayList<>();
		// If et is applicable
		if(
				getAttributeValue(COOLING_WITH_ICE_WATER, Boolean.class) != null
				&& getAttributeValue(COOLING_WITH_ICE_WATER, Boolean.class)
				&& getAttributeValue(ET_COOLING_TYPE, ElementAttributesExtend.class) != null
				&& getAttributeValue(ET_COOLING_TYPE, ElementAttributesExtend.class) != ET_COOLING_TYPE_OTHER
				&& getAttributeValue(ET_SEER_KNOWN, Boolean.class) != null
				&& getAttributeValue(ET_SEER_KNOWN, Boolean.class) ) {
			attributes.add(ET_SEER);
		}
		return attributes;
	}

	/**
	 * Overridden only to attach a 128-character limit on the name for the VL region.
	 */
	@Override
	@Size(region = VL, fieldName = "name", max = 128, reason = "EPBS/EPBA koeling.naam")
	public String getName() {
		return super.getName();
	}
	
}
